/*
 * Carries one account-level server response as plain strings: a success flag and message, profile
 * and name fields, a notification count, service flags, the list of ShareDTO services and
 * per-provider login fields. Getters and setters only store and return values with no checks or
 * conversion. Every string field starts empty, while shareDTOs starts null, so callers must check
 * the list before iterating it.
 */
package com.it.bio.DTO;

import java.util.List;

public class ShareListDTO {
	/**
	 * success and msg keep the raw status and message text; nothing in this class interprets them.
	 */
	String success = "";
	String msg = "";

	String ProfileImage = "";
	String UserName = "";
	String FirstName = "";
	String LastName = "";
	String NotificationCount = "";
	String AddService = "";
	String NewBioAdd = "";
	
	/**
	 * Stays null until setShareDTOs is called; the setter stores the given reference, so later
	 * edits to that list show through getShareDTOs.
	 */
	List<ShareDTO> shareDTOs = null;

	/**
	 * Seven independent login fields, one per sign-in kind, each starting empty and set only
	 * through its own setter.
	 */
	String loginEmail = "";
	String loginphonenumber = "";
	String logintwitter = "";
	String loginlinkedin = "";
	String logininstragram = "";
	String logingoogleplus = "";
	String loginfacebook = "";

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ShareDTO> getShareDTOs() {
		return shareDTOs;
	}

	public void setShareDTOs(List<ShareDTO> shareDTOs) {
		this.shareDTOs = shareDTOs;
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

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getNotificationCount() {
		return NotificationCount;
	}

	public void setNotificationCount(String notificationCount) {
		NotificationCount = notificationCount;
	}

	public String getAddService() {
		return AddService;
	}

	public void setAddService(String addService) {
		AddService = addService;
	}
	
	public String getLoginEmail() {
		return loginEmail;
	}

	public void setLoginEmail(String loginEmail) {
		this.loginEmail = loginEmail;
	}

	public String getLoginphonenumber() {
		return loginphonenumber;
	}

	public void setLoginphonenumber(String loginphonenumber) {
		this.loginphonenumber = loginphonenumber;
	}

	public String getLogintwitter() {
		return logintwitter;
	}

	public void setLogintwitter(String logintwitter) {
		this.logintwitter = logintwitter;
	}

	public String getLoginlinkedin() {
		return loginlinkedin;
	}

	public void setLoginlinkedin(String loginlinkedin) {
		this.loginlinkedin = loginlinkedin;
	}

	public String getLogininstragram() {
		return logininstragram;
	}

	public void setLogininstragram(String logininstragram) {
		this.logininstragram = logininstragram;
	}

	public String getLogingoogleplus() {
		return logingoogleplus;
	}

	public void setLogingoogleplus(String logingoogleplus) {
		this.logingoogleplus = logingoogleplus;
	}

	public String getLoginfacebook() {
		return loginfacebook;
	}

	public void setLoginfacebook(String loginfacebook) {
		this.loginfacebook = loginfacebook;
	}
	
	public String getNewBioAdd() {
		return NewBioAdd;
	}

	public void setNewBioAdd(String newBioAdd) {
		NewBioAdd = newBioAdd;
	}
	
}
