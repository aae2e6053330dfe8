/*
 * Lets the user pick music from an online catalogue: it fetches category names from a remote
 * endpoint, shows them as a horizontal category strip, and shows one page of audio items per
 * category in a view pager. onCreate sets up the banner ad, binds and sizes views, wires clicks
 * and calls loadData. If no categories are held and the network is up, loadData starts
 * LoadMusicListTask, which builds one SectionGroup per category and then starts FetchCategoryTask
 * to download each category's entries before the pager is built. The static
 * CategoryAdapter.selectedIndex is the selection shared by the strip, the pager and this activity,
 * and onDestroy resets it to 0.
 */
package elravia.video.edit.music.video.maker;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import consent.sdk.core.AdRequestFactory;
import elravia.video.edit.music.video.maker.Adapter.CategoryAdapter;
import elravia.video.edit.music.video.maker.Adapter.FragmentListPagerAdapter;
import elravia.video.edit.music.video.maker.Adapter.MyCustomViewPager;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.AudioListFragment;
import elravia.video.edit.music.video.maker.listener.ItemSelectListener;
import elravia.video.edit.music.video.maker.model.MediaItem;
import elravia.video.edit.music.video.maker.model.SectionGroup;

public class Online_MusicActivity extends AppCompatActivity implements elravia.video.edit.music.video.maker.home.AudioListFragment.AudioSelectListener {
    /**
     * Set to the running instance in onCreate so other code can reach this screen statically.
     */
    public static Online_MusicActivity activity;
    /**
     * When true, the next offline loadData call skips the retry panel; loadData sets it back to
     * false after any offline call.
     */
    private boolean skipRetry = false;
    Context context;
    
    /**
     * One SectionGroup per category: its header is the category item, and its entries start null
     * until FetchCategoryTask or onDownloaded fills them. Null until a category list response has
     * been parsed.
     */
    public ArrayList < SectionGroup > musicList;
    LinearLayout layContainer;
    LinearLayout actionBar;
    LinearLayout layCat;
    LinearLayout layBack;
    LinearLayout layStorage;
    ImageView btnBack;
    ImageView imgStorage;
    ImageView btnDone;
    ImageView loaderImage;
    ImageView retryButton;
    ImageView noInternetImage;
    MyCustomViewPager viewPager;
    RecyclerView rvListCategory;
    TextView tvTitle;
    RelativeLayout layBox;
    RelativeLayout layPg;
    RelativeLayout layRetry;
    private CategoryAdapter categoryAdapter;
    private FragmentListPagerAdapter pagerAdapter;

    /**
     * selectedIndex is static and outlives this activity, so it is reset here to make the next
     * instance start on the first category.
     */
    protected void onDestroy() {
        CategoryAdapter.selectedIndex = 0;
        if(this.musicList!=null && this.musicList.size()!=0) {
            this.musicList.clear();
            this.musicList = null;
        }
        super.onDestroy();
    }

    /**
     * Needs setContentView and this.context to be set first, because Glide loads the animated
     * loader through this.context. INVISIBLE keeps the Done button's space in the action bar while
     * hiding it.
     */
    private void UI() {
        this.layContainer = findViewById(R.id.lay);
        this.actionBar = findViewById(R.id.actionBar);
        this.btnBack = findViewById(R.id.btnBack);
        this.layBack = findViewById(R.id.layBack);
        this.tvTitle = findViewById(R.id.tv_title);
        this.rvListCategory = findViewById(R.id.rvListCategory);
        this.btnDone = findViewById(R.id.btnDone);
        this.layCat = findViewById(R.id.layCat);
        this.viewPager = findViewById(R.id.viewPager);
        this.layStorage = findViewById(R.id.layStorage);
        this.imgStorage = findViewById(R.id.imgStorage);
        this.layBox = findViewById(R.id.layBox);
        this.layPg = findViewById(R.id.lay_Pg);
        this.layRetry = findViewById(R.id.lay_Retry);
        this.loaderImage = findViewById(R.id.img1);
        this.noInternetImage = findViewById(R.id.img11);
        this.retryButton = findViewById(R.id.img12);
        Glide.with(this.context).load(R.drawable.loader).into(this.loaderImage);
        this.tvTitle.setText("Select Music");
        this.btnDone.setVisibility(View.INVISIBLE);
        this.rvListCategory.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The storage button swaps to Offline_MusicActivity and finishes this screen. Retry reruns
     * loadData, which shows the loader again and refetches when no categories are held.
     */
    private void click() {
        this.layBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
                VideoUtils.disableClickTemporarily(v);
            }
        });
        this.layStorage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Online_MusicActivity.this.startActivity(new Intent(Online_MusicActivity.this.context, Offline_MusicActivity.class));
                finish();
                VideoUtils.disableClickTemporarily(v);
            }
        });
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Online_MusicActivity.this.loadData();
                VideoUtils.disableClickTemporarily(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        UnityPlayer.UnitySendMessage("Editor_Events", "ResumeTheme", "");
        finish();
    }

    
    public AdView adView;
    public AdSize adSize;
    FrameLayout adContainer;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example 1080 px at
     * density 3.0 gives an ad width of 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs after setContentView because it looks up the ad containers. The height of lay_ads is
     * set to the banner height converted from dp to pixels, so space is reserved for the ad before
     * loadAd returns.
     */
    private void initAds(){
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(HomeActivity.banner_music_selection);
        adContainer.addView(adView);

        adSize = getAdSize();
        adView.setAdSize(adSize);

        View layAds = findViewById(R.id.lay_ads);
        ViewGroup.LayoutParams params = layAds.getLayoutParams();
        int adHeight = (int) ScreenUtils.dpToPx(adSize.getHeight(), this);
        params.height = adHeight;
        adView.loadAd(AdRequestFactory.createAdRequest(this));
    }
    
    /**
     * requestWindowFeature has to come before setContentView, as Android requires. context must be
     * assigned before UI, and UI must run before resize, loadData and click, because they all use
     * the bound views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_selection);
        this.context = this;
        activity = this;
        initAds();
        UI();
        resize();
        loadData();
        click();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * With no categories, the strip's adapter is cleared and no listener is made. Otherwise a tap
     * on a new position updates the shared index, moves the pager and refreshes the strip.
     */
    private void setupCategoryList() {
        if (this.musicList == null || this.musicList.size() == 0) {
            this.rvListCategory.setAdapter(null);
            return;
        }
        this.categoryAdapter = new CategoryAdapter(this.context, this.musicList, 2, new ItemSelectListener() {
            @Override
            public void onSelect(MediaItem item, boolean isEdit, int position, Object handle, boolean isSelect) {
                // A tap on the category already selected does not reload its page; with a loaded
                // list it only shows a toast.
                if (CategoryAdapter.selectedIndex == position) {
                    if (Online_MusicActivity.this.musicList != null && Online_MusicActivity.this.musicList.size() != 0) {
                        Toast.makeText(Online_MusicActivity.this.context, "List is set already", Toast.LENGTH_SHORT).show();
                    } else {
                        Online_MusicActivity.this.selectCategory(position);
                    }
                    return;
                }
                CategoryAdapter.selectedIndex = position;
                Online_MusicActivity.this.selectCategory(position);
                Online_MusicActivity.this.categoryAdapter.notifyDataSetChanged();
            }
        });
        this.rvListCategory.setAdapter(this.categoryAdapter);
        this.categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one AudioListFragment per category in list order, passing this activity as the
     * listener and the index i. Does nothing when there are no categories. The offscreen limit
     * equals the category count, so every page is kept alive and getFragment can return it for the
     * current item.
     */
    private void setupPager() {
        if (this.musicList != null && !this.musicList.isEmpty()) {
            ArrayList < Fragment > list = new ArrayList< Fragment >();
            for (int i = 0; i < this.musicList.size(); i++) {
                SectionGroup sectionGroup = this.musicList.get(i);
                list.add(new AudioListFragment(this.context, sectionGroup.getEntries(), this, i));
            }
            this.pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), this.context, list);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setEnabled(true);
            this.viewPager.setCurrentItem(CategoryAdapter.selectedIndex);
            this.viewPager.setOffscreenPageLimit(this.musicList.size());
            OnPageChangeListener listener = new OnPageChangeListener() {
                // Swiping keeps the strip in step: it stores the page as the shared index, redraws
                // the strip and hands that category's entries to the visible fragment.
                public void onPageSelected(int position) {

                    SectionGroup currentGroup = musicList.get(position);

                    ArrayList<MediaItem> audioList = currentGroup.getEntries();

                    CategoryAdapter.selectedIndex = position;
                    categoryAdapter.notifyDataSetChanged();
                    AudioListFragment fragment = (AudioListFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.setAudioList(musicList.get(position).getEntries());
                    }
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            };
            this.viewPager.setOnPageChangeListener(listener);
        }
    }

    /**
     * loadScreenSize is called before the sizing helpers that follow. The retry panel's bottom
     * margin uses the same 282 value as the storage bar height.
     */
    private void resize() {
        ScreenUtils.loadScreenSize(this.context);
        ScreenUtils.setViewHeightByRatio(this.context, this.layContainer, 256);
        ScreenUtils.setViewHeightByRatio(this.context, this.actionBar, 150);
        ScreenUtils.setViewHeightByRatio(this.context, this.layCat, 106);
        ScreenUtils.setViewSizeConditional(this.btnBack, 70, 70, true);
        ScreenUtils.setViewSizeConditional(this.btnDone, 70, 70, true);
        ScreenUtils.setViewSizeConditional(this.imgStorage, 818, 144, true);

        ScreenUtils.setViewHeightByRatio(this.context, this.layStorage, 282);

        ScreenUtils.setViewSizeMixed(this.noInternetImage, 250, 250);

        ScreenUtils.setViewSizeConditional(this.noInternetImage, 196, 178, true);
        ScreenUtils.setViewSizeConditional(this.retryButton, 424, 142, true);
        ScreenUtils.setViewMargins(this.layRetry, 0, 0, 0, 282);
        this.layStorage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loader, then picks one of three paths. Categories already held: reset the index to
     * 0 and rebuild the strip and pager from memory. Network available: start LoadMusicListTask
     * with the saved token and the categories key. Offline: show the retry panel unless skipRetry
     * is set.
     */
    private void loadData() {
        showLoading_Preview();
        if (this.musicList == null || this.musicList.isEmpty()) {
            if (VideoUtils.isNetworkAvailable(this.context)) {
                LoadMusicListTask task = new LoadMusicListTask();
                String[] params = new String[2];
                params[0] = PreferenceStore.getToken(this.context);
                params[1] = VideoUtils.musicCategoriesKey;

                task.execute(params);
                return;
            }
            if (!this.skipRetry) {
                showRetry();
            }
            this.skipRetry = false;
            return;
        }
        CategoryAdapter.selectedIndex = 0;

        setupCategoryList();
        setupPager();
        showPager();
    }

    /**
     * Hides the loader and the retry panel, and shows the pager.
     */
    private void showPager() {
        this.viewPager.setVisibility(View.VISIBLE);
        
        this.layPg.setVisibility(View.GONE);
        this.layRetry.setVisibility(View.GONE);
    }

    /**
     * Runs showPager first and then shows the retry panel and layBox, so the loader is hidden and
     * the pager stays visible behind the panel.
     */
    public void showRetry() {
        showPager();
        this.layBox.setVisibility(View.VISIBLE);
        
        this.layPg.setVisibility(View.GONE);
        this.layRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the pager and retry panel while a request is in flight.
     */
    private void showLoading_Preview() {
        this.viewPager.setVisibility(View.GONE);
        this.layPg.setVisibility(View.VISIBLE);
        this.layRetry.setVisibility(View.GONE);
    }

    /**
     * Brings the shared index, the strip and the pager to the given position, then pushes that
     * category's entries into the current fragment. Failures inside the try, such as pagerAdapter
     * still being null before setupPager has run, are caught and printed.
     */
    private void selectCategory(int position) {
        CategoryAdapter.selectedIndex = position;
        this.categoryAdapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(position);
        try {
            AudioListFragment fragment = (AudioListFragment) this.pagerAdapter.getFragment(this.viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setAudioList(this.musicList.get(position).getEntries());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list reported for a page back into its SectionGroup, so later page changes hand
     * that list to the fragment again.
     */
    @Override
    public void onDownloaded(int position, ArrayList<MediaItem> list) {
        SectionGroup group = this.musicList.get(position);
        group.setEntries(list);
        this.musicList.set(position, group);
    }

    /**
     * Fetches the category list. params[0] is the token and params[1] the key sent as "package".
     * If the token is null or empty, no request is made and null is returned, which leads to the
     * retry panel.
     */
    private class LoadMusicListTask extends AsyncTask < Object, Void, String > {
        private LoadMusicListTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Online_MusicActivity.this.showLoading_Preview();
        }

        protected String doInBackground(Object... params) {
            if (params[0] != null && !params[0].toString().equalsIgnoreCase("")) {
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("package", params[1].toString());
                formBody.add("token", params[0].toString());
                formBody.add("password", "");
                Request request = new Request.Builder().url(VideoUtils.magicalStatusUrlAlt).post(formBody.build()).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // string() reads the whole body. A non-2xx response is closed and rethrown
                        // as an IOException, so it ends in the same catch as a network failure and
                        // returns null.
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
         * A null or empty body, or a body that parses to no items, shows the retry panel and a
         * toast. Otherwise each parsed item becomes a category header with null entries, the strip
         * is built, and the entries are fetched starting with position 0.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (TextUtils.isEmpty(s)) {
                Online_MusicActivity.this.showRetry();
                VideoUtils.showToast(Online_MusicActivity.this.context, "Try Again Later, No Internet Connectivity Found!");
                return;
            }
            Log.d("RESPONE_RESPONE", s);
            ArrayList<MediaItem> categoriesList = VideoUtils.parseVideoList(s);
            if (categoriesList == null || categoriesList.isEmpty()) {
                Online_MusicActivity.this.showRetry();
                VideoUtils.showToast(Online_MusicActivity.this.context, "Try Again Later, No Internet Connectivity Found!");
                return;
            }
            Online_MusicActivity.this.musicList = new ArrayList<>();
            for (MediaItem item : categoriesList) {
                Online_MusicActivity.this.musicList.add(new SectionGroup(item, null));
            }
            Online_MusicActivity.this.setupCategoryList();
            new FetchCategoryTask(0).execute();
        }
    }

    /**
     * Downloads the entries of each category one after another on a background thread, then builds
     * the pager and selects the stored position on the main thread.
     */
    private class FetchCategoryTask extends AsyncTask < Void, Void, String > {
        int position;

        public FetchCategoryTask(int position) {
            this.position = position;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Loops over a copy of musicList but writes each result back at the same index in
         * musicList. A category with an empty name or a failed request keeps its previous entries.
         */
        protected String doInBackground(Void... voids) {
            try {
                if (Online_MusicActivity.this.musicList != null && !Online_MusicActivity.this.musicList.isEmpty()) {
                    List result = new ArrayList();
                    result.addAll(Online_MusicActivity.this.musicList);
                    for (int i = 0; i < result.size(); i++) {
                        String strCategoryName;
                        SectionGroup section = (SectionGroup) result.get(i);
                        if (section != null) {
                            MediaItem item = section.getHeader();
                            if (section != null) {
                                strCategoryName = item.getName();
                                if (!TextUtils.isEmpty(strCategoryName)) {
                                    String strJSON = requestCategory(strCategoryName);
                                    if (!TextUtils.isEmpty(strJSON)) {
                                        section.setEntries(VideoUtils.parseVideoList(strJSON));
                                        Online_MusicActivity.this.musicList.set(i, section);
                                    }
                                }
                            }
                        }
                    }
                    // The literal "null" string is non-empty, so onPostExecute treats the run as
                    // successful even if some categories failed. Real null comes only from an
                    // exception or an empty list.
                    return "null";
                }
            } catch (Exception e) {
                Log.d("RESPONE_RESPONE", "FeatchMusicTask error :" + e.toString());
            }
            return null;
        }

        /**
         * On success it builds the pager and selects the starting category. Either way the loader
         * is hidden, and after a failure only a toast is shown.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                VideoUtils.showToast(Online_MusicActivity.this.context, "Network Error");
            } else {
                Log.d("RESPONE_RESPONE", result);
                Online_MusicActivity.this.setupPager();
                Online_MusicActivity.this.selectCategory(this.position);
            }
            Online_MusicActivity.this.showPager();
        }

        /**
         * Posts the category name as "package" together with the saved token and
         * VideoUtils.searchText as "password" to magicalStatusUrl. It returns the body, or null
         * when the name is empty, the response is non-2xx, or the call fails.
         */
        private String requestCategory(String strCategoryName) {
            if (strCategoryName != null && !strCategoryName.toString().equalsIgnoreCase("")) {
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("package", strCategoryName.toString());
                formBody.add("token", PreferenceStore.getToken(Online_MusicActivity.this.context));
                formBody.add("password", VideoUtils.searchText);
                Request request = new Request.Builder().url(VideoUtils.magicalStatusUrl).post(formBody.build()).build();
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
    }

    public void onStop() {
        super.onStop();
    }
}
