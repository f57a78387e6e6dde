/*
 * Shows one image in a borderless dialog: Picasso loads it into a TouchImageView with defaultImage
 * as the placeholder, and tapping the back text view dismisses the dialog.
 */
package com.it.bio.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.it.bio.R;
import com.squareup.picasso.Picasso;

public class FullViewDig extends Dialog implements View.OnClickListener {

	public FullViewDig(Context context, String imagePath, int defaultImage) {

		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_fullview);

		try {

			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView tv_back = (TextView) findViewById(R.id.tv_back);
			tv_back.setOnClickListener(this);

			TouchImageView tiv_image = (TouchImageView) findViewById(R.id.tiv_image);
			ProgressBar pb_image = (ProgressBar) findViewById(R.id.pb_image);
			// The progress bar is always hidden; Picasso's placeholder stands in while the image
			// loads.
			pb_image.setVisibility(View.GONE);

			// A null or empty path returns before Picasso runs, so the view keeps its layout
			// content and defaultImage is never applied.
			if (imagePath == null)
				return;
			else if (imagePath.equals(""))
				return;

			Picasso.with(context).load(imagePath).placeholder(defaultImage).into(tiv_image);

		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
