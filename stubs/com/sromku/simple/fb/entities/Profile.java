/*
 * Gender and birthday are always empty here, whereas the library fills them from Facebook.
 */
package com.sromku.simple.fb.entities;

/**
 * Stand-in for the simple-fb Facebook sign-in library: the signed-in account's profile.
 */
public class Profile {

	private final String id, name, email;

	public Profile(String id, String name, String email) {
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return "";
	}

	public String getBirthday() {
		return "";
	}

	/** The account's user name: its name without spaces, in lower case. */
	public String getUsername() {
		return name.replace(" ", "").toLowerCase();
	}

	public String getLink() {
		return "https://www.facebook.com/app_scoped_user_id/" + id + "/";
	}
}
