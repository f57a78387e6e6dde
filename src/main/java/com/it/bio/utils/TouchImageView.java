/*
 * Pinch-zooms the image using its own Matrix and a running scale. On a touch while unzoomed, it
 * copies the current fitted matrix and switches to MATRIX scale type. The ScaleGestureDetector
 * then scales that matrix around the pinch focus, clamping the total scale between 1 and
 * MAX_SCALE.
 */
package com.it.bio.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms by pinch, between its fitted size and four times that.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The factor is clamped so the running scale stays within 1 to 4. Example:
						// at scale 3, a factor of 2 is cut to 4/3, reaching 4. At scale 1.5, a
						// factor of 0.5 is raised to 1/1.5, returning to 1.
						float factor = Math.max(1f / scale,
								Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
						scale *= factor;
						matrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scale == 1f) {
			// Zooming starts from the picture as fitted in the view.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}
}
