/*
 * Filled from the myservice reply. BIO treats the reply as usable only when success is "1", and
 * checks a row only when that row's field is exactly "1". totalService can be set but has no
 * getter here. Each of phone, email, Facebook, Twitter, Instagram and Google+ has one field;
 * LinkedIn has none.
 */
package com.it.bio.DTO;

/**
 * Which kinds of service the user has added: "1" added, "0" not.
 */
public class ServiceDTO {
	String success = "";
	String totalService = "";
	String email = "";
	String phonenumber = "";
	String instragram = "";
	String twitter = "";
	String googleplus = "";
	String facebook = "";

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public void setTotalService(String totalService) {
		this.totalService = totalService;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getInstragram() {
		return instragram;
	}

	public void setInstragram(String instragram) {
		this.instragram = instragram;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getGoogleplus() {
		return googleplus;
	}

	public void setGoogleplus(String googleplus) {
		this.googleplus = googleplus;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
}
