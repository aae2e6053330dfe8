/*
 * Opens SettingActivity under Robolectric and checks where each row leads, when the VPN protect
 * icon shows, and that both back paths finish the screen. setUp resets the static HomeActivity
 * flags and the shared interstitial that the screen reads, since statics outlive a single test in
 * one process. clicked taps a view and returns the next intent the screen started, or null if
 * none.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradaza.hydraclient.activity.ActivityConnectionDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import elravia.video.edit.music.video.maker.Utils.VideoUtils;

/** SettingActivity's rows, the VPN protect icon and Back. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // Defaults before the remote ad config; no interstitial has been made yet.
        HomeActivity.fullscreen_setting = "11";
        // hasMatch and vpn_flg_inside together decide the protect icon's visibility, as the
        // protect icon test shows.
        HomeActivity.hasMatch = false;
        HomeActivity.vpn_flg_inside = "1";
        VideoUtils.interstitialAd = null;
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Intent clicked(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        // Each call consumes one started intent, so the row checks below must follow their clicks
        // in order.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenMyCreationsShareRateAndPrivacyPolicy() {
        SettingActivity settings = open();
        assertEquals(MyCreationActivity.class.getName(), clicked(settings, R.id.lay1).getComponent().getClassName());

        Intent chooser = clicked(settings, R.id.lay2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so the send intent is read from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = clicked(settings, R.id.lay3);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());

        assertEquals(PrivacyPolicyActivity.class.getName(), clicked(settings, R.id.lay4).getComponent().getClassName());
    }

    @Test
    public void protectIconShowsOnlyWhenTheVpnGateMatchedAndOpensTheVpnScreen() {
        // With the defaults (no match) the icon is invisible; a match with vpn_flg_inside "0"
        // keeps it invisible, and only a match with "1" shows it.
        assertEquals(View.INVISIBLE, open().findViewById(R.id.img_protect).getVisibility());
        HomeActivity.hasMatch = true;
        HomeActivity.vpn_flg_inside = "0";
        assertEquals(View.INVISIBLE, open().findViewById(R.id.img_protect).getVisibility());

        HomeActivity.vpn_flg_inside = "1";
        SettingActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.img_protect).getVisibility());
        settings.findViewById(R.id.img_protect).performClick();
        ShadowActivity.IntentForResult vpn = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ActivityConnectionDetails.class.getName(), vpn.intent.getComponent().getClassName());
        // The VPN screen is started for a result with request code 101.
        assertEquals(101, vpn.requestCode);
    }

    @Test
    public void backArrowAndSystemBackCloseTheScreenWithNoAdMade() {
        SettingActivity settings = open();
        settings.findViewById(R.id.layBack).performClick();
        assertTrue(settings.isFinishing());

        // A second instance is needed because the first one is already finishing.
        SettingActivity other = open();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
