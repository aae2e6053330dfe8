/*
 * Lists local audio files, each showing its file name, its duration read from the file's metadata,
 * a play/pause icon and a use icon. Play state is read on every bind from Offline_MusicActivity's
 * static playingItemId, playingPath and mediaPlayer, and a row shows pause only when all three
 * point at it. Taps on the play icon or the middle of the row go to onPlay, and taps on the use
 * icon go to onUse, each with the item, position and holder. The listener decides what playing and
 * using mean and updates the shared play state.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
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
import java.io.IOException;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.Offline_MusicActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.model.ImageItem;

public class OfflineMusicAdapter extends RecyclerView.Adapter<OfflineMusicAdapter.MusicViewHolder> {
    MusicActionListener listener;
    private Context context;
    private ArrayList<ImageItem> musicList;
    /**
     * Shared by every row and all three tappable views, so any tap blocks all others for 500 ms.
     */
    private long lastClickTime = 0;

    public OfflineMusicAdapter(Context context, ArrayList<ImageItem> musicList, MusicActionListener listener) {
        this.context = context;
        this.musicList = musicList;
        this.listener = listener;
        // Ids are positions, so an id follows a slot rather than a file.
        setHasStableIds(true);
    }


    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_music, viewGroup, false);
        return new MusicViewHolder(view);
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageItem> arrayList = this.musicList;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // One view type per position, so a holder is only ever reused for the position it was
        // created for.
        return i;
    }


    @Override
    public void onBindViewHolder(MusicViewHolder viewHolder, int position) {
        // Recycling is allowed here, and because view types are per position, a reused holder
        // comes back only for the same row.
        viewHolder.setIsRecyclable(true);
        final ImageItem item = this.musicList.get(position);

        // The label includes the extension, so "/music/track.mp3" shows as "track.mp3".
        String name = new File(item.getPath()).getName();
        viewHolder.nameText.setText(name);

        ScreenUtils.loadScreenSize(context);
        viewHolder.icon2.setImageResource(R.drawable.effect_use1);
        viewHolder.icon1.setImageResource(R.drawable.play);

        // Any failure here (missing file, no duration tag, unparsable value) is only logged, and
        // the time text keeps its previous state. The retriever is released either way.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(new File(item.getPath()).getAbsolutePath());
            // The duration tag is a count of milliseconds kept as text, for example "215000" gives
            // 215000 ms; a missing tag makes extractMetadata return null and parseInt throw, which
            // the catch absorbs.
            int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String durationText = VideoUtils.formatDuration(duration);
            viewHolder.timeText.setText(durationText);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            Log.d("audioFile ", durationText + "");
        } catch (Exception e) {
            Log.d("audioFile ", e.getMessage() + "");
        } finally {
            try {
                // release() is declared to throw IOException, so that exception is caught here and
                // cannot escape the finally block.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Show the pause icon only for the row whose file is currently playing
        if (!TextUtils.isEmpty(Offline_MusicActivity.playingItemId)) {
            // playingItemId must be a decimal row index, or parseInt throws during the bind; rows
            // that do not match keep the play icon set above.
            if (Integer.parseInt(Offline_MusicActivity.playingItemId) == position) {
                if (Offline_MusicActivity.mediaPlayer != null && Offline_MusicActivity.mediaPlayer.isPlaying() && !TextUtils.isEmpty(Offline_MusicActivity.playingPath) && Offline_MusicActivity.playingPath.equals(item.getPath())) {
                    viewHolder.icon1.setImageResource(R.drawable.pause);
                } else {
                    viewHolder.icon1.setImageResource(R.drawable.play);
                }
            }
        } else {
            // Binding any row while no item id is set clears the shared playingPath.
            Offline_MusicActivity.playingPath = null;
        }
        viewHolder.icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // The position captured is the one given at bind time; the listener receives the
                // live holder so it can change this row's icons.
                listener.onUse(item, position, viewHolder);
            }
        });

        viewHolder.icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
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
    }


    /**
     * Only the views stored in fields can be changed after binding; this holder does not store a
     * progress bar.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon1, icon2;
        public TextView nameText, timeText;
        public RelativeLayout downloadLayout;
        public LinearLayout discoverLayout, middleLayout;

        public MusicViewHolder(View view) {
            super(view);
            discoverLayout = (LinearLayout) view.findViewById(R.id.lay_discover);
            middleLayout = (LinearLayout) view.findViewById(R.id.layMiddle);
            icon1 = (ImageView) view.findViewById(R.id.img1);
            icon2 = (ImageView) view.findViewById(R.id.img2);
            nameText = (TextView) view.findViewById(R.id.tvName);
            downloadLayout = (RelativeLayout) view.findViewById(R.id.lay_download);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            TextView progressText = (TextView) view.findViewById(R.id.tvProgress);
            timeText = (TextView) view.findViewById(R.id.tvTime);
            ScreenUtils.loadScreenSize(context);
            ScreenUtils.setViewHeightByRatio(context, discoverLayout, 120);

            ScreenUtils.setViewSizeConditional(icon1, 100, 100, true);
            ScreenUtils.setViewSizeConditional(icon2, 90, 90, true);
            ScreenUtils.setViewSizeConditional(downloadLayout, 90, 90, true);
        }
    }

    /**
     * onUse is fired from icon2, which this adapter always shows with the effect_use1 image.
     */
    public interface MusicActionListener {
        /**
         * Fired from both the play icon and the middle of the row, with the same item, position
         * and holder.
         */
        void onPlay(ImageItem item, int position, MusicViewHolder viewHolder);

        void onUse(ImageItem item, int position, MusicViewHolder viewHolder);

    }


}
