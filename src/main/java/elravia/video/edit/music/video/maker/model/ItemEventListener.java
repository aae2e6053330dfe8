package elravia.video.edit.music.video.maker.model;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Item callbacks. onDownload_Click passes the SimpleExoPlayer item together with its adapter position.
 */
public interface ItemEventListener {
    void onOpenCreation();

    void onVideoWatchComplete(int pos);

    void onProgressVisibilityChange(int visibility);

    void onDownload_Click(SimpleExoPlayer item, int position);

}
