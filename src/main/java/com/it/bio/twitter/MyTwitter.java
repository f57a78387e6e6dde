/*
 * Handles the Twitter side of a bio: the saved user name in a private preferences file, and follow
 * requests. sendInvitation opens Twitter's follow intent, then TaskForAddrequest records the
 * request with the server using the session and FriendsBio's static state. On success it marks the
 * row as sent and refreshes FriendsBio's adapter. FriendsBio.list must still hold that row while
 * the task runs and finishes.
 */
package com.it.bio.twitter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.it.bio.DAO.UserDAO;
import com.it.bio.FriendsBio;
import com.it.bio.R;
import com.it.bio.utils.AppSession;

/**
 * Keeps the Twitter user name added to the bio, and follows another user on Twitter.
 */
public class MyTwitter {

	private static final String PREFERENCES = "Twitter_Preferences";
	private static final String USER_NAME = "user_name";
	Context context;
	SharedPreferences sharedPref;

	public MyTwitter(Context context) {
		this.context = context;
		sharedPref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setUserName(String userName) {
		sharedPref.edit().putString(USER_NAME, userName).commit();
	}

	public void logout() {
		sharedPref.edit().remove(USER_NAME).commit();
	}

	/**
	 * Opens Twitter's follow page for name and records the request for FriendsBio's row position,
	 * which is marked sent once the server accepts it.
	 */
	public void sendInvitation(String name, int position) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/intent/follow?screen_name=" + Uri.encode(name))));
		new TaskForAddrequest().execute(position);
	}

	private class TaskForAddrequest extends AsyncTask<Integer, Void, String[]> {
		/**
		 * Saved in doInBackground so that onPostExecute updates the same row.
		 */
		int position;

		@Override
		protected String[] doInBackground(Integer... params) {
			position = params[0];
			AppSession appSession = new AppSession(context);
			return new UserDAO(context).addrequest(appSession.getUserId(),
					FriendsBio.ViewUserId, FriendsBio.list.get(position).getMainId(),
					appSession.getCurrentBioId(), FriendsBio.ViewUserMutipleBioid);
		}

		@Override
		protected void onPostExecute(String[] res) {
			// A null reply means the server did not answer. Otherwise slot 0 is the status and
			// slot 1 the message.
			if (res == null) {
				Toast.makeText(context, context.getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Only status "1" marks the row, but slot 1's message is shown for any status.
			if (res[0].equals("1")) {
				FriendsBio.list.get(position).setSendAllreday("1");
				FriendsBio.Adapter.notifyDataSetChanged();
			}
			Toast.makeText(context, res[1], Toast.LENGTH_SHORT).show();
		}
	}
}
