// Replacement for ExoPlayer 2's com.google.android.exoplayer2.trackselection.DefaultTrackSelector (not
// served here). android.media.MediaPlayer picks the tracks itself, so this keeps the factory only.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
