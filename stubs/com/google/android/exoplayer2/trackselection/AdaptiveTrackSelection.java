// Replacement for ExoPlayer 2's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
// (not served here): only its Factory, which takes a bandwidth meter (MediaPlayer measures by itself).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
