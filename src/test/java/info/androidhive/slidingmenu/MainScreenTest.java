/*
 * Robolectric tests of the main screen: the sliding menu pages, creating, selecting and deleting
 * projects, the settings that feed the session resolution, the tools page and logging out. Before
 * every test, signIn resets the values singleton to user ann with no project, makes the projects
 * folder under the session package path and builds Fragment_main, whose controller and activity
 * the tests share. The helpers act through the screen's own controls: open picks a menu row and
 * lets posted work finish, newProject fills the new-project prompt, and choose picks a project by
 * name from a list dialog. Later tests open menu rows by fixed index, so they follow the order of
 * nav_drawer_items.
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.example.style.Login_activity;
import com.ralvebex.r3d2_trial.R;
import com.zennenex.config.EditPreferences;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apptest.AppTestRunner;
import osg.AndroidExample.osgViewer;
import solnero.values;

@RunWith(AppTestRunner.class)
public class MainScreenTest {
    values session = values.getInstance();
    org.robolectric.android.controller.ActivityController<Fragment_main> controller;
    Fragment_main main;

    @Before
    public void signIn() {
        session.setUsername("ann");
        session.setUserId("1");
        // An empty project name and path start each test with nothing selected, which the home
        // page reports.
        session.setProjectName("");
        session.setProjectPath("");
        // The package name is used as a directory path here, as the projects folder below and the
        // project checks show.
        session.setPackageName(new Device(RuntimeEnvironment.getApplication()).getPackageName());
        new File(session.getPackageName(), "projects").mkdirs();
        controller = Robolectric.buildActivity(Fragment_main.class).setup();
        main = controller.get();
    }

    private Intent nextStarted() {
        // Waits until something is started, then consumes it, so each call returns the next launch
        // in order.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void open(int page) {
        ListView menu = main.findViewById(R.id.list_slidermenu);
        // The row index serves as both position and id.
        menu.performItemClick(menu.getChildAt(page), page, page);
        // The first idle runs the click's posted work and starts the page; the second idle runs
        // what the page's background thread posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // Pages set their background from a thread that posts back: let it post, as a user's
        // pace would, before the next page replaces this one.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting it continue with an unfinished page.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void newProject(String name) {
        main.findViewById(R.id.btnAll).performClick();
        // The latest dialog is the prompt that btnAll opened; its type_ field takes the name and
        // the positive button confirms.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.type_)).setText(name);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int button, String project) {
        main.findViewById(button).performClick();
        // Waits until the button's list dialog is an AlertDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks each item equal to the project name; with no match nothing is clicked, and the
        // assertions that follow fail instead.
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            if (project.equals(list.getListView().getAdapter().getItem(i))) {
                shadowOf(list).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnHomeWithTheSignedInUser() {
        assertTrue(texts(main).contains("Welcome ann"));
        assertTrue(texts(main).contains("You have not selected any Project"));
    }

    @Test
    public void theSlidingMenuOpensEachPage() {
        String[] pages = { "Acquisition", "Display", "3D models", "Upload", "Photos and videos", "Tools", "Settings", "Shop", "Home" };
        Class<?>[] fragments = { AdquisitionFragment.class, DisplayFragment.class, DownloadFragment.class, UploadFragment.class,
                PhotosVideoFragment.class, Utils.class, Config.class, Start_Shop.class, HomeFragment.class };
        for (int i = 0; i < pages.length; i++) {
            // Positions are looked up by title in nav_drawer_items, so this test does not depend
            // on the menu order; each page must also set the activity title to its name.
            int position = java.util.Arrays.asList(main.getResources().getStringArray(R.array.nav_drawer_items)).indexOf(pages[i]);
            open(position);
            assertEquals(fragments[i], main.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
            assertEquals(pages[i], main.getTitle());
        }
    }

    @Test
    public void projectsAreCreatedWithoutSpacesLoadedAndDeleted() {
        newProject("");
        assertEquals("Need to write project name!", ShadowToast.getTextOfLatestToast());
        // The space is dropped: "bridge west" becomes the folder and project bridgewest.
        newProject("bridge west");
        File folder = new File(session.getPackageName(), "projects/bridgewest");
        assertTrue(folder.isDirectory());
        assertTrue(texts(main).contains("you have selected project bridgewest"));
        newProject("tower");
        // Creating tower a second time fails with a dialog, and the session stays on the tower
        // selected by the first creation.
        newProject("tower");
        assertTrue(dialog().contains("Project tower already exists or can't be created"));
        assertEquals("tower", session.getProjectName());
        // Through btnPicture the chosen project becomes the selected one, with its folder as the
        // path.
        choose(R.id.btnPicture, "bridgewest");
        assertEquals("bridgewest", session.getProjectName());
        assertEquals(folder.getAbsolutePath(), session.getProjectPath());
        // Through btnVideo the chosen project is deleted instead, and the selection is cleared.
        choose(R.id.btnVideo, "bridgewest");
        assertFalse(folder.exists());
        assertTrue(dialog().contains("Project has been deleted!"));
        assertTrue(texts(main).contains("You have not selected any Project"));
        // A round trip through the SQLite helper: an image added under tower is read back by
        // project and file name.
        com.example.test_sqlite.sqlite.MySQLiteHelper db = new com.example.test_sqlite.sqlite.MySQLiteHelper(main);
        db.addImage(new com.example.test_sqlite.model.Much_Projects("tower", "t1.jpg"));
        assertEquals("t1.jpg", db.getImage("tower", "t1.jpg").getImageName());
    }

    @Test
    public void settingsChooseTheResolutionThatTheVideoToolsRead() {
        open(7);
        main.findViewById(R.id.btnConfig).performClick();
        Intent settings = nextStarted();
        assertEquals(EditPreferences.class.getName(), settings.getComponent().getClassName());
        EditPreferences screen = Robolectric.buildActivity(EditPreferences.class, settings).setup().get();
        assertFalse(screen.isFinishing());
        assertTrue(screen.findPreference("list_").isEnabled());
        assertFalse(screen.findPreference("list2_").isEnabled());
        // The stored "3" is expected to give the session resolution "640x480" once the activity
        // has passed through pause and resume.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("list_", "3").commit();
        controller.pause().resume();
        assertEquals("640x480", session.getResolution());
    }

    @Test
    public void acquisitionNeedsAProjectAndDisplayOpensTheViewer() {
        open(1);
        main.findViewById(R.id.launch_camera).performClick();
        // Without a selected project, the camera button only shows the notice.
        assertTrue(dialog().contains("You have not selected any Project"));
        open(2);
        main.findViewById(R.id.launch).performClick();
        assertEquals(osgViewer.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void toolsShowTheirNoticeUntilToldAndStartEachTool() {
        open(6);
        // Opening Tools for the first time shows a notice dialog listing the tools.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog().toString().contains("\u2022 Join videos"));
        java.util.ArrayList<android.view.View> box = new java.util.ArrayList<>();
        notice.getWindow().getDecorView().findViewsWithText(box, "Don't show it again.", android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.widget.CheckBox) box.get(0)).setChecked(true);
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving for page 0 and coming back rebuilds the Tools page, which must now open without
        // the notice.
        open(0);
        open(6);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.Calculate_).getVisibility());
        int[] buttons = { R.id.btn_convert, R.id.btnS, R.id.btnJoin, R.id.btnimport, R.id.btnexport, R.id.Calibrat_, R.id.Calculate_buy };
        Class<?>[] tools = { com.r3d2.formats.Formats.class, com.example.frames.Frames_.class, com.example.join_video.Join_main.class,
                syrerio.Import.class, syrerio.Export.class, com.example.correction.MainActivity.class, Shop.class };
        // buttons and tools are paired by index; each click must start the matching activity.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(tools[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Something needs a project; accepting its notice returns to the home page.
        main.findViewById(R.id.Something).performClick();
        assertTrue(dialog().contains("You have not selected any Project"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, main.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }

    @Test
    public void theCutButtonPicksAVideoAndOpensTheCutter() throws Exception {
        // A short clip is made under the external Movies folder for the cutter to receive.
        File clip = apptest.Videos.make(new File(android.os.Environment.getExternalStorageDirectory(), "Movies/trip.mp4"), "160x120", 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("firstrun", false).commit();
        open(6);
        main.findViewById(R.id.btnCut).performClick();
        // The chooser is started for a result, so it is read from the activity's result queue and
        // not through nextStarted.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(filemanager_frames.FileChooser.class.getName(), chooser.getComponent().getClassName());
        // The chooser's reply is delivered as RESULT_OK with a folder and a file name. The cutter
        // must then get the clip's absolute path in its "video" extra.
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().putExtra("GetPath", "/sdcard/Movies").putExtra("GetFileName", "trip.mp4"));
        Intent cut = nextStarted();
        assertEquals(com.example.cut.Cut_Video_Activity.class.getName(), cut.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), cut.getStringExtra("video"));
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogin() {
        // isLoged is set to true first, so logging out has something to clear. Reading it back
        // with a default of true passes only if it was stored as false.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putBoolean("isLoged", true).commit();
        shadowOf(main).clickMenuItem(R.id.exit_);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getBoolean("isLoged", true));
        assertEquals(Login_activity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
