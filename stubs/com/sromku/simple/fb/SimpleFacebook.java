/*
 * Login succeeds without contacting Facebook, and the login state is one static flag shared by
 * every instance.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

/**
 * Stand-in for the simple-fb Facebook sign-in library, a sign-in service that can't be had here.
 * Login always succeeds as one local account; a run may set its id, name and email with the
 * system properties fb.id, fb.name and fb.email.
 */
public class SimpleFacebook {

	private static SimpleFacebookConfiguration configuration;
	private static boolean loggedIn = false;

	public static SimpleFacebook getInstance(Activity activity) {
		return new SimpleFacebook();
	}

	public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
		configuration = simpleFacebookConfiguration;
	}

	public void login(OnLoginListener onLoginListener) {
		if (configuration == null) {
			onLoginListener.onFail("You didn't set the configuration");
			return;
		}
		loggedIn = true;
		onLoginListener.onLogin();
	}

	public void getProfile(OnProfileListener onProfileListener) {
		if (loggedIn) {
			onProfileListener.onComplete(new Profile(System.getProperty("fb.id", "100001"),
					System.getProperty("fb.name", "Local User"),
					System.getProperty("fb.email", "local.user@example.com")));
		}
	}

	public void logout(OnLogoutListener onLogoutListener) {
		loggedIn = false;
		onLogoutListener.onLogout();
	}

	/**
	 * This always returns false, since no Facebook activity result is handled here.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
