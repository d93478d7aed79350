/*
 * Robolectric tests of the file tools around one project folder: export with its move chooser,
 * import by copy, lens correction of a JPEG and writing EXIF tags. Before each test the project
 * lens is created under the folder Device names, and the values singleton points at it. Helpers
 * write a JPEG whose colours encode each pixel's position, click list entries by name, and walk a
 * file chooser down from the external storage root. Results are checked on disk, in list adapters,
 * toasts, dialogs and the EXIF data read back.
 */
package syrerio;

import static apptest.Screen.dialog;
import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvebex.r3d2_trial.R;
import com.ralvebex.savexiftags.ExifTags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;
import info.androidhive.slidingmenu.Device;
import solnero.values;
import syrerio_.FileChooser_move;

@RunWith(AppTestRunner.class)
public class FileToolsTest {
    values session = values.getInstance();
    File app, project;

    @Before
    public void project() {
        // The export test walks to a folder under this one from the external storage root, so it
        // must lie under that root.
        app = new File(new Device(RuntimeEnvironment.getApplication()).getPackageName());
        project = new File(app, "projects/lens");
        project.mkdirs();
        session.setPackageName(app.getAbsolutePath());
        session.setProjectName("lens");
        session.setProjectPath(project.getAbsolutePath());
    }

    /** A JPEG whose pixel (x, y) has red 3x and green 5y. */
    private static File grid(File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                b.setPixel(x, y, Color.rgb(3 * x, 5 * y, 0));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * File items match by Item.getName, other entries by toString, such as dialog list strings.
     * Idling after the click lets the list reload before the next lookup. A name not listed fails
     * the test.
     */
    private static void clickNamed(ListView list, String name) {
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getItem(i);
            if (name.equals(item instanceof Item ? ((Item) item).getName() : item.toString())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Walks a file chooser from the storage root down to this folder. */
    private static void walk(ListActivity chooser, File folder) {
        // Drops the root and the slash after it. With root /sd, the folder /sd/Download gives
        // Download, which takes one click.
        String relative = folder.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1);
        for (String name : relative.split("/")) {
            clickNamed(chooser.getListView(), name);
        }
    }

    @Test
    public void exportListsFoldersFirstAndMovesAFile() throws IOException {
        new File(project, "sub").mkdirs();
        grid(new File(project, "b.jpg"));
        new File(project, "a.txt").createNewFile();
        Export export = Robolectric.buildActivity(Export.class).setup().get();
        ListAdapter items = export.getListView().getAdapter();
        // Folders come first, then files by name: sub, a.txt, b.jpg.
        assertEquals("sub", ((Item) items.getItem(0)).getName());
        assertEquals("a.txt", ((Item) items.getItem(1)).getName());
        clickNamed(export.getListView(), "b.jpg");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent started = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(FileChooser_move.class.getName(), started.getComponent().getClassName());
        // Built apart from export, so the chooser's result is handed back by hand with
        // receiveResult.
        FileChooser_move chooser = Robolectric.buildActivity(FileChooser_move.class, started).setup().get();
        walk(chooser, new File(project, "sub"));
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.mover_aqui));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(export).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(new File(project, "sub/b.jpg").exists());
        // b.jpg has left the top level, leaving sub and a.txt.
        assertEquals(2, export.getListView().getAdapter().getCount());
    }

    @Test
    public void exportNeedsAProject() {
        // An empty project path counts as no project: a toast, then the activity finishes.
        session.setProjectPath("");
        Export export = Robolectric.buildActivity(Export.class).setup().get();
        assertEquals("You have not selected any project.", ShadowToast.getTextOfLatestToast());
        assertTrue(export.isFinishing());
    }

    @Test
    public void importCopiesAFileIntoTheProject() throws IOException {
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        File download = grid(new File(Environment.getExternalStorageDirectory(), "Download/site.jpg"));
        Import importer = Robolectric.buildActivity(Import.class).setup().get();
        walk(importer, download.getParentFile());
        clickNamed(importer.getListView(), "site.jpg");
        importer.onOptionsItemSelected(new RoboMenuItem(R.id.copiar_aqui));
        assertTrue(new File(project, "site.jpg").exists());
        // The source under Download must remain after the copy.
        assertTrue(download.exists());
    }

    @Test
    public void lensCorrectionMovesPixelsAsTheBrownModelSays() throws IOException {
        // The photo gets only an EXIF make. The correction uses focal 40, centre (32, 24) of the
        // 64x48 grid, k1 -0.3 and zero for the other terms.
        ExifInterface makeOnly = new ExifInterface(grid(new File(project, "grid.jpg")).getAbsolutePath());
        makeOnly.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        makeOnly.saveAttributes();
        RuntimeEnvironment.getApplication().getSharedPreferences("Distortion", Context.MODE_PRIVATE).edit()
                .putFloat("fx", 40).putFloat("fy", 40).putFloat("cx", 32).putFloat("cy", 24)
                .putFloat("k1", -0.3f).putFloat("k2", 0).putFloat("p1", 0).putFloat("p2", 0).commit();
        com.example.correction.MainActivity screen = Robolectric.buildActivity(com.example.correction.MainActivity.class).setup().get();
        assertTrue(apptest.Screen.texts(screen).containsAll(java.util.Arrays.asList("40", "32", "24", "-0.3")));
        screen.findViewById(R.id.calib_).performClick();
        // Two dialogs in turn: first the project folder, then the file inside it.
        clickNamed(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "lens");
        clickNamed(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "grid.jpg");
        File corrected = new File(project, "grid_corrected.jpg");
        // The corrected copy goes next to the source with _corrected added to its name.
        waitFor(corrected::exists);
        Bitmap out = BitmapFactory.decodeFile(corrected.getAbsolutePath());
        // Pixel (4, 4): normalised (-0.7, -0.5), r2 = 0.74, factor 0.778: it comes from (10.2, 8.4).
        int pixel = out.getPixel(4, 4);
        // Red/3 and green/5 recover the source position, about (10, 8), within one pixel.
        assertEquals(10, Color.red(pixel) / 3.0, 1);
        assertEquals(8, Color.green(pixel) / 5.0, 1);
        int centre = out.getPixel(32, 24);
        // At the centre r2 is 0, so it maps onto itself: red 96, that is x 32.
        assertEquals(32, Color.red(centre) / 3.0, 1);
    }

    @Test
    public void aFolderWithoutJpegsHasNothingToCorrect() throws IOException {
        new File(project, "empty").mkdirs();
        com.example.correction.MainActivity screen = Robolectric.buildActivity(com.example.correction.MainActivity.class).setup().get();
        screen.findViewById(R.id.calib_).performClick();
        clickNamed(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "lens");
        clickNamed(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "empty");
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "Add currect directory",
                android.view.View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        assertEquals("There are not images!", ShadowToast.getTextOfLatestToast());
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // A plain file takes the package folder's place; a new calib_ click must then open no
        // dialog, so the latest one is unchanged.
        File blocked = new File(app, "blocked");
        blocked.createNewFile();
        session.setPackageName(blocked.getAbsolutePath());
        Robolectric.buildActivity(com.example.correction.MainActivity.class).setup().get().findViewById(R.id.calib_).performClick();
        assertTrue(shown == ShadowDialog.getLatestDialog());
    }

    @Test
    public void exifTagsAreWrittenWithTheLocation() throws IOException {
        File photo = grid(new File(project, "tagme.jpg"));
        ExifInterface portrait = new ExifInterface(photo.getAbsolutePath());
        // Orientation 6 is written first and must survive the tagging.
        portrait.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        portrait.saveAttributes();
        ExifTags tags = Robolectric.buildActivity(ExifTags.class).setup().get();
        // The supported-cameras dialog opens on start and is dismissed before the form is used.
        assertTrue(dialog().contains("Supported Cameras"));
        ShadowDialog.getLatestDialog().dismiss();
        tags.findViewById(R.id.setV).performClick();
        assertEquals("Please fill all mandatory fields!", ShadowToast.getTextOfLatestToast());
        ((EditText) tags.findViewById(R.id.make)).setText("Acme");
        ((EditText) tags.findViewById(R.id.model)).setText("Cam 1");
        ((EditText) tags.findViewById(R.id.focal_)).setText("4.5");
        ((CheckBox) tags.findViewById(R.id.setLoc)).setChecked(true);
        tags.findViewById(R.id.setV).performClick();
        clickNamed(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "lens");
        clickNamed(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "tagme.jpg");
        // With location asked and no GPS provider enabled, picking the photo leads to the GPS
        // settings dialog.
        assertTrue(dialog().contains("GPS settings"));
        LocationManager locations = (LocationManager) tags.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.5);
        here.setLongitude(-99.25);
        // With a fix at 19.5, -99.25, the second pass tags the file; the test expects it to offer
        // the file without the folder step.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        tags.findViewById(R.id.setV).performClick();
        clickNamed(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "tagme.jpg");
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        assertEquals("Acme", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("Cam 1", exif.getAttribute(ExifInterface.TAG_MODEL));
        assertEquals(4.5, exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0), 0.001);
        assertEquals("6", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        // Only the longitude is compared, within 0.01 degrees.
        assertEquals(-99.25, latLong[1], 0.01);
    }
}
