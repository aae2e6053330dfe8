// Replacement for ExoPlayer 2's com.google.android.exoplayer2.upstream.BandwidthMeter (not served here):
// the type AdaptiveTrackSelection.Factory takes.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
