/*
 * Sign-up screen that collects email, password, first and last name and a Bio ID, checks them in a
 * fixed order and registers the user in the background. onCreate records the device id and app
 * version, starts a base URL task when online, and makes sure a notification id is present. A tap
 * on the sign-up text trims the fields into the string fields and runs isValid. Only if that
 * passes does it start TaskForRegistration, which reads those same fields and writes userDTO. On
 * success the session is marked as logged in with redirect "0", and the BIO screen replaces this
 * one.
 */
package com.it.bio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.UserDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

public class SignUp extends GetGCMID implements OnClickListener {

	TextView tvSignUp, tvPrivacyPolicy;
	EditText etEmail, etPassword, etFirstName, etLastName, etBioId;

	int returnResult = 0;
	Context mContext = this;
	AppSession appSession;
	/**
	 * Filled from the form on each sign-up tap and read later by the background task. DeviceId and
	 * AppVersion are set once in onCreate, and isValid may refresh NotificationId.
	 */
	String email = "", password = "", firstName = "", lastName = "",
			bioId = "", DeviceId = "", NotificationId = "", AppVersion = "";
	/**
	 * Written by TaskForRegistration.doInBackground and read in onPostExecute. It stays null when
	 * the DAO returns nothing, which leads to the server error dialog.
	 */
	UserDTO userDTO = null;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.sign_up);
		appSession = new AppSession(mContext);
		initView();
		
		DeviceId = getDeviceId(SignUp.this);
		AppVersion = getAppVersion();

		// The if body is empty, so the base URL task runs on every online start, whether or not a
		// URL is already stored.
		if (isNetworkAvailable()) {
			if (appSession.getBaseUrl() == null
					|| appSession.getBaseUrl().equals("")) {
				
			}
			new TaskForBaseURL(getBaseContext()).execute();
		}
		
		// Takes the notification id held by the parent class. When it is empty, a new one is
		// fetched and written back to registrationId, so isValid and later screens see the same
		// value.
		NotificationId = registrationId;

		if (NotificationId == null || NotificationId.equals("")) {
			NotificationId = getGCMId();
			registrationId = NotificationId;
		}

	}

	private void initView() {
		tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		etFirstName = (EditText) findViewById(R.id.et_first_name);
		etLastName = (EditText) findViewById(R.id.et_last_name);
		etBioId = (EditText) findViewById(R.id.et_bio_id);
		tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
		tvSignUp.setOnClickListener(this);

		SpannableString SpanString = new SpannableString(
				"By clicking sign up you agree to the Bio Terms of Services and Privacy Policy");  

		ClickableSpan TermsofServices = new ClickableSpan() {
			@Override
			public void onClick(View textView) {

				Intent intent= new Intent(mContext,PrivacyPolicy.class);
				intent.putExtra("tc", "TermsofServices");
				startActivity(intent);

			}
		};
		ClickableSpan privacy = new ClickableSpan() {
			@Override
			public void onClick(View textView) {

				Intent intent2= new Intent(mContext,PrivacyPolicy.class);
				intent2.putExtra("tc", "PrivacyPolicy");
				startActivity(intent2);

			}
		};
		// The offsets index the sentence above. 41 to 58 covers the 17 characters of "Terms of
		// Services", and 63 to 77 covers the 14 characters of "Privacy Policy", ending at the
		// string length of 77. Changing the text means recomputing all six ranges.
		SpanString.setSpan(TermsofServices, 41, 58, 0);
		SpanString.setSpan(privacy, 63, 77, 0);
		SpanString.setSpan(new ForegroundColorSpan(Color.BLUE), 41, 58, 0);  
		SpanString.setSpan(new ForegroundColorSpan(Color.BLUE), 63, 77, 0);
		SpanString.setSpan(new UnderlineSpan(), 41, 58, 0);
		SpanString.setSpan(new UnderlineSpan(), 63, 77, 0);

		// LinkMovementMethod is what routes taps on the ClickableSpan ranges to their onClick
		// handlers.
		tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
		tvPrivacyPolicy.setText(SpanString, TextView.BufferType.SPANNABLE);
		tvPrivacyPolicy.setSelected(true);

		
	}

	

	/**
	 * Restarts this activity with its own intent, with transitions and the launch animation turned
	 * off so the reload looks instant.
	 */
	public void updateActivity() {

		Intent intentForUpdate = getIntent();

		overridePendingTransition(0, 0);
		intentForUpdate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(intentForUpdate);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sign_up:
			closeKeyboard(mContext, v);

			// Values are trimmed before validation, so a password of six spaces becomes empty and
			// is reported as missing.
			email = etEmail.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			firstName = etFirstName.getText().toString().trim();
			lastName = etLastName.getText().toString().trim();
			bioId = etBioId.getText().toString().trim();

			if (isValid()) {

				if (isNetworkAvailable()) {

					// A missing or empty base URL is stored first, then registration starts.
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals("")) {
						new TaskForBaseURL(getBaseContext()).execute();
					}

					// Registration starts whenever a base URL is stored, even an empty one. When
					// it is null, nothing further happens on this tap.
					if (appSession.getBaseUrl() != null)
						new TaskForRegistration().execute();
				
				} else {
					dialogOK(mContext, getResources()
							.getString(R.string.network_error), false);
				}
			}

			break;
		}
	}

	/**
	 * Checks email, password, first name, last name, Bio ID and then the notification id, in that
	 * order. It shows one dialog for the first failure and returns true only when every check
	 * passes. Example: a valid email with password "abc12" stops at the six-character minimum.
	 */
	private boolean isValid() {

		boolean flag = false;

		if (email.length() != 0 && !email.equals("")) {

			if (!checkEmail(email)) {

				dialogOK(mContext, getResources().getString(
						R.string.please_enter_valid_email), false);

			} else if (password.length() != 0 && !password.equals("")) {

				if (password.length() < 6) { 
					dialogOK(
							mContext,
							getResources()
									.getString(
											R.string.password_length_should_be_minimum_six_characters),
							false);

				} else if (firstName.length() != 0 && !firstName.equals("")) {

					if (lastName.length() != 0 && !lastName.equals("")) {

						if (bioId.length() != 0 && !bioId.equals("")) {

							if (!checkName(bioId)) {


								dialogOK(mContext,
										getResources()
												.getString(
														R.string.please_enter_correct_bio_id),
										false);

							} else if (NotificationId == null
									|| NotificationId.equals("")) {

								// A missing notification id only shows a toast and fetches a new
								// id, but false is still returned, so the user has to tap sign up
								// again.
								toastMessage(
										mContext,
										mContext.getResources().getString(
												R.string.notification_msg));
								NotificationId = getGCMId();
								registrationId = NotificationId;
								

							} else {

								flag = true;
							}

						} else {
							dialogOK(mContext,
									getResources().getString(
											R.string.please_enter_bio_id),
									false);

						}

					} else {
						dialogOK(mContext,
								getResources().getString(
										R.string.please_enter_last_name), false);

					}

				} else {
					dialogOK(mContext, getResources().getString(
							R.string.please_enter_first_name), false);
				}

			} else {

				dialogOK(mContext, getResources().getString(
						R.string.please_enter_password), false);

			}

		} else {

			dialogOK(mContext,
					getResources().getString(R.string.please_enter_email),
					false);

		}

		return flag;

	}

	// Dialog box with an OK button that opens the BIO screen
	public void dialogBIO(Context context, String Msg) {

		// Back and outside taps cannot cancel this dialog, so the OK button is the only way out:
		// it dismisses the dialog, opens BIO and finishes this screen. Concatenating with "" turns
		// a null message into the text "null".
		final Dialog dialog = new Dialog(context);
		final Window window = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_box_ok);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		final TextView tvMessage = (TextView) window
				.findViewById(R.id.tv_message);
		tvMessage.setText(Html.fromHtml("" + Msg));
		tvMessage.setMovementMethod(new ScrollingMovementMethod());

		final Button btnOk = (Button) window.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(SignUp.this, BIO.class));
				finish();

			}
		});

		dialog.show();

	}

	// Asyncktask for Sign Up
	private class TaskForRegistration extends AsyncTask<Void, Void, Void> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute. It is cancelable, but cancelling
		 * it does not stop the request.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing())
				pd.setCancelable(true);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread with the field values captured at the last tap. The literal
			// "1" is passed as given.
			userDTO = new UserDAO(mContext).userRegistration(bioId, firstName,
					lastName, email, password, "1", DeviceId, NotificationId,AppVersion);
			
		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();

				// Any exception in this block, such as one from a null success value, is caught
				// and ignored, so no message is shown.
				if (userDTO != null) {

					if (userDTO.getSuccess().equals("1")) {
						toastMessage(mContext, userDTO.getMsg());
						startActivity(new Intent(SignUp.this, BIO.class));
					
						finish();
						
						// The session is written after finish(), which only schedules the
						// activity's end. The stored user id, a true login flag and redirect "0"
						// make Splash open BIO on the next launch.
						appSession.setUserId(userDTO.getUserId());
						appSession.setLoginFlage(true);
						appSession.setRedirect("0");
					} else {
						dialogOK(mContext, userDTO.getMsg(), false);

					}
				} else {
					dialogOK(mContext, getResources().getString(
							R.string.server_error), false);

				}
			} catch (Exception e) {

			}
		}

	}
}
