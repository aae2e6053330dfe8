/*
 * Drives Offline_MusicActivity under Robolectric over a fake MediaStore that lists three synthetic
 * MP3 files written to external storage. setUp clears the activity's static player, range and
 * folder state and registers AudioProvider under MediaStore's authority. It then creates the
 * tracks and registers each one's duration with the shadow metadata retriever and media player.
 * open reaches the screen through Online_MusicActivity's storage button and waits for the folder
 * pager. use taps a row's use button and returns the file named in the single Unity message. Trim
 * checks read the frame index each synthetic frame stores, so the bytes sent show which span was
 * kept.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import elravia.video.edit.music.video.maker.Adapter.FragmentListPagerAdapter;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.AudioTrimFragment;
import elravia.video.edit.music.video.maker.model.MediaItem;

/** The device-music picker, from the online picker's storage button to a trimmed track sent to Unity. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMusicTest {
    private Application app;
    /**
     * Tracks of 120 s, 12 s and 60 s, created in that order in setUp.
     */
    private File longTrack, shortTrack, otherTrack;
    /**
     * Kept so tests can recreate the screen or drive it through pause, stop and destroy.
     */
    private ActivityController<Offline_MusicActivity> controller;

    /** MediaStore's audio table: one row per file, with the columns the app asks for; "DATA like ?" filters. */
    public static class AudioProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance; list order sets row order and
         * the 1-based IDs, and setUp clears it.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : FILES) {
                // The first selection argument, without its % signs, must appear in the path; e.g.
                // "%Music%" keeps only files whose path contains "Music". With no arguments, every
                // file is listed.
                if (args != null && !f.getPath().contains(args[0].replace("%", ""))) continue;
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    // Any column other than path, display name and size gets the file's 1-based
                    // position as a string, which serves as its ID.
                    row[k] = col.equals(MediaStore.Audio.Media.DATA) ? f.getPath()
                            : col.equals(MediaStore.Audio.Media.DISPLAY_NAME) ? f.getName()
                            : col.equals(MediaStore.Audio.Media.SIZE) ? String.valueOf(f.length()) : String.valueOf(FILES.indexOf(f) + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A real MP3 on the device: MPEG-1 Layer III, 48 kHz mono, 32 kbit/s = 96-byte frames of 24 ms, each holding its index. */
    private File mp3(String dir, String name, int seconds) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // One frame per 24 ms with integer division: 120 s gives 5000 frames, 12 s gives 500,
            // 60 s gives 2500.
            for (int i = 0; i < seconds * 1000 / 24; i++) {
                byte[] frame = new byte[96];
                frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = 0x14; frame[3] = (byte) 0xC0;
                // Bytes 40 and 41 hold the frame index big-endian; 16 bits suffice since the
                // largest index here is 4999.
                frame[40] = (byte) (i >> 8); frame[41] = (byte) i;
                out.write(frame);
            }
        }
        String ms = String.valueOf(seconds * 1000);
        // The duration is registered under both the path and the file URI, so a lookup by either
        // data source finds it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(f)), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        AudioProvider.FILES.add(f);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A token is stored in PreferenceStore before any screen opens.
        PreferenceStore.saveToken(app, "token");
        // Both status URLs point at a loopback port where nothing is expected to answer, so no
        // online catalogue loads.
        VideoUtils.magicalStatusUrl = VideoUtils.magicalStatusUrlAlt = "http://127.0.0.1:9" + ContentServer.STATUS_PATH;
        VideoUtils.pingHost = "127.0.0.1";
        // Statics below are reset so no player, range or folder list from an earlier test carries
        // over.
        VideoUtils.selectedVideo = new MediaItem(); // as a new project ("+") leaves it: no theme audio
        Offline_MusicActivity.musicFolders = null;
        Offline_MusicActivity.mediaPlayer = null;
        Offline_MusicActivity.playingItemId = null;
        Offline_MusicActivity.rangePath = null;
        UnityPlayer.clearSentMessages();
        AudioProvider.FILES.clear();
        // Queries on MediaStore's authority now reach AudioProvider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(AudioProvider.class));
        // Two tracks in Music and one in Download/Songs, so the All page lists 3 and the Music
        // page 2.
        longTrack = mp3("Music", "long.mp3", 120);
        shortTrack = mp3("Music", "short.mp3", 12);
        otherTrack = mp3("Download/Songs", "other.mp3", 60);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The online picker's storage button opens this screen; it waits for the folder pages. */
    private Offline_MusicActivity open() throws Exception {
        Online_MusicActivity online = Robolectric.buildActivity(Online_MusicActivity.class).setup().get();
        online.findViewById(R.id.layStorage).performClick();
        Intent next = shadowOf(online).getNextStartedActivity();
        assertEquals(Offline_MusicActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(Offline_MusicActivity.class, next).setup();
        Offline_MusicActivity offline = controller.get();
        ViewPager pager = offline.findViewById(R.id.viewPager);
        // Waits up to 100 rounds for the folder pager to get its adapter.
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) { idle(100); Thread.sleep(20); }
        idle(1000); // rows ignore taps within 500 ms
        return offline;
    }

    private static RecyclerView page(Offline_MusicActivity offline, int page) {
        ViewPager pager = offline.findViewById(R.id.viewPager);
        // Page 0 is All; later pages follow the folder strip's order.
        return ((AudioTrimFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getFragment(page)).recyclerView;
    }

    private static View row(Offline_MusicActivity offline, int page, int position) {
        return page(offline, page).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps "use" on a row and waits for the screen to close; returns the file Unity was sent. */
    private File use(Offline_MusicActivity offline, int position) throws Exception {
        idle(1000);
        // img2 is the row's use button, as opposed to img1 which previews.
        row(offline, 0, position).findViewById(R.id.img2).performClick();
        for (int i = 0; i < 100 && !offline.isFinishing(); i++) { idle(100); Thread.sleep(20); }
        assertTrue(offline.isFinishing());
        List<String> sent = UnityPlayer.getSentMessages();
        assertEquals(1, sent.size());
        String prefix = "Editor_Events.call_AfterAudioSelect(file:///";
        assertTrue(sent.get(0), sent.get(0).startsWith(prefix));
        File file = new File(sent.get(0).substring(prefix.length(), sent.get(0).length() - 1));
        assertEquals(new File(VideoUtils.getTempMusicDir(app)), file.getParentFile());
        // No dialog, such as a progress dialog, is still showing once the screen closes.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return file;
    }

    private static float[] range() {
        return new float[]{Offline_MusicActivity.rangeSeekBar.getLeftSeekBar().getProgress(),
                Offline_MusicActivity.rangeSeekBar.getRightSeekBar().getProgress()};
    }

    @Test
    public void foldersPreviewWithinThemeLengthAndTrimOfChosenSpan() throws Exception {
        Offline_MusicActivity offline = open();
        RecyclerView strip = offline.findViewById(R.id.rvListCategory);
        List<String> folders = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            folders.add(((TextView) strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvIteamStorage)).getText().toString());
        }
        assertEquals(Arrays.asList("All", "Music", "Songs"), folders);
        assertEquals(3, page(offline, 0).getAdapter().getItemCount());
        assertEquals(2, page(offline, 1).getAdapter().getItemCount());
        assertEquals("long.mp3", ((TextView) row(offline, 0, 0).findViewById(R.id.tvName)).getText().toString());

        // Preview: the bar spans the track and selects the theme's 30 s; playback stops at its end.
        row(offline, 0, 0).findViewById(R.id.img1).performClick();
        idle(0);
        assertTrue(Offline_MusicActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layMusic).getVisibility());
        // Thumb positions are in milliseconds of the track.
        assertArrayEquals(new float[]{0f, 29900f}, range(), 0f);
        idle(31000);
        assertFalse(Offline_MusicActivity.mediaPlayer.isPlaying());
        // Playback stopped near the right thumb, well before the 120 s end.
        assertTrue(Offline_MusicActivity.mediaPlayer.getCurrentPosition() < 30500);
        // Dragging the left thumb to the start plays from there again, and again stops at the right thumb.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press and release at x = 0 on the bar restarts preview from the left thumb.
            Offline_MusicActivity.rangeSeekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0));
        }
        idle(0);
        assertTrue(Offline_MusicActivity.mediaPlayer.isPlaying());
        idle(31000);
        assertFalse(Offline_MusicActivity.mediaPlayer.isPlaying());
        assertTrue(Offline_MusicActivity.mediaPlayer.getCurrentPosition() < 30500);

        // The user picks 1:05 - 1:35; the file Unity gets holds exactly those 30 s of the track.
        Offline_MusicActivity.rangeSeekBar.setProgress(65000f, 95000f);
        byte[] out = Files.readAllBytes(use(offline, 0).toPath());
        // 30000 ms / 24 ms gives 1250 whole frames.
        assertEquals("30 s of 24 ms frames", 1250, out.length / 96);
        assertEquals(0, out.length % 96);
        // 65000 / 24 = 2708.33, so the first whole frame at or after 1:05 is index 2709, starting
        // at 65016 ms.
        assertEquals("first frame starting at 1:05", 2709, ((out[40] & 0xff) << 8) | (out[41] & 0xff));
    }

    @Test
    public void trackShorterThanThemeIsUsedWhole() throws Exception {
        Offline_MusicActivity offline = open();
        row(offline, 0, 1).findViewById(R.id.img1).performClick();
        idle(0);
        // The 12 s track is shorter than 30 s, so the range covers 0 to 12000 ms, the whole track.
        assertArrayEquals(new float[]{0f, 12000f}, range(), 0f);
        File sent = use(offline, 1);
        assertEquals("short.mp3", sent.getName());
        // Sent byte for byte unchanged, not re-encoded.
        assertArrayEquals(Files.readAllBytes(shortTrack.toPath()), Files.readAllBytes(sent.toPath()));
    }

    @Test
    public void rangeOfAnotherPreviewedTrackIsNotApplied() throws Exception {
        Offline_MusicActivity offline = open();
        row(offline, 0, 0).findViewById(R.id.img1).performClick();
        idle(0);
        // This range belongs to long.mp3, yet row 2 (other.mp3) is used below.
        Offline_MusicActivity.rangeSeekBar.setProgress(65000f, 95000f);
        File sent = use(offline, 2);
        assertEquals("other.mp3", sent.getName());
        // other.mp3 is sent whole, with no trim taken from the previewed track's range.
        assertArrayEquals(Files.readAllBytes(otherTrack.toPath()), Files.readAllBytes(sent.toPath()));
    }

    @Test
    public void anotherTrackAndLeavingReleaseThePlayers() throws Exception {
        Offline_MusicActivity offline = open();
        row(offline, 0, 1).findViewById(R.id.img1).performClick();
        // 13 s outlasts the 12 s track.
        idle(13000); // the short track plays to its end
        MediaPlayer first = Offline_MusicActivity.mediaPlayer;
        row(offline, 0, 0).findViewById(R.id.img1).performClick();
        idle(0);
        assertTrue(Offline_MusicActivity.mediaPlayer.isPlaying());
        // Previewing another track moved the first player to END, i.e. released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        idle(31000); // stopped at the range's end
        MediaPlayer second = Offline_MusicActivity.mediaPlayer;
        // Leaving the screen releases the current player too.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void recreatedScreenListsFoldersAgain() throws Exception {
        open();
        Offline_MusicActivity offline = controller.recreate().get();
        RecyclerView strip = offline.findViewById(R.id.rvListCategory);
        // After recreation the folder strip is built again; this waits up to 100 rounds for its
        // adapter.
        for (int i = 0; i < 100 && strip.getAdapter() == null; i++) { idle(100); Thread.sleep(20); }
        assertEquals(3, strip.getAdapter().getItemCount());
    }
}
