/*
 * Opens the camera when the preview surface is created and releases it when the surface is
 * destroyed, so camera is non-null only while the surface exists. The capture button takes a JPEG
 * and writes its bytes unchanged into the shared BaseActivity.outputfile. The caller must set that
 * file before starting this activity; the activity then finishes with the result.
 */
package com.it.bio;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the device's camera into BaseActivity.outputfile and returns RESULT_OK. When
 * the camera can't be opened or the file written, it returns RESULT_CANCELED.
 */
public class CustomCamera extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_camera);
		((SurfaceView) findViewById(R.id.sv_camera)).getHolder().addCallback(this);
		findViewById(R.id.btn_capture).setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure while opening the camera or starting the preview lands in the catch,
			// which ends the activity as cancelled.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps made before the camera opens, or after it is released, are ignored.
		if (camera == null) {
			return;
		}
		// Only the JPEG callback is given; there is no shutter or raw callback.
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				try {
					FileOutputStream out = new FileOutputStream(BaseActivity.outputfile);
					out.write(data);
					out.close();
					setResult(RESULT_OK);
				} catch (IOException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
				}
				// Finishes after the result is set, whether or not the write succeeded.
				finish();
			}
		});
	}
}
