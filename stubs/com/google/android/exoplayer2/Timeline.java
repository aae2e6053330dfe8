// Replacement for ExoPlayer 2's com.google.android.exoplayer2.Timeline (not served here). The
// MediaPlayer-based player plays one item, so its timeline is a single window of the item's duration.
package com.google.android.exoplayer2;

public class Timeline {

    private final long durationMs;

    Timeline(long durationMs) {
        this.durationMs = durationMs;
    }
}
