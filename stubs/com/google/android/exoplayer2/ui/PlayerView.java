// Replacement for ExoPlayer 2's com.google.android.exoplayer2.ui.PlayerView (not served here): a
// FrameLayout holding the SurfaceView the SimpleExoPlayer draws on, sized to the video's aspect
// ratio according to the resize mode. It has no playback controls (setUseController does nothing).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * Shows a SimpleExoPlayer's video on a centred SurfaceView sized to the video's aspect ratio by
 * resize mode; unlike ExoPlayer's PlayerView, it draws no playback controls.
 */
public class PlayerView extends FrameLayout {

    // AspectRatioFrameLayout.RESIZE_MODE_* values.
    private static final int RESIZE_MODE_FIT = 0;
    private static final int RESIZE_MODE_FIXED_WIDTH = 1;
    private static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    private static final int RESIZE_MODE_FILL = 3;
    private static final int RESIZE_MODE_ZOOM = 4;

    private final SurfaceView surfaceView;
    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            float ratio = height == 0 ? 0 : width * pixelWidthHeightRatio / height;
            if (ratio != videoAspectRatio) {
                videoAspectRatio = ratio;
                requestLayout();
            }
        }
    };
    private Player player;
    private int resizeMode = RESIZE_MODE_FIT;
    private float videoAspectRatio;

    public PlayerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows this player's video here; the previous player, if any, loses the surface. */
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player instanceof SimpleExoPlayer) {
            SimpleExoPlayer old = (SimpleExoPlayer) this.player;
            old.removeVideoListener(videoListener);
            old.clearVideoSurfaceHolder(surfaceView.getHolder());
        }
        this.player = player;
        videoAspectRatio = 0;
        if (player instanceof SimpleExoPlayer) {
            SimpleExoPlayer simple = (SimpleExoPlayer) player;
            simple.addVideoListener(videoListener);
            simple.setVideoSurfaceHolder(surfaceView.getHolder());
        }
        requestLayout();
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /**
     * Ignored in this stub, since no controller exists; ExoPlayer's PlayerView shows or hides its
     * PlayerControlView with this call.
     */
    public void setUseController(boolean useController) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int childWidth = width;
        int childHeight = height;
        if (videoAspectRatio > 0 && width > 0 && height > 0 && resizeMode != RESIZE_MODE_FILL) {
            float viewRatio = (float) width / height;
            boolean widerVideo = videoAspectRatio > viewRatio;
            switch (resizeMode) {
                case RESIZE_MODE_FIXED_WIDTH:
                    childHeight = (int) (width / videoAspectRatio);
                    break;
                case RESIZE_MODE_FIXED_HEIGHT:
                    childWidth = (int) (height * videoAspectRatio);
                    break;
                case RESIZE_MODE_ZOOM:
                    if (widerVideo) {
                        childWidth = (int) (height * videoAspectRatio);
                    } else {
                        childHeight = (int) (width / videoAspectRatio);
                    }
                    break;
                default:
                    if (widerVideo) {
                        childHeight = (int) (width / videoAspectRatio);
                    } else {
                        childWidth = (int) (height * videoAspectRatio);
                    }
                    break;
            }
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int childWidth = surfaceView.getMeasuredWidth();
        int childHeight = surfaceView.getMeasuredHeight();
        int childLeft = (width - childWidth) / 2;
        int childTop = (height - childHeight) / 2;
        surfaceView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }
}
