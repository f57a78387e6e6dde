/*
 * Shows a list of sharing options, each with a title, an icon and a yes/no toggle, and lets the
 * user flip an option's status on the server. Tapping the toggle checks the connection, starts
 * TaskForBaseURL when the session holds no base URL, then runs TaskForAllowStatus. That task sends
 * the opposite status through UserDAO.allowStatus and, when the reply's first element is "1",
 * updates the item and redraws the list. For options whose title contains "phone", the same
 * success also adds or deletes a device contact built from the Profile screen's listDTO. dialogOK
 * shows a one-button message for network and server errors.
 */
package com.it.bio.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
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
import com.it.bio.Profile;
import com.it.bio.R;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.ConnectionDetector;
import com.it.bio.utils.TaskForBaseURL;

import java.util.List;

@SuppressLint("CutPasteId")
@SuppressWarnings("deprecation")
public class ProfileAdapter extends ArrayAdapter<ShareDTO> {

	Context context;
	ViewHolder viewHolder = null;
	private LayoutInflater mInflater;
	List<ShareDTO> list, originalList;
	ConnectionDetector connectionDetector = null;
	AppSession appSession;

	/**
	 * The context is cast to Activity for the inflater here and to Profile when a phone option's
	 * status changes, so it must be a Profile screen for those rows to work.
	 */
	public ProfileAdapter(Context context, int textViewResourceId,
			List<ShareDTO> list) {
		super(context, textViewResourceId, list);
		this.list = list;
		this.context = context;
		appSession = new AppSession(context);
		connectionDetector = new ConnectionDetector(context);
		mInflater = ((Activity) context).getLayoutInflater();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled view, the layout is inflated once and its child views are cached in a
		// ViewHolder stored as the view's tag.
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
		// getIcon supplies a drawable resource id, which is set directly on the icon view.
		viewHolder.ivIcon.setImageResource(list.get(position).getIcon());

		// Visibility, background image and click listener are all set on every bind, so a recycled
		// row carries nothing over from the row it showed before.
		viewHolder.ivYesNo.setVisibility(View.VISIBLE);
		// Status "1" shows the yes image; any other value, such as "0", shows the no image.
		if(list.get(position).getStatus().equals("1")){
			viewHolder.ivYesNo.setBackgroundResource(R.drawable.yes);
		}else{
			viewHolder.ivYesNo.setBackgroundResource(R.drawable.no);
		}
		
		// The listener captures this bind's position, so a tap acts on the row the view shows now.
		viewHolder.ivYesNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("", "click....................");
				if (connectionDetector.isConnectingToInternet()) {
					// TaskForBaseURL stores the URL before execute() returns, so the check below
					// sees it.
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals("")) {

						new TaskForBaseURL(context).execute();
					}
					// The status task starts whenever a base URL is stored, even an empty one;
					// with none stored, the tap does nothing further.
					if (appSession.getBaseUrl() != null) {
						new TaskForAllowStatus().execute(position);
					}
				} else {
					// Passing false keeps the activity open when the user presses OK.
					dialogOK(context, context.getResources().getString(R.string.network_error), false);
				}

			}
		});

		// Rows 0 and 2 get the light gray background and row 1 none, since resource 0 clears the
		// background.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.light_gray_bg);
		} else {
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
		ImageView ivIcon, ivYesNo;
	}

	@SuppressWarnings("deprecation")
	public void dialogOK(final Context context, String msg,
			final boolean isFinish) {
		final Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		if (isFinish) {
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_box_ok);

		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
		// Concatenating with "" turns a null msg into the text "null" instead of throwing.
		tvMessage.setText(Html.fromHtml("" + msg));
		tvMessage.setMovementMethod(new ScrollingMovementMethod());

		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (isFinish) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Inserts a contact through the old Contacts.People provider in two steps: a person row with
	 * the number, a custom-type label and the name, then a phone row of mobile type under that
	 * person's phones directory. Any exception is caught and dropped, so the caller gets no sign
	 * of failure.
	 */
	private void addContact(String name, String phone) {
		int type;
		type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		try {
			ContentValues values = new ContentValues();
			values.put(Contacts.People.NUMBER, phone);
			values.put(Contacts.People.TYPE, Contacts.People.TYPE_CUSTOM);
			values.put(Contacts.People.LABEL, name);
			values.put(Contacts.PeopleColumns.NAME, name);
			Uri uri = context.getContentResolver().insert(
					Contacts.People.CONTENT_URI, values);
			Uri numberUri = Uri.withAppendedPath(uri,
					Contacts.People.Phones.CONTENT_DIRECTORY);
			values.clear();
			values.put(Contacts.Phones.TYPE, type);
			values.put(Contacts.Phones.NUMBER, phone);
			context.getContentResolver().insert(numberUri, values);
		} catch (Exception e) {
		}
	}

	/**
	 * Finds contacts by phone number through PhoneLookup and deletes the first one whose display
	 * name equals name, ignoring case, by its lookup key; returns true on a deletion, and false
	 * when none matches or an exception is caught. The finally block closes the cursor on every
	 * path, including the early return.
	 */
	public boolean deleteContact(String name, String phone) {
		Uri contactUri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		Cursor cur = context.getContentResolver().query(contactUri, null, null, null, null);
		try {
			if (cur.moveToFirst()) {
				do {
					if (cur.getString(
							cur.getColumnIndex(PhoneLookup.DISPLAY_NAME))
							.equalsIgnoreCase(name)) {
						String lookupKey = cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
						Uri uri = Uri
								.withAppendedPath(
										ContactsContract.Contacts.CONTENT_LOOKUP_URI,
										lookupKey);
						context.getContentResolver().delete(uri, null, null);
						return true;
					}

				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	/**
	 * Flips one item's status on the server under a progress dialog; res holds the reply, with
	 * element 0 read as the success flag and element 1 shown as the message.
	 */
	private class TaskForAllowStatus extends AsyncTask<Integer, Void, Void> {

		ProgressDialog pd;
		String[] res = new String[2];
		ShareDTO dto = null;
		int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown without title or message, then given the progressbar layout and
			// made cancelable, so the user can hide it while the request goes on.
			pd = ProgressDialog.show(context, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing())
				pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			dto = getItem(position);
			// The value sent is the opposite of the current one: "1" sends "0", any other status
			// sends "1". The item itself is left unchanged until the reply arrives.
			if (dto.getStatus().equals("1")) {
				res = new UserDAO(context).allowStatus(
						appSession.getUserId(),
						dto.getMainId(), "0");
			} else {
				res = new UserDAO(context).allowStatus(
						appSession.getUserId(),
						dto.getMainId(), "1");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				pd.dismiss();
				if (res != null) {
					if(res[0].equals("1")){
						// dto still holds the status from before the request, so it decides which
						// way the item and the contact change.
						if (dto.getStatus().equals("1")) {
							getItem(position).setStatus("0");
							list.get(position).setStatus("0");
							// When the title contains "phone", the change is also applied to
							// device contacts, using the name and login number from
							// the listDTO of the Profile screen that holds this list.
							if (dto.getTitle().toLowerCase()
									.contains("phone")) {
								// The contact name joins first and last name with a space, so "A"
								// and "B" become "A B"; the phone number is the Profile's login
								// number.
								deleteContact(((Profile) context).listDTO.getFirstName()+" "+((Profile) context).listDTO.getLastName(), ((Profile) context).listDTO.getLoginphonenumber());
							}
						} else {
							getItem(position).setStatus("1");
							list.get(position).setStatus("1");
							if (dto.getTitle().toLowerCase()
									.contains("phone")) {
								addContact(((Profile) context).listDTO.getFirstName()+" "+((Profile) context).listDTO.getLastName(), ((Profile) context).listDTO.getLoginphonenumber());
							}
						}
						// Redrawing the rows shows the new yes or no image; the server's message
						// is shown as a toast on success and failure alike.
						notifyDataSetChanged();
						Toast.makeText(context, res[1], Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, res[1], Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null reply gets the server error dialog; any exception in this method is
					// caught and ignored.
					dialogOK(context,
							context.getResources().getString(R.string.server_error), false);
				}
			} catch (Exception e) {
			}
		}
	}
}
