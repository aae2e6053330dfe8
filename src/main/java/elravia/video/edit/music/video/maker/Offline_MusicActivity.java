/*
 * Lets the user pick a stored audio track and mark a trim range while previewing it. A background
 * task queries the device's audio, groups the files by parent folder and puts an "All" group
 * first. The groups fill a horizontal folder list and a pager with one trim fragment per group,
 * and the two are kept in step through FolderAdapter.selectedFolderPosition. A tap on a track goes
 * through onAudioChosen to playTrack, which replaces the shared MediaPlayer, resets the range bar
 * and starts a 100 ms ticker that pauses playback once it passes the right handle. The player, the
 * groups, the playing position and the range bar live in static fields that onDestroy resets.
 */
package elravia.video.edit.music.video.maker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import consent.sdk.core.AdRequestFactory;
import elravia.video.edit.music.video.maker.Adapter.FolderAdapter;
import elravia.video.edit.music.video.maker.Adapter.FragmentListPagerAdapter;
import elravia.video.edit.music.video.maker.Adapter.MyCustomViewPager;
import elravia.video.edit.music.video.maker.Adapter.OfflineMusicAdapter;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.AudioTrimFragment;
import elravia.video.edit.music.video.maker.model.CategoryGroup;
import elravia.video.edit.music.video.maker.model.ImageItem;

public class Offline_MusicActivity extends AppCompatActivity implements FolderAdapter.FolderClickListener, AudioTrimFragment.AudioTrimListener, FolderAdapter.FolderAddListener {
    /**
     * Position of the previewed track in the current page's list, kept as a decimal string. It is
     * null or empty when nothing plays, and callers parse it back with Integer.parseInt before
     * passing it to stopPlayback.
     */
    public static String playingItemId;
    /**
     * File path of the previewed track; it is set and cleared together with playingItemId.
     */
    public static String playingPath;
    /**
     * One preview player for all pages. playTrack releases the previous instance before it creates
     * the next, and onDestroy releases it and sets it to null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Index 0 is the "All" group, followed by one group per folder, in the same order as the
     * folder list and the pager pages. loadAudioList reuses it when it is non-empty.
     */
    public static ArrayList<CategoryGroup> musicFolders;
    /**
     * Trim bar whose handle values are milliseconds into the current track; the ticker and seekTo
     * compare them with the player position.
     */
    public static RangeSeekBar rangeSeekBar;
    /**
     * The file whose range rangeSeekBar holds (the last track previewed).
     */
    public static String rangePath;
    public AdView adView;
    public AdSize adSize;
    ImageView backButton, loaderImage, doneButton, noInternetImage, retryButton;
    Handler progressHandler;
    private FolderAdapter folderAdapter;
    FrameLayout adContainer;
    MyCustomViewPager viewPager;
    RecyclerView folderRecyclerView;
    RelativeLayout loadingLayout, retryLayout;
    TextView titleText, songTitleText;
    LinearLayout rootLayout, actionBarLayout, backLayout, categoryLayout, storageLayout, musicLayout;
    Context context;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Polls every 100 ms while the player is playing. Once the position passes the right handle it
     * stops playback; for example, with the right handle at 29900 and the position at 29950 it
     * stops. Otherwise it reposts itself. When the player is not playing it does not repost, so
     * the loop ends until playTrack or seekTo posts it again.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                Float left = rangeSeekBar.getLeftSeekBar().getProgress();
                Float right = rangeSeekBar.getRightSeekBar().getProgress();

                float duration = mediaPlayer.getDuration();
                Log.d("slider", "current " + mediaPlayer.getCurrentPosition() + "  " + left + " " + right + "    handler +" + duration);
                if (mediaPlayer.getCurrentPosition() > right) {
                    // With a known playing item, stopPlayback also refreshes the list icons;
                    // without one, the player is only paused.
                    if (!TextUtils.isEmpty(playingItemId)) {
                        stopPlayback(Integer.parseInt(playingItemId));
                    } else {
                        mediaPlayer.pause();
                    }
                } else {
                    progressHandler.postDelayed(progressTicker, 100);
                }
            }
        }
    };

    /**
     * Binds the views and sets the starting state: the trim panel stays hidden until a track
     * plays, and the done button is invisible. It must run before resize and click, which use
     * these fields.
     */
    private void UI() {
        rootLayout = (LinearLayout) findViewById(R.id.lay);
        actionBarLayout = (LinearLayout) findViewById(R.id.actionBar);
        backButton = (ImageView) findViewById(R.id.btnBack);
        backLayout = (LinearLayout) findViewById(R.id.layBack);
        titleText = (TextView) findViewById(R.id.tv_title);
        folderRecyclerView = (RecyclerView) findViewById(R.id.rvListCategory);
        doneButton = (ImageView) findViewById(R.id.btnDone);
        categoryLayout = (LinearLayout) findViewById(R.id.layCat);
        viewPager = (MyCustomViewPager) findViewById(R.id.viewPager);
        storageLayout = (LinearLayout) findViewById(R.id.layStorage);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.sb_range_3);
        musicLayout = (LinearLayout) findViewById(R.id.layMusic);
        songTitleText = (TextView) findViewById(R.id.tvSongTitle);
        loadingLayout = (RelativeLayout) findViewById(R.id.lay_Pg);
        retryLayout = (RelativeLayout) findViewById(R.id.lay_Retry);
        loaderImage = (ImageView) findViewById(R.id.img1);
        noInternetImage = findViewById(R.id.img11);
        retryButton = findViewById(R.id.img12);
        Glide.with(context).load(R.drawable.loader).into(loaderImage);
        musicLayout.setVisibility(View.GONE);
        doneButton.setImageResource(R.drawable.effect_done);
        titleText.setText("Cut & Trim Music");
        doneButton.setVisibility(View.INVISIBLE);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The image shown on failure reruns loadAudioList; the storage row only throttles taps and has
     * no other action.
     */
    private void click() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                VideoUtils.disableClickTemporarily(view);
            }
        });
        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoUtils.disableClickTemporarily(view);
            }
        });
        noInternetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAudioList();
                VideoUtils.disableClickTemporarily(view);
            }
        });
    }

    private void showContent() {
        viewPager.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Width in dp is pixels divided by density; for example, 1080 px at density 3.0 gives 360 dp,
     * which sizes an adaptive banner for the current orientation.
     */
    private AdSize buildAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    private void setupAds() {
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(HomeActivity.banner_music_selection);
        adContainer.addView(adView);
        adSize = buildAdSize();
        // The holder's height is set to the banner height converted from dp to px, so the holder
        // matches the banner.
        findViewById(R.id.lay_ads).getLayoutParams().height = (int) ScreenUtils.dpToPx(adSize.getHeight(), this);
        adView.setAdSize(adSize);
        adView.loadAd(AdRequestFactory.createAdRequest(this));
    }

    /**
     * Ends a preview. It drops the ticker and its handler, pauses the player and refreshes the
     * current page's list so its play and pause icons redraw. It returns true only when the track
     * that was playing is the one at position, which lets onAudioChosen treat a second tap on the
     * playing item as a stop. Both playing fields are cleared either way.
     */
    private boolean stopPlayback(int position) {
        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacks(this.progressTicker);
            this.progressHandler = null;
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }


        // Only the fragment of the page currently shown is refreshed.
        AudioTrimFragment fragment = (AudioTrimFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(playingItemId) && Integer.parseInt(playingItemId) == position) {

            playingItemId = null;
            playingPath = null;
            return true;
        } else {
            playingItemId = null;
            playingPath = null;
            return false;
        }
    }

    /**
     * Pausing before the seek and starting after it resumes playback from the left handle. The
     * float is truncated to whole milliseconds. The end-of-range ticker is restarted, since
     * stopPlayback may have dropped it.
     */
    private void seekTo(Float left) {
        mediaPlayer.pause();
        mediaPlayer.seekTo(left.intValue());
        mediaPlayer.start();
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressTicker);
        }
        progressHandler = new Handler();
        progressHandler.postDelayed(progressTicker, 100);
    }

    /**
     * Scales the layout to the screen with ScreenUtils, hides the storage row, and sizes the trim
     * bar and its two thumbs from design-width values.
     */
    private void resize() {
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewHeightByRatio(context, rootLayout, 256);
        ScreenUtils.setViewHeightByRatio(context, actionBarLayout, 150);
        ScreenUtils.setViewHeightByRatio(context, categoryLayout, 106);
        ScreenUtils.setViewSizeConditional(backButton, 70, 70, true);
        ScreenUtils.setViewSizeConditional(doneButton, 70, 70, true);
        ScreenUtils.setViewHeightByRatio(context, storageLayout, 200);
        ScreenUtils.setViewHeightByRatio(context, musicLayout, 282);
        ScreenUtils.setViewSizeConditional(noInternetImage, 196, 178, true);
        ScreenUtils.setViewSizeConditional(retryButton, 424, 142, true);
        storageLayout.setVisibility(View.GONE);

        rangeSeekBar.getLayoutParams().width = ScreenUtils.scaleWidth(914);
        rangeSeekBar.getLayoutParams().height = ScreenUtils.scaleWidth(80);
        rangeSeekBar.getLeftSeekBar().setThumbHeight(ScreenUtils.scaleWidth(55));
        rangeSeekBar.getRightSeekBar().setThumbHeight(ScreenUtils.scaleWidth(55));

        rangeSeekBar.getLeftSeekBar().setThumbWidth((ScreenUtils.scaleWidth(22)));
        rangeSeekBar.getRightSeekBar().setThumbWidth((ScreenUtils.scaleWidth(22)));


    }

    /**
     * With no groups, the folder list gets no adapter and folderAdapter is not built.
     */
    private void setupAdapter() {
        if (musicFolders == null || musicFolders.size() == 0) {
            folderRecyclerView.setAdapter(null);
            return;
        }
        folderAdapter = new FolderAdapter(context, musicFolders);
        folderRecyclerView.setAdapter(folderAdapter);
        folderAdapter.notifyDataSetChanged();

    }

    private void showLoading_Preview() {
        viewPager.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Builds one AudioTrimFragment per group in musicFolders order, so each page index equals its
     * folder index, then opens the page held in selectedFolderPosition. It does nothing when there
     * are no groups.
     */
    private void setupPager() {
        if (musicFolders != null && !musicFolders.isEmpty()) {
            List<Fragment> fragments = new ArrayList<>();
            for (CategoryGroup group : musicFolders) {
                fragments.add(new AudioTrimFragment(context, group.getItems()));
            }
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), context, fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setEnabled(true);
            viewPager.setCurrentItem(Integer.parseInt(FolderAdapter.selectedFolderPosition));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float f, int i2) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Switching pages stops any preview, selects the matching folder, scrolls the
                    // folder list to it and hides the trim panel, which was set for a track on the
                    // previous page.
                    if (!TextUtils.isEmpty(playingItemId)) {
                        stopPlayback(Integer.parseInt(playingItemId));
                    }
                    FolderAdapter.selectedFolderPosition = "" + position;
                    folderRecyclerView.scrollToPosition(position);
                    folderAdapter.notifyDataSetChanged();
                    musicLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the loader and resets the selection to the first group, "All". Cached groups are
     * reused; otherwise LoadAudioTask scans storage and onPostExecute builds the views.
     */
    private void loadAudioList() {
        showLoading_Preview();
        FolderAdapter.selectedFolderPosition = "0";
        if (musicFolders == null || musicFolders.isEmpty()) {
            new LoadAudioTask().execute(new Object[]{PreferenceStore.getToken(context), VideoUtils.musicCategoriesKey});
        } else {
            setupAdapter();
            setupPager();
        }
    }

    /**
     * Releases the previous player, builds one for the file, sets the trim bar to the whole track,
     * and starts the 100 ms end-of-range ticker.
     */
    private void playTrack(int position, String filePath, final OfflineMusicAdapter.MusicViewHolder holder) throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(filePath)));
        Log.d("silder", "duration " + mediaPlayer.getDuration());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.fromFile(new File(filePath)));

        // The duration string from the metadata sets a first selection over the whole track. The
        // branch below then replaces it with values based on the player's own duration.
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        float duration = Float.parseFloat(time);
        rangeSeekBar.setProgress(0f, duration);

        // Tracks of 30 s or longer start with 0 to 29900 ms selected. For example, a 95000 ms
        // track gives the range 0..95000 with handles at 0 and 29900, and 29900 is also setRange's
        // third argument. Shorter tracks select their whole length and pass the duration minus
        // 100; a 12000 ms track gives handles at 0 and 12000 with 11900.
        if (mediaPlayer.getDuration() >= 30000) {
            rangeSeekBar.setRange(0f, mediaPlayer.getDuration(), 29900);

            rangeSeekBar.setProgress(0f, 29900);
        } else {
            rangeSeekBar.setRange(0f, mediaPlayer.getDuration(), mediaPlayer.getDuration() - 100);

            rangeSeekBar.setProgress(0f, mediaPlayer.getDuration());
        }
        Log.d("silder", "separation " + rangeSeekBar.getMinProgress());
        rangePath = filePath;

        // Dragging updates the label with the formatted handle times. On release, the player jumps
        // to the left handle whenever its position differs from that handle.
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                String timeStringLeft = VideoUtils.formatDuration((long) leftValue);
                String timeStringRight = VideoUtils.formatDuration((long) rightValue);
                songTitleText.setText(timeStringLeft + " - " + timeStringRight);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isFromUser) {
                Log.d("silder", rangeSeekBar.getLeftSeekBar().getProgress() + "  " + rangeSeekBar.getRightSeekBar().getProgress());
                Float left = rangeSeekBar.getLeftSeekBar().getProgress();
                Float right = rangeSeekBar.getRightSeekBar().getProgress();

                float current = mediaPlayer.getCurrentPosition();

                if (current < left || current > left || current > right) {
                    seekTo(left);
                }
            }
        });
        musicLayout.setVisibility(View.VISIBLE);
        songTitleText.setText(VideoUtils.formatDuration(0) + " - " + VideoUtils.formatDuration((long) mediaPlayer.getDuration()));
        // The ticker starts here, so playback is checked against the right handle from the start.
        progressHandler = new Handler();
        progressHandler.postDelayed(progressTicker, 100);
        // When the player is prepared, the tapped row shows the pause icon, the playing fields
        // record this track, the current page's list is refreshed and playback starts.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                holder.icon1.setImageResource(R.drawable.pause);
                playingItemId = "" + position;
                playingPath = filePath;
                ((AudioTrimFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).adapter.notifyDataSetChanged();
                player.start();
            }
        });
        // At the end of the track the row goes back to the play icon and the playing fields are
        // cleared. The ticker does not repost, because the player is no longer playing.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.stop();
                holder.icon1.setImageResource(R.drawable.play);
                playingItemId = null;
                playingPath = null;
            }
        });
    }

    /**
     * Handles a tap on a track; an empty path only shows a toast. If the player is idle, or
     * stopPlayback reports that a different item was playing, the tapped file is played; a second
     * tap on the playing item just stops it. For example, with item 3 playing, tapping 3 stops it,
     * while tapping 5 stops 3 and plays 5. Exceptions from playTrack are logged.
     */
    @Override
    public void onAudioChosen(String filePath, int position, final OfflineMusicAdapter.MusicViewHolder holder) {
        if (!TextUtils.isEmpty(filePath)) {
            if (mediaPlayer == null || !mediaPlayer.isPlaying() || !stopPlayback(position)) {
                try {
                    playTrack(position, filePath, holder);
                } catch (Exception e) {
                    Log.d("slider", e.toString());
                }
            } else {
                return;
            }
        } else {
            VideoUtils.showToast(context, "Sorry, Facing Issue in playing auido");
        }
    }

    /**
     * Halts any preview when trimming begins, using the same steps as onPause.
     */
    @Override
    public void onTrimStart() {
        if (!TextUtils.isEmpty(playingItemId)) {
            stopPlayback(Integer.parseInt(playingItemId));
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

    }

    @Override
    public void onAdd(CategoryGroup group) {
    }

    /**
     * Back opens Online_MusicActivity and finishes this activity; the empty-scan path in
     * onPostExecute also goes this way.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, Online_MusicActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_selection);
        context = this;
        setupAds();
        UI();
        resize();
        loadAudioList();
        click();
    }

    /**
     * Releases the player, resets the selection to "All", and sets playingPath, playingItemId and
     * rangePath to null. The group list is cleared and set to null only when it holds groups, so
     * after that the next visit rescans storage.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        FolderAdapter.selectedFolderPosition = "0";
        {
            if (musicFolders != null && musicFolders.size() != 0) {
                musicFolders.clear();
                musicFolders = null;
            }
        }
        playingPath = null;
        playingItemId = null;
        rangePath = null;
        super.onDestroy();
    }

    /**
     * Leaving the screen stops the preview in the same way as onTrimStart.
     */
    @Override
    public void onPause() {
        if (!TextUtils.isEmpty(playingItemId)) {
            stopPlayback(Integer.parseInt(playingItemId));
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Selecting a folder moves the pager. If the page changes, onPageSelected then runs and stops
     * any preview.
     */
    @Override
    public void onUserFolderClick(ImageItem folder, int index) {
        FolderAdapter.selectedFolderPosition = "" + index;
        folderAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
    }

    /**
     * Scans external audio off the main thread and fills musicFolders. onPreExecute shows the
     * loader, and onPostExecute either builds the views or leaves the screen.
     */
    private class LoadAudioTask extends AsyncTask<Object, Void, String> {
        private LoadAudioTask() {
        }


        /**
         * Returns one item per distinct folder name that holds audio, carrying the folder's full
         * path. The id is that of the first file seen in that folder.
         */
        public ArrayList<ImageItem> queryFolders(Context context) {
            ArrayList<ImageItem> assets = new ArrayList<>();
            ArrayList<String> folderNames = new ArrayList<>();
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION
            };

            // Run query
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);

            // One entry per distinct parent folder of the audio files
            while (cur.moveToNext()) {
                String path = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                // For /storage/emulated/0/Music/a.mp3, the folder path is
                // /storage/emulated/0/Music and the name is Music.
                String album = path.substring(0, path.lastIndexOf("/"));
                String name = album.substring(album.lastIndexOf("/") + 1, album.length());
                String id = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID));
                // Folders are matched by name only, so two directories with the same last segment
                // give a single entry: the first one met.
                if (!folderNames.contains(name)) {
                    folderNames.add(name);
                    assets.add(new ImageItem(id, name, album));
                }
            }
            cur.close();
            return assets;
        }

        @Override
        public String doInBackground(Object... param) {
            // musicFolders is replaced at once, so any earlier groups are dropped even if this
            // scan finds nothing.
            musicFolders = new ArrayList<>();
            ArrayList<CategoryGroup> folderGroups = new ArrayList<>();
            ArrayList<ImageItem> folders = new ArrayList<>();

            folders.addAll(queryFolders(context));

            if (!folders.isEmpty()) {
                try {
                    // Folders whose search returns no files are skipped. An exception ends the
                    // loop but keeps the groups gathered so far.
                    for (ImageItem folder : folders) {

                        ArrayList<ImageItem> files = VideoUtils.searchAudioFiles(context, folder.getPath());
                        if (files != null && !files.isEmpty()) {
                            folderGroups.add(new CategoryGroup(folder, files));
                        }
                    }
                } catch (Exception e) {
                    Log.d("msgOffline ", e.getMessage() + "");
                }
            }
            // The "All" group joins every folder's files in folder order and is placed first, so
            // pager page 0 shows all tracks.
            if (!folderGroups.isEmpty()) {
                ArrayList<ImageItem> allFiles = new ArrayList<>();
                for (CategoryGroup group : folderGroups) {
                    allFiles.addAll(group.getItems());
                }
                if (!allFiles.isEmpty()) {
                    musicFolders.add(new CategoryGroup(new ImageItem("", "All", "", ""), allFiles));
                    musicFolders.addAll(folderGroups);
                    // A non-empty result marks success; null means no audio was found.
                    return "null";
                }
            }


            return null;

        }

        /**
         * An empty result shows a toast and leaves through onBackPressed; otherwise the folder
         * list and pager are built from musicFolders.
         */
        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {
                VideoUtils.showToast(context, "No Audio Files Founds In Your Storage");
                showContent();
                onBackPressed();
            } else {
                setupAdapter();
                setupPager();
                showContent();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading_Preview();
        }
    }
}
