/*
 * Fills each row of a search result list with a title made of the user name and full name, plus a
 * rounded profile picture, and saves missing pictures to a local folder in the background. getView
 * reuses rows through a ViewHolder kept as the view's tag, loads the picture with Picasso or falls
 * back to the default drawable, and alternates row backgrounds. When a row's picture is not yet
 * saved under the receive directory, getView starts TaskForDownloadImage, which writes it there.
 * The downloadIdle flag, set by the task and read by getView, keeps this adapter to one download
 * at a time.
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
import com.it.bio.DTO.SearchListDTO;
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
public class SearchAdapter extends ArrayAdapter<SearchListDTO> {

	Context context;
	ViewHolder viewHolder = null;
	private LayoutInflater mInflater;
	List<SearchListDTO> list, originalList;
	ConnectionDetector connectionDetector = null;
	boolean downloadIdle = true;
	AppSession appSession;

	public SearchAdapter(Context context, int textViewResourceId, List<SearchListDTO> list) {
		super(context, textViewResourceId, list);
		this.list = list;
		this.context = context;
		appSession = new AppSession(context);
		connectionDetector = new ConnectionDetector(context);
		// The context is cast to Activity to get its inflater, so any other Context throws
		// ClassCastException here.
		mInflater = ((Activity) context).getLayoutInflater();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled view, the layout is inflated once and its two child views are cached in
		// a ViewHolder stored as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_search, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// User name "u1", first name "A" and last name "B" give the title "u1: A B"; a null part
		// appears as the text "null".
		viewHolder.tvTitle.setText(list.get(position).getUserName() + ": "
				+ list.get(position).getUserFirstName() + " "
				+ list.get(position).getUserLastName());
		
		if (list.get(position).getProfileImage() != null
				&& !list.get(position).getProfileImage().equals("")) {
			try {
				// The picture is resized to 62 by 62, center-cropped and passed through
				// RoundedTransformation with 31, half that size; the default picture shows while
				// it loads.
				Picasso.with(context)
						.load(list.get(position).getProfileImage())
						.placeholder(R.drawable.pic).resize(62, 62)
						.centerCrop()
						.transform(new RoundedTransformation(31, 0))
						.into(viewHolder.ivIcon);
			} catch (OutOfMemoryError e) {
			}
		} else {
			// With no image URL, the default picture replaces anything left from a recycled row,
			// and a load still pending for that row is cancelled.
			Picasso.with(context).cancelRequest(viewHolder.ivIcon);
			viewHolder.ivIcon.setBackgroundResource(R.drawable.pic);
			viewHolder.ivIcon.setImageResource(R.drawable.pic);
		}
			
		// Both branches always set a background, so recycled views never keep a stale one; rows 0,
		// 1 and 2 come out gray, white and gray.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.light_gray_bg);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		try {
			// The check uses the same path the task writes to, the receive directory plus the name
			// from BaseActivity.getFileName, so a saved picture is not downloaded again.
			if (list.get(position).getProfileImage() != null
					&& !list.get(position).getProfileImage().equals("")
					&& !new File(BaseActivity.getReceiveFileDirectory(context)
							+ "/"
							+ BaseActivity.getFileName(list.get(position)
									.getProfileImage())).exists()) {
				// downloadIdle is false from onPreExecute until that download ends.
				if (downloadIdle) {
					// Rows skipped here, offline or while a download runs, are tried again the
					// next time they are bound.
					if (connectionDetector.isConnectingToInternet())
						new TaskForDownloadImage().execute(position);
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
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
			position = params[0];
			boolean downloaded = true;
			SearchListDTO dto = getItem(position);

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
						+ "/" + BaseActivity.getFileName(Fullurl));

				// Copies in 1024-byte chunks and publishes the running percentage; for example,
				// 5120 of 20480 bytes gives 5120 * 100 / 20480 = 25.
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
				// Any other failure, such as a bad URL or an unwritable file, is logged and
				// returned as false.
				Log.e("Error: ", e.getMessage());
				downloaded = false;
			}

			return downloaded;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The adapter flag is set back to true after a failure too, so a later row can try
			// again.
			downloadIdle = true;
			if (result) {
				Log.e("Teg", "file download successfully");
			}
		}
	}
}
