/*
 * Drives a Facebook sign-in that links the profile to the current user through static state and a
 * chain of callbacks. configureMyFB must run first: it stores the context, sets the SimpleFacebook
 * configuration and opens AppSession, and the listeners and dialogs read all three later. After
 * login, onRegistrationListener requests the profile, and onProfileListener copies it into static
 * fields and starts TaskForAddFacebook. That task sends the user id, Facebook id, username and
 * picture address through UserDAO and shows the reply in dialogOK, and a success reply moves on to
 * Share.
 */
package com.it.bio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.it.bio.DAO.UserDAO;
import com.it.bio.R;
import com.it.bio.Share;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

public class FBConnector {

	public static String msg = "", title = "", caption = "", desc = "", picture = "", link = "", CASE = "";
	private static final String NAME_SPACE = "bioappideal";

	protected static final String TAG = null;
	/**
	 * Only the email permission is requested; configureMyFB passes it into the configuration.
	 */
	public static final Permission[] PERMISSION = new Permission[] { Permission.EMAIL };
	/**
	 * Never assigned in this class; it must be set before onLogin runs, since onLogin calls
	 * getProfile on it.
	 */
	public static SimpleFacebook mSimpleFacebook = null;
	/**
	 * Shared by every static method and listener. It must be an Activity, because dialogOK,
	 * onComplete and the OK handler cast it to one.
	 */
	static Context context = null;
	static AppSession appSession = null;
	static EditText et_message;
	static String id = "", email = "", name = "", gender = "", image = "", birthday = "";
	static String username;
	/**
	 * Spinner shown between login and the arrival of the profile. Each listener that closes it
	 * also sets it to null, so later checks see no dialog.
	 */
	static ProgressDialog pd = null;

	public static void configureMyFB(Context _context) {

		context = _context;

		// create a configuration
		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
				.setAppId(context.getResources().getString(R.string.fb_app_id)).setNamespace(NAME_SPACE)
				.setPermissions(PERMISSION).build();

		// set the configuration
		SimpleFacebook.setConfiguration(configuration);

		appSession = new AppSession(context);

	}

	/**
	 * Returns null when the version can't be read. That includes the case where configureMyFB has
	 * not run and context is still null, since the resulting exception is caught.
	 */
	public static String getAppVersion() {
		String appversion = null;

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appversion = pInfo.versionName;

		} catch (Exception e1) {
			e1.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return appversion;
	}

	/**
	 * Shows msg as HTML in a non-cancelable OK dialog. When flage is true, pressing OK stores the
	 * redirect flag "1", opens Share and finishes the calling Activity.
	 */
	public static void dialogOK(final Context context, String msg, final boolean flage) {

		final Dialog mDialog;
		mDialog = new Dialog(context);
		Window mWin = mDialog.getWindow();
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_box_ok);
		mWin.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		mWin.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tvMessage = (TextView) mWin.findViewById(R.id.tv_message);
		// Adding "" turns a null msg into the text null instead of throwing.
		tvMessage.setText(Html.fromHtml("" + msg));
		// Lets a long message scroll inside the text view.
		tvMessage.setMovementMethod(new ScrollingMovementMethod());

		Button ok = (Button) mWin.findViewById(R.id.btn_ok);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (flage) {
					appSession.setRedirect("1");
					Log.v("", "appSession.getRedirect() BIO " + appSession.getRedirect());
					context.startActivity(new Intent(context, Share.class));
					((Activity) context).finish();
				}
			}
		});

		mDialog.show();
		// The dialog is non-cancelable, so this fires only if cancel() is called on it; it then
		// finishes the Activity.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity) context).finish();
			}
		});

	}

	/**
	 * onFail and onException only close the spinner; no message is shown for a failed login.
	 */
	public static OnLoginListener onRegistrationListener = new OnLoginListener() {

		@Override
		public void onFail(String reason) {
			if (pd != null)
				if (pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}

		}

		@Override
		public void onThinking() {
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {

		}

		@Override
		public void onLogin() {
			// Shows a spinner with the custom progressbar layout until the profile callback closes
			// it.
			pd = ProgressDialog.show(context, null, null);
			pd.setContentView(R.layout.progressbar);

			if (pd != null) {
				if (pd.isShowing()) {
					pd.setCancelable(true);
				}
			}
			mSimpleFacebook.getProfile(onProfileListener);
		}

		@Override
		public void onException(Throwable throwable) {
			if (pd != null)
				if (pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
		}

	};

	private static OnProfileListener onProfileListener = new OnProfileListener() {
		@Override
		public void onComplete(Profile fbResponse) {
			id = fbResponse.getId();
			name = fbResponse.getName();
			email = fbResponse.getEmail();
			gender = fbResponse.getGender();
			birthday = fbResponse.getBirthday();
			username = fbResponse.getUsername();

			// Builds a 400 by 400 picture address from the Facebook id. This string, not a picture
			// field of the profile, is what gets passed to TaskForAddFacebook.
			image = "https://graph.facebook.com/" + id + "/picture?type=large&height=400&width=400";

			Log.v("////////////////////////////", "facebook/////////////////////////////////////");
			Log.v("id", "id " + id);
			Log.v("name", "name" + name);
			Log.v("username", "username " + username + " link " + fbResponse.getLink());
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The spinner, toast and task start all happen inside the Runnable posted to
					// the UI thread, since the profile callback may arrive on another thread.
					if (pd != null)
						if (pd.isShowing()) {
							pd.dismiss();
							pd = null;
						}

					// The task starts only when a connection exists. Otherwise a toast reports the
					// network error and nothing retries.
					if (new ConnectionDetector(context).isConnectingToInternet()) {
						// Arguments follow addFacebook's order: app user id, Facebook id,
						// username, picture address.
						new TaskForAddFacebook().execute(appSession.getUserId(), id, username, image);
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.network_error),
								Toast.LENGTH_LONG).show();
					}

				}
			});

		}

	};

	/**
	 * Logs a successful logout; the failure callbacks do nothing.
	 */
	public static OnLogoutListener onLogoutListener = new OnLogoutListener() {

		@Override
		public void onFail(String reason) {

		}

		@Override
		public void onThinking() {
		}

		@Override
		public void onException(Throwable throwable) {
		}

		@Override
		public void onLogout() {

			Log.v("", "logout successfully");
		}

	};

	/**
	 * Runs addFacebook off the UI thread and shows the outcome. The result is read as a status in
	 * res[0] and a message in res[1].
	 */
	static class TaskForAddFacebook extends AsyncTask<String, Void, Void> {
		String[] res = new String[2];
		/**
		 * Shadows the static pd, so this task's spinner is separate from the login spinner.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(context, null, null);
			pd.setContentView(R.layout.progressbar);

			if (pd != null) {
				if (pd.isShowing()) {
					pd.setCancelable(true);
				}
			}
		}

		@Override
		protected Void doInBackground(String... params) {

			res = new UserDAO(context).addFacebook(params[0], params[1], params[2], params[3]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Any exception in this block is dropped, so a malformed res leaves no dialog on
			// screen.
			try {

				pd.dismiss();
				if (res != null) {

					// Status "1" shows the message with the redirect to Share, and any other
					// status shows it without one. A null res shows the server error string
					// instead.
					if (res[0].equals("1")) {
						FBConnector.dialogOK(context, res[1], true);
					} else {
						FBConnector.dialogOK(context, res[1], false);
					}
				} else {
					FBConnector.dialogOK(context,
							context.getResources().getString(R.string.server_error), false);
				}
			} catch (Exception e) {
			}
		}
	}
}
