/*
 * Runs the app's home screen: a horizontal strip of categories above a pager with one
 * ThemesFragment page per category, plus loading and retry states. onCreateView finds and sizes
 * the views, then reloadData either rebuilds the UI from the static groups list or starts a fetch.
 * The fetch gets a Firebase instance token, and CategoryLoadTask posts it to get the categories
 * and seed groups. ThemeLoadTask then fills each group's themes and version numbers and builds the
 * strip and pager on the UI thread. Inline previews are tracked in static fields (videoView,
 * playingPosition, playingPath, pendingPlay) alongside CategoryAdapter.selectedIndex and
 * ThemesFragment.autoPlay, and stopPlayback clears them on page changes, pause and scroll.
 */
package elravia.video.edit.music.video.maker.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.universalvideoview.UniversalVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import elravia.video.edit.music.video.maker.Adapter.CategoryAdapter;
import elravia.video.edit.music.video.maker.Adapter.FragmentListPagerAdapter;
import elravia.video.edit.music.video.maker.Adapter.MyCustomViewPager;
import elravia.video.edit.music.video.maker.GalleryActivity;
import elravia.video.edit.music.video.maker.R;
import elravia.video.edit.music.video.maker.SettingActivity;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.listener.BackPressListener;
import elravia.video.edit.music.video.maker.listener.ItemSelectListener;
import elravia.video.edit.music.video.maker.model.ItemGroup;
import elravia.video.edit.music.video.maker.model.MediaItem;

/**
 * Implements ThemesFragment.FragmentListener so each page built in setupThemePager, which passes
 * this fragment, can report preview requests, scrolls and edited theme lists back here.
 */
public class HomeFragment extends Fragment implements ThemesFragment.FragmentListener {

    /**
     * Static, so it outlives this fragment's view. It holds one ItemGroup per category: the
     * primary item is the category and the secondary list holds its themes. Index i here matches
     * strip index i and pager page i.
     */
    public static ArrayList<ItemGroup> groups;
    /**
     * The preview view bound by the latest onVideoPlay, cleared by stopPlayback or on completion;
     * isPlayingVideo and stopPlayback only act while it is non-null.
     */
    public static UniversalVideoView videoView;
    public static String playingPath;
    /**
     * Row index of the playing preview, kept as a decimal string; stopPlayback and the completion
     * listener turn it back into an int with Integer.parseInt to redraw that row.
     */
    public static String playingPosition;
    /**
     * Raised by onVideoPlay and consumed by the first prepared callback, so a prepare only starts
     * playback when a request is still pending.
     */
    public static boolean pendingPlay;
    Context context;
    RelativeLayout loadingLayout;
    RelativeLayout retryLayout;
    LinearLayout topLayout;
    LinearLayout actionBarLayout;
    LinearLayout backLayout;
    LinearLayout doneLayout;
    ImageView backButton;
    ImageView doneButton;
    ImageView loadingImage;
    ImageView topImage;
    ImageView bottomImage;
    TextView titleText;
    LinearLayout categoryLayout;
    RecyclerView categoryList;
    BackPressListener hostActivity;
    private AlertDialog progressDialog;
    private View rootView;
    private CategoryAdapter categoryAdapter;
    private FragmentListPagerAdapter themeAdapter;
    private MyCustomViewPager themePager;

    public HomeFragment() {
    }

    /**
     * A context passed here takes precedence: onCreateView only falls back to getContext() when
     * this left it null.
     */
    public HomeFragment(Context context, ThemesFragment.FragmentListener listener) {
        this.context = context;
    }

    /**
     * Initialize all view references.
     */
    private void initViews() {
        // The context must implement BackPressListener. onCreateView fills context before this runs.
        hostActivity = (BackPressListener) context;

        // These lookups need rootView, so onCreateView must inflate the layout before calling
        // initViews.
        loadingLayout = rootView.findViewById(R.id.lay_Pg);
        retryLayout = rootView.findViewById(R.id.lay_Retry);
        loadingImage = rootView.findViewById(R.id.img1);
        topImage = rootView.findViewById(R.id.img11);
        bottomImage = rootView.findViewById(R.id.img12);
        actionBarLayout = rootView.findViewById(R.id.actionBar);
        backButton = rootView.findViewById(R.id.btnBack);
        backLayout = rootView.findViewById(R.id.layBack);
        titleText = rootView.findViewById(R.id.tv_title);
        doneButton = rootView.findViewById(R.id.btnDone);
        doneLayout = rootView.findViewById(R.id.layDone);
        themePager = rootView.findViewById(R.id.viewPager);
        topLayout = rootView.findViewById(R.id.layTop);

        // The back slot shows a menu icon and opens settings (see bindClickListeners), while the
        // done slot has its image cleared and its click only debounces.
        titleText.setText("ElraVia - Music Video Maker");
        backButton.setImageResource(R.drawable.effect_menu);
        doneButton.setImageBitmap(null);

        categoryList = rootView.findViewById(R.id.rvListCategory);
        themePager = rootView.findViewById(R.id.viewPager);
        categoryLayout = rootView.findViewById(R.id.layCat);

        // Horizontal, not reversed, so categories form one strip that scrolls sideways.
        categoryList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        Glide.with(context).load(R.drawable.loader).into(loadingImage);

    }

    /**
     * Register all click listeners.
     */
    private void bindClickListeners() {

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are launched first, then the view is briefly disabled through
                // VideoUtils to absorb repeated taps.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                VideoUtils.disableClickTemporarily(v);
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.disableClickTemporarily(v);
            }
        });

        bottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the whole token-then-fetch sequence; loadCategories switches to the
                // loading state first.
                loadCategories();
                VideoUtils.disableClickTemporarily(v);
            }
        });

    }

    /**
     * Show content and hide other states.
     */
    private void showContent() {
        // The pager is the content; loading and retry layouts are hidden together so only one
        // state shows.
        themePager.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Display a toast with given message, on the UI thread (ThemeLoadTask parses on its worker).
     */
    private void showToast(final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs through runOnUiThread, which requires context to be an Activity.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load categories from the server.
     */
    private void loadCategories() {
        // Loading is shown before the connectivity check, so the offline branch goes straight from
        // loading to the retry layout.
        showLoading();

        if (VideoUtils.isNetworkAvailable(context)) {
            // Firebase is initialized on every call before the instance id is requested. The token
            // is stored in PreferenceStore and also passed to CategoryLoadTask, and ThemeLoadTask
            // later reads it back from PreferenceStore.
            FirebaseApp.initializeApp(context);

            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();
                    PreferenceStore.saveToken(context, token);
                    // The 1 becomes CategoryLoadTask.selectedIndex and is handed on as
                    // ThemeLoadTask's first argument.
                    new CategoryLoadTask(1).execute(token);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A token failure ends in the same retry layout as being offline.
                    showError(1, 0, "Fail To Instaite App !");
                }
            });
        } else {
            showError(1, 0, "No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");
        }
    }

    /**
     * Stop video playback if running.
     */
    private void stopPlayback() {
        ThemesFragment.autoPlay = false;

        // Only a view that is actually playing is paused and released; a bound view that has not
        // started keeps its reference.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                // The reference is dropped before notifying, so the row at playingPosition is
                // rebound while videoView is already null. themeAdapter is non-null here because
                // videoView is only set by onVideoPlay, which itself goes through themeAdapter.
                videoView = null;
                ((ThemesFragment) themeAdapter.getFragment(CategoryAdapter.selectedIndex)).adapter.notifyItemChanged(Integer.parseInt(playingPosition));
                playingPosition = null;
            }
        }
    }

    /**
     * Adjust layout dimensions based on screen size.
     */
    private void applyLayoutSizes() {
        // The screen size must be loaded before the sizing calls that follow, which pass fixed
        // numbers to ScreenUtils for each view.
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewHeightByRatio(context, topLayout, 256);
        ScreenUtils.setViewHeightByRatio(context, actionBarLayout, 150);
        ScreenUtils.setViewHeightByRatio(context, categoryLayout, 106);
        ScreenUtils.setViewSizeConditional(backButton, 70, 70, true);
        ScreenUtils.setViewSizeConditional(doneButton, 90, 90, true);
        ScreenUtils.setViewSizeConditional(loadingImage, 250, 250, true);
        ScreenUtils.setViewSizeConditional(topImage, 196, 178, true);
        ScreenUtils.setViewSizeConditional(bottomImage, 424, 142, true);
        ScreenUtils.setViewMargins(retryLayout, 0, 0, 0, 226);
    }


    /**
     * Setup category adapter with data.
     */
    private void setupCategoryAdapter() {
        // Without groups the strip gets a null adapter and stays empty.
        if (groups != null && groups.size() != 0) {
            ArrayList<MediaItem> categoryItems = new ArrayList<>();
            // One entry per group, taken from its primary item, so strip positions line up with
            // groups and pager pages.
            for(ItemGroup group : groups){
                categoryItems.add(group.getPrimary());
            }
            categoryAdapter = new CategoryAdapter(context, categoryItems, new ItemSelectListener() {
                @Override
                public void onSelect(MediaItem item, boolean selected, int position, Object source, boolean refresh) {

                    // A preview is stopped on every tap, including a tap on the category that is
                    // already selected.
                    stopPlayback();

                    // A new position updates the shared index, redraws the strip, scrolls it and
                    // moves the pager. The pager's onPageSelected then runs and repeats the stop
                    // and the refresh.
                    if (CategoryAdapter.selectedIndex != position) {

                        CategoryAdapter.selectedIndex = position;
                        CategoryAdapter.selectedIndex = position;
                        categoryAdapter.refresh();
                        categoryList.smoothScrollToPosition(position);
                        themePager.setCurrentItem(position);

                    } else {
                        // With groups loaded, tapping the selected category only shows a toast.
                        if (groups != null && groups.size() != 0) {
                            Toast.makeText(context, "List is set already", Toast.LENGTH_SHORT).show();
                        } else {
                            ItemGroup group = groups.get(position);
                            CategoryAdapter.selectedIndex = position;
                            categoryAdapter.refresh();
                            categoryList.smoothScrollToPosition(position);
                            themePager.setCurrentItem(position);

                        }

                    }

                }
            });

            // refresh after setAdapter redraws the strip against the current
            // CategoryAdapter.selectedIndex.
            categoryList.setAdapter(categoryAdapter);
            categoryAdapter.refresh();
        } else {
            categoryList.setAdapter(null);
        }
    }

    /**
     * Setup theme ViewPager with fragments.
     */
    private void setupThemePager() {
        if (groups != null && !groups.isEmpty()) {
            List<Fragment> fragmentList = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                ItemGroup group = groups.get(i);
                // Each page gets its group's theme list, this fragment as listener and its own
                // index.
                fragmentList.add(new ThemesFragment(getContext(), group.getSecondary(), this, i));
            }
            themeAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), context, fragmentList);
            themePager.setAdapter(themeAdapter);
            themePager.setEnabled(false);
            // Opens on the shared selection, so a rebuilt pager returns to the category chosen
            // before.
            themePager.setCurrentItem(CategoryAdapter.selectedIndex);
            // The limit equals the group count, so ViewPager keeps every category page alive
            // rather than destroying off-screen ones.
            themePager.setOffscreenPageLimit(groups.size());
            themePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int i) {}

                @Override
                public void onPageSelected(int position) {
                    // Both swipes and setCurrentItem land here. categoryAdapter is already set
                    // because both callers run setupCategoryAdapter before this with the same
                    // non-empty groups.
                    ThemesFragment.autoPlay = false;
                    stopPlayback();
                    CategoryAdapter.selectedIndex = position;
                    categoryAdapter.refresh();
                }
            });
        }
    }

    /**
     * Reset selection and reload categories.
     */
    private void reloadData() {
        // Each new view clears the previous project's selection: the chosen video, frame rate and
        // paths, the user images directory on disk, and both image lists.
        VideoUtils.selectedVideo = null;
        VideoUtils.frameRate = 0;
        VideoUtils.selectedPaths = null;
        VideoUtils.deleteRecursive(new File(VideoUtils.getUserImagesDir(context)));

        if (GalleryActivity.selected_OriginalImageList != null) {
            GalleryActivity.selected_OriginalImageList.clear();
        }

        if (VideoUtils.croppedImages != null) {
            VideoUtils.croppedImages.clear();
        }

        // Groups kept from an earlier load are reused without any network call; only a null or
        // empty list triggers loadCategories.
        if (groups != null && !groups.isEmpty()) {
            setupCategoryAdapter();
            setupThemePager();
        } else {
            loadCategories();
        }
    }

    /**
     * Show loading state.
     */
    private void showLoading() {
        themePager.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses a running preview through the same path as a page change.
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the inline preview, e.g. before the host switches to another page.
     */
    public void refresh() {
        stopPlayback();
    }

    /**
     * Check whether video is playing.
     */
    @Override
    public boolean isPlayingVideo() {
        // True only while a bound preview is actually playing; a bound but unprepared view reports
        // false.
        return videoView != null && videoView.isPlaying() && videoView.isPlaying();
    }

    /**
     * Show the retry layout.
     */
    public void showError(int apiCallTypePri, int selectedIndex, String errorMessage) {
        // The result does not depend on the arguments: pager and loading are hidden and retry is
        // shown. showContent runs first and its visibility changes are then overridden.
        showContent();
        themePager.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScroll_Rv_Pause() {
        // Routes the listener's scroll callback to the same stop path used by onPause.
        stopPlayback();
    }

    @Override
    public void onVideoPlay(UniversalVideoView view, String videoPath, int position) {
        // The row's video view is found through the selected page's RecyclerView layout manager.
        // findViewByPosition returns null unless the row at position is currently laid out.
        UniversalVideoView video = ((ThemesFragment) themeAdapter.getFragment(CategoryAdapter.selectedIndex)).recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.video_view);
        video.setVideoPath(new File(videoPath).getAbsolutePath());
        // Only marks the request; position and path are recorded when the player is prepared.
        pendingPlay = true;

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The flag is consumed here, so only one prepare per request starts playback.
                // seekTo(0) makes each preview start from the beginning.
                if (HomeFragment.pendingPlay) {
                    HomeFragment.pendingPlay = false;
                    HomeFragment.playingPosition = "" + position;
                    HomeFragment.playingPath = videoPath;
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            }
        });

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playback ends paused and all preview state is cleared. The row is redrawn with
                // the position recorded at prepare time, so playingPosition must have been set by
                // then.
                mediaPlayer.pause();
                playingPath = null;
                videoView = null;
                ((ThemesFragment) themeAdapter.getFragment(CategoryAdapter.selectedIndex)).adapter.notifyItemChanged(Integer.parseInt(playingPosition));
                playingPosition = null;
            }
        });
        // videoView points at the new view as soon as it is requested; isPlayingVideo stays false
        // until the prepared listener starts it.
        videoView = video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached to container, because the fragment hands the view back to its host.
        rootView = inflater.inflate(R.layout.frag_home, container, false);

        if (context == null) {
            context = getContext();
        }

        // initViews must run first, since applyLayoutSizes and reloadData use the views it finds;
        // listeners are bound last.
        initViews();

        applyLayoutSizes();

        reloadData();

        bindClickListeners();

        return rootView;
    }

    @Override
    public void updateHomeList(int position, ArrayList<MediaItem> list) {
        // Replaces one category's theme list in place; groups must be loaded and position in
        // range, as get is called directly.
        ItemGroup group = groups.get(position);
        group.setSecondary(list);
        groups.set(position, group);
    }


    /**
     * Posts the token for the category list and seeds groups. doInBackground runs on a worker
     * thread and onPostExecute on the UI thread, where it chains ThemeLoadTask.
     */
    private class CategoryLoadTask extends AsyncTask<Object, Void, String> {
        /**
         * Handed on to ThemeLoadTask as its first constructor argument.
         */
        int selectedIndex;

        public CategoryLoadTask(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        protected String doInBackground(Object... params) {
            // A null or empty token skips the request and returns null, which onPostExecute treats
            // like an offline failure.
            if (params[0] != null && !params[0].toString().equalsIgnoreCase("")) {
                String token = params[0].toString();

                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The form has three fields: package (VideoUtils.themeCategoriesKey), token and
                // password (VideoUtils.searchText). ThemeLoadTask sends the same form with a
                // category name as package.
                formBuilder.add("package", VideoUtils.themeCategoriesKey);
                formBuilder.add("token", token);
                formBuilder.add("password", VideoUtils.searchText);
                FormBody formBody = formBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(VideoUtils.magicalStatusUrl);
                requestBuilder.post(formBody);
                Request request = requestBuilder.build();
                try {
                    Response response = client.newCall(request).execute();
                    // Only a 2xx status returns the body. Any other status is closed and rethrown
                    // as an IOException that the catch absorbs, so every failure reaches
                    // onPostExecute as null.
                    if (response.isSuccessful()) {
                        return response.body().string();
                    }
                    response.close();
                    throw new IOException("Unexpected code " + response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                Log.d("RESPONE_RESPONE", response);
                ArrayList<MediaItem> categories = parseCategories(response);
                // No category to load themes for: the retry layout, as for a failed request.
                if (categories.isEmpty()) {
                    showError(2, 1, "Network Error");
                    return;
                }
                // groups is only reassigned once at least one category parsed; each starts with an
                // empty theme list for ThemeLoadTask to fill.
                groups = new ArrayList<>();
                for(MediaItem categoryItem : categories){
                    groups.add(new ItemGroup(categoryItem, new ArrayList<MediaItem>()));
                }
                // The task starts on the UI thread; its doInBackground then fetches themes for
                // every entry in groups.
                new ThemeLoadTask(selectedIndex, 0).execute(PreferenceStore.getToken(context), categories.get(0).getName());
            } else {
                // A null body means no token, a failed request or an error status; all of these
                // end in the retry layout.
                showContent();
                showError(2, 1, "No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Parse JSON categories response.
         */
        private ArrayList<MediaItem> parseCategories(String json) {
            ArrayList<MediaItem> list = new ArrayList<>();

            try {
                // Expects data.posts as an array of objects with file_name and filesize. A missing
                // key throws JSONException, which is caught below; posts parsed before it stay in
                // the returned list.
                JSONObject data = new JSONObject(json).getJSONObject("data");
                if (data != null) {
                    list.clear();
                    JSONArray posts = data.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        String fileUrl = post.getString("file_name");
                        String fileSize = post.getString("filesize");
                        // The name is the text between the last slash and the last dot: a
                        // file_name ending in /Birthday.mp3 gives Birthday.
                        String name = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.lastIndexOf("."));
                        list.add(new MediaItem(name, fileUrl, fileSize, true));
                    }
                } else {
                    showToast("Network Error");
                }
            } catch (JSONException e) {
                showToast("Network Error");
            }

            return list;
        }
    }

    /**
     * For every group this fetches its themes, derives each item's remote URLs and local paths,
     * then reads a number per item used as its config version.
     */
    private class ThemeLoadTask extends AsyncTask<Object, Void, String> {
        /**
         * Index selected on the shared index, the strip and the pager once loading finishes.
         */
        int selectedIndex = 0;

        /**
         * The second argument becomes selectedIndex; CategoryLoadTask passes 0.
         */
        public ThemeLoadTask(int position, int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        /**
         * Perform POST request to fetch themes.
         */
        private String requestPosts(String category) {
            // Called on the worker thread once per group with the category name as package. A
            // blank name or any failure yields null, and doInBackground then leaves that group as
            // it was.
            if (category != null && !category.equalsIgnoreCase("")) {
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("package", category);
                formBuilder.add("token", PreferenceStore.getToken(context));
                formBuilder.add("password", VideoUtils.searchText);
                FormBody body = formBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(VideoUtils.magicalStatusUrl);
                requestBuilder.post(body);
                Request request = requestBuilder.build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        return response.body().string();
                    }
                    response.close();
                    throw new IOException("Unexpected code " + response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Read the text at the URL and parse its fifth underscore-separated field as a number.
         */
        private int readVersionFromUrl(String url, int oldVersion) {
            String text = "";
            InputStream is = null;
            HttpURLConnection connection = null;
            try {
                // Any failure to connect or read leaves text empty or partial. The finally block
                // closes the stream and disconnects either way.
                connection = (HttpURLConnection) new URL(url).openConnection();
                is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    text += line;
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) connection.disconnect();
            }

            if (!TextUtils.isEmpty(text)) {
                try {
                    // The text is split on underscores and the fifth piece (index 4) is parsed:
                    // a_b_c_d_7 gives 7. Fewer than five pieces, or a piece that is not a number,
                    // gives 0.
                    return Integer.parseInt(text.split("_")[4].replace("\n", "").trim());
                } catch (Exception e) {
                    return 0;
                }
            }

            return 0;
        }

        /**
         * Parse theme items from a category response.
         */
        private ArrayList<MediaItem> parseThemes(String json) {
            ArrayList<MediaItem> list = new ArrayList<>();

            try {
                JSONObject data = new JSONObject(json).getJSONObject("data");
                if (data != null) {
                    list.clear();
                    JSONArray posts = data.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        // Same data.posts shape as the category response.
                        String AudioURL = post.getString("file_name");
                        String AudioFileSize = post.getString("filesize");
                        String AudioName = AudioURL.substring(AudioURL.lastIndexOf("/") + 1, AudioURL.lastIndexOf("."));

                        // Each URL keeps the file's directory and adds a subfolder and an
                        // extension. For a file ending in /songs/Rain.mp3 this gives
                        // songs/mask/Rain.mp4, songs/assetbundles/Rain, songs/text/Rain.txt,
                        // songs/thumbs/Rain.webp and songs/videos/Rain.mp4. Only .wav and .mp3 are
                        // rewritten, and every occurrence in the name is replaced.
                        int slash = AudioURL.lastIndexOf('/');
                        String urlBase = AudioURL.substring(0, slash);
                        String urlSuffix = AudioURL.substring(slash + 1);
                        String maskUrl = (String) TextUtils.concat(urlBase, "/mask/", urlSuffix.replace(".wav", ".mp4").replace(".mp3", ".mp4"));
                        String assetBundleUrl = (String) TextUtils.concat(urlBase, "/assetbundles/", urlSuffix.replace(".wav", "").replace(".mp3", ""));
                        String textUrl = (String) TextUtils.concat(urlBase, "/text/", urlSuffix.replace(".wav", ".txt").replace(".mp3", ".txt"));
                        String thumbUrl = (String) TextUtils.concat(urlBase, "/thumbs/", urlSuffix.replace(".wav", ".webp").replace(".mp3", ".webp"));
                        String videoUrl = (String) TextUtils.concat(urlBase, "/videos/", urlSuffix.replace(".wav", ".mp4").replace(".mp3", ".mp4"));

                        // Local files go in a folder named after the file without its extension,
                        // under the hidden app folder. For Rain.mp3 that folder is .../Rain,
                        // holding mask_Rain.mp4, audio_Rain.mp3, assetbundles_Rain, text_Rain.txt,
                        // thumbs_Rain.webp and videos_Rain.mp4.
                        String saveAudioPath = urlSuffix.substring(0, urlSuffix.lastIndexOf("."));
                        String savePath = VideoUtils.getHiddenAppFolder(context) + File.separator + saveAudioPath;
                        String maskPath = (String) TextUtils.concat(savePath, "/mask_", urlSuffix.replace(".wav", ".mp4").replace(".mp3", ".mp4"));
                        String audioPath = (String) TextUtils.concat(savePath, "/audio_", urlSuffix.replace(".wav", ".mp3").replace(".mp3", ".mp3"));
                        String assetBundlePath = (String) TextUtils.concat(savePath, "/assetbundles_", urlSuffix.replace(".wav", "").replace(".mp3", ""));
                        String textPath = (String) TextUtils.concat(savePath, "/text_", urlSuffix.replace(".wav", ".txt").replace(".mp3", ".txt"));
                        String thumbPath = (String) TextUtils.concat(savePath, "/thumbs_", urlSuffix.replace(".wav", ".webp").replace(".mp3", ".webp"));
                        String videoPath = (String) TextUtils.concat(savePath, "/videos_", urlSuffix.replace(".wav", ".mp4").replace(".mp3", ".mp4"));

                        // Name, file URL, size and flag come first, as in parseCategories,
                        // followed by the derived remote URLs and then the local paths.
                        list.add(new MediaItem(AudioName, AudioURL, AudioFileSize, true, AudioURL, maskUrl, thumbUrl, assetBundleUrl, textUrl, videoUrl, audioPath, maskPath, thumbPath, assetBundlePath, textPath, videoPath, savePath));
                    }
                } else {
                    showToast("Network Error");
                }
            } catch (JSONException e) {
                showToast("Network Error");
            }
            return list;
        }

        /**
         * Execute background requests for all categories.
         */
        @Override
        protected String doInBackground(Object... objects) {
            // Create a copy of the original groups list
            ArrayList<ItemGroup> modifiableGroups = new ArrayList<>();
            // The copy only holds references, so the ItemGroup objects are shared with groups and
            // setSecondary changes them in both lists.
            modifiableGroups.addAll(groups);

            // Iterate through the copied groups
            for (int i = 0; i < modifiableGroups.size(); i++) {
                ItemGroup group = modifiableGroups.get(i);
                // One POST per category, run in sequence on this worker thread. A failed request
                // leaves that group with the empty list CategoryLoadTask gave it.
                String response = requestPosts(group.getPrimary().getName());
                if (!TextUtils.isEmpty(response)) {
                    group.setSecondary(parseThemes(response));
                    // Modify the original groups list
                    groups.set(i, group);
                }
            }

            // Refresh the copy from the updated groups
            modifiableGroups.clear();
            // The second pass runs only after every category's themes are in, so version reads
            // cover all of them.
            modifiableGroups.addAll(groups);
            for (int i = 0; i < modifiableGroups.size(); i++) {
                ItemGroup group = modifiableGroups.get(i);
                ArrayList<MediaItem> items = group.getSecondary();
                if (items != null && items.size() != 0) {
                    // One HTTP read per theme, in sequence, so this task takes longer as the total
                    // number of themes grows.
                    for (int j = 0; j < group.getSecondary().size(); j++) {
                        MediaItem item = group.getSecondary().get(j);
                        // The URL is taken from getTextUrl. The number read there becomes the
                        // item's config version, and it is 0 when the text can't be read.
                        int configVersion = readVersionFromUrl(item.getTextUrl(), j);
                        item.setConfigVersion(configVersion);
                        items.set(j, item);
                    }
                }
                group.setSecondary(items);
                groups.set(i, group);
            }
            // The literal string "null" is returned, not a null reference, so onPostExecute takes
            // its rebuild branch even when every request failed.
            return "null";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                Log.d("RESPONE_RESPONE", response);
                if (response != null && !response.isEmpty()) {
                    // The strip and pager are rebuilt from the filled groups, then the shared
                    // index, the strip and the pager are all set to selectedIndex.
                    setupCategoryAdapter();
                    setupThemePager();
                    CategoryAdapter.selectedIndex = selectedIndex;
                    categoryAdapter.refresh();
                    themePager.setCurrentItem(selectedIndex);
                    showContent();
                }

                // Any progress dialog left showing is dismissed and its reference dropped.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                showContent();
            } else {
                showToast("Network Error");
            }

            // Runs in both branches, so the loading layout is replaced by the pager whatever the
            // outcome.
            showContent();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
