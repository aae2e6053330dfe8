package elravia.video.edit.music.video.maker.model;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Item callbacks. onOpenCreations passes the list's player together with its adapter position.
 */
public interface ItemEventListener {
    void onOpenSettings();

    void onVideoWatchComplete(int pos);

    void onProgressVisibilityChange(int visibility);

    void onOpenCreations(SimpleExoPlayer player, int position);

}
