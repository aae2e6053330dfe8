/*
 * Hosts the app's home screen, plus static entry points that move the app between screens, ads and
 * consent. A startup chain runs Call_Home for storage permissions, then CallConsent, which either
 * shows a consent dialog or goes straight to loadInterstitialSplash. That method loads a splash
 * interstitial and notifies the Unity player whether the ad loads or fails. call_startHomeScreen
 * later shows that ad or opens this activity. The activity binds and sizes its views and fills a
 * two-page pager, home at index 0 and creations at index 1, which the bottom icons switch between.
 * Shared static state (the splash ad, Recorder.documentsPath, the VideoUtils settings and
 * homeActivity) links these calls, so their order matters.
 */
package elravia.video.edit.music.video.maker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.unity3d.player.UnityPlayer;
import com.universalvideoview.UniversalVideoView;
import com.yusufolokoba.natcorder.Recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import consent.sdk.core.AdRequestFactory;
import elravia.video.edit.music.video.maker.Adapter.MyCustomViewPager;
import elravia.video.edit.music.video.maker.Adapter.FragmentListPagerAdapter;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.home.HomeFragment;
import elravia.video.edit.music.video.maker.home.MyCreationFragment;
import elravia.video.edit.music.video.maker.home.ThemesFragment;
import elravia.video.edit.music.video.maker.listener.BackPressListener;
import elravia.video.edit.music.video.maker.model.MediaItem;

/**
 * Keeps the class from being removed or renamed by code shrinking, so callers that reach it by
 * name still find it.
 */
@Keep
public class RenameHomeActivity extends AppCompatActivity implements BackPressListener, ThemesFragment.FragmentListener {
    public static UnifiedNativeAd unifiedNativemain;
    /**
     * Filled from R.string.file_name in onCreate and returned by getAppName; it stays empty until
     * an instance has been created.
     */
    public static String appName = "";
    /**
     * Activity passed to Call_Home; onSuccess reuses it, so it is null until Call_Home has run at
     * least once.
     */
    public static Activity activity1;
    /**
     * Absolute paths written in onCreate from getFFmpeg and getFFprobe; each keeps its empty
     * default when a lookup throws before it is assigned.
     */
    public static String camfastPath = "";
    public static String camranderPath = "";
    /**
     * Read by loadInterstitialSplash to decide whether a real ad request is made; CallConsent
     * writes it.
     */
    public static boolean isFromPlayStore = false;
    /**
     * Most recently built instance, assigned at the end of UI(); onThemeClick and onThemeOpen
     * finish whatever instance it points to.
     */
    public static RenameHomeActivity homeActivity;
    private static AdRequestFactory consentSDK;
    /**
     * interstitialAdSplash is replaced on every loadInterstitialSplash call and shown by
     * call_startHomeScreen; interstitialAdSplash1 is read only by onBackPressed, which skips the
     * ad when it is null or not loaded.
     */
    public static InterstitialAd interstitialAdSplash, interstitialAdSplash1;
    public AdSize adSize;
    public AdView adView1;
    Context context;
    ImageView back, done, img1, img2, img3, img4;
    LinearLayout layDOne, layBack, layBottom1, actionBar, layCat, layTop, layFRagThemes;
    RelativeLayout layBottom, layMain;
    RecyclerView category_RVList;
    TextView tv_title;
    private FragmentListPagerAdapter myPagerAdapter;
    private MyCustomViewPager viewPager;
    private AdLoader adLoader2;
    /**
     * Pager page that setFragmenet opens with, 0 for home and 1 for creations; setFragmenet puts
     * it back to 0 once used.
     */
    public int lastHomeSelect = 0;

    /**
     * Builds the consent helper, then takes one of two routes to loadInterstitialSplash. The
     * dialog route runs only when consent is not yet recorded, a network is up and the helper says
     * consent should be shown. For example, an offline first launch skips the dialog and loads the
     * ad at once without recording anything, so the dialog can still appear on a later online
     * launch.
     */
    public static void CallConsent(final Activity activity) {
        isFromPlayStore = isStoreVersion((Context) activity);
        // The installer check result is overridden: ads are always treated as store build
        isFromPlayStore = true;
        AdRequestFactory.Builder builder = new AdRequestFactory.Builder(activity);
        builder.setTag("CUSTOM_TAG");
        builder.setPrivacyPolicyUrl(activity.getString(R.string.privacy_policy_link));
        builder.setPublisherId(HomeActivity.pubid);
        // consentSDK must exist before requestUpdate below, which is called on this instance.
        consentSDK = builder.build();
        if (isConsentDone(activity) || !isNetworkAvailable(activity) || !AdRequestFactory.shouldShowConsent(activity)) {
            loadInterstitialSplash(activity);
        } else {
            consentSDK.requestUpdate(new AdRequestFactory.ConsentListener() {

                @Override
                public void onResult(boolean hasConsent) {
                    // The file "prefunio" and key "isDone" must match isConsentDone. Otherwise the
                    // dialog would be requested again on every launch.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("prefunio", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isDone", true);
                    editor.apply();

                    // The dialog is reached through a static field on the builder, and it is
                    // dismissed before the ad load starts.
                    AdRequestFactory.Builder.dialog.dismiss();
                    loadInterstitialSplash(activity);
                }
            });
        }
    }

    /**
     * Removes the temp folder under the app's internal files directory, together with everything
     * inside it.
     */
    public static void Call_Delete_File(Activity activity) {
        VideoUtils.deleteRecursive(new File(activity.getFilesDir().getPath() + "/temp"));
    }

    public static void Call_Filter(Activity activity) {
        activity.startActivity(new Intent(activity, FilterActivity.class));
    }

    public static void Call_Gallery(Activity activity) {
        activity.startActivity(new Intent(activity, GalleryActivity.class));
    }

    /**
     * Stores the caller in activity1, then either asks for the four permissions with request code
     * 123 or goes on to CallConsent. Results of the request arrive in the caller's own
     * onRequestPermissionsResult, so what follows the system dialog is up to that activity.
     */
    public static void Call_Home(Activity mActivity) {
        activity1 = mActivity;
        String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};
        // The request runs only when both storage permissions are missing. If either one is
        // granted, it goes straight to consent.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity1, PERMISSIONS, 123);
        } else {
            CallConsent(mActivity);
        }
    }

    public static void Call_Home_Back(Activity activity) {
        activity.startActivity(new Intent(activity, RenameHomeActivity.class));
    }

    public static void Call_Music(Activity activity) {
        activity.startActivity(new Intent(activity, Online_MusicActivity.class));
    }

    public static void Call_Preview(final Activity activity) {
        Log.d("msg", "OnRecordingAnimationEnd  End");
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one. The preview opens 200 ms later with the recorded file.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // outputPath is read when the runnable runs, not when it is posted, so a
                // Set_Outputh_Path call made within the 200 ms delay is still picked up. The
                // "type" extra is always true here.
                Intent i = new Intent(activity, PreviewActivity.class);
                i.putExtra("type", true);
                i.putExtra("outputPath", Recorder.documentsPath);
                activity.startActivity(i);

            }
        }, 200);
    }

    /**
     * Sets the shared recorder output path that Call_Preview later hands to PreviewActivity; the
     * activity argument is not used.
     */
    public static void Set_Outputh_Path(Activity activity, String path) {
        Recorder.documentsPath = path;
    }

    /**
     * Runs on the UI thread, where an interstitial is shown and an activity is started. If the
     * splash ad is missing or not loaded yet, home opens at once. Otherwise the ad is shown, and
     * the onAdClosed listener set in loadInterstitialSplash opens home when the user closes it, so
     * both branches end on this activity.
     */
    public static void call_startHomeScreen(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (interstitialAdSplash == null || !interstitialAdSplash.isLoaded()) {
                    Intent mainIntent = new Intent(activity, RenameHomeActivity.class);
                    activity.startActivity(mainIntent);
                } else {
                    interstitialAdSplash.show();
                    loadInterstitialExit(activity);
                }
            }
        });
    }

    /**
     * Returns the shared creation folder path kept in VideoUtils, which initMyCreationPath fills;
     * the argument is ignored.
     */
    public static String getAppDerectory(Activity activity) {
        return VideoUtils.myCreationPath;
    }

    /**
     * Returns the name loaded in onCreate, or an empty string before any instance has been
     * created.
     */
    public static String getAppName(Activity activity) {
        return appName;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        // The method returns false when there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Looks up the installer package recorded for this app and returns true only when it matches
     * one of the two listed names. A null or empty installer, a name not on the list, or any
     * exception from the package manager gives false.
     */
    public static boolean isStoreVersion(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        boolean result = false;
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (!TextUtils.isEmpty(installer) && validInstallers.contains(installer)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * True only after the consent callback in CallConsent has written the flag; it defaults to
     * false while the preference is absent.
     */
    static boolean isConsentDone(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("prefunio", Context.MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);
    }

    public static void loadInterstitialSave(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Creates a new splash interstitial, replacing any earlier one, and finishes the setup on the
     * UI thread. Unity receives the same two messages whether the ad loads, fails, or is never
     * requested: Call_OnDataLoad on Splash_Event at once, then Call_Active_Loader on Editor_Events
     * 1000 ms later.
     */
    public static void loadInterstitialSplash(final Activity activity) {
        interstitialAdSplash = new InterstitialAd(activity);
        Log.d("adload", "Obj");
        interstitialAdSplash.setAdUnitId(HomeActivity.fullscreen_splash);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The listener is attached before loadAd, so no callback can arrive first. Its
                // onAdClosed is what carries the user on to home after call_startHomeScreen shows
                // the ad.
                interstitialAdSplash.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent mainIntent = new Intent(activity, RenameHomeActivity.class);
                        activity.startActivity(mainIntent);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {

                        Log.d("adload", "infail");
                        {
                            UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad", "");
                            // This Handler is created inside the ad callback and posts to the
                            // Looper of the thread running that callback.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("adload", "inshow");
                        {
                            UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad", "");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                }
                            }, 1000);
                        }
                    }
                });
                // CallConsent forces this flag to true, so when it ran first a real request is
                // made. The else branch sends the same Unity messages as the ad callbacks, so
                // Unity still moves on without an ad.
                if (isFromPlayStore) {
                    Log.d("adload", "inload " + AdRequestFactory.createAdRequest(activity));
                    try {
                        interstitialAdSplash.loadAd(AdRequestFactory.createAdRequest(activity));
                    } catch (Exception ex) {
                        Log.d("adload", "Ex " + ex.getMessage());
                    }
                } else {
                    {
                        UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad", "");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    public static void loadInterstitialExit(final Activity activity) {
    }

    /**
     * Binds layout views to fields, sets the title, gives the category list a horizontal layout
     * manager, hides the top panel and publishes this instance as homeActivity. context must be
     * set before this runs, because the layout manager is built from it.
     */
    private void UI() {

        layMain = findViewById(R.id.layMain);
        actionBar = findViewById(R.id.actionBar);
        back = findViewById(R.id.btnBack);
        layBack = findViewById(R.id.layBack);
        tv_title = findViewById(R.id.tv_title);
        done = findViewById(R.id.btnDone);
        layDOne = findViewById(R.id.layDone);

        viewPager = findViewById(R.id.viewPager);

        layBottom = findViewById(R.id.layBottom);
        layBottom1 = findViewById(R.id.layBottom1);

        layTop = findViewById(R.id.layTop);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);

        tv_title.setText("ElraVia - Music Video Maker");

        category_RVList = findViewById(R.id.rvListCategory);

        viewPager = findViewById(R.id.viewPager);

        layFRagThemes = findViewById(R.id.layFRagThemes);
        layCat = findViewById(R.id.layCat);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        category_RVList.setLayoutManager(horizontalLayoutManagaer);

        layTop.setVisibility(View.GONE);
        homeActivity = this;
    }

    /**
     * On API 23 and later it requests the four permissions from this activity with code 123, and
     * the answer arrives in onRequestPermissionsResult below. On API 22 and earlier permissions
     * are granted at install time, so it goes straight to onSuccess.
     */
    private void checkforPermission() {
        String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            requestPermissions(PERMISSIONS, 123);
        else
            onSuccess();
    }

    /**
     * Goes on to Call_Home with the activity stored in activity1, not with this instance.
     */
    private void onSuccess() {
        Call_Home(activity1);
    }

    /**
     * Wires the back button and the bottom-bar icons. Each handler calls
     * VideoUtils.disableClickTemporarily on the tapped view after its action.
     */
    private void click() {
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                VideoUtils.disableClickTemporarily(v);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastHomeSelect = 1;
                // The cast holds only while setFragmenet adds HomeFragment first. The home list is
                // refreshed before the pager moves to the creations page.
                HomeFragment homeFragment = (HomeFragment) myPagerAdapter.getItem(0);
                homeFragment.refresh();
                viewPager.setCurrentItem(1);
                VideoUtils.disableClickTemporarily(v);
            }
        });
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastHomeSelect = 0;
                viewPager.setCurrentItem(0);
                VideoUtils.disableClickTemporarily(v);
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These shared encoding settings are reset before opening the gallery: 1080×1920
                // portrait at 20 fps. isBusy is set before the activity starts.
                VideoUtils.initMyCreationPath(RenameHomeActivity.this);
                VideoUtils.selectedVideo = new MediaItem();
                VideoUtils.videoWidth = 1080;
                VideoUtils.videoHeight = 1920;
                VideoUtils.bitRate = 5;
                VideoUtils.frameRate = 20;
                VideoUtils.configVersion = 1;

                VideoUtils.isBusy = true;
                startActivity(new Intent(context, GalleryActivity.class));
                VideoUtils.disableClickTemporarily(v);
            }
        });
    }

    /**
     * Calls loadScreenSize before the sizing calls, then sets panel heights, icon sizes and the
     * pager's bottom margin. img4 gets 220, done gets 90, and back and the other icons get 70.
     */
    private void resize() {
        ScreenUtils.loadScreenSize(context);

        ScreenUtils.setViewHeightByRatio(context, layTop, 256);
        ScreenUtils.setViewHeightByRatio(context, actionBar, 150);
        ScreenUtils.setViewHeightByRatio(context, layCat, 106);

        ScreenUtils.setViewSizeConditional(back, 70, 70, true);
        ScreenUtils.setViewSizeConditional(done, 90, 90, true);
        ScreenUtils.setViewSizeConditional(img1, 70, 70, true);
        ScreenUtils.setViewSizeConditional(img2, 70, 70, true);
        ScreenUtils.setViewSizeConditional(img3, 70, 70, true);
        ScreenUtils.setViewSizeConditional(img4, 220, 220, true);

        ScreenUtils.setViewHeightByRatio(context, layBottom, 226);
        ScreenUtils.setViewHeightByRatio(context, layBottom1, 155);

        ScreenUtils.setBottomMargin(context, viewPager, 290);
    }

    /**
     * Builds the pager with HomeFragment at index 0 and MyCreationFragment at index 1, calls
     * setPagingEnabled(false), and opens the page held in lastHomeSelect. Example: with
     * lastHomeSelect at 1, page 1 opens with img3 shown in its pressed image, and then the field
     * drops back to 0.
     */
    private void setFragmenet() {

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment(context, this));
        fragments.add(new MyCreationFragment(context));
        FragmentManager childFragmentManager = getSupportFragmentManager();
        myPagerAdapter = new FragmentListPagerAdapter(childFragmentManager, context, fragments);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setEnabled(true);
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(lastHomeSelect);
        if (lastHomeSelect == 0) {
            img1.setImageResource(R.drawable.slideshow_press_button);
            img3.setImageResource(R.drawable.effect_download1);
        } else {
            img1.setImageResource(R.drawable.effect_silde_show);
            img3.setImageResource(R.drawable.file_save_press_button);
        }
        lastHomeSelect = 0;
        // From here on the listener keeps img1 and img3 matched to the selected page with the same
        // pairs as the branch above; positions other than 0 and 1 change nothing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        img1.setImageResource(R.drawable.slideshow_press_button);
                        img3.setImageResource(R.drawable.effect_download1);
                        break;

                    case 1:
                        img1.setImageResource(R.drawable.effect_silde_show);
                        img3.setImageResource(R.drawable.file_save_press_button);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void updateHomeList(int pos, ArrayList<MediaItem> arrCollection) {
    }

    @Override
    public boolean isPlayingVideo() {
        return false;
    }

    @Override
    public void onVideoPlay(final UniversalVideoView videoView, String path, final int position) {
    }

    /**
     * super is not called, so the back key never finishes this activity by itself. It always leads
     * to the Exit screen: after interstitialAdSplash1 is closed when that ad is loaded, at once
     * otherwise, and also when anything in between throws.
     */
    @Override
    public void onBackPressed() {

        try {
            if (interstitialAdSplash1 != null && interstitialAdSplash1.isLoaded()) {
                // The listener is set just before show, so the Exit screen opens only once the ad
                // is closed.
                interstitialAdSplash1.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        startActivity(new Intent(getApplicationContext(), Exit.class));

                    }
                });
                interstitialAdSplash1.show();
            } else {
                startActivity(new Intent(getApplicationContext(), Exit.class));

            }
        } catch (Exception ex) {
            startActivity(new Intent(getApplicationContext(), Exit.class));

        }
    }

    /**
     * Order matters here. The window feature and fullscreen flags are set before setContentView,
     * context is set before UI and resize use it, and UI binds the views that resize, setFragmenet
     * and click then use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        context = this;
        appName = getString(R.string.file_name);
        UI();
        resize();
        // The permission request starts before the pager is built, and its answer is handled later
        // in onRequestPermissionsResult.
        checkforPermission();
        setFragmenet();
        VideoUtils.initMyCreationPath(this);
        click();

        // Exceptions from the two lookups are swallowed. camfastPath is written first, so a
        // failure in the second lookup leaves camfastPath set and camranderPath unchanged.
        try {
            RenameHomeActivity.camfastPath = RenameHomeActivity
                    .getFFmpeg(this).getAbsolutePath();
            RenameHomeActivity.camranderPath = RenameHomeActivity
                    .getFFprobe(this).getAbsolutePath();
        } catch (Exception e) {

        }
    }

    public static File getFFmpeg(Context context) {

        return null;
    }

    public static File getFFprobe(Context context) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Closes the app when any permission is denied or the result is empty
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    closeNow();
                    return;
                }
            }
            // When every entry is granted, the method returns here and triggers nothing further.
            return;
        }
        closeNow();
    }

    /**
     * On API 16 and later, finishAffinity closes this activity and the ones below it in the same
     * task that share its affinity; older versions finish only this activity.
     */
    private void closeNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Switches the pager to the creations page at index 1.
     */
    public void OnMyCreationOpen() {
        viewPager.setCurrentItem(1);
    }

    public void OnCloseNow() {
        closeNow();
    }

    @Override
    public void onScroll_Rv_Pause() {

    }

    public void onTaskError() {
    }

    public void onTaskComplete(ArrayList<MediaItem> arrCollection,
                               Dialog dialogSave) {
    }

    /**
     * Finishes the instance held in homeActivity, the one whose UI() ran last. That can differ
     * from the receiver if more than one instance was created.
     */
    public void onThemeClick() {
        homeActivity.finish();
    }

    /**
     * Position 2 returns the pager to the home page instead of starting the exit flow; any other
     * value goes through onBackPressed to the Exit screen.
     */
    @Override
    public void OnBackPress(int pos) {
        if (pos == 2) {
            viewPager.setCurrentItem(0);
        } else
            onBackPressed();
    }

    /**
     * Like onThemeClick, this finishes the instance stored in homeActivity, not necessarily the
     * receiver.
     */
    public void onThemeOpen() {
        homeActivity.finish();
    }
}
