package elravia.video.edit.music.video.maker.model;

import d.e.a.b.f0;

/**
 * Item callbacks. onDownload_Click passes the f0 item together with its adapter position.
 */
public interface ItemEventListener {
    void onOpenCreation();

    void onVideoWatchComplete(int pos);

    void onProgressVisibilityChange(int visibility);

    void onDownload_Click(f0 item, int position);

}
