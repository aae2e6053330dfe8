// Replacement for ExoPlayer 2's com.google.android.exoplayer2.Timeline (not served here): the parameter
// type of Player.EventListener.onTimelineChanged, which the MediaPlayer-based player reports once prepared.
package com.google.android.exoplayer2;

public class Timeline {

    Timeline() {
    }
}
