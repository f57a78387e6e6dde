/*
 * Shows one row for each kind of service and adds the chosen kind to the user's bio on the server.
 * On start, TaskForMyService fetches which kinds are already added and marks each row checked or
 * unchecked. Phone, email, Twitter and Google+ take a typed value through inputDialog. Instagram
 * and LinkedIn go through their own sign-in flows, whose callbacks call addService, and Facebook
 * login is handed to FBConnector. addService runs TaskForAddService, which picks the UserDAO call
 * for the kind on a worker thread and shows the reply on the UI thread.
 */
package com.it.bio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.Person;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.ServiceDTO;
import com.it.bio.instagram.InstagramApp;
import com.it.bio.linkedin.LinkedInSession;
import com.it.bio.linkedin.LinkedinDialog;
import com.it.bio.twitter.MyTwitter;
import com.it.bio.utils.FBConnector;
import com.it.bio.utils.TaskForBaseURL;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.EnumSet;

/**
 * Adds the user's phone, email and social accounts to the bio. Each row is marked when myservice
 * reports that kind added; a successful add shows the server's message and opens Share.
 */
public class BIO extends GetGCMID implements View.OnClickListener {

	/**
	 * The activity itself, used as the Context inside the anonymous listeners and the inner tasks.
	 */
	Context mContext = this;
	/**
	 * Check marks for the kinds that myservice reports on. LinkedIn has a clickable row but no
	 * mark here.
	 */
	ImageView ivPhone, ivEmail, ivFacebook, ivTwitter, ivInstagram, ivGoogle;
	private InstagramApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bio);
		ivPhone = (ImageView) findViewById(R.id.iv_phone);
		ivEmail = (ImageView) findViewById(R.id.iv_email);
		ivFacebook = (ImageView) findViewById(R.id.iv_facebook);
		ivTwitter = (ImageView) findViewById(R.id.iv_twitter);
		ivInstagram = (ImageView) findViewById(R.id.iv_instagram);
		ivGoogle = (ImageView) findViewById(R.id.iv_google);
		int[] rows = { R.id.rl_phone, R.id.rl_email, R.id.rl_facebook, R.id.rl_twitter,
				R.id.rl_instagram, R.id.rl_linkedin, R.id.rl_google };
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
		// Configures the shared Facebook connector before any row can start a Facebook login.
		FBConnector.configureMyFB(this);
		// Its listener adds the Instagram account once authorization succeeds. TaskForAddService
		// then reads the id and user name that mApp holds.
		mApp = new InstagramApp(mContext, "YOUR_INSTAGRAM_CLIENT_ID",
				"YOUR_INSTAGRAM_CLIENT_SECRET", "http://do-nothing");
		mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
			@Override
			public void onSuccess() {
				addService("instagram", "");
			}

			@Override
			public void onFail(String error) {
				dialogOK(mContext, error, false);
			}
		});
		// When no base URL is kept, the lookup task is started first. The service task starts only
		// if getBaseUrl() is non-null at this check; an empty string still lets it start.
		if (isNetworkAvailable()) {
			if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
				new TaskForBaseURL(mContext).execute();
			}
			if (appSession.getBaseUrl() != null) {
				new TaskForMyService().execute();
			}
		} else {
			dialogOK(mContext, getResources().getString(R.string.network_error), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the shared SimpleFacebook instance to this activity on every resume, so the
		// login in onClick and the forwarding in onActivityResult use the current instance.
		FBConnector.mSimpleFacebook = SimpleFacebook.getInstance(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to Facebook, which is how a login started from the Facebook
		// row completes.
		FBConnector.mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each typed kind passes the key that TaskForAddService branches on, a dialog title and
		// the keyboard input type.
		case R.id.rl_phone:
			inputDialog("phone", "Phone", InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.rl_email:
			inputDialog("email", "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case R.id.rl_twitter:
			inputDialog("twitter", "Twitter user name", InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.rl_google:
			inputDialog("google", "Google+ id", InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.rl_facebook:
			// The facebook kind is never passed to addService here; the login result goes to
			// FBConnector.onRegistrationListener.
			FBConnector.mSimpleFacebook.login(FBConnector.onRegistrationListener);
			break;
		case R.id.rl_instagram:
			mApp.authorize();
			break;
		case R.id.rl_linkedin:
			// The progress dialog is handed to LinkedinDialog and shown after it. The verifier
			// from the sign-in page becomes the value for the linkedin kind.
			ProgressDialog progressDialog = new ProgressDialog(mContext);
			LinkedinDialog d = new LinkedinDialog(mContext, progressDialog);
			d.show();
			d.setVerifierListener(new LinkedinDialog.OnVerifyListener() {
				@Override
				public void onVerify(String verifier) {
					addService("linkedin", verifier);
				}
			});
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(true);
			progressDialog.show();
			break;
		default:
			break;
		}
	}

	/** Asks for the value of kind; an empty or malformed phone or email is refused here. */
	private void inputDialog(final String kind, String title, int inputType) {
		final EditText etValue = new EditText(mContext);
		etValue.setInputType(inputType);
		new AlertDialog.Builder(mContext).setTitle(title).setView(etValue)
				.setNegativeButton("Cancel", null)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed first, so a value of only spaces counts as empty. Only phone and
						// email are checked; twitter and google accept any text, even an empty
						// one.
						String value = etValue.getText().toString().trim();
						if (kind.equals("phone") && value.equals("")) {
							dialogOK(mContext, getResources().getString(R.string.please_enter_phone), false);
						} else if (kind.equals("phone") && !Patterns.PHONE.matcher(value).matches()) {
							dialogOK(mContext, getResources().getString(R.string.please_enter_valid_phone), false);
						} else if (kind.equals("email") && value.equals("")) {
							dialogOK(mContext, getResources().getString(R.string.please_enter_email), false);
						} else if (kind.equals("email") && !checkEmail(value)) {
							dialogOK(mContext, getResources().getString(R.string.please_enter_valid_email), false);
						} else {
							addService(kind, value);
						}
					}
				}).show();
	}

	/**
	 * Uses the same base URL handling as onCreate. Kind and value are passed in that order, and
	 * TaskForAddService reads them by index.
	 */
	private void addService(String kind, String value) {
		if (isNetworkAvailable()) {
			if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
				new TaskForBaseURL(mContext).execute();
			}
			if (appSession.getBaseUrl() != null) {
				new TaskForAddService().execute(kind, value);
			}
		} else {
			dialogOK(mContext, getResources().getString(R.string.network_error), false);
		}
	}

	/**
	 * Only the exact string "1" checks a row; "0", "" or any other value unchecks it.
	 */
	private void mark(ImageView imageView, String added) {
		imageView.setImageResource(added.equals("1") ? R.drawable.check : R.drawable.uncheck);
	}

	private class TaskForMyService extends AsyncTask<Void, Void, ServiceDTO> {

		@Override
		protected ServiceDTO doInBackground(Void... params) {
			// Runs on a worker thread, where the UserDAO call makes the network request.
			return new UserDAO(mContext).myservice(appSession.getUserId());
		}

		@Override
		protected void onPostExecute(ServiceDTO serviceDTO) {
			// On a null reply, or a success value other than "1", every mark is left as the layout
			// set it and a server error is shown.
			if (serviceDTO == null || !serviceDTO.getSuccess().equals("1")) {
				dialogOK(mContext, getResources().getString(R.string.server_error), false);
				return;
			}
			mark(ivPhone, serviceDTO.getPhonenumber());
			mark(ivEmail, serviceDTO.getEmail());
			mark(ivFacebook, serviceDTO.getFacebook());
			mark(ivTwitter, serviceDTO.getTwitter());
			mark(ivInstagram, serviceDTO.getInstragram());
			mark(ivGoogle, serviceDTO.getGoogleplus());
		}
	}

	/** params: the kind and the typed value (for LinkedIn, the verifier). */
	private class TaskForAddService extends AsyncTask<String, Void, String[]> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		ProgressDialog pd;
		/**
		 * Kept from params so onPostExecute knows which kind was added and, for Twitter, the typed
		 * name.
		 */
		String kind, value;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
		}

		@Override
		protected String[] doInBackground(String... params) {
			kind = params[0];
			value = params[1];
			UserDAO userDAO = new UserDAO(mContext);
			String userId = appSession.getUserId();
			// Twitter and Google+ send the typed text as both id and name. Instagram ignores value
			// and reads the id and name from mApp after its sign-in.
			if (kind.equals("phone")) {
				return userDAO.addPhone(userId, value);
			} else if (kind.equals("email")) {
				return userDAO.addEmail(userId, value);
			} else if (kind.equals("twitter")) {
				return userDAO.addTwitter(userId, value, value, "");
			} else if (kind.equals("google")) {
				return userDAO.addGoogleplus(userId, value, value, "", "");
			} else if (kind.equals("instagram")) {
				return userDAO.addInstagram(userId, mApp.getId(), mApp.getUserName(), "");
			}
			// Any kind not matched above is handled as linkedin. Here value is the verifier, which
			// is exchanged for an access token using the request token that LinkedinDialog kept.
			try {
				LinkedInAccessToken token = LinkedinDialog.oAuthService.getOAuthAccessToken(
						LinkedinDialog.liToken, value);
				Person p = LinkedinDialog.factory.createLinkedInApiClient(token)
						.getProfileForCurrentUser(EnumSet.of(ProfileField.ID,
								ProfileField.FIRST_NAME, ProfileField.LAST_NAME,
								ProfileField.PICTURE_URL));
				// The token and profile are stored locally before the server call, so they stay
				// stored even if the server then refuses the add.
				new LinkedInSession(mContext).storeAccessToken(value, token.getToken(),
						token.getTokenSecret(), p.getId(), p.getFirstName(), p.getLastName(),
						p.getPictureUrl());
				// This LinkedIn API gives no email address.
				return userDAO.addLinkedIn(userId, p.getId(),
						p.getFirstName() + " " + p.getLastName(), p.getPictureUrl(),
						p.getFirstName(), p.getLastName(), "");
			} catch (Exception e) {
				// Any failure in the LinkedIn exchange or the add returns null, which
				// onPostExecute reports as a server error.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] res) {
			// res is read as [status, message]; status "1" means success, and res[1] is shown in
			// either case.
			pd.dismiss();
			if (res == null) {
				dialogOK(mContext, getResources().getString(R.string.server_error), false);
			} else if (res[0].equals("1")) {
				if (kind.equals("twitter")) {
					// The Twitter name is saved locally only after the server accepts it.
					new MyTwitter(mContext).setUserName(value);
				}
				FBConnector.dialogOK(mContext, res[1], true);
			} else {
				dialogOK(mContext, res[1], false);
			}
		}
	}
}
