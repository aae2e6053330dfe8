/*
 * Runs HomeActivity under Robolectric against a local ContentServer that serves the stub data
 * folder, or against a one-reply HttpServer from serve for custom catalogues. setUp points
 * VideoUtils' status URLs and ping host at the loopback server, grants storage and clears static
 * state (Unity's sent messages, last_themePosition and the cached list_All_CatData), so each test
 * starts like a fresh launch. Most tests first run the splash's catalogue load so PreferenceStore
 * holds four items, then open HomeActivity and drive it by clicks. waitFor advances the main
 * looper while background threads work. Results are read from recorded Unity messages, shadow
 * dialogs, toasts, started intents and files on disk.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import contentserver.ContentServer;
import elravia.video.edit.music.video.maker.Adapter.HomeScrollingAdapter;
import elravia.video.edit.music.video.maker.Utils.Customize_RecyclerView;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.model.MediaItem;

/** HomeActivity's theme list, Create with a theme, the row buttons and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Stub folder served by ContentServer; plainBundle also reads the unencrypted bundles from it,
     * to compare against what the app decrypts.
     */
    private static final File DATA = new File("stubs/contentserver/data");
    private Application app;
    private ContentServer server;
    /**
     * Only serve sets this, so tearDown stops it only in tests that built one.
     */
    private HttpServer replies;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ContentServer(DATA, app);
        String base = server.start();
        // Both the primary and the alternate status URL point at the local server, so neither path
        // reaches a remote host.
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = base + ContentServer.STATUS_PATH;
        VideoUtils.pingHost = "127.0.0.1";
        // The user granted storage at the splash.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayer.clearSentMessages();
        // Static fields outlive an activity and a test; resetting them keeps a position or list
        // from an earlier test in the same JVM from carrying over.
        HomeActivity.last_themePosition = -1;
        // The cached theme list is cleared through reflection and set to null, as no setter is
        // used for it.
        Field cached = HomeActivity.class.getDeclaredField("list_All_CatData");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Null unless the test called serve.
        if (replies != null) replies.stop(0);
    }

    /** A catalogue server that answers every request with the reply (BASE is its own URL); returns its status URL. */
    private String serve(String reply) throws Exception {
        // Port 0 lets the system pick a free loopback port; backlog 0 takes the system default.
        replies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + replies.getAddress().getPort();
        byte[] body = reply.replace("BASE", base).getBytes(StandardCharsets.UTF_8);
        replies.createContext("/", exchange -> {
            // The request body is drained before the reply is sent, so a POST from the app is
            // fully consumed.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        replies.start();
        // The returned URL ends with the same status path as ContentServer's, so it can stand in
        // for VideoUtils.magicalStatusUrl directly.
        return base + ContentServer.STATUS_PATH;
    }

    /**
     * Polls up to 300 rounds; each round advances main-looper time by 100 ms and also sleeps 20 ms
     * of real time so background threads can progress. That allows about 30 s of looper time and
     * at least 6 s of wall time before an AssertionError naming what was awaited.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (condition.call()) return;
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The splash's catalogue load (UnityPlayerActivity.fecthData), which saves it with PreferenceStore. */
    private List<MediaItem> splashSavesCatalogue() throws Exception {
        UnityPlayerActivity.fecthData(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        // Waits until exactly four items are saved, the size of the stub catalogue these tests
        // rely on.
        waitFor("the saved catalogue", () -> PreferenceStore.getAllVideos(app) != null && PreferenceStore.getAllVideos(app).size() == 4);
        return PreferenceStore.getAllVideos(app);
    }

    private static HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The home list from the saved catalogue, once row 0's preview plays. */
    private HomeActivity openHomePlayingRow0() throws Exception {
        List<MediaItem> catalogue = splashSavesCatalogue();
        // Gives the shadow media player a 5000 ms duration for row 0's mask URL so its preview can
        // be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(catalogue.get(0).getMaskUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        HomeActivity home = openHome();
        // The preview counts as started once it is the single child of row 0's media container.
        waitFor("the preview in row 0", () -> row(home, 0).mediaContainer.getChildCount() == 1);
        return home;
    }

    private static HomeScrollingAdapter.HomeViewHolder row(HomeActivity home, int position) {
        Customize_RecyclerView list = home.findViewById(R.id.rvList);
        // Returns null for a row that is not laid out, so callers only ask for rows on screen or
        // scroll to them first.
        return (HomeScrollingAdapter.HomeViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String shownName(HomeActivity home, int position) {
        return row(home, position).detailText.getText().toString();
    }

    private static String messageFromThemes() {
        for (String message : UnityPlayer.getSentMessages()) {
            // Returns the first Call_FromThemes message, or null when none was sent.
            if (message.startsWith("Editor_Events.Call_FromThemes(")) return message;
        }
        return null;
    }

    private static File plainBundle(String category, String orientation, String name) {
        // For example Birthday, square, Candles gives
        // DATA/themes/Birthday/Birthday_square/assetbundles/Candles.
        return new File(DATA, "themes/" + category + "/" + category + "_" + orientation + "/assetbundles/" + name);
    }


    @Test
    public void themeListFromSavedCatalogueAutoplaysPausesAndMovesWatchedLast() throws Exception {
        List<MediaItem> catalogue = splashSavesCatalogue();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(catalogue.get(0).getMaskUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        HomeActivity home = openHome();
        Customize_RecyclerView list = home.findViewById(R.id.rvList);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layMain).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Candles", shownName(home, 0));

        // The preview of the row in view (its mask from the server) plays inside that row.
        HomeScrollingAdapter.HomeViewHolder first = row(home, 0);
        waitFor("the preview in row 0", () -> first.mediaContainer.getChildCount() == 1);
        assertTrue(list.getCurrentPlayer().getPlayWhenReady());
        first.clickView.performClick();
        assertFalse("a tap pauses", list.getCurrentPlayer().getPlayWhenReady());
        assertEquals(View.VISIBLE, first.modeIcon.getVisibility());
        first.clickView.performClick();
        assertTrue("a second tap resumes", list.getCurrentPlayer().getPlayWhenReady());

        // Watched about a second: on the next open it is moved to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.finish();
        HomeActivity next = openHome();
        assertEquals("Party", shownName(next, 0));
        Customize_RecyclerView nextList = next.findViewById(R.id.rvList);
        // Row 3 has to be scrolled in and laid out (the idle below) before
        // findViewHolderForAdapterPosition returns it.
        nextList.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Candles", shownName(next, 3));
    }

    @Test
    public void createOnNewThemeAsksStorageThenDownloadsDecryptsSendsUnityAndFinishes() throws Exception {
        MediaItem candles = splashSavesCatalogue().get(0);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied first, so the first Create tap must go through the permission request.
        shadowOf(app).denyPermissions(storage);
        HomeActivity home = openHome();

        // Without storage, Create asks for it; the user grants it and taps again.
        home.findViewById(R.id.imgCreate).performClick();
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Delivers a grant result for the pending request through SplashTest's helper.
        SplashTest.answerPermissions(home, true);

        home.findViewById(R.id.imgCreate).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotNull(download.findViewById(R.id.lay_pop));
        // HomeActivity finishing marks the end of the download, decryption and hand-off to Unity.
        waitFor("HomeActivity to finish", home::isFinishing);

        // The download dialog showed the progress and is gone.
        assertTrue(((ProgressBar) download.findViewById(R.id.progressBar)).getProgress() > 0);
        assertTrue(((TextView) download.findViewById(R.id.tv1)).getText().toString().endsWith("%"));
        assertFalse(download.isShowing());
        // The five files are in the theme's folder.
        for (String path : new String[]{candles.getAudioPath(), candles.getAssetBundlePath(), candles.getMaskPath(), candles.getTextPath(), candles.getVideoPath()}) {
            assertTrue(path, new File(path).length() > 0);
        }
        // The bundle is decrypted into filesDir/temp/<name>: the bytes the server encrypted.
        File decrypted = new File(app.getFilesDir(), "temp/Candles");
        // The decrypted copy must match the plain bundle byte for byte.
        assertArrayEquals(Files.readAllBytes(plainBundle("Birthday", "square", "Candles").toPath()), Files.readAllBytes(decrypted.toPath()));
        // Fields are separated by backticks: audio file URL, decrypted bundle URL, theme name, 4,
        // 0, the sample rate and the video path.
        assertEquals("Editor_Events.Call_FromThemes(file:///" + candles.getAudioPath() + "`file:///" + decrypted.getAbsolutePath()
                + "`Candles`4`0`" + VideoUtils.sampleRate + "`" + candles.getVideoPath() + ")", messageFromThemes());
    }

    @Test
    public void createActsOnTheRowInViewBeforeItsPreviewAndSkipsTheDownloadOnceDownloaded() throws Exception {
        HomeActivity home = openHomePlayingRow0();
        Customize_RecyclerView list = home.findViewById(R.id.rvList);

        // The user drags Party into view; its preview has not started yet.
        list.scrollBy(0, list.getHeight());
        // -1 means no row's preview is playing right after the scroll.
        assertEquals(-1, list.playingPosition);
        home.findViewById(R.id.imgCreate).performClick();
        waitFor("HomeActivity to finish", home::isFinishing);
        assertTrue(messageFromThemes().contains("`Party`"));

        // Back from the editor the list returns to Party; Create again, with the server gone.
        UnityPlayer.clearSentMessages();
        // With the server stopped and the decrypted copy removed, the second Create can only work
        // from the files kept by the first download, decrypting the bundle again.
        server.stop();
        new File(app.getFilesDir(), "temp/Party").delete();
        // Dialogs shown before this point are counted so only later ones are checked below.
        int dialogs = ShadowDialog.getShownDialogs().size();
        HomeActivity again = openHome();
        // The list reopens with Party, at position 1, in view.
        assertEquals("Party", shownName(again, 1));
        again.findViewById(R.id.imgCreate).performClick();
        waitFor("HomeActivity to finish", again::isFinishing);

        assertTrue(messageFromThemes().contains("`Party`"));
        assertArrayEquals(Files.readAllBytes(plainBundle("Birthday", "square", "Party").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "temp/Party").toPath()));
        // None of the dialogs shown since carries the download layout lay_pop, so no download ran.
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertEquals("no download dialog", null, shown.findViewById(R.id.lay_pop));
        }
    }

    @Test
    public void downloadFailureSendsUnityNothingAndTellsTheUser() throws Exception {
        MediaItem candles = splashSavesCatalogue().get(0);
        HomeActivity home = openHome();
        // Stopped after the list is loaded, so the catalogue is present but every file download
        // fails.
        server.stop();

        home.findViewById(R.id.imgCreate).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor("the download dialog to close", () -> !download.isShowing());
        // One more second lets the toast be posted after the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Something Went Wrong, Please Retry Again ", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
        assertFalse(home.isFinishing());
        // The theme's output folder is not left behind after the failed download.
        assertFalse(new File(candles.getOutputDir()).exists());
    }

    @Test
    public void loadFailureShowsRetryAndRetryLoads() throws Exception {
        String server = VideoUtils.magicalStatusUrl;
        // Only the primary URL is changed, to a loopback port where nothing is expected to answer;
        // the original is kept for the retry.
        VideoUtils.magicalStatusUrl = "http://127.0.0.1:9/getmagicalvideostatus.php";
        HomeActivity home = openHome();
        waitFor("the retry layout", () -> home.findViewById(R.id.lay_Retry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.layMain).getVisibility());

        // Restored before tapping retry so the second load reaches the server.
        VideoUtils.magicalStatusUrl = server;
        home.findViewById(R.id.img12).performClick();
        Customize_RecyclerView list = home.findViewById(R.id.rvList);
        waitFor("the theme list", () -> list.getAdapter() != null && home.findViewById(R.id.layMain).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.lay_Retry).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        // Idling lets rows bind before the name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Candles", shownName(home, 0));
    }

    @Test
    public void aPreviewScrolledAwayWithinASecondIsNotCountedAsWatched() throws Exception {
        HomeActivity home = openHomePlayingRow0();
        Customize_RecyclerView list = home.findViewById(R.id.rvList);

        // At once the user drags Party into view; its preview is still loading a second later.
        list.scrollBy(0, list.getHeight());
        list.playVideo(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null means no watched list was saved at all.
        assertNull(PreferenceStore.getWatchedVideos(app));
    }

    @Test
    public void leavingDuringADownloadReleasesTheWakeLock() throws Exception {
        splashSavesCatalogue();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.imgCreate).performClick();
        // Create's download holds this lock until it ends or the screen is left.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Paused while the download is still running.
        controller.pause();
        waitFor("the wake lock to be released", () -> !lock.isHeld());
    }

    @Test
    public void anEmptyThemeListShowsRetry() throws Exception {
        // Valid JSON with an empty posts array, so the load succeeds but yields no themes.
        VideoUtils.magicalStatusUrl = serve("{\"data\":{\"posts\":[]}}");
        HomeActivity home = openHome();
        waitFor("the retry layout", () -> home.findViewById(R.id.lay_Retry).getVisibility() == View.VISIBLE);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWavThemeTakesItsMp4Video() throws Exception {
        // One post whose file is a .wav under this server; filesize is given as a string.
        String status = serve("{\"data\":{\"posts\":[{\"file_name\":\"BASE/themes/Love/Love_square/Tune.wav\",\"filesize\":\"9\"}]}}");
        VideoUtils.magicalStatusUrl = status;
        HomeActivity home = openHome();
        waitFor("the theme list", () -> home.findViewById(R.id.layMain).getVisibility() == View.VISIBLE);
        Field all = HomeActivity.class.getDeclaredField("list_All_CatData");
        all.setAccessible(true);
        MediaItem tune = ((List<MediaItem>) all.get(null)).get(0);
        // The video URL keeps the file's folder, adds videos/ and swaps .wav for .mp4:
        // BASE/themes/Love/Love_square/Tune.wav gives
        // BASE/themes/Love/Love_square/videos/Tune.mp4.
        assertEquals(status.replace(ContentServer.STATUS_PATH, "/themes/Love/Love_square/videos/Tune.mp4"), tune.getVideoUrl());
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity consumes the intent it returns, so successive calls walk through
        // the started activities in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowButtonsPlusAndBack() throws Exception {
        splashSavesCatalogue();
        HomeActivity home = openHome();
        row(home, 0).downloadIcon.performClick();
        assertEquals(MyCreationActivity.class.getName(), next(home).getComponent().getClassName());
        row(home, 0).moreIcon.performClick();
        assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());

        ArrayList<View> plus = new ArrayList<>();
        // The new-project button is found by its string resource text rather than by id.
        home.findViewById(R.id.layMain).findViewsWithText(plus, home.getString(R.string.home_new_project), View.FIND_VIEWS_WITH_TEXT);
        plus.get(0).performClick();
        assertEquals(GalleryActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());

        HomeActivity other = openHome();
        // Back opens StartActivity and finishes this screen.
        other.onBackPressed();
        assertEquals(StartActivity.class.getName(), next(other).getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
