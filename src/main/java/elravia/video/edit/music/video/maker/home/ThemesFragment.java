/*
 * Shows a list of themes as a two-column staggered grid and opens a chosen theme. onCreateView
 * sets up the RecyclerView and then the DiscoverAdapter, which gets a ThemeClickListener bound to
 * this fragment. A scroll state change clears autoPlay and pauses any playing video through the
 * FragmentListener. startDownload loads the theme's config, stores a clone as
 * VideoUtils.selectedVideo and runs ThemeLoadTask, which calls onThemeOpen on success. The static
 * autoPlay flag and the pendingIndex string are shared with the home listeners.
 */
package elravia.video.edit.music.video.maker.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.universalvideoview.UniversalVideoView;

import java.util.ArrayList;

import elravia.video.edit.music.video.maker.Adapter.DiscoverAdapter;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.RenameHomeActivity;
import elravia.video.edit.music.video.maker.download.ThemeLoadTask;
import elravia.video.edit.music.video.maker.model.MediaItem;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

public class ThemesFragment extends Fragment {

    RecyclerView recyclerView;
    private View rootView;
    public DiscoverAdapter adapter;
    public ArrayList<MediaItem> themes;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * Static, so one flag is shared by every instance; set by action clicks and cleared by
     * scrolling or a preview click.
     */
    public static boolean autoPlay;
    /**
     * The index of the row waiting on a download, kept as a string; null when none is waiting.
     */
    String pendingIndex;
    /**
     * Passed to FragmentListener.updateHomeList so the host knows which list to replace.
     */
    int homePosition;
    FragmentListener listener;
    Context context;

    public interface FragmentListener {
        boolean isPlayingVideo();

        void onScroll_Rv_Pause();

        void onVideoPlay(UniversalVideoView videoView, String videoPath, int position);

        void updateHomeList(int homePosition, ArrayList<MediaItem> list);
    }

    /**
     * Used when the system restores the fragment. It has no themes, so setupAdapter leaves the grid
     * empty and adds no listener.
     */
    public ThemesFragment() {
    }

    public ThemesFragment(Context context, ArrayList<MediaItem> themes, FragmentListener listener,
                          int homePosition) {
        this.context = context;
        this.themes = themes;
        this.homePosition = homePosition;
        // The listener can also be replaced later through setListener.
        setListener(listener);
    }

    private void setupRecyclerView() {

        recyclerView = rootView.findViewById(R.id.audioRVList);


        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        // This replaces the GridLayoutManager set just above, so the list lays out as two vertical
        // staggered columns.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredLayoutManager);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed on resume only when an adapter exists and has themes.
        if (adapter != null && themes != null && !themes.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    private void setupAdapter() {

        // A null or empty list clears any adapter and returns before the scroll listener is added.
        if (themes == null || themes.size() == 0) {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
            return;
        }
        adapter = new DiscoverAdapter(context, themes, new ThemeClickListener(this));

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // recyclerView is set because onCreateView calls setupRecyclerView before this method.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ThemesFragment.autoPlay = false;
                // Any scroll state change, including coming to rest, pauses a playing video;
                // listener must be set by then.
                if (listener.isPlayingVideo()) {
                    listener.onScroll_Rv_Pause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_themes, container, false);
        // setupRecyclerView must run first because setupAdapter attaches the adapter and scroll
        // listener to its view.
        setupRecyclerView();
        setupAdapter();
        return rootView;
    }

    final void startDownload(final MediaItem theme, final int position) {

        // position indexes themes, so it is expected to refer to the same item as the theme
        // argument.
        VideoUtils.loadConfig(themes.get(position));
        VideoUtils.selectedVideo = null;
        try {

            // If cloning fails, selectedVideo stays null from the line above.
            VideoUtils.selectedVideo = (MediaItem) themes.get(position).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // getActivity() supplies the Context for the task's dialog, so the fragment must be
        // attached when this runs.
        ThemeLoadTask themeLoadTask = new ThemeLoadTask(theme.getAudioPath(), theme.getAssetBundlePath(), theme.getName(), theme.getVideoPath(), getActivity(), new ThemeLoadTask.ResultListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                RenameHomeActivity.homeActivity.onThemeOpen();
            }
        });
        // execute() runs on AsyncTask's serial executor, after any earlier serial tasks.
        themeLoadTask.execute();
    }
}
