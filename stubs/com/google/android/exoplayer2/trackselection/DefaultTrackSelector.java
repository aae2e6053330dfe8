// Replacement for ExoPlayer 2's com.google.android.exoplayer2.trackselection.DefaultTrackSelector (not
// served here). android.media.MediaPlayer picks the tracks itself, so the factory is not used.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
