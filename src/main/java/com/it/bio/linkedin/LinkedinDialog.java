/*
 * Runs the browser half of LinkedIn's OAuth 1 flow. onCreate builds a WebView, creates the OAuth
 * service and client factory in public static fields, then fetches a request token in the
 * background. If that works, the WebView loads the token's authorization URL. When the page
 * redirects to the callback, the dialog closes and every registered listener receives the
 * oauth_verifier. Listeners must be added before that redirect happens.
 */
package com.it.bio.linkedin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

import java.util.ArrayList;
import java.util.List;

/**
 * LinkedIn's authorization page in a dialog. When the page redirects to the callback, the
 * verifier goes to each OnVerifyListener; the request token stays in liToken for the trade.
 */
public class LinkedinDialog extends Dialog {

	/**
	 * These statics are replaced each time a dialog is created, so they always hold the values
	 * from the latest one.
	 */
	public static LinkedInApiClientFactory factory;
	public static LinkedInOAuthService oAuthService;
	public static LinkedInRequestToken liToken;

	/**
	 * The caller shows this progress dialog; it is closed here when a page finishes loading or
	 * when the token request fails.
	 */
	private final ProgressDialog progressDialog;
	/**
	 * Listeners are called in the order they were added; adding the same listener twice calls it
	 * twice.
	 */
	private final List<OnVerifyListener> listeners = new ArrayList<OnVerifyListener>();

	public interface OnVerifyListener {
		void onVerify(String verifier);
	}

	public LinkedinDialog(Context context, ProgressDialog progressDialog) {
		super(context);
		this.progressDialog = progressDialog;
	}

	public void setVerifierListener(OnVerifyListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WebView webView = new WebView(getContext());
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(Config.OAUTH_CALLBACK_URL)) {
					return false;
				}
				dismiss();
				// The verifier is null if the redirect lacks oauth_verifier, and listeners receive
				// that null.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				for (OnVerifyListener listener : listeners) {
					listener.onVerify(verifier);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This runs after every page finishes loading, not only the first one, so the
				// progress dialog is dismissed each time.
				progressDialog.dismiss();
			}
		});
		oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(
				Config.LINKEDIN_CONSUMER_KEY, Config.LINKEDIN_CONSUMER_SECRET);
		factory = LinkedInApiClientFactory.newInstance(Config.LINKEDIN_CONSUMER_KEY,
				Config.LINKEDIN_CONSUMER_SECRET);
		new AsyncTask<Void, Void, LinkedInRequestToken>() {
			@Override
			protected LinkedInRequestToken doInBackground(Void... params) {
				try {
					// This network call runs off the main thread. Any failure is printed and
					// turned into null, so onPostExecute can close both dialogs.
					return oAuthService.getOAuthRequestToken(Config.OAUTH_CALLBACK_URL);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(LinkedInRequestToken token) {
				// liToken is assigned even when null, so a failed attempt also clears a token left
				// from an earlier one.
				liToken = token;
				if (token != null) {
					webView.loadUrl(token.getAuthorizationUrl());
				} else {
					// LinkedIn could not be reached: both dialogs close and nothing is stored.
					progressDialog.dismiss();
					dismiss();
				}
			}
		}.execute();
	}
}
