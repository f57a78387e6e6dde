/*
 * Fills each row of a notification list with a user name, a rounded profile picture and a request
 * message, and saves missing profile pictures to a local folder in the background. getView reuses
 * row views through a ViewHolder kept as the view's tag, loads the picture URL with Picasso, picks
 * the message from the static Notifications.Type, and alternates row backgrounds. When a row's
 * picture is not yet saved under the receive directory, getView starts TaskForDownloadImage, which
 * writes the bytes there. The downloadIdle flag is shared by getView and the task, so at most one
 * download from this adapter runs at a time.
 */
package com.it.bio.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.it.bio.BaseActivity;
import com.it.bio.DTO.NotificationListDTO;
import com.it.bio.Notifications;
import com.it.bio.R;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.ConnectionDetector;
import com.it.bio.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

@SuppressWarnings(value = { "all" })
@SuppressLint("InflateParams")
public class NotificationAdapter extends ArrayAdapter<NotificationListDTO> {

	Context context;
	// Overwritten on every getView call with the holder of the row being bound, so it is only
	// meaningful during that call.
	ViewHolder viewHolder = null;
	private LayoutInflater mInflater;
	List<NotificationListDTO> list, originalList;
	ConnectionDetector connectionDetector = null;
	// Starts true; getView reads it before starting a download, and the task clears it and sets it
	// again.
	boolean downloadIdle = true;
	AppSession appSession;

	public NotificationAdapter(Context context, int textViewResourceId,
			List<NotificationListDTO> list) {
		super(context, textViewResourceId, list);
		this.list = list;
		this.context = context;
		appSession = new AppSession(context);
		connectionDetector = new ConnectionDetector(context);
		// The context is cast to Activity to get its inflater, so passing any other Context throws
		// ClassCastException here.
		mInflater = ((Activity) context).getLayoutInflater();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled view, the layout is inflated once and its three child views are cached
		// in a ViewHolder stored as the tag, so later binds skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_notifications,
					null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_msg = (TextView) convertView
					.findViewById(R.id.tv_msg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(list.get(position).getUserName());
		// A non-empty URL goes to Picasso, which shows the default picture while loading, resizes
		// to 62 by 62, center-crops and applies RoundedTransformation with 31, half of that size.
		if (list.get(position).getProfileImage() != null
				&& !list.get(position).getProfileImage().equals("")) {
			// An OutOfMemoryError while setting up the load is caught and ignored, leaving
			// whatever image the row already shows.
			try {
				Picasso.with(context)
						.load(list.get(position).getProfileImage())
						.placeholder(R.drawable.pic).resize(62, 62)
						.centerCrop()
						.transform(new RoundedTransformation(31, 0))
						.into(viewHolder.ivIcon);
			} catch (OutOfMemoryError e) {
			}
		} else {
			// With no image URL, both the background and the image are set to the default picture.
			// This replaces anything left over from a recycled row, whose pending load is cancelled.
			Picasso.with(context).cancelRequest(viewHolder.ivIcon);
			viewHolder.ivIcon.setBackgroundResource(R.drawable.pic);
			viewHolder.ivIcon.setImageResource(R.drawable.pic);
		}

		// Notifications.Type is one static value for the whole list, so every row gets the same
		// kind of message: "receive" picks the sent-you-a-request text, any other value the
		// received-a-request text.
		if (Notifications.Type.equals("receive")) {
			viewHolder.tv_msg.setText(list.get(position).getUserFirstName()
					+ " " + list.get(position).getUserLastName() + " "
					+ context.getResources().getString(R.string.has_send_you_a_request));
		} else {
			viewHolder.tv_msg.setText(list.get(position).getUserFirstName()
					+ " " + list.get(position).getUserLastName() + " "
					+ context.getResources().getString(R.string.has_received_a_request));
		}

		// Both branches always set a background, so a recycled view never keeps the wrong one;
		// rows 0, 1 and 2 come out white, gray and white.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.drawable.light_gray_bg);
		}
		try {
			// The local copy is looked for at the receive directory, a slash, and the name
			// BaseActivity.getFileName gives for the URL; the task writes to this same path, so
			// once a download completes the row no longer starts one.
			if (list.get(position).getProfileImage() != null
					&& !list.get(position).getProfileImage().equals("")
					&& !new File(BaseActivity.getReceiveFileDirectory(context)
							+ "/"
							+ BaseActivity.getFileName(list.get(position)
									.getProfileImage())).exists()) {
				// downloadIdle is false from onPreExecute until that download ends.
				if (downloadIdle) {
					// Rows skipped here, because there is no connection or another download is
					// running, are tried again the next time getView binds them.
					if (connectionDetector.isConnectingToInternet())
						new TaskForDownloadImage().execute(position);
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle, tv_msg;
		ImageView ivIcon;
	}

	@SuppressWarnings("static-access")
	private class TaskForDownloadImage extends AsyncTask<Integer, String, Boolean> {
		int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			downloadIdle = false;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// The item is looked up by position when the task runs on the background thread, not
			// when getView started it.
			position = params[0];
			boolean downloaded = true;
			NotificationListDTO dto = getItem(position);

			int count;
			String Fullurl = dto.getProfileImage();
			try {
				URL url = new URL(Fullurl);
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream to write file
				OutputStream output = new FileOutputStream(BaseActivity.getReceiveFileDirectory(context)
						+ "/"
						+ BaseActivity.getFileName(Fullurl));

				// Copies in 1024-byte chunks and publishes the percentage received after each one;
				// for example, 3072 of 10240 bytes gives 3072 * 100 / 10240 = 30.
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				downloaded = false;
			} catch (Exception e) {
				// Any other failure, such as a bad URL or an unwritable path, is logged with its
				// message and returned as false.
				Log.e("Error: ", e.getMessage());
				downloaded = false;
			}

			return downloaded;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The adapter flag is set back to true whether or not the download succeeded, so a
			// later row can try again.
			downloadIdle = true;
			if (result) {
				Log.e("Teg", "file download successfully");
			}
		}
	}
}
