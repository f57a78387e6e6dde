/*
 * Plain holder for one found user; NotificationListDTO extends it unchanged to hold the other user
 * of a request. When a notification row is tapped, Notifications sends UserId and
 * ViewUserMutipleBioid to Profile as the ViewUserId and ViewUserMutipleBioid extras.
 */
package com.it.bio.DTO;

/**
 * One user bio found by a search. Strings start as "".
 */
public class SearchListDTO {
	String UserId = "";
	String ProfileImage = "";
	String UserName = "";
	String UserFirstName = "";
	String UserLastName = "";
	/**
	 * Sent to Profile under an extra key with exactly this spelling.
	 */
	String ViewUserMutipleBioid = "";

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getProfileImage() {
		return ProfileImage;
	}

	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserFirstName() {
		return UserFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		UserFirstName = userFirstName;
	}

	public String getUserLastName() {
		return UserLastName;
	}

	public void setUserLastName(String userLastName) {
		UserLastName = userLastName;
	}

	public String getViewUserMutipleBioid() {
		return ViewUserMutipleBioid;
	}

	public void setViewUserMutipleBioid(String viewUserMutipleBioid) {
		ViewUserMutipleBioid = viewUserMutipleBioid;
	}
}
