package app.vpn.client.utils;

import java.util.Locale;

public class CountryUtils {

    /**
     * Country name (in English or the device language) or two-letter code -> lower-case ISO code.
     * Null, empty or unknown gives "" (no particular location).
     */
    public static String toCountryCode(String country) {
        if (country == null) {
            return "";
        }
        String name = country.trim();
        if (name.length() == 2) {
            return name.toLowerCase(Locale.US);
        }
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            if (name.equalsIgnoreCase(locale.getDisplayCountry(Locale.ENGLISH))
                    || name.equalsIgnoreCase(locale.getDisplayCountry())) {
                return code.toLowerCase(Locale.US);
            }
        }
        return "";
    }
}
