/*
 * Keeps one grid row in step with a DownloadTask2 download. onProgress shows the overlay and marks
 * the item as downloading, and onError or onSuccess hide the overlay and clear that mark.
 * onSuccess also updates the adapter and the home list. If autoPlay is on and the fragment's
 * pendingIndex equals this row, it schedules a ScrollResumeRunnable two seconds later.
 */
package elravia.video.edit.music.video.maker.home;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import elravia.video.edit.music.video.maker.Adapter.DiscoverAdapter;
import elravia.video.edit.music.video.maker.download.DownloadTask2;
import elravia.video.edit.music.video.maker.model.MediaItem;

class DownloadProgressCallback implements DownloadTask2.DownloadListener {
    final DiscoverAdapter.DiscoverViewHolder holder;
    final MediaItem item;
    final int position;
    final ThemeClickListener clickListener;

    DownloadProgressCallback(ThemeClickListener clickListener, int position, DiscoverAdapter.DiscoverViewHolder holder, MediaItem item) {
        this.clickListener = clickListener;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onSuccess(String result) {
        // The progress overlay hides and the check mark shows.
        this.holder.layDownload.setVisibility(View.GONE);
        this.holder.layCheck.setVisibility(View.VISIBLE);
        this.holder.squareProgress.setVisibility(View.GONE);
        // The whole list is refreshed before the item's new state is stored, and the row is
        // redrawn again after the update.
        this.clickListener.fragment.adapter.notifyDataSetChanged();
        // Downloading stays true while bytes arrive and is reset on completion or failure.
        this.item.setDownloading(false);

        this.clickListener.fragment.adapter.updateItem(this.item, this.position);
        // The adapter's list, including this item, is pushed to the home screen under this
        // fragment's homePosition.
        this.clickListener.fragment.listener.updateHomeList(clickListener.fragment.homePosition, this.clickListener.fragment.adapter.items);
        this.clickListener.fragment.adapter.notifyItemChanged(this.position);

        // Continue the pending action on this item once the download that started it has finished
        if (ThemesFragment.autoPlay && !TextUtils.isEmpty(this.clickListener.fragment.pendingIndex) && Integer.parseInt(this.clickListener.fragment.pendingIndex) == this.position) {
            // The 2000 ms delay runs on the Looper of the thread that called onSuccess; e.g.
            // pendingIndex "3" with position 3 schedules the resume.
            new Handler().postDelayed(new ScrollResumeRunnable(this), 2000);
        }
    }

    @Override
    public void onError(String message) {
        this.holder.layDownload.setVisibility(View.GONE);
        this.holder.layCheck.setVisibility(View.VISIBLE);
        this.holder.squareProgress.setVisibility(View.GONE);
        // Clearing pendingIndex stops a later success or scroll resume from acting on this row.
        this.clickListener.fragment.pendingIndex = null;
        this.item.setDownloading(false);
        // Unlike onSuccess, this does not push the list to the home screen.
        this.clickListener.fragment.adapter.setItem(this.item, this.position);

        this.clickListener.fragment.adapter.notifyItemChanged(this.position);
    }

    @Override
    public void onProgress(Integer progress) {

        // Visibility is set again on every update, so the overlay also appears if the row was
        // rebound during the download.
        this.holder.layDownload.setVisibility(View.VISIBLE);
        this.holder.layCheck.setVisibility(View.GONE);
        this.holder.progressBar.setProgress(progress);
        this.holder.squareProgress.setProgress(progress);

        this.holder.tvProgress.setText(progress + "%");
        this.item.setDownloading(true);
        this.clickListener.fragment.adapter.setItem(this.item, this.position);
    }
}
