/*
 * Tests FilterActivity over two cropped PNGs in the user images folder, with GPUImage replaced by
 * a shadow. The shadow records each image and filter handed to it and returns the last image
 * unchanged. setUp clears the FileProvider cache and the shadow's static lists, and reports OpenGL
 * ES 2.0 to the activity manager. It also rewrites image files 0 and 1 at widths 30 and 40, so a
 * test can tell which image reached GPUImage. The helpers advance the main looper, scroll a list
 * to a row and click a child view, or poll until a row's icon has a drawable.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * instrumentedPackages lets Robolectric route calls on the GPUImage classes to ShadowGPUImage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterActivityTest.ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class FilterActivityTest {

    /**
     * GPUImage renders through OpenGL, which Robolectric lacks: this records the image and the filter
     * handed to GPUImage and stops there (the "rendered" bitmap is the image as given).
     */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        /**
         * The lists are static, so the test can read what the activity's GPUImage instance
         * received; setUp clears both.
         */
        static final List<Bitmap> images = new ArrayList<>();
        static final List<GPUImageFilter> filters = new ArrayList<>();

        @Implementation
        protected void setImage(Bitmap bitmap) { images.add(bitmap); }

        @Implementation
        protected void setFilter(GPUImageFilter filter) { filters.add(filter); }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied() { return images.get(images.size() - 1); }
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Glide loads on its own threads: waits until the view shows a picture. */
    static void assertShows(String what, RecyclerView list, int position) throws InterruptedException {
        // Image loading runs off the main thread, so the loop alternates looper idling with real
        // sleeps for up to 5 s of wall time.
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            settle();
            ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgIcon);
            if (icon.getDrawable() != null) return;
            if (System.currentTimeMillis() > deadline) fail(what + " shows nothing");
            Thread.sleep(20);
        }
    }

    static void click(FilterActivity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        // The list is scrolled first because findViewHolderForAdapterPosition returns null for
        // rows that are not laid out.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        holder.itemView.findViewById(viewId).performClick();
        settle();
    }

    @Before
    public void setUp() throws Exception {
        // Each Robolectric test has its own storage dir, so FileProvider's cached roots from an
        // earlier test are dropped.
        FileProviderRoots.forget();
        ShadowGPUImage.images.clear();
        ShadowGPUImage.filters.clear();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0 in reqGlEsVersion's encoding, with the major version in the
        // upper 16 bits.
        gles2.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // The cropped photos the gallery left in .user_images.
        File userImages = new File(VideoUtils.getUserImagesDir(app));
        // Files from earlier tests are removed so the user list holds exactly the two written
        // below.
        for (File old : userImages.listFiles()) old.delete();
        for (int i = 0; i < 2; i++) {
            // The widths, 30 for image 0 and 40 for image 1, let later assertions tell which image
            // GPUImage got.
            Bitmap bitmap = Bitmap.createBitmap(30 + 10 * i, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(new File(userImages, VideoUtils.getImageFileName(i)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void choosingAFilterAppliesItToTheChosenImageAndKeepsItPerImage() throws Exception {
        // As Call_Filter opens it.
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        settle();
        RecyclerView users = activity.findViewById(R.id.rv_UserImage);
        RecyclerView filters = activity.findViewById(R.id.rv_Filter);
        assertEquals(2, users.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) assertShows("user image " + i, users, i);
        // There is one filter row per icon from VideoUtils.getFilterIcons, and each row is
        // scrolled into view and must show its icon.
        assertEquals(VideoUtils.getFilterIcons().size(), filters.getAdapter().getItemCount());
        for (int i = 0; i < filters.getAdapter().getItemCount(); i++) {
            filters.scrollToPosition(i);
            assertShows("filter " + i, filters, i);
        }

        click(activity, R.id.rv_Filter, 3, R.id.layItemFilter);
        // Row 3 applies the saturation filter to image 0, which is 30 wide, and the returned
        // bitmap becomes the preview.
        assertEquals(GPUImageSaturationFilter.class, ShadowGPUImage.filters.get(0).getClass());
        Bitmap image0 = ShadowGPUImage.images.get(0);
        assertEquals(30, image0.getWidth());
        assertSame(image0, ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap());
        assertEquals(3, activity.getFilterIndex());

        // Switching to image 1 reports filter index 0, because no filter has been chosen for it
        // yet.
        click(activity, R.id.rv_UserImage, 1, R.id.latFrame);
        assertEquals(1, activity.getImageIndex());
        assertEquals(0, activity.getFilterIndex());
        click(activity, R.id.rv_Filter, 5, R.id.layItemFilter);
        assertEquals(GPUImageSharpenFilter.class, ShadowGPUImage.filters.get(1).getClass());
        assertEquals(40, ShadowGPUImage.images.get(1).getWidth());

        click(activity, R.id.rv_UserImage, 0, R.id.latFrame);
        // Back on image 0, the activity restores filter 3 and the earlier bitmap; the count of 3
        // below shows this made no new setFilter call.
        assertEquals(3, activity.getFilterIndex());
        assertSame(image0, ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap());

        // "None" hands GPUImage its plain filter, which leaves the image as it is.
        click(activity, R.id.rv_Filter, 0, R.id.layItemFilter);
        // There are three setFilter calls in all, one per filter click, so switching images does
        // not call GPUImage.
        assertEquals(3, ShadowGPUImage.filters.size());
        assertEquals(GPUImageFilter.class, ShadowGPUImage.filters.get(2).getClass());
        assertEquals(0, activity.getFilterIndex());
        click(activity, R.id.rv_UserImage, 1, R.id.latFrame);
        // Image 1 still reports sharpen at 5, so choosing None on image 0 left it alone.
        assertEquals(5, activity.getFilterIndex());
    }

    @Test
    public void backAndDoneIconsCloseTheScreen() {
        // Each icon gets a fresh activity, because the first click finishes the screen.
        for (int icon : new int[]{R.id.frame_back, R.id.frame_done}) {
            FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
            activity.findViewById(icon).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
