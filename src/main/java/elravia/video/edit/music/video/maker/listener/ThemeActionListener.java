package elravia.video.edit.music.video.maker.listener;

import elravia.video.edit.music.video.maker.Adapter.MusicDownloadAdapter;
import elravia.video.edit.music.video.maker.model.MediaItem;

/**
 * Play and download actions for MusicDownloadAdapter rows, each passed with the row's holder.
 */
public interface ThemeActionListener {

    void onPlay(MediaItem theme, int position, final MusicDownloadAdapter.DownloadViewHolder holder);

    void onDownload(MediaItem theme, int position, final MusicDownloadAdapter.DownloadViewHolder holder);
}
