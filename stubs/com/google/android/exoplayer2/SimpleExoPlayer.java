// Replacement for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer (not served here). It
// plays the URI of the prepared MediaSource through android.media.MediaPlayer, shows the picture on
// the SurfaceHolder that PlayerView gives it, and reports state changes (buffering, ready, ended),
// seeks and errors to its Player.EventListeners on the thread that created it.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";
    /** ExoPlayer's C.TIME_UNSET: returned by getDuration while the duration is unknown. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0;
    private static final int DISCONTINUITY_REASON_SEEK = 1;

    private final Context context;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null && holder == surfaceHolder) {
                setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null && holder == surfaceHolder) {
                setDisplay(null);
            }
        }
    };

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean prepared;
    private long pendingSeekMs = -1;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /** Shows the video on the holder's surface, now and whenever the surface is created again. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (holder == surfaceHolder) {
            return;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
        }
        if (mediaPlayer != null) {
            boolean valid = holder != null && holder.getSurface() != null && holder.getSurface().isValid();
            setDisplay(valid ? holder : null);
        }
    }

    public void clearVideoSurfaceHolder(SurfaceHolder holder) {
        if (holder != null && holder == surfaceHolder) {
            setVideoSurfaceHolder(null);
        }
    }

    /** Opens the source's URI and starts loading it; playback starts once ready if playWhenReady. */
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        prepared = false;
        pendingSeekMs = -1;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                prepared = true;
                for (EventListener listener : listeners) {
                    // Listeners get a newly made Timeline and a null manifest, with nothing from
                    // the media; ExoPlayer passes the loaded media's timeline and manifest.
                    listener.onTimelineChanged(new Timeline(), null, TIMELINE_CHANGE_REASON_PREPARED);
                }
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(false);
                }
                if (pendingSeekMs >= 0) {
                    mp.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (playWhenReady) {
                    mp.start();
                }
                setPlaybackState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                setPlaybackState(STATE_ENDED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) return true;
                reportError(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra, null));
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlaybackState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlaybackState(STATE_READY);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    for (VideoListener listener : videoListeners) {
                        listener.onRenderedFirstFrame();
                    }
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                for (EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mp != mediaPlayer) return;
                for (VideoListener listener : videoListeners) {
                    // Rotation is always 0 and the pixel aspect ratio always 1 here, whatever the
                    // stream holds; ExoPlayer reports the video's unapplied rotation and pixel
                    // ratio.
                    listener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        player.setVolume(volume, volume);
        if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            setDisplay(surfaceHolder);
        }
        setPlaybackState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        try {
            setDataSource(player, mediaSource);
            player.prepareAsync();
        } catch (Exception e) {
            reportError(new ExoPlaybackException("Cannot open " + mediaSource.getUri(), e));
        }
    }

    /**
     * The media is opened by MediaPlayer from the URI alone; the data source factory gives only a
     * context and a user agent, whereas ExoPlayer reads the media through the data sources that
     * factory creates.
     */
    private void setDataSource(MediaPlayer player, MediaSource mediaSource) throws Exception {
        Uri uri = mediaSource.getUri();
        String scheme = uri.getScheme();
        DataSource.Factory factory = mediaSource.getDataSourceFactory();
        Context openContext = factory != null && factory.getContext() != null ? factory.getContext() : context;
        if (scheme == null || "file".equals(scheme)) {
            player.setDataSource(uri.getPath());
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            Map<String, String> headers = new HashMap<>();
            if (factory != null && factory.getUserAgent() != null) {
                headers.put("User-Agent", factory.getUserAgent());
            }
            player.setDataSource(openContext, uri, headers);
        } else {
            player.setDataSource(openContext, uri);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Plays (true) or pauses (false); while not ready it only records the wish. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared && playbackState != STATE_ENDED) {
            try {
                if (playWhenReady) {
                    mediaPlayer.start();
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "setPlayWhenReady", e);
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /** Seeks to the position in ms; from the ended state playback goes on when playWhenReady. */
    public void seekTo(long positionMs) {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            pendingSeekMs = Math.max(0, positionMs);
            return;
        }
        mediaPlayer.seekTo((int) Math.max(0, positionMs));
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (playbackState == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setPlaybackState(STATE_READY);
        }
    }

    public long getDuration() {
        if (mediaPlayer == null || !prepared) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    public long getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        if (!prepared) {
            return pendingSeekMs >= 0 ? pendingSeekMs : 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Frees the MediaPlayer; the instance must not be used afterwards. */
    public void release() {
        released = true;
        releaseMediaPlayer();
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        playbackState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            old.release();
        }
    }

    private void setDisplay(SurfaceHolder holder) {
        try {
            mediaPlayer.setDisplay(holder);
        } catch (RuntimeException e) {
            Log.w(TAG, "setDisplay", e);
        }
    }

    private void reportError(ExoPlaybackException error) {
        Log.e(TAG, "playback error", error);
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, STATE_IDLE);
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
