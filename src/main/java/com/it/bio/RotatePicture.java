/*
 * Previews the image file named by the "path" extra and turns it a quarter turn left or right. It
 * does this by rewriting the file's EXIF orientation tag, not its pixels. decodeFile reads that
 * tag, downsamples the file by a power of two and rotates the bitmap, so every preview shows the
 * current tag. Each rotation runs in RotateImageTask off the UI thread; afterwards the thumbnail
 * is decoded again. The static bitmap is shared by all instances and is recycled before each
 * replacement and in onDestroy. Save returns RESULT_OK to the caller.
 */
package com.it.bio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;

public class RotatePicture extends Activity implements View.OnClickListener {

    /**
     * Static, so it outlives one screen; each decode first recycles whatever bitmap was held
     * before.
     */
    private static Bitmap bitmap;
    ImageButton img_btn_left;
    ImageButton img_btn_right;
    ImageButton img_btn_save;
    private Context context = RotatePicture.this;
    private ImageView ivThumnail;
    TextView tvResult;
    String path = "";
    /**
     * Starts as the path and gets any exception message from initLayout appended, so tvResult
     * shows both.
     */
    String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rotate_picture);

        path = getIntent().getStringExtra("path");
        result = path;
        initLayout();

        // Paths ending in "png" in any case, such as "/x/a.PNG", hide both rotate buttons; the
        // length check keeps substring from running on strings of three characters or fewer.
        if (path != null && !path.equals("") && path.length() > 3 && path.substring(path.length() - 3).equalsIgnoreCase("png")) {
            img_btn_left.setVisibility(View.INVISIBLE);
            img_btn_right.setVisibility(View.INVISIBLE);
        }

    }

    void initLayout() {
        try {
            tvResult = (TextView) findViewById(R.id.tv_result);
            tvResult.setText(result);

            ivThumnail = (ImageView) findViewById(R.id.iv_thumnail);
            ivThumnail.setOnClickListener(this);

            // Frees a bitmap left by an earlier instance before the new decode replaces it.
            if (bitmap != null)
                bitmap.recycle();

            // Decodes for a 520x500 target; an unreadable file gives null, and the thumbnail stays
            // empty.
            bitmap = decodeFile(new File(path), 520, 500);

            if (bitmap != null)
                ivThumnail.setImageBitmap(bitmap);

            img_btn_left = (ImageButton) findViewById(R.id.img_btn_left);
            img_btn_left.setOnClickListener(this);

            img_btn_save = (ImageButton) findViewById(R.id.img_btn_save);
            img_btn_save.setOnClickListener(RotatePicture.this);

            img_btn_right = (ImageButton) findViewById(R.id.img_btn_right);
            img_btn_right.setOnClickListener(this);
        } catch (Exception e) {
            // tvResult is looked up first in the try block, so it is set by the time this line
            // runs, unless that lookup itself failed.
            result += e.getMessage();
            tvResult.setText(result);

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_save:
                // Only a result code is returned; any rotations were already written to the file
                // when they were made.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_btn_left:
                // "0" turns the image left and "1" turns it right, as rotateImage reads the
                // argument.
                new RotateImageTask().execute(path, "0");
                break;
            case R.id.img_btn_right:
                new RotateImageTask().execute(path, "1");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bitmap != null)
                bitmap.recycle();
            // Asks for collection after the recycle; the runtime may or may not act on it.
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "1" once the new tag is saved and the media scan broadcast is sent, and "0" on any
     * exception. Left steps run NORMAL→270→180→90→NORMAL, right steps the reverse. Any other tag
     * value, such as a flip or undefined, is treated as NORMAL. A type other than "0" or "1"
     * writes the tag back unchanged.
     */
    private String rotateImage(String photopath, String type) {
        String flag = "0";

        try {
            ExifInterface newExif = new ExifInterface(photopath);

            int orientation = newExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.v("orientation", "orientation " + photopath + "   --" + orientation);

            if (type.equals("0")) {
                if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                } else {
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                }
            } else if (type.equals("1")) {
                if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                } else {
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                }
            }

            // ExifInterface takes the attribute as a string, so the int tag value is written in
            // decimal text form.
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation + "");
            newExif.saveAttributes();

            // The file has changed, so the media scanner is told about it.
            galleryAddPic(new File(photopath));

            flag = "1";
        } catch (Exception e) {
            flag = "0";
            e.printStackTrace();
        }
        return flag;
    }

    private void galleryAddPic(File file) {
        try {
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(file);
            // Stores the file's Uri in Share's static field, where Share can read it after this
            // screen returns.
            Share.rotatePictureUri = contentUri;
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RotateImageTask extends AsyncTask<String, Void, String> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // Shown while the rotation runs and dismissed at the end of onPostExecute.
            mProgressDialog = ProgressDialog.show(context, null, null);
            mProgressDialog.setContentView(R.layout.progressbar);
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed rotation only shows a toast; the thumbnail is still decoded again from the
            // unchanged file.
            if (!result.equals("1")) {
                Toast.makeText(context, " image_not_update", Toast.LENGTH_SHORT).show();
            }

            try {
                if (bitmap != null)
                    bitmap.recycle();

                // Decoding again applies the newly written tag; if the decode fails,
                // setImageBitmap(null) clears the thumbnail.
                bitmap = decodeFile(new File(path), 520, 500);
                ivThumnail.setImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                Toast.makeText(context, " inSufficient Storage", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
            }
            mProgressDialog.dismiss();
            cancel(true);
        }

        @Override
        protected String doInBackground(String... params) {
            return rotateImage(params[0], params[1]);
        }
    }

    /**
     * Builds a display bitmap near the requested size and turns it by the EXIF angle. Tags other
     * than 90, 180 and 270 give angle 0. A first pass reads only the bounds. For a landscape file
     * the two targets are swapped, and the size is halved while both halves stay at or above them.
     * Example: 4000x3000 with 520x500 swaps to 500 wide by 520 tall. It halves to 2000x1500 and
     * then 1000x750 (scale 4) and stops because 375 < 520. The file is then decoded at scale 4 and
     * rotated through the matrix.
     */
    public Bitmap decodeFile(File f, int REQUIRED_WIDTH, int REQUIRED_HEIGHT) {
        try {
            ExifInterface exif = new ExifInterface(f.getPath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }

            Matrix mat = new Matrix();
            mat.postRotate(angle);

            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth
            // and outHeight.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;

            if (width_tmp > height_tmp) {
                int extra = REQUIRED_WIDTH;
                REQUIRED_WIDTH = REQUIRED_HEIGHT;
                REQUIRED_HEIGHT = extra;
            }

            while (true) {
                if (width_tmp / 2 < REQUIRED_WIDTH || height_tmp / 2 < REQUIRED_HEIGHT) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inPurgeable = true;

            Bitmap correctBmp = BitmapFactory.decodeFile(f.getPath(), o2);

            // Applies the rotation with filtering; angle 0 leaves the bitmap unrotated.
            return Bitmap.createBitmap(correctBmp, 0, 0, correctBmp.getWidth(), correctBmp.getHeight(), mat, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Running out of memory shows a toast, and the method returns null.
            Toast.makeText(getApplicationContext(), "insufficient Storage", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure path ends here, so callers must allow for null.
        return null;
    }

}
