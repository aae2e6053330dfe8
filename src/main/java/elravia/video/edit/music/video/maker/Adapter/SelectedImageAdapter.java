/*
 * Shows a strip of image slots for a selection: a slot with an empty or null path shows an
 * add-image placeholder, and any other slot loads its file through Glide and shows the close
 * layer. The current slot is the static GalleryActivity.selectedPosition, shared with the activity
 * and highlighted with a background. Tapping a slot makes it the current slot and rebinds every
 * row. Tapping the cancel icon first tells the Context, as OnSelectedRemoveListener, and then
 * makes that slot current.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.GalleryActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.model.ImageItem;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageViewHolder> {

    Context context;
    ArrayList<ImageItem> items;
    OnSelectedRemoveListener listener;
    private long lastClickTime = 0;


    public SelectedImageAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
        // The Context must implement OnSelectedRemoveListener or this cast throws
        // ClassCastException.
        this.listener = (OnSelectedRemoveListener) context;
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_iteam, parent, false);
        return new SelectedImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids and view types both equal the position, so each slot has its own holder and no
        // holder is shared between slots.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Copies the entry at the same index from selectedItems, so both lists need more than position
     * entries; for example, position 2 copies selectedItems.get(2) into slot 2 and redraws only
     * that row.
     */
    public void replaceItem(ArrayList<ImageItem> selectedItems, int position) {

        items.set(position, selectedItems.get(position));
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(SelectedImageViewHolder selectedImageViewHolder, int position) {
        final ImageItem item = items.get(position);

        selectedImageViewHolder.image.setCornerRadius(15);
        selectedImageViewHolder.cancelIcon.setVisibility(View.VISIBLE);
        // Only the row equal to the shared selectedPosition gets the highlight, and every other
        // row has its background cleared.
        if (position == GalleryActivity.selectedPosition) {
            selectedImageViewHolder.frameLayout.setBackgroundResource(R.drawable.select_add_image);
        } else {
            selectedImageViewHolder.frameLayout.setBackground(null);
        }
        // Empty slots show the "add image" placeholder
        if (item.getPath() == null || item.getPath().length() == 0) {
            selectedImageViewHolder.closeLayout.setVisibility(View.GONE);
            selectedImageViewHolder.image.setImageResource(R.drawable.add_image);
        } else {
            Glide.with(context).load("file://" + item.getPath()).into(selectedImageViewHolder.image);
            selectedImageViewHolder.closeLayout.setVisibility(View.VISIBLE);
        }
        selectedImageViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                GalleryActivity.selectedPosition = position;
                // A full refresh is needed because the previously highlighted row must lose its
                // background as well.
                notifyDataSetChanged();
            }
        });

        selectedImageViewHolder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // The listener runs while selectedPosition still holds the old slot; only after it
                // returns does the tapped slot become current.
                listener.onRemove_From_Selected_list(item, position);
                GalleryActivity.selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    public interface OnSelectedRemoveListener {
        /**
         * Receives the item and position that were bound when the cancel icon was tapped.
         */
        void onRemove_From_Selected_list(ImageItem item, int position);
    }

    public class SelectedImageViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        LinearLayout container;
        RelativeLayout imageList, itemLayout, frameLayout;
        RelativeLayout closeLayout;
        RoundedImageView image;
        ImageView cancelIcon;

        public SelectedImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            container = itemView.findViewById(R.id.lay);
            imageList = itemView.findViewById(R.id.layImageList);
            itemLayout = itemView.findViewById(R.id.lay1);
            frameLayout = itemView.findViewById(R.id.layFrame);
            closeLayout = itemView.findViewById(R.id.layClose);
            image = itemView.findViewById(R.id.imageViewIteam);
            cancelIcon = itemView.findViewById(R.id.imageViewCancel);
            // Starts visible; onBindViewHolder hides it again for empty slots.
            closeLayout.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.setGravity(Gravity.CENTER);
            container.setLayoutParams(layoutParams);

            // Screen size is loaded before these views are sized and the outer margins are set.
            ScreenUtils.loadScreenSize(context);
            ScreenUtils.setViewSizeConditional(imageList, 185, 185, true);
            ScreenUtils.setViewSizeConditional(closeLayout, 185, 185, true);
            ScreenUtils.setViewSizeConditional(frameLayout, 160, 160, true);
            ScreenUtils.setViewSizeConditional(itemLayout, 154, 154, true);
            ScreenUtils.setViewSizeConditional(image, 154, 154, true);
            ScreenUtils.setViewSizeConditional(cancelIcon, 50, 50, true);
            ScreenUtils.setViewMargins(imageList, 15, 0, 15, 0);
        }
    }
}
