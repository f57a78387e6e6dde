/*
 * Persists a LinkedIn sign-in in a private SharedPreferences file. storeAccessToken writes the
 * verifier, the token pair and the profile fields in one commit, and resetAccessToken wipes the
 * whole file.
 */
package com.it.bio.linkedin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the LinkedIn access token and the signed-in profile.
 */
public class LinkedInSession {

	private static final String SHARED = "LinkedIn_Preferences";
	private SharedPreferences sharedPref;

	public LinkedInSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(String verifier, String token, String tokenSecret, String id,
			String firstName, String lastName, String pictureUrl) {
		// The keys are literal strings here, so any code reading these values back must use
		// exactly the same ones, such as "token_secret".
		sharedPref.edit().putString("verifier", verifier).putString("token", token)
				.putString("token_secret", tokenSecret).putString("id", id)
				.putString("first_name", firstName).putString("last_name", lastName)
				.putString("picture_url", pictureUrl).commit();
	}

	public void resetAccessToken() {
		sharedPref.edit().clear().commit();
	}
}
