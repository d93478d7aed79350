/*
 * Robolectric test of the calibration screen against a camera with known parameters.
 * chessboardViews renders eight views of a chessboard through that camera with OpenCV. The test
 * passes their folder to the app in the camera.frames property and takes one sample per view by
 * tapping the preview. It then calibrates, compares the focal length, principal point and k1 saved
 * in the Distortion preferences with the constants, and expects the correction screen to show the
 * focal length.
 */
package org.opencv.samples.cameracalibration;

import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.nio.file.Files;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point;
import org.opencv.core.Point3;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CalibrationTest {
    /**
     * Focal length 500 px, principal point at the centre of a 640x480 frame, and Brown radial
     * terms k1 and k2.
     */
    static final double FX = 500, CX = 320, CY = 240, K1 = -0.2, K2 = 0.05;

    /** Views of a 9x6 chessboard (squares 60 px on its image) through the known camera. */
    private static File chessboardViews() throws Exception {
        // OpenCV's native library must be loaded through JavaCPP before any Mat is made.
        Loader.load(opencv_java.class);
        File folder = Files.createTempDirectory("chessboards").toFile();
        Mat board = new Mat(540, 720, CvType.CV_8UC3, new Scalar(255, 255, 255));
        for (int r = 0; r < 7; r++) {
            for (int c = 0; c < 10; c++) {
                if ((r + c) % 2 == 0) {
                    // Squares start at (60, 60) with 60 px sides on a 720x540 white image, leaving
                    // a 60 px margin and 9x6 inner corners; fill -1 paints them solid.
                    Imgproc.rectangle(board, new Point(60 + 60 * c, 60 + 60 * r), new Point(119 + 60 * c, 119 + 60 * r), new Scalar(0, 0, 0), -1);
                }
            }
        }
        Mat k = new Mat(3, 3, CvType.CV_64F);
        k.put(0, 0, FX, 0, CX, 0, FX, CY, 0, 0, 1);
        MatOfDouble d = new MatOfDouble(K1, K2, 0, 0, 0);
        // One board unit per square: pixel x = 60*(u+2), so the inner corners at pixels 120..600
        // and 120..420 fall on whole units 0..8 and 0..5.
        MatOfPoint3f outline = new MatOfPoint3f(new Point3(-2, -2, 0), new Point3(10, -2, 0), new Point3(10, 7, 0), new Point3(-2, 7, 0));
        MatOfPoint2f boardCorners = new MatOfPoint2f(new Point(0, 0), new Point(720, 0), new Point(720, 540), new Point(0, 540));
        // Where each pixel of the distorted picture comes from in the ideal one.
        MatOfPoint2f pixels = new MatOfPoint2f(), ideal = new MatOfPoint2f();
        Point[] all = new Point[640 * 480];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                all[y * 640 + x] = new Point(x, y);
            }
        }
        pixels.fromArray(all);
        // With k as the new projection, each distorted pixel gets the ideal pixel it shows; remap
        // samples the ideal view there, which adds the distortion.
        Calib3d.undistortPoints(pixels, ideal, k, d, new Mat(), k);
        Mat map = ideal.reshape(2, 480);
        double[][] poses = { { 0.3, 0, 0 }, { -0.3, 0, 0 }, { 0, 0.3, 0 }, { 0, -0.3, 0.1 }, { 0.25, 0.25, 0 }, { -0.25, 0.2, -0.1 }, { 0.2, -0.25, 0 }, { 0, 0, 0.2 } };
        for (int i = 0; i < poses.length; i++) {
            MatOfPoint2f projected = new MatOfPoint2f();
            // The translation puts the board's middle, (4, 2.5) in units, on the optical axis 15
            // units away, so the 12x9-unit image spans about 12/15*500 = 400 by 300 px. This
            // projection is undistorted.
            Calib3d.projectPoints(outline, new MatOfDouble(poses[i]), new MatOfDouble(-4, -2.5, 15), k, new MatOfDouble(0, 0, 0, 0), projected);
            Mat view = new Mat();
            Imgproc.warpPerspective(board, view, Imgproc.getPerspectiveTransform(boardCorners, projected), new Size(640, 480),
                    Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255));
            Mat distorted = new Mat();
            Imgproc.remap(view, distorted, map, new Mat(), Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255));
            Imgcodecs.imwrite(new File(folder, "view" + i + ".png").getAbsolutePath(), distorted);
        }
        return folder;
    }

    /**
     * A lone ACTION_UP at (10, 10), with no ACTION_DOWN before it.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void chessboardViewsGiveTheCameraThatLensCorrectionShows() throws Exception {
        System.setProperty("camera.frames", chessboardViews().getAbsolutePath());
        CameraCalibrationActivity activity = Robolectric.buildActivity(CameraCalibrationActivity.class).setup().get();
        View camera = activity.findViewById(R.id.camera_calibration_java_surface_view);
        // Calibrating with no samples must only ask for more.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.calibrate));
        assertEquals(activity.getString(R.string.more_samples), ShadowToast.getTextOfLatestToast());
        for (int taps = 0; taps < 8; taps++) {
            Thread.sleep(250);
            tap(camera);
        }
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("samples"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.calibrate));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Calibration done"));
        SharedPreferences distortion = activity.getSharedPreferences("Distortion", 0);
        // Allowed error: 15 px on fx, fy, cx and cy, and 0.05 on k1.
        assertEquals(FX, distortion.getFloat("fx", 0), 15);
        assertEquals(FX, distortion.getFloat("fy", 0), 15);
        assertEquals(CX, distortion.getFloat("cx", 0), 15);
        assertEquals(CY, distortion.getFloat("cy", 0), 15);
        assertEquals(K1, distortion.getFloat("k1", 0), 0.05);
        com.example.correction.MainActivity correction = Robolectric.buildActivity(com.example.correction.MainActivity.class).setup().get();
        // #####.#### keeps up to four decimals and drops trailing zeros, so 500.0 reads 500 and
        // 501.25 stays 501.25.
        assertTrue(apptest.Screen.texts(correction).contains(new java.text.DecimalFormat("#####.####").format(distortion.getFloat("fx", 0))));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
