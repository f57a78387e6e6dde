/*
 * Runs Instagram's authorization-code sign-in. authorize() shows the authorize page in a
 * title-less dialog whose WebView watches for the callback URL. A code in that redirect starts
 * TaskForAccessToken, which posts the code and client credentials to the token endpoint and stores
 * the token, id and user name in InstagramSession. The listener then receives onSuccess or onFail.
 * setListener must be called before authorize(), because every outcome calls the listener
 * directly. The remaining getters read back what the session stored.
 */
package com.it.bio.instagram;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.it.bio.utils.CallingServer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Signs in to Instagram: its sign-in page in a dialog, then the code from the redirect to the
 * callback URL traded for an access token, which InstagramSession keeps.
 */
public class InstagramApp {

	private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
	private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";

	public interface OAuthAuthenticationListener {
		void onSuccess();

		void onFail(String error);
	}

	private final Context context;
	private final InstagramSession session;
	/**
	 * callbackUrl is both the redirect_uri sent to Instagram and the prefix that marks the
	 * redirect, so the two uses must match.
	 */
	private final String clientId, clientSecret, callbackUrl;
	private OAuthAuthenticationListener listener;

	public InstagramApp(Context context, String clientId, String clientSecret, String callbackUrl) {
		this.context = context;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.callbackUrl = callbackUrl;
		session = new InstagramSession(context);
	}

	public void setListener(OAuthAuthenticationListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL not starting with the callback loads normally in the WebView. The
				// callback itself is never loaded: returning true tells the WebView the app
				// handled it.
				if (!url.startsWith(callbackUrl)) {
					return false;
				}
				dialog.dismiss();
				Uri uri = Uri.parse(url);
				String code = uri.getQueryParameter("code");
				// The redirect carries either a code or, when sign-in is refused, an
				// error_description. A missing description reaches onFail as null.
				if (code != null) {
					new TaskForAccessToken().execute(code);
				} else {
					listener.onFail(uri.getQueryParameter("error_description"));
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// A page-load error ends the flow: the dialog closes and the error's description
				// goes to onFail.
				dialog.dismiss();
				listener.onFail(description);
			}
		});
		webView.loadUrl(AUTH_URL + "?client_id=" + clientId + "&redirect_uri=" + callbackUrl
				+ "&response_type=code");
		dialog.setContentView(webView);
		dialog.show();
	}

	/**
	 * Signed in means a stored token exists; resetAccessToken clears it together with the id and
	 * user name.
	 */
	public boolean hasAccessToken() {
		return session.getAccessToken() != null;
	}

	public void resetAccessToken() {
		session.resetAccessToken();
	}

	public String getId() {
		return session.getId();
	}

	public String getUserName() {
		return session.getUsername();
	}

	/** Trades the code for a token; returns null on success, else the reason it failed. */
	private class TaskForAccessToken extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("client_id", clientId));
			pairs.add(new BasicNameValuePair("client_secret", clientSecret));
			pairs.add(new BasicNameValuePair("grant_type", "authorization_code"));
			pairs.add(new BasicNameValuePair("redirect_uri", callbackUrl));
			pairs.add(new BasicNameValuePair("code", params[0]));
			// Whatever connectURL returns is parsed as JSON. A null or non-JSON body, or a missing
			// user, access_token, id or username, throws and ends in the catch with the fixed
			// message.
			String json = new CallingServer(context).connectURL(TOKEN_URL, pairs);
			try {
				JSONObject object = new JSONObject(json);
				JSONObject user = object.getJSONObject("user");
				session.storeAccessToken(object.getString("access_token"), user.getString("id"),
						user.getString("username"));
				return null;
			} catch (Exception e) {
				return "Instagram sign-in failed";
			}
		}

		@Override
		protected void onPostExecute(String error) {
			// onPostExecute runs on the main thread, so listener callbacks may touch the UI.
			if (error == null) {
				listener.onSuccess();
			} else {
				listener.onFail(error);
			}
		}
	}
}
