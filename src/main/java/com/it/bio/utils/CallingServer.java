/*
 * Sends blocking HTTP POST requests with Apache HttpClient and hands back the response body as a
 * string, or null when the request fails. Three methods post form data: two go to the stored base
 * URL plus a method name, and one goes to a full URL the caller supplies. A fourth posts a
 * multipart entity. Each call makes a fresh client and request and overwrites the serviceUrl and
 * json fields, which only ever hold the latest call's values. The HTTP status code is never
 * checked, so an error page's body is returned like any other.
 */
package com.it.bio.utils;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * This class used for Calling to servlet and sent parameters by post method
 * etc.
 * 
 */
public class CallingServer {

	private DefaultHttpClient httpClient;
	private HttpPost httpPost;
	private String json = null;
	private String serviceUrl = null;
	Context context;
	AppSession appSession;

	public CallingServer(Context context) {
		this.context = context;
		this.appSession = new AppSession(context);

	}

	/*
	 * by using this method we set the parameters into url and connect to the
	 * server. Returns null on failure.
	 */

	public String connect(String methodName, ArrayList<NameValuePair> nameValuePairs) {
		// Plain concatenation: a base URL "B/" and method "login" give "B/login", so the slash
		// must come from one side. A base URL that was never set makes the prefix the text null.
		serviceUrl = appSession.getBaseUrl() + methodName;
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			// Pairs are form-encoded as UTF-8; an empty list sends an empty body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// With no charset argument, EntityUtils takes the charset from the response
			// Content-Type and falls back to ISO-8859-1.
			json = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Error e) {
			e.printStackTrace();
			return null;
		}

		return json;
	}

	/*
	 * by using this method we connect to the server without parameters.
	 * Returns null on failure.
	 */

	public String connect(String methodName) {
		serviceUrl = appSession.getBaseUrl() + methodName;
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			// No entity is set, so this posts an empty body.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			json = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Error e) {
			e.printStackTrace();
			return null;
		}

		return json;
	}

	/*
	 * by using this method we set the parameters and connect to the given
	 * full url. Returns null on failure.
	 */

	public String connectURL(String url, ArrayList<NameValuePair> nameValuePairs) {
		// Uses the url exactly as given and ignores the stored base URL.
		serviceUrl = url;
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			json = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Error e) {
			e.printStackTrace();
			return null;
		}

		return json;
	}

	public String doPostAndExecute(String method, MultipartEntity entity) {

		try {
			serviceUrl = appSession.getBaseUrl() + method;

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(serviceUrl);

			httppost.setEntity(entity);
			org.apache.http.HttpResponse response = httpclient.execute(httppost);
			// The body is decoded as UTF-8 when the response names no charset, unlike the connect
			// methods.
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			json = "Can't connect to server.";
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			json = "Can't connect to server.";
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			json = "Can't connect to server.";
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			json = "Can't connect to server.";
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			json = "Can't connect to server.";
			e.printStackTrace();
			return null;
		}

		return json;
	}

}
