/*
 * Lists video filters as icon tiles and reports a tapped filter to an ItemActionListener. Icons
 * come from VideoUtils.getFilterIcons and are matched to filters by position, so the list shows
 * only as many filters as there are icons. On every bind the selected tile is read back from the
 * owning FilterActivity through getFilterIndex and given a highlight border, while the others get
 * a plain border.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import elravia.video.edit.music.video.maker.FilterActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.listener.ItemActionListener;
import elravia.video.edit.music.video.maker.model.FilterHolder;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    FilterActivity context;
    List<FilterHolder> items;

    ItemActionListener clickListener;
    /**
     * Icon resources paired with items by index; fetched once in the constructor.
     */
    private final List<Integer> iconIds;
    private long lastClickTime = 0;


    public FilterAdapter(FilterActivity context, List<FilterHolder> items, ItemActionListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        iconIds = VideoUtils.getFilterIcons();
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.lay_filter_item, parent, false);

        return new FilterAdapter.FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // Only the filters that have an icon are listed (the icon list is the shorter one).
            return Math.min(items.size(), iconIds.size());
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the RecyclerView default, which is NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Default view type 0, so all tiles share one holder pool.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterViewHolder holder, int position) {
        // Skips a position with no icon; getItemCount already limits positions to the icon count.
        if (iconIds.size() > position) {
            holder.bind(position);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        LinearLayout iconLayout;
        ImageView iconImage;
        FrameLayout frameLayout;


        public FilterViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.layItemFilter);
            iconLayout = itemView.findViewById(R.id.layIcon);
            iconImage = itemView.findViewById(R.id.imgIcon);
            frameLayout = itemView.findViewById(R.id.latFrame);

            // Frames are sized from 136 by 136 design units and the icon from 122, so the icon is
            // 14 design units smaller than its frame.
            ScreenUtils.setViewSizeByDesign(context, frameLayout, 136, 136);
            ScreenUtils.setViewSizeByDesign(context, iconLayout, 136, 136);
            ScreenUtils.setViewSizeByDesign(context, iconImage, 122, 122);
        }

        public void bind(int position) {

            // Glide loads the icon by resource id and center-crops it.
            Glide.with(context).load(iconIds.get(position)).centerCrop().into(iconImage);
            try {
                // Compares against the activity's current filter index to choose the highlight or
                // the plain border.
                if (context.getFilterIndex() == position) {
                    frameLayout.setBackgroundResource(R.drawable.footer_press_border);

                } else {
                    frameLayout.setBackgroundResource(R.drawable.footer_image_border);
                }
                iconImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("filter", e.toString());
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Position is the one captured at bind time; the tapped FilterHolder and that
                    // index go to the listener after the 500 ms debounce.
                    clickListener.onAction(items.get(position), position);
                }
            });
        }

    }
}
