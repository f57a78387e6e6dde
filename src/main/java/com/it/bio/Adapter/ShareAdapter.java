/*
 * Backs a list of linked services with one row per ShareDTO, showing its title, icon and a yes/no
 * image chosen by its status. Tapping the yes/no image runs TaskForUpdateServiceStatus, which
 * flips the status on the server through UserDAO. A long press asks for confirmation and then runs
 * TaskForDeleteSocial, which removes the service, logs out of the matching provider and drops the
 * row. Both paths check connectivity and the session's base URL first. Both tasks read the row
 * through getItem and update the list before calling notifyDataSetChanged.
 */
package com.it.bio.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.IFBio;
import com.it.bio.R;
import com.it.bio.Share;
import com.it.bio.instagram.InstagramApp;
import com.it.bio.linkedin.LinkedInSession;
import com.it.bio.twitter.MyTwitter;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.ConnectionDetector;
import com.it.bio.utils.FBConnector;
import com.it.bio.utils.TaskForBaseURL;

import java.util.List;

public class ShareAdapter extends ArrayAdapter<ShareDTO> implements IFBio {
	/**
	 * Assigned only when an Instagram row is deleted, so it holds the last InstagramApp built to
	 * reset a token.
	 */
	private InstagramApp mApp;
	
	/**
	 * Shared across calls and reassigned on every getView, so it only holds the holder of the row
	 * being bound at that moment.
	 */
	ViewHolder viewHolder = null;
	Context context;
	AppSession appSession = null;

	ConnectionDetector connectionDetector = null;
	List<ShareDTO> originalList;
	private LayoutInflater mInflater;

	/**
	 * Same reference passed to the superclass constructor; getView reads rows from it and the
	 * delete task removes entries from it directly, so the caller's list shrinks too.
	 */
	List<ShareDTO> list;

	public ShareAdapter(Context context, int resource, List<ShareDTO> list) {
		super(context, resource, list);
		this.list = list;
		this.context = context;
		appSession = new AppSession(context);
		connectionDetector = new ConnectionDetector(context);
		// The cast means the adapter must be built with an Activity context; any other Context
		// throws ClassCastException here.
		mInflater = ((Activity) this.context).getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a new row is inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.list_item_share_on_bio,
					null);

			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.ivYesNo = (ImageView) convertView
					.findViewById(R.id.iv_yes_no);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTitle.setText(list.get(position).getTitle());
		viewHolder.ivIcon.setImageResource(list.get(position).getIcon());

		// Only the exact string "1" shows the yes image; "0", "" or any other value shows no, and
		// a null status throws here.
		if (list.get(position).getStatus().equals("1")) {
			viewHolder.ivYesNo.setBackgroundResource(R.drawable.yes);
		} else {
			viewHolder.ivYesNo.setBackgroundResource(R.drawable.no);
		}
		// A new listener is attached on every bind so the captured position matches the row now
		// shown in this possibly recycled view.
		viewHolder.ivYesNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("", "click....................");
				if (connectionDetector.isConnectingToInternet()) {
					// A missing or empty base URL first starts TaskForBaseURL; the update task
					// then runs only if getBaseUrl returns non-null at the next check.
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals("")) {
						new TaskForBaseURL(context).execute();
					}
					if (appSession.getBaseUrl() != null) {
						new TaskForUpdateServiceStatus().execute(position);
					}

				} else {
					dialogOK(context, context.getResources().getString(
							R.string.network_error), false);
				}
			}
		});

		// Even positions get the gray stripe and odd ones are cleared with 0, which also wipes a
		// stripe left on a recycled view; rows 0, 2 and 4 are gray, rows 1 and 3 plain.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.light_gray_bg);
		} else {
			convertView.setBackgroundResource(0);
		}

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				dialogYesNo(context,
						"Remove "
								+ list.get(position).getTitle().toLowerCase()
								+ "?", position);

				// Returning false leaves the long press unconsumed, so the event is not marked as
				// handled.
				return false;
			}
		});

		return convertView;
	}

	/**
	 * Caches the three child views of a row so rebinding skips repeated lookups.
	 */
	static class ViewHolder {
		TextView tvTitle;
		ImageView ivIcon;
		ImageView ivYesNo;
	}

	/**
	 * One-button message dialog; with isFinish true, back cannot dismiss it and OK also finishes
	 * the Activity that the context is cast to.
	 */
	public void dialogOK(Context context, String message, final boolean isFinish) {
		final Dialog dialog = new Dialog(context);
		final Window window = dialog.getWindow();
		if (isFinish)
			dialog.setCancelable(false);

		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_box_ok);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(android.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
		// The message is rendered as HTML, and the empty-string prefix turns a null message into
		// the text "null".
		tvMessage.setText(Html.fromHtml("" + message));
		tvMessage.setMovementMethod(new ScrollingMovementMethod());
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isFinish)
					((Activity) context).finish();
			}
		});
		dialog.show();
	}

	/**
	 * Confirmation for removing the row at position; yes repeats the connectivity and base URL
	 * checks used for status changes before running TaskForDeleteSocial, and no only dismisses.
	 */
	public void dialogYesNo(final Context context, String message,
			final int position) {
		final Dialog dialog = new Dialog(context);
		final Window window = dialog.getWindow();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.yes_no_dialog);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(android.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
		tvMessage.setText(Html.fromHtml("" + message));
		tvMessage.setMovementMethod(new ScrollingMovementMethod());

		Button yes = (Button) window.findViewById(R.id.btn_yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (connectionDetector.isConnectingToInternet()) {
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals("")) {
						new TaskForBaseURL(context).execute();
					}
					if (appSession.getBaseUrl() != null) {
						new TaskForDeleteSocial().execute(position);
					}

				} else {
					dialogOK(context, context.getResources().getString(
							R.string.network_error), false);
				}
			}
		});

		Button no = (Button) window.findViewById(R.id.btn_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// If show throws, the catch schedules one more attempt after 100 ms on a Handler bound to
		// the calling thread's Looper; a second failure is ignored and no dialog appears.
		try {
			dialog.show();
		} catch (Exception e) {
			// retry once shortly afterwards if the window isn't ready yet
			Handler del = new Handler();
			del.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						dialog.show();
					} catch (Exception e) {

					}
				}
			}, 100);
		}
	}

	/**
	 * Flips one service's status on the server, and the local row follows only when the server
	 * reports success.
	 */
	private class TaskForUpdateServiceStatus extends
			AsyncTask<Integer, Void, Void> {

		ProgressDialog pd;
		/**
		 * Server reply: index 0 is "1" on success and index 1 is the message shown as a toast; a
		 * null reply shows the server error text instead.
		 */
		String res[] = new String[2];

		ShareDTO dto = null;
		int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown before the request and dismissed in onPostExecute; setCancelable(true) lets
			// back hide it without stopping the task.
			pd = ProgressDialog.show(context, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing())
				pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Integer... params) {

			position = params[0];
			dto = getItem(position);

			// Sends the opposite of the current status: "1" sends "0", and "0" or any other value
			// sends "1".
			if (dto.getStatus().equals("1")) {

				res = new UserDAO(context).serviceStatus(
						appSession.getUserId(), dto.getMainId(), "0");
			} else {
				res = new UserDAO(context).serviceStatus(
						appSession.getUserId(), dto.getMainId(), "1");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (res != null) {
					if (res[0].equals("1")) {

						// dto still holds the status read before the request, so the new value is
						// its opposite; both getItem and list are set to it before the redraw.
						if (dto.getStatus().equals("1")) {
							getItem(position).setStatus("0");
							list.get(position).setStatus("0");
						} else {
							getItem(position).setStatus("1");
							list.get(position).setStatus("1");
						}
						notifyDataSetChanged();
					}
					Toast.makeText(context, res[1], Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.server_error), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Deletes one linked service on the server and, on success, clears the matching provider
	 * session and removes the row.
	 */
	private class TaskForDeleteSocial extends AsyncTask<Integer, Void, Void> {

		ProgressDialog pd;
		String res[] = new String[2];

		ShareDTO dto = null;
		int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(context, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing())
				pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Integer... params) {

			position = params[0];
			dto = getItem(position);

			res = new UserDAO(context).deleteSocial(appSession.getUserId(),
					dto.getMainId());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (res != null) {
					if (res[0].equals("1")) {

						// The provider is picked by substring of the lowercased title, tested in
						// order facebook, twitter, inst, linked; "Instagram" hits the inst branch,
						// and a title matching none only removes the row.
						if (list.get(position).getTitle().toLowerCase()
								.contains("facebook")) {
							if(FBConnector.mSimpleFacebook != null)
							FBConnector.mSimpleFacebook
									.logout(FBConnector.onLogoutListener);
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("twitter")) {
							MyTwitter myTwitter = new MyTwitter(context);
							myTwitter.logout();
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("inst")) {
							mApp = new InstagramApp(context,
									"YOUR_INSTAGRAM_CLIENT_ID", "YOUR_INSTAGRAM_CLIENT_SECRET",
									"http://do-nothing");
							mApp.resetAccessToken();
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("linked")) {
							LinkedInSession linkedInSession = new LinkedInSession(
									context);
							linkedInSession.resetAccessToken();
						}
						// Status is set to "0" on the item before list.remove drops it by index;
						// AddService is then set to "1" on the shared Share.listDTO for other code
						// to read.
						getItem(position).setStatus("0");
						list.remove(position);
						notifyDataSetChanged();
						Share.listDTO.setAddService("1");
					}
					
					Toast.makeText(context, res[1], Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.server_error), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
			}
		}
	}
}
