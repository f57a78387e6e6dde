/*
 * Follows the profile-picture flow that starts from Share. pick opens Share, taps the picture,
 * chooses gallery or camera from the popup and returns the intent Share started for a result. The
 * gallery test returns a JPEG, runs RotatePicture on it, answers the crop request with a bitmap,
 * and compares the saved picture with the bytes served at its URL. The camera test drives
 * CustomCamera's surface callbacks and capture, then checks that Share passes the camera's output
 * file on to rotation. Results are delivered by hand with receiveResult, so each one must be given
 * in the order Share asks for them.
 */
package com.it.bio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.it.bio.DAO.UserDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The profile picture: gallery or camera, rotate, crop and upload. */
public class PictureTest extends AppTest {

	/**
	 * The Share instance opened by pick; every later result is delivered to it.
	 */
	private Share share;

	/**
	 * The popup item decides the request code: 1 for the gallery and 5 for the camera in these
	 * tests.
	 */
	private ShadowActivity.IntentForResult pick(int popupItem) {
		share = Robolectric.buildActivity(Share.class).setup().get();
		idle();
		click(share, R.id.iv_profile);
		clickInDialog(popupItem);
		return shadowOf(share).getNextStartedActivityForResult();
	}

	private int orientation(String path) throws Exception {
		// Returns 0 when the file has no orientation tag.
		return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
	}

	/** Share's answer to request 4: RotatePicture is done, so the crop is asked for. */
	private void rotateAndSave(ShadowActivity.IntentForResult rotate, String path) throws Exception {
		// Expects request 4 with the picked file's path. Rotation is written to the file's EXIF,
		// so the path must point to a JPEG on disk.
		assertEquals(4, rotate.requestCode);
		assertEquals(path, rotate.intent.getStringExtra("path"));
		RotatePicture rotatePicture = Robolectric.buildActivity(RotatePicture.class, rotate.intent).setup().get();
		click(rotatePicture, R.id.img_btn_left);
		// Each button turns the picture by 90 degrees: one left step gives 270, then two right
		// steps give 270 + 90 + 90 = 450, which is 90 modulo 360.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_270, orientation(path));
		click(rotatePicture, R.id.img_btn_right);
		click(rotatePicture, R.id.img_btn_right);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation(path));
		click(rotatePicture, R.id.img_btn_save);
		assertEquals(Activity.RESULT_OK, shadowOf(rotatePicture).getResultCode());
		// Share gets the rotation result with no data; the rotated file on disk carries the
		// change.
		shadowOf(share).receiveResult(rotate.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void galleryPictureIsRotatedCroppedAndUploaded() throws Exception {
		Account me = signUp(unique("sam"));
		// The photo is written into the receive directory, where the flow reads and later saves
		// pictures.
		File photo = new File(BaseActivity.getReceiveFileDirectory(context), "gallery.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// An 8 by 6 bitmap saved as JPEG, so that EXIF can be read and written.
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		ShadowActivity.IntentForResult gallery = pick(R.id.gallary_popup);
		assertEquals(1, gallery.requestCode);
		shadowOf(share).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		rotateAndSave(shadowOf(share).getNextStartedActivityForResult(), photo.getPath());

		ShadowActivity.IntentForResult crop = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 16 by 16 bitmap under "data"; idle lets the upload finish
		// before the URL is read.
		shadowOf(share).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		idle();

		// The stored profile URL names a file in the receive directory, and that file must hold
		// exactly the bytes the URL serves.
		String url = new UserDAO(context).userService(me.id, me.bio).getProfileImage();
		File saved = new File(BaseActivity.getReceiveFileDirectory(context), BaseActivity.getFileName(url));
		assertTrue(saved.exists());
		try (InputStream served = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved.toPath()), served.readAllBytes());
		}
	}

	@Test
	public void cameraPhotoGoesToRotatePicture() throws Exception {
		signUp(unique("tia"));
		ShadowActivity.IntentForResult camera = pick(R.id.camera_popup);
		assertEquals(5, camera.requestCode);
		assertEquals(CustomCamera.class.getName(), camera.intent.getComponent().getClassName());

		CustomCamera customCamera = Robolectric.buildActivity(CustomCamera.class).setup().get();
		SurfaceHolder holder = ((SurfaceView) customCamera.findViewById(R.id.sv_camera)).getHolder();
		// The fake holder does not call its callbacks by itself, so surfaceCreated is called on
		// each one to start the camera before capture.
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) customCamera
				.findViewById(R.id.sv_camera)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		click(customCamera, R.id.btn_capture);
		assertEquals(Activity.RESULT_OK, shadowOf(customCamera).getResultCode());
		// outputfile is a static field on BaseActivity: capture writes it, and Share reads its
		// path afterwards.
		assertTrue(BaseActivity.outputfile.exists());

		// The camera result comes with no data; Share must start RotatePicture under request 4
		// with outputfile's path.
		shadowOf(share).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult rotate = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(4, rotate.requestCode);
		assertEquals(BaseActivity.outputfile.getPath(), rotate.intent.getStringExtra("path"));
	}
}
