/*
 * Shared base for the app's activities. onCreate builds the AppSession from which subclasses read
 * the base URL and user id, so a subclass must call super.onCreate before it uses appSession.
 * dialogOK shows a one-button message that can also close the calling activity. The static file
 * helpers write and name pictures in a BIO directory on external storage.
 */
package com.it.bio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.it.bio.utils.AppSession;
import com.it.bio.utils.ConnectionDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Parent of the app's screens: the session, the network check, the message dialog and toast, and
 * the picture files.
 */
public class BaseActivity extends Activity {

	/**
	 * Null until onCreate runs.
	 */
	AppSession appSession;

	/** The file CustomCamera writes the photo into; Share names it before starting the camera. */
	public static File outputfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSession = new AppSession(this);
	}

	public boolean isNetworkAvailable() {
		return new ConnectionDetector(this).isConnectingToInternet();
	}

	/**
	 * Shows msg on dialog_box_ok. When isFinish is true, the dialog cannot be cancelled and OK also
	 * finishes the activity.
	 */
	public void dialogOK(final Context context, String msg, final boolean isFinish) {
		final Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		// Non-finishing dialogs can still be cancelled with the back key; every dialog ignores
		// touches outside it.
		if (isFinish) {
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_box_ok);
		// Window type and size are set after setContentView, and the transparent drawable removes
		// the default dialog background behind the layout.
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
		// Concatenating with "" turns a null msg into the text "null" instead of failing. The text
		// is parsed as HTML, so a tag such as <b> is rendered rather than shown.
		tvMessage.setText(Html.fromHtml("" + msg));
		// Lets a long message scroll inside the text view.
		tvMessage.setMovementMethod(new ScrollingMovementMethod());

		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// context is cast here, so when isFinish is true it must be an Activity.
				if (isFinish) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}

	public void toastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void closeKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Saves bitmap as a JPEG in the receive directory and returns its path, or "" when it cannot be
	 * written.
	 */
	public static String getFilePath(Bitmap bitmap, Context context) {
		// Each file is named by System.currentTimeMillis() with a .jpg suffix, so each call
		// normally creates a new file.
		File file = new File(getReceiveFileDirectory(context), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality. An IOException from opening or closing the
			// stream makes the method return "".
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return file.getPath();
	}

	/** The directory that holds the app's pictures, created when missing. */
	public static String getReceiveFileDirectory(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "BIO");
		// The result of mkdirs is ignored; it does nothing when the directory already exists.
		dir.mkdirs();
		return dir.getPath();
	}

	/** The part of a path or URL after its last "/". */
	public static String getFileName(String url) {
		// lastIndexOf returns -1 when there is no "/", so the whole string comes back: "a/b/c.jpg"
		// gives "c.jpg", and "c.jpg" also gives "c.jpg".
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
