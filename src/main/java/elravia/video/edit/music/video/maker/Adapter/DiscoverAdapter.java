/*
 * Feeds a RecyclerView of video cards, one per MediaItem in the shared items list.
 * onCreateViewHolder inflates and sizes a DiscoverViewHolder, and onBindViewHolder hands the
 * position to bind. bind picks a square or portrait layout from the item's config version, loads
 * the placeholder and thumbnail with Glide, sets the video source and chooses between the video
 * view and the preview container. Taps on the card body, the check image and the play button go to
 * the DiscoverListener given to the constructor, together with the holder so the receiver can
 * drive that card's views. updateItem replaces an item and rebinds it; setItem only replaces it.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.universalvideoview.UniversalVideoView;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.RoundedCornerProgressBar.SquareProgressView;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.HomeFragment;
import elravia.video.edit.music.video.maker.model.MediaItem;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {
    /**
     * Held by reference, so changes made to this list elsewhere show up here, and the adapter must
     * be notified after them (updateItem does this for one slot).
     */
    public ArrayList<MediaItem> items;
    private Context context;
    /**
     * Shared by the click handlers of every holder, so the 500 ms guard covers the whole adapter:
     * a tap on card 3 at 1000 ms causes a tap on card 5 at 1300 ms to be dropped, because 300 <
     * 500.
     */
    private long lastClickTime = 0;
    DiscoverListener listener;
    /**
     * position must be in 0..size-1, or ArrayList.set throws IndexOutOfBoundsException before
     * notifyItemChanged(position) runs.
     */
    public void updateItem(MediaItem item,int position){
        this.items.set(position, item);
        notifyItemChanged(position);
    }
    /**
     * Each callback gets the holder so the receiver can update that card's views. onActionClick is
     * used while the video is not yet on the device, and isAutoStart is true only for taps on the
     * card body.
     */
    public interface DiscoverListener {
        void onPreviewClick(MediaItem item, int position, DiscoverViewHolder holder);
        void onDownloadClick(MediaItem item, int position, DiscoverViewHolder holder);
        void onActionClick(int position, MediaItem item, DiscoverViewHolder holder, boolean isAutoStart);
    }
    public DiscoverAdapter(Context context,ArrayList<MediaItem> items, DiscoverListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // getItemId returns the position, so a stable id follows the slot rather than the
        // MediaItem stored in it.
        setHasStableIds(true);
    }
    @Override
    public void onBindViewHolder(@NonNull DiscoverViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public DiscoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_discover, parent, false);
        return new DiscoverViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
       // Returning the position gives each position its own view type, so a pooled holder is only
       // reused for the same position.
       return position;
    }
    public class DiscoverViewHolder extends RecyclerView.ViewHolder {
        CardView cardView ;
        FrameLayout layFrame;
        public UniversalVideoView videoView;
        public RelativeLayout previewContainer ;
        public ImageView imgPlayPause,imgPreview,imgCheck ,imgPlaceHolder;
        public RelativeLayout layDiscover,layDownload,layRoot;
        public LinearLayout layCheck;
        public ProgressBar progressBar;
       public TextView tvProgress;
        public SquareProgressView squareProgress;
        public DiscoverViewHolder(@NonNull View itemView) {
            super(itemView);
            layRoot = itemView.findViewById(R.id.lay);
            layDiscover = itemView.findViewById(R.id.lay_discover);
            cardView = itemView.findViewById(R.id.card);
            imgPreview = itemView.findViewById(R.id.imgPreview);
            imgPlayPause = itemView.findViewById(R.id.imgPlayPause);
            layCheck = itemView.findViewById(R.id.layCheck);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            videoView = itemView.findViewById(R.id.video_view);
            previewContainer = itemView.findViewById(R.id.previewContainer);
            layDownload = itemView.findViewById(R.id.lay_download);
            progressBar = itemView.findViewById(R.id.progressBar);
            tvProgress = itemView.findViewById(R.id.tvProgress);
            imgPlaceHolder = itemView.findViewById(R.id.imgPlaceHolder);
            layFrame = itemView.findViewById(R.id.lal);
            squareProgress = itemView.findViewById(R.id.sprogressbar);
            layDownload.setBackground(null);
            layDownload.setVisibility(View.GONE);
            layRoot.setBackground(null);
            squareProgress.setRoundedCorners(true, 20.0F);
            squareProgress.setWidthInDp(2);

            // These are portrait defaults. bind sizes root, card, video, preview, progress and
            // placeholder views again for each item, so only imgPlayPause, imgCheck, progressBar,
            // layDownload, tvProgress and layFrame keep the sizes set here.
            ScreenUtils.loadScreenSize(context);
            ScreenUtils.setViewSizeConditional(imgPlayPause, 116, 116, true);
            ScreenUtils.setViewSizeConditional(layRoot, 488, 634, true);
            ScreenUtils.setViewSizeConditional(layDiscover, 488, 634, true);
            ScreenUtils.setViewSizeConditional(squareProgress, 488, 634, true);
            ScreenUtils.setViewSizeConditional(imgCheck, 288, 76, true);
            ScreenUtils.setViewSizeConditional(progressBar, 286, 72, true);
            ScreenUtils.setViewSizeConditional(layDownload, 290, 75, true);
            ScreenUtils.setViewWidthByRatio(context, tvProgress, 286);
            ScreenUtils.setViewSizeConditional(layFrame, 290, 75,true);

        }

        /**
         * Gives code that holds only the holder a way back to this adapter, for example to call
         * updateItem.
         */
        final DiscoverAdapter getOuter() {
            return DiscoverAdapter.this;
        }
        /**
         * Each of showVideo and showPreview leaves exactly one of the video view and the preview
         * container visible.
         */
        private void showVideo() {
            videoView.setVisibility(View.VISIBLE);
            previewContainer.setVisibility(View.GONE);
        }

        private void showPreview() {
            previewContainer.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }


        /**
         * Rebuilds the whole card from items[position] every time, because a holder can be bound
         * more than once and must not keep the sizes, icons or listeners of an earlier bind.
         */
        public void bind(int position) {
            final MediaItem item = items.get(position);
            ScreenUtils.loadScreenSize(context);
            // Config version 0 selects the square 488x440 layout. Any other value selects portrait
            // 488x634, with a larger placeholder pushed lower (264 at top margin 150, against 190
            // at 40).
            if (item.getConfigVersion()==0){
                layDiscover.setBackgroundResource(R.drawable.square_video_border);
                ScreenUtils.setViewSizeConditional(layRoot, 488, 440, true);
                ScreenUtils.setViewSizeConditional(layDiscover, 488, 440, true);
                ScreenUtils.setViewSizeConditional(videoView, 488, 440, true);
                ScreenUtils.setViewSizeConditional(cardView, 488, 440, true);
                ScreenUtils.setViewSizeConditional(previewContainer, 488, 440, true);
                ScreenUtils.setViewSizeConditional(imgPreview, 488, 440, true);
                ScreenUtils.setViewSizeConditional(squareProgress, 488, 440, true);
                ScreenUtils.setViewSizeConditional(imgPlaceHolder, 190, 190, true);
                ScreenUtils.setViewMargins(imgPlaceHolder, 0, 40, 0, 0);

                com.bumptech.glide.Glide.with(context)
                        .load(R.drawable.square_placeholder)
                        .into(imgPlaceHolder);

            }else {
                layDiscover.setBackgroundResource(R.drawable.portrait_border);
                ScreenUtils.setViewSizeConditional(layRoot, 488, 634, true);
                ScreenUtils.setViewSizeConditional(layDiscover, 488, 634, true);
                ScreenUtils.setViewSizeConditional(cardView, 488, 634, true);
                ScreenUtils.setViewSizeConditional(videoView, 488, 634, true);
                ScreenUtils.setViewSizeConditional(previewContainer, 488, 634, true);
                ScreenUtils.setViewSizeConditional(imgPreview, 488, 634, true);
                ScreenUtils.setViewSizeConditional(squareProgress, 488, 634, true);
                ScreenUtils.setViewSizeConditional(imgPlaceHolder, 264, 264, true);
                ScreenUtils.setViewMargins(imgPlaceHolder, 0, 150, 0, 0);

                com.bumptech.glide.Glide.with(context)
                        .load(R.drawable.portrait)
                        .into(imgPlaceHolder);
            }
            // The thumbnail loads the same way in both layouts. It stays visible through the
            // preview container until showVideo hides that container.
            com.bumptech.glide.Glide.with(context)
                    .load(item.getThumbUrl())
                    .into(imgPreview);
            // Parity picks the side margin: position 0 gets 15 on the right and position 1 gets 15
            // on the left, both with 35 on top.
            if (position%2==0){
                ScreenUtils.setViewMargins(layRoot, 0, 35, 15, 0);
            }else {
                ScreenUtils.setViewMargins(layRoot, 15, 35, 0, 0);
            }
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            // isDownloading marks a download in progress. While it is set, every click handler below
            // only shows the wait toast.
            if (item.isDownloading()){
                layDownload.setVisibility(View.VISIBLE);
                layCheck.setVisibility(View.GONE);
            } else {
                layDownload.setVisibility(View.GONE);
                layCheck.setVisibility(View.VISIBLE);
            }
            // The value from getMaskPath is used as the video source, both as a path here and as a
            // URI below.
            videoView.setVideoPath(item.getMaskPath());
            videoView.setVisibility(View.GONE);
            previewContainer.setVisibility(View.VISIBLE);
            // A downloaded item gets the use icon and its video source. Otherwise the card shows
            // the download icon and only the preview.
            if (VideoUtils.isVideoDownloaded(item)) {
                imgCheck.setImageResource(R.drawable.effect_use);
                videoView.setVideoURI(Uri.parse(item.getMaskPath()));
                previewContainer.setVisibility(View.VISIBLE);
                // HomeFragment.playingPosition is a string kept outside this adapter. Null or
                // empty means no card is marked as playing; any other value must parse as an int,
                // or parseInt throws.
                if (!TextUtils.isEmpty(HomeFragment.playingPosition)){
                   // In both branches the video is shown only if this view is already playing. The
                   // branch for other positions also resets the button icon: with playingPosition
                   // "2" and a stopped video at position 4, the card shows play_icon and the
                   // preview.
                   if (Integer.parseInt(HomeFragment.playingPosition) == position){
                       if (!videoView.isPlaying()){
                           showPreview();
                       }else {
                           showVideo();
                       }
                    }
                   else {
                       if (!videoView.isPlaying()){
                           imgPlayPause.setImageResource(R.drawable.play_icon);
                           showPreview();
                       }else {
                           showVideo();
                       }
                    }
                }
                else {
                    showPreview();
                }
            }
            else {
                imgCheck.setImageResource(R.drawable.download_button);
                showPreview();
            }
            // Each handler captures the item and position from this bind call, not the holder's
            // current adapter position, so the listener receives the values from the most recent
            // bind.
            layDiscover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore clicks within 500 ms of the previous one
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The same three-way choice is made in all three handlers. A downloaded, idle
                    // item shows the video and reports the tap. An idle item that is not
                    // downloaded asks for the action. A downloading item only gets the wait toast.
                    if (!item.isDownloading() && VideoUtils.isVideoDownloaded(item)) {
                        showVideo();
                        listener.onPreviewClick(item, position,DiscoverViewHolder.this);
                    } else if (!item.isDownloading()) {
                        // Only a tap on the card body passes isAutoStart as true.
                        listener.onActionClick(position, item, DiscoverViewHolder.this,true);
                    } else {
                        VideoUtils.showToast(context, "Please Wait Download in Progress");
                    }
                }
            });
            imgCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (!item.isDownloading() && VideoUtils.isVideoDownloaded(item)) {
                        showVideo();
                        // Once the video is present, the check image reports onDownloadClick
                        // instead of onPreviewClick.
                        listener.onDownloadClick(item, position, DiscoverViewHolder.this);

                    } else if (!item.isDownloading()) {
                        listener.onActionClick(position, item, DiscoverViewHolder.this,false);
                    } else {
                        VideoUtils.showToast(context, "Please Wait Download in Progress");
                    }
                }
            });
            // Works like the card tap, except that it passes isAutoStart as false when the video
            // is missing.
            imgPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (!item.isDownloading() && VideoUtils.isVideoDownloaded(item)) {
                        showVideo();
                        listener.onPreviewClick(item, position, DiscoverViewHolder.this);
                    } else if (!item.isDownloading()) {
                        listener.onActionClick(position, item, DiscoverViewHolder.this,false);
                    } else {
                        VideoUtils.showToast(context, "Please Wait Download in Progress");
                    }
                }
            });

        }
    }
    /**
     * Replaces the entry without notifying the adapter, so the card keeps showing the old item
     * until something else rebinds it; updateItem does both steps. index must be in 0..size-1.
     */
    public void setItem(MediaItem item, int index) {
        items.set(index,item);
    }

}
