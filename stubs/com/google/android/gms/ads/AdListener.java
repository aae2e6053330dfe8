// Stand-in for Google Mobile Ads 19.x (play-services-ads), which is not served here: com.google.android.gms.ads.AdListener.
// The stand-in reports every load as failed through onAdFailedToLoad(LoadAdError); its default
// implementation passes the code on to the deprecated onAdFailedToLoad(int), so a subclass that
// overrides either one is told.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdLoaded() {
    }
}
