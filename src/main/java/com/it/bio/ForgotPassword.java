/*
 * On each tap, reads and trims the email and rejects an empty or malformed one with a message. It
 * then sends the email on a background task once a base URL is known. The server's status and
 * message come back as a pair, and the status decides whether OK also closes the screen.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.it.bio.DAO.UserDAO;
import com.it.bio.utils.TaskForBaseURL;

/**
 * Asks the server for a new password for an email, checked as SignIn checks it. The server's
 * message is shown; on success OK closes the screen.
 */
public class ForgotPassword extends GetGCMID implements View.OnClickListener {

	Context mContext = this;
	EditText etEmail;
	/**
	 * Set on each tap and read by the task in doInBackground, so it holds the value from the
	 * latest tap.
	 */
	String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		etEmail = (EditText) findViewById(R.id.et_email);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any check, whichever way the tap ends.
		closeKeyboard(mContext, v);
		email = etEmail.getText().toString().trim();
		if (email.length() == 0) {
			dialogOK(mContext, getResources().getString(R.string.please_enter_email), false);
		} else if (!checkEmail(email)) {
			dialogOK(mContext, getResources().getString(R.string.please_enter_valid_email), false);
		} else if (isNetworkAvailable()) {
			// When no base URL is kept, the lookup runs first. The request starts only if
			// getBaseUrl() is non-null at this check.
			if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
				new TaskForBaseURL(mContext).execute();
			}
			if (appSession.getBaseUrl() != null) {
				new TaskForForgotPassword().execute();
			}
		} else {
			dialogOK(mContext, getResources().getString(R.string.network_error), false);
		}
	}

	private class TaskForForgotPassword extends AsyncTask<Void, Void, String[]> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			return new UserDAO(mContext).forgetPassword(email);
		}

		@Override
		protected void onPostExecute(String[] res) {
			pd.dismiss();
			if (res == null) {
				dialogOK(mContext, getResources().getString(R.string.server_error), false);
			} else {
				// res is [status, message]. Status "1" makes the dialog non-cancellable and closes
				// the screen on OK; any other status leaves the screen open for another try.
				dialogOK(mContext, res[1], res[0].equals("1"));
			}
		}
	}
}
