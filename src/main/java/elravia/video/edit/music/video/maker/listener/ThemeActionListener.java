package elravia.video.edit.music.video.maker.listener;

import elravia.video.edit.music.video.maker.Adapter.MusicDownloadAdapter;
import elravia.video.edit.music.video.maker.model.MediaItem;

/**
 * Use and play actions for MusicDownloadAdapter rows, each passed with the row's holder.
 */
public interface ThemeActionListener {

    void onUse(MediaItem item, int position, final MusicDownloadAdapter.DownloadViewHolder holder);

    void onPlay(MediaItem item, int position, final MusicDownloadAdapter.DownloadViewHolder holder);
}
