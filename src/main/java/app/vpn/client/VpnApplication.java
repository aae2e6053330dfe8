package app.vpn.client;

import android.app.Application;
import android.text.TextUtils;

/**
 * Application base of the app (MyApplication extends it). Holds the process-wide VPN settings
 * that HomeActivity.getOnlineIds fills from the remote config; they are not persisted.
 */
public class VpnApplication extends Application {
    // Remote key "statement".
    public static String statement = "";
    // Remote key "country": the VPN location for the start-up VPN screen.
    public static String country = "";
    // Remote key "country_inside": the VPN location for the screen opened from Settings.
    public static String countryInside = "";

    /**
     * Runs first in HomeActivity.CallConsent, before the start-up VPN screen may open: hands the
     * remote "country" to the VPN screen's selected country. An empty value keeps the VPN
     * module's own default.
     */
    public static void applyCountry() {
        if (!TextUtils.isEmpty(country)) {
            AppConfig.selectedCountry = country;
        }
    }
}
