/*
 * The calibrator is made in onCameraViewStarted with the frame size and handed to the frame
 * renderer; until then it is null, which the menu and touch handlers check. Each camera frame goes
 * through processFrame, which finds and draws the chessboard, then to the renderer. A tap keeps
 * the last frame's corners; "Calibrate" needs at least three, runs the calibration off the UI
 * thread and on success writes the result with save.
 */
package org.opencv.samples.cameracalibration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.core.Mat;

/**
 * Camera calibration: the camera view shows its frames with the chessboard corners it finds; a
 * tap keeps the current view as a sample; "Calibrate" computes the camera from the samples and
 * stores fx, fy, cx, cy, k1, k2, p1, p2 in the SharedPreferences "Distortion" that lens
 * correction reads.
 */
public class CameraCalibrationActivity extends Activity implements CvCameraViewListener2, View.OnTouchListener {
	static {
		// Loads the native OpenCV library through JavaCPP before any Mat is made.
		Loader.load(opencv_java.class);
	}

	private CameraBridgeViewBase mOpenCvCameraView;
	private CameraCalibrator mCalibrator;
	/**
	 * Its mCalibrator is filled in only once the camera view has started.
	 */
	private final FrameRender mOnCameraFrameRender = new PreviewFrameRender();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_calibration_surface_view);
		mOpenCvCameraView = (CameraBridgeViewBase) findViewById(R.id.camera_calibration_java_surface_view);
		mOpenCvCameraView.setCvCameraViewListener(this);
		mOpenCvCameraView.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mOpenCvCameraView.enableView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mOpenCvCameraView.disableView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calibration, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.calibrate) {
			return super.onOptionsItemSelected(item);
		}
		// Fewer than three samples, or a camera view that has not started yet, stops here with a
		// hint.
		if (mCalibrator == null || mCalibrator.getCornersBufferSize() < 3) {
			Toast.makeText(this, R.string.more_samples, Toast.LENGTH_SHORT).show();
			return true;
		}
		// CameraCalibrator's methods are synchronized, so camera frames wait while this
		// calibration runs.
		new AsyncTask<Void, Void, Boolean>() {
			private ProgressDialog progress;

			@Override
			protected void onPreExecute() {
				// Indeterminate and not cancelable, so it stays until onPostExecute dismisses it.
				progress = ProgressDialog.show(CameraCalibrationActivity.this, getString(R.string.calibrating),
						getString(R.string.please_wait), true, false);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return mCalibrator.calibrate();
			}

			@Override
			protected void onPostExecute(Boolean calibrated) {
				progress.dismiss();
				// Only a result that passes the range check is saved; the toast adds the RMS
				// reprojection error returned by the calibration.
				if (calibrated) {
					save();
					Toast.makeText(CameraCalibrationActivity.this, getString(R.string.calibration_successful) + " "
							+ mCalibrator.getAvgReprojectionError(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CameraCalibrationActivity.this, R.string.calibration_unsuccessful, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
		return true;
	}

	/** Stores the calibration where lens correction reads it. */
	private void save() {
		// In the 3x3 camera matrix fx is at (0,0), fy at (1,1), cx at (0,2) and cy at (1,2); the
		// distortion row holds k1, k2, p1, p2 and then k3, which is fixed during calibration and
		// not stored.
		Mat k = mCalibrator.getCameraMatrix();
		Mat d = mCalibrator.getDistortionCoefficients();
		// commit writes the values to storage before returning.
		getSharedPreferences("Distortion", Context.MODE_PRIVATE).edit()
				.putFloat("fx", (float) k.get(0, 0)[0]).putFloat("fy", (float) k.get(1, 1)[0])
				.putFloat("cx", (float) k.get(0, 2)[0]).putFloat("cy", (float) k.get(1, 2)[0])
				.putFloat("k1", (float) d.get(0, 0)[0]).putFloat("k2", (float) d.get(0, 1)[0])
				.putFloat("p1", (float) d.get(0, 2)[0]).putFloat("p2", (float) d.get(0, 3)[0]).commit();
	}

	@Override
	public void onCameraViewStarted(int width, int height) {
		// A new calibrator each time the view starts, so samples taken before a pause are dropped.
		mCalibrator = new CameraCalibrator(width, height);
		mOnCameraFrameRender.mCalibrator = mCalibrator;
	}

	@Override
	public void onCameraViewStopped() {
	}

	@Override
	public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
		// Draws the found corners onto the color frame before it is rendered.
		mCalibrator.processFrame(inputFrame.gray(), inputFrame.rgba());
		return mOnCameraFrameRender.render(inputFrame);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger lifting adds a sample, so a tap adds at most one; returning true keeps
		// the view receiving the rest of each gesture.
		if (event.getAction() == MotionEvent.ACTION_UP && mCalibrator != null) {
			final boolean added = mCalibrator.addCorners();
			final int samples = mCalibrator.getCornersBufferSize();
			// Reports the running sample count, or that the last frame had no chessboard.
			Toast.makeText(this, added ? samples + " samples" : "No chessboard in view", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
