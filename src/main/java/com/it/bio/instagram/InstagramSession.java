/*
 * Persists the Instagram sign-in in a private SharedPreferences file. storeAccessToken writes the
 * token, id and user name in one commit, and resetAccessToken clears the whole file. The getters
 * return null when nothing is stored, which is how InstagramApp.hasAccessToken tells signed-out.
 */
package com.it.bio.instagram;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Instagram access token and the signed-in account's id and user name.
 */
public class InstagramSession {

	private static final String SHARED = "Instagram_Preferences";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String ID = "id";
	private static final String USERNAME = "username";
	private SharedPreferences sharedPref;

	public InstagramSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(String accessToken, String id, String username) {
		// commit() writes synchronously, so a read right after this sees all three values.
		sharedPref.edit().putString(ACCESS_TOKEN, accessToken).putString(ID, id)
				.putString(USERNAME, username).commit();
	}

	public void resetAccessToken() {
		sharedPref.edit().clear().commit();
	}

	public String getAccessToken() {
		return sharedPref.getString(ACCESS_TOKEN, null);
	}

	public String getId() {
		return sharedPref.getString(ID, null);
	}

	public String getUsername() {
		return sharedPref.getString(USERNAME, null);
	}
}
