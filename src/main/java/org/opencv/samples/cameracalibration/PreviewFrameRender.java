/*
 * Render strategy that shows the camera frame as is, returning its RGBA Mat with no further
 * processing.
 */
package org.opencv.samples.cameracalibration;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;

class PreviewFrameRender extends FrameRender {
    @Override
    public Mat render(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        return inputFrame.rgba();
    }
}
