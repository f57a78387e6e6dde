/*
 * Keeps the signed-in user's details, the server base URL, the notification switches and the
 * selected bio in one private SharedPreferences file, with a setter and a getter per key. Every
 * setter writes through the single editor made in the constructor and commits at once. A value is
 * therefore on disk before the setter returns, and any other AppSession opened on the same file
 * name reads it straight away. Getters never throw for an absent key; they fall back to a default
 * chosen per key.
 */
package com.it.bio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.it.bio.IFBio;

public class AppSession implements IFBio {

	private static final String AUDIO = "audio";
	private static final String NOTIFICATION = "notification";
	private static final String VIBRATE = "vibrate";
	/**
	 * Name of the preferences file; every instance opens this same file, so values are shared
	 * across the whole app.
	 */
	private static String SHARED = "Socialapp_Preferences";
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;

	/**
	 * One editor is kept for the object's whole life, and commit() is called after each put, so
	 * the lint warning about an edit that is never committed is suppressed.
	 */
	@SuppressLint("CommitPrefEdits")
	public AppSession(Context context) {
		this.sharedPref = context.getSharedPreferences(SHARED,
				Context.MODE_PRIVATE);
		this.editor = sharedPref.edit();

	}

	public void setUserId(String userId) {
		editor.putString("UserId", userId);
		editor.commit();
	}

	public String getUserId() {
		return sharedPref.getString("UserId", "");
	}

	public void setUserEmail(String email) {
		editor.putString("email", email);
		editor.commit();
	}

	public String getUserEmail() {
		return sharedPref.getString("email", "");
	}

	public void setProfilePicture(String ProfilePicture) {
		editor.putString("ProfilePicture", ProfilePicture);
		editor.commit();
	}

	public String getProfilePicture() {
		return sharedPref.getString("ProfilePicture", "");
	}

	public void setUserPassword(String password) {
		editor.putString("password", password);
		editor.commit();
	}

	public String getUserPassword() {
		return sharedPref.getString("password", "");
	}

	public void setBaseUrl(String baseUrl) {
		editor.putString("baseUrl", baseUrl);
		editor.commit();
	}

	/**
	 * Unlike the other string getters this one defaults to null. Callers that put it in front of a
	 * path, as CallingServer does, need setBaseUrl to have run first.
	 */
	public String getBaseUrl() {
		return sharedPref.getString("baseUrl", null);
	}

	public void setUserData(String UserData) {
		editor.putString("UserData", UserData);
		editor.commit();
	}

	public String getUserData() {
		return sharedPref.getString("UserData", "");
	}

	/**
	 * Stored under the key islogin; a fresh install with nothing written reports false.
	 */
	public void setLoginFlage(boolean value) {
		editor.putBoolean("islogin", value);
		editor.commit();
	}

	public boolean getLoginFlage() {
		return sharedPref.getBoolean("islogin", false);
	}

	public void setRedirect(String redirect) {
		editor.putString("redirectLogin", redirect);
		editor.commit();
	}

	public String getRedirect() {
		return sharedPref.getString("redirectLogin", "");
	}

	public void setVibrateNotification(String vibrate) {
		editor.putString(VIBRATE, vibrate);
		editor.commit();
	}

	/**
	 * The three notification switches are kept as strings and default to "1" when never written,
	 * unlike the empty-string default of the other text values.
	 */
	public String getVibrateNotification() {
		return sharedPref.getString(VIBRATE, "1");
	}

	public void setSoundNotification(String sound) {
		editor.putString(AUDIO, sound);
		editor.commit();
	}

	public String getSoundNotification() {
		return sharedPref.getString(AUDIO, "1");
	}

	public void setNotification(String notification) {
		editor.putString(NOTIFICATION, notification);
		editor.commit();
	}

	public String getNotification() {
		return sharedPref.getString(NOTIFICATION, "1");
	}

	/**
	 * Stores the JSON text exactly as given; nothing here parses or checks it.
	 */
	public void setBioIdList(String json) {
		editor.putString("BioIdList", json);
		editor.commit();
	}

	public String getBioIdList() {
		return sharedPref.getString("BioIdList", "");
	}

	public void setCurrentBioId(String id) {
		editor.putString("CurrentBioId", id);
		editor.commit();
	}

	public String getCurrentBioId() {
		return sharedPref.getString("CurrentBioId", "");
	}

	public void setCurrentBioName(String name) {
		editor.putString("CurrentBioName", name);
		editor.commit();
	}

	public String getCurrentBioName() {
		return sharedPref.getString("CurrentBioName", "");
	}

	public void setNotificationCount(String count) {
		editor.putString("NotificationCount", count);
		editor.commit();
	}

	/**
	 * Kept as text and defaults to "0" when never written.
	 */
	public String getNotificationCount() {
		return sharedPref.getString("NotificationCount", "0");
	}

}
