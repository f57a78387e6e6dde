/*
 * Shows one row per contact channel of a viewed friend's profile (email, phone, Facebook, Twitter,
 * Instagram, LinkedIn, Google) and runs the matching action when the row's add icon is tapped.
 * Email and phone rows write a new device contact. The Facebook and Google rows open the friend's
 * page in a WebView dialog. The Instagram, LinkedIn and Twitter rows go through those services'
 * login and invite or follow calls. The email, phone, Instagram, LinkedIn, Facebook and Google
 * paths end in TaskForAddrequest or TaskForAddrequestWithoutDialog. These send the request through
 * UserDAO and, when the result code is "1", set the row's sent flag and redraw the list. The paths
 * share the static pos, the adapter's list, appSession and static FriendsBio fields that hold the
 * viewed user's details.
 */
package com.it.bio.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.CommunicationsApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.constant.ApplicationConstants;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.Headers;
import com.google.code.linkedinapi.schema.HttpHeader;
import com.google.code.linkedinapi.schema.Person;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.FriendsBio;
import com.it.bio.IFBio;
import com.it.bio.R;
import com.it.bio.instagram.InstagramApp;
import com.it.bio.instagram.InstagramSession;
import com.it.bio.linkedin.Config;
import com.it.bio.linkedin.LinkedInSession;
import com.it.bio.linkedin.LinkedinDialog;
import com.it.bio.twitter.MyTwitter;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.ConnectionDetector;
import com.it.bio.utils.TaskForBaseURL;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * Lint's JavaScript warning is suppressed because facebookDialog and googlePLusDialog turn
 * JavaScript on in their WebViews.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FriendsBioAdapter extends ArrayAdapter<ShareDTO> implements IFBio {
	/**
	 * Taken from the Activity in the constructor, so the adapter's context must be an Activity or
	 * the cast there throws ClassCastException.
	 */
	private LayoutInflater mInflater;
	/**
	 * Holds the views of the row that getView is currently building; it is replaced on each
	 * getView call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * The same list handed to ArrayAdapter, so a flag set on an item here is what getItem returns
	 * and what the next getView draws.
	 */
	List<ShareDTO> list;
	Context context;

	ConnectionDetector connectionDetector = null;
	AppSession appSession;

	/**
	 * Filled in by linkedInLogin's verify callback once the OAuth verifier is exchanged;
	 * linkedInApiClient is built from it there.
	 */
	LinkedInAccessToken linkedInAccessToken = null;
	LinkedInSession linkedInSession = null;
	LinkedInApiClient linkedInApiClient;

	/**
	 * Instagram OAuth helper; its listener field continues into FollowInstagram after an
	 * authorization succeeds.
	 */
	private InstagramApp mApp;
	List<ShareDTO> originalList;

	/**
	 * The context must be an Activity, because the inflater is obtained by casting it.
	 */
	public FriendsBioAdapter(Context context, int resource, List<ShareDTO> list) {
		super(context, resource, list);
		this.list = list;
		this.context = context;
		appSession = new AppSession(context);
		connectionDetector = new ConnectionDetector(context);
		mInflater = ((Activity) context).getLayoutInflater();
		linkedInSession = new LinkedInSession(context);
		mApp = new InstagramApp(context, "YOUR_INSTAGRAM_CLIENT_ID",
				"YOUR_INSTAGRAM_CLIENT_SECRET", "http://do-nothing");
		// Registers the listener so that a later mApp.authorize() from a row click ends in
		// FollowInstagram.
		mApp.setListener(listener);

	}

	/**
	 * Index of the last tapped row. It is static and shared by every adapter instance, and
	 * FollowInstagram reads it because the Instagram OAuth callback carries no row position.
	 */
	public static int pos = 0;

	/**
	 * Inflates a fresh row on each call and fills it from list.get(position). The add icon and
	 * click handler depend on the sent flag: "1" means the request was already made. Example:
	 * position 3 titled "Phone" with flag "0" gets add_btn and a click that calls
	 * AddContactWithPhone.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_item_friends_bio, null);

			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.ivAdd = (ImageView) view.findViewById(R.id.iv_add);
		}
		viewHolder.tvTitle.setText(list.get(position).getTitle());
		viewHolder.ivIcon.setImageResource(list.get(position).getIcon());

		// getSendAllreday() must not return null, or equals throws here.
		if (!list.get(position).getSendAllreday().equals("1"))
			viewHolder.ivAdd.setImageResource(R.drawable.add_btn);
		else
			viewHolder.ivAdd.setImageResource(R.drawable.add_btn_right);

		// Unsent rows pick an action by lower-cased title substring, tested in the order email,
		// phone, facebook, twitter, inst, linked, google. The first match wins, and a title
		// matching none does nothing on click.
		if (!list.get(position).getSendAllreday().equals("1"))
			viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pos = position;
					if (connectionDetector.isConnectingToInternet()) {
						if (list.get(position).getTitle().toLowerCase()
								.contains("email")) {
							// The contact name comes from FriendsBio.listDTO, and the one email
							// address is stored as both the home and the work email.
							AddContactWithEmail(
									position,
									FriendsBio.listDTO.getFirstName() + " "
											+ FriendsBio.listDTO.getLastName(),
									list.get(position).getEmail(), list.get(
											position).getEmail());
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("phone")) {
							// The single phone number is stored as both the mobile and the home
							// number.
							AddContactWithPhone(
									position,
									FriendsBio.listDTO.getFirstName() + " "
											+ FriendsBio.listDTO.getLastName(),
									list.get(position).getPhoneNumber(), list
											.get(position).getPhoneNumber());
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("facebook")) {
							facebookDialog(
									list.get(position).getSocialId(), position);
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("twitter")) {
							MyTwitter myTwitter = new MyTwitter(context);
							myTwitter.sendInvitation(list.get(position)
									.getSocialName(), position);
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("inst")) {
							// With a stored Instagram token the follow runs now. Otherwise
							// authorize() starts login, and listener.onSuccess runs
							// FollowInstagram later using pos.
							if (mApp.hasAccessToken()) {
								FollowInstagram();
							} else {
								mApp.authorize();
							}
							Log.v("", "Insta id "
									+ list.get(position).getSocialId());
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("linked")) {
							// Opens the LinkedIn login dialog; the invite and add request run in
							// its verify callback.
							linkedInLogin(position);
							Log.v("", "linked id "
									+ list.get(position).getSocialId());
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("google")) {
							googlePLusDialog(position);
						}
					} else {
						// Shown for every channel when the connection check fails, before any
						// action starts.
						dialogOK(context, context.getResources().getString(
								R.string.network_error), false);
					}
				}
			});
		else
			viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
				// Already-sent rows react only for Facebook and Google and just reopen the page.
				// The WebView callbacks check the flag and skip the add request when it is "1".
				public void onClick(View v) {
					pos = position;
					if (connectionDetector.isConnectingToInternet()) {
						if (list.get(position).getTitle().toLowerCase()
								.contains("facebook")) {
							facebookDialog(
									list.get(position).getSocialId(), position);
						} else if (list.get(position).getTitle().toLowerCase()
								.contains("google")) {
							googlePLusDialog(position);
						}
					} else {
						dialogOK(context, context.getResources().getString(
								R.string.network_error), false);
					}
				}
			});
		// Alternating rows: even positions get the light gray background, and resource 0 clears it
		// on odd positions.
		if (position % 2 == 0)
			view.setBackgroundResource(R.drawable.light_gray_bg);
		else
			view.setBackgroundResource(0);
		return view;
	}

	/**
	 * Downloads the friend's profile image, adds it to the pending contact batch as a photo, then
	 * applies the whole batch and sends the add request. The batch is applied in onPostExecute
	 * even when the download returns null.
	 */
	private class ImageDownloader extends AsyncTask<String, Integer, Bitmap> {
		ArrayList<ContentProviderOperation> ops = null;
		int rawContactID, position;
		ProgressDialog pd;

		/**
		 * ops is the batch built by AddContactWithPhone or AddContactWithEmail. rawContactID is
		 * the index of the raw-contact insert within it.
		 */
		ImageDownloader(ArrayList<ContentProviderOperation> ops,
				int rawContactID, int position) {
			this.ops = ops;
			this.rawContactID = rawContactID;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the download and dismissed first thing in
			// onPostExecute.
			pd = ProgressDialog.show(context, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			try {
				// params[0] is the image URL. A malformed URL or a non-200 response reaches the
				// outer catch, and null is returned.
				URL url = new URL(params[0]);
				Bitmap mBitmap = null;
				try {
					HttpURLConnection httpCon = (HttpURLConnection) url
							.openConnection();
					if (httpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("Failed to connect");
					}
					InputStream is = httpCon.getInputStream();
					mBitmap = BitmapFactory.decodeStream(is);
					is.close();
					httpCon.disconnect();
				} catch (OutOfMemoryError e) {
					Log.e("Image", "Failed to load image", e);
				}

				return mBitmap;
			} catch (Exception e) {
				Log.e("Image", "Failed to load image", e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {

		}

		@Override
		protected void onPostExecute(Bitmap mBitmap) {
			try {
				pd.dismiss();
				if (mBitmap != null) {
					try {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so Bitmap.compress ignores the quality value 75 here.
						mBitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
						// The back reference fills RAW_CONTACT_ID from the result of the operation
						// at index rawContactID, so the photo attaches to the contact created in
						// the same batch. IS_SUPER_PRIMARY 1 makes this photo the contact's
						// default.
						ops.add(ContentProviderOperation
								.newInsert(
										ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
										rawContactID)
								.withValue(
										ContactsContract.Data.IS_SUPER_PRIMARY,
										1)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
								.withValue(
										ContactsContract.CommonDataKinds.Photo.PHOTO,
										stream.toByteArray()).build());
						stream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {

					} catch (Exception e) {

					}
				} else {
					// With no bitmap the contact is still saved below, only without a photo.
					Toast.makeText(context, "Bitmap null h", Toast.LENGTH_SHORT).show();
				}

				try {
					// Applies every queued insert as one batch. A RemoteException or
					// OperationApplicationException is printed, and the toast and add request are
					// then skipped.
					context.getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, ops);
					// The success message is chosen by the row's title, matching the email and
					// phone branches that queued this download.
					if (list.get(position).getTitle().toLowerCase()
							.contains("email"))
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.Email_Contact_is_added_successfully),
								Toast.LENGTH_SHORT).show();
					else if (list.get(position).getTitle().toLowerCase()
							.contains("phone"))
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.Mobile_Contact_is_added_successfully),
								Toast.LENGTH_SHORT).show();

					// The add request runs only if a base URL is present after the optional
					// TaskForBaseURL call.
					if (connectionDetector.isConnectingToInternet()) {
						// TaskForBaseURL stores the URL before execute() returns, so the null
						// check below sees it.
						if (appSession.getBaseUrl() == null
								|| appSession.getBaseUrl().equals(""))
							new TaskForBaseURL(context).execute();
						if (appSession.getBaseUrl() != null)
							new TaskForAddrequest().execute(position);
					} else {
						dialogOK(context, context.getResources().getString(
								R.string.network_error), false);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {

			}

		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Shows a one-button message dialog that cannot be closed by touching outside. When isFinish
	 * is true it also cannot be cancelled, and OK finishes the Activity behind context. The
	 * message is rendered as HTML, and concatenating with "" turns a null message into the text
	 * "null".
	 */
	public void dialogOK(Context context, String message, final boolean isFinish) {

		final Dialog dialog = new Dialog(context);
		final Window window = dialog.getWindow();
		if (isFinish)
			dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_box_ok);

		// TYPE_APPLICATION_PANEL places the dialog window as a panel over its application window.
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// A transparent window background lets the dialog_box_ok layout draw its own frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
		tvMessage.setText(Html.fromHtml("" + message));
		// Lets a long message scroll inside its TextView.
		tvMessage.setMovementMethod(new ScrollingMovementMethod());
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
				if (isFinish)
					((Activity) context).finish();
			}
		});

		dialog.show();

	}

	/**
	 * Caches the three views of one list row.
	 */
	static class ViewHolder {
		ImageView ivIcon, ivAdd;
		TextView tvTitle;
	}

	/**
	 * Shows LinkedinDialog for OAuth. On verify, the verifier is exchanged for an access token and
	 * the current user's profile is fetched and stored in linkedInSession. The target profile's
	 * standard request headers are then read to get the auth header needed to send the invite, and
	 * the add request follows. Any exception inside onVerify is logged, and the invite and add
	 * request are skipped.
	 */
	private void linkedInLogin(int position) {
		final ShareDTO item = getItem(position);
		final String Id = item.getSocialId();
		Log.i("Id", "Social Id//////////////: " + Id);
		// Built with the Config consumer key and secret, and used for both the profile client and
		// the communications client.
		LinkedInApiClientFactory factory = LinkedInApiClientFactory
				.newInstance(Config.LINKEDIN_CONSUMER_KEY,
						Config.LINKEDIN_CONSUMER_SECRET);
		ProgressDialog progressDialog = new ProgressDialog(context);
		final LinkedinDialog d = new LinkedinDialog(context, progressDialog);
		d.show();
		d.setVerifierListener(new LinkedinDialog.OnVerifyListener() {
			@Override
			public void onVerify(String verifier) {
				try {
					Log.i("LinkedinSample", "verifier: " + verifier);
					// Uses the request token and OAuth service held statically by LinkedinDialog,
					// so it depends on that dialog having completed its request-token step.
					linkedInAccessToken = LinkedinDialog.oAuthService
							.getOAuthAccessToken(LinkedinDialog.liToken,
									verifier);
					LinkedinDialog.factory
							.createLinkedInApiClient(linkedInAccessToken);
					linkedInApiClient = factory
							.createLinkedInApiClient(linkedInAccessToken);

					// Profile fields asked for the logged-in user. Only id, first name, last name
					// and picture URL are passed to storeAccessToken.
					Set<ProfileField> connectionFields = EnumSet.of(
							ProfileField.ID, ProfileField.MAIN_ADDRESS,
							ProfileField.PHONE_NUMBERS, ProfileField.LOCATION,
							ProfileField.LOCATION_COUNTRY,
							ProfileField.LOCATION_NAME,
							ProfileField.FIRST_NAME, ProfileField.LAST_NAME,
							ProfileField.HEADLINE, ProfileField.INDUSTRY,
							ProfileField.CURRENT_STATUS,
							ProfileField.CURRENT_STATUS_TIMESTAMP,
							ProfileField.API_STANDARD_PROFILE_REQUEST,
							ProfileField.EDUCATIONS,
							ProfileField.PUBLIC_PROFILE_URL,
							ProfileField.POSITIONS, ProfileField.LOCATION,
							ProfileField.PICTURE_URL);
					// Only the standard profile request is fetched for the target, since its
					// headers carry the auth value the invite call needs.
					Set<ProfileField> fields = new HashSet<ProfileField>();
					fields.add(ProfileField.API_STANDARD_PROFILE_REQUEST);

					final Person p = linkedInApiClient
							.getProfileForCurrentUser(connectionFields);
					linkedInSession.storeAccessToken(verifier,
							linkedInAccessToken.getToken(),
							linkedInAccessToken.getTokenSecret(), p.getId(),
							p.getFirstName(), p.getLastName(),
							p.getPictureUrl());

					Person person = linkedInApiClient.getProfileById(Id, fields);
					Log.v(" person.getFirstName()", " person.getFirstName() "
							+ person.getFirstName());

					// Stays empty if no header named AUTH_HEADER_NAME is found, and the invite is
					// still sent with it.
					String authHeader = "";
					Headers headers = person.getApiStandardProfileRequest()
							.getHeaders();
					List<HttpHeader> httpHeaders = headers.getHttpHeaderList();
					for (HttpHeader httpHeader : httpHeaders) {
						if (httpHeader.getName().equals(
								ApplicationConstants.AUTH_HEADER_NAME)) {
							authHeader = httpHeader.getValue();
							break;
						}
					}

				   CommunicationsApiClient communicationsApiClient = factory.createCommunicationsApiClient(linkedInAccessToken.getToken(), linkedInAccessToken.getTokenSecret());
				   // Sends the invite to the row's social id with a fixed subject and body text.
				   communicationsApiClient.sendInviteById(Id, "Join my network on LinkedIn", "Since you are a person I trust, I wanted to invite you to join my network on LinkedIn.", authHeader);

					if (connectionDetector.isConnectingToInternet()) {
						if (appSession.getBaseUrl() == null
								|| appSession.getBaseUrl().equals(""))
							new TaskForBaseURL(context).execute();
						if (appSession.getBaseUrl() != null)
							new TaskForAddrequest().execute(position);
					} else {
						dialogOK(context, context.getResources().getString(
								R.string.network_error), false);
					}
				} catch (Exception e) {
					Log.i("LinkedinSample", "error to get verifier");
					e.printStackTrace();
				}
			}
		});

		// The progress dialog is shown after LinkedinDialog opens, and the same instance was
		// passed to the dialog.
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.show();

	}

	/**
	 * Posts action=follow to Instagram's relationship endpoint for the social id of the row at
	 * pos, using the token in InstagramSession. A successful response leads to the add request,
	 * and a failure shows a message dialog.
	 */
	private void FollowInstagram() {
		final ShareDTO item = getItem(pos);
		// Copies pos at call time, so the response handler uses this row even if another row is
		// tapped before it returns.
		int position = pos;
		Log.v("", "userid2  //////////////////////pos" + pos + "  Id "
				+ item.getSocialId());
		String userid2 = item.getSocialId();
		AsyncHttpClient client = new AsyncHttpClient();
		// Sets the request timeout to 1500 milliseconds.
		client.setTimeout(1500);
		RequestParams params = new RequestParams();
		params.put("action", "follow");
		String url = "https://api.instagram.com/v1/users/" + userid2
				+ "/relationship?access_token="
				+ new InstagramSession(context).getAccessToken();

		// Success runs the same base-URL check and TaskForAddrequest as the other channels.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Log.v("relationship", "relationship successfully");
				if (connectionDetector.isConnectingToInternet()) {
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals(""))
						new TaskForBaseURL(context).execute();
					if (appSession.getBaseUrl() != null)
						new TaskForAddrequest().execute(position);
				} else {
					dialogOK(
							context,
							context.getResources().getString(
									R.string.network_error), false);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.v("relationship", "relationship failed or ");
				// Shows one message for any failed follow response, whatever its status code.
				dialogOK(context, "Relationship failed or already sent invitation",false);
			}
		});
	}

	/**
	 * Opens the friend's app-scoped Facebook profile URL in a WebView dialog. CallbackFacebook
	 * sends the add request when a matching mobile-site page finishes loading, and the cross icon
	 * only closes the dialog.
	 */
	@SuppressLint("SimpleDateFormat")
	public void facebookDialog(final String facebookId, final int position) {
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.facebook_dialog);

		WebView webView = (WebView) dialog.findViewById(R.id.webview);
		ImageView imagecross = (ImageView) dialog.findViewById(R.id.iv_cross);
		webView.getSettings().setJavaScriptEnabled(true);
		CallbackFacebook callbackFacebook = new CallbackFacebook(position);
		webView.setWebViewClient(callbackFacebook);
		webView.loadUrl("https://www.facebook.com/app_scoped_user_id/"
				+ facebookId + "/");
		imagecross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		Toast.makeText(context,
				context.getResources().getString(R.string.PLZ), Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the basic Google+ posts page for the row's social id in a WebView dialog.
	 * CallbackGoogle decides from later page loads when to send the add request.
	 */
	@SuppressLint("SimpleDateFormat")
	public void googlePLusDialog( final int position) {
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.google_popup);

		WebView webView = (WebView) dialog.findViewById(R.id.webview);
		ImageView imagecross = (ImageView) dialog.findViewById(R.id.iv_cross);
		TextView Tvtitle = (TextView) dialog.findViewById(R.id.tv_title);
		Tvtitle.setText("Google plus");
		webView.getSettings().setJavaScriptEnabled(true);
		CallbackGoogle callbackGoogle = new CallbackGoogle(position, dialog);
		webView.setWebViewClient(callbackGoogle);
		webView.loadUrl("https://plus.google.com/app/basic/"
				+ getItem(position).getSocialId() + "/posts");
		imagecross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Watches page loads in the Google+ dialog, and either of two URL patterns triggers the add
	 * request. A URL containing "posts?hnm=" closes the dialog and sends the request with a
	 * progress dialog. A URL equal to the bare profile URL is counted, and from the third such
	 * load on the request is sent without a dialog.
	 */
	private class CallbackGoogle extends WebViewClient {
		Dialog dialog;
		int position;
int urlCount=0;
		CallbackGoogle(int position, Dialog dialog) {
			this.position = position;
			this.dialog = dialog;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.v("", "onPageFinished " + url);
			// Persists the WebView's cookies after each page finishes loading.
			CookieSyncManager.getInstance().sync();
			try {
				if (url != null) {
					if (url.contains("posts?hnm=")) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						if (connectionDetector.isConnectingToInternet()) {
							if (appSession.getBaseUrl() == null
									|| appSession.getBaseUrl().equals(""))
								new TaskForBaseURL(context).execute();
							// The flag check stops a repeat request once a response has set the
							// flag to "1".
							if (appSession.getBaseUrl() != null)
								if (!list.get(position).getSendAllreday()
										.equals("1"))
									new TaskForAddrequest().execute(position);
						} else {
							dialogOK(
									context,
									context.getResources().getString(
											R.string.network_error), false);
						}
					} else if (url.equals(("https://plus.google.com/" + getItem(
							position).getSocialId()))) {
							urlCount = urlCount + 1;
							// Every load from the third one on passes this test, so the flag check
							// below is what stops repeats.
							if(urlCount>=3){
								
								if (connectionDetector.isConnectingToInternet()) {
									if (appSession.getBaseUrl() == null
											|| appSession.getBaseUrl().equals(""))
										new TaskForBaseURL(context).execute();
									if (appSession.getBaseUrl() != null)
										if (!list.get(position).getSendAllreday()
												.equals("1"))
											new TaskForAddrequestWithoutDialog().execute(position);
								} else {
									dialogOK(
											context,
											context.getResources().getString(
													R.string.network_error), false);
								}
									
							}
					}
				}
			} catch (Exception e) {

				// Any exception thrown while handling the URL is shown as a toast with its
				// message.
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
						.show();

			}
		}

	}

	private class CallbackFacebook extends WebViewClient {

		int position;

		public CallbackFacebook(int position) {
			this.position = position;
		}

		/**
		 * Only logs the URL; the default WebViewClient behaviour then decides how it loads.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v("", "shouldOverrideUrlLoading " + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			CookieSyncManager.getInstance().sync();
			Log.e("", "onPageFinished " + url);
			try {
				if (url != null) {
					if (url.contains("https://m.facebook.com/")
							&& url.contains("?_rdr")) {
						if (connectionDetector.isConnectingToInternet()) {
							if (appSession.getBaseUrl() == null
									|| appSession.getBaseUrl().equals(""))
								new TaskForBaseURL(context).execute();
							if (appSession.getBaseUrl() != null)
								if (!list.get(position).getSendAllreday()
										.equals("1"))
									new TaskForAddrequestWithoutDialog()
											.execute(position);
						} else {
							dialogOK(
									context,
									context.getResources().getString(
											R.string.network_error), false);
						}
					}
				}

			} catch (Exception e) {

				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
						.show();

			}

		}
	}

	/**
	 * Sends the add request off the UI thread with the current user's id, FriendsBio.ViewUserId,
	 * the row's main id, the current bio id and FriendsBio.ViewUserMutipleBioid. The result array
	 * holds a status in res[0] and a message in res[1], and the message is shown whether or not
	 * the status is "1".
	 */
	private class TaskForAddrequest extends
			AsyncTask<Integer, Void, Void> {
		ProgressDialog pd;
		ShareDTO dto = null;
		/**
		 * Replaced by the UserDAO result. A null result leads to the server_error dialog.
		 */
		String[] res = new String[2];
		int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Stored in a field so that onPostExecute updates the row that was requested.
			position = params[0];
			dto = getItem(position);
			res = new UserDAO(context).addrequest(appSession.getUserId(),
					FriendsBio.ViewUserId, dto.getMainId(),
					appSession.getCurrentBioId(),
					FriendsBio.ViewUserMutipleBioid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (res != null) {
					// On "1" the row's flag is set and notifyDataSetChanged redraws it with
					// add_btn_right and the reduced click handler, so the request cannot be
					// triggered again from that row.
					if (res[0].equals("1")) {
						dialogOK(context, res[1], false);
						list.get(position).setSendAllreday("1");
						notifyDataSetChanged();
					} else
						dialogOK(context, res[1], false);
				} else {
					dialogOK(context, context.getResources().getString(
							R.string.server_error), false);
				}

			} catch (Exception e) {

			}
		}

	}
	/**
	 * Does the same as TaskForAddrequest but with no progress dialog and no message on success.
	 * Only a non-"1" status or a null result shows a dialog.
	 */
	private class TaskForAddrequestWithoutDialog extends
	AsyncTask<Integer, Void, Void> {
ShareDTO dto = null;
String[] res = new String[2];
int position = 0;

@Override
protected Void doInBackground(Integer... params) {
	position = params[0];
	dto = getItem(position);
	res = new UserDAO(context).addrequest(appSession.getUserId(),
			FriendsBio.ViewUserId, dto.getMainId(),
			appSession.getCurrentBioId(),
			FriendsBio.ViewUserMutipleBioid);
	return null;
}

@Override
protected void onPostExecute(Void result) {
	super.onPostExecute(result);
	try {
		if (res != null) {
			if (res[0].equals("1")) {
				// Marks the row sent so that further WebView page loads skip the request.
				list.get(position).setSendAllreday("1");
				notifyDataSetChanged();
			} else
				dialogOK(context, res[1], false);
		} else {
			dialogOK(context, context.getResources().getString(
					R.string.server_error), false);
		}

	} catch (Exception e) {

	}
}

}
	/**
	 * Builds a contact batch: a raw contact with null account type and name, a display name, and
	 * mobile and home phone rows, each back-referencing the raw-contact insert. The batch is
	 * applied by ImageDownloader when a profile image URL exists, and here otherwise. A successful
	 * apply is followed by the add request.
	 */
	private void AddContactWithPhone(final int position, String name,
			String mobile, String homePhone) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The batch is empty at this point, so this is 0: the index of the raw-contact insert used
		// in back references, not a database id. Example: indices 0 raw contact, 1 name, 2 mobile,
		// 3 home, and 4 the photo if one is added.
		int rawContactID = ops.size();
		ops.add(ContentProviderOperation.newInsert(
				ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						name).build());

		// Bellow add the mobile number
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						mobile)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				.build());
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						homePhone)
				.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
				.build());
		// Bellow add profile picture

		if (FriendsBio.listDTO.getProfileImage() != null
				&& !FriendsBio.listDTO.getProfileImage().equals("")) {
			// applyBatch is deferred to ImageDownloader.onPostExecute so the photo insert can join
			// the batch first.
			new ImageDownloader(ops, rawContactID, position)
					.execute(FriendsBio.listDTO.getProfileImage());
		} else {
			// Without an image URL the batch is applied right away, and the add request follows
			// only if it succeeds.
			try {
				context.getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, ops);

				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.Mobile_Contact_is_added_successfully),
						Toast.LENGTH_SHORT).show();
				if (connectionDetector.isConnectingToInternet()) {
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals(""))
						new TaskForBaseURL(context).execute();
					if (appSession.getBaseUrl() != null)
						new TaskForAddrequest()
								.execute(position);
				} else {
					dialogOK(context, context.getResources().getString(
							R.string.network_error), false);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same shape as AddContactWithPhone, with home and work email rows in place of phone rows and
	 * the email success message.
	 */
	private void AddContactWithEmail(final int position, String name,
			String HomeEmail, String WorkEmail) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Index 0, the raw-contact insert that the name and email rows reference.
		int rawContactID = ops.size();
		// Adding insert operation to operations list
		// to insert a new raw contact in the table ContactsContract.RawContacts
		ops.add(ContentProviderOperation.newInsert(
				ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		// Adding insert operation to operations list
		// to insert display name in the table ContactsContract.Data
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						name).build());

		// Adding insert operation to operations list
		// to insert Home Email in the table ContactsContract.Data
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Email.DATA,
						HomeEmail)
				.withValue(
						ContactsContract.CommonDataKinds.Email.TYPE,
						ContactsContract.CommonDataKinds.Email.TYPE_HOME)
				.build());

		// Adding insert operation to operations list
		// to insert Work Email in the table ContactsContract.Data
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Email.DATA,
						WorkEmail)
				.withValue(
						ContactsContract.CommonDataKinds.Email.TYPE,
						ContactsContract.CommonDataKinds.Email.TYPE_WORK)
				.build());

		// Bellow add profile picture
		if (FriendsBio.listDTO.getProfileImage() != null
				&& !FriendsBio.listDTO.getProfileImage().equals("")) {
			// The downloader adds the photo and then applies this batch, choosing the email toast
			// from the row's title.
			new ImageDownloader(ops, rawContactID, position)
					.execute(FriendsBio.listDTO.getProfileImage());
		} else {
			// Applies the batch here when no profile image URL is set.
			try {
				context.getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, ops);
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.Email_Contact_is_added_successfully),
						Toast.LENGTH_SHORT).show();
				if (connectionDetector.isConnectingToInternet()) {
					if (appSession.getBaseUrl() == null
							|| appSession.getBaseUrl().equals(""))
						new TaskForBaseURL(context).execute();
					if (appSession.getBaseUrl() != null)
						new TaskForAddrequest()
								.execute(position);
				} else {
					dialogOK(context, context.getResources().getString(
							R.string.network_error), false);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Receives the result of mApp.authorize(). On success it follows the row at the static pos if
	 * the connection check passes, and on failure it shows the error text in a dialog.
	 */
	InstagramApp.OAuthAuthenticationListener listener = new InstagramApp.OAuthAuthenticationListener() {
		@Override
		public void onSuccess() {
			if (connectionDetector.isConnectingToInternet()) {
				FollowInstagram();
			} else {
				dialogOK(context, context.getResources().getString(
						R.string.network_error), false);
			}
			// Logs the authorized Instagram user's name and id.
			Log.v("", "Instagram " + mApp.getUserName() + " ID" + mApp.getId());

		}

		@Override
		public void onFail(String error) {
			dialogOK(context, error, false);
		}
	};
}
