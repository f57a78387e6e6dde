/*
 * Sign-in screen that checks the typed email and password and sends them, together with the device
 * id, notification registration id and app version, to UserDAO.userLogin on a background thread.
 * On success it saves the user id and login flag, keeps or clears remembered credentials according
 * to the checkbox, and opens Share or BIO depending on the session's redirect value. Saved
 * credentials fill the form at start, and a base URL fetch is started whenever a network is
 * present.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.UserDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

public class SignIn extends GetGCMID implements IFBio, View.OnClickListener {

	EditText etEmail, etPassword;
	TextView tvSignIn, tvSignUp;
	TextView tvForgotPassword;
	int returnResult = 0;
	Context mContext = this;
	CheckBox cbRememberMe;
	AppSession appSession;
	/**
	 * Filled on the UI thread in onCreate and onClick and read by TaskForLogin in the background,
	 * so they must be set before the task is executed.
	 */
	String email = "", password = "", DeviceId = "", NotificationId = "", AppVersion = "";
	UserDTO userDTO = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		appSession = new AppSession(mContext);
		DeviceId = getDeviceId(SignIn.this);
		AppVersion = getAppVersion();
		// registrationId comes from GetGCMID; when it is empty, getGCMId is called and its result
		// is stored back so later checks see it.
		NotificationId = registrationId;
		if (NotificationId == null || NotificationId.equals("")) {
			NotificationId = getGCMId();
			registrationId = NotificationId;
		}
		initView();
		if (isNetworkAvailable()) {
			if (appSession.getBaseUrl() != null && appSession.getBaseUrl().equals("")) {
			}
			// Runs whenever a network is available; the check above has an empty body, so the
			// stored base URL has no effect on it.
			new TaskForBaseURL(getBaseContext()).execute();
		}
	}

	private void initView() {
		tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
		tvForgotPassword.setOnClickListener(this);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		tvSignIn = (TextView) findViewById(R.id.tv_sign_in);
		tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
		cbRememberMe = (CheckBox) findViewById(R.id.cb_remember_me);
		// The checkbox starts ticked exactly when an email was saved by an earlier remembered
		// login.
		etEmail.setText(appSession.getUserEmail());
		etPassword.setText(appSession.getUserPassword());
		if (appSession.getUserEmail().equals("")) {
			cbRememberMe.setChecked(false);
		}
		else {
			cbRememberMe.setChecked(true);
		}
		tvSignIn.setOnClickListener(this);
		tvSignUp.setOnClickListener(this);
	}

	/**
	 * Restarts this activity with its own intent; suppressing the transition before both finish
	 * and startActivity keeps the restart from animating.
	 */
	public void updateActivity() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sign_in:
				closeKeyboard(mContext, v);
				// Both are trimmed and kept in fields because TaskForLogin reads them later.
				email = etEmail.getText().toString().trim();
				password = etPassword.getText().toString().trim();
				if (isValid()) {
					if (isNetworkAvailable()) {
						if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
							new TaskForBaseURL(getBaseContext()).execute();
						}
						if (appSession.getBaseUrl() != null) {
							new TaskForLogin().execute();
						}
					}
					else {
						dialogOK(mContext, getResources().getString(R.string.network_error), false);
					}
				}
				break;
			case R.id.tv_forgot_password:
				startActivity(new Intent(mContext, ForgotPassword.class));
				break;
			case R.id.tv_sign_up:
				startActivity(new Intent(mContext, SignUp.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a message: empty email, invalid
	 * email, empty password, then a missing notification id. In that last case it shows a toast,
	 * asks getGCMId again and still returns false, so the user must tap sign in a second time.
	 */
	private boolean isValid() {
		boolean valid = false;
		if (email.length() == 0 || email.equals("")) {
			dialogOK(mContext, getResources().getString(R.string.please_enter_email), false);
			return valid;
		}
		else if (!checkEmail(email)) {
			dialogOK(mContext, getResources().getString(R.string.please_enter_valid_email), false);
			return valid;
		}
		else if (password.length() == 0 || password.equals("")) {
			dialogOK(mContext, getResources().getString(R.string.please_enter_password), false);
			return valid;
		}
		else if (NotificationId != null && !NotificationId.equals("")) {
			valid = true;
		}
		else {
			toastMessage(mContext, mContext.getResources().getString(R.string.notification_msg));
			NotificationId = getGCMId();
			registrationId = NotificationId;
			return valid;
		}
		return valid;
	}

	private class TaskForLogin extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Passes a fixed "1" together with the ids captured in onCreate; a null result means
			// no usable reply.
			userDTO = new UserDAO(mContext).userLogin(email, password, "1", DeviceId, NotificationId, AppVersion);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (userDTO != null) {
					if (userDTO.getSuccess().equals("1")) {
						// An unchecked box clears any saved pair, so the next launch starts with
						// empty fields and an unticked box.
						if (cbRememberMe.isChecked()) {
							appSession.setUserEmail(email);
							appSession.setUserPassword(password);
						}
						else {
							appSession.setUserEmail("");
							appSession.setUserPassword("");
						}
						appSession.setUserId(userDTO.getUserId());
						// Setting.onRestart reads this flag, and logout there sets it back to
						// false.
						appSession.setLoginFlage(true);
						// A redirect value of "1" opens Share and any other value opens BIO;
						// finish then removes SignIn from the back stack.
						if(appSession.getRedirect().equals("1")){
							startActivity(new Intent(mContext, Share.class));
						}
						else{
							startActivity(new Intent(mContext, BIO.class));
						}
						finish();
					}
					else {
						// A failed login shows the server's message and leaves the form as typed.
						dialogOK(mContext, userDTO.getMsg(), false);
					}
				}
				else {
					dialogOK(mContext, getResources().getString(R.string.server_error), false);
				}
			}
			catch (Exception e) {

			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity, so the extra finish() changes
		// nothing visible.
		super.onBackPressed();
		finish();
	}

}
