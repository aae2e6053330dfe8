package app.vpn.client;

import com.anchorfree.sdk.d6;

/**
 * Settings of the VPN screen. The carrier id of the VPN partner backend is not part of this source: it is
 * set by whoever deploys the app (prefix + suffix). While both parts are empty the screen does not build a
 * client for the backend. An empty selectedCountry asks the VPN for no particular virtual location.
 */
public class AppConfig {
    public static String selectedCountry = "";
    public static String clientIdPrefix = "";
    public static String clientIdSuffix = "";
    public static d6 clientInstance;
}
