// Replacement for ExoPlayer 2's com.google.android.exoplayer2.video.VideoListener (not served here):
// how SimpleExoPlayer tells PlayerView the size of the video it plays.
package com.google.android.exoplayer2.video;

public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
