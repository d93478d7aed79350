/*
 * Robolectric tests of the 3D models page and the photos and videos page. signIn sets the values
 * singleton to user gus with id 42 and points the package path at the app folder, where the OBJ
 * folder for unpacked models lives. The model test serves files from StubServer and lists them,
 * then runs a sync against a local url that is expected to fail. It then downloads a model,
 * unpacks it through Service_ and deletes it with the buttons of the row dialog. The photo tests
 * fill a project folder with images and video, open PhotosVideoFragment through page, and drive
 * its menu items by calling onOptionsItemSelected directly.
 */
package info.androidhive.slidingmenu;

import static apptest.Screen.dialog;
import static apptest.Screen.texts;
import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TableLayout;

import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;
import solnero.values;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ModelsAndPhotosTest {
    values session = values.getInstance();
    /**
     * The package name is used as a directory, so app is the root for OBJ and projects.
     */
    File app = new File(new Device(RuntimeEnvironment.getApplication()).getPackageName());

    @Before
    public void signIn() {
        session.setUsername("gus");
        session.setUserId("42");
        session.setPackageName(app.getAbsolutePath());
        new File(app, "OBJ").mkdirs();
    }

    /**
     * Builds a fresh main screen and swaps the given fragment into frame_container at once with
     * commitNow.
     */
    private Fragment_main page(android.app.Fragment fragment) {
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitNow();
        return main;
    }

    private void tapModelAnd(Fragment_main main, int button) {
        TableLayout table = main.findViewById(R.id.country_table);
        // Taps the first row of the table, then the given button of the dialog the tap opens, and
        // idles so the button's posted work runs.
        table.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modelsAreListedDownloadedUnzippedAndDeleted() throws Exception {
        // The 42 in the path is the user id set in signIn, so the server holds the bridge model
        // for gus.
        File model = new File(StubServer.start().data, "models/42/bridge");
        model.mkdirs();
        Files.write(new File(model, "bridge.obj").toPath(), "v 0 0 0\n".getBytes());
        Files.write(new File(model, "bridge.mtl").toPath(), "newmtl a\n".getBytes());
        org.robolectric.android.controller.ActivityController<Fragment_main> screen = Robolectric.buildActivity(Fragment_main.class).setup();
        Fragment_main main = screen.get();
        android.widget.ListView menu = main.findViewById(R.id.list_slidermenu);
        // Row 3 of the menu is taken as the models page.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        waitFor(() -> texts(main).contains("bridge.obj"));
        assertTrue(texts(main).contains("gus"));
        // Cont_p is expected to be "1" after the listing, and the failed sync below must leave it
        // unchanged.
        assertEquals("1", session.getCont_p());
        Update1 unreachable = new Update1("42", main, true, (info.androidhive.slidingmenu.adapter.NavDrawerListAdapter) menu.getAdapter());
        // url is a field the test can set directly; a local url makes the sync fail, after which
        // no dialog may remain showing.
        unreachable.url = "https://localhost:1/Sync";
        unreachable.execute();
        waitFor(() -> unreachable.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", session.getCont_p());

        // Pressing neutral before the download only reports that the model is missing.
        tapModelAnd(main, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(dialog().contains("3D model isn't downloaded yet!"));
        tapModelAnd(main, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent unzip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The unzip intent the app started is handed to Service_ and run once, with flags 0 and
        // start id 1.
        Robolectric.buildService(Service_.class, unzip).create().startCommand(0, 1);
        File unpacked = new File(app, "OBJ/bridge/bridge.mtl");
        // The model is unpacked into OBJ/bridge, and its .mtl file must match the served bytes.
        waitFor(unpacked::exists);
        assertEquals("newmtl a\n", new String(Files.readAllBytes(unpacked.toPath())));
        // Once the model is downloaded, positive asks about downloading it again, and neutral
        // deletes both the folder and the zip.
        tapModelAnd(main, AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog().contains("Do you want to download it again?"));
        tapModelAnd(main, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(dialog().contains("3D model was deleted!"));
        assertFalse(new File(app, "OBJ/bridge").exists());
        assertFalse(new File(app, "OBJ/bridge.zip").exists());
        // After recreation the listing is fetched again and still shows the model.
        Fragment_main turned = screen.recreate().get();
        waitFor(() -> texts(turned).contains("bridge.obj"));
    }

    @Test
    public void photosAreSelectedAndTheSelectionDeleted() throws Exception {
        File project = new File(app, "projects/quay");
        project.mkdirs();
        for (String name : new String[] { "p1.jpg", "p2.jpg" }) {
            try (FileOutputStream out = new FileOutputStream(new File(project, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        apptest.Videos.make(new File(project, "clip.mp4"), "640x480", 2);
        session.setProjectName("quay");
        session.setProjectPath(project.getAbsolutePath());
        PhotosVideoFragment photos = new PhotosVideoFragment();
        Fragment_main main = page(photos);
        assertEquals(3, photos.list.size());
        android.widget.GridView grid = main.findViewById(R.id.grid1);
        waitFor(() -> grid.getChildCount() == 3);
        int image = photos.list.indexOf("file://" + new File(project, "p1.jpg").getAbsolutePath());
        grid.getChildAt(image).findViewById(R.id.image1).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.deleteS));
        // Deleting with nothing selected only shows a toast.
        assertEquals("You need to selected at least one file!", ShadowToast.getTextOfLatestToast());
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.selectAll));
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.deleteS));
        // After selectAll the confirmation lists all three files, and accepting it deletes them
        // from disk.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, project.listFiles().length);
    }

    @Test
    public void deletingAllKeepsAFileAlreadyGoneAndItsFlag() throws Exception {
        File project = new File(app, "projects/pier");
        project.mkdirs();
        for (String name : new String[] { "p1.jpg", "gone.jpg" }) {
            try (FileOutputStream out = new FileOutputStream(new File(project, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Files.write(new File(project, "broken.mp4").toPath(), "not a video".getBytes());
        session.setProjectName("pier");
        session.setProjectPath(project.getAbsolutePath());
        PhotosVideoFragment photos = new PhotosVideoFragment();
        Fragment_main main = page(photos);
        android.widget.GridView grid = main.findViewById(R.id.grid1);
        waitFor(() -> grid.getChildCount() == 3);
        // Detaching and attaching rebuilds the view, and the list still holds three entries.
        main.getFragmentManager().beginTransaction().detach(photos).commitNow();
        main.getFragmentManager().beginTransaction().attach(photos).commitNow();
        assertEquals(3, photos.list.size());
        new File(project, "gone.jpg").delete();
        // After gone.jpg is removed on disk, action_settings is expected to reload the list, which
        // drops from three entries to one.
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(1, photos.list.size());
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.selectAll));
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.deleteS));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting all and deleting then leaves the list empty.
        assertEquals(0, photos.list.size());
    }
}
