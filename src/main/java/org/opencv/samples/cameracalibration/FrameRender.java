/*
 * Base type for strategies that turn one camera frame into the Mat to display.
 */
package org.opencv.samples.cameracalibration;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;

abstract class FrameRender {
    protected CameraCalibrator mCalibrator;

    public abstract Mat render(CameraBridgeViewBase.CvCameraViewFrame inputFrame);
}
