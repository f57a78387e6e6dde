package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

/** Stand-in for the simple-fb Facebook sign-in library: the profile callback. */
public interface OnProfileListener {
	void onComplete(Profile response);
}
