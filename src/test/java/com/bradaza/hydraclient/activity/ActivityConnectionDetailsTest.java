/*
 * Robolectric tests for ActivityConnectionDetails. The screen is opened the way the splash gate
 * opens it, through HomeActivity.CallConsent, and is driven by clicks, with the main looper run
 * after each one. Robolectric only records started and stopped services, so the tests run
 * Protection_NotificationService themselves from the recorded intent and then inspect its
 * foreground notification. Error handling is checked by calling showError directly on screens
 * built without an intent. The final test goes through the Exit activity's OK button to show that
 * the session and its notification both end.
 */
package com.bradaza.hydraclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.anchorfree.vpnsdk.transporthydra.j_2;
import com.bradaza.hydraclient.services.Protection_NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.vpn.client.R;
import app.vpn.client.VpnApplication;
import d.a.i.n.i_2;
import d.a.i.n.p;
import d.a.i.n.r;
import elravia.video.edit.music.video.maker.Exit;
import elravia.video.edit.music.video.maker.HomeActivity;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

/** The VPN screen connects, disconnects, reports its result and stops on app exit. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConnectionDetailsTest {

    private Application app;

    @Before
    public void setUp() {
        // setUp runs before every test. The values it sets are static, so they would otherwise
        // carry over from whichever test ran before.
        app = RuntimeEnvironment.getApplication();
        VideoUtils.pingHost = "127.0.0.1";
        HomeActivity.vpn_flg = "1";
        // An empty country makes VpnApplication.applyCountry leave AppConfig.selectedCountry
        // unchanged.
        VpnApplication.country = "";
        // The SDK's state lives for the process: a session left by an earlier test ends as the app's exit ends it.
        ActivityConnectionDetails.onAppExit();
    }

    /** Unity's splash gate opens the screen for request 100, as HomeActivity.CallConsent does. */
    private ActivityConnectionDetails openFromSplash() {
        // A plain host activity is enough here. CallConsent only needs something to call
        // startActivityForResult on, and the shadow records that call.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.CallConsent(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // The recorded intent is reused, so the screen gets exactly the extras that CallConsent
        // put in it.
        return Robolectric.buildActivity(ActivityConnectionDetails.class, started.intent).setup().get();
    }

    /** A tap a user makes more than a second after the previous one. */
    private static void tap(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        screen.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so the asserts that follow see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.connection_status)).getText().toString();
    }

    /** The system's part: runs the service the screen started and gives it back. */
    private Protection_NotificationService runStartedService() {
        // Robolectric records the intent passed to startService or startForegroundService but does
        // not create the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Protection_NotificationService.class.getName(), started.getComponent().getClassName());
        // create() runs onCreate, which sets the static running instance that stopRunning later
        // uses. startCommand(0, 1) runs onStartCommand, which builds the notification and calls
        // startForeground.
        return Robolectric.buildService(Protection_NotificationService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void connectsToTheChosenCountryWithNotificationAndBackGivesOk() {
        VpnApplication.country = "Germany"; // the remote "country" getOnlineIds stores
        ActivityConnectionDetails screen = openFromSplash();
        assertEquals("Disconnected", status(screen));

        tap(screen, R.id.connect_image);

        assertEquals("Connected", status(screen));
        assertEquals("Protection On", ShadowToast.getTextOfLatestToast());
        // The latest dialog must be a ProgressDialog, and it must already be dismissed once the
        // connection is up.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        Protection_NotificationService service = runStartedService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Protection On", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text comes from the "country" extra, so "Germany" gives "VPN connected: " +
        // "Germany".
        assertEquals("VPN connected: Germany", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A new screen shows the current state.
        assertEquals("Connected", status(Robolectric.buildActivity(ActivityConnectionDetails.class).setup().get()));

        tap(screen, R.id.back_button);
        assertTrue(screen.isFinishing());
        // After a connect, Back must finish the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void tappingAgainDisconnectsStopsTheServiceAndBackIsNotOk() {
        ActivityConnectionDetails screen = openFromSplash();
        tap(screen, R.id.connect_image);
        assertEquals("Connected", status(screen));
        runStartedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, Protection_NotificationService.class);
        // Robolectric's ActivityManager lists no running services unless it is given some. This
        // entry lets a getRunningServices lookup, such as the one in AppUtils.isServiceRunning,
        // find the notification service before the second tap.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        tap(screen, R.id.connect_image);

        assertEquals("Disconnected", status(screen));
        assertEquals("Protection off", ShadowToast.getTextOfLatestToast());
        // The disconnect must call stopService for the notification service, and the shadow
        // records that call.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(Protection_NotificationService.class.getName(), stopped.getComponent().getClassName());

        tap(screen, R.id.back_button);
        assertTrue(screen.isFinishing());
        // Back after a disconnect must not report RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void errorKindsCloseTheScreenOrWarnAsTheyShould() {
        // Network and permission errors close the screen with RESULT_CANCELED.
        for (Exception closing : new Exception[]{new i_2("offline"), new p("denied"), new PartnerApiException("UNKNOWN")}) {
            // These screens are built without an intent, because only showError's handling is
            // under test.
            ActivityConnectionDetails screen = Robolectric.buildActivity(ActivityConnectionDetails.class).setup().get();
            screen.showError(closing);
            assertTrue(closing.toString(), screen.isFinishing());
            assertEquals(closing.toString(), Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
        // Traffic limits (Hydra 191 or the backend's TRAFFIC_EXCEED) end the wait and tell the user.
        for (Exception limit : new Exception[]{new j_2(191, "limit"), new PartnerApiException("TRAFFIC_EXCEED")}) {
            ActivityConnectionDetails screen = Robolectric.buildActivity(ActivityConnectionDetails.class).setup().get();
            // Clears toasts left by earlier loop passes, so the toast checked next comes from this
            // exception alone.
            ShadowToast.reset();
            ProgressDialog waiting = new ProgressDialog(screen);
            waiting.show();
            // A dialog that is already showing is placed in the field showError uses, so the test
            // can check that showError dismisses it.
            screen.progressDialog = waiting;
            screen.showError(limit);
            assertFalse(limit.toString(), waiting.isShowing());
            assertEquals(limit.toString(), "Your Daily Limit Exceeded", ShadowToast.getTextOfLatestToast());
            assertFalse(limit.toString(), screen.isFinishing());
        }
        // Other errors keep the screen open without a message.
        for (Exception kept : new Exception[]{new r("revoked"), new j_2(181, "lost"), new PartnerApiException("NOT_AUTHORIZED"), new RuntimeException("other")}) {
            ActivityConnectionDetails screen = Robolectric.buildActivity(ActivityConnectionDetails.class).setup().get();
            // Without this reset, a toast from an earlier pass could make the assertNull below
            // fail.
            ShadowToast.reset();
            screen.showError(kept);
            assertFalse(kept.toString(), screen.isFinishing());
            assertNull(kept.toString(), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void declinedVpnPermissionClosesTheScreenWithItsDialog() {
        // The controller is kept so the test can drive onDestroy itself after the screen finishes.
        ActivityController<ActivityConnectionDetails> controller = Robolectric.buildActivity(ActivityConnectionDetails.class).setup();
        ActivityConnectionDetails screen = controller.get();
        ProgressDialog waiting = new ProgressDialog(screen);
        waiting.show();
        screen.progressDialog = waiting;
        screen.showError(new p("denied"));
        assertTrue(screen.isFinishing());
        controller.destroy();
        // Checked only after destroy: the waiting dialog must not stay on screen once the activity
        // is gone.
        assertFalse(waiting.isShowing());
    }

    @Test
    public void exitOkStopsTheSessionAndItsNotification() {
        ActivityConnectionDetails screen = openFromSplash();
        tap(screen, R.id.connect_image);
        // The service is created here, so its static running instance is set before Exit is used.
        Protection_NotificationService service = runStartedService();

        Exit exit = Robolectric.buildActivity(Exit.class).setup().get();
        exit.findViewById(elravia.video.edit.music.video.maker.R.id.ivok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // isStoppedBySelf holds when stopSelf was called, which is what
        // Protection_NotificationService.stopRunning does on the running instance.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A fresh screen must read the session state as ended.
        assertEquals("Disconnected", status(Robolectric.buildActivity(ActivityConnectionDetails.class).setup().get()));
    }
}
