/*
 * Runs two seconds after a row's download finishes. If no download click is pending it clicks the
 * row's play button; otherwise it pauses playback, clears pendingIndex and redraws the row. Either
 * way pendingDownload ends up false.
 */
package elravia.video.edit.music.video.maker.home;

class ScrollResumeRunnable implements Runnable {
    final DownloadProgressCallback callback;

    ScrollResumeRunnable(DownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!this.callback.clickListener.pendingDownload) {
            this.callback.holder.imgPlayPause.performClick();
        } else {
            this.callback.clickListener.fragment.listener.onScroll_Rv_Pause();
            this.callback.clickListener.fragment.pendingIndex = null;
            this.callback.clickListener.fragment.adapter.notifyItemChanged(this.callback.position);
        }
        // Reset on both branches, so each scheduled run handles at most one pending download
        // click.
        this.callback.clickListener.pendingDownload = false;
    }
}
