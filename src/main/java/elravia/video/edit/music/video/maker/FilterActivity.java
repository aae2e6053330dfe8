/*
 * Lets the user pick a photo from the app's hidden user-images folder and apply a GPU filter
 * preset to it. setData turns each file into a ThumbnailItem and builds two horizontal lists, one
 * of the photos and one of the filters. Tapping a photo sets imageIndex and restores that photo's
 * filter and preview. Tapping a filter renders the selected photo's original file through GPUImage
 * and stores a clone that carries the filter index and the rendered thumbnail back into images.
 * The back and done buttons both just call onBackPressed.
 */
package elravia.video.edit.music.video.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import elravia.video.edit.music.video.maker.Adapter.FilterAdapter;
import elravia.video.edit.music.video.maker.Adapter.UserPicAdapter;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.listener.ItemActionListener;
import elravia.video.edit.music.video.maker.model.FilterHolder;
import elravia.video.edit.music.video.maker.model.ThumbnailItem;

public class FilterActivity extends AppCompatActivity {
    ImageView previewImage;
    /**
     * Position in images of the photo being previewed and edited.
     */
    int imageIndex = 0;
    /**
     * Position of the filter last chosen for the current photo, restored from the item when a
     * photo is tapped.
     */
    int filterIndex = 0;
    private int seekProgress = 0;
    SeekBar filterSeekBar;
    RecyclerView userImageList;
    RecyclerView filterList;
    /**
     * One ThumbnailItem per file in the folder. A filtered photo's entry is replaced by a clone
     * that holds its filter index and thumbnail.
     */
    private ArrayList<ThumbnailItem> images;
    private Context context;
    private LinearLayout topLayout;
    private View backFrame;
    private View doneFrame;
    private ImageView backImage;
    private ImageView doneImage;
    private ImageView applyAllImage;
    private LinearLayout applyBarLayout;
    private UserPicAdapter userImageAdapter;
    private FilterAdapter filterAdapter;

    private void initViews() {
        context = this;
        doneImage = findViewById(R.id.iv_done);
        backImage = findViewById(R.id.iv_back);
        TextView titleText = findViewById(R.id.tv_title);
        topLayout = findViewById(R.id.relative_top);
        backFrame = findViewById(R.id.frame_back);
        doneFrame = findViewById(R.id.frame_done);
        userImageList = findViewById(R.id.rv_UserImage);
        filterList = findViewById(R.id.rv_Filter);
        applyBarLayout = findViewById(R.id.layApplyBar);
        applyAllImage = findViewById(R.id.imgFilterApplyAll);
        filterSeekBar = findViewById(R.id.seekBarFilter);
        previewImage = findViewById(R.id.imgPreviewUser);
        ConstraintLayout userImageLayout = findViewById(R.id.layUSerPic);

        backImage.setImageResource(R.drawable.back_click);
        doneImage.setImageResource(R.drawable.effect_done);
        // Progress is set before the maximum is raised to 100, so the bar starts at 0.
        filterSeekBar.setProgress(seekProgress);
        filterSeekBar.setMax(100);
        applyAllImage.setImageResource(R.drawable.apply_uncheck_box);

        filterList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        userImageList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The same listener serves back and done, so done stores nothing beyond what the filter
        // taps already wrote into images.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backFrame.setOnClickListener(closeListener);
        doneFrame.setOnClickListener(closeListener);
    }

    private void setupFilterList() {
        if (images != null && !images.isEmpty()) {
            // The filter adapter is built only when at least one photo exists, because its
            // callback indexes images by imageIndex.
            filterAdapter = new FilterAdapter(this, VideoUtils.getFilterItems(), new ItemActionListener() {
                @Override
                public void onAction(Object item, int position) {
                    try {
                        FilterHolder filterInfo = (FilterHolder) item;

                        GPUImage gpuImage = new GPUImage(context);
                        // The bitmap is decoded from the original file each time, so a new filter
                        // replaces the old one instead of stacking on the filtered thumbnail. The
                        // FileProvider authority is the package name.
                        gpuImage.setImage(VideoUtils.loadBitmap(context, FileProvider.getUriForFile(context, getPackageName(), images.get(imageIndex).getFile())));
                        gpuImage.setFilter(filterInfo.filter);
                        Bitmap previewBitmap = gpuImage.getBitmapWithFilterApplied();
                        previewImage.setImageBitmap(previewBitmap);

                        filterIndex = position;
                        filterAdapter.notifyDataSetChanged();
                        // Choosing a filter sets the bar to full strength.
                        seekProgress = 100;
                        filterSeekBar.setProgress(seekProgress);

                        // The item is cloned and put back with set, so the list entry is replaced
                        // rather than changed in place.
                        ThumbnailItem data = (ThumbnailItem) images.get(imageIndex).clone();
                        data.setFilterIndex(position);
                        data.setThumbnail(previewBitmap);
                        images.set(imageIndex, data);

                        filterAdapter.notifyDataSetChanged();
                        userImageAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Any failure is only logged, and the steps after the failing one do not
                        // run.
                        Log.d("log", "" + e.toString());
                    }
                }
            });
            filterList.setAdapter(filterAdapter);
        }
    }

    private void setupUserImageList() {
        if (images != null && !images.isEmpty()) {
            userImageAdapter = new UserPicAdapter(this, images, new ItemActionListener() {
                @Override
                public void onAction(Object item, int position) {
                    ThumbnailItem data = (ThumbnailItem) item;

                    imageIndex = position;
                    filterIndex = data.getFilterIndex();

                    // A cached filtered thumbnail is preferred. Without one, the full original
                    // file is decoded.
                    if (images.get(position).getThumbnail() != null) {
                        previewImage.setImageBitmap(images.get(imageIndex).getThumbnail());
                    } else {
                        previewImage.setImageBitmap(VideoUtils.loadBitmap(context, FileProvider.getUriForFile(context, getPackageName(), images.get(imageIndex).getFile())));
                    }

                    // Both adapters are recreated after the indices change, and only then is the
                    // seek bar restored.
                    setupUserImageList();
                    setupFilterList();
                    // The seek bar is restored from the tapped item's getProgress().
                    filterSeekBar.setProgress(data.getProgress());
                }
            });
            userImageList.setAdapter(userImageAdapter);
        }
    }

    /**
     * Sizes are scaled from design units. The padding uses fractions of screen width: on a 720 px
     * screen, 720*25/1080 gives 16 and 720*20/1080 gives 13 after integer division.
     */
    private void resize() {
        ScreenUtils.setViewHeightByRatio(context, topLayout, 150);
        ScreenUtils.setViewSizeConditional(backImage, 70, 70, true);
        ScreenUtils.setViewSizeConditional(doneImage, 70, 70, true);
        ScreenUtils.setViewSizeByDesign(context, applyAllImage, 58, 58);
        ScreenUtils.setViewWidthByRatio(this, filterSeekBar, 662);
        ScreenUtils.setViewHeightByRatio(this, filterList, 220);
        ScreenUtils.setViewHeightByRatio(this, userImageList, 220);
        ScreenUtils.setViewHeightByRatio(context, applyBarLayout, 138);
        filterSeekBar.setPadding(ScreenUtils.loadScreenWidth(context) * 25 / 1080, 0, ScreenUtils.loadScreenWidth(context) * 20 / 1080, 0);
    }

    private void setData() {
        // Nothing is loaded, and neither list gets an adapter, unless the folder exists and is
        // non-empty.
        if (new File(VideoUtils.getHiddenAppFolder(context), VideoUtils.userImagesFolder).exists()
                && new File(VideoUtils.getHiddenAppFolder(context), VideoUtils.userImagesFolder).list().length != 0) {
            images = new ArrayList<>();
            images.clear();
            File[] photoFiles = new File(VideoUtils.getHiddenAppFolder(context), VideoUtils.userImagesFolder).listFiles();
            if (photoFiles != null && photoFiles.length != 0) {
                for (int i = 0; i < photoFiles.length; i++) {
                    images.add(new ThumbnailItem(photoFiles[i], 0));
                }

                if (images != null && !images.isEmpty()) {
                    setupUserImageList();
                    setupFilterList();
                    // Glide shows the file at imageIndex, which is 0 on first load.
                    Glide.with(context).load(images.get(imageIndex).getFile()).into(previewImage);
                }
            }
        }
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because resize and setData use the views it finds.
        setContentView(R.layout.activity_filter);

        initViews();
        resize();
        setData();
    }
}
