/*
 * Shows a row of picture thumbnails for FilterActivity and reports taps on them through an
 * ItemActionListener. bind uses the item's in-memory bitmap when there is one, and otherwise has
 * Glide load the item's file. It then gives the entry whose position equals
 * activity.getImageIndex() the selected border and all other entries the plain one. The list is
 * kept by reference, and a change of selection needs a rebind before the borders update.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.FilterActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.listener.ItemActionListener;
import elravia.video.edit.music.video.maker.model.ThumbnailItem;

public class UserPicAdapter extends RecyclerView.Adapter<UserPicAdapter.UserPicViewHolder> {

    FilterActivity activity;
    ItemActionListener listener;
    ArrayList<ThumbnailItem> items;
    /**
     * Shared by all holders, so a tap on any thumbnail within 500 ms of the last accepted tap is
     * dropped.
     */
    private long lastClickTime = 0;
    public UserPicAdapter(FilterActivity activity, ArrayList<ThumbnailItem> items, ItemActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Deferring to super gives no stable ids and a single view type, so any holder can be recycled
     * into any position, and bind must reset the image, the border and the listener.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull UserPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public UserPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.lay_user_pic_item, parent, false);
        return new UserPicViewHolder(view);
    }

    public class UserPicViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layIcon;
        FrameLayout layFrame;
        ImageView imgIcon;
        public UserPicViewHolder(@NonNull View itemView) {
            super(itemView);
            layIcon = itemView.findViewById(R.id.layIcon);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            layFrame = itemView.findViewById(R.id.latFrame);
            // Sizes are set once from design units, and the image is 6 units smaller than its
            // frame in each direction.
            ScreenUtils.setViewSizeByDesign(activity, layIcon, 170, 170);
            ScreenUtils.setViewSizeByDesign(activity, layFrame, 170, 170);
            ScreenUtils.setViewSizeByDesign(activity, imgIcon, 164, 164);

        }
        public void bind(final int position) {
            ThumbnailItem icon = items.get(position);
            // A non-null bitmap takes priority over the file, so Glide is used only when the item
            // has no thumbnail.
            if (items.get(position).getThumbnail() != null) {
                imgIcon.setImageBitmap(icon.getThumbnail());
            } else {
                com.bumptech.glide.Glide.with(activity).load(icon.getFile()).into(imgIcon);
            }
            // This is checked on each bind. After the selected index changes, both the old and the
            // new positions must be rebound, or both frames keep their previous border.
            if (activity.getImageIndex() == position) {
                layFrame.setBackgroundResource(R.drawable.select_add_image);
            }else {
                layFrame.setBackgroundResource(R.drawable.filter_image_border);
            }
            layFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ignore clicks within 500 ms of the previous one
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500){
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Reads the item again at click time using the bound position, so it reports
                    // whatever is in that slot when the tap happens.
                    listener.onAction(items.get(position),position);
                }
            });
        }
    }

}
