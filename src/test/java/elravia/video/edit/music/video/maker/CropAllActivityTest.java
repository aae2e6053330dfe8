/*
 * Exercises CropAllActivity with the state the gallery leaves behind. picked writes PNG copies
 * into the user images folder, fills the gallery's slot list with items and blanks, and adds the
 * copies to VideoUtils.selectedPaths. open starts the screen with those paths as the
 * selectedImages extra. Tests press crop once per image, or press autocrop once. They then check
 * the message sent to Unity, that every copy is rewritten in the theme's width to height ratio,
 * and that the screen finishes. setUp resets the static busy flag, crop lists, gallery lists and
 * sent messages, because all of them live for the whole process.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class CropAllActivityTest {

    File userImages;

    @Before
    public void setUp() {
        // The folder path comes from VideoUtils, so the files written here are the ones the
        // activity reads.
        userImages = new File(VideoUtils.getUserImagesDir(RuntimeEnvironment.getApplication()));
        VideoUtils.isBusy = false;
        VideoUtils.croppedImages.clear();
        VideoUtils.selectedPaths = new ArrayList<>();
        GalleryActivity.galleryActivity = null;
        GalleryActivity.selected_OriginalImageList = new ArrayList<>();
        GalleryActivity.list_new_pic_selected = new ArrayList<>();
        UnityPlayer.clearSentMessages();
    }

    /** What GalleryActivity leaves for the crop screen: picks in their slots (blank = free slot), copies img_<i>.png. */
    ArrayList<String> picked(String... slots) throws Exception {
        ArrayList<String> copies = new ArrayList<>();
        for (String slot : slots) {
            // An empty name marks a free slot: it gets a blank ImageItem and no file, so copies
            // holds only real pictures.
            if (slot.isEmpty()) {
                GalleryActivity.list_new_pic_selected.add(new ImageItem());
                continue;
            }
            // copies.size() numbers the files by picture, not by slot: for the slots a, blank, b
            // the files are getImageFileName(0) and getImageFileName(1).
            File copy = new File(userImages, VideoUtils.getImageFileName(copies.size()));
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            // The red level steps by 40 per picture (0, 40, 80), so each file has different
            // contents.
            bitmap.eraseColor(Color.rgb(40 * copies.size(), 100, 200));
            try (FileOutputStream out = new FileOutputStream(copy)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The slot item holds the device path under DCIM/Camera, while copies holds the file
            // in the user images folder.
            GalleryActivity.list_new_pic_selected.add(new ImageItem("", slot, "/sdcard/DCIM/Camera/" + slot, false));
            copies.add(copy.getAbsolutePath());
        }
        // selectedPaths receives the copies in pick order, as the gallery leaves them before
        // starting the crop.
        VideoUtils.selectedPaths.addAll(copies);
        return copies;
    }

    CropAllActivity open(ArrayList<String> copies) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropAllActivity.class)
                .putStringArrayListExtra("selectedImages", new ArrayList<>(copies));
        CropAllActivity activity = Robolectric.buildActivity(CropAllActivity.class, intent).setup().get();
        // 100 ms of looper time lets the activity finish posting its first image before the test
        // continues.
        idle(100);
        return activity;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void assertAspect(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, so the saved size is read without
        // decoding pixels; a positive outWidth shows the file decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertTrue(path + " is cropped", options.outWidth > 0);
        // The ratio is compared with a 0.02 tolerance to allow rounding to whole pixels; 1080 by
        // 1920 expects 0.5625.
        assertEquals(path + " has the theme's aspect", (double) width / height, (double) options.outWidth / options.outHeight, 0.02);
    }

    @Test
    public void cropEachSavesTheThemeAspectIntoItsSlotAndTellsUnity() throws Exception {
        // With a square theme, every crop must come out 1 to 1.
        VideoUtils.videoWidth = 1080; // Birthday: square
        VideoUtils.videoHeight = 1080;
        ArrayList<String> copies = picked("a.jpg", "", "b.jpg", "");
        CropAllActivity activity = open(copies);
        for (int i = 0; i < copies.size(); i++) {
            // Each press is preceded by 1100 ms of looper time, the same wait given before
            // autocrop in the other tests.
            idle(1100);
            activity.findViewById(R.id.crop_btn).performClick();
            idle(100);
        }
        // The editor receives the copies joined by "?" in pick order; the blank slots add nothing
        // to the message.
        String joined = copies.get(0) + "?" + copies.get(1);
        assertEquals(Arrays.asList("Editor_Events.AfterImagesGalleryDone(" + joined + ")"), UnityPlayer.getSentMessages());
        for (String copy : copies) assertAspect(copy, 1, 1);
        // The slot list keeps its blanks at positions 1 and 3, and each crop's path replaces the
        // picked name in its slot.
        assertEquals(Arrays.asList(copies.get(0), "", copies.get(1), ""), GalleryActivityTest.slots());
        // selected_OriginalImageList holds one entry per slot, blanks included, so four slots give
        // 4.
        assertEquals(4, GalleryActivity.selected_OriginalImageList.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoCropInANewProjectSendsThePlusForm() throws Exception {
        VideoUtils.videoWidth = 1080; // a new project (onClickPlus): portrait
        VideoUtils.videoHeight = 1920;
        // isBusy set to true is the new-project state, under which the screen sends the Plus form
        // of the message below.
        VideoUtils.isBusy = true;
        ArrayList<String> copies = picked("a.jpg", "b.jpg", "c.jpg");
        CropAllActivity activity = open(copies);
        idle(1100);
        activity.findViewById(R.id.autocrop).performClick();
        idle(3000);
        String joined = copies.get(0) + "?" + copies.get(1) + "?" + copies.get(2);
        // The joined copies sit among the fixed backtick-separated fields of the Plus message.
        assertEquals(Arrays.asList("Editor_Events.Plus_AfterImagesGalleryDone(music`NewPrefeb/slideshow_animation_8_r_5`theme`20`1`"
                + joined + "`0`)"), UnityPlayer.getSentMessages());
        // A portrait 1080 by 1920 theme means each copy must have a ratio of 0.5625.
        for (String copy : copies) assertAspect(copy, 1080, 1920);
        assertTrue(activity.isFinishing());
    }

    /** Two fingers on the crop view, at x = 100 and x = 100 + span. */
    static void fingers(ImageCropView view, int action, float span) {
        // Two pointers with ids 0 and 1 make a multi-touch event that the crop view's scale
        // handling reads.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i].x = 100 + i * span;
            at[i].y = 300;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device id 0, edge flags 0, source 0 and flags 0.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    @SuppressWarnings("deprecation") // Thread.stop: a frozen main thread answers nothing else
    public void autoCropWaitsOutAPinchWithoutFreezing() throws Exception {
        VideoUtils.videoWidth = VideoUtils.videoHeight = 1080;
        ArrayList<String> copies = picked("a.jpg", "b.jpg");
        CropAllActivity activity = open(copies);
        ImageCropView view = activity.findViewById(R.id.image);
        idle(1100);
        fingers(view, MotionEvent.ACTION_DOWN, 0);
        // The second finger lands 400 px from the first, with its pointer index 1 packed into the
        // action bits as MotionEvent requires.
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400);
        activity.findViewById(R.id.autocrop).performClick();
        // Moving the second finger to 700 px widens the span from 400 to 700 while autocrop is
        // pending, so the view reports a scale change in progress.
        fingers(view, MotionEvent.ACTION_MOVE, 700);
        assertTrue("pinching", view.isChangingScale());
        Thread main = Thread.currentThread();
        // If the main thread blocks and idle never returns, the watchdog stops that thread after
        // 10 s so the test fails instead of hanging; the interrupt after idle cancels it.
        Thread watchdog = new Thread(() -> {
            try { Thread.sleep(10000); main.stop(); } catch (InterruptedException idled) { }
        });
        watchdog.start();
        idle(1500); // the step comes due mid-pinch; the screen must not freeze
        watchdog.interrupt();
        // No message is sent while the pinch lasts, because autocrop has not taken its crop yet.
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
        // Lifting the second finger ends the pinch, and within 300 ms autocrop finishes both
        // images and sends one message.
        fingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 700);
        idle(300);
        assertEquals(Arrays.asList("Editor_Events.AfterImagesGalleryDone(" + copies.get(0) + "?" + copies.get(1) + ")"), UnityPlayer.getSentMessages());
        assertTrue(activity.isFinishing());
    }
}
