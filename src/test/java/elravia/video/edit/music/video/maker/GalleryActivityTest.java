/*
 * Tests GalleryActivity against a fake MediaStore. MediaProvider serves rows that photo adds while
 * it writes real PNGs under DCIM: one large, noisy Holiday photo and three small Camera photos.
 * setUp registers the provider under the media authority and sets the Birthday theme's values and
 * a square size. It also clears the static slots, selected paths, folder position and Unity
 * messages, which survive between tests. Tests open the screen and wait for loading to end, pick
 * grid rows, and read back the slot list and counter text. next presses Done and polls until
 * CropAllActivity starts with the copies.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import elravia.video.edit.music.video.maker.Adapter.FolderAdapter;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.GalleryFragment;
import elravia.video.edit.music.video.maker.model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The device's MediaStore images: rows of bucket_id, bucket_display_name, _data (newest first). */
    public static class MediaProvider extends ContentProvider {
        /**
         * The list is static because Robolectric creates the provider instance; setUp clears it
         * and photo appends to it.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns follow whatever projection the caller asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Any selection is treated as a filter on bucket_id equal to the first argument;
                // the selection text itself is ignored.
                if (selection != null && !row[0].equals(args[0])) continue;
                List<Object> values = new ArrayList<>();
                for (String column : projection) {
                    // The three known columns map to row positions 0 to 2, and any other projected
                    // column is answered with "0".
                    int i = Arrays.asList("bucket_id", "bucket_display_name", "_data").indexOf(column);
                    values.add(i >= 0 ? row[i] : "0");
                }
                cursor.addRow(values.toArray());
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes a real PNG under DCIM/folder and lists it in the MediaStore; a large one is noise (over 1.5 MB). */
    static String photo(String folder, String name, int color, boolean large) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // Large photos are 900 by 800, and small ones are 60 by 40.
        Bitmap bitmap = Bitmap.createBitmap(large ? 900 : 60, large ? 800 : 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (large) {
            // With a fixed seed the random opaque pixels are the same on each run and compress
            // poorly, which keeps the large PNG over 1.5 MB.
            java.util.Random random = new java.util.Random(1);
            int[] pixels = new int[900 * 800];
            for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt();
            bitmap.setPixels(pixels, 0, 900, 0, 0, 900, 800);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // bucket_id is "id-" plus the folder name, so photos in one folder share a bucket; the All
        // grid lists rows in insertion order, holiday1 at 0 and then camera1 to camera3.
        MediaProvider.rows.add(new String[]{"id-" + folder, folder, file.getAbsolutePath()});
        return file.getAbsolutePath();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of wall time, running 100 ms of looper time each round so posted
        // work and background results both get through.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static View child(RecyclerView list, int position, int id) {
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView.findViewById(id);
    }

    String camera1, camera2, camera3, holiday1;

    @Before
    public void setUp() throws Exception {
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        holiday1 = photo("Holiday", "beach.png", Color.BLUE, true);
        camera1 = photo("Camera", "c1.png", Color.RED, false);
        camera2 = photo("Camera", "c2.png", Color.GREEN, false);
        camera3 = photo("Camera", "c3.png", Color.YELLOW, false);
        // The Birthday theme's config 1080_1080_2_4_0: 4 slots, at least 2 photos.
        VideoUtils.frameRate = 4;
        VideoUtils.bitRate = 2;
        VideoUtils.videoWidth = VideoUtils.videoHeight = 1080;
        VideoUtils.isBusy = false;
        VideoUtils.interstitialAd = null;
        VideoUtils.selectedPaths = new ArrayList<>();
        GalleryActivity.list_new_pic_selected = new ArrayList<>();
        GalleryActivity.selected_OriginalImageList = new ArrayList<>();
        // Reset so a folder tab chosen in an earlier test is not carried over.
        FolderAdapter.selectedFolderPosition = null;
        HomeActivity.fullscreen_Gallery = "11";
        UnityPlayer.clearSentMessages();
    }

    GalleryActivity open() throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class));
    }

    GalleryActivity open(Intent intent) throws InterruptedException {
        // The intent may come from Call_Gallery or onClickPlus, so this checks it targets the
        // gallery before replaying it.
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Photos load in the background, and the pdLoading view turns GONE once they are in.
        waitFor("photos loaded", () -> activity.findViewById(R.id.pdLoading).getVisibility() == View.GONE);
        settle();
        return activity;
    }

    static RecyclerView grid(GalleryActivity activity) {
        // Each folder tab is a page of the view pager, and the grid is the recycler of the
        // fragment on the current page.
        return ((GalleryFragment) activity.myPagerAdapter.getFragment(activity.viewPager.getCurrentItem())).recyclerView;
    }

    static void pick(GalleryActivity activity, int position) {
        child(grid(activity), position, R.id.imageViewIteam).performClick();
    }

    static List<String> slots() {
        List<String> paths = new ArrayList<>();
        // Blank slots give empty paths, which the assertions write as "".
        for (ImageItem item : GalleryActivity.list_new_pic_selected) paths.add(item.getPath());
        return paths;
    }

    static String counter(GalleryActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv1)).getText().toString();
    }

    static Intent next(GalleryActivity activity) throws InterruptedException {
        activity.findViewById(R.id.layDone).performClick();
        Intent[] started = new Intent[1];
        // The copy runs in the background, so the started intent is polled for, and the
        // one-element array carries it out of the lambda.
        waitFor("CropAllActivity started", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void foldersBecomeTabsAndPicksFillSlotsThenNextCopiesAndOpensCrop() throws Exception {
        GalleryActivity activity = open();
        RecyclerView tabs = activity.findViewById(R.id.recyclerViewFolder);
        // There are three tabs: All, plus one per bucket, Holiday and Camera.
        assertEquals(3, tabs.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) names.add(((TextView) child(tabs, i, R.id.tvIteamStorage)).getText().toString());
        assertEquals(Arrays.asList("All", "Holiday", "Camera"), names);
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertEquals("Please Choose 1-4 Picture (0/4)", counter(activity));

        pick(activity, 1);
        // Tapping the Holiday tab moves the pager to page 1, whose grid holds only the one Holiday
        // photo.
        child(tabs, 1, R.id.laysample1).performClick();
        settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        pick(activity, 0);
        // Picks fill slots in order: camera1 from All comes first, then holiday1 from Holiday,
        // leaving two free slots.
        assertEquals(Arrays.asList(camera1, holiday1, "", ""), slots());
        assertEquals("Please Choose 1-4 Picture (2/4)", counter(activity));

        Intent intent = next(activity);
        assertEquals(CropAllActivity.class.getName(), intent.getComponent().getClassName());
        File userImages = new File(VideoUtils.getUserImagesDir(activity));
        List<String> copies = intent.getStringArrayListExtra("selectedImages");
        // Copies go to the user images folder, numbered by pick order as img_0.png and img_1.png.
        assertEquals(Arrays.asList(new File(userImages, "img_0.png").getPath(), new File(userImages, "img_1.png").getPath()), copies);
        // The small photo is copied byte for byte, so the sizes match; the large one is
        // recompressed to under 1.5 MB.
        assertEquals(new File(camera1).length(), new File(copies.get(0)).length());
        assertTrue("the large photo is compressed", new File(copies.get(1)).length() < 1500000);
        assertTrue(new File(copies.get(1)).length() > 0);
    }

    @Test
    public void tooFewPhotosShowsTheMessageAndStays() throws Exception {
        GalleryActivity activity = open();
        pick(activity, 0);
        activity.findViewById(R.id.layDone).performClick();
        settle();
        // One pick is below the minimum of 2, which gives a toast and starts no screen.
        assertEquals("Please select Min 2  Photos for creating video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeBlanksTheSlotKeepsThePhotoAndTheNextPickFillsIt() throws Exception {
        GalleryActivity activity = open();
        pick(activity, 1);
        pick(activity, 2);
        pick(activity, 3);
        RecyclerView strip = activity.findViewById(R.id.rv_selectedImageList);
        // Cancelling the second strip entry blanks slot 1 without shifting camera3 out of slot 2.
        child(strip, 1, R.id.imageViewCancel).performClick();
        settle();
        assertEquals(Arrays.asList(camera1, "", camera3, ""), slots());
        assertEquals("Please Choose 1-4 Picture (2/4)", counter(activity));
        assertTrue("the device photo stays", new File(camera2).exists());
        // The next pick takes the first free slot, slot 1, rather than the end of the list.
        pick(activity, 0);
        assertEquals(Arrays.asList(camera1, holiday1, camera3, ""), slots());
    }

    @Test
    public void backFromCallGalleryResumesTheThemeAndFromPlusOpensTheNewProjectHome() throws Exception {
        VideoUtils.loadInterstitialAd(RuntimeEnvironment.getApplication()); // as StartActivity leaves it
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        // When opened by Call_Gallery, back sends ResumeTheme to the editor and finishes the
        // gallery.
        HomeActivity.Call_Gallery(unity);
        settle();
        GalleryActivity activity = open(shadowOf(unity).getNextStartedActivity());
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(Arrays.asList("Editor_Events.ResumeTheme()"), UnityPlayer.getSentMessages());
        assertTrue(activity.isFinishing());

        UnityPlayer.clearSentMessages();
        // The status URLs and ping host point at loopback port 9, so the checks made by
        // onClickPlus get no answer from a real server.
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = "http://127.0.0.1:9/";
        VideoUtils.pingHost = "127.0.0.1";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onClickPlus(null);
        activity = open(shadowOf(home).getNextStartedActivity());
        // Opened from onClickPlus, the gallery allows 1-20 pictures instead of the theme's 4.
        assertEquals("Please Choose 1-20 Picture (0/20)", counter(activity));
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(RenameHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
        // Back from the new-project gallery opens RenameHomeActivity, sends nothing to Unity, and
        // leaves isBusy false.
        assertFalse(VideoUtils.isBusy);
    }

    @Test
    public void reopenedWithThePreviousSelectionNextCopiesItAgain() throws Exception {
        GalleryActivity activity = open();
        pick(activity, 1);
        pick(activity, 2);
        Intent intent = next(activity);
        // The crop screen gets a parcelled copy of the list.
        ArrayList<String> crops = new ArrayList<>(intent.getStringArrayListExtra("selectedImages"));
        intent.putStringArrayListExtra("selectedImages", new ArrayList<>(crops));
        CropAllActivity crop = Robolectric.buildActivity(CropAllActivity.class, intent).setup().get();
        for (int i = 0; i < 2; i++) {
            // Two settles per image give the crop view time to load before each press.
            settle();
            settle();
            crop.findViewById(R.id.crop_btn).performClick();
        }
        // Finishing both crops also finishes the gallery.
        assertTrue(activity.isFinishing());
        // The sizes of the two cropped files and camera3 are noted now, to compare with the copies
        // made on the second Done.
        long[] sizes = {new File(crops.get(0)).length(), new File(crops.get(1)).length(), new File(camera3).length()};

        activity = open();
        // Reopened, the gallery shows the cropped files in slots 0 and 1, and the counter reads 2.
        assertEquals(Arrays.asList(crops.get(0), crops.get(1), "", ""), slots());
        assertEquals("Please Choose 1-4 Picture (2/4)", counter(activity));
        pick(activity, 3);
        List<String> again = next(activity).getStringArrayListExtra("selectedImages");
        assertEquals(3, again.size());
        // The second Done copies both cropped files unchanged, plus camera3 from the third slot.
        for (int i = 0; i < 3; i++) assertEquals(sizes[i], new File(again.get(i)).length());
    }

    @Test
    public void aMissingPickBeforeALargeOneKeepsEveryOtherPhoto() throws Exception {
        GalleryActivity activity = open();
        pick(activity, 1);
        pick(activity, 2);
        pick(activity, 0);
        assertEquals(Arrays.asList(camera1, camera2, holiday1, ""), slots());
        // camera1 is deleted after being picked, so the copy must skip it and still produce the
        // others.
        assertTrue(new File(camera1).delete());
        List<String> copies = next(activity).getStringArrayListExtra("selectedImages");
        // Three picks give two copies: camera2 becomes the first, and the large Holiday photo the
        // second, compressed.
        assertEquals(2, copies.size());
        assertEquals(new File(camera2).length(), new File(copies.get(0)).length());
        assertTrue("the large photo is compressed", new File(copies.get(1)).length() < 1500000);
    }

    @Test
    public void backWhileTheCopyRunsDoesNotBreakIt() throws Exception {
        GalleryActivity activity = open();
        // A pipe as the picked file holds the copy until the test writes to it.
        File slow = new File(activity.getCacheDir(), "slow.png");
        // mkfifo makes a named pipe; opening it for reading blocks until a writer opens it, which
        // holds the copy task partway through.
        assertEquals(0, new ProcessBuilder("mkfifo", slow.getPath()).start().waitFor());
        // The task is built directly on the pipe file, so the test controls when the copy may
        // continue.
        GalleryActivity.CopySelectedImagesTask task = activity.new CopySelectedImagesTask(activity, new ArrayList<>(Arrays.asList(slow)));
        ArrayList<String> before = VideoUtils.selectedPaths;
        task.execute();
        // The task replaces selectedPaths with a new list when it starts, so waiting for the
        // reference to change shows it is running.
        waitFor("copy started", () -> VideoUtils.selectedPaths != before);
        // The progress dialog is cancelled and back is pressed while the copy is still blocked on
        // the pipe.
        ShadowDialog.getLatestDialog().cancel();
        activity.onBackPressed();
        // Opening the pipe for writing and closing it gives the reader end of file, so the copy
        // goes on.
        new FileOutputStream(slow).close();
        // The task still completes within 10 s, returning the string "null", and no crop screen
        // starts after the back press.
        assertEquals("null", task.get(10, TimeUnit.SECONDS));
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRecreatedGalleryStillTakesPicks() throws Exception {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        waitFor("photos loaded", () -> controller.get().findViewById(R.id.pdLoading).getVisibility() == View.GONE);
        // recreate destroys and rebuilds the activity, and the new instance must reload photos and
        // still write picks into the static slot list.
        controller.recreate();
        GalleryActivity activity = controller.get();
        waitFor("photos loaded again", () -> activity.findViewById(R.id.pdLoading).getVisibility() == View.GONE);
        pick(activity, 1);
        assertEquals(Arrays.asList(camera1, "", "", ""), slots());
        assertEquals("Please Choose 1-4 Picture (1/4)", counter(activity));
    }
}
