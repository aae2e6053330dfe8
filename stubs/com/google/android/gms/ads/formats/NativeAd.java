// Stand-in for Google Mobile Ads 19.x (play-services-ads), which is not served here: com.google.android.gms.ads.formats.NativeAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static abstract class Image {

        public abstract Drawable getDrawable();
    }
}
