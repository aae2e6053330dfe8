// Replacement for com.universalvideoview.UniversalVideoView (linsea's UniversalVideoView library, not
// served here): a layout-inflatable VideoView. The callers use setVideoPath, setVideoURI, start,
// pause, isPlaying, seekTo, getDuration, getCurrentPosition and the prepared/completion listeners,
// which android.widget.VideoView provides.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
