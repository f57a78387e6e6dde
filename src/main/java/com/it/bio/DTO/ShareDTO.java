/*
 * Plain holder for one service row. FriendProfileAdapter reads Title to find phone and email rows
 * and checks BSMStatus for "1" to offer the contact add. It reads phoneNumber or email for the new
 * contact, and icon for the image shown.
 */
package com.it.bio.DTO;

/**
 * One service row of a bio or a request. Strings start as ""; icon is a drawable id.
 */
public class ShareDTO {
	String Title = "";
	String MainId = "";
	String Status = "";
	String SocialId = "";
	String SocialName = "";
	String SendAllreday = "";
	/**
	 * Compared as the string "1"; it is never parsed as a number.
	 */
	String BSMStatus = "";
	String phoneNumber = "";
	String email = "";
	/**
	 * Passed to ImageView.setImageResource, so it must hold a drawable resource id.
	 */
	int icon = 0;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getMainId() {
		return MainId;
	}

	public void setMainId(String mainId) {
		MainId = mainId;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getSocialId() {
		return SocialId;
	}

	public void setSocialId(String socialId) {
		SocialId = socialId;
	}

	public String getSocialName() {
		return SocialName;
	}

	public void setSocialName(String socialName) {
		SocialName = socialName;
	}

	public String getSendAllreday() {
		return SendAllreday;
	}

	public void setSendAllreday(String sendAllreday) {
		SendAllreday = sendAllreday;
	}

	public String getBSMStatus() {
		return BSMStatus;
	}

	public void setBSMStatus(String bSMStatus) {
		BSMStatus = bSMStatus;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
