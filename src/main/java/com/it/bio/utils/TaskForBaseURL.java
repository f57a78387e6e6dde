/*
 * An AsyncTask whose only work happens in onPreExecute, which Android runs on the thread that
 * calls execute(). It copies the base_url string resource into AppSession. doInBackground does
 * nothing and returns null.
 */
package com.it.bio.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.it.bio.R;

/**
 * Stores the server's address in the session. The address is the base_url setting, which points
 * at the machine where the backend runs. It is stored before execute() returns, so a caller's
 * check right after execute() sees it.
 */
public class TaskForBaseURL extends AsyncTask<Void, Void, Void> {

	Context context;

	public TaskForBaseURL(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		new AppSession(context).setBaseUrl(context.getResources().getString(R.string.base_url));
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
