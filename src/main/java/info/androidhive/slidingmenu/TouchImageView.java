/*
 * The image matrix is the only transform: pinches scale it about the gesture's focus and
 * single-finger moves translate it. The scale field tracks the total zoom so each pinch step can
 * be clamped, since the matrix itself is only ever multiplied. Every touch event reaches the scale
 * detector first, then may pan.
 */
package info.androidhive.slidingmenu;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (between 1x and 4x) and pans with one.
 */
public class TouchImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total to 1 to 4 and turns it back into a step: at scale 3.5 a
				// gesture factor of 1.5 asks for 5.25, clamped to 4, so the step is 4 / 3.5, about
				// 1.14.
				float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Skipped while a pinch is in progress so the image does not also slide.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// Recorded on every event, down included, so the first move measures from where the finger
		// landed instead of jumping.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
