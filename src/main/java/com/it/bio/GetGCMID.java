/*
 * Adds to BaseActivity the helpers used by the sign-in screens. getGCMId keeps the push
 * registration id in the private GCM_Preferences file, so registration runs only when no id is
 * stored. The shown code never sets the static registrationId. checkEmail and checkName are pure
 * pattern tests on the given string.
 */
package com.it.bio;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Patterns;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.it.bio.DAO.UserDAO;

import java.io.IOException;

/**
 * Parent of the screens that sign the user in: the push registration id, the device id, the app
 * version and the email and bio id rules.
 */
public class GetGCMID extends BaseActivity {

	/** The push registration id sent with sign in and sign up; null until one is known. */
	public static String registrationId;

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Returns the kept registration id, registering with the push service when none is kept yet.
	 * A failed registration returns "".
	 */
	public String getGCMId() {
		SharedPreferences prefs = getSharedPreferences("GCM_Preferences", Context.MODE_PRIVATE);
		String id = prefs.getString(PROPERTY_REG_ID, "");
		// An empty stored id triggers registration. A failed registration stores nothing and
		// returns "", so the next call tries again.
		if (id.equals("")) {
			try {
				// GoogleCloudMessaging.register blocks on network I/O, so getGCMId must be called
				// off the UI thread.
				id = GoogleCloudMessaging.getInstance(this).register(SENDER_ID);
				prefs.edit().putString(PROPERTY_REG_ID, id).commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	public String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getAppVersion() {
		return new UserDAO(this).getAppVersion();
	}

	public boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** A bio id is made of letters, digits and underscores only. */
	public boolean checkName(String name) {
		// The + needs at least one character: "my_bio1" passes, while "" and "my bio" fail.
		return name.matches("[A-Za-z0-9_]+");
	}
}
