/*
 * Fetches a terms or privacy text from the server and shows it as HTML. onCreate checks the
 * network, makes sure the session has a base URL, then passes the intent's "tc" extra to
 * TaskForText. The task calls UserDAO off the main thread, and onPostExecute either renders the
 * text or shows an error dialog.
 */
package com.it.bio;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.utils.TaskForBaseURL;

/**
 * Shows the terms of services or the privacy policy, as the extra "tc" names
 * ("TermsofServices" or "PrivacyPolicy"), loaded from the server.
 */
public class PrivacyPolicy extends BaseActivity {

	Context mContext = this;
	TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		if (isNetworkAvailable()) {
			// The refresh runs only for an unset or empty base URL; the null check that follows
			// still decides whether the text request goes out.
			if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
				new TaskForBaseURL(mContext).execute();
			}
			if (appSession.getBaseUrl() != null) {
				new TaskForText().execute(getIntent().getStringExtra("tc"));
			}
		} else {
			dialogOK(mContext, getResources().getString(R.string.network_error), true);
		}
	}

	private class TaskForText extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return new UserDAO(mContext).privacyAndPolicyAndroid(params[0]);
		}

		@Override
		protected void onPostExecute(String[] res) {
			// Slot 2 holds the HTML text. When it is null, slot 1's server message is shown, or
			// server_error if that is null too.
			if (res[2] != null) {
				tvMessage.setText(Html.fromHtml(res[2]));
			} else {
				dialogOK(mContext, res[1] != null ? res[1]
						: getResources().getString(R.string.server_error), true);
			}
		}
	}
}
