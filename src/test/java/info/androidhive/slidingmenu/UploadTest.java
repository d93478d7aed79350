/*
 * Robolectric tests of the image upload page. uploadPage writes a project folder of JPEG files
 * under the app's external files directory, points the values session at it and opens
 * UploadFragment inside Fragment_main. The tests then drive the page by clicks, dialogs and the
 * options menu. They check what it lists, the dialogs it shows, the renames and deletions on disk
 * and what reaches the stub server.
 */
package info.androidhive.slidingmenu;

import static apptest.Screen.dialog;
import static apptest.Screen.press;
import static apptest.Screen.texts;
import static apptest.Screen.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apptest.AppTestRunner;
import solnero.values;

@RunWith(AppTestRunner.class)
public class UploadTest {
    /**
     * Creates projects/<projectName> with each named file as an 8x8 JPEG and stores the user and
     * project in the session before the activity is built. commitNow makes the fragment's views
     * findable as soon as this returns.
     */
    private Fragment_main uploadPage(String projectName, String... images) throws IOException {
        values session = values.getInstance();
        File project = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "projects/" + projectName);
        project.mkdirs();
        for (String image : images) {
            try (FileOutputStream out = new FileOutputStream(new File(project, image))) {
                // Real JPEG bytes that decode, unlike the text-filled notes.jpg of the second
                // test.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        session.setUsername("ann");
        session.setUserId("1");
        session.setProjectName(projectName);
        session.setProjectPath(project.getAbsolutePath());
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new UploadFragment()).commitNow();
        return main;
    }

    @Test
    public void selectedImagesAreUploadedAndRepeatedNamesAreReported() throws IOException {
        Fragment_main main = uploadPage("harbour", "a.jpg", "b.jpg");
        // The names may be listed after the fragment appears, so the test polls rather than
        // asserting at once.
        waitFor(() -> texts(main).containsAll(java.util.Arrays.asList("a.jpg", "b.jpg")));
        main.findViewById(R.id.btnUpload).performClick();
        // With nothing selected the upload is refused; after Select all the count 2 appears among
        // the page's texts.
        assertTrue(dialog().contains("You need to select at least one image!"));
        main.findViewById(R.id.selectAllItem).performClick();
        assertTrue(texts(main).contains("2"));
        main.findViewById(R.id.btnUpload).performClick();
        waitFor(() -> dialog().contains("Do you want to see photoapp site here?"));
        main.findViewById(R.id.selectAllItem).performClick();
        main.findViewById(R.id.btnUpload).performClick();
        // A second upload of the same files must be rejected and the dialog must name each
        // repeated file.
        waitFor(() -> dialog().contains("Repeated images!"));
        assertTrue(dialog().containsAll(java.util.Arrays.asList("a.jpg", "b.jpg")));
        // The counter lives in preferences named after the project; 26 is over the trial limit of
        // 25, so the next upload gives the trial message.
        main.getSharedPreferences("harbour", 0).edit().putInt("contador", 26).commit();
        main.findViewById(R.id.selectAllItem).performClick();
        main.findViewById(R.id.btnUpload).performClick();
        assertTrue(dialog().contains("You can only upload 25 images per project in trial version."));
        java.util.ArrayList<String> files = new java.util.ArrayList<>(java.util.Arrays.asList(values.getInstance().getProjectPath() + "/a.jpg"));
        HttpUpload unreachable = new HttpUpload(files, "ann", "harbour", main);
        // Reflection replaces the private url with port 1 on localhost, where no server is
        // expected, so the task takes its failure path and shows the error dialog.
        org.robolectric.util.ReflectionHelpers.setField(unreachable, "url", "http://localhost:1/upload");
        unreachable.execute();
        waitFor(() -> dialog().contains("The upload failed: error"));
    }

    @Test
    public void aFileThatIsNoImageIsNotPreviewedAndDeleteAllKeepsTheFlagsInStep() throws Exception {
        File project = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "projects/dock");
        project.mkdirs();
        // A .jpg name with text content: it is listed but cannot be decoded, and the tap on its
        // thumbnail below must not stop the test.
        java.nio.file.Files.write(new File(project, "notes.jpg").toPath(), "not an image".getBytes());
        Fragment_main main = uploadPage("dock", "a.jpg", "gone.jpg");
        waitFor(() -> texts(main).containsAll(java.util.Arrays.asList("a.jpg", "gone.jpg", "notes.jpg")));
        ((android.view.View) named(main, "notes.jpg").getParent()).findViewById(R.id.image).performClick();
        // gone.jpg vanishes from disk while still listed, so Delete all meets an entry without a
        // file; afterwards Select all must count 1.
        new File(project, "gone.jpg").delete();
        UploadFragment upload = (UploadFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
        // Called directly with a RoboMenuItem, which is why the fragment is fetched from the
        // fragment manager first.
        upload.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.deleteAll));
        press("Delete");
        main.findViewById(R.id.selectAllItem).performClick();
        assertTrue(texts(main).contains("1"));
    }

    /**
     * Returns the first view in the window whose text contains the name, ignoring case; throws
     * IndexOutOfBoundsException when none matches.
     */
    private static android.view.View named(Fragment_main main, String name) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, name, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void imagesAreRenamedDeletedPreviewedAndUploaded() throws Exception {
        Fragment_main main = uploadPage("pier", "a.jpg", "b.jpg");
        waitFor(() -> texts(main).contains("b.jpg"));
        named(main, "a.jpg").performLongClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog rename = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> input = new java.util.ArrayList<>();
        // The rename field is found because it is prefilled with the old name; only the EditText
        // among the matches is changed.
        rename.getWindow().getDecorView().findViewsWithText(input, "a.jpg", android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : input) {
            if (view instanceof android.widget.EditText) {
                ((android.widget.EditText) view).setText("first");
            }
        }
        rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        File project = new File(values.getInstance().getProjectPath());
        // Typing first without an extension gives first.jpg, so the page keeps the extension.
        assertTrue(new File(project, "first.jpg").exists());
        named(main, "b.jpg").performLongClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog().contains("Image was deleted!"));
        assertTrue(!new File(project, "b.jpg").exists());
        waitFor(() -> main.findViewById(R.id.image) != null);
        main.findViewById(R.id.image).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.imageView) instanceof TouchImageView);
        main.findViewById(R.id.selectAllItem).performClick();
        main.findViewById(R.id.btnUpload).performClick();
        waitFor(() -> dialog().contains("Do you want to see photoapp site here?"));
        assertTrue(new File(stubserver.StubServer.start().data, "uploads/ann/pier/first.jpg").exists());
        press("Yes");
        android.content.Intent page = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Yes starts an activity whose class name ends in Webview, which is then built from that
        // same intent.
        assertTrue(page.getComponent().getClassName().endsWith("Webview"));
        Robolectric.buildActivity(Webview.class, page).setup();
        waitFor(() -> true);
        assertTrue(android.os.Process.getThreadPriority(android.os.Process.myTid()) == android.os.Process.THREAD_PRIORITY_DEFAULT);
    }
}
