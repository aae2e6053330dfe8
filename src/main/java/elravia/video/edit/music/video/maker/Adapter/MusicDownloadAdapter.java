/*
 * Lists remote music tracks, each with a play/pause icon and an icon that shows either a download
 * image or a use image. A track counts as downloaded when the temp music folder holds a file whose
 * name, minus ".mp3", equals the track name. Play state is read on every bind from
 * AudioListFragment's static playingId, playingPath and mediaPlayer, and a row shows pause only
 * when all three agree. Taps are passed to the ThemeActionListener along with the item, position
 * and holder; the listener does the work and can call updateItem to redraw one row.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.listener.ThemeActionListener;
import elravia.video.edit.music.video.maker.home.AudioListFragment;
import elravia.video.edit.music.video.maker.model.MediaItem;

public class MusicDownloadAdapter extends RecyclerView.Adapter<MusicDownloadAdapter.DownloadViewHolder> {
    ThemeActionListener listener;
    /**
     * Public and not copied; every bind reads the current entry, so callers can change it and then
     * notify.
     */
    public ArrayList<MediaItem> items;
    private Context context;
    /**
     * One 500 ms tap window shared by all rows and by all three tappable views of each row.
     */
    private long lastClickTime = 0;

    public MusicDownloadAdapter(Context context, ArrayList<MediaItem> items, ThemeActionListener actionListener) {
        this.context = context;
        this.items = items;
        this.listener = actionListener;
        // Stable ids here are just positions (see getItemId).
        this.setHasStableIds(true);
    }

    /**
     * Returns the absolute path of the first file whose name minus ".mp3" equals name, or null if
     * the folder is missing, empty or unreadable, or nothing matches. replace strips every ".mp3"
     * in the name, so "song.mp3" matches "song" and "a.mp3.mp3" matches "a"; matching is
     * case-sensitive, so "Song.MP3" does not match "Song".
     */
    private String findLocalFile(String name) {
        File file = new File(VideoUtils.getTempMusicDir(context));
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (!(listFiles == null || listFiles.length == 0)) {
                for (File file2 : listFiles) {
                    String replace = file2.getName().replace(".mp3", "");
                    if (replace.equals(name)) {
                        return file2.getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same matching as findLocalFile but only reports presence.
     */
    private boolean isDownloaded(String name) {
        File file = new File(VideoUtils.getTempMusicDir(context));
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; both
            // cases count as not downloaded.
            if (listFiles == null || listFiles.length == 0) {
                return false;
            }
            for (File file2 : listFiles) {
                String replace = file2.getName().replace(".mp3", "");
                if (replace.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder viewHolder, final int position) {
        final MediaItem item = this.items.get(position);
        viewHolder.nameText.setText(item.getName());
        ScreenUtils.loadScreenSize(context);

        // Both icons are reset first so that none of the branches below keeps an icon left over
        // from an earlier bind of this holder.
        viewHolder.icon1.setImageResource(R.drawable.play);
        viewHolder.icon2.setImageResource(R.drawable.effect_download);


        if (isDownloaded(item.getName())) {
            viewHolder.icon2.setImageResource(R.drawable.effect_use1);
            // Show the pause icon only for the row whose downloaded file is currently playing
            if (!TextUtils.isEmpty(AudioListFragment.playingId)) {
                // playingId must be a decimal row index, so "4" matches row 4; any other non-empty
                // text makes parseInt throw NumberFormatException during the bind.
                if (Integer.parseInt(AudioListFragment.playingId) == position) {
                    String localFile = findLocalFile(item.getName());
                    if (AudioListFragment.mediaPlayer != null && AudioListFragment.mediaPlayer.isPlaying() && !TextUtils.isEmpty(localFile) && localFile.equals(AudioListFragment.playingPath)) {
                        viewHolder.icon1.setImageResource(R.drawable.pause);
                    } else {
                        viewHolder.icon1.setImageResource(R.drawable.play);
                    }
                } else {
                    viewHolder.icon1.setImageResource(R.drawable.play);
                }
            } else {
                // A downloaded row bound while no playingId is set also clears the shared
                // playingPath.
                AudioListFragment.playingPath = null;
                viewHolder.icon1.setImageResource(R.drawable.play);
            }
        } else {
            viewHolder.icon2.setImageResource(R.drawable.effect_download);
        }

        // icon1 and the middle of the row call onPlay, while icon2 calls onUse. The listener
        // decides what each one does.
        viewHolder.icon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // The listener gets the holder itself, so it can change this row's icons and
                // progress views directly.
                listener.onPlay(item, position, viewHolder);
            }
        });
        viewHolder.middleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                listener.onPlay(item, position, viewHolder);
            }
        });
        viewHolder.icon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                listener.onUse(item, position, viewHolder);
            }
        });


    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_music, viewGroup, false);
        return new DownloadViewHolder(view);
    }

    /**
     * position must be in range or set throws IndexOutOfBoundsException, and
     * only that row is refreshed.
     */
    public void updateItem(int position, MediaItem item) {
        // set replaces the entry without changing the size, and it throws
        // IndexOutOfBoundsException for a position outside the list, before any notify is sent.
        this.items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        ArrayList<MediaItem> arrayList = this.items;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an id belongs to a slot in the list rather than to a particular
        // track.
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position has its own view type, so RecyclerView only reuses a holder for the same
        // position it was made for.
        return i;
    }


    /**
     * Fields are public so the listener receiving the holder can update its icons, progress bar
     * and progress text.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon1, icon2;
        public TextView nameText, progressText;
        public RelativeLayout downloadLayout;
        public ProgressBar progressBar;
        public LinearLayout discoverLayout, middleLayout;

        public DownloadViewHolder(View view) {
            super(view);
            discoverLayout = (LinearLayout) view.findViewById(R.id.lay_discover);
            middleLayout = (LinearLayout) view.findViewById(R.id.layMiddle);
            icon1 = (ImageView) view.findViewById(R.id.img1);
            icon2 = (ImageView) view.findViewById(R.id.img2);
            nameText = (TextView) view.findViewById(R.id.tvName);
            downloadLayout = (RelativeLayout) view.findViewById(R.id.lay_download);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressText = (TextView) view.findViewById(R.id.tvProgress);

            // Screen size is loaded before this holder's views are sized.
            ScreenUtils.loadScreenSize(context);
            ScreenUtils.setViewHeightByRatio(context, discoverLayout, 120);
            ScreenUtils.setViewSizeConditional(icon1, 100, 100, true);
            ScreenUtils.setViewSizeConditional(icon2, 90, 90, true);
            ScreenUtils.setViewSizeConditional(downloadLayout, 90, 90, true);
            ScreenUtils.setViewSizeConditional(progressBar, 90, 90, true);
        }
    }

}
