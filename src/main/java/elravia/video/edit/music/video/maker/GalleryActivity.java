/*
 * Lets the user fill a fixed row of picture slots from the device's MediaStore images, then hands
 * the chosen files on to CropAllActivity. onCreate binds the views, sizes them, rebuilds the slot
 * list from the static selection state and starts LoadGalleryTask. That task scans MediaStore on a
 * background thread and posts each folder and image to the UI thread, so the folder strip and the
 * ViewPager of GalleryFragment pages grow while it runs. The static fields
 * selected_OriginalImageList, list_new_pic_selected and selectedPosition, together with
 * VideoUtils.selectedPaths, are state shared with other classes. Pressing Done checks the
 * filled-slot count. CopySelectedImagesTask then compresses large files, rewrites the user-images
 * folder with renamed copies and, after an optional interstitial ad, opens the crop screen.
 */
package elravia.video.edit.music.video.maker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bumptech.glide.Glide;
import com.unity3d.player.UnityPlayer;

import consent.sdk.core.AdRequestFactory;
import id.zelory.compressor.Compressor;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elravia.video.edit.music.video.maker.Adapter.FolderAdapter;
import elravia.video.edit.music.video.maker.Adapter.FragmentListPagerAdapter;
import elravia.video.edit.music.video.maker.Adapter.MyCustomViewPager;
import elravia.video.edit.music.video.maker.Adapter.SelectedImageAdapter;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.GalleryFragment;
import elravia.video.edit.music.video.maker.model.CategoryGroup;
import elravia.video.edit.music.video.maker.model.ImageItem;

/**
 * Implements the callbacks that FolderAdapter, SelectedImageAdapter and GalleryFragment call back
 * into. A ViewPager page index, a folder-strip position and a listFolder index are used as the
 * same number throughout.
 */
@Keep
public class GalleryActivity extends AppCompatActivity implements FolderAdapter.FolderClickListener, SelectedImageAdapter.OnSelectedRemoveListener, GalleryFragment.ImageClickListener, FolderAdapter.FolderAddListener {
    /**
     * Set in onCreate to the running instance so other classes can reach the activity.
     */
    public static GalleryActivity galleryActivity;
    /**
     * Selection carried in from outside. When it is non-empty, setAdapter copies it into
     * list_new_pic_selected as the starting slots.
     */
    public static ArrayList<ImageItem> selected_OriginalImageList = new ArrayList<>();
    /**
     * Index of the slot the next picked image fills. setAdapter sets it to the first slot whose
     * path is empty.
     */
    public static int selectedPosition = 0;
    /**
     * Slots of the bottom strip. A blank slot is an ImageItem with an empty path. onBackPressed
     * clears this list.
     */
    public static ArrayList<ImageItem> list_new_pic_selected = new ArrayList<>();
    LinearLayout actionBar;
    private AdLoader adLoader;
    ImageView btnBack;
    ImageView btnDone;
    Context context;
    private Dialog dailog_Loading;
    private boolean callFrom = false;
    private FrameLayout flNativeAds;
    FolderAdapter folderAdapter;
    /**
     * Handle of the gallery scan that setAdapter starts.
     */
    private LoadGalleryTask galleryList;
    SelectedImageAdapter imageSelectedAdapter;
    LinearLayout innerLay;
    InterstitialAd interstitialAd;
    LinearLayout lay;
    LinearLayout layBottom;
    LinearLayout layDone;
    LinearLayout layText;
    LinearLayout layTop;
    private ArrayList<Fragment> list;
    public FragmentListPagerAdapter myPagerAdapter;
    private UnifiedNativeAdView nativeAdView;
    private ImageView pdLoading;
    RecyclerView rv_FolderList;
    RecyclerView rv_selectedImageList;
    TextView bottomText, tvTitle;
    MyCustomViewPager viewPager;
    /**
     * Folder groups in page order. LoadGalleryTask's UI runnables treat index 0 as the "All" group
     * and the last index as the folder currently being scanned.
     */
    ArrayList<CategoryGroup> listFolder;

    /**
     * Each handler runs before VideoUtils.disableClickTemporarily is called on the tapped view.
     * The page listener is attached only when the layout supplied a MyCustomViewPager.
     */
    private void click() {
        this.layDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryActivity.this.onClickNext(view);
                VideoUtils.disableClickTemporarily(view);
            }
        });
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryActivity.this.onBackPressed();
                VideoUtils.disableClickTemporarily(view);
            }
        });
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                // A page was selected: sync the folder list and refresh that page's images
                @Override
                public void onPageSelected(int i) {
                    // The page index is stored as text because
                    // FolderAdapter.selectedFolderPosition is a String. onBackPressed and
                    // onDestroy set it back to null.
                    FolderAdapter.selectedFolderPosition = "" + i;
                    // Keeps the horizontal folder strip in step with the page the user swiped to.
                    GalleryActivity.this.rv_FolderList.scrollToPosition(i);
                    GalleryActivity.this.viewPager.setCurrentItem(i);
                    GalleryFragment galleryFragment = (GalleryFragment) GalleryActivity.this.myPagerAdapter.getFragment(GalleryActivity.this.viewPager.getCurrentItem());
                    if (galleryFragment != null) {
                        // The fragment's scroll offset is read before setItems and written back
                        // afterwards, so refreshing the page keeps its scroll position.
                        int scrollY = galleryFragment.recyclerView.getScrollY();
                        // selectedFolderPosition holds the page index as text, so page positions and
                        // listFolder indexes must stay aligned. For example, page 3 reads
                        // listFolder.get(3).
                        galleryFragment.setItems(GalleryActivity.this.listFolder.get(Integer.parseInt(FolderAdapter.selectedFolderPosition)).getItems());
                        galleryFragment.recyclerView.setScrollY(scrollY);
                    }
                    GalleryActivity.this.folderAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds a full-screen, non-cancelable loading dialog whose loader image is animated by Glide.
     * This method builds the dialog but does not show it.
     */
    private void createDialog() {
        this.dailog_Loading = new Dialog(this.context);
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.dailog_Loading.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.dailog_Loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dailog_Loading.setContentView(R.layout.lay_progress_dailog);
        this.dailog_Loading.setCancelable(false);
        this.dailog_Loading.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeLayout = (RelativeLayout) this.dailog_Loading.findViewById(R.id.layPOp);
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout relativeLayout2 = (RelativeLayout) this.dailog_Loading.findViewById(R.id.lay_download);
        ImageView imageView = (ImageView) this.dailog_Loading.findViewById(R.id.img1);
        ScreenUtils.loadScreenSize(this.context);
        // The sizes passed here are fixed design numbers. loadScreenSize is called before them, as
        // in resize.
        ScreenUtils.setViewSizeConditional(relativeLayout2, 980, 456, true);
        ScreenUtils.setViewSizeConditional(imageView, 250, 250, true);
        Glide.with(this.context).load(R.drawable.loader).into(imageView);
        this.dailog_Loading.setCancelable(false);
        // Returning true consumes every touch on the backdrop, so taps do not pass through while
        // the dialog is up.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        this.dailog_Loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Returns the index of the first item that is non-null and has an empty path; null items count
     * as filled. When no slot is blank it returns 0, the value i had when defaultPosition was
     * taken. For example, [a, b, blank, blank] gives 2 and [a, b] gives 0. Both exits return, so
     * the outer loop runs once.
     */
    private int getEmptySlotPosition(ArrayList<ImageItem> items) {
        int i = 0;
        while (true) {
            int size = items.size();
            int defaultPosition = i;
            while (i < size) {
                ImageItem imageItem = items.get(i);
                if (imageItem == null || !TextUtils.isEmpty(imageItem.getPath())) {
                    i++;
                } else {
                    return i;
                }
            }
            return defaultPosition;
        }
    }

    /**
     * Registers each asset view of the layout's UnifiedNativeAdView before loading, so
     * populateNativeAdView can reach them through the getters. It must run after setContentView.
     */
    private void initNativeAdvanceAds() {
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        this.nativeAdView = unifiedNativeAdView;
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        UnifiedNativeAdView unifiedNativeAdView2 = this.nativeAdView;
        unifiedNativeAdView2.setHeadlineView(unifiedNativeAdView2.findViewById(R.id.ad_headline));
        UnifiedNativeAdView unifiedNativeAdView3 = this.nativeAdView;
        unifiedNativeAdView3.setBodyView(unifiedNativeAdView3.findViewById(R.id.ad_body));
        UnifiedNativeAdView unifiedNativeAdView4 = this.nativeAdView;
        unifiedNativeAdView4.setCallToActionView(unifiedNativeAdView4.findViewById(R.id.ad_call_to_action));
        UnifiedNativeAdView unifiedNativeAdView5 = this.nativeAdView;
        unifiedNativeAdView5.setIconView(unifiedNativeAdView5.findViewById(R.id.ad_icon));
        UnifiedNativeAdView unifiedNativeAdView6 = this.nativeAdView;
        unifiedNativeAdView6.setStarRatingView(unifiedNativeAdView6.findViewById(R.id.ad_stars));
        loadNativeAds();
    }

    private void loadNativeAds() {
        // Builds a native-ad loader for the unit id in HomeActivity.native_gallery, with video not
        // started muted. It then loads one ad using a request from AdRequestFactory.
        this.adLoader = new AdLoader.Builder(this, HomeActivity.native_gallery).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad container is made visible and filled only once the loader reports that it
                // has stopped loading.
                if (!GalleryActivity.this.adLoader.isLoading()) {
                    GalleryActivity.this.flNativeAds.setVisibility(View.VISIBLE);
                    GalleryActivity.this.populateNativeAdView(unifiedNativeAd, GalleryActivity.this.nativeAdView);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // When loading fails, the container is removed from the layout with GONE.
                GalleryActivity.this.flNativeAds.setVisibility(View.GONE);
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                GalleryActivity.this.adLoader.isLoading();
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build();
        this.adLoader.loadAd(AdRequestFactory.createAdRequest(this));
    }

    /**
     * Copies the headline, body and call-to-action text into the views bound in
     * initNativeAdvanceAds. The icon and star rating follow, and each is hidden when the ad lacks
     * it.
     */
    private void populateNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        if (icon == null) {
            // A missing asset keeps its space, so the layout does not shift.
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        // A missing rating leaves the view INVISIBLE rather than GONE, for the same reason as the
        // icon.
        if (unifiedNativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The ad is handed to the view only after every asset view has been filled.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    /**
     * loadScreenSize is called before any sizing call. Each setViewHeightByRatio call gets a fixed
     * design number per row, and innerLay is given 242 twice.
     */
    private void resize() {
        ScreenUtils.loadScreenSize(this.context);
        ScreenUtils.setViewSizeConditional(this.btnBack, 70, 70, true);
        ScreenUtils.setViewSizeConditional(this.btnDone, 70, 70, true);
        ScreenUtils.setViewSizeConditional(this.pdLoading, 100, 100, true);
        ScreenUtils.setViewHeightByRatio(this.context, this.innerLay, 242);
        ScreenUtils.setViewHeightByRatio(this.context, this.actionBar, 150);
        ScreenUtils.setViewHeightByRatio(this.context, this.layTop, 106);
        ScreenUtils.setViewHeightByRatio(this.context, this.lay, 256);
        ScreenUtils.setViewHeightByRatio(this.context, this.layText, 126);
        ScreenUtils.setViewHeightByRatio(this.context, this.innerLay, 242);
    }

    /**
     * Rebuilds the slot list, builds the three lists on screen and starts the gallery scan. A
     * carried-in selection becomes the starting slots. If every selected original path is found
     * among the stored files, that copy is padded with blanks up to VideoUtils.frameRate; if the
     * check fails, the copy is kept as it is. With no selection, or when the stored list is empty,
     * the slots become frameRate blanks. For example, with frameRate 10 and 4 verified originals,
     * 6 blanks are appended.
     */
    private void setAdapter() {
        VideoUtils.disableFileUriExposure();
        selectedPosition = 0;
        ArrayList<ImageItem> originalList = selected_OriginalImageList;
        if (originalList == null || originalList.isEmpty()) {
            selected_OriginalImageList = new ArrayList<>();
        } else {
            ArrayList<ImageItem> previousSelected = list_new_pic_selected;
            if (previousSelected != null) {
                // The old list is cleared before the field gets a new one, so any other holder of
                // the old reference sees it empty.
                previousSelected.clear();
            }
            list_new_pic_selected = new ArrayList<>();
            list_new_pic_selected.addAll(selected_OriginalImageList);
        }
        ArrayList<ImageItem> currentSelected = list_new_pic_selected;
        if (currentSelected == null || currentSelected.isEmpty()) {
            list_new_pic_selected = new ArrayList<>();
            for (int i = 0; i < VideoUtils.frameRate; i++) {
                list_new_pic_selected.add(new ImageItem());
            }
        } else {
            // The list returned for the user-images folder is what verify_the_List matches the
            // carried-in selection against.
            ArrayList<ImageItem> listFilesSinceInstall = VideoUtils.listFilesSinceInstall(VideoUtils.getUserImagesDir(this.context), this);
            if (listFilesSinceInstall == null || listFilesSinceInstall.size() == 0) {
                list_new_pic_selected = new ArrayList<>();
                for (int i = 0; i < VideoUtils.frameRate; i++) {
                    list_new_pic_selected.add(new ImageItem());
                }
            } else if (verify_the_List(list_new_pic_selected, listFilesSinceInstall)) {
                for (int size = list_new_pic_selected.size(); size < VideoUtils.frameRate; size++) {
                    list_new_pic_selected.add(new ImageItem());
                }
            }
        }
        // The strip opens on the first blank slot.
        selectedPosition = getEmptySlotPosition(list_new_pic_selected);
        setBottomText();
        setFolder();
        setSelectedImageList();
        // With at least 4 carried-in pictures, the strip scrolls so the three slots before the
        // first blank stay in view. For example, selectedPosition 6 scrolls to 3.
        if (selected_OriginalImageList.size() >= 4) {
            this.rv_selectedImageList.scrollToPosition(selectedPosition - 3);
        }
        // Mode 1 makes the task refresh the slot adapter when the scan ends.
        this.galleryList = (LoadGalleryTask) new LoadGalleryTask(this.context, 1, null).execute();
    }

    /**
     * Counts the slots whose path is non-empty. For example, 10 slots with 3 filled and frameRate
     * 10 reads "Please Choose 1-10 Picture (3/10)". The upper bound is the slot count but the
     * denominator is frameRate, so the two differ when the slots were not padded.
     */
    private void setBottomText() {
        ArrayList<ImageItem> selectedList = list_new_pic_selected;
        int filledCount = 0;
        if (selectedList != null && selectedList.size() != 0) {
            int count = 0;
            for (int i = 0; i < list_new_pic_selected.size(); i++) {
                if (list_new_pic_selected.get(i).getPath() != null && list_new_pic_selected.get(i).getPath().length() != 0) {
                    count++;
                }
            }
            filledCount = count;
        }
        this.bottomText.setText("Please Choose 1-" + list_new_pic_selected.size() + " Picture (" + filledCount + "/" + VideoUtils.frameRate + ")");
    }

    /**
     * Builds the folder strip and one GalleryFragment page for each group already in listFolder.
     * On a first visit listFolder may still be null, which leaves both empty. LoadGalleryTask then
     * grows them through addFolder and addFragment.
     */
    private void setFolder() {
        this.folderAdapter = new FolderAdapter(this.context, this.listFolder);
        this.rv_FolderList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.rv_FolderList.setAdapter(this.folderAdapter);
        this.list = new ArrayList<>();
        if (this.listFolder != null && this.listFolder.size() != 0) {
            Iterator<CategoryGroup> it = this.listFolder.iterator();
            while (it.hasNext()) {
                this.list.add(new GalleryFragment(this.context, it.next()));
            }
        }
        this.myPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), this.context, this.list);
        this.viewPager.setAdapter(this.myPagerAdapter);
        this.viewPager.setEnabled(true);
        // Keeps one page on each side of the current page alive.
        this.viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Builds the slot strip over list_new_pic_selected and scrolls it to selectedPosition, the
     * first blank slot, before updating the count text.
     */
    private void setSelectedImageList() {
        this.imageSelectedAdapter = new SelectedImageAdapter(this.context, list_new_pic_selected);
        this.rv_selectedImageList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.rv_selectedImageList.setAdapter(this.imageSelectedAdapter);
        this.rv_selectedImageList.scrollToPosition(selectedPosition);
        this.rv_selectedImageList.setScrollX(this.rv_selectedImageList.computeHorizontalScrollOffset());
        setBottomText();
    }

    /**
     * Finds every view that the other setup methods use, so it must run before resize, setAdapter
     * and click.
     */
    private void ui() {
        this.actionBar = (LinearLayout) findViewById(R.id.actionBar);
        this.layTop = (LinearLayout) findViewById(R.id.layTop);
        this.layBottom = (LinearLayout) findViewById(R.id.layBottom);
        this.innerLay = (LinearLayout) findViewById(R.id.innerLay);
        this.layText = (LinearLayout) findViewById(R.id.layText);
        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        this.btnDone = (ImageView) findViewById(R.id.btnDone);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.layDone = (LinearLayout) findViewById(R.id.layDone);
        this.bottomText = (TextView) findViewById(R.id.tv1);
        this.rv_FolderList = (RecyclerView) findViewById(R.id.recyclerViewFolder);
        this.rv_selectedImageList = (RecyclerView) findViewById(R.id.rv_selectedImageList);
        this.viewPager = (MyCustomViewPager) findViewById(R.id.viewPager);
        this.pdLoading = (ImageView) findViewById(R.id.pdLoading);
        this.lay = (LinearLayout) findViewById(R.id.lay);
        this.tvTitle.setText("Photo Gallery");
        this.btnDone.setImageResource(R.drawable.effect_done);
    }

    // True when the number of matches between selected originals and stored paths equals the selection size
    private boolean verify_the_List(ArrayList<ImageItem> selectedList, ArrayList<ImageItem> storedList) {
        // Each selected item is checked against every stored item. One selection can therefore
        // count more than once when stored paths repeat, and an item with an empty original path
        // never counts. For example, 3 selected originals each found once in storage give 3 == 3,
        // which is true.
        int size = selectedList.size();
        int i = 0;
        for (ImageItem imageItem : selectedList) {
            Iterator<ImageItem> it = storedList.iterator();
            while (it.hasNext()) {
                ImageItem next = it.next();
                if (!TextUtils.isEmpty(imageItem.getOriginalPath()) && !TextUtils.isEmpty(next.getPath()) && imageItem.getOriginalPath().equals(next.getPath())) {
                    i++;
                }
            }
        }
        return i == size;
    }

    /**
     * Appends a folder group, creating listFolder on first use. The new group then sits at index
     * listFolder.size() - 1.
     */
    @Override
    public void onAdd(CategoryGroup categoryGroup) {
        if (this.listFolder == null) {
            this.listFolder = new ArrayList<>();
        }
        this.listFolder.add(categoryGroup);
    }

    /**
     * Appends an image to the group at index i, giving that group a new list when it had none. An
     * index outside listFolder throws IndexOutOfBoundsException.
     */
    public void onAdd_Item(int i, ImageItem imageItem) {
        CategoryGroup categoryGroup = this.listFolder.get(i);
        ArrayList<ImageItem> items = categoryGroup.getItems();
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(imageItem);
        categoryGroup.setItems(items);
        this.listFolder.set(i, categoryGroup);
    }

    /**
     * Drops the shared selection and folder state before leaving, so a later visit does not see
     * these slots or paths.
     */
    @Override
    public void onBackPressed() {
        if (VideoUtils.selectedPaths != null) {
            VideoUtils.selectedPaths.clear();
            VideoUtils.selectedPaths = null;
        }
        list_new_pic_selected.clear();
        FolderAdapter.selectedFolderPosition = null;
        // When VideoUtils.isBusy is set, the flag is reset and RenameHomeActivity starts.
        // Otherwise the Unity object "Editor_Events" receives the "ResumeTheme" message. The
        // activity finishes in both cases.
        if (VideoUtils.isBusy) {
            VideoUtils.isBusy = false;
            startActivity(new Intent(this.context, RenameHomeActivity.class));
        } else {
            UnityPlayer.UnitySendMessage("Editor_Events", "ResumeTheme", "");
        }
        finish();
    }

    /**
     * Requires at least VideoUtils.bitRate slots with a non-empty path. For example, with bitRate
     * 3 and two filled slots, the toast shows and nothing is copied. Otherwise the filled paths
     * become File objects in slot order, blanks skipped, and CopySelectedImagesTask runs on them.
     */
    public void onClickNext(View view) {
        int filledCount = 0;
        for (int i = 0; i < list_new_pic_selected.size(); i++) {
            if (list_new_pic_selected.get(i).getPath() != null && list_new_pic_selected.get(i).getPath().length() != 0) {
                filledCount++;
            }
        }
        if (filledCount < VideoUtils.bitRate) {
            Toast.makeText(this.context, "Please select Min " + VideoUtils.bitRate + "  Photos for creating video", Toast.LENGTH_SHORT).show();
        } else {
            if (VideoUtils.selectedPaths != null) {
                VideoUtils.selectedPaths.clear();
            }
            ArrayList<ImageItem> selectedList = list_new_pic_selected;
            if (selectedList != null && selectedList.size() != 0) {
                ArrayList files = new ArrayList();
                for (int i = 0; i < list_new_pic_selected.size(); i++) {
                    if (!TextUtils.isEmpty(list_new_pic_selected.get(i).getPath())) {
                        files.add(new File(list_new_pic_selected.get(i).getPath()));
                    }
                }
                new CopySelectedImagesTask(this.context, files).execute();
            }
        }
    }

    /**
     * Prepares the chosen files off the main thread, then opens CropAllActivity. onPreExecute
     * shows a wait dialog. doInBackground replaces VideoUtils.selectedPaths with the paths of the
     * copies. onPostExecute reads that list, dismisses the dialog and picks an ad path before
     * navigating.
     */
    public class CopySelectedImagesTask extends AsyncTask<Void, Void, String> {
        private Context context;
        private final List<File> files;
        private ProgressDialog progressDialog;

        public CopySelectedImagesTask(Context context, List<File> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        protected String doInBackground(Void... params) {
            // With no files it returns at once without touching selectedPaths. onPostExecute then
            // finds the list as onClickNext left it, null or empty, and only dismisses the dialog.
            if (this.files == null || this.files.size() == 0) {
                return "null";
            }
            VideoUtils.getUserImagesDir(this.context);
            ArrayList existingFiles = new ArrayList();
            for (int i = 0; i < this.files.size(); i++) {
                if (this.files.get(i).exists()) {
                    existingFiles.add(this.files.get(i));
                }
            }
            // Compress large images before copying
            for (int i = 0; i < existingFiles.size(); i++) {
                File file = new File(((File) existingFiles.get(i)).getAbsolutePath());
                // Files larger than 1,500,000 bytes are replaced in the list by Compressor's
                // output. A failed compression ends the task with null, and onPostExecute treats
                // that as failure.
                if (file.exists() && file.length() > 1500000) {
                    Compressor compressor = new Compressor(this.context);
                    try {
                        // existingFiles skips missing files, so its index is looked up in files.
                        this.files.set(this.files.indexOf(existingFiles.get(i)), compressor.compressToFile((File) existingFiles.get(i)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            // A selection kept from an earlier visit points into .user_images itself: those files
            // are copied aside first, so clearing the folder below does not lose them.
            for (int i = 0; i < this.files.size(); i++) {
                if (this.files.get(i).getParent().equals(VideoUtils.getUserImagesDir(this.context))) {
                    File aside = new File(this.context.getCacheDir(), this.files.get(i).getName());
                    try {
                        FileUtils.copyFile(this.files.get(i), aside);
                        this.files.set(i, aside);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Deletes the user-images folder with its contents. This is why files inside it were
            // moved to the cache first.
            VideoUtils.deleteRecursive(new File(VideoUtils.getHiddenAppFolder(this.context), VideoUtils.userImagesFolder));
            // The list is filled through its own reference: a back press meanwhile nulls the
            // shared field on the main thread.
            ArrayList<String> copiedPaths = new ArrayList<>();
            VideoUtils.selectedPaths = copiedPaths;
            copiedPaths.clear();
            // Each file is copied under the name getImageFileName(i) and then passed to the media
            // scanner. A copy that throws, including one from a missing source, is skipped.
            // copiedPaths therefore holds only the successful copies, in selection order. For
            // example, if the second of three fails, names for indexes 0 and 2 remain.
            for (int i = 0; i < this.files.size(); i++) {
                try {
                    File target = new File(VideoUtils.getUserImagesDir(this.context), VideoUtils.getImageFileName(i));
                    FileUtils.copyFile(this.files.get(i), target);
                    VideoUtils.scanMediaFile(this.context, target.getAbsolutePath());
                    copiedPaths.add(target.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Non-empty result marks success
            return "null";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result) && this.progressDialog != null && this.progressDialog.isShowing()) {
                // When nothing was copied, the dialog is dismissed and the user stays on this
                // screen.
                if (VideoUtils.selectedPaths == null || VideoUtils.selectedPaths.size() == 0) {
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                    this.progressDialog = null;
                    return;
                }
                // Joins the paths with "?" between them. For paths a, b and c the result is a?b?c.
                String joinedPaths = null;
                for (int i = 0; i < VideoUtils.selectedPaths.size(); i++) {
                    if (i == 0) {
                        joinedPaths = VideoUtils.selectedPaths.get(i);
                    } else {
                        joinedPaths = joinedPaths + "?" + VideoUtils.selectedPaths.get(i);
                    }
                }
                this.progressDialog.dismiss();
                this.progressDialog = null;
                try {
                    // First choice is the shared interstitial in VideoUtils, used when it is
                    // loaded and HomeActivity.fullscreen_Gallery is not "11". skipAppOpenAd is set
                    // before the ad shows. The crop screen opens only from onAdClosed.
                    if (!HomeActivity.fullscreen_Gallery.equalsIgnoreCase("11") && VideoUtils.interstitialAd != null && VideoUtils.interstitialAd.isLoaded()) {
                        MyApplication.skipAppOpenAd = true;
                        VideoUtils.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.skipAppOpenAd = false;
                                // After the ad closes, the shared ad is reloaded for next time,
                                // and only then does navigation happen.
                                VideoUtils.loadInterstitialAd(GalleryActivity.this.getApplicationContext());
                                Intent intent = new Intent(CopySelectedImagesTask.this.context, CropAllActivity.class);
                                intent.putStringArrayListExtra("selectedImages", VideoUtils.selectedPaths);
                                GalleryActivity.this.startActivity(intent);
                            }
                        });
                        VideoUtils.interstitialAd.show();
                        return;
                    } else if (!HomeActivity.fullscreen_Gallery.equalsIgnoreCase("11") && HomeActivity.ads_loading_flgactivity.equalsIgnoreCase("1")) {
                        final ProgressDialog adsDialog = new ProgressDialog(GalleryActivity.this);
                        adsDialog.setCancelable(false);
                        adsDialog.setMessage("Showing Ads...");
                        adsDialog.show();
                        final InterstitialAd interstitialAd = new InterstitialAd(GalleryActivity.this);
                        interstitialAd.setAdUnitId(HomeActivity.fullscreen_Gallery);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                if (adsDialog.isShowing()) {
                                    adsDialog.dismiss();
                                }
                                MyApplication.skipAppOpenAd = false;
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(GalleryActivity.this.getApplicationContext());
                                }
                                Intent intent = new Intent(CopySelectedImagesTask.this.context, CropAllActivity.class);
                                intent.putStringArrayListExtra("selectedImages", VideoUtils.selectedPaths);
                                GalleryActivity.this.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (adsDialog.isShowing()) {
                                    adsDialog.dismiss();
                                }
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(GalleryActivity.this.getApplicationContext());
                                }
                                Intent intent = new Intent(CopySelectedImagesTask.this.context, CropAllActivity.class);
                                intent.putStringArrayListExtra("selectedImages", VideoUtils.selectedPaths);
                                GalleryActivity.this.startActivity(intent);
                            }

                            @Override
                            public void onAdLoaded() {
                                // The wait dialog is dismissed right after show is called.
                                MyApplication.skipAppOpenAd = true;
                                interstitialAd.show();
                                if (adsDialog.isShowing()) {
                                    adsDialog.dismiss();
                                }
                            }
                        });
                        interstitialAd.loadAd(AdRequestFactory.createAdRequest(GalleryActivity.this));
                        return;
                    } else if (VideoUtils.interstitialAd != null && (VideoUtils.interstitialAd.isLoaded() || VideoUtils.interstitialAd.isLoading())) {
                        Intent intent = new Intent(this.context, CropAllActivity.class);
                        intent.putStringArrayListExtra("selectedImages", VideoUtils.selectedPaths);
                        GalleryActivity.this.startActivity(intent);
                        return;
                    } else {
                        VideoUtils.loadInterstitialAd(GalleryActivity.this.getApplicationContext());
                        Intent intent = new Intent(this.context, CropAllActivity.class);
                        intent.putStringArrayListExtra("selectedImages", VideoUtils.selectedPaths);
                        GalleryActivity.this.startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    if (VideoUtils.interstitialAd.isLoaded() || VideoUtils.interstitialAd.isLoading()) {
                        Intent intent = new Intent(this.context, CropAllActivity.class);
                        intent.putStringArrayListExtra("selectedImages", VideoUtils.selectedPaths);
                        GalleryActivity.this.startActivity(intent);
                        return;
                    }
                    VideoUtils.loadInterstitialAd(GalleryActivity.this.getApplicationContext());
                    Intent intent = new Intent(this.context, CropAllActivity.class);
                    intent.putStringArrayListExtra("selectedImages", VideoUtils.selectedPaths);
                    GalleryActivity.this.startActivity(intent);
                    return;
                }
            }
            // Reached for a null result or when the wait dialog is no longer showing. The dialog
            // is released and no navigation happens.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage("Please Wait");
            this.progressDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        this.flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        initNativeAdvanceAds();
        this.context = this;
        galleryActivity = this;
        VideoUtils.initMyCreationPath(this);
        ui();
        resize();
        setAdapter();
        click();
    }

    @Override
    protected void onDestroy() {
        // Resets the shared folder position so the next gallery does not start from this page
        // index.
        super.onDestroy();
        FolderAdapter.selectedFolderPosition = null;
    }

    @Override
    public void onImageClick(int i) {
        this.imageSelectedAdapter.replaceItem(list_new_pic_selected, selectedPosition - 1);
        this.imageSelectedAdapter.notifyDataSetChanged();
        setBottomText();
        this.rv_selectedImageList.smoothScrollToPosition(selectedPosition);
    }

    /**
     * Drops the last folder group. A null or empty listFolder is left as it is.
     */
    public void onRemove() {
        if (this.listFolder != null && this.listFolder.size() != 0) {
            this.listFolder.remove(this.listFolder.size() - 1);
        }
    }

    @Override
    public void onRemove_From_Selected_list(ImageItem imageItem, int i) {
        if (!TextUtils.isEmpty(imageItem.getOriginalPath()) && new File(imageItem.getOriginalPath()).exists()) {
            new File(imageItem.getOriginalPath()).delete();
        }
        GalleryFragment galleryFragment = (GalleryFragment) this.myPagerAdapter.getFragment(this.viewPager.getCurrentItem());
        list_new_pic_selected.set(i, new ImageItem());
        this.imageSelectedAdapter.notifyItemChanged(i);
        galleryFragment.adapter.notifyDataSetChanged();
        setBottomText();
    }

    /**
     * Replaces the group at index i. When listFolder was null it is created empty, so any index on
     * that path throws IndexOutOfBoundsException.
     */
    public void onUpdate(int i, CategoryGroup categoryGroup) {
        if (this.listFolder == null) {
            this.listFolder = new ArrayList<>();
        }
        this.listFolder.set(i, categoryGroup);
    }

    @Override
    public void onUserFolderClick(ImageItem imageItem, int i) {
        FolderAdapter.selectedFolderPosition = "" + i;
        this.viewPager.setCurrentItem(i);
    }

    /**
     * Scans MediaStore images on a background thread and builds the folder groups on the UI thread
     * through runOnUiThread. Runnables posted from one thread run in posting order. So the "All"
     * group is added before any folder, and each folder before its images.
     */
    public class LoadGalleryTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private int mode;

        public LoadGalleryTask(Context context, int mode, ImageItem imageItem) {
            this.context = context;
            this.mode = mode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // listFolder is reset to empty before the scan. The runnables then address its first
            // and last entries.
            GalleryActivity.this.listFolder = new ArrayList<>();
            loadFolders(this.context);
            return null;
        }

        public ArrayList<CategoryGroup> loadFolders(Context context) {
            String[] projection = {"bucket_id", "bucket_display_name", "_data", "date_modified", "_size"};
            ArrayList<CategoryGroup> folders = new ArrayList<>();
            ArrayList bucketIds = new ArrayList();
            // One row per image, newest first, across all buckets.
            Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
            if (query != null) {
                // The "All" folder comes first
                GalleryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GalleryActivity.this.folderAdapter.addFolder(new CategoryGroup(new ImageItem("", "All", "", ""), new ArrayList<>()));
                        GalleryActivity.this.myPagerAdapter.addFragment(new GalleryFragment(LoadGalleryTask.this.context, new CategoryGroup(new ImageItem("", "All", "", ""), new ArrayList<>())));
                    }
                });
                // A bucket is scanned in full the first time one of its rows points at an existing
                // file, and bucketIds then stops later rows from scanning it again. A bucket with
                // no usable image is not recorded, so a later row of that bucket can scan it once
                // more.
                while (query.moveToNext()) {
                    String bucketName = query.getString(query.getColumnIndex("bucket_display_name"));
                    String path = query.getString(query.getColumnIndex("_data"));
                    String bucketId = query.getString(query.getColumnIndex("bucket_id"));
                    query.getString(query.getColumnIndex("_size"));
                    query.getString(query.getColumnIndex("date_modified"));
                    File file = new File(path);
                    if (file.exists() && !bucketIds.contains(bucketId)) {
                        ArrayList<ImageItem> loadBucketImages = loadBucketImages(context, bucketId, new ImageItem(bucketId, bucketName, path));
                        CategoryGroup categoryGroup = new CategoryGroup(new ImageItem(bucketId, bucketName, path), loadBucketImages);
                        if (loadBucketImages != null && loadBucketImages.size() > 0) {
                            folders.add(categoryGroup);
                            bucketIds.add(bucketId);
                        }
                    }
                }
                query.close();
            }
            return folders;
        }

        /**
         * Lists one bucket's images newest first, skipping missing files, repeated paths and names
         * ending in .gif. The folder's page is posted only at its first usable image, so buckets
         * with none get no page.
         */
        public ArrayList<ImageItem> loadBucketImages(Context context, final String bucketId, final ImageItem folderItem) {
            String[] projection = {"_data", "bucket_display_name"};
            String[] selectionArgs = {bucketId};
            ArrayList<ImageItem> images = new ArrayList<>();
            ArrayList paths = new ArrayList();
            Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id=?", selectionArgs, "date_added DESC");
            if (query != null && query.getCount() > 0) {
                boolean isFirst = true;
                while (query.moveToNext()) {
                    String bucketName = query.getString(query.getColumnIndex("bucket_display_name"));
                    String path = query.getString(query.getColumnIndex("_data"));
                    File file = new File(path);
                    if (file.exists() && !paths.contains(path) && !file.getAbsolutePath().endsWith(".gif")) {
                        if (isFirst) {
                            // Add the folder itself once its first usable image is found
                            GalleryActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GalleryActivity.this.folderAdapter.addFolder(new CategoryGroup(folderItem, new ArrayList<>()));
                                    GalleryActivity.this.myPagerAdapter.addFragment(new GalleryFragment(LoadGalleryTask.this.context, new CategoryGroup(folderItem, new ArrayList<>())));
                                }
                            });
                            isFirst = false;
                        }
                        final ImageItem item = new ImageItem(bucketId, bucketName, path);
                        // Add the image to the "All" folder and to the newest folder
                        GalleryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Index 0 is treated as the "All" group and the last index as the
                                // folder being scanned. This relies on that folder's group having
                                // been appended last.
                                CategoryGroup categoryGroup = GalleryActivity.this.listFolder.get(0);
                                ArrayList<ImageItem> items = categoryGroup.getItems();
                                items.add(item);
                                categoryGroup.setItems(items);
                                GalleryActivity.this.listFolder.set(0, categoryGroup);
                                ArrayList<CategoryGroup> folders = GalleryActivity.this.listFolder;
                                CategoryGroup lastGroup = folders.get(folders.size() - 1);
                                ArrayList<ImageItem> lastItems = lastGroup.getItems();
                                lastItems.add(item);
                                lastGroup.setItems(lastItems);
                                ArrayList<CategoryGroup> folderList = GalleryActivity.this.listFolder;
                                folderList.set(folderList.size() - 1, lastGroup);
                                // Only the "All" page is updated live, and only while it is the
                                // page on view. Other pages get their items from listFolder in
                                // onPageSelected.
                                if (GalleryActivity.this.viewPager.getCurrentItem() == 0) {
                                    GalleryFragment galleryFragment = (GalleryFragment) GalleryActivity.this.myPagerAdapter.getFragment(0);
                                    galleryFragment.items = categoryGroup.getItems();
                                    if (galleryFragment.adapter != null) {
                                        galleryFragment.adapter.addItem(item);
                                    }
                                }
                            }
                        });
                        images.add(new ImageItem(bucketId, bucketName, path));
                        paths.add(path);
                    }
                }
                query.close();
            }
            return images;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Mode 1, which setAdapter uses, refreshes the slot strip once scanning ends.
            if (this.mode == 1) {
                GalleryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GalleryActivity.this.imageSelectedAdapter != null) {
                            GalleryActivity.this.imageSelectedAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            // The loading spinner shown in onPreExecute is hidden in every mode.
            GalleryActivity.this.pdLoading.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GalleryActivity.this.pdLoading.setVisibility(View.VISIBLE);
        }
    }
}
