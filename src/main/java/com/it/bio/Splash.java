/*
 * Launch screen that makes sure a notification id exists, logs the app's signing-key hashes and
 * requests the base URL when none is stored, then routes on after a short pause. The route depends
 * on session state that SignUp writes. Logged in with redirect "1" goes to Share, logged in
 * otherwise goes to BIO, and logged out goes to SignIn.
 */
package com.it.bio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Splash extends GetGCMID {

	Context mContext = this;
	AppSession appSession;
	ImageView ivLogo;
	Animation fadeOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		appSession = new AppSession(mContext);
		if (registrationId == null || registrationId.equals("")) {
			registrationId = getGCMId();
		}
		Splash.showHashKey(mContext);

		Log.v("DeviceId", "DeviceId " + getDeviceId(mContext));

		if (appSession.getBaseUrl() == null) {
			new TaskForBaseURL(mContext).execute();
		}

		// Waits 1200 ms on a background thread. The finally block runs even if the sleep is
		// interrupted, so the user is always sent on and this screen is finished.
		Thread t = new Thread() {

			public void run() {
				try {
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {

					Intent openHome = null;

					if (appSession.getLoginFlage()) {

						if (appSession.getRedirect().equals("1")) {
							openHome = new Intent(mContext, Share.class);
							Log.v("", "appSession.getRedirect()  Share"
									+ appSession.getRedirect());
						} else {
							openHome = new Intent(mContext, BIO.class);
							Log.v("", "appSession.getRedirect()  BIO"
									+ appSession.getRedirect());
						}

					} else {
						openHome = new Intent(mContext, SignIn.class);
						Log.v("", "appSession.getRedirect()  SignIn"
								+ appSession.getRedirect());
					}

					Log.v("", "appSession.getRedirect()  "
							+ appSession.getRedirect());
					startActivity(openHome);
					finish();
				}
			};
		};
		t.start();

	}

	/**
	 * Logs one Base64 digest per signature of the com.it.bio package. Lookup and digest errors are
	 * caught and nothing is logged.
	 */
	public static void showHashKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.it.bio",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}
}
