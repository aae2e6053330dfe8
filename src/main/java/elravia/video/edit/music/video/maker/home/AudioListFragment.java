/*
 * Lists online music items in a RecyclerView through MusicDownloadAdapter and handles each row's
 * play and use actions. Both actions first look in the temp music folder for an mp3 already
 * downloaded under the item's name. Play previews that file and use hands its path to the Unity
 * editor; either action downloads the item when no file is found. One MediaPlayer and the playing
 * row's position and path are static, so every instance of this fragment shares them, and
 * setupAdapter, onPause and onDestroy reset them. The host must implement AudioSelectListener,
 * which is told of finished downloads along with this fragment's tab index.
 */
package elravia.video.edit.music.video.maker.home;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

import elravia.video.edit.music.video.maker.Adapter.MusicDownloadAdapter;
import elravia.video.edit.music.video.maker.Online_MusicActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.download.DownloadTask;
import elravia.video.edit.music.video.maker.listener.DownloadListener;
import elravia.video.edit.music.video.maker.listener.ThemeActionListener;
import elravia.video.edit.music.video.maker.model.MediaItem;

public class AudioListFragment extends Fragment {
    Context context;
    public RecyclerView list;
    LinearLayout searchLayout;
    /**
     * Tab this list belongs to; it is passed back unchanged in onDownloaded and kept in the
     * arguments so that a recreated fragment gets it too.
     */
    private int tabIndex;
    ImageView previewImage;
    public static MediaPlayer mediaPlayer;
    /**
     * Row position of the track now playing, stored as a decimal string such as "3"; null when
     * nothing plays.
     */
    public static String playingId;
    public static String playingPath;
    private ArrayList<MediaItem> audioList;
    private MusicDownloadAdapter adapter;
    AudioSelectListener listener;

    /**
     * Used when the system recreates the fragment: onCreateView then takes the context and
     * listener from the host, and the tab index from the arguments; the host sets the list.
     */
    public AudioListFragment() {
    }

    public AudioListFragment(Context context, ArrayList<MediaItem> audioList, AudioSelectListener listener, int tabIndex) {
        this.context = context;
        this.audioList = audioList;
        this.listener = listener;
        this.tabIndex = tabIndex;
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        setArguments(args);
    }

    /**
     * Scans the temp music folder and returns the absolute path of the first file whose name, with
     * every ".mp3" removed, equals the given name: for name "rain", "rain.mp3" matches but
     * "rain2.mp3" does not. Returns null when the folder is missing or empty or has no match, and
     * callers then download.
     */
    private String findDownloadedFile(String name) {
        File dir = new File(VideoUtils.getTempMusicDir(context));
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.getName().replace(".mp3", "").equals(name)) {
                        return file.getAbsolutePath();
                    }
                }
                return null;
            }
        }
        return null;
    }

    private void initExtras() {
    }

    /**
     * Called from onPlay only while the player is playing. Pauses it and clears the shared state
     * in both cases, and returns true when the tapped position is the one playing, so a second tap
     * on the same row just stops it. For example, playingId "3" with position 3 gives true and
     * onPlay returns; position 5 gives false and onPlay goes on to start row 5.
     */
    private boolean togglePlay(int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (!TextUtils.isEmpty(playingId) && Integer.parseInt(playingId) == position) {
            playingId = null;
            playingPath = null;
            adapter.notifyDataSetChanged();
            return true;
        }
        playingId = null;
        playingPath = null;
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Marks the item selected and downloading, swaps the row's action icon for its progress
     * layout, and runs the DownloadTask on the thread-pool executor so that downloads for several
     * rows can run at once instead of queueing.
     */
    private void startDownload(MediaItem musicDownload, MusicDownloadAdapter.DownloadViewHolder holder, int position) {
        musicDownload.selected = true;
        holder.icon2.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        musicDownload.setDownloading(true);
        new DownloadTask(context, musicDownload, holder.progressBar, holder.progressText, new DownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                holder.downloadLayout.setVisibility(View.GONE);
                holder.icon2.setImageResource(R.drawable.effect_use1);
                holder.icon2.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                musicDownload.selected = true;
                adapter.updateItem(position, musicDownload);
                // Hands the host the adapter's whole current list, already updated with this item,
                // together with this fragment's tab index.
                listener.onDownloaded(tabIndex, adapter.items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                // On failure the row shows the download icon again and the item is unselected, so
                // the next tap retries.
                holder.downloadLayout.setVisibility(View.GONE);
                holder.icon2.setImageResource(R.drawable.effect_download);
                holder.icon2.setVisibility(View.VISIBLE);
                musicDownload.selected = false;
                adapter.updateItem(position, musicDownload);
                adapter.notifyDataSetChanged();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sizes the search bar to 1056 by 128 and the preview image to 118 by 90, in the units
     * ScreenUtils takes, after loading the screen size.
     */
    private void setupViews() {
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewSizeMixed(searchLayout, 1056, 128);
        ScreenUtils.setViewSizeConditional(previewImage, 118, 90, true);
    }

    /**
     * A new list invalidates stored positions, so the shared state is reset first. Only a playing
     * player is released and dropped; a paused one stays until the next track or onDestroy.
     */
    private void setupAdapter() {
        playingPath = null;
        playingId = null;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (audioList == null || audioList.size() == 0) {
            list.setAdapter(null);
            return;
        }

        adapter = new MusicDownloadAdapter(context, audioList, new ThemeActionListener() {
            @Override
            public void onUse(MediaItem musicDownload, int position, MusicDownloadAdapter.DownloadViewHolder holder) {
                // A file already on disk is used at once; otherwise it is downloaded, and a later
                // tap on use finds it.
                String localFile = findDownloadedFile(musicDownload.getName());
                if (!TextUtils.isEmpty(localFile)) {
                    useLocalAudio(localFile);
                } else {
                    startDownload(musicDownload, holder, position);
                }
            }

            @Override
            public void onPlay(MediaItem musicDownload, int position, MusicDownloadAdapter.DownloadViewHolder holder) {
                String localFile = findDownloadedFile(musicDownload.getName());
                if (!TextUtils.isEmpty(localFile)) {
                    if (!TextUtils.isEmpty(localFile)) {
                        // Only a playing player can be toggled off; a paused or missing one falls
                        // through, and the tapped file starts from the beginning.
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && togglePlay(position)) {
                            return;
                        }
                        try {
                            // If the file cannot be opened, the null player throws here, and the
                            // user is told.
                            playAudio(position, localFile, holder);
                            return;
                        } catch (Exception e) {
                            Log.d("slider", e.toString());
                            VideoUtils.showToast(context, "Sorry, Facing Issue in playing auido");
                            return;
                        }
                    }
                    VideoUtils.showToast(context, "Sorry, Facing Issue in playing auido");
                    return;
                }
                startDownload(musicDownload, holder, position);
            }
        });

        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    /**
     * Stores the path on the shared selected video, sends it as a file URI to the Unity object
     * Editor_Events through call_AfterAudioSelect, and then closes the online music screen if it
     * is open. Any exception is only printed, so the screen stays open.
     */
    private void useLocalAudio(String filePath) {
        try {
            VideoUtils.selectedVideo.setAudioPath(filePath);
            UnityPlayer.UnitySendMessage("Editor_Events", "call_AfterAudioSelect",
                    "file:///" + VideoUtils.selectedVideo.getAudioPath());
            if (Online_MusicActivity.activity != null) {
                Online_MusicActivity.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous player is released first because the static field holds only one player.
     * playingId and playingPath are set only once the new player is prepared and are cleared again
     * on completion, and each change refreshes the rows.
     */
    private void playAudio(int position, final String preview, final MusicDownloadAdapter.DownloadViewHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(preview)));
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playingId = "" + position;
                playingPath = preview;
                adapter.notifyDataSetChanged();
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                playingId = null;
                playingPath = null;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPause() {
        // Pauses without releasing and clears the shared ids, so no row shows as playing when the
        // user returns.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playingPath = null;
        playingId = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return so that they reflect the state cleared in onPause.
        if (adapter != null && audioList != null && !audioList.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list and rebuilds the adapter; setupAdapter also resets the shared player
     * state.
     */
    public void setAudioList(ArrayList<MediaItem> audioList) {
        this.audioList = audioList;
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context means the no-argument constructor was used, so the host activity supplies
        // the context and must implement AudioSelectListener, or the cast throws.
        if (context == null) {
            context = getActivity();
            listener = (AudioSelectListener) context;
            tabIndex = getArguments() != null ? getArguments().getInt("tabIndex") : 0;
        }
        View view = inflater.inflate(R.layout.lay_rv, container, false);
        list = view.findViewById(R.id.recyclerViewImage);
        searchLayout = view.findViewById(R.id.laySearch);

        LinearLayout layTabs = view.findViewById(R.id.innerTab);
        EditText edtSearch = view.findViewById(R.id.ed_search);
        previewImage = view.findViewById(R.id.img1);

        // The layout manager and view lookups come before setupAdapter, which attaches the adapter
        // to this list.
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        setupViews();
        setupAdapter();
        initExtras();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases and drops the shared player, playing or paused.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPath = null;
        playingId = null;
        super.onDestroy();
    }

    public interface AudioSelectListener {
        /**
         * The first argument receives the fragment's tab index, not a row position.
         */
        void onDownloaded(int position, ArrayList<MediaItem> musicList);
    }
}
