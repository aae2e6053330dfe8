/*
 * Drives the static entry points on HomeActivity and RenameHomeActivity against a
 * UnityPlayerActivity built in setUp. Each test checks which screen a call starts, which files it
 * removes, what it reports back, or which message it sends through UnityPlayer. setUp resets the
 * process-wide ad fields and the recorded messages. It then drains the intents the launcher
 * started, so a later getNextStartedActivity returns only what the call under test started. opened
 * runs a call, advances the main looper 500 ms, and resolves the started intent's component to a
 * Class.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.yusufolokoba.natcorder.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elravia.video.edit.music.video.maker.Utils.VideoUtils;

/** The static calls Unity's editor makes on the Java side, in HomeActivity and RenameHomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Unity's side of the bridge: the launcher activity hosting the editor. */
    private Activity unity;

    @Before
    public void setUp() {
        // Clears any interstitial left by another test, so the ad-gated calls start with no loaded
        // ad.
        VideoUtils.interstitialAd = null;
        // These HomeActivity fields are static and keep their values between tests; "11" and "0"
        // are the values each test starts from, and the ad test overrides them.
        HomeActivity.fullscreen_save = "11";
        HomeActivity.ads_loading_flgactivity = "0";
        // UnityPlayer keeps sent messages statically, so clearing them lets each test assert an
        // exact list.
        UnityPlayer.clearSentMessages();
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The empty loop pops every intent the launcher started during setup, so the next intent
        // read in a test belongs to the call under test.
        while (shadowOf(unity).getNextStartedActivity() != null) { }
    }

    @After
    public void tearDown() {
        // Opening RenameHomeActivity's home page empties this process-wide state; the gallery sets it again before a crop.
        VideoUtils.selectedPaths = new ArrayList<>();
    }

    private interface Call { void on(Activity activity); }

    /** Runs the call as Unity does and returns the screen it opened. */
    private Class<?> opened(Call call) throws Exception {
        call.on(unity);
        // Advancing 500 ms of main-looper time runs any task the call posted or delayed by up to
        // that long, before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(unity).getNextStartedActivity();
        assertNotNull("a screen opens", next);
        // Turning the component name back into a Class lets tests compare it with assertEquals
        // against activity classes.
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void galleryMusicFilterAndHomeBackOpenTheirScreensFromBothClasses() throws Exception {
        // Each call is made from both classes; all open the same screen except Call_Home_Back,
        // which returns to the class it was called on.
        assertEquals(GalleryActivity.class, opened(HomeActivity::Call_Gallery));
        assertEquals(GalleryActivity.class, opened(RenameHomeActivity::Call_Gallery));
        assertEquals(Online_MusicActivity.class, opened(HomeActivity::Call_Music));
        assertEquals(Online_MusicActivity.class, opened(RenameHomeActivity::Call_Music));
        assertEquals(FilterActivity.class, opened(HomeActivity::Call_Filter));
        assertEquals(FilterActivity.class, opened(RenameHomeActivity::Call_Filter));
        assertEquals(HomeActivity.class, opened(HomeActivity::Call_Home_Back));
        assertEquals(RenameHomeActivity.class, opened(RenameHomeActivity::Call_Home_Back));
    }

    @Test
    public void adGatedCallsStillOpenTheirScreenWhenTheAdDoesNotLoad() throws Exception {
        // The remote config gave a save ad and asks for it on demand; the ad server has no fill.
        HomeActivity.fullscreen_save = "ca-app-pub-save";
        // With a save ad value and loading set to "1", the calls take their ad path; the load
        // below yields no ad here, so each call must still fall through to its screen.
        HomeActivity.ads_loading_flgactivity = "1";
        VideoUtils.loadInterstitialAd(unity.getApplicationContext());
        assertEquals(GalleryActivity.class, opened(HomeActivity::Call_Gallery));
        assertEquals(Online_MusicActivity.class, opened(HomeActivity::Call_Music));
        assertEquals(HomeActivity.class, opened(HomeActivity::Call_Home_Back));
        HomeActivity.CallFullscreenAds(unity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Even with no ad shown, CallFullscreenAds ends by sending the single SaveVideo message to
        // the editor.
        assertEquals(Arrays.asList("Editor_Events.SaveVideo()"), UnityPlayer.getSentMessages());
    }

    @Test
    public void fullscreenAdsEndsInSaveVideo() {
        // With the starting "11" save value, the same single SaveVideo message arrives within 500
        // ms of looper time.
        HomeActivity.CallFullscreenAds(unity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Editor_Events.SaveVideo()"), UnityPlayer.getSentMessages());
    }

    @Test
    public void deleteFileEmptiesTheDecryptedThemeFolder() throws Exception {
        for (Call call : new Call[]{HomeActivity::Call_Delete_File, RenameHomeActivity::Call_Delete_File}) {
            // The temp folder and a file in it are recreated on each pass, because the previous
            // call's delete may have removed them.
            File temp = new File(unity.getFilesDir(), "temp");
            temp.mkdirs();
            assertTrue(new File(temp, "Candles").createNewFile());
            call.on(unity);
            assertFalse(new File(temp, "Candles").exists());
        }
    }

    @Test
    public void appDirectoryAndNameAnswerTheCreationFolderAndAppName() {
        // Both home activities are set up before their static queries are made.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.buildActivity(RenameHomeActivity.class).setup();
        String name = unity.getString(R.string.file_name);
        File folder = new File(VideoUtils.getDownloadsAppFolder(unity), "MyCreation");
        assertEquals(name, HomeActivity.getAppName(unity));
        assertEquals(name, RenameHomeActivity.getAppName(unity));
        // getAppDerectory answers the absolute path of MyCreation under the app's downloads
        // folder, and the isDirectory check shows that folder exists by the end.
        assertEquals(folder.getAbsolutePath(), HomeActivity.getAppDerectory(unity));
        assertEquals(folder.getAbsolutePath(), RenameHomeActivity.getAppDerectory(unity));
        assertTrue(folder.isDirectory());
    }

    @Test
    public void outputPathThenPreviewOpensThePreviewOnThatFile() throws Exception {
        // Each row pairs Set_Outputh_Path with Call_Preview from the same class; the path set
        // first must reach PreviewActivity as the outputPath extra.
        Call[][] pairs = {
                {a -> HomeActivity.Set_Outputh_Path(a, "/rec/ha.mp4"), HomeActivity::Call_Preview},
                {a -> RenameHomeActivity.Set_Outputh_Path(a, "/rec/rha.mp4"), RenameHomeActivity::Call_Preview}};
        List<String> expected = Arrays.asList("/rec/ha.mp4", "/rec/rha.mp4");
        for (int i = 0; i < pairs.length; i++) {
            // Recorder.documentsPath is static; it is set to null before each pair so the value
            // from the first pair does not carry into the second.
            Recorder.documentsPath = null;
            pairs[i][0].on(unity);
            pairs[i][1].on(unity);
            // 300 ms of looper time lets the preview start before its intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(unity).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(expected.get(i), next.getStringExtra("outputPath"));
        }
    }
}
