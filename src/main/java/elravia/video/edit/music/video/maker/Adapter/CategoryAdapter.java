/*
 * Shows a row of category chips in a RecyclerView, each chip drawn from a MediaItem taken either
 * from a flat list or from the header of a SectionGroup when the adapter runs in mode 2. Every
 * bind loads two images for the chip, a pressed one and an unpressed one, and shows only the
 * pressed one at the index held in the static selectedIndex. A tap is passed to the
 * ItemSelectListener after a 500 ms debounce.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.listener.ItemSelectListener;
import elravia.video.edit.music.video.maker.model.MediaItem;
import elravia.video.edit.music.video.maker.model.SectionGroup;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    ItemSelectListener clickListener;
    private ArrayList<SectionGroup> groupItems;
    private ArrayList<MediaItem> items;
    /**
     * Only the value 2 switches to groupItems; the list-only constructor leaves it at 1, so that
     * adapter always reads items.
     */
    private int viewMode = 1;
    /**
     * Static, so one selected chip index is shared by every CategoryAdapter instance in the
     * process.
     */
    public static int selectedIndex = 0;
    /**
     * Time of the last accepted tap, shared by all holders of this adapter, so two taps on
     * different chips within 500 ms also count as one.
     */
    private long lastClickTime = 0;

    /**
     * Grouped constructor: items stays null, so with a mode other than 2 getItemCount returns 0.
     */
    public CategoryAdapter(Context context, ArrayList<SectionGroup> groupItems, int mode, ItemSelectListener clickListener) {
        this.context = context;
        this.groupItems = groupItems;
        this.clickListener = clickListener;
        viewMode = mode;
    }

    public CategoryAdapter(Context context, ArrayList<MediaItem> items, ItemSelectListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    /**
     * Rebinds every chip, so the highlight follows selectedIndex.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_category, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // mode 2 shows the section groups, otherwise the plain items
        if (viewMode == 2) {
            if (groupItems != null) {
                count = groupItems.size();
            }
        } else {
            if (items != null) {
                count = items.size();
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not put it back in its pool for
        // reuse by another position.
        holder.setIsRecyclable(false);
        MediaItem item;
        if (viewMode == 2) {
            // Center-crop scaling is set here only in grouped mode; flat mode keeps the scale type
            // the layout declares.
            holder.pressImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.unpressImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // In grouped mode the chip shows the group's header item.
            item = groupItems.get(position).getHeader();
        } else {
            item = items.get(position);
        }
        holder.bind(position, item);

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView pressImage, unpressImage;
        RelativeLayout itemLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            pressImage = itemView.findViewById(R.id.img1_Press);
            unpressImage = itemView.findViewById(R.id.img2_Unpress);
            itemLayout = itemView.findViewById(R.id.layItemCat);
            // Screen size is loaded before the three views are scaled from a 216 by 104 design
            // size.
            ScreenUtils.loadScreenSize(context);
            ScreenUtils.setViewSizeConditional(itemLayout, 216, 104, true);
            ScreenUtils.setViewSizeConditional(pressImage, 216, 104, true);
            ScreenUtils.setViewSizeConditional(unpressImage, 216, 104, true);
        }

        public void bind(int position, MediaItem item) {

            String coverPath = item.getFileUrl();
            // The pressed artwork sits in a press folder next to the cover: for .../cat/love.png
            // the pressed path is .../cat/press/love.png. With no slash, index is -1 and the
            // result is press/ followed by the whole path.
            int index = coverPath.lastIndexOf("/");
            String pressedPath = coverPath.substring(0, index + 1) + "press/" + coverPath.substring(index + 1, coverPath.length());

            Glide.with(context).load(pressedPath).centerCrop().into(pressImage);
            Glide.with(context).load(coverPath).centerCrop().into(unpressImage);

            ScreenUtils.loadScreenSize(context);
            // The first chip gets no left margin and every later chip a left margin of 20, which
            // spaces the chips apart.
            if (position == 0) {
                ScreenUtils.setViewMargins(itemLayout, 0, 0, 0, 0);
            } else {
                ScreenUtils.setViewMargins(itemLayout, 20, 0, 0, 0);
            }


            // The pair is reset first, then exactly one of the two images is shown depending on
            // whether this position is selected.
            pressImage.setVisibility(View.GONE);
            unpressImage.setVisibility(View.GONE);

            if (selectedIndex == position) {
                pressImage.setVisibility(View.VISIBLE);
                unpressImage.setVisibility(View.GONE);
            } else {
                pressImage.setVisibility(View.GONE);
                unpressImage.setVisibility(View.VISIBLE);
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // Taps within 500 ms of the last accepted one are dropped; the time is only
                    // updated for accepted taps.
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Passes the item and its bound position to the listener; this here is the
                    // click listener itself, not the holder.
                    clickListener.onSelect(item, false, position, this, true);
                }
            });

        }

    }
}
