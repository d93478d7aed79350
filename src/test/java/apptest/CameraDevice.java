/*
 * Replaces Camera.takePicture under Robolectric with one that builds a small image, encodes it as
 * JPEG in memory and hands the bytes to the caller's jpeg callback. The shutter callback fires
 * first when given; the raw callback is never called.
 */
package apptest;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Device stand-in for the phone camera, whose Robolectric shadow takes pictures without data:
 * each picture is a real 64x48 JPEG (named in robolectric.properties).
 */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {
    /**
     * Robolectric injects the Camera this shadow wraps; it is passed back as the picture
     * callback's second argument.
     */
    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().setColor(Color.ORANGE);
        picture.getGraphics().fillRect(16, 12, 32, 24);
        // Encoding goes to a byte array, so no file is written; takePicture declares no checked
        // exception, so an IOException is rethrown unchecked.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
