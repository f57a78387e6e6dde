package com.it.bio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.it.bio.IFBio;

public class AppSession implements IFBio {

	private static final String AUDIO = "audio";
	private static final String NOTIFICATION = "notification";
	private static final String VIBRATE = "vibrate";
	private static String SHARED = "Socialapp_Preferences";
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public AppSession(Context context) {
		this.sharedPref = context.getSharedPreferences(SHARED,
				Context.MODE_PRIVATE);
		this.editor = sharedPref.edit();

	}

	public void setUserId(String userLan) {
		editor.putString("UserId", userLan);
		editor.commit();
	}

	public String getUserId() {
		String lan = sharedPref.getString("UserId", "");
		return lan;
	}

	public void setUserEmail(String userLan) {
		editor.putString("email", userLan);
		editor.commit();
	}

	public String getUserEmail() {
		String lan = sharedPref.getString("email", "");
		return lan;
	}

	public void setProfilePicture(String ProfilePicture) {
		editor.putString("ProfilePicture", ProfilePicture);
		editor.commit();
	}

	public String getProfilePicture() {
		String lan = sharedPref.getString("ProfilePicture", "");
		return lan;
	}

	public void setUserPassword(String userLan) {
		editor.putString("password", userLan);
		editor.commit();
	}

	public String getUserPassword() {
		String lan = sharedPref.getString("password", "");
		return lan;
	}

	public void setBaseUrl(String baseUrl) {
		editor.putString("baseUrl", baseUrl);
		editor.commit();
	}

	public String getBaseUrl() {
		String lan = sharedPref.getString("baseUrl", null);
		return lan;
	}

	public void setUserData(String UserData) {
		editor.putString("UserData", UserData);
		editor.commit();
	}

	public String getUserData() {
		String lan = sharedPref.getString("UserData", "");
		return lan;
	}

	public void setLoginFlage(boolean value) {
		editor.putBoolean("islogin", value);
		editor.commit();
	}

	public boolean getLoginFlage() {
		boolean flage = sharedPref.getBoolean("islogin", false);
		return flage;
	}

	public void setRedirect(String redirect) {
		editor.putString("redirectLogin", redirect);
		editor.commit();
	}

	public String getRedirect() {
		String lan = sharedPref.getString("redirectLogin", "");
		return lan;
	}

	public void setVibrateNotification(String vibrate) {
		editor.putString("vibrate", vibrate);
		editor.commit();
	}

	public String getVibrateNotification() {
		return sharedPref.getString("vibrate", "1");
	}

	public void setSoundNotification(String sound) {
		editor.putString("audio", sound);
		editor.commit();
	}

	public String getSoundNotification() {
		return sharedPref.getString("audio", "1");
	}

	public void setNotification(String notification) {
		editor.putString("notification", notification);
		editor.commit();
	}

	public String getNotification() {
		return sharedPref.getString("notification", "1");
	}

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

	public void setCurrentBioName(String id) {
		editor.putString("CurrentBioName", id);
		editor.commit();
	}

	public String getCurrentBioName() {
		return sharedPref.getString("CurrentBioName", "");
	}

	public void setNotificationCount(String count) {
		editor.putString("NotificationCount", count);
		editor.commit();
	}

	public String getNotificationCount() {
		return sharedPref.getString("NotificationCount", "0");
	}

}
