/*
 * Stand-in for OpenCV's Android camera view (org.opencv.android.CameraBridgeViewBase), a bridge
 * to the camera device: instead of a camera it plays the image files (sorted by name, over and
 * over) of the folder named by the setting camera.frames, one frame every 100 ms, through
 * CvCameraViewListener2 as the real view does, and draws what the listener returns.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;
import java.util.Arrays;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Unlike OpenCV's abstract view, this class is concrete and needs no camera subclass: the image
 * files stand in for camera frames.
 */
public class CameraBridgeViewBase extends SurfaceView {
    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    private CvCameraViewListener2 listener;
    private volatile Thread camera;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void enableView() {
        final File[] files = new File(System.getProperty("camera.frames", "camera-frames")).listFiles();
        // With no frames folder, or an empty one, the view stays blank and the listener gets no
        // callback at all.
        if (files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files);
        camera = new Thread(new Runnable() {
            public void run() {
                boolean started = false;
                for (int i = 0; camera == Thread.currentThread(); i = (i + 1) % files.length) {
                    final Mat bgr = Imgcodecs.imread(files[i].getAbsolutePath());
                    if (bgr.empty()) {
                        continue;
                    }
                    if (!started) {
                        listener.onCameraViewStarted(bgr.cols(), bgr.rows());
                        started = true;
                    }
                    final Mat rgba = new Mat(), gray = new Mat();
                    Imgproc.cvtColor(bgr, rgba, Imgproc.COLOR_BGR2RGBA);
                    Imgproc.cvtColor(bgr, gray, Imgproc.COLOR_BGR2GRAY);
                    draw(listener.onCameraFrame(new CvCameraViewFrame() {
                        public Mat rgba() {
                            return rgba;
                        }

                        public Mat gray() {
                            return gray;
                        }
                    }));
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (started) {
                    listener.onCameraViewStopped();
                }
            }
        });
        camera.start();
    }

    public void disableView() {
        Thread running = camera;
        camera = null;
        if (running != null) {
            running.interrupt();
        }
    }

    /** Shows an RGBA frame on the surface, when there is one. */
    private void draw(Mat rgba) {
        android.view.Surface surface = getHolder().getSurface();
        if (rgba == null || surface == null || !surface.isValid()) {
            return;
        }
        byte[] bytes = new byte[(int) (rgba.total() * 4)];
        rgba.get(0, 0, bytes);
        int[] pixels = new int[(int) rgba.total()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (bytes[4 * i + 3] & 0xff) << 24 | (bytes[4 * i] & 0xff) << 16 | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
        }
        Bitmap frame = Bitmap.createBitmap(pixels, rgba.cols(), rgba.rows(), Bitmap.Config.ARGB_8888);
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            // The frame is drawn unscaled at the top-left corner onto an uncleared canvas, whereas
            // OpenCV's view clears the canvas and centres the frame.
            canvas.drawBitmap(frame, 0, 0, null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
