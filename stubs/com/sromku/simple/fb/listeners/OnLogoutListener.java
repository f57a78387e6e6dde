package com.sromku.simple.fb.listeners;

/** Stand-in for the simple-fb Facebook sign-in library: the logout callbacks. */
public interface OnLogoutListener {
	void onLogout();

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
