package info.androidhive.slidingmenu;

import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new AdquisitionFragment()).commitNow();
        main.findViewById(R.id.launch_camera).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Main_Camera camera = Robolectric.buildActivity(Main_Camera.class, started).setup().get();
        camera.findViewById(R.id.take_photo).performClick();
        camera.findViewById(R.id.take_photo).performClick();
        File[] photos = project.listFiles();
        assertEquals(2, photos.length);
        assertNotNull(BitmapFactory.decodeFile(photos[0].getAbsolutePath()));
    }
}
