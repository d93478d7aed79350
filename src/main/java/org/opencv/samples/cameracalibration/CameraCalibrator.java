package org.opencv.samples.cameracalibration;

import java.util.ArrayList;
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point3;
import org.opencv.core.Size;
import org.opencv.core.TermCriteria;
import org.opencv.imgproc.Imgproc;

/**
 * Finds a 9x6 chessboard in camera frames, keeps the corners of the frames the user chooses, and
 * calibrates the camera from them: camera matrix and distortion (k1, k2, p1, p2, k3).
 */
public class CameraCalibrator {
	private final Size mPatternSize = new Size(9, 6);
	private final Size mImageSize;
	private final List<Mat> mCornersBuffer = new ArrayList<Mat>();
	private MatOfPoint2f mCorners = new MatOfPoint2f();
	private boolean mPatternWasFound = false;
	private final Mat mCameraMatrix = new Mat();
	private final Mat mDistortionCoefficients = new Mat();
	private double mRms;

	public CameraCalibrator(int width, int height) {
		mImageSize = new Size(width, height);
	}

	/** Looks for the chessboard in the gray frame and draws what it finds on the color one. */
	public synchronized void processFrame(Mat grayFrame, Mat rgbaFrame) {
		MatOfPoint2f corners = new MatOfPoint2f();
		boolean found = Calib3d.findChessboardCorners(grayFrame, mPatternSize, corners,
				Calib3d.CALIB_CB_ADAPTIVE_THRESH + Calib3d.CALIB_CB_NORMALIZE_IMAGE);
		if (found) {
			Imgproc.cornerSubPix(grayFrame, corners, new Size(5, 5), new Size(-1, -1),
					new TermCriteria(TermCriteria.EPS + TermCriteria.COUNT, 30, 0.01));
		}
		Calib3d.drawChessboardCorners(rgbaFrame, mPatternSize, corners, found);
		mCorners = corners;
		mPatternWasFound = found;
	}

	/** Keeps the corners of the last frame as a sample, when the chessboard was found in it. */
	public synchronized boolean addCorners() {
		if (mPatternWasFound) {
			mCornersBuffer.add(mCorners.clone());
		}
		return mPatternWasFound;
	}

	public synchronized int getCornersBufferSize() {
		return mCornersBuffer.size();
	}

	/** Calibrates from the samples; true when the result is usable. */
	public synchronized boolean calibrate() {
		List<Mat> objectPoints = new ArrayList<Mat>();
		MatOfPoint3f board = new MatOfPoint3f();
		List<Point3> points = new ArrayList<Point3>();
		for (int y = 0; y < mPatternSize.height; y++) {
			for (int x = 0; x < mPatternSize.width; x++) {
				points.add(new Point3(x, y, 0));
			}
		}
		board.fromList(points);
		for (int i = 0; i < mCornersBuffer.size(); i++) {
			objectPoints.add(board);
		}
		List<Mat> rvecs = new ArrayList<Mat>();
		List<Mat> tvecs = new ArrayList<Mat>();
		mRms = Calib3d.calibrateCamera(objectPoints, mCornersBuffer, mImageSize, mCameraMatrix,
				mDistortionCoefficients, rvecs, tvecs, Calib3d.CALIB_FIX_K3);
		return Core.checkRange(mCameraMatrix) && Core.checkRange(mDistortionCoefficients);
	}

	public Mat getCameraMatrix() {
		return mCameraMatrix;
	}

	public Mat getDistortionCoefficients() {
		return mDistortionCoefficients;
	}

	public double getAvgReprojectionError() {
		return mRms;
	}
}
