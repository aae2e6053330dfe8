// Stand-in for Google Mobile Ads 19.x (play-services-ads), which is not served here: com.google.android.gms.ads.VideoOptions.
package com.google.android.gms.ads;

public final class VideoOptions {

    VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
