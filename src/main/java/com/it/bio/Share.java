/*
 * Shows the signed-in user's bios screen: a horizontal strip of bio IDs from the session, a list
 * of shared accounts loaded from the server, a notification badge and a replaceable profile
 * picture. onCreate and onRestart redraw from cached AppSession data, then start
 * TaskForUserService, which fills the static listDTO that later click handlers consult before
 * allowing a new bio or link. Replacing the picture chains activity results: gallery (request 1)
 * or CustomCamera (request 5) leads to RotatePicture (request 4), then to the system crop action
 * (request 3), whose returned bitmap is shown and uploaded by TaskForChangeProfileImage. Picking
 * another bio ID runs TaskForChangeBioID, which rewrites the session's bio list and calls
 * onRestart to redraw and reload.
 */
package com.it.bio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.it.bio.Adapter.BioIdAdapter;
import com.it.bio.Adapter.ShareAdapter;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.BioIdDTO;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.DTO.ShareListDTO;
import com.it.bio.DTO.UserDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.FBConnector;
import com.it.bio.utils.HorizontalListView;
import com.it.bio.utils.RoundedTransformation;
import com.it.bio.utils.TaskForBaseURL;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Share extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	HorizontalListView hlv_list;
	ImageView ivProfile, ivAdd, ivSearch;
	TextView tvUserBioId, tvAddNewBio, tvNotiCount, tvAddBiLink;
	ListView lvBios;
	RelativeLayout rlNotification, rlSetting;
	/**
	 * Rebuilt around list on every successful load by TaskForUserService.
	 */
	ShareAdapter shareAdapter = null;
	/**
	 * Backing list for shareAdapter; it is cleared and refilled in place rather than replaced.
	 */
	List<ShareDTO> list = null;
	Context mContext = this;

	UserDTO userDTO = null;
	AppSession appSession = null;
	/**
	 * Set while handling request 5 to either a MediaStore content URI or a plain file URI for the
	 * captured photo.
	 */
	private Uri camaraUri = null;
	/**
	 * URI of the picture moving through the rotate and crop steps; performCrop receives it after
	 * request 4.
	 */
	public static Uri rotatePictureUri;
	/**
	 * Cleared by clicks that open other screens so that onRestart skips the server reload on
	 * return; set back to true where a reload is wanted.
	 */
	public boolean refresh = true;

	BioIdAdapter adapter = null;
	List<BioIdDTO> bioIdlist = null;
	/**
	 * File path handed to RotatePicture and used as the DATA value when looking up the MediaStore
	 * row of the picture.
	 */
	String rotatePicturePath = "";
	
	/**
	 * Bitmap returned by the crop action in the "data" extra.
	 */
	private Bitmap bmpLogo = null;
	/**
	 * imagepath is read by TaskForChangeProfileImage when it uploads, so it must be set before
	 * that task starts.
	 */
	String imagename="",imagepath = "";
	
	/**
	 * Static and null until the first TaskForUserService finishes; until then the add-link and
	 * add-bio clicks do nothing.
	 */
	public static ShareListDTO listDTO = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 9 and later, replaces the main thread's StrictMode policy with one that permits
		// every operation.
		if (Build.VERSION.SDK_INT >= 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.share);
		initView();
		list = new ArrayList<ShareDTO>();
		appSession = new AppSession(mContext);
		refresh = true;
		// The rest of the setup needs a stored user; without one, the name, picture and bio strip
		// are left as laid out.
		if (appSession.getUserData() != null
				&& !appSession.getUserData().equals("")) {
			userDTO = new UserDAO(mContext).parseUserRegistration(
					appSession.getUserData(), 0);
			tvUserBioId.setText(userDTO.getUserName());
			appSession.setUserId(userDTO.getUserId());
			setProfilePicture();
			setBioIDs();
		}
		appSession.setRedirect("1");

		if (isNetworkAvailable()) {

			// TaskForBaseURL runs asynchronously, so the check below sees the session value as it
			// is at this moment; a non-null but empty URL still lets TaskForUserService start.
			if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
				new TaskForBaseURL(mContext).execute();
			}
			if (appSession.getBaseUrl() != null) {
				new TaskForUserService().execute();
			}

		} else {
			dialogOK(mContext,
					getResources().getString(R.string.network_error), false);
		}
		
		FBConnector.configureMyFB(this);
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared SimpleFacebook instance at this activity, since onActivityResult
		// forwards every result to it.
		FBConnector.mSimpleFacebook = SimpleFacebook.getInstance(this);
	}

	/**
	 * Does nothing when the stored list is an empty string; otherwise parses it, moves the active
	 * bio first and installs a fresh adapter.
	 */
	private void setBioIDs() {
		if (!appSession.getBioIdList().equals("")) {
			bioIdlist = new UserDAO(mContext).parseBioIDs(appSession
					.getBioIdList());
			SortBioIDs(bioIdlist);
			adapter = new BioIdAdapter(mContext, R.layout.list_item_bio_id,
					bioIdlist);
			hlv_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Works on the field bioIdlist, swapping the first entry whose FirstActive is "1" into
	 * position 0 and stopping there; for example [A, B(active), C] becomes [B, A, C]. Nothing else
	 * is reordered.
	 */
	private void SortBioIDs(List<BioIdDTO> uList) {
		for (int i = 0; i < bioIdlist.size(); i++) {
			if (bioIdlist.get(i).getFirstActive().equals("1")) {
				Collections.swap(bioIdlist, i, 0);
				return;
			}

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!appSession.getLoginFlage()) {
			finish();
		} else {
			if (refresh) {
				if (isNetworkAvailable()) {

					if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
						new TaskForBaseURL(mContext).execute();
					}
					if (appSession.getBaseUrl() != null) {
						new TaskForUserService().execute();
					}

				} else {
					dialogOK(mContext, getResources().getString(R.string.network_error), true);
				}
			}
		}
		setBioIDs();
		setNotification();
	}

	private void initView() {
		tvAddBiLink = (TextView) findViewById(R.id.tv_add_bio_link);
		tvAddBiLink.setOnClickListener(this);

		hlv_list = (HorizontalListView) findViewById(R.id.hlv_list);
		hlv_list.setOnItemClickListener(this);

		ivProfile = (ImageView) findViewById(R.id.iv_profile);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		tvUserBioId = (TextView) findViewById(R.id.tv_user_bio_id);
		tvAddNewBio = (TextView) findViewById(R.id.tv_add_new_bio);
		tvNotiCount = (TextView) findViewById(R.id.tv_noti_count);
		lvBios = (ListView) findViewById(R.id.lv_bios);
		rlNotification = (RelativeLayout) findViewById(R.id.rl_notification);
		rlSetting = (RelativeLayout) findViewById(R.id.rl_setting);
		ivProfile.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		tvUserBioId.setOnClickListener(this);
		tvAddNewBio.setOnClickListener(this);
		rlNotification.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any tap clears refresh, so returning from the opened screen shows cached data; only the
		// add-link path that opens BIO sets it back.
		refresh = false;
		switch (v.getId()) {
		case R.id.iv_profile:
			dailogBoxCamera(mContext);
			break;
		case R.id.iv_search:
			startActivity(new Intent(this, Search.class));
			break;
		case R.id.iv_add:
			startActivity(new Intent(this, FriendList.class));
			break;
		case R.id.rl_notification:
			startActivity(new Intent(this, Notifications.class));
			break;
		case R.id.tv_add_new_bio:
			startActivity(new Intent(this, AddNewBio.class));
			break;
		case R.id.tv_add_bio_link:
			// Acts only once listDTO has loaded; an AddService of "1" opens BIO, any other value
			// shows a message, and a null listDTO does nothing.
			if(listDTO!=null)
			{
				Log.v("", "listDTO.getAddService() "+listDTO.getAddService());
				if(listDTO.getAddService().equals("1")){
					startActivity(new Intent(this, BIO.class));
					refresh = true;
					break;
				}else{
					dialogOK(mContext,
							getResources().getString(R.string.You_have_added_all_social_accounts_to_bio),
							false);
				}
			}
			break;
		case R.id.rl_setting:
			startActivity(new Intent(this, Setting.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Empty override, so the back key does nothing on this screen.
	 */
	public void onBackPressed() {
	}

	/**
	 * Badge size grows with the digit count of the text: 1 digit gives 20dp, 2 gives 22dp, 3 gives
	 * 25dp, 4 gives 30dp, 5 gives 35dp and more give 40dp; an empty string leaves the view
	 * untouched.
	 */
	public void initCircle(TextView tvNotiCount, String noticount) {
		if (noticount.length() == 0) {

		} else if (noticount.length() == 1) {
			setCircle(tvNotiCount, noticount, 20, 20);
		} else if (noticount.length() == 2) {
			setCircle(tvNotiCount, noticount, 22, 22);
		} else if (noticount.length() == 3) {
			setCircle(tvNotiCount, noticount, 25, 25);
		} else if (noticount.length() == 4) {
			setCircle(tvNotiCount, noticount, 30, 30);
		} else if (noticount.length() == 5) {
			setCircle(tvNotiCount, noticount, 35, 35);
		} else {
			setCircle(tvNotiCount, noticount, 40, 40);
		}
	}

	/**
	 * Only height is used: it is converted from dp to pixels and applied to both sides, so the
	 * badge is always square; 20dp on a density-2.0 screen gives 40 pixels.
	 */
	private void setCircle(TextView tvNotiCount2, String noticount, int height,
			int width) {
		int d = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				height, getResources().getDisplayMetrics());
		tvNotiCount2.setWidth(d);
		tvNotiCount2.setHeight(d);
		tvNotiCount2.setText(noticount);

	}

	/**
	 * Prefers a local copy in the receive directory named after the picture URL's file name, else
	 * loads the URL; either way the image is cropped to 100x100 and rounded with radius 50. An
	 * OutOfMemoryError is caught so the screen keeps running.
	 */
	private void setProfilePicture() {
		if (appSession.getProfilePicture() != null && !appSession.getProfilePicture().equals("")) {
			try {
				File ff = new File(getReceiveFileDirectory(mContext) + "/"
						+ getFileName(appSession.getProfilePicture()));
				if (!ff.exists()) {
					Picasso.with(mContext).load(appSession.getProfilePicture()).placeholder(R.drawable.profile_pic)
					.resize(100, 100).centerCrop()
					.transform(new RoundedTransformation(50, 0)).into(ivProfile);
				} else {
					Picasso.with(mContext).load(ff).placeholder(R.drawable.profile_pic)
							.resize(100, 100).centerCrop()
							.transform(new RoundedTransformation(50, 0)).into(ivProfile);
				}
			} catch (OutOfMemoryError e) {
			}
		}

	}

	/**
	 * The badge shows only when the stored count is non-null, non-empty, not the text "null" and
	 * not "0"; every other case hides it.
	 */
	private void setNotification() {
		
		if (appSession.getNotificationCount() != null
				&& !appSession.getNotificationCount().equals("")
				&& !appSession.getNotificationCount().equals("null")) {
			if (!appSession.getNotificationCount().equals("0")) {
				tvNotiCount.setVisibility(View.VISIBLE);
				initCircle(tvNotiCount, appSession.getNotificationCount());
			} else {
				tvNotiCount.setVisibility(View.GONE);
			}
		} else {
			tvNotiCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Popup with camera, gallery and cancel choices; it is not dismissed by touches outside it.
	 */
	private void dailogBoxCamera(Context context) {

		final Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_camera);

		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		TextView camera = (TextView) window.findViewById(R.id.camera_popup);

		TextView galary = (TextView) window.findViewById(R.id.gallary_popup);

		TextView cancelBtn = (TextView) window.findViewById(R.id.cancelBtn_popup);

		camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				captureImage();
			}
		});

		// Opens a picker over the external image store with request code 1; if starting it throws,
		// a toast says the gallery is unsupported, and the popup closes either way.
		galary.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent photoPickerIntent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(
							Intent.createChooser(photoPickerIntent, ""), 1);
				} catch (Exception e) {
					toastMessage(
							mContext,
							mContext.getResources().getString(
									R.string.device_does_not_support_galary));
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Prepares outputfile as DCIM/BIO/<current time in milliseconds>.jpg on external storage
	 * before starting CustomCamera with request code 5, whose result handler reads that file's
	 * path.
	 */
	void captureImage() {

		try {
			String fileName = System.currentTimeMillis() + ".jpg";
			String fpath = Environment.getExternalStorageDirectory().toString();
			new File(fpath + "/DCIM/BIO").mkdirs();
			outputfile = new File(fpath + "/DCIM/BIO/", fileName);
			Intent cameraIntent = new Intent(Share.this, CustomCamera.class);
			startActivityForResult(cameraIntent, 5);
		} catch (ActivityNotFoundException e) {
			// Show alert message for device don't have camera.
			e.printStackTrace();
			Toast toast = Toast.makeText(Share.this,
					"Device is not supported camera.", Toast.LENGTH_LONG);
			toast.show();
		} catch (Exception e) {
			Toast toast = Toast.makeText(Share.this,
					"Whoops! Something is happen unexpectedly. Please try again.",
					Toast.LENGTH_LONG);
			toast.show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook results are forwarded first, regardless of request code.
		FBConnector.mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		// The crop result (request 3) is tested before resultCode, so it is entered even when the
		// crop was cancelled; any exception here, such as from missing extras, is only logged.
		if (requestCode == 3) {
			
			try {
				Bundle extras = data.getExtras();
				bmpLogo = extras.getParcelable("data");
				if(bmpLogo!= null){
					// If no bitmap came back, rotatePicturePath keeps its previous value.
					rotatePicturePath = BaseActivity.getFilePath(bmpLogo,mContext);
				}
			
				imagepath = rotatePicturePath;
				// Takes the text after the last slash, so "/a/b/c.jpg" gives "c.jpg"; a path
				// without a slash is kept whole because lastIndexOf returns -1.
				imagename  = imagepath.substring(imagepath.lastIndexOf("/")+1,imagepath.length());
				Log.v("", "imagepath ////////////"+imagepath);
				Log.v("", "imagename ////////////"+imagename);
				
				File f = new File(imagepath);
				if(f != null){
					// Shows the new picture locally at 140x140 with rounding radius 70 before the
					// upload starts.
					Picasso.with(mContext).load(f).placeholder(R.drawable.profile_pic).resize(140, 140)
					.centerCrop().transform(new RoundedTransformation(70, 0)).into(ivProfile);
				}
				
				if (isNetworkAvailable()) {
					if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
						new TaskForBaseURL(mContext).execute();
					}
					if (appSession.getBaseUrl() != null) {
						new TaskForChangeProfileImage().execute();
					}
				} else {
					dialogOK(mContext,mContext.getResources().getString(R.string.network_error), false);
				}
				
			} catch (Exception e) {
				Log.v("", "Exception "+e.getMessage());
			}

		} else if (resultCode != RESULT_CANCELED) {
			// Gallery pick: the MediaStore DATA path is preferred and the URI's own path is the
			// fallback; the picture then goes to RotatePicture with request code 4.
			if (requestCode == 1) {
				try {
					Uri uriImage = data.getData();
					rotatePictureUri = uriImage;
					rotatePicturePath = getAbsolutePath(uriImage);
					if (rotatePicturePath == null
							|| rotatePicturePath.equals("")) {
						rotatePicturePath = uriImage.getPath();
					}
					startActivityForResult(
							new Intent(Share.this, RotatePicture.class)
									.putExtra("path", rotatePicturePath), 4);
				} catch (Exception e) {
				}
			} else if (requestCode == 2) {
				try {
					if (camaraUri != null) {
						rotatePictureUri = camaraUri;
						rotatePicturePath = getAbsolutePath(camaraUri);
						if (rotatePicturePath == null
								|| rotatePicturePath.equals("")) {
							rotatePicturePath = camaraUri.getPath();
						}
						startActivityForResult(
								new Intent(Share.this, RotatePicture.class)
										.putExtra("path", rotatePicturePath),
								4);
					}
				} catch (Exception e) {
				}
			} else if (requestCode == 4) {
				Cursor c;
				try {
					c = getContentResolver()
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.ImageColumns._ID },
									MediaStore.Images.ImageColumns.DATA + "=? ",
									new String[] { rotatePicturePath }, null);
					if (c != null && c.moveToFirst()) {
						int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
						rotatePictureUri = Uri
								.parse("content://media/external/images/media/"
										+ id);
					}
					if (c != null)
						c.close();
					// crop image
					performCrop(rotatePictureUri);
				} catch (Exception e) {
				}

			} else if (requestCode == 5) {
				// Camera result: without outputfile nothing can be processed, so a toast is shown
				// and handling stops.
				try {
					if (outputfile == null) {
						Toast.makeText(Share.this,
								"Sorry! Image not Captured. Please Try Again.",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						rotatePicturePath = outputfile.getPath();
						Cursor c = this
								.getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.ImageColumns._ID },
										MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { rotatePicturePath }, null);
						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							// A content URI is preferred when the photo is already indexed;
							// otherwise the file URI is used.
							camaraUri = Uri.parse("content://media/external/images/media/" + id);
						} else {

							camaraUri = Uri.fromFile(outputfile);

						}
						if (c != null)
							c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// Same hand-off as the gallery branch: resolve a path from camaraUri and send it
				// to RotatePicture with request code 4.
				try {
					if (camaraUri != null) {
						rotatePictureUri = camaraUri;
						rotatePicturePath = getAbsolutePath(camaraUri);
						if (rotatePicturePath == null || rotatePicturePath.equals("")) {
							rotatePicturePath = camaraUri.getPath();
						}
						startActivityForResult(
								new Intent(Share.this, RotatePicture.class)
										.putExtra("path", rotatePicturePath), 4);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns the DATA column of the first row of a managed query, or null when the query yields
	 * no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		String s = null;
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			s = cursor.getString(column_index);
		}
		return s;
	}

	/**
	 * Reads the EXIF orientation into 0, 90, 180 or 270 degrees, measures the image without
	 * decoding pixels, then doubles the sample size until another halving would drop both sides
	 * below the required bounds. Example: a 4000x3000 landscape image with required 480x800 swaps
	 * the bounds to 800x480, halves to 2000x1500 then 1000x750, and stops at scale 4 because 500 <
	 * 800 and 375 < 480. Returns null on any failure.
	 */
	public Bitmap decodeFile(File f, int REQUIRED_WIDTH, int REQUIRED_HEIGHT) {
		try {
			int REQUIRED_SIZE;
			ExifInterface ei = new ExifInterface(f.getPath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotatedegree = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotatedegree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotatedegree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotatedegree = 270;
				break;
			}
			Matrix mat = new Matrix();
			mat.postRotate(rotatedegree);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// landscape images swap the required bounds
			if (width_tmp > height_tmp) {
				REQUIRED_SIZE = REQUIRED_HEIGHT;
				REQUIRED_HEIGHT = REQUIRED_WIDTH;
				REQUIRED_WIDTH = REQUIRED_SIZE;
			}
			while (true) {
				if (width_tmp / 2 < REQUIRED_WIDTH
						&& height_tmp / 2 < REQUIRED_HEIGHT) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = scale;
			o.inPurgeable = true;
			Bitmap b = BitmapFactory.decodeFile(f.getPath(), o);
			// Applies the EXIF rotation while copying the decoded bitmap.
			return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			toastMessage(mContext, mContext.getResources().getString(R.string.not_sufficient_memory_space));
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Used by the result handlers; returns the MediaStore DATA path of the first row, or null when
	 * there is no cursor, and callers then fall back to Uri.getPath().
	 */
	public String getAbsolutePath(Uri uri) {
		String filePath = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
		}
		return filePath;
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 256x256 with the bitmap returned in
	 * the intent's "data" extra, under request code 3; if no activity handles the action, a toast
	 * explains it.
	 */
	private void performCrop(Uri picUri) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");

			cropIntent.setDataAndType(picUri, "image/*");

			cropIntent.putExtra("crop", "true");

			cropIntent.putExtra("outputX", 256);
			cropIntent.putExtra("outputY", 256);

			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			// retrieve data on return
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("return-data", true);
			// start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, 3);
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException anfe) {
			// display an error message
			String errorMessage = mContext
					.getResources()
					.getString(
							R.string.whoops_your_device_doesnt_support_the_crop_action);
			Toast toast = Toast.makeText(Share.this, errorMessage,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the first two strip items respond. The "add new bio" item opens AddNewBio only when
		// the loaded service data allows it (NewBioAdd "1"); any other item starts a switch unless
		// an entry with the same MutipleBioid is already active.
		if(position<2){
			refresh = false;
			if (bioIdlist != null) {
				if (bioIdlist.get(position).getBioName()
						.equalsIgnoreCase(getResources().getString(R.string.add_new_bioid))) {
					if (listDTO != null) {
						if (listDTO.getNewBioAdd().equals("1")) {
							refresh = true;
							startActivity(new Intent(mContext, AddNewBio.class));
						}
					}
				} else {
					boolean ex = false;
					for (int i = 0; i < bioIdlist.size(); i++) {

						if (bioIdlist.get(i).getMutipleBioid()
								.equals(bioIdlist.get(position).getMutipleBioid())) {
							if (bioIdlist.get(i).getFirstActive().equals("1")) {
								ex = true;
								toastMessage(Share.this, Share.this.getResources()
										.getString(R.string.Already_selected));
								break;
							}
						}
					}
					if (!ex) {
						if (isNetworkAvailable()) {
							if (appSession.getBaseUrl() == null
								|| appSession.getBaseUrl().equals("")) {
								new TaskForBaseURL(mContext).execute();
							}
							if (appSession.getBaseUrl() != null) {
								new TaskForChangeBioID().execute(bioIdlist.get(position).getMutipleBioid());
							}
						} else {
							dialogOK(mContext, mContext.getResources().getString(R.string.network_error), false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sends the user id, the current bio id and the chosen bio id to the server; on success
	 * mirrors the change in the session's stored bio list.
	 */
	private class TaskForChangeBioID extends AsyncTask<String, Void, Void> {
		ProgressDialog pd;
		String[] res = new String[2];
		String updatedBioId = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// The chosen bio id is kept so that onPostExecute can mark the matching entry active.
			updatedBioId = params[0];
			res = new UserDAO(mContext).updateBioId(
					appSession.getUserId(),
					appSession.getCurrentBioId(), updatedBioId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (res != null) {
					// res[0] of "1" means success; otherwise res[1] holds the message to show.
					if (res[0].equals("1")) {
						if (bioIdlist != null) {
							// The last entry is dropped and every FirstActive flag cleared before
							// the chosen id is marked active and stored as the current bio id.
							bioIdlist.remove(bioIdlist.size() - 1);
							for (int i = 0; i < bioIdlist.size(); i++) {
								bioIdlist.get(i).setFirstActive("0");
							}
							for (int i = 0; i < bioIdlist.size(); i++) {
								if (bioIdlist.get(i).getMutipleBioid().equals(updatedBioId)) {
									bioIdlist.get(i).setFirstActive("1");
									appSession.setCurrentBioId(updatedBioId);
								}

							}
							// Stores the list back as JSON with the keys MutipleBioid, BioName and
							// FirstActive, the form setBioIDs later parses from the session.
							JSONArray jsonArray = new JSONArray();
							for (int i = 0; i < bioIdlist.size(); i++) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("MutipleBioid", bioIdlist.get(i).getMutipleBioid());
								jsonObject.put("BioName", bioIdlist.get(i).getBioName());
								jsonObject.put("FirstActive", bioIdlist.get(i).getFirstActive());
								jsonArray.put(jsonObject);
							}
							Log.v("", "jsonArray.toString() "+jsonArray.toString());
							appSession.setBioIdList(jsonArray.toString());
							
							refresh = true;
							// Calling onRestart with refresh set both reloads server data and
							// redraws the strip, where SortBioIDs moves the new active bio first.
							onRestart();
						}
					} else {
						dialogOK(mContext, res[1], false);
					}
				} else {
					dialogOK(mContext, mContext.getResources().getString(R.string.server_error), false);
				}
			} catch (Exception e) {

			}

		}
	}
	
	/**
	 * Loads the share list for the user and current bio into the static listDTO in the background,
	 * then on success refills the list view and updates the stored profile picture URL, the
	 * picture and the badge.
	 */
	private class TaskForUserService extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
			// The dialog is made cancellable by the back key; cancelling it hides the spinner but
			// does not stop the task.
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			listDTO = new UserDAO(mContext).userService(appSession.getUserId(),
					appSession.getCurrentBioId());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (listDTO != null) {
					if (listDTO.getSuccess().equals("1")) {
						if (list != null) {
							list.clear();
						}
						// Uses the existing list object so that list stays the single backing
						// store for the adapter.
						list.addAll(listDTO.getShareDTOs());
						shareAdapter = new ShareAdapter(mContext,
								R.layout.list_item_share_on_bio, list);
						lvBios.setAdapter(shareAdapter);
						shareAdapter.notifyDataSetChanged();

						appSession.setProfilePicture(listDTO.getProfileImage());
						setProfilePicture();
						setNotification();

					} else {
						dialogOK(mContext, listDTO.getMsg(), false);
					}
				} else {
					dialogOK(mContext,
							mContext.getResources().getString(
									R.string.server_error), false);
				}
			} catch (Exception e) {

			}

		}
	}
	
	/**
	 * Uploads the file at imagepath for the current user; a success shows the server's message as
	 * a toast, a failure shows it in a dialog.
	 */
	private class TaskForChangeProfileImage extends AsyncTask<String, Void, Void> {
		ProgressDialog pd;
		String[] res = new String[2];

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(mContext, null, null);
			pd.setContentView(R.layout.progressbar);
			if (pd != null && pd.isShowing()) {
				pd.setCancelable(true);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// imagepath is read here on the background thread, so it holds whatever path was set
			// just before the task started.
			res = new UserDAO(mContext).changeProfileImage(
					appSession.getUserId(), imagepath);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (res != null) {
					if (res[0].equals("1")) {
						toastMessage(mContext, res[1]);
					} else {
						dialogOK(mContext, res[1], false);
					}
				} else {
					dialogOK(mContext, mContext.getResources().getString(R.string.server_error), false);
				}
			} catch (Exception e) {

			}

		}
	}

}
