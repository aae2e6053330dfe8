/*
 * Starts the app from UnityPlayerActivity and calls the static HomeActivity entry points that
 * Unity would call, Call_Home and CallConsent, then checks the splash flow: the storage request,
 * the VPN screen, the catalogue stored in PreferenceStore, and the messages sent back through
 * UnityPlayer. Tests begin offline with both status URLs on port 9; online() starts a
 * ContentServer on the stub data, and tearDown stops it. callHome, answerPermissions and
 * leaveVpnScreen replay the user's steps in the order the flow needs them: first the storage
 * answer, then the VPN screen, whose result goes back to the launcher. runUntil advances the main
 * looper's clock so that delayed steps and network replies take effect.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bradaza.hydraclient.activity.ActivityConnectionDetails;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.model.ItemGroup;
import elravia.video.edit.music.video.maker.model.MediaItem;

/** The app starts with the Unity view, and the splash runs as Unity drives it. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private ContentServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.clearSentMessages();
        // The remote-config statics are reset to defaults; with vpn_flg "1" the flow opens the VPN
        // screen, while withoutVpnFlagTheCountryDecides sets it to "0" to let the SIM country
        // decide.
        HomeActivity.vpn_flg = "1";
        HomeActivity.countryList = "";
        HomeActivity.iscountryListRevers = "0";
        HomeActivity.banner_recording = "11";
        MyApplication.skipAppOpenAd = false;
        VideoUtils.pingHost = "127.0.0.1";
        offline();
    }

    @After
    public void tearDown() {
        // JUnit makes a new instance for each test, so server is still null in tests that never
        // call online().
        if (server != null) server.stop();
    }

    private void online() throws Exception {
        server = new ContentServer(new File("stubs/contentserver/data"), app);
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = server.start() + ContentServer.STATUS_PATH;
    }

    /** Nothing listens on port 9: the content server can't be reached. */
    private static void offline() {
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = "http://127.0.0.1:9/";
    }

    /** Runs the main looper and its clock (100 ms steps) until the condition holds, or fails after that many seconds. */
    private static void runUntil(String what, int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks before idling, so a condition that is already true costs no time; it runs seconds
        // times 10 steps of 100 ms virtual time (20 seconds gives 200 steps, about 4 s of real
        // sleep), then asserts one final check.
        for (int step = 0; step < seconds * 10; step++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("no " + what + " within " + seconds + " s", done.getAsBoolean());
    }

    private static boolean unityGot(String prefix) {
        // Looks for any message with the prefix, wherever it falls among the messages sent.
        for (String message : UnityPlayer.getSentMessages()) if (message.startsWith(prefix)) return true;
        return false;
    }

    /** Launches the launcher and plays Unity's Call_Home; the user answers the storage request. */
    private Activity callHome(boolean grant) {
        Activity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        HomeActivity.Call_Home(launcher);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The storage request must use request code 123 and include both storage permissions.
        assertEquals(123, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(STORAGE)));
        answerPermissions(launcher, grant);
        return launcher;
    }

    /** The user answers the permission dialog; the answer comes back the way the system delivers it. */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // The same answer is given to every requested permission, either all granted or all
        // denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the application shadow first makes later permission checks agree with the
        // result delivered below.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // The permission request was started as an activity for a result, so the answer goes back
        // as that activity's result, carrying names and results in the extras the system uses.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The next screen of this app started for a result (the permission request is skipped). */
    private static ShadowActivity.IntentForResult nextScreenStartedForResult(Activity launcher) {
        ShadowActivity.IntentForResult started;
        // Skips the permission-request intents, which have no component, until it finds one of the
        // app's screens or the queue is empty (null); the empty loop body is the skipping.
        while ((started = shadowOf(launcher).getNextStartedActivityForResult()) != null && started.intent.getComponent() == null) { }
        return started;
    }

    /** Waits for the VPN screen (request 100) and leaves it with Back, as the user does; its result goes back to the launcher. */
    private static void leaveVpnScreen(Activity launcher) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda store the intent it found.
        runUntil("VPN screen", 20, () -> (started[0] = nextScreenStartedForResult(launcher)) != null);
        assertEquals(ActivityConnectionDetails.class.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(100, started[0].requestCode);
        // Builds the VPN screen from the launcher's own intent and leaves it with Back, then
        // forwards its result code and intent to the launcher.
        Activity vpn = Robolectric.buildActivity(ActivityConnectionDetails.class, started[0].intent).setup().get();
        vpn.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(launcher).receiveResult(started[0].intent, shadowOf(vpn).getResultCode(), shadowOf(vpn).getResultIntent());
    }

    @Test
    public void launchStartsTheAppAndShowsTheUnityView() {
        assertTrue(app instanceof MyApplication);
        MyApplication application = (MyApplication) app;
        // The system creates the manifest's providers at process start; Robolectric only on first use.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        try {
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof UnityPlayer);
            // The app came to the foreground: through the adapter, the observer had the app-open manager load an ad (no fill here).
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(application.appOpenAdManager.getLoadFailed());
        } finally {
            // The process lifecycle is a static singleton: leave it in the background for the next tests.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void splashLoadsTheCatalogueAndHandsOverToUnity() throws Exception {
        online();
        Activity launcher = callHome(true);
        leaveVpnScreen(launcher);

        List<String> names = new ArrayList<>();
        for (ItemGroup group : PreferenceStore.getCategories(app)) names.add(group.getPrimary().getName());
        // The stub catalogue has two categories, Birthday and Love, and four themes in all.
        assertEquals(Arrays.asList("Birthday", "Love"), names);
        assertEquals(4, PreferenceStore.getAllVideos(app).size());
        assertFalse(PreferenceStore.getToken(app).isEmpty());

        runUntil("Call_Active_Loader", 10, () -> unityGot("Editor_Events.Call_Active_Loader"));
        // The ad config host is not reached: the defaults stay.
        assertEquals(Arrays.asList("Splash_Event.Call_OnDataLoad(0#11)", "Editor_Events.Call_Active_Loader()"),
                UnityPlayer.getSentMessages());
        // After handing over, the launcher stays open.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void splashReadsEachThemesOrientationFromItsText() throws Exception {
        online();
        leaveVpnScreen(callHome(true));
        // The fifth field of a theme's text: 1 for the portrait Love themes, 0 for the square Birthday ones.
        for (MediaItem theme : PreferenceStore.getAllVideos(app)) {
            assertEquals(theme.getName(), theme.getTextUrl().contains("/Love/") ? 1 : 0, theme.getConfigVersion());
        }
    }

    private static AlertDialog noInternetAlert() throws InterruptedException {
        // Only a showing AlertDialog counts, since a dialog that exists but is not showing would
        // also be the latest one.
        runUntil("No Internet alert", 20, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("No Internet"));
        return alert;
    }

    @Test
    public void offlineAlertRetryLoadsAgain() throws Exception {
        Activity launcher = callHome(true);
        AlertDialog alert = noInternetAlert();
        // The failed load stores no categories.
        assertNull(PreferenceStore.getCategories(app));

        online();
        // The retry button reloads with the server now online, and the flow goes on to the VPN
        // screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        leaveVpnScreen(launcher);
        assertEquals(2, PreferenceStore.getCategories(app).size());
        runUntil("Call_OnDataLoad", 10, () -> unityGot("Splash_Event.Call_OnDataLoad"));
    }

    @Test
    public void offlineAlertOkClosesTheApp() throws Exception {
        Activity launcher = callHome(true);
        noInternetAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The app closes after a delay: not yet at 1.9 s of virtual time, but by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(launcher.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(launcher.isFinishing());
        // Closing from the alert sends nothing to Unity.
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
    }

    @Test
    public void storageDeniedClosesTheApp() throws Exception {
        online();
        Activity launcher = callHome(false);
        // After a denial the launcher finishes within 3 s of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(launcher.isFinishing());
        // Nothing goes on: no new request, no load.
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        assertNull(PreferenceStore.getCategories(app));
    }

    @Test
    public void withoutVpnFlagTheCountryDecides() throws Exception {
        HomeActivity.vpn_flg = "0";
        HomeActivity.countryList = "in,us";
        Activity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // "US" matches the "us" entry of countryList despite the case, so the VPN screen opens
        // with request code 100.
        shadowOf(telephony).setSimCountryIso("US");
        HomeActivity.CallConsent(launcher);
        ShadowActivity.IntentForResult vpn = nextScreenStartedForResult(launcher);
        assertEquals(ActivityConnectionDetails.class.getName(), vpn.intent.getComponent().getClassName());
        assertEquals(100, vpn.requestCode);

        // "fr" is not in the list, so no screen opens and the flow goes straight to the loader
        // messages.
        shadowOf(telephony).setSimCountryIso("fr");
        HomeActivity.CallConsent(launcher);
        assertNull(nextScreenStartedForResult(launcher));
        runUntil("Call_Active_Loader", 10, () -> unityGot("Editor_Events.Call_Active_Loader"));
        assertEquals("Splash_Event.Call_OnDataLoad(0#11)", UnityPlayer.getSentMessages().get(0));
    }
}
