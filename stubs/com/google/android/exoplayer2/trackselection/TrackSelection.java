// Replacement for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelection (not served
// here): only its Factory type, which DefaultTrackSelector takes.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
