package elravia.video.edit.music.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;

import contentserver.ContentServer;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: starts the content server stand-in on 127.0.0.1,
 * launches the launcher UnityPlayerActivity, and plays Unity's part through the bridge
 * (HomeActivity.Call_Home, then call_startHomeScreen once Splash_Event.Call_OnDataLoad arrived).
 * It does what the system and a user do in between (grants storage, launches each activity that is
 * started, backs out of the VPN screen) and prints each activity reached and each Unity message.
 * Not part of the test suite: run it with ./start-app.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private int printedMessages;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = new ContentServer(new File("stubs/contentserver/data"), app);
        String base = server.start();
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = base + ContentServer.STATUS_PATH;
        VideoUtils.pingHost = "127.0.0.1";
        System.out.println("content server: " + base);
        try {
            // the system creates the manifest's providers at start; Robolectric only on first use
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
            Activity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            reached(launcher);

            System.out.println("Unity: HomeActivity.Call_Home(activity)");
            HomeActivity.Call_Home(launcher);
            String[] asked = shadowOf(launcher).getLastRequestedPermission() == null ? null
                    : shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                System.out.println("user grants storage");
                shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int[] granted = new int[asked.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                launcher.onRequestPermissionsResult(123, asked, granted);
            }
            run(launcher, "Splash_Event.Call_OnDataLoad", 120);
            System.out.println("catalogue saved: " + PreferenceStore.getCategories(app).size() + " categories, "
                    + PreferenceStore.getAllVideos(app).size() + " themes");
            run(launcher, "Editor_Events.Call_Active_Loader", 10);

            System.out.println("Unity: HomeActivity.call_startHomeScreen(activity)");
            HomeActivity.call_startHomeScreen(launcher);
            run(launcher, null, 3);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (and its clock) until Unity got a message starting with {@code until}, or for that many seconds. */
    private void run(Activity launcher, String until, int seconds) throws InterruptedException {
        for (int step = 0; step < seconds * 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (printNewMessages(until)) return;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) launch(launcher, next);
        }
        if (until != null) System.out.println("(no " + until + " within " + seconds + " s)");
    }

    private boolean printNewMessages(String until) {
        boolean found = false;
        List<String> messages = UnityPlayer.getSentMessages();
        for (; printedMessages < messages.size(); printedMessages++) {
            String message = messages.get(printedMessages);
            System.out.println("Unity <- " + message);
            if (until != null && message.startsWith(until)) found = true;
        }
        return found;
    }

    /** Does the system's part for a started activity: launches it; the VPN screen is left with Back, and its result goes back. */
    private void launch(Activity launcher, Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("started " + intent + " (not a screen of this app)");
            return;
        }
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            reached(activity);
            if (activity instanceof com.bradaza.hydraclient.activity.ActivityConnectionDetails) {
                System.out.println("user leaves the VPN screen with Back");
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(launcher).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        } catch (ClassNotFoundException e) {
            System.out.println("started " + intent + " (not an activity of this app)");
        }
    }

    private static void reached(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
    }
}
