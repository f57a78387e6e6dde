/*
 * Changes the signed-in user's password. Submit runs isValid, which copies the three fields into
 * member strings and checks them in a fixed order; if they pass and a network is present,
 * Taskforchangepassword sends the user id and the old and new passwords through UserDAO on a
 * worker thread. On success the server's message appears as a toast and the screen closes;
 * otherwise the message is shown in a dialog. The task reads the strings isValid stored, so
 * isValid must run before each execute.
 */
package com.it.bio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.it.bio.DAO.UserDAO;
import com.it.bio.utils.AppSession;

public class ChangePassword extends BaseActivity implements OnClickListener {
	ImageView ivBack;
	EditText et_oldPassword, et_newPassword, et_confirmPass;
	TextView tvSubmit;
	Context mContext = this;
	/**
	 * When true, a back press reports RESULT_OK to the caller before closing.
	 */
	private boolean isChanged = false;
	/**
	 * Written by isValid on the UI thread and read by the task on its worker thread.
	 */
	String oldPassword = "", newPassword = "", confirmpassword = "";
	AppSession appSession = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initLayout();
		appSession = new AppSession(mContext);
	}

	void initLayout() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		et_oldPassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newPassword = (EditText) findViewById(R.id.et_newpassword);
		et_confirmPass = (EditText) findViewById(R.id.et_confirmnewpassword);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Without isChanged the result is left at the activity default, RESULT_CANCELED.
		if (isChanged) {
			setResult(Activity.RESULT_OK);
		}
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The back icon closes without setting a result, unlike onBackPressed.
			finish();
			break;
		case R.id.tv_submit:
			if (isValid()) {
				if (isNetworkAvailable()) {
					new Taskforchangepassword().execute();
				} else {
					// An offline submit shows a long toast instead of a dialog.
					Toast.makeText(mContext, getString(R.string.network_error),
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows only the first failing check: old empty, new empty, new shorter than 6, confirm empty,
	 * confirm not equal to new. Input is not trimmed, so spaces count; for example "abc12" fails
	 * the length check even with a matching confirm, and "abc123" with confirm "abc124" fails only
	 * the last check.
	 */
	private boolean isValid() {
		boolean isValid = false;
		oldPassword = et_oldPassword.getText().toString();
		newPassword = et_newPassword.getText().toString();
		confirmpassword = et_confirmPass.getText().toString();

		if (oldPassword.equals("") || oldPassword == null) {
			dialogOK(mContext,
					mContext.getResources().getString(
							R.string.Please_enter_old_password), false);
		} else if (newPassword.equals("") || newPassword == null) {
			dialogOK(mContext,
					mContext.getResources().getString(
							R.string.Please_enter_new_password), false);
		} else if (newPassword.length() < 6) {
			dialogOK(mContext,
					mContext.getResources().getString(
							R.string.password_length_should_be_minimum_six_characters), false);
		} else if (confirmpassword.equals("") || confirmpassword == null) {
			dialogOK(mContext,
					mContext.getResources().getString(
							R.string.Please_enter_confirmnew_password), false);
		} else if (!confirmpassword.equals(newPassword)) {
			dialogOK(mContext,
					mContext.getResources().getString(
							R.string.Please_enter_correct_new_confirm), false);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * The response array holds "1" at [0] on success, and [1] holds the server message in both
	 * cases.
	 */
	private class Taskforchangepassword extends AsyncTask<Void, Void, Void> {
		String[] response;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ChangePassword.this, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread using the session's user id.
			response = new UserDAO(mContext).changePassword(
					appSession.getUserId(), oldPassword, newPassword);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Any exception in this block is caught and ignored, so a failure here shows no
			// message.
			try {
				pd.dismiss();
				if (response != null) {
					if (response[0].equals("1")) {
						// Success closes the screen without setting a result for the caller.
						toastMessage(mContext, response[1]);
						finish();
					} else {
						dialogOK(mContext, response[1], false);
					}
				} else {
					dialogOK(mContext,
							mContext.getResources().getString(
									R.string.server_error), false);
				}

			} catch (Exception e) {

			}
		}
	}
}
