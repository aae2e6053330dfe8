/*
 * Shows gallery images as a grid of thumbnails, each with a badge counting how many times that
 * image's path appears in GalleryActivity.list_new_pic_selected. The count drives the frame: zero
 * gives a plain border and hides the badge, while one or more gives a selection frame and shows
 * the number. Taps go to an ImageSelectListener after a 300 ms debounce; the list can be replaced
 * whole with updateItems or grown with addItem.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.GalleryActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.model.ImageItem;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {

    ArrayList<ImageItem> items;
    Context context;
    ImageSelectListener selectListener;
    /**
     * Time of the last accepted tap, shared by all cells.
     */
    private long lastClickTime = 0;


    public ImageGridAdapter(Context activity, ArrayList<ImageItem> items, ImageSelectListener selectListener) {
        context = activity;
        this.items = items;
        this.selectListener = selectListener;
    }

    /**
     * Replaces the list reference and rebinds every cell; a null list makes getItemCount return 0.
     */
    public void updateItems(ArrayList<ImageItem> _items) {
        items = _items;
        notifyDataSetChanged();
    }

    public interface ImageSelectListener {
        void onItemClick(ImageItem item, int index);
    }

    public class ImageGridViewHolder extends RecyclerView.ViewHolder {

        TextView countText;
        RoundedImageView thumbnail;
        RelativeLayout imageList, frameLayout, countLayout;

        public ImageGridViewHolder(View view) {
            super(view);

            countText = view.findViewById(R.id.tvCount);
            imageList = view.findViewById(R.id.layImageList);
            thumbnail = view.findViewById(R.id.imageViewIteam);
            countLayout = view.findViewById(R.id.layCount);

            frameLayout = view.findViewById(R.id.layFrame);

            // Screen size is loaded before each view is scaled; the 240 thumbnail sits inside 242
            // containers, and margins of 15, 10, 5 and 10 space the cells.
            ScreenUtils.loadScreenSize(context);
            ScreenUtils.setViewSizeConditional(imageList, 242, 242, true);
            ScreenUtils.setViewSizeConditional(thumbnail, 240, 240, true);
            ScreenUtils.setViewSizeConditional(frameLayout, 242, 242, true);
            ScreenUtils.setViewSizeConditional(countLayout, 84, 84, true);
            ScreenUtils.setViewMargins(imageList, 15, 10, 5, 10);

        }

    }

    @Override
    public void onBindViewHolder(ImageGridViewHolder holder, int position) {

        final ImageItem item = items.get(position);
        Glide.with(context).load("file://" + item.getPath()).into(holder.thumbnail);

        // Counts every entry with the same path, so an image picked twice shows 2.
        int count = countSelected(item.getPath());

        // Concatenating with an empty string turns the int into text; setText with a bare int
        // would be taken as a string resource id.
        holder.countText.setText("" + count);

        if (count == 0) {
            holder.frameLayout.setBackgroundResource(R.drawable.image_border);
            holder.countLayout.setVisibility(View.GONE);
        } else {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.frameLayout.setBackgroundResource(R.drawable.select_image);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                // Taps within 300 ms of the last accepted one are ignored.
                if (currentTime - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                selectListener.onItemClick(item, position);
            }
        });

        Log.i("TAG123", ": " + position + "  " + items.size());

    }

    @Override
    public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_image_grid, parent, false);

        return new ImageGridAdapter.ImageGridViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() != 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The cell position serves as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // cell.
        return position;
    }

    /**
     * Synchronized on the adapter; creates the list if it is null, appends the image and signals
     * only the new last cell.
     */
    public synchronized void addItem(ImageItem image) {
        if (items == null)
            items = new ArrayList<>();
        items.add(image);
        notifyItemInserted(items.size() - 1);
    }

    public int countSelected(String filename) {
        int count = 0;
        // A linear scan over the shared static selection list, run once per bind, so its cost
        // grows with the number of selected images.
        for (int i = 0; i < GalleryActivity.list_new_pic_selected.size(); i++) {
            if (filename.equals(GalleryActivity.list_new_pic_selected.get(i).getPath())) {
                count++;
            }
        }
        return count;
    }
}
