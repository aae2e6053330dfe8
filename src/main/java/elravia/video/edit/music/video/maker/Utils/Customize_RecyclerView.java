/*
 * Plays video inside the items of a vertical list with one shared ExoPlayer and one PlayerView
 * that move from item to item. When scrolling settles, playVideo picks the item with the most
 * visible height, or the last item at the bottom of the list. It reads that item's views from the
 * HomeViewHolder stored as its tag and prepares the item's local path or URL. On STATE_READY,
 * attachPlayer puts the view into the item's container and starts 100 ms timers for the progress
 * bar and the watch report. setListner and setDataModels must be called before scrolling, and
 * release frees the player.
 */
package elravia.video.edit.music.video.maker.Utils;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.Adapter.HomeScrollingAdapter;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.model.ItemEventListener;
import elravia.video.edit.music.video.maker.model.MediaItem;

public class Customize_RecyclerView extends RecyclerView {

    private static final String TAG = "VideoPlayerRecyclerView";

  public ImageView downloadButton;
    public ImageView openButton;
    ItemEventListener listener;
    /**
     * Elapsed watch time in steps of 100; -1 means no tick since attachPlayer reset it, and a
     * value above 999 means onVideoWatchComplete was already reported for the current item.
     */
    private int watchCount = -1;
    private Handler countHandler;
    private Handler progressHandler;
    /**
     * The single PlayerView that is moved into whichever item is playing, so it must be removed
     * from one container before it is added to the next.
     */
    private PlayerView playerView;
    public SimpleExoPlayer player;
    private Context appContext;
     public ImageView playButton;
    private View clickView;
    /**
     * True while playerView sits in an item's container; attachPlayer sets it and detachPlayerView
     * clears it, and stopPlayback acts only while it is true.
     */
    private boolean playerAttached;
    private FrameLayout playerContainer;
    private ProgressBar progressBar;
    private ProgressBar bufferingBar;
    private Handler hideHandler;
    /**
     * Hides the play/pause icon; showPauseButton schedules it 3000 ms after playback is resumed.
     */
    private Runnable hidePlayButtonRunnable = new Runnable() {
        @Override
        public void run() {
            playButton.setVisibility(GONE);
            if (hideHandler != null) hideHandler.removeCallbacks(hidePlayButtonRunnable);
        }
    };
    private ArrayList<MediaItem> dataModels = new ArrayList<>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Adapter position of the item chosen by playVideo, or -1 when none is; playVideo does nothing
     * when its new target equals this value.
     */
    public int playingPosition = -1;

    public Customize_RecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from the STATE_READY callback after playVideo has already detached playerView, so
     * addView receives a view with no parent, which Android requires. Every pending timer is
     * cancelled before new ones start, so repeated attaches never leave two copies of a runnable
     * ticking.
     */
    private void attachPlayer() {
        playerContainer.addView(playerView);
        playerAttached = true;
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);
        playerView.setAlpha(1);
        playButton.setVisibility(GONE);
        clickView.setOnClickListener(playClickListener);
        if (countHandler != null) {
            countHandler.removeCallbacks(watchTimerRunnable);
            countHandler = null;
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePlayButtonRunnable);
            hideHandler = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
        }
        // Restarting from -1 makes the first tick read 99.
        watchCount = -1;
        countHandler = new Handler();
        countHandler.postDelayed(watchTimerRunnable, 100);
        progressHandler = new Handler();
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Adds 100 per tick and posts itself again until the count passes 999. From -1 the ticks read
     * 99, 199 and so on up to 999, then 1099 on the eleventh tick. That tick reports
     * onVideoWatchComplete for playingPosition and stops rescheduling, so the report comes after
     * about 1.1 s of uninterrupted playback.
     */
    Runnable watchTimerRunnable = new Runnable() {
        @Override
        public void run() {
            watchCount += 100;
            Log.d("handlerCount", playingPosition + " player position and  count " + watchCount);
            if (watchCount > 999) {
                listener.onVideoWatchComplete(playingPosition);
                countHandler.removeCallbacks(watchTimerRunnable);
            } else {
                countHandler = new Handler();
                countHandler.postDelayed(watchTimerRunnable, 100);
            }
        }
    };
    /**
     * The bar's maximum follows the player's duration, and its progress moves only while
     * playWhenReady is true.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            if (player != null) {

                long duration = player.getDuration();
                long pos = player.getCurrentPosition();

                if (progressBar != null)
                    progressBar.setMax((int) duration);

                if (player != null && player.getPlayWhenReady())

                    if (progressBar != null)
                        progressBar.setProgress((int) pos);

            }

            // The repost happens even when player is null, so the loop ends only when a caller
            // removes the callback from progressHandler, as the pause, stop, attach and release
            // paths do.
            progressHandler.postDelayed(this, 100);

        }
    };

    private void onVolumeUpdated() {

    }

    /**
     * Rebinds the buttons of the item chosen last; playVideo calls it after taking downloadButton
     * and openButton from the new holder. The download button passes the player and
     * playingPosition to onOpenCreations, and each click also hands the clicked view to
     * VideoUtils.disableClickTemporarily.
     */
    private void setButtonListeners() {
  
      downloadButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onOpenCreations(player, playingPosition);
          VideoUtils.disableClickTemporarily(v);
  
        }
      });
    
      openButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onOpenSettings();
          VideoUtils.disableClickTemporarily(v);
        }
      });
    }
    
    /**
     * attachPlayer sets this on the item's clickView and detachPlayerView removes it, so taps
     * toggle playback only while the player is attached.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            togglePlayback();
        }
    };

    /**
     * Returns how much of the item at the given adapter position is visible on the screen.
     */
    private int getVisibleVideoSurfaceHeight(int playPosition) {
        // getChildAt takes an index among laid-out children, so the adapter position is offset by
        // the layout manager's findFirstVisibleItemPosition() value.
        int at = playPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Log.d(TAG, "getVisibleVideoSurfaceHeight: at: " + at);

        View child = getChildAt(at);
        // A missing child counts as 0 visible, so it loses to any visible candidate in playVideo;
        // on a tie playVideo takes the later position.
        if (child == null) {
            return 0;
        }

        int[] location = new int[2];
        child.getLocationInWindow(location);

        // A top above the window adds screenWidth to location[1]; otherwise the result is the
        // distance from the top to the screen bottom. With a 1080x1920 screen, a top at 600 gives
        // 1920 - 600 = 1320, and a top at -300 gives -300 + 1080 = 780.
        if (location[1] < 0) {
            return location[1] + screenWidth;
        } else {
            return screenHeight - location[1];
        }
    }

    /**
     * Runs once from the constructor. It builds the player, binds it to playerView, and registers
     * the scroll, child-detach and player listeners that drive the rest of the class. screenWidth
     * and screenHeight are assigned only here.
     */
    private void init(Context context) {
        this.appContext = context.getApplicationContext();
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // ExoPlayer
        playerView = new PlayerView(appContext);
        playerView.setResizeMode(4);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // Create the player
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(videoTrackSelection));

        // Bind the player to the view.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        setVolumeControl(VolumeState.ON);
        // detecting and handling scroll changes in recyclerviews.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is re-evaluated only when scrolling stops. canScrollVertically(1) is
                // false at the bottom, and there playVideo(true) targets the last data item
                // instead of comparing visible heights.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "onScrollStateChanged: called.");

                    if (!recyclerView.canScrollVertically(1)) {
                        playVideo(true);
                    } else {
                        playVideo(false);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.d(TAG, "onScrollStateChanged: called.");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // itemPos is only logged; for example, a scroll offset of 3840 in a 1920 px tall
                // list gives 2.
                int itemPos = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                Log.d("myscroll", playingPosition + " <-- current itemPOS  " + itemPos + " <-- new  itemPOS");


            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Playback stops when the current clickView is passed in and the item is not
                // downloading. playingPosition must be a valid index into dataModels.
                if (clickView != null && clickView.equals(view)) {
                    if (playingPosition != -1 && dataModels != null && dataModels.size() != 0) {
                        if (!dataModels.get(playingPosition).isDownloading()) {
                            stopPlayback();
                        }
                    }

                }
            }

            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }
        });

        player.addListener(new Player.EventListener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.e(TAG, "onPlayerStateChanged: Buffering video.");
                        // The ready state hides the indicator again with INVISIBLE.
                        listener.onProgressVisibilityChange(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        Log.d(TAG, "onPlayerStateChanged: Video ended.");
                        // Rewinding to 0 while playWhenReady stays set lets the item play again
                        // from the start.
                        player.seekTo(0);
                        break;
                    case Player.STATE_READY:
                        Log.e(TAG, "onPlayerStateChanged: Ready to play.");
                        listener.onProgressVisibilityChange(View.INVISIBLE);
                        // The view goes into the item container only when the ready state
                        // arrives, not when playVideo starts loading. attachPlayer also resets the
                        // watch count and both timers.
                        if (!playerAttached) {
                            attachPlayer();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are only logged; playingPosition and the attached view stay as they were.
                Log.e(TAG, "onPlayerError():  " + error.toString());
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object o, int i) {

            }


        });

    }

    /**
     * Returns early when the view has no parent, as on the first playVideo, so clickView is
     * touched only after a holder has set it. Clearing its listener stops the old item from
     * toggling the shared player.
     */
    private void detachPlayerView(PlayerView playerView) {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(playerView);
        if (index >= 0) {
            parent.removeViewAt(index);
            playerAttached = false;
            clickView.setOnClickListener(null);
        }
    }

    /**
     * Resetting playingPosition to -1 lets a later playVideo choose the same item again instead of
     * returning early.
     */
    private void stopPlayback() {
        if (playerAttached) {
            if (countHandler != null) {
                countHandler.removeCallbacks(watchTimerRunnable);
                countHandler = null;
            }
            if (progressHandler != null) {
                progressHandler.removeCallbacks(progressRunnable);
                progressHandler = null;
            }
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePlayButtonRunnable);
                hideHandler = null;
            }
            detachPlayerView(playerView);
            playingPosition = -1;
            playerView.setVisibility(View.INVISIBLE);
        }
    }

    private void setVolumeControl(VolumeState state) {

        // OFF passes 0f and ON passes 1f to setVolume; init selects ON.
        if (state == VolumeState.OFF) {
            player.setVolume(0f);
            onVolumeUpdated();

        } else if (state == VolumeState.ON) {
            player.setVolume(1f);
            onVolumeUpdated();
        }
    }

    public void hidePlayButton() {
        if (playButton == null) return;
        playButton.setVisibility(GONE);
    }

    /**
     * Does nothing unless playback is requested. watchCount is kept, so resumePlayback continues
     * from it: a pause at 499 reads 599 on the next tick after resuming.
     */
    public void pausePlayback() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                if (countHandler != null) {
                    countHandler.removeCallbacks(watchTimerRunnable);
                    countHandler = null;
                }
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                    progressHandler = null;
                }
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePlayButtonRunnable);
                    hideHandler = null;
                }


            }
        }
    }

    /**
     * Decides from playWhenReady alone. showPauseButton runs after resumePlayback has set it, so
     * the 3000 ms auto-hide is scheduled; the play icon shown after a pause stays until the next
     * toggle.
     */
    public void togglePlayback() {
        if (!player.getPlayWhenReady()) {
            resumePlayback();
            showPauseButton();
        } else {
            pausePlayback();
            showPlayButton();
        }
    }

    public void playVideo(boolean isEndOfList) {

        int targetPosition;

        // Only the first visible item and the one after it are compared. With items 3 to 5
        // visible, endPosition is clamped to 4, the item with more visible height wins, and a tie
        // goes to 4.
        if (!isEndOfList) {
            targetPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

            if (endPosition - targetPosition > 1) {
                endPosition = targetPosition + 1;
            }

            // The layout manager reports -1 when no item is laid out.
            if (targetPosition < 0 || endPosition < 0) return;

            if (targetPosition != endPosition) {
                int startPositionVideoHeight = getVisibleVideoSurfaceHeight(targetPosition);
                int endPositionVideoHeight = getVisibleVideoSurfaceHeight(endPosition);

                targetPosition = startPositionVideoHeight > endPositionVideoHeight ? targetPosition : endPosition;
            }
        } else {
            // At the bottom the last item is chosen regardless of visibility. An empty list gives
            // -1, which returns below when nothing is playing.
            targetPosition = dataModels.size() - 1;
        }

        Log.d(TAG, "playVideo: target position: " + targetPosition);

        if (targetPosition == playingPosition) {
            return;
        }
        playingPosition = targetPosition;

        if (playerView == null) return;

        // The view is hidden and pulled out of the old item at once, and it reappears in the new
        // container only when attachPlayer runs on STATE_READY.
        playerView.setVisibility(INVISIBLE);
        detachPlayerView(playerView);

        // Converts the adapter position into an index among the laid-out children, in the same way
        // getVisibleVideoSurfaceHeight does.
        int currentPosition = targetPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        View child = getChildAt(currentPosition);
        if (child == null) return;
        // The adapter must store its HomeViewHolder as the child's tag. Without a holder,
        // playingPosition is reset so a later call can retry.
        HomeScrollingAdapter.HomeViewHolder holder = (HomeScrollingAdapter.HomeViewHolder) child.getTag();
        if (holder == null) {
            playingPosition = -1;
            return;
        }
        // Every item view is read from the holder on each call, so the button and container fields
        // refer to the item chosen last.
        bufferingBar = holder.loadingProgress;
        progressBar = holder.coverProgress;
        clickView = holder.clickView;
        playButton = holder.modeIcon;
        downloadButton = holder.downloadIcon;
        openButton = holder.moreIcon;
        playButton = holder.modeIcon;
        playerContainer = holder.mediaContainer;
        playButton.setVisibility(GONE);

        playerView.setPlayer(player);
        bufferingBar.setProgress(0);
        setButtonListeners();

        ExtractorMediaSource.Factory videoSource = new ExtractorMediaSource.Factory(


                new DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext,
                        "RecyclerView VideoPlayer")
                ));

        // The URI comes from getMaskPath() when VideoUtils reports the item as downloaded, and
        // from getMaskUrl() otherwise. A null value leaves the player without a new source.
        MediaItem mediaItem = dataModels.get(targetPosition);
        String url;
        if (VideoUtils.isVideoDownloaded(mediaItem))
            url = mediaItem.getMaskPath();
        else
            url = mediaItem.getMaskUrl();

        if (url != null) {
            Uri sample = Uri.parse(url);
            ExtractorMediaSource mediaSource = videoSource
                    .createMediaSource(sample);
            if (player != null) {
                player.prepare(mediaSource);
                // Playback starts as soon as the source is ready, and the resulting STATE_READY
                // triggers attachPlayer.
                player.setPlayWhenReady(true);

            }
        }


    }

    /**
     * After this call player is null; pausePlayback and resumePlayback check for that and do
     * nothing.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (countHandler != null) {
            countHandler.removeCallbacks(watchTimerRunnable);
            countHandler = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePlayButtonRunnable);
            hideHandler = null;
        }
        clickView = null;
    }


    /**
     * Acts only when playback is paused. The watch timer restarts only while the count is at most
     * 999, so an item already reported at 1099 is not reported again. The progress loop restarts
     * after its old callback is removed.
     */
    public void resumePlayback() {
        if (player != null) {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
                if (watchCount != 0 && watchCount <= 999) {
                    countHandler = new Handler();
                    countHandler.postDelayed(watchTimerRunnable, 100);
                }
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                    progressHandler = null;
                }
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePlayButtonRunnable);
                    hideHandler = null;
                }

                progressHandler = new Handler();
                progressHandler.postDelayed(progressRunnable, 100);

            }
        }
    }

    public void showPauseButton() {
        if (playButton == null) return;
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.drawable.pause_button1);
        // The button is scheduled to hide after 3000 ms only when player.getPlayWhenReady() is true.
        if (player.getPlayWhenReady()) {
            hideHandler = new Handler();
            hideHandler.postDelayed(hidePlayButtonRunnable, 3000);
        }
    }

    public void showPlayButton() {
        if (playButton == null) return;
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.drawable.play_button1);
    }

    public SimpleExoPlayer getCurrentPlayer() {
        return player;
    }

    /**
     * The list is kept by reference. playVideo indexes it with adapter positions, so its order
     * must match the adapter's.
     */
    public void setDataModels(ArrayList<MediaItem> dataModels) {
        this.dataModels = dataModels;
    }

    public void setTypeCall(int type) {

    }

    private enum VolumeState {
        ON,
        OFF
    }


    /**
     * Must be set before playback starts, because the player and watch callbacks call the listener
     * without a null check.
     */
    public void setListner(ItemEventListener listner){
        this.listener=listner;
    }



}
