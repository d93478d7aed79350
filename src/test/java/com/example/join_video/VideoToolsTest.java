/*
 * Robolectric tests that drive the app's video screens (format conversion, frame extraction into a
 * project folder, joining clips, and cutting a piece) against real clips that ffmpeg writes into
 * external storage. Before each test the shared session singleton gets an app folder, user,
 * project "dock" and resolution 320x240. The helpers complete the file chooser that a screen
 * starts for a result, find a dialog's text input and fire menu items. Background ffmpeg work is
 * awaited with waitFor, which runs the main looper until a condition holds.
 */
package com.example.join_video;

import static apptest.Screen.dialog;
import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.example.cut.Cut_Video_Activity;
import com.example.frames.Frames_;
import com.r3d2.formats.Formats;
import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apptest.AppTestRunner;
import apptest.Videos;
import info.androidhive.slidingmenu.Device;
import solnero.values;
import syrerio.Item;

@RunWith(AppTestRunner.class)
public class VideoToolsTest {
    /**
     * The app's shared values instance; the screens under test read the same object, so whatever
     * the tests set here is what they see.
     */
    values session = values.getInstance();
    /**
     * Robolectric's external storage folder, under which the test clips and most outputs are
     * placed.
     */
    File storage = Environment.getExternalStorageDirectory();

    @Before
    public void project() {
        // The app folder comes from Device and is created at once, because screens write project
        // folders and intermediate files inside it.
        session.setPackageName(new Device(RuntimeEnvironment.getApplication()).getPackageName());
        new File(session.getPackageName()).mkdirs();
        session.setUsername("ann");
        session.setProjectName("dock");
        session.setResolution("320x240");
    }

    /** Opens the chooser that the activity started, walks to the file, picks it, hands back the result. */
    @SuppressWarnings("unchecked")
    private static void pick(Activity activity, File file) throws ClassNotFoundException {
        // The screen must already have called startActivityForResult; the next such start is
        // taken, so pick is called once per chooser opening.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ListActivity chooser = Robolectric.buildActivity((Class<ListActivity>) Class.forName(started.getComponent().getClassName()), started)
                .setup().get();
        // Two clicks: first the file's parent folder, which must appear in the chooser's first
        // listing, then the file itself. The adapter is read again for the second name because the
        // first click changes the listing. A name that is not found is passed over without error.
        for (String name : new String[] { file.getParentFile().getName(), file.getName() }) {
            ListAdapter items = chooser.getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (((Item) items.getItem(i)).getName().equals(name)) {
                    chooser.getListView().performItemClick(null, i, i);
                    break;
                }
            }
        }
        // The chooser's result code and data are delivered to the screen's onActivityResult, as
        // Android would when the chooser finishes.
        shadowOf(activity).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * Depth-first search of a dialog's view tree; returns the first EditText, or null when there
     * is none.
     */
    private static EditText dialogInput(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = dialogInput(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void menu(Activity activity, int id) {
        // RoboMenuItem carries only the id; idling afterwards runs the work the handler posted,
        // such as showing a dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void convertShowsTheVideoAndMakesAnMp4() throws Exception {
        File clip = Videos.make(new File(storage, "My Movies/clip.avi"), "320x240", 2);
        Formats formats = Robolectric.buildActivity(Formats.class).setup().get();
        // Converting before any video is chosen only shows a toast.
        formats.findViewById(R.id.conver_btn).performClick();
        assertEquals("First select a video.", ShadowToast.getTextOfLatestToast());
        menu(formats, R.id.add_video_formats);
        pick(formats, clip);
        // The screen lists the chosen file's details once they are read; "avi" must appear as a
        // text of its own.
        waitFor(() -> apptest.Screen.texts(formats).contains("avi"));
        assertTrue(apptest.Screen.texts(formats).toString().contains("320x240"));
        ((EditText) formats.findViewById(R.id.name_)).setText("converted clip");
        formats.findViewById(R.id.conver_btn).performClick();
        // The name typed at 617 becomes the output file name in storage, with the .mp4 extension
        // added.
        File out = new File(storage, "converted clip.mp4");
        waitFor(() -> "Finish ok".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Videos.probe(out).startsWith("h264,320,240"));
        // A second conversion under the same name ends in the existing-file dialog.
        formats.findViewById(R.id.conver_btn).performClick();
        assertTrue(dialog().contains("Existing File"));
    }

    @Test
    public void framesAreExtractedIntoTheProject() throws Exception {
        File clip = Videos.make(new File(storage, "My Movies/walk.mp4"), "320x240", 2);
        // The project folder gets one 32x24 JPEG, so the gallery has an item to select, long-press
        // and save under a new name.
        new File(session.getPackageName(), "dock").mkdirs();
        try (java.io.FileOutputStream still = new java.io.FileOutputStream(new File(session.getPackageName(), "dock/still.jpg"))) {
            android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, still);
        }
        Frames_ frames = Robolectric.buildActivity(Frames_.class).setup().get();
        android.widget.Gallery shown = frames.findViewById(R.id.gallery1);
        // The gallery's selection listener is called directly for position 0, so the activity
        // takes that item as selected.
        shown.getOnItemSelectedListener().onItemSelected(shown, null, 0, 0);
        frames.findViewById(R.id.img_position).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second dialog holds a text input; the name entered there is the file that must then
        // exist in the project folder.
        dialogInput(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("kept.jpg");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(session.getPackageName(), "dock/kept.jpg").exists());
        menu(frames, R.id.add_video);
        pick(frames, clip);
        File folder = new File(session.getPackageName(), "dock/walk");
        // A 2-second clip at 5 frames per second gives 10 frames in dock/walk, and the gallery
        // then shows all 10.
        waitFor(() -> folder.list() != null && folder.list().length == 10);
        waitFor(() -> ((android.widget.Gallery) frames.findViewById(R.id.gallery1)).getAdapter().getCount() == 10);
        File project = new File(session.getPackageName(), "projects/dock");
        project.mkdirs();
        // The project path the image is sent to; after confirming, one frame is moved, leaving 1
        // file there and 9 in the frame folder.
        session.setProjectPath(project.getAbsolutePath());
        menu(frames, R.id.sent_project);
        apptest.Screen.press("OK");
        assertTrue(dialog().contains("Your image has been moved!"));
        assertEquals(1, project.list().length);
        assertEquals(9, folder.list().length);
        menu(frames, R.id.select_project_);
        // The processed video is listed by its folder name, first in the project list.
        assertEquals("walk", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        ShadowDialog.getLatestDialog().dismiss();
        menu(frames, R.id.add_video);
        pick(frames, Videos.make(new File(storage, "Movies/run.mp4"), "320x240", 1));
        android.widget.Gallery gallery = frames.findViewById(R.id.gallery1);
        // The 1-second clip gives 5 frames, and the gallery switches to them.
        waitFor(() -> gallery.getAdapter().getCount() == 5);
        // Choosing list entries 0 and then 1 from the project menu still leaves the gallery with
        // five items.
        for (int item : new int[] { 0, 1 }) {
            menu(frames, R.id.select_project_);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        }
        assertEquals(5, gallery.getAdapter().getCount());
    }

    @Test
    public void aNewUsersLargerVideoIsResizedToTheFirstResolutionBeforeItsFramesAreExtracted() throws Exception {
        // An empty resolution as for a new user; Fragment_main is set up first, before the clip is
        // added.
        session.setResolution("");
        Robolectric.buildActivity(info.androidhive.slidingmenu.Fragment_main.class).setup();
        File clip = Videos.make(new File(storage, "Movies/wide.mp4"), "640x480", 2);
        new File(session.getPackageName(), "dock/wide").mkdirs();
        Frames_ frames = Robolectric.buildActivity(Frames_.class).setup().get();
        menu(frames, R.id.add_video);
        pick(frames, clip);
        File first = new File(session.getPackageName(), "dock/wide/wide00001.jpg");
        waitFor(() -> ((android.widget.Gallery) frames.findViewById(R.id.gallery1)).getAdapter().getCount() > 0);
        // The 640x480 source is cut to 320 wide, and its 2 seconds give 50 frame files, not the 10
        // of the earlier test.
        assertEquals(320, android.graphics.BitmapFactory.decodeFile(first.getAbsolutePath()).getWidth());
        assertEquals(50, first.getParentFile().list().length);
    }

    @Test
    public void framesNeedAProject() {
        // With no project name, opening the frames screen shows the select-a-project dialog; with
        // a name but no processed video, sending to the project is refused.
        session.setProjectName("");
        Robolectric.buildActivity(Frames_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog().contains("First select a project."));
        session.setProjectName("a");
        menu(Robolectric.buildActivity(Frames_.class).setup().get(), R.id.sent_project);
        assertTrue(dialog().contains("Process a video first!"));
    }

    @Test
    public void everyProcessedVideoIsListed() throws Exception {
        new File(session.getPackageName(), "dock").mkdirs();
        StringBuilder saved = new StringBuilder();
        // savedData.txt gets 101 lines, each the path of a video folder; the project list must
        // show every one of them.
        for (int i = 1; i <= 101; i++) {
            saved.append(session.getPackageName()).append("/dock/video").append(i).append("\n");
        }
        java.nio.file.Files.writeString(new File(session.getPackageName(), "dock/savedData.txt").toPath(), saved);
        Frames_ frames = Robolectric.buildActivity(Frames_.class).setup().get();
        menu(frames, R.id.select_project_);
        assertEquals(101, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        // The first entry names a folder that does not exist, so the gallery ends up empty.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(0, ((android.widget.Gallery) frames.findViewById(R.id.gallery1)).getAdapter().getCount());
    }

    @Test
    public void videosAreJoinedIntoOutMp4() throws Exception {
        File one = Videos.make(new File(storage, "My Movies/one.mp4"), "320x240", 1);
        File two = Videos.make(new File(storage, "Movies/two.mp4"), "640x480", 2);
        Join_main join = Robolectric.buildActivity(Join_main.class).setup().get();
        // Joining with no videos added only shows a dialog.
        menu(join, R.id.accept_);
        assertTrue(dialog().contains("First add a video!"));
        menu(join, R.id.add_video_to_join_);
        // A 160x120 AVI is first offered for conversion to MP4 and then for resizing; answering
        // yes to both adds one entry to rutas.
        pick(join, Videos.make(new File(storage, "Movies/old.avi"), "160x120", 1));
        assertTrue(dialog().contains("Do you wish convert to MP4?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog().contains("Need to resize video, do you wish to resize?"));
        apptest.Screen.press("Yes");
        waitFor(() -> join.rutas.size() == 1);
        File mislabeled = new File(storage, "Movies/bad.mp4");
        // bad.mp4 holds AVI content under an MP4 name.
        Videos.make(new File(storage, "Movies/bad.avi"), "320x240", 1).renameTo(mislabeled);
        menu(join, R.id.add_video_to_join_);
        pick(join, mislabeled);
        com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(join);
        // details counts each file added, and the FFmpeg instance's private running flag is read
        // so the next file is added only when no run is in progress.
        waitFor(() -> join.details.size() == 2 && !ReflectionHelpers.<Boolean>getField(ffmpeg, "running"));
        menu(join, R.id.add_video_to_join_);
        pick(join, one);
        waitFor(() -> join.details.size() == 3 && !ReflectionHelpers.<Boolean>getField(ffmpeg, "running"));
        menu(join, R.id.add_video_to_join_);
        pick(join, two);
        // The 640x480 clip is offered a resize to the session's 320x240.
        waitFor(() -> dialog().contains("Need to resize video, do you wish to resize to 320x240?"));
        apptest.Screen.press("Yes");
        waitFor(() -> join.details.size() == 4 && !ReflectionHelpers.<Boolean>getField(ffmpeg, "running"));
        // Four files have been added but only three are kept in rutas for the join.
        assertEquals(3, join.rutas.size());
        menu(join, R.id.accept_);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the name prompt unchanged gives out.mp4 in storage, as the toast says.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("default output is out.mp4", ShadowToast.getTextOfLatestToast());
        File out = new File(storage, "out.mp4");
        File ts = new File(session.getPackageName(), "one.ts");
        // Done when out.mp4 exists and the intermediate one.ts in the app folder is gone.
        waitFor(() -> out.exists() && !ts.exists());
        String[] probe = Videos.probe(out).split(",");
        // The joined length is the sum of three clips of 1, 1 and 2 seconds, so about 4 seconds,
        // within 0.3.
        assertEquals(4.0, Double.parseDouble(probe[probe.length - 1]), 0.3);
        // A second join with the same default output ends in the failure dialog.
        menu(join, R.id.accept_);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog().contains("Proccess failed.. try again..."));
    }

    @Test
    public void aPieceOfTheLengthAskedIsCutBesideTheVideoThatPlays() throws Exception {
        File clip = Videos.make(new File(storage, "Movies/long.mp4"), "320x240", 4);
        Cut_Video_Activity cut = Robolectric.buildActivity(Cut_Video_Activity.class,
                new Intent().putExtra("video", clip.getAbsolutePath())).setup().get();
        // The clip is passed in the "video" extra; the player shadow reads its length with
        // ffprobe, so the total shows 4 seconds.
        waitFor(() -> apptest.Screen.texts(cut).contains("Total: 00:00:04.00"));
        ((EditText) cut.findViewById(R.id.start_time)).setText("1");
        ((EditText) cut.findViewById(R.id.cut_time)).setText("2");
        // Start 1 and length 2 give long_cut_1_2.mp4 beside the source, 2 seconds long within 0.1,
        // with the source's codec and size.
        menu(cut, R.id.cut_video_);
        File piece = new File(clip.getParent(), "long_cut_1_2.mp4");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved"));
        String[] probe = Videos.probe(piece).split(",");
        assertEquals("h264,320,240", String.join(",", Arrays.copyOf(probe, 3)));
        assertEquals(2.0, Double.parseDouble(probe[3]), 0.1);
        SurfaceView surface = cut.findViewById(R.id.surface);
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is told by hand before the player is used.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        MediaPlayer player = ReflectionHelpers.getField(cut, "player");
        // The play button toggles playback: the first click starts the private player and the
        // second stops it.
        cut.findViewById(R.id.btn_play).performClick();
        assertTrue(player.isPlaying());
        cut.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
    }
}
