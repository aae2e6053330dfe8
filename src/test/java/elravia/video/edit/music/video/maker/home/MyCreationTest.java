/*
 * Robolectric tests of the saved-videos screen: MyCreationActivity showing the files of
 * VideoUtils.getMyCreationPath in a RecyclerView. creation writes a small file there and sets its
 * modification time, which fixes the order the list shows. open builds the activity and moves the
 * main looper clock forward. cell and name read a bound row by adapter position. The tests cover
 * order, opening a preview, sharing, deleting after a confirmation and the empty folder.
 */
package elravia.video.edit.music.video.maker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import elravia.video.edit.music.video.maker.FileProviderRoots;
import elravia.video.edit.music.video.maker.MyCreationActivity;
import elravia.video.edit.music.video.maker.PreviewActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

/** My creations: MyCreationActivity hosting MyCreationFragment and CreationAdapter. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /** A saved video in the MyCreation folder, modified that many seconds from now. */
    private static File creation(String name, int seconds) throws Exception {
        File file = new File(VideoUtils.getMyCreationPath(RuntimeEnvironment.getApplication()), name);
        // FileOutputStream throws if the folder does not exist, so the path from VideoUtils must
        // already be there.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        // The long multiply keeps large offsets from overflowing int; -60 gives a time one minute
        // before now.
        file.setLastModified(System.currentTimeMillis() + seconds * 1000L);
        return file;
    }

    private static MyCreationActivity open() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The device has been up for a while (the cell ignores a tap within 500 ms of the last one).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_List);
    }

    private static RecyclerView.ViewHolder cell(Activity activity, int position) {
        // Null when that position has no bound view holder, in which case name and the clicks
        // below throw.
        return list(activity).findViewHolderForAdapterPosition(position);
    }

    private static String name(Activity activity, int position) {
        return ((TextView) cell(activity, position).itemView.findViewById(R.id.tv1)).getText().toString();
    }

    @Test
    public void listsTheCreationsNewestFirstOpensOneAndSharesIt() throws Exception {
        FileProviderRoots.forget();
        creation("first.mp4", -60);
        // Being a minute newer, second.mp4 must come first in the list.
        File newest = creation("second.mp4", 0);
        MyCreationActivity activity = open();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("second.mp4", name(activity, 0));
        assertEquals("first.mp4", name(activity, 1));

        cell(activity, 0).itemView.findViewById(R.id.thumbnail).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the file's absolute path and fromCreation set to true.
        assertEquals(newest.getAbsolutePath(), preview.getStringExtra("outputPath"));
        assertTrue(preview.getBooleanExtra("fromCreation", false));

        cell(activity, 0).itemView.findViewById(R.id.img3).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The shared file goes out as a content URI whose authority is the package name and whose
        // path ends with the file name.
        assertEquals(activity.getPackageName(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/second.mp4"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheVideoFromTheList() throws Exception {
        File kept = creation("kept.mp4", -60);
        File deleted = creation("deleted.mp4", 0);
        MyCreationActivity activity = open();

        cell(activity, 0).itemView.findViewById(R.id.img2).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the file on disk.
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(deleted.exists());

        cell(activity, 0).itemView.findViewById(R.id.img2).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnYes).performClick();
        // Runs any main-thread work queued by the confirmation before the file and the list are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        // The remaining file moves up to position 0.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("kept.mp4", name(activity, 0));
    }

    @Test
    public void emptyFolderListsNothingAndBackCloses() {
        // No file is written in this test, so the list is expected to be empty.
        MyCreationActivity activity = open();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
