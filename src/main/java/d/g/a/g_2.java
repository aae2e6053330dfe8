package d.g.a;

import android.app.Application;
import android.text.TextUtils;

import app.vpn.client.AppConfig;

/**
 * Application base of the app (MyApplication extends it). Holds the process-wide VPN settings
 * that HomeActivity.getOnlineIds fills from the remote config; they are not persisted.
 */
public class g_2 extends Application {
    // Remote key "statement".
    public static String d_4 = "";
    // Remote key "country": the VPN location for the start-up VPN screen.
    public static String b = "";
    // Remote key "country_inside": the VPN location for the screen opened from Settings.
    public static String c = "";

    /**
     * Runs first in HomeActivity.CallConsent, before the start-up VPN screen may open: hands the
     * remote "country" to the VPN screen's selected country. An empty value keeps the VPN
     * module's own default.
     */
    public static void h() {
        if (!TextUtils.isEmpty(b)) {
            AppConfig.selectedCountry = b;
        }
    }
}
