package com.sromku.simple.fb;

/**
 * Stand-in for the simple-fb Facebook sign-in library (not served by any registry): the
 * permissions the app asks for.
 */
public enum Permission {
	EMAIL;

	/** The kind of a permission the user did not accept. */
	public enum Type {
		READ, PUBLISH
	}
}
