/*
 * Tests PreviewActivity, the screen that plays a finished video, under Robolectric. Each test
 * writes a small video file into the MyCreation folder. It then opens the preview either as Unity
 * does after a recording (openRecording) or by tapping the file in MyCreationActivity
 * (openCreation), and the two routes differ in what back does. The tests drive playback through
 * the shadow video view and the seek bar's listener, and check the share and store intents the
 * buttons start. They also follow the rating dialog, whose offers carry over from one preview to
 * the next. install() registers a launcher activity so the package manager sees an app as present.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.universalvideoview.UniversalVideoView;


import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import elravia.video.edit.music.video.maker.Utils.VideoUtils;

/** The preview of a recording or a saved creation plays, shares, and leaves as it should. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Twelve bytes serve as the file content; the share test checks that the provider reports this
     * length as the file's size.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set to null before each test so no ad object from another test remains.
        VideoUtils.interstitialAd = null;
        HomeActivity.fullscreen_video_preview = "11";
        FileProviderRoots.forget();
        // Unity records into the folder getAppDerectory names: MyCreation.
        video = new File(VideoUtils.getMyCreationPath(app), "video_1.mp4");
        // commons-io creates the missing MyCreation folder as it writes, so the file exists before
        // any screen opens.
        FileUtils.writeByteArrayToFile(video, VIDEO);
    }

    private static void idle(long ms) {
        // Advances the paused main looper by the given fake time, running whatever was posted
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Unity's end of a recording: Set_Outputh_Path then Call_Preview. */
    private PreviewActivity openRecording() {
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path set here is the one the preview later plays, as the back-from-recording test
        // checks.
        HomeActivity.Set_Outputh_Path(unity, video.getPath());
        HomeActivity.Call_Preview(unity);
        // 300 ms of looper time lets Call_Preview's posted work start the activity before the
        // intent is read.
        idle(300);
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
    }

    /** My creations: a tap on the video's cell. */
    private PreviewActivity openCreation() {
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // 600 ms of looper time lets the creations screen find the video and bind its cell before
        // the tap.
        idle(600);
        creations.findViewById(R.id.thumbnail).performClick();
        // The intent is read from the application's record of started activities, and the
        // fromCreation extra marks the creations route.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromCreation", false));
        return Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a) {
        // Resource id of the play button's drawable: pause while playing, play while paused.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    private void install(String pkg) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A launcher activity for the package lets the package manager resolve it, so the share
        // buttons treat that app as installed.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void creationPlaysAndPlayPauseSeekAndTimesWork() throws Exception {
        PreviewActivity preview = openCreation();
        UniversalVideoView view = preview.findViewById(R.id.videoview);
        ShadowVideoView player = shadowOf(view);
        assertEquals(video.getPath(), player.getVideoPath());

        // The system's part: the view's player prepares the 5 s file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The shadow player needs media info for the path before prepare(). The test-made player
        // is then handed to the view's onPrepared listener, which is how the screen learns the
        // 5000 ms length.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        player.setDuration(5000);
        player.getOnPreparedListener().onPrepared(mp);
        assertTrue("plays once prepared", mp.isPlaying());
        view.start(); // what mp.start() is for the view's own player
        // 5000 ms shows as 0:05, and the seek bar max takes the same 5000.
        assertEquals("0:05", text(preview, R.id.tv2));
        assertEquals(R.drawable.pause, icon(preview));

        SeekBar seekBar = preview.findViewById(R.id.seekBar);
        assertEquals(5000, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Progress is set between the start and stop of tracking, as a drag would set it, so the
        // seek happens on release.
        seekBar.setProgress(3000);
        drag.onStopTrackingTouch(seekBar);
        // After 150 ms of polling, the position reads 3000 and the elapsed label shows 0:03.
        idle(150);
        assertEquals(3000, view.getCurrentPosition());
        assertEquals("0:03", text(preview, R.id.tv1));

        // The play button toggles: the first tap stops the view and shows play, and the next tap
        // resumes from 3000.
        preview.findViewById(R.id.iv_play).performClick();
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.play, icon(preview));
        preview.findViewById(R.id.iv_play).performClick();
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.pause, icon(preview));
        assertEquals(3000, view.getCurrentPosition());
    }

    @Test
    public void shareButtonsHandTheFileToEachApp() throws Exception {
        // Five share buttons pair with four packages and one null. The last button sends with no
        // package set, leaving the choice to the system chooser.
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.google.android.youtube", null};
        int[] buttons = {R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8};
        // Only the named packages are installed; the null entry needs none.
        for (String pkg : apps) if (pkg != null) install(pkg);
        PreviewActivity preview = openRecording();
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            // Each tap starts a chooser wrapping an ACTION_SEND aimed at that button's package,
            // with read permission granted on the stream.
            Intent chooser = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i], send.getPackage());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a content URI under the app's package name. Querying it gives the
            // video's display name and its 12-byte size.
            assertEquals(app.getPackageName(), stream.getAuthority());
            try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertEquals(video.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(VIDEO.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }

    @Test
    public void missingAppShowsItsMessageAndItsStorePage() {
        // No package is installed in this test, so every button takes the missing-app path.
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.google.android.youtube"};
        String[] names = {"WhatsApp", "Facebook", "Instagram", "YouTube"};
        int[] buttons = {R.id.img4, R.id.img5, R.id.img6, R.id.img7};
        PreviewActivity preview = openCreation();
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            // The toast starts with the app's display name from names, followed by fixed text.
            assertEquals(names[i] + " have not been installed...", ShadowToast.getTextOfLatestToast());
            Intent store = shadowOf(preview).getNextStartedActivity();
            assertEquals(Uri.parse("market://details?id=" + apps[i]), store.getData());
        }
    }

    @Test
    public void backFromRecordingOffersRatingLaterTwiceThenGoesStraightToStart() {
        // Two rounds, each using the back control of a fresh recording preview.
        for (int round = 1; round <= 2; round++) {
            PreviewActivity preview = openRecording();
            assertEquals(video.getPath(), shadowOf((UniversalVideoView) preview.findViewById(R.id.videoview)).getVideoURIString());
            // From a recording, back shows the rating dialog instead of leaving.
            preview.findViewById(R.id.frame_back).performClick();
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            assertFalse(preview.isFinishing());
            // img4 in the dialog defers the rating, goes on to StartActivity and closes the
            // preview.
            rate.findViewById(R.id.img4).performClick();
            assertEquals(StartActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
            assertTrue(preview.isFinishing());
        }
        // The last dialog shown is kept for the third back: assertSame passes only if no new
        // dialog appeared.
        Dialog last = ShadowDialog.getLatestDialog();
        PreviewActivity preview = openRecording();
        preview.findViewById(R.id.frame_back).performClick();
        assertSame("no third offer", last, ShadowDialog.getLatestDialog());
        assertEquals(StartActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void rateOpensTheStoreThenStartAndIsNotAskedAgain() {
        PreviewActivity preview = openRecording();
        // onBackPressed takes the same route as the back control.
        preview.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.img1).performClick();
        // The store opens for a result, with request code 4565 and the app's own store page.
        ShadowActivity.IntentForResult store = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(4565, store.requestCode);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.intent.getData());
        // Even a cancelled result goes on to StartActivity and finishes the preview.
        shadowOf(preview).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(StartActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // After rating, back on the next recording preview shows no dialog, so the same dialog is
        // still the latest.
        Dialog rate = ShadowDialog.getLatestDialog();
        PreviewActivity again = openRecording();
        again.onBackPressed();
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(StartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromCreationJustCloses() {
        PreviewActivity preview = openCreation();
        // From creations, back only finishes: no activity is started and no dialog is shown.
        preview.findViewById(R.id.frame_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDragWhilePausedIsWherePlayGoesOn() throws Exception {
        PreviewActivity preview = openCreation();
        UniversalVideoView view = preview.findViewById(R.id.videoview);
        SeekBar seekBar = preview.findViewById(R.id.seekBar);
        // With no prepared player the max stays unset, so it is given the value onPrepared would
        // set.
        seekBar.setMax(5000); // as onPrepared sets it for a 5 s video
        view.start();
        // Playback sits at 1000 ms before the pause.
        view.seekTo(1000);
        preview.findViewById(R.id.iv_play).performClick();
        assertFalse(view.isPlaying());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Dragged to 4000 while paused, play then resumes there rather than at 1000.
        seekBar.setProgress(4000);
        drag.onStopTrackingTouch(seekBar);
        preview.findViewById(R.id.iv_play).performClick();
        assertTrue(view.isPlaying());
        assertEquals(4000, view.getCurrentPosition());
    }

    @Test
    public void aPausedScreenStopsPollingThePlayerUntilItResumes() {
        // The preview is opened straight from an intent carrying only outputPath, outside both
        // routes.
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("outputPath", video.getPath());
        org.robolectric.android.controller.ActivityController<PreviewActivity> controller =
                Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        UniversalVideoView view = controller.get().findViewById(R.id.videoview);
        SeekBar seekBar = controller.get().findViewById(R.id.seekBar);
        view.start();
        view.seekTo(60);
        // 150 ms of looper time is enough for a poll to copy the view's position, 60, into the
        // seek bar.
        idle(150);
        assertEquals(60, seekBar.getProgress());
        controller.pause();
        // While paused, a value set by hand survives 300 ms, so no poll overwrote it.
        seekBar.setProgress(10);
        idle(300);
        assertEquals("no poll while paused", 10, seekBar.getProgress());
        controller.resume();
        // After resume, the poll runs again and restores 60.
        idle(150);
        assertEquals(60, seekBar.getProgress());
    }
}
