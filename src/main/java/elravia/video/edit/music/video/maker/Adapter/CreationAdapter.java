/*
 * Shows saved creations as cards, each with a thumbnail, a file name, and preview, delete and
 * share actions, for either a MyCreationFragment or an Activity that implements
 * CreationActionListener. Each card is built from one ImageItem path: Glide loads the thumbnail
 * and the name is the path's last segment. Tapping the thumbnail opens PreviewActivity on that
 * path. Delete is left entirely to the listener, and share turns the path into a FileProvider
 * content URI for ShareUtils. The adapter keeps the caller's list itself, so changes the listener
 * makes to it appear on the next bind.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.PreviewActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.ShareUtils;
import elravia.video.edit.music.video.maker.home.MyCreationFragment;
import elravia.video.edit.music.video.maker.model.ImageItem;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    /**
     * The same list object the caller passed in, not a copy, so positions given to the listener
     * index straight into the caller's list.
     */
    ArrayList<ImageItem> items;
    CreationActionListener listener;
    private Context context;
    /**
     * One field shared by every card's thumbnail listener, so a tap on any card blocks taps on all
     * cards for the next 500 ms.
     */
    private long lastClickTime = 0;
    /**
     * Fragment.getContext() returns null while the fragment is detached, so this constructor must
     * run while it is attached; the fragment itself becomes the delete listener.
     */
    public CreationAdapter(MyCreationFragment myCreationFragment, ArrayList<ImageItem> myCreationList) {
        this.context = myCreationFragment.getContext();
        items = myCreationList;
        listener = myCreationFragment;
    }
    /**
     * The cast throws ClassCastException unless the activity implements CreationActionListener.
     */
    public CreationAdapter(Activity previewActivity, ArrayList<ImageItem> cretionList) {
        this.context = previewActivity;
        items = cretionList;
        listener = (CreationActionListener) previewActivity;
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_my_creation_item, viewGroup, false);
        return new CreationViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cards instead of throwing.
        return (items == null || items.size() == 0) ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final CreationViewHolder viewHolder, final int position) {
        // A holder that is not recyclable is never rebound to another position, and the Glide
        // target and click listeners below capture this holder and this position.
        viewHolder.setIsRecyclable(false);
        ScreenUtils.loadScreenSize(context);
        // Even and odd positions get mirrored margins: position 4 gets (0, 35, 15, 0) and position
        // 5 gets (15, 35, 0, 0).
        if (position % 2 == 0) {
            ScreenUtils.setViewMargins(viewHolder.cardView, 0, 35, 15, 0);
        } else {
            ScreenUtils.setViewMargins(viewHolder.cardView, 15, 35, 0, 0);
        }
        // The memory cache is skipped, so each bind decodes the file again; the SimpleTarget
        // places the drawable into the thumbnail only once loading finishes.
        Glide.with(context)
                .load(items.get(position).getPath())
                .centerCrop()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                    }
                });

        // The label is only the last path segment, so "/dir/sub/clip.mp4" shows as "clip.mp4".
        String name = new File(items.get(position).getPath()).getName();
        viewHolder.nameText.setText(name);

        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore taps that follow the previous one within 500 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // The position is sent as a string, so row 3 sends "3", and fromCreation is always
                // true from this screen.
                Intent intent = new Intent(context, PreviewActivity.class);
                intent.putExtra("outputPath", items.get(position).getPath());
                intent.putExtra("pos", position + "");
                intent.putExtra("fromCreation", true);
                context.startActivity(intent);
            }
        });

        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listener removes anything; the adapter neither changes items nor calls
                // notify here, so the listener must refresh the list itself.
                listener.onDelete(items.get(position).getPath(), position);
            }
        });
        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is used as the provider authority; getUriForFile throws
                // IllegalArgumentException if no provider with that authority covers the file's
                // directory.
                Uri outPutFileUri = FileProvider.getUriForFile(context, context.getPackageName(), new File(items.get(position).getPath()));
                ShareUtils.shareVideo(context, outPutFileUri);
            }
        });
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout cardView;
        ConstraintLayout bottomLayout;
        public RoundedImageView thumbnail;
        ImageView playIcon, deleteIcon, shareIcon;
        TextView nameText;
        public RelativeLayout itemLayout;

        public CreationViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view);
            thumbnail = view.findViewById(R.id.thumbnail);
            bottomLayout = view.findViewById(R.id.layBottom);
            playIcon = view.findViewById(R.id.img1);
            deleteIcon = view.findViewById(R.id.img2);
            shareIcon = view.findViewById(R.id.img3);
            nameText = view.findViewById(R.id.tv1);
            itemLayout = view.findViewById(R.id.lay1);
            ScreenUtils.loadScreenSize(context);
            ScreenUtils.setViewSizeConditional(cardView, 488, 634, true);
            ScreenUtils.setViewSizeConditional(thumbnail, 476, 530, true);
            ScreenUtils.setViewSizeConditional(itemLayout, 488, 634, true);
            ScreenUtils.setViewSizeConditional(bottomLayout, 476, 80, true);

            ScreenUtils.setViewSizeConditional(playIcon, 116, 116, true);
            ScreenUtils.setViewSizeConditional(deleteIcon, 50, 50, true);
            ScreenUtils.setViewSizeConditional(shareIcon, 50, 50, true);

        }
    }

    /**
     * Implemented by whoever creates the adapter; it receives the path and the bound position of
     * the card whose delete icon was tapped.
     */
    public interface CreationActionListener {
        void onDelete(String path, int position);

    }
}
