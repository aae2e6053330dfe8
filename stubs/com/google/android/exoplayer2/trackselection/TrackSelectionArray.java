// Replacement for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelectionArray (not
// served here): the parameter type of Player.EventListener.onTracksChanged (the MediaPlayer-based
// player reports no track selections).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
