// Replacement for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (not served
// here). android.media.MediaPlayer measures and buffers by itself, so this holds nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
