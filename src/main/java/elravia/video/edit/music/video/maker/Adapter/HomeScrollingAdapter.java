/*
 * Fills a scrolling feed where each row shows a media item's category, a readable title and a
 * round thumbnail. onCreateViewHolder inflates the row, and the holder scales its icons and header
 * once; bind then resets the progress bar, fills the text and loads the image through Glide.
 * Titles are built by turning underscores into spaces and passing the result through
 * capitalizeWords.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.model.MediaItem;

public class HomeScrollingAdapter extends RecyclerView.Adapter<HomeScrollingAdapter.HomeViewHolder> {

    ArrayList<MediaItem> items;


    public HomeScrollingAdapter(ArrayList<MediaItem> _items) {
        items = _items;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {

        holder.bind(position);

    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_scrolling, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() != 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are public, so code holding a holder can reach the row's views directly.
         */
        public View itemView, clickView;
        public ProgressBar coverProgress, loadingProgress;
        public FrameLayout mediaContainer;
        public ImageView modeIcon, picImage, downloadIcon, moreIcon;
        public ConstraintLayout topHeader;
        public TextView categoryText;
        public TextView detailText;

        public HomeViewHolder(View view) {
            super(view);
            itemView = view;

            RelativeLayout layout = view.findViewById(R.id.layMain);
            clickView = layout;
            coverProgress = view.findViewById(R.id.layPic);
            mediaContainer = view.findViewById(R.id.media_container);

            modeIcon = view.findViewById(R.id.imgMode);
            picImage = view.findViewById(R.id.imgPic);
            downloadIcon = view.findViewById(R.id.imgDownload);
            moreIcon = view.findViewById(R.id.imgMore);
            topHeader = view.findViewById(R.id.layTopHeader);
            categoryText = view.findViewById(R.id.tvCat);
            detailText = view.findViewById(R.id.tvDetail);
            loadingProgress = view.findViewById(R.id.progressBar);


            // Screen size is loaded before the icons, thumbnail and progress view are scaled to
            // their design sizes; the header height is scaled from 178.
            ScreenUtils.loadScreenSize(view.getContext());
            ScreenUtils.setViewSizeConditional(downloadIcon, 80, 80, true);
            ScreenUtils.setViewSizeConditional(moreIcon, 80, 80, true);
            ScreenUtils.setViewSizeConditional(modeIcon, 230, 230, true);
            ScreenUtils.setViewSizeConditional(picImage, 120, 120, true);
            ScreenUtils.setViewSizeConditional(coverProgress, 135, 135, true);
            ScreenUtils.setViewHeightByRatio(view.getContext(), topHeader, 178);
            // Padding is cleared so the progress view's content fills its scaled size.
            coverProgress.setPadding(0, 0, 0, 0);

        }

        public void bind(int position) {

            // Tagging the row view with its holder lets code that has only the view get back to
            // this holder.
            itemView.setTag(HomeViewHolder.this);

            // this line used to disable the recycler view touch event on the top header in this recycler view
            // when top header is touched it will disable touch from item recycler view
            topHeader.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // consumes the touch and does nothing else
                    return true;
                }
            });

            final MediaItem item = items.get(position);

            // Progress starts at 0 on every bind, so a reused row does not show a previous item's
            // progress.
            loadingProgress.setProgress(0);

            categoryText.setText(item.getCategoryName());

            String name = item.getName();

            // For a name like love_song_MIX, this gives love song MIX, and then Love Song Mix
            // after capitalizeWords.
            name = name.replace("_", " ");

            detailText.setText(capitalizeWords(name));

            // The thumbnail is cropped to a circle.
            Glide.with(itemView.getContext()).load(item.getThumbUrl()).circleCrop().into(picImage);

        }

    }

    //capitalize each first letter  of each word of the string
    private String capitalizeWords(String str) {

        // Matches each run of ASCII letters, upper-casing the first letter and lower-casing the
        // rest. Other characters are copied through by appendReplacement and appendTail, so "hello
        // world2x" becomes "Hello World2X".
        StringBuffer s = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find())
            matcher.appendReplacement(s, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        matcher.appendTail(s);

        return s.toString();
    }


}
