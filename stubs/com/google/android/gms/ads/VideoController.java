// Stand-in for Google Mobile Ads 19.x (play-services-ads), which is not served here: com.google.android.gms.ads.VideoController.
package com.google.android.gms.ads;

public final class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static abstract class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
