// Replacement for ExoPlayer 2's com.google.android.exoplayer2.PlaybackParameters (not served here): the
// parameter type of Player.EventListener.onPlaybackParametersChanged (the MediaPlayer-based player
// always plays at normal speed and pitch, so it never reports a change).
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
