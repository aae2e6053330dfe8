// Stand-in for Google Mobile Ads 19.x (play-services-ads), which is not served here: not a real SDK class. Package helper of the
// stand-in: tells a listener "no fill" on the main looper, after the load call has returned.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    static void post(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }
}
