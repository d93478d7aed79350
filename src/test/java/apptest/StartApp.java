package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import solnero.values;

/**
 * The start command (see README): starts the app as Android would, the launcher activity or the
 * one named by -Dstart.activity, follows the activities it starts, lets it run -Dstart.seconds,
 * then prints the screen and the app's folder, and saves a screenshot to target/screen.png.
 * -Dstart.user signs a user in first, after the launcher and the login screen (for screens behind
 * the licence check). The USB thermal camera stand-in is plugged in.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ThermalCameraDevice.attach();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        String name = System.getProperty("start.activity", launcher);
        String user = System.getProperty("start.user");
        if (user != null) {
            // The way a user goes: the launcher, the login screen that it starts (both set the
            // app's folder), then signed in as a successful sign-in does.
            launch(new Intent(intent).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), launcher)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            values.getInstance().setUsername(user);
            values.getInstance().setUserId("1");
        }
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        Activity activity = launch(intent);
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("start.seconds", "8"));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
                activity = launch(next);
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("started service " + service.getComponent().getClassName());
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, 1);
            }
        }
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("screen: " + Screen.texts(activity));
        String folder = values.getInstance().getPackageName();
        System.out.println("app folder: " + folder + " " + java.util.Arrays.toString(new java.io.File(folder).list()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = activity.getWindow().getDecorView();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + Screen.dialog());
            shown = dialog.getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shown.getWidth()), Math.max(1, shown.getHeight()), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
