// Stand-in for Google Mobile Ads 19.x (play-services-ads), which is not served here: com.google.android.gms.ads.AdRequest.
// A plain request object; nothing is sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code of a load with no ad to serve (as in the real SDK). */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
