/*
 * Tests the online music picker under Robolectric against a local ContentServer that serves the
 * category list and the track files under stubs/contentserver/data. setUp points the status URLs
 * in VideoUtils at that server and resets the static fields the picker keeps between screens, so
 * each test starts from the same state. open() follows Unity's Call_Music into
 * Online_MusicActivity and waits until loading ends. The tests then tap rows fetched with row(),
 * read icons with drawable(), compare files under temp() and check the messages UnityPlayer
 * recorded. waitFor lets both the main looper and other threads advance until a condition holds.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import contentserver.ContentServer;
import elravia.video.edit.music.video.maker.Adapter.CategoryAdapter;
import elravia.video.edit.music.video.maker.Adapter.FragmentListPagerAdapter;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.AudioListFragment;
import elravia.video.edit.music.video.maker.model.MediaItem;

/** The online music picker, from Unity's Call_Music to call_AfterAudioSelect. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {
    /**
     * A status URL on a local port where the test starts no server, so the picker's status request
     * fails and it shows the retry layout.
     */
    private static final String CLOSED = "http://127.0.0.1:9" + ContentServer.STATUS_PATH;
    private ContentServer server;
    private String statusUrl;
    private Application app;
    private ActivityController<Online_MusicActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server reads its categories and tracks from this folder; the first test compares a
        // download byte for byte with Night.mp3 in it.
        server = new ContentServer(new File("stubs/contentserver/data"), app);
        // start() returns the server's base address, and the status path is appended to form the
        // URL the picker asks first.
        statusUrl = server.start() + ContentServer.STATUS_PATH;
        // Both status fields get the same URL, so the picker reaches the local server whichever of
        // them it uses.
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = statusUrl;
        VideoUtils.pingHost = "127.0.0.1";
        // These statics outlive a test, so a selected category, player or playing row from an
        // earlier test would otherwise carry into the next one.
        VideoUtils.selectedVideo = new MediaItem();
        CategoryAdapter.selectedIndex = 0;
        AudioListFragment.mediaPlayer = null;
        AudioListFragment.playingId = null;
        // Storage permissions are granted before any screen opens, since the tests download into
        // the temp music folder and read from it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceStore.saveToken(app, "token");
        // Clearing the recorded messages lets each test compare the full list against only what it
        // caused.
        UnityPlayer.clearSentMessages();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so it is stopped here.
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 150 rounds. Each round advances the paused main looper by 100 ms of fake time, so
        // posted callbacks run, then sleeps 20 ms of real time so work on other threads can
        // progress. That is at most 15 s of looper time and about 3 s of sleep.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition first met on the last
        // round still passes.
        assertTrue("condition not reached in time", condition.call());
    }

    /** Unity's Call_Music opens the picker; it waits until the categories' pages are built. */
    private Online_MusicActivity open() throws Exception {
        // Call_Music takes an Activity; a plain set-up Activity lets the intent it starts be read
        // back from its shadow.
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUtils.loadInterstitialAd(app);
        HomeActivity.Call_Music(unity);
        // Runs anything Call_Music posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(unity).getNextStartedActivity();
        assertEquals(Online_MusicActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent, extras included, is replayed into a real Online_MusicActivity. The
        // controller is kept so a test can recreate the screen.
        controller = Robolectric.buildActivity(Online_MusicActivity.class, next).setup();
        Online_MusicActivity online = controller.get();
        // The progress layout goes away once loading ends, both on success and when the retry
        // layout appears, so open() also serves the unreachable-server test.
        waitFor(() -> online.findViewById(R.id.lay_Pg).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms are ignored
        return online;
    }

    private static RecyclerView.ViewHolder row(Online_MusicActivity online, int page, int position) {
        ViewPager pager = online.findViewById(R.id.viewPager);
        // The pager's adapter hands out the fragment for a page, and each fragment keeps its own
        // track list in list.
        AudioListFragment fragment = (AudioListFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getFragment(page);
        // The idle lets the list lay out its rows and lets the tap guard lapse before the caller
        // clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null when the position has no bound row.
        return fragment.list.findViewHolderForAdapterPosition(position);
    }

    private static int drawable(View row, int id) {
        // Robolectric records the resource each drawable came from, so icons are compared by
        // resource id, e.g. effect_download before a download and effect_use1 after it.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private File temp(String name) {
        // Downloads land in this folder under the track's name, e.g. Night.mp3.
        return new File(VideoUtils.getTempMusicDir(app), name);
    }

    @Test
    public void listsCategoriesDownloadsPreviewsAndUsesTrack() throws Exception {
        Online_MusicActivity online = open();
        RecyclerView strip = online.findViewById(R.id.rvListCategory);
        // The stub data holds two categories, Calm and Pop, in that order.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, online.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.lay_Retry).getVisibility());
        assertEquals("Calm", online.musicList.get(0).getHeader().getName());
        assertEquals("Pop", online.musicList.get(1).getHeader().getName());

        View night = row(online, 0, 0).itemView;
        assertEquals("Night", ((android.widget.TextView) night.findViewById(R.id.tvName)).getText().toString());
        // Night is the first track of Calm and is not on disk yet, so its action shows the
        // download icon.
        assertEquals(R.drawable.effect_download, drawable(night, R.id.img2));
        night.findViewById(R.id.img2).performClick();
        // The progress layout shows at once on tap and hides when the download ends.
        assertEquals(View.VISIBLE, night.findViewById(R.id.lay_download).getVisibility());
        waitFor(() -> night.findViewById(R.id.lay_download).getVisibility() == View.GONE);
        byte[] served = Files.readAllBytes(new File("stubs/contentserver/data/music/Calm/Night.mp3").toPath());
        assertArrayEquals(served, Files.readAllBytes(temp("Night.mp3").toPath()));
        assertEquals(R.drawable.effect_use1, drawable(night, R.id.img2));
        assertEquals("a download alone tells Unity nothing", Collections.emptyList(), UnityPlayer.getSentMessages());

        // Preview: the downloaded track plays and its row shows pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(temp("Night.mp3"))), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; here that is a 5000 ms track for the downloaded file.
        View playing = row(online, 0, 0).itemView;
        playing.findViewById(R.id.img1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioListFragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, drawable(row(online, 0, 0).itemView, R.id.img1));

        row(online, 0, 0).itemView.findViewById(R.id.img2).performClick();
        assertEquals(Arrays.asList("Editor_Events.call_AfterAudioSelect(file:///" + temp("Night.mp3").getAbsolutePath() + ")"),
                UnityPlayer.getSentMessages());
        assertTrue(online.isFinishing());
    }

    @Test
    public void trackAlreadyDownloadedIsUsedWithoutDownload() throws Exception {
        Online_MusicActivity online = open();
        // Writing the file before the tap makes Drive count as already downloaded. Its content
        // differs from the served file, so any download would show in the content check below.
        Files.write(temp("Drive.mp3").toPath(), "already here".getBytes());
        ((RecyclerView) online.findViewById(R.id.rvListCategory)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.layItemCat).performClick();
        // Tapping the second category moves the pager to Pop, whose first track is Drive.
        shadowOf(Looper.getMainLooper()).idle();
        // With the server stopped, any download attempt would fail, so the message and the
        // unchanged content below prove none ran.
        server.stop();
        View drive = row(online, 1, 0).itemView;
        assertEquals(R.drawable.effect_use1, drawable(drive, R.id.img2));
        drive.findViewById(R.id.img2).performClick();
        assertEquals(Arrays.asList("Editor_Events.call_AfterAudioSelect(file:///" + temp("Drive.mp3").getAbsolutePath() + ")"),
                UnityPlayer.getSentMessages());
        assertEquals("already here", new String(Files.readAllBytes(temp("Drive.mp3").toPath())));
        assertTrue(online.isFinishing());
    }

    @Test
    public void failedDownloadTellsUserAndNotUnity() throws Exception {
        Online_MusicActivity online = open();
        // Listing already happened in open(), so only the download of Rain, the second Calm track,
        // meets the stopped server.
        server.stop();
        View rain = row(online, 0, 1).itemView;
        rain.findViewById(R.id.img2).performClick();
        waitFor(() -> rain.findViewById(R.id.lay_download).getVisibility() == View.GONE);
        assertEquals("Something When Wrong, Please Retry Again ", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file behind and puts the icon back to download, so the track
        // can be tried again.
        assertFalse(temp("Rain.mp3").exists());
        assertEquals(R.drawable.effect_download, drawable(rain, R.id.img2));
        assertEquals(Collections.emptyList(), UnityPlayer.getSentMessages());
        assertFalse(online.isFinishing());
    }

    @Test
    public void unreachableServerShowsRetryAndRetryLoads() throws Exception {
        // Both URLs fail before open(), so the first load ends on the retry layout and musicList
        // is never set.
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = CLOSED;
        Online_MusicActivity online = open();
        assertEquals(View.VISIBLE, online.findViewById(R.id.lay_Retry).getVisibility());
        assertNull(online.musicList);

        // Restoring the working URL before tapping img12 lets the retry load succeed.
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = statusUrl;
        online.findViewById(R.id.img12).performClick();
        // musicList is checked too, so the wait cannot pass on the layout state left from the
        // first, failed load.
        waitFor(() -> online.musicList != null && online.findViewById(R.id.lay_Pg).getVisibility() == View.GONE);
        assertEquals(View.GONE, online.findViewById(R.id.lay_Retry).getVisibility());
        assertEquals(2, ((RecyclerView) online.findViewById(R.id.rvListCategory)).getAdapter().getItemCount());
        // A bound row for Rain shows the pages were built after the retry.
        assertNotNull(row(online, 0, 1));
    }

    @Test
    public void aTrackNameWithoutExtensionParses() {
        // The file_name URL has no extension after Drive, yet the parser still takes the last path
        // segment as the name. No server is needed because the reply is given as a string.
        String reply = "{\"data\":{\"posts\":[{\"file_name\":\"http://127.0.0.1:9/music/Pop/Drive\",\"filesize\":\"5\"}]}}";
        assertEquals("Drive", VideoUtils.parseVideoList(reply).get(0).getName());
    }

    @Test
    public void previewOfAnotherTrackReleasesThePreviousPlayer() throws Exception {
        Online_MusicActivity online = open();
        for (String name : new String[]{"Night.mp3", "Rain.mp3"}) {
            // Writing both files first lets both previews play without downloads, and each file
            // gets 5 s of media info.
            Files.write(temp(name).toPath(), "here".getBytes());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(temp(name))), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        row(online, 0, 0).itemView.findViewById(R.id.img1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first preview's player is kept here because the static field is replaced when the
        // second preview starts.
        MediaPlayer night = AudioListFragment.mediaPlayer;
        row(online, 0, 1).itemView.findViewById(R.id.img1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioListFragment.mediaPlayer.isPlaying());
        // END is the state Robolectric gives a player after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(night).getState());
    }

    @Test
    public void recreatedScreenListsAndDownloadsIntoItsOwnCategory() throws Exception {
        open();
        // recreate() destroys and rebuilds the activity, and the new instance loads the lists
        // again, so the wait from open() is repeated on it.
        Online_MusicActivity online = controller.recreate().get();
        waitFor(() -> online.musicList != null && online.findViewById(R.id.lay_Pg).getVisibility() == View.GONE);
        ((RecyclerView) online.findViewById(R.id.rvListCategory)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.layItemCat).performClick();
        View drive = row(online, 1, 0).itemView;
        drive.findViewById(R.id.img2).performClick();
        // Both the file and the hidden progress layout are awaited before the lists are read.
        waitFor(() -> temp("Drive.mp3").exists() && drive.findViewById(R.id.lay_download).getVisibility() == View.GONE);
        // After the download, Night is still first in Calm and Drive is first in Pop, so the
        // recreated screen filed the track under its own category.
        assertEquals("Night", online.musicList.get(0).getEntries().get(0).getName());
        assertEquals("Drive", online.musicList.get(1).getEntries().get(0).getName());
    }

    @Test
    public void backResumesTheme() throws Exception {
        Online_MusicActivity online = open();
        online.findViewById(R.id.layBack).performClick();
        // Leaving the picker without a choice sends only ResumeTheme to Unity.
        assertEquals(Arrays.asList("Editor_Events.ResumeTheme()"), UnityPlayer.getSentMessages());
        assertTrue(online.isFinishing());
    }
}
