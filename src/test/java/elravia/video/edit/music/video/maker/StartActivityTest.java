/*
 * Robolectric tests of the start screen as reached through HomeActivity.call_startHomeScreen.
 * open() builds the launcher activity, makes that static call, checks the intent it started and
 * launches StartActivity with that same intent, so the screen gets the launcher's extras. Tests
 * then press buttons by their visible word through tapWord and read what was started from the
 * activity's shadow with click. setUp resets VideoUtils.interstitialAd and the two HomeActivity
 * strings before every test, because they are static and outlive a single activity.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import elravia.video.edit.music.video.maker.Utils.VideoUtils;

/** The start screen opened by call_startHomeScreen, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Order matters: the permission test compares this array with the requested permissions as
     * lists.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private String storePage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The web store link for this package; the share text and the Rate fallback are expected
        // to equal it exactly.
        storePage = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // No interstitial was made in this process (no splash ran): the screens take their no-ad way.
        VideoUtils.interstitialAd = null;
        HomeActivity.fullscreen_start = HomeActivity.fullscreen_exit = "11";
    }

    /** Unity's call_startHomeScreen from the launcher, then the started screen is launched. */
    private StartActivity open() {
        UnityPlayerActivity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        HomeActivity.call_startHomeScreen(launcher);
        // Runs work posted to the main thread, so the started intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /** The user taps the word shown on a button; the touch goes through it to the button. */
    static void tapWord(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the word, ignoring case, so the
        // word must appear on exactly one view or the test fails with the word as its message.
        assertEquals(word, 1, found.size());
        int[] at = new int[2];
        found.get(0).getLocationInWindow(at);
        // Centre of the view in window coordinates: a view at (100, 200) sized 80 by 40 is hit at
        // (140, 220).
        float x = at[0] + found.get(0).getWidth() / 2f, y = at[1] + found.get(0).getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent from the decor view, so the touch goes through normal hit testing and reaches
            // whichever view handles that point, not necessarily the one holding the text.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent click(StartActivity start, String word) {
        tapWord(start, word);
        // Takes and removes the latest started intent; it is null when the tap started nothing,
        // and the callers' getComponent then throws.
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void startWithStorageOpensHome() {
        // Granted before the screen opens, so it has nothing to ask for.
        shadowOf(app).grantPermissions(STORAGE);
        StartActivity start = open();
        assertEquals(HomeActivity.class.getName(), click(start, "Start").getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void withoutStorageItAsksForStorageAndStartWorksOnceGranted() {
        StartActivity start = open();
        // Without storage access the screen asks for both permissions at once, with request code
        // 123.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        SplashTest.answerPermissions(start, true);
        assertFalse(start.isFinishing());
        assertEquals(HomeActivity.class.getName(), click(start, "Start").getComponent().getClassName());
    }

    private void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler.app";
        info.activityInfo.name = "handler.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        StartActivity start = open();
        // Makes startActivity fail when no activity resolves the intent, so the Rate handler must
        // choose a target that resolves.
        shadowOf(app).checkActivities(true);
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)));
        // Only the web page resolves yet, so Rate opens it; once market: resolves too, the next
        // tap opens the store app instead.
        assertEquals(Uri.parse(storePage), click(start, "Rate").getData());

        Uri market = Uri.parse("market://details?id=" + app.getPackageName());
        handles(new Intent(Intent.ACTION_VIEW, market));
        assertEquals(market, click(start, "Rate").getData());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        Intent chooser = click(open(), "Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(storePage, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyLoadsThePolicyPage() {
        Intent intent = click(open(), "Privacy");
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_link), shadowOf((WebView) policy.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());
    }

    @Test
    public void backOpensExit() {
        StartActivity start = open();
        start.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Exit.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
