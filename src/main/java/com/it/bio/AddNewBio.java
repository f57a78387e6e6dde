/*
 * Lets the user add another bio id to their account. onCreate builds the view and, when a network
 * is available, starts TaskForBaseURL. A tap on the add button trims and validates the input, then
 * shows a yes/no confirmation if a base URL is stored. Yes runs TaskForAddNewBio, which sends the
 * id through UserDAO on a worker thread and, on success, rewrites the bio id list kept in
 * AppSession before finishing. The bioId field is written on the UI thread in onClick and read
 * later by the task, so it must be set before the task starts.
 */
package com.it.bio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.BioIdDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewBio extends GetGCMID implements OnClickListener {
	EditText etBioId;
	TextView tvAddBio;
	int returnResult = 0;
	/**
	 * The activity itself, used as the context for dialogs, the DAO and the session.
	 */
	Context mContext = this;
	/**
	 * Holds the trimmed input from the last tap; TaskForAddNewBio reads this field rather than the
	 * EditText.
	 */
	String bioId = "";
	AppSession appSession;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.add_new_bio);
		// The session must exist before the base URL checks below and in onClick read it.
		appSession = new AppSession(mContext);
		initView();

		if (isNetworkAvailable()) {
			if (appSession.getBaseUrl() != null
					&& appSession.getBaseUrl().equals("")) {

			}
			// Runs whenever a network is present at creation, whatever base URL is already stored.
			new TaskForBaseURL(getBaseContext()).execute();
		}
	}

	private void initView() {
		etBioId = (EditText) findViewById(R.id.et_bio_id);
		tvAddBio = (TextView) findViewById(R.id.tv_add_bio);
		tvAddBio.setOnClickListener(this);
	}

	/**
	 * Restarts this screen with its own intent; overridePendingTransition(0, 0) around both finish
	 * and startActivity, plus FLAG_ACTIVITY_NO_ANIMATION, suppress both transitions.
	 */
	public void updateActivity() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_bio:
			closeKeyboard(mContext, v);
			// Trimming makes input of only spaces become "", which isValid rejects with the
			// empty-id message.
			bioId = etBioId.getText().toString().trim();
			if (isValid()) {
				if (isNetworkAvailable()) {
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals("")) {
						// The task stores the URL before execute() returns, so the check below
						// sees it.
						new TaskForBaseURL(getBaseContext()).execute();
					}
					// With no stored base URL, the tap ends here and no dialog is shown.
					if (appSession.getBaseUrl() != null) {
						// isFinish is false, so the dialog stays cancelable by back and Yes only
						// starts the task.
						dialogYesNo(
								mContext,
								mContext.getResources().getString(
										R.string.Confirm_new_BioID), false);
					}
				} else {
					dialogOK(mContext,
							getResources().getString(R.string.network_error),
							false);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks in order and shows only the first failing message: an empty id, then an id that
	 * checkName rejects; returns true only when both pass.
	 */
	private boolean isValid() {
		boolean result = false;
		if (bioId.length() == 0 || bioId.equals("")) {
			dialogOK(mContext,
					getResources().getString(R.string.please_enter_bio_id),
					false);
		} else if (!checkName(bioId)) {
			dialogOK(
					mContext,
					getResources().getString(R.string.please_enter_correct_bio_id),
					false);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Reads the result array by index: [0] is "1" on success, [1] is the message shown on failure,
	 * and [2], [3] and [4] are the new id, its name and its first-active value.
	 */
	private class TaskForAddNewBio extends AsyncTask<Void, Void, String[]> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable, so back can close the spinner, but the request keeps running and
			// onPostExecute still runs.
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Runs off the UI thread, sending the session's user id and the bioId captured in
			// onClick.
			return new UserDAO(mContext).addNextbioid(
					appSession.getUserId(), bioId);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (result != null) {
					if (result[0].equals("1")) {
						List<BioIdDTO> bioIdlist ;
						// Rebuilds the list from the JSON string kept in the session.
						bioIdlist = new  UserDAO(mContext).parseBioIDs(appSession.getBioIdList());
						// the last stored entry is replaced by the newly added bio id; an empty
						// stored list has none to replace
						if (!bioIdlist.isEmpty())
							bioIdlist.remove(bioIdlist.size()-1);
						// The new entry goes last; for example a stored list of 3 keeps 3 entries
						// with the new one in place of the old third, while an empty list ends
						// with 1.
						BioIdDTO bioIdDTO = new BioIdDTO();
						bioIdDTO.setMutipleBioid(result[2]);
						bioIdDTO.setBioName(result[3]);
						bioIdDTO.setFirstActive(result[4]);
						bioIdlist.add(bioIdDTO);
						if(bioIdlist!=null){
							// Each entry is written with the keys MutipleBioid, BioName and
							// FirstActive, and this string is what parseBioIDs receives on the
							// next add.
							JSONArray jsonArray=new JSONArray();
							for(int i=0;i<bioIdlist.size();i++){
								JSONObject jsonObject=new JSONObject();
								jsonObject.put("MutipleBioid", bioIdlist.get(i).getMutipleBioid());
								jsonObject.put("BioName", bioIdlist.get(i).getBioName());
								jsonObject.put("FirstActive", bioIdlist.get(i).getFirstActive());
								jsonArray.put(jsonObject);
							}
							Log.v("","jsonArray.toString() "+jsonArray.toString());
							appSession.setBioIdList(jsonArray.toString());
						}
						// Closes the screen only after the updated list is saved.
						finish();			
					} else {
						dialogOK(mContext, result[1], false);
					}

				} else {
					dialogOK(mContext,
							getResources().getString(R.string.server_error),
							false);
				}
			} catch (Exception e) {
				// Any exception in this block, such as a JSON error or a short result array, is
				// only printed and no dialog appears.
				e.printStackTrace();
			}
		}
	}

	/**
	 * One-button dialog that cannot be dismissed by back or an outside touch; OK opens BIO and
	 * closes this screen.
	 */
	@SuppressWarnings("deprecation")
	public void dialogBIO(final Context context, String msg) {
		final Dialog dialog = new Dialog(context);
		Window dailogWindow = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_box_ok);
		dailogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		dailogWindow.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tv_msg = (TextView) dailogWindow.findViewById(R.id.tv_message);
		// The message is rendered as HTML; the "" + msg concatenation turns a null message into
		// the text "null".
		tv_msg.setText(Html.fromHtml("" + msg));
		tv_msg.setMovementMethod(new ScrollingMovementMethod());

		Button btnOK = (Button) dailogWindow.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(AddNewBio.this, BIO.class));
				AddNewBio.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Yes dismisses, finishes the given activity when isFinish is true, and always starts
	 * TaskForAddNewBio; No only dismisses and optionally finishes. isFinish true also blocks back
	 * from closing the dialog, while outside touches never close it.
	 */
	@SuppressWarnings("deprecation")
	public void dialogYesNo(final Context context, final String msg,
			final boolean isFinish) {
		final Dialog dialog = new Dialog(context);
		Window dailogWindow = dialog.getWindow();
		if (isFinish == true) {
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.yes_no_dialog);
		dailogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		dailogWindow.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tv_msg = (TextView) dailogWindow.findViewById(R.id.tv_message);
		tv_msg.setText(Html.fromHtml("" + msg));
		tv_msg.setMovementMethod(new ScrollingMovementMethod());

		Button btnYes = (Button) dailogWindow.findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isFinish == true) {
					((Activity) context).finish();
				}
				new TaskForAddNewBio().execute();
			}
		});

		Button btnNo = (Button) dailogWindow.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isFinish == true) {
					((Activity) context).finish();
				}

			}
		});

		try {
			dialog.show();
		} catch (Exception e) {
			// retry shortly if the dialog could not be shown yet
			Handler mHandler = new Handler();
			// Only one retry, 100 ms later on a Handler for the calling thread; if that show also
			// fails the dialog never appears.
			mHandler.postDelayed(new Runnable() {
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

}
