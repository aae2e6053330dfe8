/*
 * Drives RenameHomeActivity under Robolectric against a local ContentServer that serves the stub
 * catalogue in stubs/contentserver/data, checking category chips, theme grids, card downloads and
 * previews, the bottom bar, the new-project button and Back. setUp points the process-wide
 * VideoUtils status URLs and ping host at that server and clears the static HomeFragment,
 * CategoryAdapter and UnityPlayer state that would otherwise leak between tests in one process.
 * The helpers chain: themePager waits for the home page's inner pager, firstCard reads card 0 of
 * its first grid, and downloadProgress samples the card's percent text until the download overlay
 * hides. Every wait goes through waitFor, which advances the main looper's virtual clock between
 * checks so posted and delayed UI work runs.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.universalvideoview.UniversalVideoView;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import contentserver.ContentServer;
import elravia.video.edit.music.video.maker.Adapter.CategoryAdapter;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.HomeFragment;

/** RenameHomeActivity: its theme browser on page 0 (content server on 127.0.0.1), bottom bar, "+" and Back. */
@RunWith(RobolectricTestRunner.class)
public class RenameHomeActivityTest {

    /**
     * Started fresh for each test and stopped in tearDown; failedDownloadPutsTheCardBackToDownload
     * stops it early so that a card's download fails.
     */
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any activity is built, so tests begin with that
        // access in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = new ContentServer(new File("stubs/contentserver/data"), app);
        // start returns the base URL of the running stub, and the status path is appended to it
        // below.
        String base = server.start();
        // Both the main and the alternate status URL point at the stub, so either one the app uses
        // reaches the same data.
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = base + ContentServer.STATUS_PATH;
        VideoUtils.pingHost = "127.0.0.1";
        // These HomeFragment statics hold the loaded groups, the playing video view and its
        // position; nulling them makes each test load the categories itself instead of reusing
        // another test's.
        HomeFragment.groups = null;
        HomeFragment.videoView = null;
        HomeFragment.playingPosition = null;
        // Chip selection restarts at the first category, which the pager assertions assume.
        CategoryAdapter.selectedIndex = 0;
        UnityPlayer.clearSentMessages();
    }

    @After
    public void tearDown() {
        server.stop();
        // The home's reload empties this process-wide state; the gallery sets it again before a crop.
        VideoUtils.selectedPaths = new ArrayList<>();
    }

    /**
     * Up to 300 rounds, each idling the main looper for 100 ms of virtual time and then sleeping
     * 20 ms of real time so server and download threads can move on; the limit is about 30 s
     * virtual and 6 s real. The condition is checked only after idling, so even a condition that
     * is already true costs one step.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The theme pager of page 0 (HomeFragment), once the categories arrived. */
    private static ViewPager themePager(RenameHomeActivity activity) throws Exception {
        // Child 0 of the activity's outer pager is the home page; searching inside it finds the
        // home's own viewPager rather than the outer pager of the same id, which is an ancestor
        // and lies outside that subtree.
        View home = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
        ViewPager themes = home.findViewById(R.id.viewPager);
        // Both checks are needed: the adapter is set once the categories arrive, but the first
        // page view exists only after layout.
        waitFor("theme grids", () -> themes.getAdapter() != null && themes.getChildCount() > 0);
        return themes;
    }

    /** The first card of the first category's grid. */
    private static View firstCard(RenameHomeActivity activity) throws Exception {
        RecyclerView grid = themePager(activity).getChildAt(0).findViewById(R.id.audioRVList);
        return grid.getLayoutManager().findViewByPosition(0);
    }

    /** Waits for the download the card started; returns the progress texts the card showed. */
    private static List<String> downloadProgress(View card) throws Exception {
        View progress = card.findViewById(R.id.lay_download);
        TextView percent = card.findViewById(R.id.tvProgress);
        List<String> shown = new ArrayList<>();
        waitFor("download end", () -> {
            // A sample is taken on each poll while the overlay shows, so a download that ends
            // before the first poll leaves the list empty.
            if (progress.getVisibility() == View.VISIBLE) shown.add(percent.getText().toString());
            return progress.getVisibility() != View.VISIBLE;
        });
        return shown;
    }

    private static int iconOf(View card) {
        // The shadow records which resource the drawable came from, so the icon can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) card.findViewById(R.id.imgCheck)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homePageShowsServerCategoriesAsChipsOverThemeGrids() throws Exception {
        RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
        ViewPager themes = themePager(activity);
        View home = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
        RecyclerView chips = home.findViewById(R.id.rvListCategory);
        // The stub has two categories, Birthday and Love, giving one chip and one theme page each.
        assertEquals("Birthday and Love", 2, chips.getAdapter().getItemCount());
        assertEquals(2, themes.getAdapter().getCount());
        assertEquals(View.VISIBLE, themes.getVisibility());
        RecyclerView grid = themes.getChildAt(0).findViewById(R.id.audioRVList);
        assertEquals("Candles and Party", 2, grid.getAdapter().getItemCount());
        // Tapping the second chip moves the theme pager to page 1.
        chips.getLayoutManager().findViewByPosition(1).findViewById(R.id.layItemCat).performClick();
        assertEquals(1, themes.getCurrentItem());
    }

    @Test
    public void unreachableServerShowsRetryAndRetryLoadsTheCategories() throws Exception {
        String url = VideoUtils.magicalStatusUrl;
        // Nothing listens on port 9, so only the main URL fails while the alternate still points
        // at the stub.
        VideoUtils.magicalStatusUrl = "http://127.0.0.1:9/";
        RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
        View home = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
        waitFor("retry", () -> home.findViewById(R.id.lay_Retry).getVisibility() == View.VISIBLE);
        // The working URL is restored before the retry tap so that the reload succeeds.
        VideoUtils.magicalStatusUrl = url;
        home.findViewById(R.id.img12).performClick();
        ViewPager themes = themePager(activity);
        assertEquals(2, themes.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.lay_Retry).getVisibility());
    }

    @Test
    public void serverWithNoCategoriesShowsRetry() throws Exception {
        // An empty temporary directory gives a server with no categories, which the home treats
        // the same way as an unreachable one.
        ContentServer empty = new ContentServer(Files.createTempDirectory("nothemes").toFile(), app);
        VideoUtils.magicalStatusUrl = empty.start() + ContentServer.STATUS_PATH;
        try {
            RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
            View home = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
            waitFor("retry", () -> home.findViewById(R.id.lay_Retry).getVisibility() == View.VISIBLE);
        } finally {
            empty.stop();
        }
    }

    @Test
    public void themesReplyWithoutPostsShowsNetworkErrorAndAnEmptyCategory() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back from getAddress below.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The request whose form body carries themeCategoriesKey receives one category; every
            // other request, the themes request included, receives an object with no data.posts.
            byte[] body = (form.contains(VideoUtils.themeCategoriesKey)
                    ? "{\"data\":{\"posts\":[{\"file_name\":\"http://127.0.0.1/themes/Odd.png\",\"filesize\":\"1\"}]}}"
                    : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        VideoUtils.magicalStatusUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
            // The single category still gets a page, while the failed themes request shows the
            // toast.
            assertEquals(1, themePager(activity).getAdapter().getCount());
            assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void recreatedHomeKeepsItsThemePages() throws Exception {
        ActivityController<RenameHomeActivity> controller = Robolectric.buildActivity(RenameHomeActivity.class).setup();
        themePager(controller.get());
        // recreate destroys the activity and builds a new instance, whose home must rebuild both
        // theme pages.
        controller.recreate();
        assertEquals(2, themePager(controller.get()).getAdapter().getCount());
    }

    @Test
    public void cardDownloadShowsProgressInTheCardThenUseSendsTheThemeToUnity() throws Exception {
        RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
        View card = firstCard(activity);
        // Before the download the card shows the download icon; afterwards it shows the use icon.
        assertEquals(R.drawable.download_button, iconOf(card));
        card.findViewById(R.id.imgCheck).performClick();
        List<String> shown = downloadProgress(card);
        // The last sample must be a positive percent such as "100%"; "0%" or an empty list fails.
        assertTrue("progress shown in the card: " + shown, shown.size() > 0 && shown.get(shown.size() - 1).matches("[1-9]\\d*%"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.layCheck).getVisibility());
        assertEquals(R.drawable.effect_use, iconOf(card));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.findViewById(R.id.imgCheck).performClick();
        // The second tap on the same icon, now the use icon, hands the downloaded theme to Unity.
        waitFor("Call_FromThemes", () -> !UnityPlayer.getSentMessages().isEmpty());
        String message = UnityPlayer.getSentMessages().get(0);
        assertTrue(message, message.startsWith("Editor_Events.Call_FromThemes(file:///"));
        assertTrue("the second home closes over the editor", activity.isFinishing());
        String[] parts = message.substring(message.indexOf('(') + 1, message.length() - 1).split("`");
        assertTrue(parts[0], parts[0].endsWith("/Candles/audio_Candles.mp3") && new File(parts[0].substring(7)).length() > 0);
        File bundle = new File(parts[1].substring(7));
        // The bundle is written under the app's files directory in temp/Candles, and its bytes
        // must equal the stub's asset bundle.
        assertEquals(new File(app.getFilesDir(), "temp/Candles").getAbsolutePath(), bundle.getAbsolutePath());
        assertArrayEquals("decrypted bundle", Files.readAllBytes(new File("stubs/contentserver/data/themes/Birthday/Birthday_square/assetbundles/Candles").toPath()), Files.readAllBytes(bundle.toPath()));
        // Candles' config 1080_1080_2_4_0: frame rate 4, version 0.
        assertEquals("Candles", parts[2]);
        assertEquals("4", parts[3]);
        assertEquals("0", parts[4]);
        // parts[5] is not checked here.
        assertTrue(parts[6], parts[6].endsWith("/Candles/videos_Candles.mp4"));
    }

    @Test
    public void cardTapDownloadsTheThemeThenPlaysItsPreviewInTheCard() throws Exception {
        RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
        View card = firstCard(activity);
        // Tapping the card body rather than the icon also starts the download, and afterwards the
        // preview plays.
        card.findViewById(R.id.lay_discover).performClick();
        downloadProgress(card);
        // The preview appears only after a delay, so 2.5 s of virtual time is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        UniversalVideoView video = card.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.previewContainer).getVisibility());
        String clip = shadowOf(video).getVideoPath();
        assertTrue(clip, clip.endsWith("/Candles/mask_Candles.mp4") && new File(clip).length() > 0);
        // The media framework prepares the clip; the card then plays it from the start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip);
        player.prepare();
        // Calls the listener the card registered on its video view, as the framework would once
        // the clip is prepared; the card's handler must start the player.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void failedDownloadPutsTheCardBackToDownload() throws Exception {
        RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
        View card = firstCard(activity);
        // With the server stopped, the card's download request fails.
        server.stop();
        card.findViewById(R.id.imgCheck).performClick();
        downloadProgress(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.layCheck).getVisibility());
        assertEquals(R.drawable.download_button, iconOf(card));
        // A failed download leaves no Candles folder in the hidden app folder.
        assertFalse(new File(VideoUtils.getHiddenAppFolder(activity), "Candles").exists());
    }

    @Test
    public void bottomBarSwitchesToTheRefreshedCreationsAndBack() throws Exception {
        ActivityController<RenameHomeActivity> controller = Robolectric.buildActivity(RenameHomeActivity.class).setup();
        RenameHomeActivity activity = controller.get();
        themePager(activity); // the home's load ends in this test, not in the next one
        ViewPager pages = activity.findViewById(R.id.viewPager);
        // A video recorded in the editor while the home was in the background.
        controller.pause().stop();
        // createNewFile returns true only if the file did not exist yet, so the creations list
        // holds exactly this one recording.
        assertTrue(new File(VideoUtils.getMyCreationPath(activity), "rec1.mp4").createNewFile());
        // Coming back to the foreground is what must refresh the creations page, because the file
        // was added while stopped.
        controller.restart().start().resume();
        View bottomBar = activity.findViewById(R.id.layBottom1);
        // img3 selects the creations page (index 1) and img1 returns to the home page (index 0).
        bottomBar.findViewById(R.id.img3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        RecyclerView creations = pages.getChildAt(1).findViewById(R.id.rv_List);
        assertEquals(1, creations.getAdapter().getItemCount());
        bottomBar.findViewById(R.id.img1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void plusStartsANewProjectInTheGallery() throws Exception {
        RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
        themePager(activity);
        // Cleared first so the assertion below shows the plus button itself set the flag.
        VideoUtils.isBusy = false;
        StartActivityTest.tapWord(activity, activity.getString(R.string.home_new_project));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("a new project, not a theme", VideoUtils.isBusy);
    }

    @Test
    public void backOpensExit() throws Exception {
        RenameHomeActivity activity = Robolectric.buildActivity(RenameHomeActivity.class).setup().get();
        themePager(activity);
        // Back does not close the home directly; it starts the Exit screen.
        activity.onBackPressed();
        assertEquals(Exit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
