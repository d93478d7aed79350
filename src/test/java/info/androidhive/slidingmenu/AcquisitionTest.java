/*
 * Robolectric tests of the two capture paths, the ordinary camera and the thermal camera, each
 * opened from the acquisition page of the main screen and each expected to write images into the
 * current project's folder. The values singleton carries the user, the project name and the
 * project path, so it is filled before Fragment_main is built. Each launch is caught as the intent
 * the app starts and replayed into Robolectric.buildActivity, so the camera screen receives the
 * same extras the app sent.
 */
package info.androidhive.slidingmenu;

import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.ralvebex.r3d2_trial.R;

import java.io.File;

import net.sourceforge.opencamera.Main_Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import apptest.AppTestRunner;
import solnero.values;

@RunWith(AppTestRunner.class)
public class AcquisitionTest {
    @Test
    public void theCameraTakesPhotosIntoTheProject() {
        values session = values.getInstance();
        File project = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "projects/site");
        project.mkdirs();
        session.setUsername("ann");
        session.setUserId("1");
        session.setProjectName("site");
        session.setProjectPath(project.getAbsolutePath());
        // Registers camera id 0 with Robolectric's camera shadow so the camera screen has a device
        // to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        // commitNow attaches the page at once, so its launch_camera button can be found on the
        // next line.
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new AdquisitionFragment()).commitNow();
        main.findViewById(R.id.launch_camera).performClick();
        // peek waits without consuming; the following get then removes that same intent from the
        // queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Main_Camera camera = Robolectric.buildActivity(Main_Camera.class, started).setup().get();
        camera.findViewById(R.id.take_photo).performClick();
        camera.findViewById(R.id.take_photo).performClick();
        File[] photos = project.listFiles();
        // Two presses give exactly two files, which holds only because the project folder held
        // nothing else.
        assertEquals(2, photos.length);
        assertNotNull(BitmapFactory.decodeFile(photos[0].getAbsolutePath()));
        camera.findViewById(R.id.gallery).performClick();
        // The gallery launch is read from the camera activity's own shadow, as that activity
        // started it.
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        SimpleImageActivity images = Robolectric.buildActivity(SimpleImageActivity.class, gallery).setup().get();
        // Idling lets the image list load before its visible texts are collected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<String> names = apptest.Screen.texts(images);
        assertTrue(names.contains(photos[0].getName()) && names.contains(photos[1].getName()));
    }

    @Test
    public void theThermalCameraStreamsTheWarmSpotAndCapturesIntoTheProject() {
        values session = values.getInstance();
        File project = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "projects/heat");
        project.mkdirs();
        session.setUsername("ann");
        session.setUserId("5");
        session.setProjectName("heat");
        session.setProjectPath(project.getAbsolutePath());
        session.setUsrid("5");
        // setLWIRpost(true) is set here and reset at the end, so the flag does not stay on after
        // this test.
        session.setLWIRpost(true);
        com.lwir.therm.MainActivityTherm unplugged = Robolectric.buildActivity(com.lwir.therm.MainActivityTherm.class).setup().get();
        // Before the device is attached, the thermal screen shows its Rel_Nocam view.
        assertEquals(android.view.View.VISIBLE, unplugged.findViewById(R.id.Rel_Nocam).getVisibility());
        apptest.ThermalCameraDevice.attach();
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new AdquisitionFragment()).commitNow();
        main.findViewById(R.id.therm_camera).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.lwir.therm.MainActivityTherm> controller =
                Robolectric.buildActivity(com.lwir.therm.MainActivityTherm.class, started).setup();
        com.lwir.therm.MainActivityTherm therm = controller.get();
        android.widget.TextView temperature = therm.findViewById(R.id.textView_temp);
        waitFor(() -> temperature.getText().toString().contains("max 37.0"));
        String first = temperature.getText().toString();
        // Waiting for a changed reading makes sure a second frame arrived.
        waitFor(() -> !temperature.getText().toString().equals(first));
        // The spot's top pixel, the first hottest one, moves right along row 134 frame by frame.
        String pattern = "(20.0|37.0) °C \\(max 37.0 °C at (\\d+),134\\)";
        assertTrue(first.matches(pattern));
        assertTrue(temperature.getText().toString().matches(pattern));
        // replaceAll on a whole match keeps only group 2, the x coordinate: "37.0 °C (max 37.0 °C
        // at 52,134)" becomes "52". So the two readings must place the hottest pixel in different
        // columns.
        assertTrue(!first.replaceAll(pattern, "$2").equals(temperature.getText().toString().replaceAll(pattern, "$2")));
        therm.findViewById(R.id.btnCapture).performClick();
        assertEquals(1, project.listFiles().length);
        assertNotNull(BitmapFactory.decodeFile(project.listFiles()[0].getAbsolutePath()));
        waitFor(() -> ((android.widget.TextView) therm.findViewById(R.id.textView_serial)).getText().toString().startsWith("Calibration data"));
        // The activity is taken through pause, stop and destroy before the flag is reset.
        controller.pause().stop().destroy();
        session.setLWIRpost(false);
    }
}
