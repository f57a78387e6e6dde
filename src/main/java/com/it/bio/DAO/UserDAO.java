/*
 * Client for the app's account and sharing web service. Each public call builds a form-encoded
 * POST to an endpoint under the base URL held by AppSession, stores the raw reply text in the
 * shared json field, and passes it to a matching parse method. That method turns the JSON into a
 * DTO or a small String array. Request failures are caught and replaced by a fixed error string
 * that is not a JSON object, so callers get null or a partly filled result instead of an
 * exception. Several parsers also write to AppSession, and later requests such as serviceStatus
 * read those values back. Calls on one instance overwrite the same fields, so they must run one at
 * a time.
 */
package com.it.bio.DAO;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.it.bio.DTO.BioIdDTO;
import com.it.bio.DTO.NotificationDTO;
import com.it.bio.DTO.NotificationListDTO;
import com.it.bio.DTO.SearchDTO;
import com.it.bio.DTO.SearchListDTO;
import com.it.bio.DTO.ServiceDTO;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.DTO.ShareListDTO;
import com.it.bio.DTO.UserDTO;
import com.it.bio.R;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.CallingServer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Extends CallingServer for its doPostAndExecute helper, which only the multipart image upload
 * uses; every other call here drives its own DefaultHttpClient and HttpPost.
 */
public class UserDAO extends CallingServer {
	/**
	 * Raw text of the most recent reply, or the fallback error string. Each request overwrites it
	 * and its parser reads it, so it only describes the call that last set it.
	 */
	private String json = null;
	/**
	 * Full endpoint address of the current request: the AppSession base URL, then
	 * index.php/webservices/, then the endpoint name, such as userLogin.
	 */
	private String serviceUrl = null;
	/**
	 * Relative endpoint path handed to doPostAndExecute; changeProfileImage is the only method
	 * that sets it.
	 */
	private String method = "";
	/**
	 * Session store that the request builders read (base URL, current bio id) and that the parsers
	 * update (user record, bio ids, notification values).
	 */
	AppSession appSession;
	/**
	 * Used for the add_new_bioid string resource in the bio id lists and for the package version
	 * in getAppVersion.
	 */
	Context context;

	/**
	 * A new client and POST are created for every request and kept here until the next request
	 * replaces them.
	 */
	private DefaultHttpClient httpClient;
	private HttpPost httpPost;

	/**
	 * Builds its own AppSession from the same Context, so the request builders and parsers of one
	 * DAO share one session object.
	 */
	public UserDAO(Context context) {
		super(context);
		this.context = context;
		appSession = new AppSession(context);

	}

	/**
	 * Uploads a profile image as multipart form data through the parent's doPostAndExecute, then
	 * reduces the reply to parseSuccess's success and message pair.
	 */
	public String[] changeProfileImage(String UserId, String uploadfile) {
		Log.v("UserId", "UserId " + UserId);
		Log.v("uploadfile", "uploadfile " + uploadfile);
		method = "index.php/webservices/changeprofileimage";
		try {

			// BROWSER_COMPATIBLE mode writes the multipart headers in the simpler form that
			// browsers send.
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// UserId is sent on every upload, even when no file accompanies it.
			reqEntity.addPart("UserId", new StringBody(UserId));

			// An empty path sends only UserId. A non-empty path adds the file part and
			// request_type INSERT, so those two fields always travel together.
			if (!uploadfile.equals("")) {
				reqEntity.addPart("uploadfile", new FileBody(new File(
						uploadfile)));
				reqEntity.addPart("request_type", new StringBody("INSERT"));

			}

			// The path is relative; doPostAndExecute, inherited from CallingServer, supplies the
			// host and runs the request.
			json = doPostAndExecute(method, reqEntity);
			Log.i(" PRINT JSON LINE: Registration", json);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Returns [success, msg] as built by parseSuccess, including its null and partly filled
		// cases.
		return parseSuccess(json);

	}

	/**
	 * Posts the credentials and device details to userLogin. parseUserRegistration then reads the
	 * reply and, when success is "1", stores the user record and bio id list in AppSession.
	 */
	public UserDTO userLogin(String UserEmail, String UserPassword,
			String UserDeviceType, String UserDeviceId,
			String UserNotificationId, String UserAppVersion) {

		// Endpoint address is rebuilt on every call from the current base URL, so a base URL
		// changed in AppSession takes effect on the next request.
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/" + "userLogin";

		Log.v("", "serviceUrl " + serviceUrl);

		// Parameters are sent in insertion order as a UTF-8 application/x-www-form-urlencoded
		// body.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserEmail", UserEmail));
		nameValuePairs.add(new BasicNameValuePair("UserPassword", UserPassword));
		nameValuePairs
				.add(new BasicNameValuePair("UserDeviceType", UserDeviceType));
		nameValuePairs.add(new BasicNameValuePair("UserDeviceId", UserDeviceId));
		nameValuePairs.add(new BasicNameValuePair("UserNotificationId",
				UserNotificationId));
		nameValuePairs.add(new BasicNameValuePair("UserAppVersion",
				UserAppVersion));
		
		try {
			// A fresh DefaultHttpClient has its own empty cookie store and connection manager, so
			// no session state carries over from earlier requests.
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			// The form body carries the password, so only the URL is logged
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl);

			// Blocking network call. On Android versions that enforce strict network rules it
			// throws NetworkOnMainThreadException if run on the main thread, so callers must
			// invoke it from a background thread.
			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			// Reads the whole body as text in the charset the response declares; EntityUtils falls
			// back to ISO-8859-1 when none is given.
			json = EntityUtils.toString(entity);
			if (json != null) {
				// The answer carries the user's account, so only its length is logged
				Log.i(" PRINT JSON LINE setting: ", json.length() + " characters");

			}
		} catch (UnsupportedEncodingException e) {
			// Substitute reply used when the request cannot be built or sent. It is not a JSON
			// object, so the parser never reaches its success path for it.
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			// Errors are logged and swallowed as well, so this method does not throw for request
			// failures and always goes on to the parse below.
			e.printStackTrace();

		}

		// from = 1 tells the parser to cache the MultipleBioId array in AppSession as well as
		// returning it.
		return parseUserRegistration(json, 1);
	}

	/**
	 * Same request and parse path as userLogin, with the profile names added. A successful
	 * registration therefore stores the returned user record in AppSession exactly as a login
	 * does.
	 */
	public UserDTO userRegistration(String UserName, String UserFirstName,
			String UserLastName, String UserEmail, String UserPassword,
			String UserDeviceType, String UserDeviceId,
			String UserNotificationId, String UserAppVersion) {
		// Targets the userRegistration endpoint under the session's base URL.
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "userRegistration";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// UserName and the first and last names come first, followed by the same credential and
		// device fields that userLogin sends.
		nameValuePairs.add(new BasicNameValuePair("UserName", UserName));
		nameValuePairs
				.add(new BasicNameValuePair("UserFirstName", UserFirstName));
		nameValuePairs.add(new BasicNameValuePair("UserLastName", UserLastName));
		nameValuePairs.add(new BasicNameValuePair("UserEmail", UserEmail));
		nameValuePairs.add(new BasicNameValuePair("UserPassword", UserPassword));
		nameValuePairs
				.add(new BasicNameValuePair("UserDeviceType", UserDeviceType));
		nameValuePairs.add(new BasicNameValuePair("UserDeviceId", UserDeviceId));
		nameValuePairs.add(new BasicNameValuePair("UserNotificationId",
				UserNotificationId));
		nameValuePairs.add(new BasicNameValuePair("UserAppVersion",
				UserAppVersion));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			// The form body carries the password, so only the URL is logged
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				// The answer carries the user's account, so only its length is logged
				Log.i(" PRINT JSON LINE setting: ", json.length() + " characters");

			}
		} catch (UnsupportedEncodingException e) {
			// Same non-JSON fallback as in userLogin; the parse below then returns null or a DTO
			// without userInfo fields.
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		// from = 1 again, so a successful registration also replaces the cached bio id list.
		return parseUserRegistration(json, 1);
	}

	/**
	 * Turns a login or registration reply into a UserDTO. It reads top-level success and msg when
	 * present, and the userInfo fields and MultipleBioId list only when success is "1". Returns
	 * null when the text is not a JSON object. A parse exception is logged, and the DTO is
	 * returned with whatever fields were set before it.
	 */
	public UserDTO parseUserRegistration(String json, int from) {
		UserDTO userDTO = new UserDTO();
		try {
			// Reads only the first value to tell an object from an array, a bare string or the
			// fallback text before building a JSONObject.
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				// Parses the text again as an object; the tokenizer result above only serves the
				// type check.
				JSONObject jObjectMain = new JSONObject(json);
				if (jObjectMain.has("success")) {
					userDTO.setSuccess(jObjectMain.getString("success"));
				}
				if (jObjectMain.has("msg")) {
					userDTO.setMsg(jObjectMain.getString("msg"));
				}
				// The redirect value is stored in the session whatever the success value is.
				if (jObjectMain.has("redirect")) {
					appSession.setRedirect(jObjectMain.getString("redirect"));
				}
                // Everything below needs success "1"; any other value leaves the DTO with at most
                // success and msg set.
                if(userDTO.getSuccess().equals("1")){
                	// Keeps the entire raw reply in the session, not just the userInfo part.
                	appSession.setUserData(json);
                	// A success reply without userInfo returns the DTO with only success and msg
                	// set and no bio id list.
                	if (jObjectMain.has("userInfo")) {
                		JSONObject jObject2 = jObjectMain.getJSONObject("userInfo");
					
                		// Each userInfo field is optional and is copied as a string; absent keys
                		// leave the DTO's own default in place.
                		if (jObject2.has("UserId")) {
                			userDTO.setUserId(jObject2.getString("UserId"));
                		}
                		if (jObject2.has("UserEmail")) {
                			userDTO.setUserEmail(jObject2.getString("UserEmail"));
                		}
                		if (jObject2.has("UserLastName")) {
                			userDTO.setUserLastName(jObject2
                					.getString("UserLastName"));
                		}
                		if (jObject2.has("UserStatus")) {
                			userDTO.setUserStatus(jObject2
                					.getString("UserStatus"));
                		}
                		if (jObject2.has("UserFirstName")) {
                			userDTO.setUserFirstName(jObject2
                					.getString("UserFirstName"));
                		}
                		// The password field is copied exactly as the server returns it.
                		if (jObject2.has("UserPassword")) {
                			userDTO.setUserPassword(jObject2
                					.getString("UserPassword"));
                		}
                		if (jObject2.has("UserName")) {
                			userDTO.setUserName(jObject2.getString("UserName"));
                		}
                		// The notification flag goes to AppSession, not into the returned DTO.
                		if (jObject2.has("UserNotificationStatus")) {
                			appSession.setNotification(jObject2
                					.getString("UserNotificationStatus"));
                		}
                		// Without MultipleBioId the DTO carries no bio id list at all, not even
                		// the add_new_bioid entry.
                		if (jObject2.has("MultipleBioId")) {
                			JSONArray bioArray = jObject2
                					.getJSONArray("MultipleBioId");
                			// Only from = 1 caches the array as JSON text; both callers in this
                			// class pass 1. parseBioIDs can rebuild a list from that text.
                			if (from == 1)
                				appSession.setBioIdList(bioArray.toString());
                			List<BioIdDTO> bioIdDTOs = new ArrayList<BioIdDTO>();
                			// Server order is kept. Each entry's three fields are optional, and
                			// getJSONObject throws if an element is not an object, which ends
                			// parsing in the catch below.
                			for (int i = 0; i < bioArray.length(); i++) {
                				BioIdDTO bioIdDTO = new BioIdDTO();
                				JSONObject bioObject = bioArray.getJSONObject(i);
                				if (bioObject.has("MutipleBioid")) {
                					bioIdDTO.setMutipleBioid(bioObject
                							.getString("MutipleBioid"));
                				}
                				if (bioObject.has("BioName")) {
                					bioIdDTO.setBioName(bioObject
                							.getString("BioName"));
                				}
                				if (bioObject.has("FirstActive")) {
                					bioIdDTO.setFirstActive(bioObject
                							.getString("FirstActive"));
                				}
                				bioIdDTOs.add(bioIdDTO);
                			}
                			// Last entry stands for the "add new bio id" option
                			BioIdDTO bioIdDTO = new BioIdDTO();
                			// Both the id and the name of the extra entry are the add_new_bioid
                			// resource string, and FirstActive is "0". For example, two bio ids
                			// from the server give a three-entry list with this entry last.
                			bioIdDTO.setMutipleBioid(context.getResources()
                					.getString(R.string.add_new_bioid));
                			bioIdDTO.setBioName(context.getResources()
                					.getString(R.string.add_new_bioid));
                			bioIdDTO.setFirstActive("0");
                			bioIdDTOs.add(bioIdDTO);
                			userDTO.setBioIdDTOs(bioIdDTOs);
                		}
                	}
                }
			} else {
				// A top-level array, string or fallback text yields null rather than an empty DTO.
				userDTO = null;
			}
		} catch (Exception e) {
			// Any JSON error, such as getString on a key that is not a string or a malformed body,
			// stops parsing here and keeps the fields already set.
			e.printStackTrace();
		}

		return userDTO;
	}

	/**
	 * Rebuilds the bio id list from a top-level JSON array, such as the text cached by
	 * parseUserRegistration. It also records the active entry in AppSession and appends the
	 * add_new_bioid entry.
	 */
	public List<BioIdDTO> parseBioIDs(String json) {
		List<BioIdDTO> bioIdDTOs = new ArrayList<BioIdDTO>();
		try {
			Object jObject = new JSONTokener(json).nextValue();

			// Only a top-level array is accepted; an object or any other value returns null.
			if (jObject instanceof JSONArray) {
				JSONArray bioArray = new JSONArray(json);
				for (int i = 0; i < bioArray.length(); i++) {
					BioIdDTO bioIdDTO = new BioIdDTO();
					JSONObject bioObject = bioArray.getJSONObject(i);
					// Field names match those in the MultipleBioId entries of the login reply, so
					// the cached array parses here unchanged.
					if (bioObject.has("MutipleBioid")) {
						bioIdDTO.setMutipleBioid(bioObject
								.getString("MutipleBioid"));
					}
					if (bioObject.has("BioName")) {
						bioIdDTO.setBioName(bioObject.getString("BioName"));
					}
					if (bioObject.has("FirstActive")) {
						bioIdDTO.setFirstActive(bioObject
								.getString("FirstActive"));
					}
					// Each entry with FirstActive "1" overwrites the session's current bio id and
					// name. If several are marked, the last one in the array wins.
					if (bioIdDTO.getFirstActive().equals("1")) {
						appSession.setCurrentBioId(bioIdDTO.getMutipleBioid());
						appSession.setCurrentBioName(bioIdDTO.getBioName());
					}

					bioIdDTOs.add(bioIdDTO);
				}
				// Appended after the server entries with the same values as in
				// parseUserRegistration. For example, an empty array yields a one-entry list
				// holding only this entry.
				BioIdDTO bioIdDTO = new BioIdDTO();
				bioIdDTO.setMutipleBioid(context.getResources().getString(
						R.string.add_new_bioid));
				bioIdDTO.setBioName(context.getResources().getString(
						R.string.add_new_bioid));
				bioIdDTO.setFirstActive("0");
				bioIdDTOs.add(bioIdDTO);
			} else {
				bioIdDTOs = null;
			}
		} catch (Exception e) {
			// A failure partway through returns the entries collected so far, without the trailing
			// add_new_bioid entry.
			e.printStackTrace();
		}

		return bioIdDTOs;
	}

	/**
	 * Posts UserId and Phone to the addPhone endpoint and returns parseSuccess's [success, msg].
	 */
	public String[] addPhone(String UserId, String Phone) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/" + "addPhone";
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("Phone", Phone));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			// UrlEncodedFormEntity is repeatable, so reading it here for the log leaves the body
			// intact for execute below.
			HttpEntity requestEntity = httpPost.getEntity();

			// Renders the encoded body, for example UserId=7&Phone=555, only so it can be logged.
			String makeURL = EntityUtils.toString(requestEntity);
			// The body is joined to the URL with & only in the log line; the request itself stays
			// a POST with a form body.
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		// The fallback string set in the catches reaches parseSuccess as well, which never reports
		// success for it.
		return parseSuccess(json);

	}

	/**
	 * Posts the current and the replacement bio id to updatebioid together with the installed app
	 * version, and returns parseSuccess's [success, msg].
	 */
	public String[] updateBioId(String UserId, String CurrentMutipleBioid,
			String ChangeMutipleBioid) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/" + "updatebioid";
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs
				.add(new BasicNameValuePair("ChangeMutipleBioid", ChangeMutipleBioid));
		nameValuePairs.add(new BasicNameValuePair("CurrentMutipleBioid",
				CurrentMutipleBioid));
		// getAppVersion returns null if the package lookup fails, and that value is added to the
		// form as it is.
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts UserId and Email to addEmail and returns parseSuccess's [success, msg].
	 */
	public String[] addEmail(String UserId, String Email) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/" + "addEmail";

		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("Email", Email));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);
			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			// Logs the reply without the null check that most other calls here make.
			Log.i(" PRINT JSON LINE setting: ", json);
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts a single field to forgetPassword and returns parseSuccess's [success, msg].
	 */
	public String[] forgetPassword(String email) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "forgetPassword";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// The key is the lower-case email, unlike the UserEmail used by login and registration.
		nameValuePairs.add(new BasicNameValuePair("email", email));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts the old and new password to changePassword and returns parseSuccess's [success, msg].
	 */
	public String[] changePassword(String UserId, String oldPassword,
			String newPassword) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "changePassword";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("oldPassword", oldPassword));
		nameValuePairs.add(new BasicNameValuePair("newPassword", newPassword));
		// This endpoint takes the id under lower-case userId, unlike the UserId most endpoints
		// here use.
		nameValuePairs.add(new BasicNameValuePair("userId", UserId));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			// The form body carries the passwords, so only the URL is logged
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Links a Twitter account by posting its id, display name and image to addTwitter; returns
	 * parseSuccess's [success, msg].
	 */
	public String[] addTwitter(String UserId, String TwitterId, String Name, String Image) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"+ "addTwitter";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		
		// Name, Image and the network id are sent as given; this method does not check them.
		nameValuePairs.add(new BasicNameValuePair("TwitterId", TwitterId));
		nameValuePairs.add(new BasicNameValuePair("Image", Image));
		nameValuePairs.add(new BasicNameValuePair("Name", Name));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Same request shape as addTwitter, sending InstagramId to the addInstagram endpoint.
	 */
	public String[] addInstagram(String UserId, String InstagramId,
			String Name, String Image) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "addInstagram";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		
		nameValuePairs.add(new BasicNameValuePair("InstagramId", InstagramId));
		nameValuePairs.add(new BasicNameValuePair("Image", Image));
		nameValuePairs.add(new BasicNameValuePair("Name", Name));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Same request shape as addTwitter, sending FacebookId to the addFacebook endpoint.
	 */
	public String[] addFacebook(String UserId, String FacebookId, String Name,
			String Image) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "addFacebook";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("FacebookId", FacebookId));
		nameValuePairs.add(new BasicNameValuePair("Image", Image));
		nameValuePairs.add(new BasicNameValuePair("Name", Name));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts LinkedIn profile details to the addLinkedInNew endpoint. It sends more fields than the
	 * other social calls: first name, last name and email as well as the id, name and image.
	 */
	public String[] addLinkedIn(String UserId, String LinkedinId, String Name,
			String Image, String FirstName, String LastName, String Email) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "addLinkedInNew";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("LinkedinId", LinkedinId));
		nameValuePairs.add(new BasicNameValuePair("Image", Image));
		nameValuePairs.add(new BasicNameValuePair("Name", Name));
		nameValuePairs.add(new BasicNameValuePair("FirstName", FirstName));
		nameValuePairs.add(new BasicNameValuePair("LastName", LastName));
		nameValuePairs.add(new BasicNameValuePair("Email", Email));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts UserId to myservice and parses the reply with parseMyservice.
	 */
	public ServiceDTO myservice(String UserId) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "myservice";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		// A failed request gives parseMyservice the fallback text, so the result is null or an
		// empty ServiceDTO rather than service data.
		return parseMyservice(json);

	}

	/**
	 * Copies the top-level success, totalService and per-service values of a myservice reply into
	 * a ServiceDTO. Each key is optional, and the result is null when the text is not a JSON
	 * object.
	 */
	public ServiceDTO parseMyservice(String json) {
		ServiceDTO serviceDTO = new ServiceDTO();
		try {
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				JSONObject jObjectMain = new JSONObject(json);
				// Unlike the list parsers, this one reads every key whatever success holds, so a
				// failure reply may still fill fields.
				if (jObjectMain.has("success")) {
					serviceDTO.setSuccess(jObjectMain.getString("success"));
				}
				if (jObjectMain.has("totalService")) {
					serviceDTO.setTotalService(jObjectMain
							.getString("totalService"));
				}
				if (jObjectMain.has("email")) {
					serviceDTO.setEmail(jObjectMain.getString("email"));
				}
				if (jObjectMain.has("phonenumber")) {
					serviceDTO.setPhonenumber(jObjectMain
							.getString("phonenumber"));
				}
				// The key is read exactly as spelled, instragram, and stored through the matching
				// setter.
				if (jObjectMain.has("instragram")) {
					serviceDTO.setInstragram(jObjectMain
							.getString("instragram"));
				}
				if (jObjectMain.has("twitter")) {
					serviceDTO.setTwitter(jObjectMain.getString("twitter"));
				}
				if (jObjectMain.has("googleplus")) {
					serviceDTO.setGoogleplus(jObjectMain
							.getString("googleplus"));
				}
				if (jObjectMain.has("facebook")) {
					serviceDTO.setFacebook(jObjectMain.getString("facebook"));
				}
			} else {
				serviceDTO = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return serviceDTO;

	}

	/**
	 * Same request shape as the other social link calls, sending GoogleId to addGoogleplus with an
	 * extra Circle field.
	 */
	public String[] addGoogleplus(String UserId, String GoogleId, String Name,
			String Image, String Circle) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "addGoogleplus";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("GoogleId", GoogleId));
		nameValuePairs.add(new BasicNameValuePair("Image", Image));
		nameValuePairs.add(new BasicNameValuePair("Name", Name));
		nameValuePairs.add(new BasicNameValuePair("Circle", Circle));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts a new notification status to changeNotificationStatus, keyed by lower-case userId, and
	 * returns parseSuccess's [success, msg].
	 */
	public String[] changeNotificationStatus(String UserId, String status) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "changeNotificationStatus";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("userId", UserId));
		nameValuePairs.add(new BasicNameValuePair("status", status));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Reply parser shared by the simple endpoints. result[0] is success and result[1] is msg, each
	 * null when its key is absent. For example, {"success":"1","msg":"Saved"} gives ["1",
	 * "Saved"]. A non-object value gives null, and a parse exception returns the array as filled
	 * so far.
	 */
	public String[] parseSuccess(String json) {

		String[] result = new String[2];
		try {
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				// Only these top-level keys are read; any other data in the reply is ignored.
				JSONObject jObjectMain = new JSONObject(json);
				if (jObjectMain.has("success")) {
					result[0] = jObjectMain.getString("success");
				}
				if (jObjectMain.has("msg")) {
					result[1] = jObjectMain.getString("msg");
				}
				// Any reply that carries NotificationCount refreshes the count stored in
				// AppSession, whichever endpoint produced it.
				if (jObjectMain.has("NotificationCount")) {
					appSession.setNotificationCount(jObjectMain.getString("NotificationCount"));
				}
			} else {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Loads the share entries for one of the user's bio ids, chosen by MutipleBioid, and parses
	 * them with parseUserService.
	 */
	public ShareListDTO userService(String UserId, String MutipleBioid) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "userService";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("MutipleBioid", MutipleBioid));
		// The installed version from getAppVersion goes with the request, as it does for the other
		// bio-id-based calls.
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseUserService(json);

	}

	/**
	 * Builds a ShareListDTO from a reply shared by userService, userServiceinfo, myUserServiceinfo
	 * and viewUserNotification. Profile and login fields are read whatever success holds; the
	 * userservice entries are read only when success is "1". Returns null for a value that is not
	 * a JSON object.
	 */
	public ShareListDTO parseUserService(String json) {
		ShareListDTO shareListDTO = new ShareListDTO();
		List<ShareDTO> shareDTOs = new ArrayList<ShareDTO>();

		try {
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				JSONObject jObjectMain = new JSONObject(json);
				if (jObjectMain.has("success")) {
					shareListDTO.setSuccess(jObjectMain.getString("success"));
				}
				if (jObjectMain.has("msg")) {
					shareListDTO.setMsg(jObjectMain.getString("msg"));
				}

				// Profile values are copied as strings, with absent keys leaving the DTO's own
				// default in place.
				if (jObjectMain.has("ProfileImage")) {
					shareListDTO.setProfileImage(jObjectMain.getString("ProfileImage"));
				}

				if (jObjectMain.has("UserName")) {
					shareListDTO.setUserName(jObjectMain.getString("UserName"));
				}

				if (jObjectMain.has("FirstName")) {
					shareListDTO.setFirstName(jObjectMain.getString("FirstName"));
				}

				if (jObjectMain.has("LastName")) {
					shareListDTO.setLastName(jObjectMain.getString("LastName"));
				}

				// phonenumber and loginphonenumber both feed setLoginphonenumber. loginphonenumber
				// is read later, so it wins when a reply has both.
				if (jObjectMain.has("phonenumber")) {
					shareListDTO.setLoginphonenumber(jObjectMain
							.getString("phonenumber"));
				}
				if (jObjectMain.has("NotificationCount")) {
					shareListDTO.setNotificationCount(jObjectMain
							.getString("NotificationCount"));
					// The count is written both to the returned DTO and to AppSession, matching
					// what parseSuccess does.
					appSession.setNotificationCount(jObjectMain.getString("NotificationCount"));
				}
				if (jObjectMain.has("NewBioAdd")) {
					shareListDTO.setNewBioAdd(jObjectMain
							.getString("NewBioAdd"));
				}
				if (jObjectMain.has("AddService")) {
					shareListDTO.setAddService(jObjectMain
							.getString("AddService"));
				}
				if (jObjectMain.has("loginEmail")) {
					shareListDTO.setLoginEmail(jObjectMain
							.getString("loginEmail"));
				}

				if (jObjectMain.has("loginphonenumber")) {
					shareListDTO.setLoginphonenumber(jObjectMain
							.getString("loginphonenumber"));
				}

				if (jObjectMain.has("logintwitter")) {
					shareListDTO.setLogintwitter(jObjectMain
							.getString("logintwitter"));
				}

				if (jObjectMain.has("loginlinkedin")) {
					shareListDTO.setLoginlinkedin(jObjectMain
							.getString("loginlinkedin"));
				}

				if (jObjectMain.has("logininstragram")) {
					shareListDTO.setLogininstragram(jObjectMain
							.getString("logininstragram"));
				}

				if (jObjectMain.has("logingoogleplus")) {
					shareListDTO.setLogingoogleplus(jObjectMain
							.getString("logingoogleplus"));
				}

				if (jObjectMain.has("loginfacebook")) {
					shareListDTO.setLoginfacebook(jObjectMain
							.getString("loginfacebook"));
				}

				// The entry list is read only on success "1"; other replies return the DTO with
				// only its top-level fields.
				if (shareListDTO.getSuccess().equals("1")) {
					if (jObjectMain.has("userservice")) {
						JSONArray shareArray = jObjectMain
								.getJSONArray("userservice");

						// Entries keep server order, and each one becomes a ShareDTO with all its
						// optional fields copied.
						for (int i = 0; i < shareArray.length(); i++) {
							ShareDTO shareDTO = new ShareDTO();
							JSONObject shareObject = shareArray
									.getJSONObject(i);
							if (shareObject.has("Title")) {
								shareDTO.setTitle(shareObject
										.getString("Title"));
							}
							if (shareObject.has("MainId")) {
								shareDTO.setMainId(shareObject
										.getString("MainId"));
							}

							if (shareObject.has("Status")) {
								shareDTO.setStatus(shareObject
										.getString("Status"));
							}

							if (shareObject.has("SocialId")) {
								shareDTO.setSocialId(shareObject
										.getString("SocialId"));
							}
							if (shareObject.has("SocialName")) {
								shareDTO.setSocialName(shareObject
										.getString("SocialName"));
							}
							// The key is read exactly as spelled, SendAllreday.
							if (shareObject.has("SendAllreday")) {
								shareDTO.setSendAllreday(shareObject
										.getString("SendAllreday"));
							}

							if (shareObject.has("BSMStatus")) {
								shareDTO.setBSMStatus(shareObject
										.getString("BSMStatus"));
							}
							if (shareObject.has("phoneNumber")) {
								shareDTO.setPhoneNumber(shareObject.getString("phoneNumber"));
							}
							if (shareObject.has("email")) {
								shareDTO.setEmail(shareObject.getString("email"));
							}
							
							
							// The icon comes from the first case-insensitive match in the title,
							// tested in this order: email, phone, twitter, linked, inst, google,
							// facebook. For example, "LinkedIn" gives l_share. A title matching
							// none leaves the icon unset. An entry without Title throws here, and
							// the outer catch then returns the DTO with no list attached.
							if (shareObject.getString("Title").toLowerCase().contains("email")) {
								shareDTO.setIcon(R.drawable.e_share);
							} else if (shareObject.getString("Title").toLowerCase().contains("phone")) {
								shareDTO.setIcon(R.drawable.p_share);
							} else if (shareObject.getString("Title").toLowerCase().contains("twitter")) {
								shareDTO.setIcon(R.drawable.t_share);
							} else if (shareObject.getString("Title").toLowerCase().contains("linked")) {
								shareDTO.setIcon(R.drawable.l_share);
							} else if (shareObject.getString("Title").toLowerCase().contains("inst")) {
								shareDTO.setIcon(R.drawable.i_share);
							} else if (shareObject.getString("Title").toLowerCase().contains("google")) {
								shareDTO.setIcon(R.drawable.g_share);
							} else if (shareObject.getString("Title").toLowerCase().contains("facebook")) {
								shareDTO.setIcon(R.drawable.f_share);
							}

							shareDTOs.add(shareDTO);
						}
						// The list is attached only after the whole array parses, so a failure
						// inside the loop leaves the DTO without entries.
						shareListDTO.setShareDTOs(shareDTOs);
					}
				}
			} else {
				shareListDTO = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shareListDTO;

	}

	/**
	 * Fetches another user's share entries as seen by this user, identified by both users' ids and
	 * bio ids, and parses them with parseUserService.
	 */
	public ShareListDTO userServiceinfo(String UserId, String ViewUserId,
			String MutipleBioid, String ViewUserMutipleBioid) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "userServiceinfo";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("ViewUserId", ViewUserId));
		nameValuePairs.add(new BasicNameValuePair("MutipleBioid", MutipleBioid));
		nameValuePairs.add(new BasicNameValuePair("ViewUserMutipleBioid",
				ViewUserMutipleBioid));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseUserService(json);

	}

	/**
	 * Fetches another user's shares using only the two user ids; this call sends no bio id or app
	 * version and uses the same parser.
	 */
	public ShareListDTO myUserServiceinfo(String UserId, String ViewUserId) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"+ "myuserServiceinfo";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("ViewUserId", ViewUserId));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			// Logs the reply without a null check, unlike most calls here.
			Log.i(" PRINT JSON LINE setting: ", json);

		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseUserService(json);

	}

	/**
	 * Opens another user's entries from a notification, adding the Type value to the
	 * userServiceinfo fields, and parses the reply with parseUserService.
	 */
	public ShareListDTO viewUserNotification(String UserId, String ViewUserId,
			String Type, String MutipleBioid, String ViewUserMutipleBioid) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "viewusernotification";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("ViewUserId", ViewUserId));
		nameValuePairs.add(new BasicNameValuePair("Type", Type));
		nameValuePairs.add(new BasicNameValuePair("MutipleBioid", MutipleBioid));
		nameValuePairs.add(new BasicNameValuePair("ViewUserMutipleBioid",
				ViewUserMutipleBioid));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseUserService(json);

	}

	/**
	 * Changes the Status of one share entry, identified by MainId, for the current bio id, and
	 * returns parseSuccess's [success, msg].
	 */
	public String[] serviceStatus(String UserId, String MainId, String Status) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"+ "serviceStatus";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("MainId", MainId));
		nameValuePairs.add(new BasicNameValuePair("Status", Status));
		// The bio id is read from AppSession, where parseBioIDs records the active entry, so it
		// must be set before this call.
		nameValuePairs.add(new BasicNameValuePair("MutipleBioid", appSession
				.getCurrentBioId()));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts UserId, SocialId and the app version to deleteSocial and returns parseSuccess's
	 * [success, msg].
	 */
	public String[] deleteSocial(String UserId, String SocialId) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "deleteSocial";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("SocialId", SocialId));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts a Status for the entry MainId to allowStatus. Unlike serviceStatus, it sends no bio id
	 * or app version.
	 */
	public String[] allowStatus(String UserId, String MainId, String Status) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "allowStatus";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("MainId", MainId));
		nameValuePairs.add(new BasicNameValuePair("Status", Status));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Posts a request from this user to another for the entry MainId, naming both users' bio ids,
	 * and returns parseSuccess's [success, msg].
	 */
	public String[] addrequest(String UserId, String ViewUserId, String MainId,
			String MutipleBioid, String ViewUserMutipleBioid) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "addrequest";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("ViewUserId", ViewUserId));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));
		nameValuePairs.add(new BasicNameValuePair("MainId", MainId));
		nameValuePairs.add(new BasicNameValuePair("MutipleBioid", MutipleBioid));
		nameValuePairs.add(new BasicNameValuePair("ViewUserMutipleBioid",
				ViewUserMutipleBioid));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Returns this package's versionName from the PackageManager, or null if the lookup throws.
	 * Several requests send the result as UserAppVersion.
	 */
	public String getAppVersion() {
		String version = null;
		try {
			// Flags 0 request no extra package details; only versionName is read.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Posts UserId and MainId to allowconfirm and returns parseSuccess's [success, msg].
	 */
	public String[] allowconfirm(String UserId, String MainId) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "allowconfirm";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("MainId", MainId));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseSuccess(json);

	}

	/**
	 * Searches users by UserName one page at a time, PageNum giving the page, and parses the reply
	 * with parseUserlist. Unlike myUserlist, it returns null directly on any request failure.
	 */
	public SearchDTO userlist(String UserId, String UserName, String PageNum) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "userlist";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserName", UserName));
		nameValuePairs.add(new BasicNameValuePair("PageNum", PageNum));
		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);
				// The only path that parses: the reply is handed to parseUserlist from inside the
				// try.
				return parseUserlist(json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		// Reached only after an exception. The fallback string set in the catches is never parsed
		// here, so every failure yields null.
		return null;

	}

	/**
	 * Same search request as userlist, sent to myuserlist without the app version. This variant
	 * always parses json, including the fallback text after a failure.
	 */
	public SearchDTO myUserlist(String UserId, String UserName, String PageNum) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "myuserlist";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserName", UserName));
		nameValuePairs.add(new BasicNameValuePair("PageNum", PageNum));
		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseUserlist(json);

	}

	/**
	 * Pages through the notificationlist endpoint for one Type and bio id, and parses the reply
	 * with parseNotification.
	 */
	public NotificationDTO notification(String UserId, String PageNum,
			String Type, String MutipleBioid) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "notificationlist";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("Type", Type));
		nameValuePairs.add(new BasicNameValuePair("PageNum", PageNum));
		nameValuePairs.add(new BasicNameValuePair("MutipleBioid", MutipleBioid));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseNotification(json);

	}

	/**
	 * Builds a NotificationDTO from top-level success and msg, plus the entries under userservice
	 * when success is "1". Returns null for a value that is not a JSON object, and the partly
	 * filled DTO after a parse exception.
	 */
	public NotificationDTO parseNotification(String json) {
		NotificationDTO notificationDTO = new NotificationDTO();
		List<NotificationListDTO> notificationListDTOs = new ArrayList<NotificationListDTO>();

		try {
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				JSONObject jObjectMain = new JSONObject(json);
				if (jObjectMain.has("success")) {
					notificationDTO.setSuccess(jObjectMain.getString("success"));
				}
				if (jObjectMain.has("msg")) {
					notificationDTO.setMsg(jObjectMain.getString("msg"));
				}

				// Replies other than success "1" return the DTO with only success and msg.
				if (notificationDTO.getSuccess().equals("1")) {
					if (jObjectMain.has("userservice")) {
						JSONArray notificationArray = jObjectMain
								.getJSONArray("userservice");

						for (int i = 0; i < notificationArray.length(); i++) {
							NotificationListDTO notificationListDTO = new NotificationListDTO();
							JSONObject notificationObject = notificationArray
									.getJSONObject(i);

							// Each entry field is optional and copied as a string.
							if (notificationObject.has("UserId")) {
								notificationListDTO.setUserId(notificationObject
										.getString("UserId"));
							}

							if (notificationObject.has("ProfileImage")) {
								notificationListDTO.setProfileImage(notificationObject
										.getString("ProfileImage"));
							}

							if (notificationObject.has("UserName")) {
								notificationListDTO
										.setUserName(notificationObject
												.getString("UserName"));
							}

							if (notificationObject.has("FirstName")) {
								// The reply key FirstName fills setUserFirstName, and LastName
								// below fills setUserLastName.
								notificationListDTO
										.setUserFirstName(notificationObject
												.getString("FirstName"));
							}

							if (notificationObject.has("LastName")) {
								notificationListDTO
										.setUserLastName(notificationObject
												.getString("LastName"));
							}

							// The entry's ViewUserMutipleBioid is the value the caller passes on
							// when opening that user, for example to viewUserNotification.
							if (notificationObject
									.has("ViewUserMutipleBioid")) {
								notificationListDTO
										.setViewUserMutipleBioid(notificationObject
												.getString("ViewUserMutipleBioid"));
							}

							notificationListDTOs.add(notificationListDTO);
						}
						// The list is attached only after every entry parses.
						notificationDTO.setListDTOs(notificationListDTOs);
					}
				}
			} else {
				notificationDTO = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notificationDTO;

	}

	/**
	 * Builds a SearchDTO from a user search reply. It reads top-level success and msg, and the
	 * result array only when success is "1". Returns null for a value that is not a JSON object.
	 */
	public SearchDTO parseUserlist(String json) {
		SearchDTO listDTO = new SearchDTO();
		List<SearchListDTO> searchDTOs = new ArrayList<SearchListDTO>();

		try {
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				JSONObject jObjectMain = new JSONObject(json);
				if (jObjectMain.has("success")) {
					listDTO.setSuccess(jObjectMain.getString("success"));
				}
				if (jObjectMain.has("msg")) {
					listDTO.setMsg(jObjectMain.getString("msg"));
				}

				if (listDTO.getSuccess().equals("1")) {
					if (jObjectMain.has("result")) {
						JSONArray shareArray = jObjectMain
								.getJSONArray("result");

						for (int i = 0; i < shareArray.length(); i++) {
							SearchListDTO searchListDTO = new SearchListDTO();
							JSONObject shareObject = shareArray
									.getJSONObject(i);
							// Every per-user field is optional and copied as a string.
							if (shareObject.has("UserId")) {
								searchListDTO.setUserId(shareObject
										.getString("UserId"));
							}

							if (shareObject.has("ProfileImage")) {
								searchListDTO
										.setProfileImage(shareObject.getString("ProfileImage"));
							}

							if (shareObject.has("UserName")) {
								searchListDTO.setUserName(shareObject
										.getString("UserName"));
							}
							if (shareObject.has("UserFirstName")) {
								searchListDTO.setUserFirstName(shareObject
										.getString("UserFirstName"));
							}
							if (shareObject.has("UserLastName")) {
								searchListDTO.setUserLastName(shareObject
										.getString("UserLastName"));
							}
							// The user's own MutipleBioid is stored as the view bio id, the value
							// later passed as ViewUserMutipleBioid.
							if (shareObject.has("MutipleBioid")) {
								searchListDTO.setViewUserMutipleBioid(shareObject
										.getString("MutipleBioid"));
							}
							
							searchDTOs.add(searchListDTO);
						}
						// As in the other list parsers, the list is attached only once the whole
						// array has parsed.
						listDTO.setSearchListDTOs(searchDTOs);
					}
				}
			} else {
				listDTO = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listDTO;

	}

	/**
	 * Fetches a text page from the endpoint named by key, which is appended to the path as given.
	 * Returns [success, msg, Description].
	 */
	public String[] privacyAndPolicyAndroid(String key) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/" + key;
		Log.v("", "serviceUrl " + serviceUrl);
		// No parameters, so the POST carries an empty form body.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			// Logged without the & separator used elsewhere; with an empty body the logged address
			// equals serviceUrl.
			Log.v("makeURL-->", "completeURL-->" + serviceUrl + makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parsePrivacyAndPolicyAndroid(json);
	}

	/**
	 * Fills response[0] with success, [1] with msg and [2] with the first result entry's
	 * Description. Any slot stays null when its key is absent. It reads the json field, which
	 * privacyAndPolicyAndroid has just set, and never returns null, even for non-object text.
	 */
	private String[] parsePrivacyAndPolicyAndroid(String json2) {
		String[] response = new String[3];
		try {
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				JSONObject jObjectMain = new JSONObject(json);
				if (jObjectMain.has("success")) {
					response[0] = (jObjectMain.getString("success"));
				}
				if (jObjectMain.has("msg")) {
					response[1] = (jObjectMain.getString("msg"));
				}
				// Only element 0 of the result array is read; any further entries are ignored.
				if (jObjectMain.has("result")) {
					JSONArray resultJSONArray = jObjectMain
							.getJSONArray("result");
					// An empty result array throws here; the catch below then leaves response[2]
					// null.
					JSONObject jsonObject = resultJSONArray.getJSONObject(0);
					if (jsonObject.has("Description")) {
						response[2] = (jsonObject.getString("Description"));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Asks addnextbioid to create a further bio id under UserName and parses the reply with
	 * parseAddNextbioid.
	 */
	public String[] addNextbioid(String UserId, String UserName) {
		serviceUrl = appSession.getBaseUrl() + "index.php/webservices/"
				+ "addnextbioid";
		Log.v("", "serviceUrl " + serviceUrl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserName", UserName));
		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs
				.add(new BasicNameValuePair("UserAppVersion", getAppVersion()));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpEntity requestEntity = httpPost.getEntity();

			String makeURL = EntityUtils.toString(requestEntity);
			Log.i(" completeURL-->", " completeURL-->" + serviceUrl + "&"
					+ makeURL);

			HttpResponse execute = httpClient.execute(httpPost);
			HttpEntity entity = execute.getEntity();
			json = EntityUtils.toString(entity);
			if (json != null) {
				Log.i(" PRINT JSON LINE setting: ", json);

			}
		} catch (UnsupportedEncodingException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (MalformedURLException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (IOException e) {
			json = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return parseAddNextbioid(json);

	}

	/**
	 * Returns [success, msg, MutipleBioid, BioName, FirstActive]; the last three come from
	 * userInfo. Unlike parseBioIDs, it does not touch AppSession or add the add_new_bioid entry.
	 * Returns null for a value that is not a JSON object.
	 */
	public String[] parseAddNextbioid(String json) {

		String[] result = new String[5];

		try {
			Object jObject = new JSONTokener(json).nextValue();

			if (jObject instanceof JSONObject) {
				JSONObject jObjectMain = new JSONObject(json);
				if (jObjectMain.has("success")) {
					result[0] = (jObjectMain.getString("success"));
				}
				if (jObjectMain.has("msg")) {
					result[1] = (jObjectMain.getString("msg"));
				}
				// A reply without userInfo leaves slots 2 to 4 null.
				if (jObjectMain.has("userInfo")) {
					JSONObject bioObject = jObjectMain.getJSONObject("userInfo");

					if (bioObject.has("MutipleBioid")) {
						result[2] = bioObject.getString("MutipleBioid");
					}
					if (bioObject.has("BioName")) {
						result[3] = bioObject.getString("BioName");
					}
					if (bioObject.has("FirstActive")) {
						result[4] = bioObject.getString("FirstActive");
					}
				}
			} else {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	protected String addLocationToUrl(String url) {
		if (!url.endsWith("?"))
			url += "?";

		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("lat", ""));
		params.add(new BasicNameValuePair("lon", ""));
		params.add(new BasicNameValuePair("postalCode", ""));
		params.add(new BasicNameValuePair("user", ""));
		// URLEncodedUtils joins the pairs as name=value with &, and an empty value renders as
		// name= with nothing after it.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		url += paramString;
		return url;
	}

}
