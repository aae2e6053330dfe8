/*
 * Handles the theme grid's row actions for one ThemesFragment. A preview click toggles playback
 * through the static HomeFragment player fields. A download click pauses playback and opens the
 * theme through fragment.startDownload. An action click starts a DownloadTask2 whose
 * DownloadProgressCallback drives the row. pendingDownload is shared with ScrollResumeRunnable,
 * which decides by it whether to play or pause.
 */
package elravia.video.edit.music.video.maker.home;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.universalvideoview.UniversalVideoView;

import elravia.video.edit.music.video.maker.Adapter.DiscoverAdapter;
import elravia.video.edit.music.video.maker.download.DownloadTask2;
import elravia.video.edit.music.video.maker.model.MediaItem;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

class ThemeClickListener implements DiscoverAdapter.DiscoverListener {
    final ThemesFragment fragment;
    /**
     * Set by onDownloadClick and cleared by ScrollResumeRunnable once the delayed resume has run.
     */
    boolean pendingDownload;

    ThemeClickListener(ThemesFragment fragment) {
        this.fragment = fragment;
        this.pendingDownload = false;
    }

    /**
     * If nothing is playing, the video starts. Otherwise the current one is paused; a different
     * row (playing "2", tap 5) redraws row 2 and plays row 5, and the same row just redraws and
     * stays stopped.
     */
    private void playVideo(UniversalVideoView videoPlayer, String videoPath, int position) {

        if (HomeFragment.videoView == null || !HomeFragment.videoView.isPlaying()) {
            this.fragment.listener.onVideoPlay(videoPlayer, videoPath, position);
        } else {
            HomeFragment.videoView.pause();
            HomeFragment.playingPath = null;
            HomeFragment.videoView = null;
            if (TextUtils.isEmpty(HomeFragment.playingPosition) || Integer.parseInt(HomeFragment.playingPosition) != position) {
                if (!TextUtils.isEmpty(HomeFragment.playingPosition)) {
                    this.fragment.adapter.notifyItemChanged(Integer.parseInt(HomeFragment.playingPosition));
                }
                HomeFragment.playingPosition = null;
                this.fragment.listener.onVideoPlay(videoPlayer, videoPath, position);
                return;
            }
            this.fragment.adapter.notifyItemChanged(Integer.parseInt(HomeFragment.playingPosition));
            HomeFragment.playingPosition = null;
        }
    }

    @Override
    public void onPreviewClick(MediaItem theme, int position, DiscoverAdapter.DiscoverViewHolder holder) {

        // Clearing these stops a finishing download from auto-resuming once the user previews by
        // hand.
        this.fragment.pendingIndex = null;
        ThemesFragment.autoPlay = false;
        this.playVideo(holder.videoView, theme.getMaskPath(), position);
    }

    @Override
    public void onDownloadClick(MediaItem theme, int position, DiscoverAdapter.DiscoverViewHolder holder) {

        this.pendingDownload = true;
        this.fragment.listener.onScroll_Rv_Pause();
        this.fragment.startDownload(theme, position);
    }

    @Override
    public void onActionClick(int index, MediaItem mediaItem, DiscoverAdapter.DiscoverViewHolder holder, boolean isAutoStart) {

        // The network check comes before any state change, so an offline tap leaves the row and
        // flags untouched.
        if (!VideoUtils.isNetworkAvailable(this.fragment.context)) {
            VideoUtils.showToast(this.fragment.context, "No Internet Connection Found");
            return;
        }
        ThemesFragment.autoPlay = isAutoStart;
        // Stored as a string; DownloadProgressCallback parses it back to compare with its
        // position.
        this.fragment.pendingIndex = String.valueOf(index);

        holder.layDownload.setVisibility(View.VISIBLE);
        holder.layCheck.setVisibility(View.GONE);
        mediaItem.setDownloading(true);
        DownloadTask2 asyncTask = new DownloadTask2(this.fragment.context, mediaItem, 1, new DownloadProgressCallback(this, index, holder, mediaItem), null);
        // The thread pool executor lets several downloads run at once, instead of queuing behind
        // one another as with execute().
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
