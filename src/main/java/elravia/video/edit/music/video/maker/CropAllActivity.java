/*
 * Crops each image path from the "selectedImages" intent extra to the video's aspect ratio, either
 * one tap at a time or all in a timed chain. Each crop is saved as a file, added to the static
 * VideoUtils.croppedImages list and written into the matching filled slot of
 * GalleryActivity.list_new_pic_selected, after which the 1-based index moves to the next path.
 * After the last image, the saved paths are joined with "?" and sent to Unity through notifyUnity,
 * and both this screen and the gallery screen are finished. That state lives in static fields, so
 * onCreate empties selectedPaths and croppedImages before any crop.
 */
package elravia.video.edit.music.video.maker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.unity3d.player.UnityPlayer;

import consent.sdk.core.AdRequestFactory;

import java.io.File;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.model.ImageItem;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

public class CropAllActivity extends Activity {

    private Context context;
    private ImageCropView imageCropView;
    /**
     * Crop frame ratio, set in onCreate from VideoUtils.videoWidth and videoHeight so each crop
     * has the output video's proportions.
     */
    private int aspectX, aspectY;
    private ImageView previewImage;
    private View backButton;
    private View doneButton;
    private RelativeLayout progressLayout;
    private SeekBar seekBar;
    /**
     * Number of paths received; it is the seek bar's maximum and the index at which a save starts
     * the final hand-off.
     */
    private int imageCount = 0;
    /**
     * 1-based position of the image on screen: selectedPaths.get(index - 1) is its path, and index
     * - 1 is passed as the zero-based crop number.
     */
    private int index = 1;
    /**
     * True while a crop is running or the auto chain is active; onBackPressed ignores back while
     * it is set.
     */
    private boolean cropping;
    private LinearLayout manualLayout;
    private LinearLayout allLayout;
    private TextView progressText;
    private LinearLayout topLayout;
    private ImageView backIcon;
    private ImageView doneIcon;
    /**
     * Shared by the done, crop, auto-crop and restore handlers, so a tap on any of them within
     * 1000 ms of another accepted tap is dropped.
     */
    private long lastClickTime = 0;
    public AdView adView;
    public AdSize adSize;
    FrameLayout adContainer;

    private void initBanner() {
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(HomeActivity.banner_crop_activity);
        adContainer.addView(adView);
        AdRequest ad = new AdRequest.Builder().build();
        adSize = computeAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Sizes the ad holder to the adaptive banner height, converting its dp value to pixels so
        // the layout reserves exactly that space.
        findViewById(R.id.lay_ads).getLayoutParams().height = (int) ScreenUtils.dpToPx(adSize.getHeight(), CropAllActivity.this);

// Start loading the ad in the background.
        adView.loadAd(AdRequestFactory.createAdRequest(this));
    }

    private AdSize computeAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, the unit the adaptive size call expects;
        // for example 1080 px at density 2.75 gives 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Sends the joined crop paths to the Unity object "Editor_Events"; the method name and payload
     * depend on VideoUtils.isBusy, which is cleared here, so only the first call after it is set
     * takes the first branch.
     */
    private void notifyUnity(String imgPaths) {

        String methodName;
        if (VideoUtils.isBusy) {
            VideoUtils.isBusy = false;
            methodName = "Plus_AfterImagesGalleryDone";
            // In this branch the video settings in VideoUtils are overwritten with fixed values
            // before the payload is built from them.
            VideoUtils.bitRate = 5;
            VideoUtils.frameRate = 20;
            VideoUtils.configVersion = 1;

            VideoUtils.sampleRate = 0;
            // Backtick-separated payload of fixed leading fields, then frame rate, config version,
            // the paths and the sample rate; with paths "a?b" it ends in "`20`1`a?b`0`".
            imgPaths = "music`NewPrefeb/slideshow_animation_8_r_5`theme`" + VideoUtils.frameRate + "`" + VideoUtils.configVersion + "`" + imgPaths + "`" + VideoUtils.sampleRate + "`";
        } else {
            methodName = "AfterImagesGalleryDone";
        }

        UnityPlayer.UnitySendMessage("Editor_Events", methodName, imgPaths);
    }

    /**
     * currentIndex counts the filled slots only (selectedPaths skips blank ones), so its crop
     * belongs to the currentIndex-th filled slot of the gallery's selection.
     */
    private int slotOf(int currentIndex) {
        // The post-decrement runs only for a non-empty path because && short-circuits. With paths
        // ["x", "", "y"] and currentIndex 1: slot 0 is filled and 1 is not 0, so it drops to 0;
        // slot 1 is blank and skipped; slot 2 is filled and 0 matches, so 2 is returned. No match
        // gives -1.
        for (int i = 0; i < GalleryActivity.list_new_pic_selected.size(); i++) {
            if (!TextUtils.isEmpty(GalleryActivity.list_new_pic_selected.get(i).getPath()) && currentIndex-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Crops the image on screen and passes it to saveCropped; no crop is taken while the crop view
     * reports a scale change in progress.
     */
    private void cropCurrent() {
        cropping = true;
        if (!imageCropView.isChangingScale()) {
            // The three action buttons stay disabled until saveCropped finishes, so a second crop
            // cannot start for the same index.
            findViewById(R.id.crop_btn).setEnabled(false);
            findViewById(R.id.restore_btn).setEnabled(false);
            findViewById(R.id.autocrop).setEnabled(false);
            Bitmap croppedImage = imageCropView.getCroppedImage();
            if (croppedImage != null) {
                saveCropped(croppedImage, VideoUtils.selectedPaths.get(index - 1), index - 1);
            } else {
                // After a failed crop the flag and buttons are reset so the user can try again.
                cropping = false;
                findViewById(R.id.crop_btn).setEnabled(true);
                findViewById(R.id.restore_btn).setEnabled(true);
                findViewById(R.id.autocrop).setEnabled(true);
                Toast.makeText(CropAllActivity.this, R.string.fail_to_crop, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds views, sizes them through ScreenUtils and wires back and done; the auto-mode row
     * starts hidden.
     */
    private void initViews() {
        imageCropView = findViewById(R.id.image);
        manualLayout = findViewById(R.id.llManual);
        allLayout = findViewById(R.id.llAll);

        progressText = findViewById(R.id.progressText);
        seekBar = findViewById(R.id.seekBar);
        progressLayout = findViewById(R.id.lay_Pg);
        previewImage = findViewById(R.id.img1);
        allLayout.setVisibility(View.INVISIBLE);
        doneIcon = findViewById(R.id.iv_done);
        backIcon = findViewById(R.id.iv_back);
        topLayout = findViewById(R.id.relative_top);
        backButton = findViewById(R.id.frame_back);
        doneButton = findViewById(R.id.frame_done);

        ScreenUtils.setViewHeightByRatio(context, topLayout, 150);
        ScreenUtils.setViewSizeConditional(backIcon, 70, 70, true);
        ScreenUtils.setViewSizeConditional(doneIcon, 70, 70, true);
        ScreenUtils.setViewSizeMixed(previewImage, 250, 250);
        ScreenUtils.setViewSize(context, findViewById(R.id.crop_btn), 360, 186);
        ScreenUtils.setViewSize(context, findViewById(R.id.autocrop), 360, 186);
        ScreenUtils.setViewSize(context, findViewById(R.id.restore_btn), 360, 186);

        ScreenUtils.setViewHeightByRatio(context, manualLayout, 186);
        ScreenUtils.setViewHeightByRatio(context, allLayout, 191);
        backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        // The done button runs the same manual crop as the crop button.
                        cropCurrent();
                    }
                }
        );
    }

    /**
     * Saves one manual crop, then either loads the next image or, after the last one, hands all
     * crops to Unity and closes. currentIndex is zero-based; it names the saved file and picks the
     * gallery slot to overwrite. Returns the saved file, or null if saving failed before the file
     * was made.
     */
    public File saveCropped(Bitmap croppedImage, String imagePath, int currentIndex) {
        progressLayout.setVisibility(View.VISIBLE);
        File file = null;
        try {
            String savedPath = VideoUtils.saveBitmap(context, croppedImage, VideoUtils.getImageFileName(currentIndex));

            // Crops are added in the order they are made, so the joined string later lists them in
            // that order.
            VideoUtils.croppedImages.add(new ImageItem("", "", imagePath, "", savedPath));
            file = new File(savedPath);

            //Scan files
            VideoUtils.scanMediaFile(context, savedPath);
            // The gallery entry is changed in place to the cropped path, so the gallery's
            // selection now points at the cropped file instead of the original.
            int slot = slotOf(currentIndex);
            ImageItem item = GalleryActivity.list_new_pic_selected.get(slot);
            item.setPath(savedPath);
            GalleryActivity.list_new_pic_selected.set(slot, item);

            // The bitmap is freed once written and must not be used after this.
            croppedImage.recycle();
            // With imageCount 3, crops at index 1 and 2 move on and the crop at index 3 takes the
            // else branch; a blank path at the current index also ends the run early.
            if (index < imageCount && !TextUtils.isEmpty(VideoUtils.selectedPaths.get(index - 1))) {
                index++;
                // index is read when the runnable runs, after the increment above, so the next
                // path is loaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageCropView.setImageFilePath(VideoUtils.selectedPaths.get(index - 1));
                        imageCropView.restoreState();
                    }
                });

                findViewById(R.id.crop_btn).setEnabled(true);
                findViewById(R.id.restore_btn).setEnabled(true);
                findViewById(R.id.autocrop).setEnabled(true);
            } else {
                // Joins saved paths with "?", e.g. three crops give "p1?p2?p3"; with no crops
                // nothing is sent to Unity, but both screens still finish.
                String joinedPaths = null;
                if (VideoUtils.croppedImages != null) {
                    if (VideoUtils.croppedImages.size() != 0) {
                        for (int j = 0; j < VideoUtils.croppedImages.size(); j++) {
                            if (j == 0) {
                                joinedPaths = VideoUtils.croppedImages.get(j).getPath();
                            } else {
                                joinedPaths = joinedPaths + "?" + VideoUtils.croppedImages.get(j).getPath();
                            }
                        }

                        // Copies the updated gallery selection into a new list before
                        // selectedPaths is cleared and Unity is told.
                        GalleryActivity.selected_OriginalImageList = new ArrayList<ImageItem>();
                        GalleryActivity.selected_OriginalImageList.addAll(GalleryActivity.list_new_pic_selected);
                        VideoUtils.selectedPaths.clear();
                        progressLayout.setVisibility(View.GONE);
                        notifyUnity(joinedPaths);
                    }
                }


                // The gallery screen is closed too, through its static reference, so both screens
                // finish together.
                if (GalleryActivity.galleryActivity != null) {
                    GalleryActivity.galleryActivity.finish();
                }
                finish();
            }
            cropping = false;
            progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            cropping = false;
            progressLayout.setVisibility(View.GONE);
        }finally {
            // Runs even after finish(), so the buttons are re-enabled on every exit from this
            // method.
            findViewById(R.id.crop_btn).setEnabled(true);
            findViewById(R.id.restore_btn).setEnabled(true);
            findViewById(R.id.autocrop).setEnabled(true);
        }
        return file;
    }

    /**
     * Auto-crop counterpart of saveCropped: after saving, it also updates the progress text and
     * bar and, if images remain, schedules the next crop 1000 ms later, which calls this method
     * again. The chain ends in the same Unity hand-off and finish as the manual path.
     */
    public File autoSaveCropped(Bitmap croppedImage, String imagePath, int currentIndex) {
        progressLayout.setVisibility(View.VISIBLE);
        String joinedPaths = null;
        File file = null;
        try {
            String savedPath = VideoUtils.saveBitmap(context, croppedImage, VideoUtils.getImageFileName(currentIndex));

            VideoUtils.croppedImages.add(new ImageItem("", "", imagePath, "", savedPath));
            file = new File(savedPath);

            //Scan files
            Log.d("cropping", " auto saved " + savedPath);
            VideoUtils.scanMediaFile(context, savedPath);
            Log.d("cropping", " auto onScanCompleted true ");
            int slot = slotOf(currentIndex);
            ImageItem item = GalleryActivity.list_new_pic_selected.get(slot);
            item.setPath(savedPath);
            GalleryActivity.list_new_pic_selected.set(slot, item);

            croppedImage.recycle();
            if (index < imageCount && !TextUtils.isEmpty(VideoUtils.selectedPaths.get(index - 1))) {
                index++;
                // Shows the 1-based number of the image about to be cropped, e.g. "2/5" after the
                // first of five is saved; the bar's maximum is imageCount, so it fills in step.
                progressText.setText(index + "/" + imageCount);
                seekBar.setProgress(index);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageCropView.setImageFilePath(VideoUtils.selectedPaths.get(index - 1));
                        imageCropView.restoreState();
                    }
                });
                Log.d("cropping", " auto next image placed. ");

                // Each further crop is scheduled 1000 ms after the previous save instead of being
                // taken here, so every image is on screen before it is cut.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pinch still in progress is waited out by posting again, since its end
                        // arrives on this same main thread.
                        if (imageCropView.isChangingScale()) {
                            new Handler().postDelayed(this, 100);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("cropping", " auto begin to save changed Pos image true ");
                                if (!imageCropView.isChangingScale()) {
                                    Bitmap bitmap = imageCropView.getCroppedImage();
                                    if (bitmap != null) {
                                        // Recursion through the posted runnable: each save
                                        // schedules the next one until index reaches imageCount.
                                        autoSaveCropped(bitmap, VideoUtils.selectedPaths.get(index - 1), index - 1);
                                        bitmap.recycle();
                                    } else {
                                        // A failed crop stops the chain here and lets back work
                                        // again.
                                        cropping = false;
                                        Toast.makeText(CropAllActivity.this, R.string.fail_to_crop, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }, 1000);

                progressLayout.setVisibility(View.GONE);
            } else {

                if (VideoUtils.croppedImages != null) {
                    if (VideoUtils.croppedImages.size() != 0) {
                        for (int j = 0; j < VideoUtils.croppedImages.size(); j++) {
                            if (j == 0) {
                                joinedPaths = VideoUtils.croppedImages.get(j).getPath();
                            } else {
                                joinedPaths = joinedPaths + "?" + VideoUtils.croppedImages.get(j).getPath();
                            }
                        }

                        GalleryActivity.selected_OriginalImageList = new ArrayList<ImageItem>();
                        GalleryActivity.selected_OriginalImageList.addAll(GalleryActivity.list_new_pic_selected);
                        VideoUtils.selectedPaths.clear();
                        progressLayout.setVisibility(View.GONE);
                        notifyUnity(joinedPaths);
                    }
                }

                if (GalleryActivity.galleryActivity != null) {
                    GalleryActivity.galleryActivity.finish();
                }
                finish();
            }

            progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure stops the chain and frees the screen; the file is returned if it was
            // already created.
            e.printStackTrace();
            cropping = false;
            progressLayout.setVisibility(View.GONE);
            return file;
        }

        return file;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a crop or the auto chain is running, so the activity is not closed
        // in the middle of a save.
        if (!cropping) {
            finish();
        }
    }

    public void onClickRestoreButton(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Returns the crop view to its saved state; the guard shares lastClickTime with the crop
        // buttons.
        this.imageCropView.restoreState();
    }

    public void onClickSaveButton(View view) {
        // Stores the current crop state and makes restore usable, since there is now a state to
        // return to.
        this.imageCropView.saveState();
        View restoreButton = findViewById(R.id.restore_btn);
        if (!restoreButton.isEnabled()) {
            restoreButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.magical_activity_crop_all);
        context = CropAllActivity.this;

        initViews();
        initBanner();
        cropping = false;
        getIntent();
        aspectX = VideoUtils.videoWidth;
        aspectY = VideoUtils.videoHeight;
        // selectedPaths and croppedImages are static, so both are emptied before this screen's images
        // are loaded.
        VideoUtils.selectedPaths.clear();
        // selectedPaths keeps the intent's order; a blank entry ends a crop run early in both save
        // methods.
        VideoUtils.selectedPaths.addAll(getIntent().getStringArrayListExtra("selectedImages"));

        VideoUtils.croppedImages.clear();
        imageCount = VideoUtils.selectedPaths.size();
        seekBar.setMax(imageCount);

        // Swallow touches on the overlay layers
        findViewById(R.id.cropLayer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        try {
            // An empty list makes get(0) throw; the exception is swallowed, leaving the crop view
            // with no image.
            this.imageCropView.setImageFilePath(VideoUtils.selectedPaths.get(0));
        } catch (Exception unused) {
        }
        this.imageCropView.setAspectRatio(this.aspectX, this.aspectY);
        // The progress overlay takes every touch while it is shown, so the crop view and buttons
        // cannot be used during a save.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        cropCurrent();
                    }
                }
        );

        findViewById(R.id.autocrop)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        // Only a failed crop or save sets this back to false; otherwise back stays
                        // ignored for the rest of this screen.
                        cropping = true;
                        // Switches to auto mode: the touch-blocking crop layer is shown, and the
                        // manual button row is replaced by the progress row.
                        findViewById(R.id.crop_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.cropLayer).setVisibility(View.VISIBLE);
                        manualLayout.setVisibility(View.INVISIBLE);
                        allLayout.setVisibility(View.VISIBLE);
                        progressText.setText(index + "/" + imageCount);
                        seekBar.setProgress(index);
                        // Starts the chain with the image on screen; autoSaveCropped then
                        // schedules the rest.
                        if (!imageCropView.isChangingScale()) {
                            findViewById(R.id.crop_btn).setEnabled(false);
                            findViewById(R.id.autocrop).setEnabled(false);
                            findViewById(R.id.restore_btn).setEnabled(false);
                            Bitmap croppedImage = imageCropView.getCroppedImage();
                            if (croppedImage != null) {
                                autoSaveCropped(croppedImage, VideoUtils.selectedPaths.get(index - 1), index - 1);
                            } else {
                                cropping = false;
                                Toast.makeText(CropAllActivity.this, R.string.fail_to_crop, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
