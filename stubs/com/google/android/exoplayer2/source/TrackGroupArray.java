// Replacement for ExoPlayer 2's com.google.android.exoplayer2.source.TrackGroupArray (not served here):
// the parameter type of Player.EventListener.onTracksChanged (the MediaPlayer-based player reports no
// track groups).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
