/*
 * Hosts a vertically paged feed of theme video previews plus static entry points that other
 * screens call with their own Activity. The feed reuses list_All_CatData from memory or
 * PreferenceStore, or fetches it in two background stages: LoadPackagesTask gets category names
 * with a Firebase instance-ID token, then LoadPostsTask gets each category's items and config
 * versions. Tapping imgCreate downloads the current theme if needed and opens it through
 * ThemeLoadTask. Startup runs getOnlineIds, CallConsent, nextToConsent, loadInterstitialSplash and
 * createTimer, which hands over to Unity. Ad ids and flags are public static strings shared by all
 * of these.
 */
package elravia.video.edit.music.video.maker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bradaza.hydraclient.activity.ActivityConnectionDetails;
import com.unity3d.player.UnityPlayer;
import com.yusufolokoba.natcorder.Recorder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.InstanceIdResult;

import consent.sdk.core.AdRequestFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import elravia.video.edit.music.video.maker.Adapter.HomeScrollingAdapter;
import elravia.video.edit.music.video.maker.Utils.Customize_RecyclerView;
import elravia.video.edit.music.video.maker.Utils.PreferenceStore;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.download.DownloadTask2;
import elravia.video.edit.music.video.maker.download.ThemeLoadTask;
import elravia.video.edit.music.video.maker.model.ItemEventListener;
import elravia.video.edit.music.video.maker.model.ItemGroup;
import elravia.video.edit.music.video.maker.model.MediaItem;

@Keep
public class  HomeActivity extends AppCompatActivity implements ItemEventListener{
    ImageView loaderImage,noInternetImage,retryButton;
    private Context context;
    ImageView imgCreate;
    /**
     * Read by CallConsent, where "1" opens ActivityConnectionDetails for every country. Only the
     * remote config in getOnlineIds changes it, and it is neither saved to nor read from AdsPref,
     * so each new process starts with "1" until a fetch succeeds.
     */
    public static String vpn_flg="1";
    public static String vpn_flg_inside="1";
    public static String finish_flg="1";
    public AdSize adSize;
    public AdView adView1;
    public static String UI_vpn_flg="1";
    public static String policy_flg="1";
    public static String qureka_link="1";
    public static String qureka_exit_banner1_flg="1";
    public static String qureka_exit_banner2_flg="1";
    /**
     * Gates the on-demand interstitial case of the Call_* helpers, which runs only when this is
     * "1". getOnlineIds overwrites the "0" default from AdsPref with "11" as fallback, so on a
     * first offline start that case is off.
     */
    public static String ads_loading_flgactivity="0";
    public static String isShowInterestialSplash="0";
    private boolean is_visible_to_user;
    public static String ads_loading_flg="1";
    /**
     * The ad unit ids below start as "11"; getOnlineIds reloads each from AdsPref, again
     * defaulting to "11", and then from the remote config. The Call_* helpers show no ad while
     * fullscreen_save is "11", and createTimer sends banner_recording to Unity as it stands.
     */
    public static String appopen = "11";
    public static String banner_recording = "11";
    public static String banner_crop_activity = "11";
    public static String banner_music_selection = "11";
    public static String banner_MyCreation = "11";
    public static String banner_setting_screen = "11";
    public static String fullscreen_preload = "11";
    public static String fullscreen_exit = "11";
    public static String fullscreen_splash = "11";
    public static String fullscreen_start = "11";
    public static String fullscreen_save = "11";
    public static String fullscreen_Gallery = "11";
    public static String fullscreen_setting = "11";
    public static String fullscreen_video_preview = "11";
    public static String fullscreen_VPN_screen="11";
    public static String nativeid_main_screen="11";
    public static String nativeid_VPN_screen="11";
    public static String native_gallery="11";
    public static String pubid="11";
    /**
     * Comma-separated country codes matched exactly against getUserCountry's lowercase result.
     * Entries are not trimmed, so "in, us" yields " us", which does not equal "us".
     */
    public static String countryList = "";
    /**
     * When "1", CallConsent inverts the countryList match: listed countries go to consent and
     * every other known country gets ActivityConnectionDetails.
     */
    public static String iscountryListRevers = "0";
    /**
     * Flat list of all theme items shown in rvList. Being static, it outlives the activity:
     * setData reuses it, LoadPostsTask replaces it from a background thread, and the imgCreate
     * handler, onVideoWatchComplete and performDowload index into it by adapter position.
     */
    private static ArrayList<MediaItem> list_All_CatData;
    Customize_RecyclerView rvList;
    /**
     * Set by getOnlineIds to the AdsPref file; myEdit is the editor that its network callback
     * fills and commits.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor myEdit;
    /**
     * Adapter index of the theme last opened in the editor, set by moveToUnityEditor on success.
     * setData scrolls to it and resets it to -1; while it is not -1 the watched-items reordering
     * is skipped. onBackPressed also resets it.
     */
    public static int last_themePosition = -1;
    private LinearLayoutManager layoutManager;
    private HomeScrollingAdapter adapter;
    /**
     * One ItemGroup per category, built by LoadPackagesTask.onPostExecute with empty item lists
     * and then filled in place by LoadPostsTask.doInBackground.
     */
    private ArrayList<ItemGroup> listHomeCategory;

    public ProgressBar progress_line;
    /**
     * Non-null while a ThemeLoadTask prepares a theme; onResume keeps preview playback paused
     * during that time, and both ThemeLoadTask callbacks clear it.
     */
    private ThemeLoadTask decrypt_task=null;
    /**
     * Current theme download, cancelled by onPause and onStop and cleared by its own success and
     * error callbacks.
     */
    private DownloadTask2 downloadTask;
    /**
     * Download progress dialog created by performDowload and dismissed by onPause and by the
     * download callbacks.
     */
    private Dialog dailog;
    RelativeLayout lay_Pg;
    RelativeLayout lay_Retry;
    RelativeLayout layMain;
    /**
     * interstitialAdSplash is created with the fullscreen_splash unit by loadInterstitialSplash.
     */
    public static InterstitialAd interstitialAdSplash,interstitialAdSplash2,interstitialAdSplash1;



    /**
     * Decides whether to open ActivityConnectionDetails (result under request code 100) or go straight to
     * nextToConsent. vpn_flg "1" opens it for every country and sets hasMatch. Otherwise a known
     * country is looked up in countryList, e.g. list "in,us" with code "us" gives true, and true
     * again flips to false when iscountryListRevers is "1". An unknown (null) country always
     * continues to consent.
     */
    public static void CallConsent(Activity activity) {
        app.vpn.client.VpnApplication.applyCountry();


        // An empty countryList splits to one empty entry, which equals no two-letter code, so no
        // country matches; with iscountryListRevers "1" every known country then matches.
        String[] listCountryShowAds = countryList.split(",");
        // null when neither SIM nor network gives a two-letter code, which sends the user straight
        // to nextToConsent unless vpn_flg is "1".
        String countryCode = getUserCountry(activity);

        // vpn_flg is checked first, so it wins over countryList and over a null country.
        if (vpn_flg.equalsIgnoreCase("1")){
            hasMatch=true;
            // The outcome arrives in the passed activity's onActivityResult under request code
            // 100; what follows is up to that activity.
            activity.startActivityForResult(new Intent(activity.getApplicationContext(), ActivityConnectionDetails.class),100);
        }
        else if (countryCode!= null){
            try {
                // Exact, case-sensitive comparison, e.g. code "us" against list "in,us" gives
                // true, while "US" in the list would not match.
                hasMatch = Arrays.asList(listCountryShowAds).contains(countryCode);
                if (iscountryListRevers.equalsIgnoreCase("1")){
                    if (hasMatch){
                        hasMatch=false;
                    }
                    else {
                        hasMatch=true;
                    }
                }
            }catch (Exception e){

            }

            if (hasMatch) {
                activity.startActivityForResult(new Intent(activity.getApplicationContext(), ActivityConnectionDetails.class),100);
            }else {
                nextToConsent(activity);
            }
        }
        else {
            nextToConsent(activity);
        }
    }







    /**
     * Shows an interstitial, then sends SaveVideo to Unity's Editor_Events. Three cases in order:
     * the preloaded VideoUtils.interstitialAd when fullscreen_save is set and that ad is loaded;
     * otherwise a fresh ad for fullscreen_save behind a blocking dialog when
     * ads_loading_flgactivity is "1"; otherwise no ad. SaveVideo follows the ad closing, a failed
     * fresh load, the no-ad case or an exception.
     */
    public static void CallFullscreenAds(Activity activity){
        // Ad display and ProgressDialog need the main thread, so the whole decision is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null VideoUtils.interstitialAd throws here; the catch below then starts a
                    // load and still sends SaveVideo.
                    if (!fullscreen_save.equalsIgnoreCase("11")&&
                            VideoUtils.interstitialAd.isLoaded()) {
                        // Set before showing and cleared in onAdClosed, so
                        // MyApplication.skipAppOpenAd is true only while this interstitial is up.
                        MyApplication.skipAppOpenAd = true;


                        // Replaces any earlier listener on the shared ad, so only this call's
                        // onAdClosed runs when it closes.
                        VideoUtils.interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                    MyApplication.skipAppOpenAd = false;
                                // Starts the next load at once so the shared ad can be ready for
                                // the next helper call.
                                VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                UnityPlayer.UnitySendMessage("Editor_Events", "SaveVideo", "");
                            }
                        });
                        VideoUtils.interstitialAd.show();

                    }


                    else if (!fullscreen_save.equalsIgnoreCase("11")&&
                            ads_loading_flgactivity.equalsIgnoreCase("1")){
                        // Second case: no loaded shared ad but ads_loading_flgactivity is "1". A
                        // new InterstitialAd for fullscreen_save is loaded on demand while a
                        // non-cancellable dialog blocks the screen until the load ends.
                        final ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        InterstitialAd interstitial = new InterstitialAd(activity);
                        interstitial.setAdUnitId(fullscreen_save);
                        interstitial.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                    MyApplication.skipAppOpenAd = false;
                                // Reloads the shared ad only when it is neither loaded nor
                                // loading, so this path does not start a second concurrent load.
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }
                                UnityPlayer.UnitySendMessage("Editor_Events", "SaveVideo", "");

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                // A failed load closes the dialog and goes on to SaveVideo, so the
                                // save proceeds without an ad.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }
                                UnityPlayer.UnitySendMessage("Editor_Events", "SaveVideo", "");
                            }
                            @Override
                            public void onAdLoaded() {
                                // This path set no flag before loading, so it is set here just
                                // before show and cleared again in onAdClosed.
                                MyApplication.skipAppOpenAd = true;
                                interstitial.show();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        AdRequest adRequest = AdRequestFactory.createAdRequest(activity);
                        interstitial.loadAd(adRequest);
                    }

                    else {
                        // Third case, no ad. && binds tighter than ||, so this reads null || (not
                        // loaded && not loading), keeping the shared ad warm without restarting a
                        // load already in progress.
                        if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                            VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                        }
                        UnityPlayer.UnitySendMessage("Editor_Events", "SaveVideo", "");

                    }
                }catch (Exception ne){
                    // Any exception above, such as a null shared ad in the first condition, lands
                    // here and acts like the no-ad case.
                    if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                        VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                    }
                    UnityPlayer.UnitySendMessage("Editor_Events", "SaveVideo", "");
                }
            }
        });
    }

    /**
     * Returns a lowercase two-letter country code: the SIM's when it has exactly two letters, e.g.
     * "US" gives "us"; otherwise the network's, unless the phone type is CDMA; otherwise null. Any
     * exception also gives null.
     */
    public static String getUserCountry(Context context) {

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String simCountry = tm.getSimCountryIso();

            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available

                return simCountry.toLowerCase(Locale.US);

            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {

                // Only reached on non-CDMA phones; a CDMA phone without a usable SIM code falls
                // through to null.
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Result of the last CallConsent decision: true whenever that call started
     * ActivityConnectionDetails, false when a country check sent it to consent, and unchanged when
     * the country was null.
     */
    public static boolean hasMatch;


    /**
     * Same three-case interstitial flow as CallFullscreenAds, also gated by fullscreen_save, but
     * it ends by starting Online_MusicActivity instead of messaging Unity. The calling activity
     * stays open.
     */
    public static void Call_Music(Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!fullscreen_save.equalsIgnoreCase("11")&&
                            VideoUtils.interstitialAd.isLoaded()) {
                        MyApplication.skipAppOpenAd = true;


                        VideoUtils.interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                    MyApplication.skipAppOpenAd = false;

                                VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                // Navigation happens inside onAdClosed, so Online_MusicActivity
                                // opens only after the user dismisses the ad.
                                Intent intent = new Intent(activity, Online_MusicActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                        VideoUtils.interstitialAd.show();

                    }
                    else if (!fullscreen_save.equalsIgnoreCase("11")&&
                            ads_loading_flgactivity.equalsIgnoreCase("1")){
                        // On-demand case: each call creates and loads its own InterstitialAd,
                        // which is shown from onAdLoaded.
                        final ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        InterstitialAd interstitial = new InterstitialAd(activity);
                        interstitial.setAdUnitId(fullscreen_save);
                        interstitial.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                    MyApplication.skipAppOpenAd = false;
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }
                                Intent intent = new Intent(activity, Online_MusicActivity.class);
                                activity.startActivity(intent);

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }

                                Intent intent = new Intent(activity, Online_MusicActivity.class);
                                activity.startActivity(intent);
                            }
                            @Override
                            public void onAdLoaded() {
                                MyApplication.skipAppOpenAd = true;
                                interstitial.show();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        AdRequest adRequest = AdRequestFactory.createAdRequest(activity);
                        interstitial.loadAd(adRequest);
                    }
                    else {
                        // No-ad case: revives the shared ad if idle and navigates at once.
                        if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                            VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                        }
                        Intent intent = new Intent(activity, Online_MusicActivity.class);
                        activity.startActivity(intent);
                    }
                }catch (Exception ne){
                    if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                        VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                    }
                    Intent intent = new Intent(activity, Online_MusicActivity.class);
                    activity.startActivity(intent);
                }
            }
        });


    }

    /**
     * Starts FilterActivity directly, without an ad and without a thread switch.
     */
    public static void Call_Filter(Activity activity){
        Intent intent = new Intent(activity, FilterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens PreviewActivity 200 ms later with extras "type" = true and "outputPath" =
     * Recorder.documentsPath. new Handler() binds to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the main thread.
     */
    public static void Call_Preview(Activity activity){

        Log.d("msg", "OnRecordingAnimationEnd  End");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, PreviewActivity.class);
                intent.putExtra("type", true);
                // documentsPath is read when the delayed task runs, so a Set_Outputh_Path call
                // within those 200 ms changes the path that is sent.
                intent.putExtra("outputPath", Recorder.documentsPath);
                activity.startActivity(intent);
            }
        }, 200);
    }

    /**
     * Same interstitial flow as Call_Music, ending in GalleryActivity instead.
     */
    public static void Call_Gallery(Activity activity){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!fullscreen_save.equalsIgnoreCase("11")&&
                            VideoUtils.interstitialAd.isLoaded()) {
                        MyApplication.skipAppOpenAd = true;


                        VideoUtils.interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                    MyApplication.skipAppOpenAd = false;
                                VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                // Gallery opens only after the preloaded ad is closed.
                                Intent intent = new Intent(activity, GalleryActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                        VideoUtils.interstitialAd.show();

                    }
                    else if (!fullscreen_save.equalsIgnoreCase("11")&&
                            ads_loading_flgactivity.equalsIgnoreCase("1")){
                        // Same on-demand case as in Call_Music, with GalleryActivity as the target
                        // of every outcome.
                        final ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        InterstitialAd interstitial = new InterstitialAd(activity);
                        interstitial.setAdUnitId(fullscreen_save);
                        interstitial.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                    MyApplication.skipAppOpenAd = false;
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }
                                Intent intent = new Intent(activity, GalleryActivity.class);
                                activity.startActivity(intent);

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }
                                Intent intent = new Intent(activity, GalleryActivity.class);
                                activity.startActivity(intent);
                            }
                            @Override
                            public void onAdLoaded() {
                                MyApplication.skipAppOpenAd = true;
                                interstitial.show();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        AdRequest adRequest = AdRequestFactory.createAdRequest(activity);
                        interstitial.loadAd(adRequest);
                    }
                    else {
                        if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                            VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                        }
                        Intent intent = new Intent(activity, GalleryActivity.class);
                        activity.startActivity(intent);
                    }
                }catch (Exception ne){
                    if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                        VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                    }
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    activity.startActivity(intent);
                }
            }
        });


    }

    /**
     * Removes the temp folder under the app's private files directory, with its contents, through
     * VideoUtils.deleteRecursive.
     */
    public static void Call_Delete_File(Activity activity){


        File f = new File(activity.getFilesDir().getPath() + "/temp");
        VideoUtils.deleteRecursive(f);
    }

    /**
     * Keeps the activity in activity1, then either asks for storage permissions under request code
     * 123 or calls UnityPlayerActivity.fecthData. The permission result goes to the passed
     * activity's onRequestPermissionsResult, so only that activity can continue after a grant.
     */
    public static void Call_Home(Activity activity){

        activity1=activity;

        // INTERNET and ACCESS_NETWORK_STATE are normal permissions granted at install, so only the
        // two storage entries can prompt the user.
        final String[] PERMISSIONS_INITIAL = {
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
        };
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_INITIAL, 123);
        }else {
            // Otherwise continues with UnityPlayerActivity.fecthData on the passed activity.
            UnityPlayerActivity.fecthData(activity);

        }
    }

    /**
     * Same interstitial flow as Call_Music, ending by starting a new HomeActivity; the calling
     * activity is not finished and remains on the back stack.
     */
    public static void Call_Home_Back(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!fullscreen_save.equalsIgnoreCase("11")&&
                            VideoUtils.interstitialAd.isLoaded()) {
                        MyApplication.skipAppOpenAd = true;


                        VideoUtils.interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                    MyApplication.skipAppOpenAd = false;

                                VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                Intent intent = new Intent(activity, HomeActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                        VideoUtils.interstitialAd.show();

                    }


                    else if (!fullscreen_save.equalsIgnoreCase("11")&&
                            ads_loading_flgactivity.equalsIgnoreCase("1")){
                        // On-demand case again; every outcome of the fresh ad ends by starting
                        // HomeActivity.
                        final ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        InterstitialAd interstitial = new InterstitialAd(activity);
                        interstitial.setAdUnitId(fullscreen_save);
                        interstitial.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                    MyApplication.skipAppOpenAd = false;
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }
                                Intent intent = new Intent(activity, HomeActivity.class);
                                activity.startActivity(intent);

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                }
                                Intent intent = new Intent(activity, HomeActivity.class);
                                activity.startActivity(intent);
                            }
                            @Override
                            public void onAdLoaded() {
                                MyApplication.skipAppOpenAd = true;
                                interstitial.show();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        AdRequest adRequest = AdRequestFactory.createAdRequest(activity);
                        interstitial.loadAd(adRequest);
                    }

                    else {
                        if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                            VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                        }
                        Intent intent = new Intent(activity, HomeActivity.class);
                        activity.startActivity(intent);
                    }
                }catch (Exception ne){
                    if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                        VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                    }
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                }
            }
        });


    }

    /**
     * True once nextToConsent's consent callback has stored "isDone" in the "prefunio" file; false
     * before that, including on a fresh install.
     */
    static boolean isConsentDone(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences("prefunio",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);

    }

    /**
     * Rebuilt by every nextToConsent call with the pubid current at that moment.
     */
    private static AdRequestFactory consentSDK;

    /**
     * Set to true by nextToConsent whatever the installer is; isStoreVersion is a separate check
     * on the installer package.
     */
    public static boolean isFromPlayStore = false;
    /**
     * Returns a File in getFilesDir() with the fixed FFMPEG_FILE_NAME; it neither creates the file
     * nor checks that it exists.
     */
    public static File getFFmpeg(Context context) {
        File file = context.getFilesDir();
        File filePath = new File(file, FFMPEG_FILE_NAME);
        return filePath;
    }

    /**
     * Like getFFmpeg, but for FFPROBE_FILE_NAME.
     */
    public static File getFFprobe(Context context) {
        File file = context.getFilesDir();
        File filePath = new File(file, FFPROBE_FILE_NAME);
        return filePath;
    }

    /**
     * Absolute paths from getFFmpeg and getFFprobe, set by onCreate only below API 23; on newer
     * versions they stay "".
     */
    public static String camfastPath = "";
    public static String camranderPath = "";

    /**
     * Starts the splash wait: prepares interstitialAdSplash with fullscreen_splash, then on the UI
     * thread resets secondsRemaining, starts an app-open ad load when none is cached and runs
     * createTimer with 600 s. The timer's ticks decide when Unity gets the hand-off.
     */
    public static void loadInterstitialSplash(Activity activity){
        interstitialAdSplash = new InterstitialAd(activity);
        interstitialAdSplash.setAdUnitId(fullscreen_splash);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                secondsRemaining=0;
                // The app-open ad is loaded only when none is cached, so an ad already held is
                // left for the third tick branch to show.
                if (!((MyApplication) activity.getApplication()).appOpenAdManager.isAdAvailable()) {
                    ((MyApplication) activity.getApplication()).appOpenAdManager.loadAd(activity);
                }
                // 600 s is an upper bound: onFinish runs only if no tick branch cancels the timer
                // first. The CountDownTimer is built on the UI thread here, so its callbacks and
                // the Handlers they create use the main Looper.
                createTimer(600,activity);


            }
        });


    }

    public static void loadInterstitialSave(Activity activity){
    }

    /**
     * Rounded-up seconds left in the splash countdown, written by each createTimer tick and reset
     * to 0 by loadInterstitialSplash and onFinish.
     */
    public static long secondsRemaining;
    /**
     * Counts down seconds * 1000 ms in 1 s ticks. secondsRemaining rounds up, e.g. 598 500 ms left
     * gives 598 + 1 = 599. The "< seconds" guards are therefore false on the first tick or two,
     * and the branches start only about a second in. Each tick branch calls cancel(), so the
     * hand-off to Unity runs at most once and onFinish is skipped. A failed app-open load hands
     * over like a load still in flight, so the splash does not wait for onFinish.
     */
    public static void createTimer(long seconds,Activity activity) {

        CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        // Offline is tested first: with no connection the hand-off runs without
                        // any app-open ad.
                        if (secondsRemaining<seconds &&!isNetworkAvailable(activity) ) {
                            MyApplication.skipAppOpenAd = false;

                            // Starts the shared interstitial load that the Call_* helpers check
                            // later.
                            VideoUtils.loadInterstitialAd(activity.getApplicationContext());


                            // Message for Unity is a flag, "#", then the recording banner id, e.g.
                            // "1#11" when AdRequestFactory.isConsentPersonalized is false and no
                            // banner is configured.
                            String str;
                            if (AdRequestFactory.isConsentPersonalized(activity)){
                                str="0#"+banner_recording;
                            }
                            else {
                                str="1#"+banner_recording;
                            }

                            // Splash_Event receives the flag and banner id first; the loader
                            // activation on Editor_Events follows one second later.
                            UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad",str);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                }
                            }, 1000);

                            cancel();
                        }
                        else if ((secondsRemaining<seconds &&(((MyApplication) activity.getApplication()).appOpenAdManager.isAdLoading()
                                || ((MyApplication) activity.getApplication()).appOpenAdManager.getLoadFailed()))){

                            // Second case: the app-open ad is still loading or its load failed.
                            // appOpenAdManager.shouldShow is set to false and no app-open ad is
                            // shown from this branch before the hand-off.
                            MyApplication.skipAppOpenAd = false;
                            ((MyApplication) activity.getApplication()).appOpenAdManager.shouldShow=false;
                            VideoUtils.loadInterstitialAd(activity.getApplicationContext());


                            String str;
                            if (AdRequestFactory.isConsentPersonalized(activity)){
                                str="0#"+banner_recording;
                            }
                            else {
                                str="1#"+banner_recording;
                            }

                            UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad",str);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                }
                            }, 1000);
                            cancel();


                        }
                        else if ((secondsRemaining<seconds &&((MyApplication) activity.getApplication()).appOpenAdManager.isAdAvailable())){
                            // Third case: an app-open ad is ready. Unlike the other tick branches,
                            // the Unity hand-off waits for onShowAdComplete.
                            Application application = activity.getApplication();

                            if (!(application instanceof MyApplication)) {
                                MyApplication.skipAppOpenAd = false;
                                VideoUtils.loadInterstitialAd(activity.getApplicationContext());
                                String str;
                                if (AdRequestFactory.isConsentPersonalized(activity)){
                                    str="0#"+banner_recording;
                                }
                                else {
                                    str="1#"+banner_recording;
                                }
                                UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad",str);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                    }
                                }, 1000);
                                cancel();
                                return;
                            }

                            // Show the app open ad.
                            ((MyApplication) application).showAdIfAvailable(activity, new MyApplication.OnShowAdCompleteListener() {
                                @Override
                                public void onShowAdComplete() {
                                    MyApplication.skipAppOpenAd = false;

                                    VideoUtils.loadInterstitialAd(activity.getApplicationContext());


                                    String str;
                                    if (AdRequestFactory.isConsentPersonalized(activity)){
                                        str="0#"+banner_recording;
                                    }
                                    else {
                                        str="1#"+banner_recording;
                                    }

                                    UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad",str);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                        }
                                    }, 1000);

                                }
                            });
                            // Cancels right after asking for the ad, so later ticks cannot start a
                            // second hand-off while the ad is on screen.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only after the full countdown with no branch taken; it asks for
                        // the app-open ad whatever its state and hands over from onShowAdComplete.
                        secondsRemaining = 0;

                        Application application = activity.getApplication();

                        if (!(application instanceof MyApplication)) {
                            MyApplication.skipAppOpenAd = false;
                            VideoUtils.loadInterstitialAd(activity.getApplicationContext());


                            String str;
                            if (AdRequestFactory.isConsentPersonalized(activity)){
                                str="0#"+banner_recording;
                            }
                            else {
                                str="1#"+banner_recording;
                            }

                            UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad",str);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                }
                            }, 1000);
                            return;
                        }

                        // Show the app open ad.
                        ((MyApplication) application).showAdIfAvailable(activity, new MyApplication.OnShowAdCompleteListener() {
                            @Override
                            public void onShowAdComplete() {
                                MyApplication.skipAppOpenAd = false;
                                VideoUtils.loadInterstitialAd(activity.getApplicationContext());


                                String str;
                                if (AdRequestFactory.isConsentPersonalized(activity)){
                                    str="0#"+banner_recording;
                                }
                                else {
                                    str="1#"+banner_recording;
                                }

                                UnityPlayer.UnitySendMessage("Splash_Event", "Call_OnDataLoad",str);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        UnityPlayer.UnitySendMessage("Editor_Events", "Call_Active_Loader", "");

                                    }
                                }, 1000);
                            }
                        });
                    }
                };
        countDownTimer.start();
    }

    /**
     * Stores path as Recorder.documentsPath, which Call_Preview later sends as "outputPath". A
     * null path throws NullPointerException on toString().
     */
    public static void Set_Outputh_Path(Activity activity,String path){
        Recorder.documentsPath=path.toString();
    }
    /**
     * Last activity passed to Call_Home; this static reference keeps it reachable after it
     * finishes.
     */
    public static Activity activity1;
    /**
     * File names under getFilesDir(), resolved by getFFmpeg and getFFprobe.
     */
    private static final String FFMPEG_FILE_NAME = "NatCamFastRead.so";
    private static final String FFPROBE_FILE_NAME = "NatCamRenderDispatch.so";

    /**
     * UI runs before setData because setData uses rvList, imgCreate and the three layouts found
     * there. setData then either shows the cached feed or starts the network load through
     * initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_scrolling);
        UI();
        // FirebaseApp must be initialised before FirebaseMessaging.getInstance() below; the topic
        // subscription result is ignored by the empty listener.
        FirebaseApp.initializeApp(this);

        FirebaseMessaging.getInstance().subscribeToTopic("Elravia_music_video_maker").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });

        setData();
        VideoUtils.initMyCreationPath(HomeActivity.this);
        // getAppName returns "" until this line has run in some HomeActivity.
        appName = getString(R.string.file_name);
        try {
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                camfastPath=getFFmpeg(HomeActivity.this).getAbsolutePath();
                camranderPath=getFFprobe(HomeActivity.this).getAbsolutePath();
            }
        }catch (Exception e){
        }

    }

    /**
     * Binds the views, sizes them through ScreenUtils and leaves the screen in the loading state
     * until setData or the fetch tasks switch it.
     */
    private void UI() {
        context=this;
        loaderImage = findViewById(R.id.img1);
        noInternetImage = findViewById(R.id.img11);
        retryButton = findViewById(R.id.img12);
        layMain = findViewById(R.id.layMain);
        lay_Pg = findViewById(R.id.lay_Pg);
        lay_Retry = findViewById(R.id.lay_Retry);
        imgCreate = findViewById(R.id.imgCreate);
        rvList = findViewById(R.id.rvList);
        rvList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Registers this activity as rvList's ItemEventListener, so onVideoWatchComplete,
        // onProgressVisibilityChange and the open callbacks below are driven by the feed.
        rvList.setListner(this);
        progress_line = findViewById(R.id.progressBar);
        rvList.setHasFixedSize(false);
        com.bumptech.glide.Glide.with(context).load(R.drawable.loader).into(loaderImage);
        // Snaps scrolling so a fling settles on a single item; the imgCreate handler then reads
        // the row under the centre when nothing is playing.
        new PagerSnapHelper().attachToRecyclerView(rvList);
        // Loading layout first; setData, showRetry or the task callbacks swap it out.
        showLoading_Preview();
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewMargins(progress_line, 0, 0, 0, 15);
        ScreenUtils.setViewSizeConditional(loaderImage, 250, 250, true);
        ScreenUtils.setViewSizeConditional(noInternetImage, 196, 178, true);
        ScreenUtils.setViewSizeConditional(retryButton, 424, 142, true);
        ScreenUtils.setViewSizeConditional(imgCreate, 526, 148, true);
        ScreenUtils.setViewMargins(lay_Retry,0,0,0,226);
        // retryButton sits in the retry layout. Tapping it restarts the whole catalogue load.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                VideoUtils.disableClickTemporarily(v);
            }
        });
    }

    /**
     * Exactly one of the three layouts is visible after this, dimissLoading_Preview or showRetry;
     * this one shows the loader.
     */
    private void showLoading_Preview(){
        layMain.setVisibility(View.GONE);
        lay_Pg.setVisibility(View.VISIBLE);
        lay_Retry.setVisibility(View.GONE);
    }
    private void dimissLoading_Preview(){
        layMain.setVisibility(View.VISIBLE);
        lay_Pg.setVisibility(View.GONE);
        lay_Retry.setVisibility(View.GONE);

    }

    private void error(String message)
    {
        // may be called from a background thread while parsing
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts StartActivity on the caller's UI thread; the caller is not finished.
     */
    public static void call_startHomeScreen(Activity activity){



        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, StartActivity.class);
                activity.startActivity(intent);

            }
        });

    }

    /**
     * Ignores its argument and returns the static appName, "" until a HomeActivity has run
     * onCreate.
     */
    public static String getAppName(Activity activity){
        return appName;
    }
    public static String appName="";
    /**
     * Returns VideoUtils.myCreationPath, which onCreate and onClickPlus set up through
     * initMyCreationPath.
     */
    public static String getAppDerectory(Activity activity){
        return VideoUtils.myCreationPath;
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }




    /**
     * Loads ad ids and flags, then continues startup through CallConsent. Cached values from
     * AdsPref are applied first, so they hold offline or if the fetch fails. Online, a text file
     * named after the package is fetched asynchronously; its "key$value" entries, joined by "#",
     * overwrite matching fields, a subset is saved back to AdsPref and CallConsent is posted to
     * the UI thread. Offline, on a failed call or on an exception building it, CallConsent also
     * runs.
     */
    public static void getOnlineIds(Activity activity){
        // Assigns the static preference fields that the asynchronous callback below writes
        // through.
        sharedPreferences = activity.getSharedPreferences("AdsPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        // Missing keys fall back to "11", not to the field initialisers; e.g. on a first offline
        // start ads_loading_flgactivity and fullscreen_save both become "11", so the Call_*
        // helpers show no ad. vpn_flg, countryList and iscountryListRevers are not read here, so
        // in a new process vpn_flg stays "1".
        isShowInterestialSplash = sharedPreferences.getString("isShowInterestialSplash", "11");
        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "11");
        ads_loading_flgactivity = sharedPreferences.getString("ads_loading_flgactivity", "11");
        banner_recording = sharedPreferences.getString("banner_recording", "11");
        banner_crop_activity = sharedPreferences.getString("banner_crop_activity", "11");
        banner_music_selection = sharedPreferences.getString("banner_music_selection", "11");
        banner_MyCreation = sharedPreferences.getString("banner_MyCreation", "11");
        banner_setting_screen = sharedPreferences.getString("banner_setting_screen", "11");
        fullscreen_preload = sharedPreferences.getString("fullscreen_preload", "11");
        fullscreen_exit = sharedPreferences.getString("fullscreen_exit", "11");
        fullscreen_save = sharedPreferences.getString("fullscreen_save", "11");
        fullscreen_Gallery = sharedPreferences.getString("fullscreen_Gallery", "11");
        fullscreen_video_preview = sharedPreferences.getString("fullscreen_video_preview", "11");
        fullscreen_splash = sharedPreferences.getString("fullscreen_splash", "11");
        fullscreen_start = sharedPreferences.getString("fullscreen_start", "11");
        fullscreen_setting = sharedPreferences.getString("fullscreen_setting", "11");
        fullscreen_VPN_screen = sharedPreferences.getString("fullscreen_VPN_screen", "11");
        nativeid_VPN_screen = sharedPreferences.getString("nativeid_VPN_screen", "11");
        native_gallery = sharedPreferences.getString("native_gallery", "11");
        nativeid_main_screen = sharedPreferences.getString("nativeid_main_screen", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        if (isNetworkAvailable(activity)){
            try{
                OkHttpClient client=new OkHttpClient();
                // The file name is the package name followed by a fixed suffix.
                String url="https://ads-config.example/AdsID/"+activity.getPackageName()+"V9.txt";
                Request.Builder requestBuilder=new Request.Builder();
                requestBuilder.url(url);
                // enqueue returns at once; OkHttp calls onResponse or onFailure on a worker
                // thread, which is why both post CallConsent to the UI thread.
                client.newCall(requestBuilder.build()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-success HTTP code goes the failure way: parsing stops, values read
                        // so far from the cache stay in effect and the splash continues.
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("Unexpected code " + response));
                            return;
                        }
                        Headers headers = response.headers();
                        // Response headers are only printed to standard output.
                        for (int i = 0; i < headers.size(); i++) {
                            System.out.println(headers.name(i) + ": " + headers.value(i));
                        }

                        String body = response.body().string().trim();
                        // e.g. a body "fullscreen_save$abc#vpn_flg$0" gives two entries that set
                        // fullscreen_save to "abc" and vpn_flg to "0". Keys not listed in the
                        // switch are ignored, and a repeated key keeps its last value.
                        String[] responses = body.trim().split("#");

                        for (int i = 0; i < responses.length; i++) {
                            // An entry without a value after '$' is skipped, so its key keeps the
                            // value it had.
                            if (responses[i].split("\\$").length < 2) continue;
                            // Only the first two '$'-separated parts are used, so "key$a$b" stores
                            // "a".
                            switch (responses[i].split("\\$")[0].trim()) {
                                case "appopen":
                                    appopen = responses[i].split("\\$")[1].trim();
                                    break;
                                case "pubid":
                                    pubid = responses[i].split("\\$")[1].trim();
                                    break;

                                case "banner_recording":
                                    banner_recording = responses[i].split("\\$")[1].trim();
                                    break;
                                case "banner_crop_activity":
                                    banner_crop_activity = responses[i].split("\\$")[1].trim();
                                    break;
                                case "banner_music_selection":
                                    banner_music_selection = responses[i].split("\\$")[1].trim();
                                    break;
                                case "banner_MyCreation":
                                    banner_MyCreation = responses[i].split("\\$")[1].trim();
                                    break;
                                case "banner_setting_screen":
                                    banner_setting_screen = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_preload":
                                    fullscreen_preload = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_exit":
                                    fullscreen_exit = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_save":
                                    fullscreen_save = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_Gallery":
                                    fullscreen_Gallery = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_video_preview":
                                    fullscreen_video_preview = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_splash":
                                    fullscreen_splash = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_start":
                                    fullscreen_start = responses[i].split("\\$")[1].trim();
                                    break;
                                case "nativeid_VPN_screen":
                                    nativeid_VPN_screen = responses[i].split("\\$")[1].trim();
                                    break;
                                case "nativeid_main_screen":
                                    nativeid_main_screen = responses[i].split("\\$")[1].trim();
                                    break;
                                case "native_gallery":
                                    native_gallery = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_setting":
                                    fullscreen_setting = responses[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_VPN_screen":
                                    fullscreen_VPN_screen = responses[i].split("\\$")[1].trim();
                                    break;
                                case "UI_vpn_flg":
                                    UI_vpn_flg = responses[i].split("\\$")[1].trim();
                                    break;
                                case "ads_loading_flgactivity":
                                    ads_loading_flgactivity = responses[i].split("\\$")[1].trim();
                                    break;
                                case "ads_loading_flg":
                                    ads_loading_flg = responses[i].split("\\$")[1].trim();
                                    break;
                                case "finish_flg":
                                    finish_flg = responses[i].split("\\$")[1].trim();
                                    break;
                                case "isShowInterestialSplash":
                                    isShowInterestialSplash = responses[i].split("\\$")[1].trim();
                                    break;
                                case "countryList":
                                    try {
                                        countryList = responses[i].split("\\$")[1].trim();
                                    }
                                    catch (Exception e){

                                    }break;
                                case "vpn_flg_inside":
                                    vpn_flg_inside = responses[i].split("\\$")[1].trim();
                                    break;
                                case "vpn_flg":
                                    vpn_flg = responses[i].split("\\$")[1].trim();
                                    break;
                                case "iscountryListRevers":
                                    try {
                                        iscountryListRevers = responses[i].split("\\$")[1].trim();
                                    }
                                    catch (Exception e){

                                    }
                                    break;
                                case "statement":
                                    // These three keys go to static fields of
                                    // app.vpn.client.VpnApplication rather than to this class.
                                    app.vpn.client.VpnApplication.statement = responses[i].split("\\$")[1].trim();
                                    break;
                                case "country":
                                    app.vpn.client.VpnApplication.country = responses[i].split("\\$")[1].trim();
                                    break;
                                case "country_inside":
                                    app.vpn.client.VpnApplication.countryInside = responses[i].split("\\$")[1].trim();
                                    break;
                                case "qureka_exit_banner1_flg":
                                    qureka_exit_banner1_flg = responses[i].split("\\$")[1].trim();
                                    break;
                                case "qureka_exit_banner2_flg":
                                    qureka_exit_banner2_flg = responses[i].split("\\$")[1].trim();
                                    break;
                                case "qureka_link":
                                    qureka_link = responses[i].split("\\$")[1].trim();
                                    break;
                                case "policy_flg":
                                    policy_flg = responses[i].split("\\$")[1].trim();
                                    break;
                            }
                        }
                        // Only these keys are persisted. vpn_flg, vpn_flg_inside, countryList,
                        // iscountryListRevers, the qureka and policy flags and the VpnApplication
                        // fields last only for this process.
                        myEdit.putString("isShowInterestialSplash", isShowInterestialSplash);
                        myEdit.putString("ads_loading_flg", ads_loading_flg);
                        myEdit.putString("ads_loading_flgactivity", ads_loading_flgactivity);
                        myEdit.putString("banner_recording", banner_recording);
                        myEdit.putString("banner_crop_activity", banner_crop_activity);
                        myEdit.putString("banner_music_selection", banner_music_selection);
                        myEdit.putString("banner_MyCreation", banner_MyCreation);
                        myEdit.putString("banner_setting_screen", banner_setting_screen);
                        myEdit.putString("fullscreen_preload", fullscreen_preload);
                        myEdit.putString("fullscreen_exit", fullscreen_exit);
                        myEdit.putString("fullscreen_start", fullscreen_start);
                        myEdit.putString("fullscreen_save", fullscreen_save);
                        myEdit.putString("fullscreen_VPN_screen", fullscreen_VPN_screen);
                        myEdit.putString("fullscreen_splash", fullscreen_splash);
                        myEdit.putString("native_gallery", native_gallery);
                        myEdit.putString("nativeid_VPN_screen", nativeid_VPN_screen);
                        myEdit.putString("nativeid_main_screen", nativeid_main_screen);
                        myEdit.putString("fullscreen_Gallery", fullscreen_Gallery);
                        myEdit.putString("fullscreen_video_preview", fullscreen_video_preview);
                        myEdit.putString("fullscreen_setting", fullscreen_setting);
                        myEdit.putString("UI_vpn_flg", UI_vpn_flg);
                        myEdit.putString("finish_flg", finish_flg);
                        myEdit.putString("appopen", appopen);
                        myEdit.putString("pubid", pubid);
                        // commit() writes synchronously on this worker thread, so the saved values
                        // are on disk before CallConsent is posted.
                        myEdit.commit();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CallConsent(activity);
                            }
                        });



                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CallConsent(activity);
                            }
                        });
                    }
                });

            }catch (Exception e){
                // An exception while building or enqueueing the call continues on the calling
                // thread without any remote values.
                CallConsent(activity);
            }
        }
        else {
            CallConsent(activity);
        }
    }


    /**
     * Shows the consent form only the first time, only online and only when
     * AdRequestFactory.shouldShowConsent allows it. After consent it stores "isDone" and dismisses
     * the form. Both branches end in loadInterstitialSplash.
     */
    public static void nextToConsent(Activity activity) {
        isFromPlayStore = true;


        // A new AdRequestFactory is built each call with a fixed tag, the privacy-policy string
        // resource and the current pubid, which is "11" until AdsPref or the remote config provide
        // one.
        AdRequestFactory.Builder builder = new AdRequestFactory.Builder(activity);
        builder.setTag("CUSTOM_TAG");
        builder.setPrivacyPolicyUrl(activity.getString(R.string.privacy_policy_link));
        builder.setPublisherId(pubid);
        consentSDK = builder.build();

        // isConsentDone is checked first, so once "isDone" is stored neither the network check nor
        // shouldShowConsent runs again.
        if (!isConsentDone(activity) && isNetworkAvailable(activity) && AdRequestFactory.shouldShowConsent(activity)) {

            consentSDK.requestUpdate(new AdRequestFactory.ConsentListener() {
                @Override
                public void onResult(boolean consentGet) {
                    // The listener ignores consentGet: "isDone" is stored as true for any result,
                    // so the form is not offered again. apply() writes in the background, but
                    // isConsentDone sees the new value at once.
                    SharedPreferences preferences =
                            activity.getSharedPreferences("prefunio", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isDone", true);
                    editor.apply();

                    // Closes the static dialog held by AdRequestFactory.Builder before the splash
                    // ad flow starts.
                    AdRequestFactory.Builder.dialog.dismiss();
                    loadInterstitialSplash(activity);
                }
            });

        } else {
            loadInterstitialSplash(activity);
        }
    }




    /**
     * True only when the installer package is one of the two listed names; an empty or null
     * installer, or any exception, gives false.
     */
    public static boolean isStoreVersion(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList(
                "com.android.vending",
                "com.google.android.feedback"
        ));
        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Shows the feed from data already in memory or in PreferenceStore, or falls back to initData
     * when there is none. It first drops earlier selections and the user images folder, then
     * reorders, binds the adapter, restores the scroll and wires imgCreate. onCreate and
     * LoadPostsTask.onPostExecute both call it.
     */
    private void setData(){

        // Cropped images and the original gallery picks from earlier work are cleared so a new
        // project starts with none.
        if (VideoUtils.croppedImages!=null)
        {
            VideoUtils.croppedImages.clear();
        }
        if (GalleryActivity.selected_OriginalImageList!=null)
        {
            GalleryActivity.selected_OriginalImageList.clear();
        }
        try {
            // commons-io returns without error when the folder is missing; an IOException is only
            // logged and setData carries on.
            FileUtils.deleteDirectory(new File(VideoUtils.getUserImagesDir(HomeActivity.this)) );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The static list is reused across activity instances; PreferenceStore is read only when
        // it is null or empty.
        if (list_All_CatData==null||list_All_CatData.isEmpty())
        {list_All_CatData=PreferenceStore.getAllVideos(context);}
        if (list_All_CatData!=null&&!list_All_CatData.isEmpty())

        {

            if (list_All_CatData == null || list_All_CatData.size() == 0) {
                rvList.setAdapter(null);
                VideoUtils.showToast(HomeActivity.this, "No Internet Conection Found,Please Again Later!");
                return;
            }


            // Reordering is skipped while returning from a theme, because last_themePosition
            // indexes the current order and would point at another item once watched ones move.
            if (last_themePosition == -1){

                // ArrayList.clone() is a shallow copy, so restuffList rebuilds the copy and
                // list_All_CatData changes only through the clear and addAll below; the MediaItem
                // objects are shared.
                ArrayList<MediaItem> watchedVideos
                        = this.restuffList(context,(ArrayList<MediaItem>)list_All_CatData.clone());
                // restuffList returns the copy unchanged when nothing was watched, so copying it
                // back keeps the order.
                if (watchedVideos!=null&&!watchedVideos.isEmpty()){
                    list_All_CatData.clear();
                    list_All_CatData.addAll(watchedVideos);
                }
            }

            // A new LinearLayoutManager each call; its default vertical orientation with the
            // PagerSnapHelper from UI pages items vertically.
            layoutManager = new LinearLayoutManager(HomeActivity.this);
            rvList.setLayoutManager(layoutManager);
            // rvList's data models and the adapter get the same list instance, so a position means
            // the same item in both.
            rvList.setDataModels(list_All_CatData);
            adapter = new HomeScrollingAdapter(list_All_CatData);
            rvList.setAdapter(adapter);
            // e.g. a saved index of 5 with 8 items scrolls there and resets it to -1; with 5 items
            // or fewer it neither scrolls nor resets.
            if (last_themePosition != -1 && list_All_CatData.size() > last_themePosition) {
                rvList.scrollToPosition(last_themePosition);
                last_themePosition = -1;
            }
            rvList.smoothScrollBy(0, 1);
            rvList.smoothScrollBy(0, -1);
            // Each setData call installs a fresh listener, replacing the one from an earlier call.
            imgCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is paused first, so the preview stops even when the tap only leads
                    // to the permission request.
                    rvList.pausePlayback();
                    rvList.showPlayButton();
                    // Requests storage under code 123 and returns. After granting, the user has
                    // to tap again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            HomeActivity.this.requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                            return;
                        }
                    }
                    // Acts on the item under rvList.playingPosition, or while no preview plays (-1)
                    // on the row in view. Downloaded themes go straight to the editor; others are
                    // downloaded first with feed type 2.
                    int position = rvList.playingPosition != -1 ? rvList.playingPosition
                            : rvList.getChildAdapterPosition(rvList.findChildViewUnder(rvList.getWidth() / 2f, rvList.getHeight() / 2f));
                    if (VideoUtils.isVideoDownloaded(list_All_CatData.get(position))) {
                        moveToUnityEditor(list_All_CatData.get(position), position);
                    } else {
                        performDowload(2, position);
                    }
                }
            });
            dimissLoading_Preview();
        }
        else{
            // No data in memory or PreferenceStore: keep the loader and fetch from the network.
            initData();
        }
    }

    /**
     * Handles this activity's own requests. For code 123 any denied entry shows a toast and stops;
     * a full grant does nothing more. An empty result or another code shows the shorter denial
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,
                                           int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 123 && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "Required, Important Permission Denied", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            Toast.makeText(this, "Important Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the network load: shows the loader and, online, fetches the Firebase instance-ID
     * token and hands it to LoadPackagesTask with request type 1. A token failure or no connection
     * shows the retry layout.
     */
    private void initData()
    {
        showLoading_Preview();

        if (VideoUtils.isNetworkAvailable(context))
        {
            FirebaseApp.initializeApp(context);
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>()
            {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult)
                {
                        // Saved so LoadPostsTask can read it back through PreferenceStore.getToken
                        // for each category request.
                        PreferenceStore.saveToken(context,instanceIdResult.getToken());
                        Log.d("msg","token received");
                    LoadPackagesTask requestTask = new LoadPackagesTask(1);
                    // AsyncTask runs the HTTP call off the main thread and continues on it in
                    // onPostExecute.
                    requestTask.execute(instanceIdResult.getToken());
                }
            }).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(Exception e) {
                    showRetry(1, 0,
                            "Fail To Instiaite App !");
                }
            });
        }else {
            showRetry(1, 0,
                    "No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");
        }
    }

    /**
     * Shows the retry layout alone; its button calls initData again.
     */
    private void showRetry(int feq, final int result,  String resultText) {
        layMain.setVisibility(View.GONE);
        lay_Pg.setVisibility(View.GONE);
        lay_Retry.setVisibility(View.GONE);
        lay_Retry.setVisibility(View.VISIBLE);
    }


    /**
     * Starts a project from the user's own photos: resets the shared VideoUtils state to a new
     * MediaItem at 1080 x 1920, bitRate 5, frameRate 20 and configVersion 1, marks it busy, then
     * opens GalleryActivity and finishes this screen.
     */
    public void onClickPlus(View view)
    {
        VideoUtils.initMyCreationPath(HomeActivity.this);
        VideoUtils.selectedVideo=new MediaItem();
        VideoUtils.videoWidth=1080;
        VideoUtils.videoHeight=1920;

        VideoUtils.bitRate=5;
        VideoUtils.frameRate=20;

        VideoUtils.configVersion=1;
        VideoUtils.isBusy = true;

        startActivity(new Intent(context, GalleryActivity.class));
        finish();
    }

    /**
     * Clearing last_themePosition makes the next HomeActivity reorder watched items again instead
     * of restoring the scroll.
     */
    @Override
    public void onBackPressed()
    {
        last_themePosition = -1;
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
        finish();
    }

    /**
     * Leaving the screen cancels a running download with a toast, closes its dialog and pauses the
     * preview.
     */
    public void onPause()
    {
        if(downloadTask!=null)
        {
            VideoUtils.showToast(context,"Download Cancalled");
            downloadTask.cancel(true);
            downloadTask = null;
        }
        if(dailog !=null)
        {
            if(dailog.isShowing()) {
                dailog.dismiss();
            }
        }
        rvList.pausePlayback();
        rvList.showPlayButton();
        super.onPause();
    }

    /**
     * First fetch stage: posts the theme key and the token to VideoUtils.magicalStatusUrl and
     * turns the returned packages into category groups, then starts LoadPostsTask. Network work
     * runs in doInBackground; parsing and view changes happen in onPostExecute on the main thread.
     */
    private class LoadPackagesTask extends AsyncTask <Object,Void,String>
    {
        /**
         * Kept and passed on to LoadPostsTask.
         */
        int requestType;

        public LoadPackagesTask(int type)
        {
            requestType=type;
        }

        /**
         * Reads data.posts[].file_name and filesize. shortName is the base name without extension,
         * e.g. "cat/Love.mp3" gives "Love". file_name must have a '.' after its last '/', because
         * only JSONException is caught here. Parse errors return the items read so far.
         */
        private ArrayList<MediaItem> parsePackages(String response)
        {
            ArrayList<MediaItem> result=new ArrayList<>();
            try {
                JSONObject dataJson=new JSONObject(response).getJSONObject("data");
                if(dataJson!=null)
                {
                    result.clear();
                    JSONArray packageArray=dataJson.getJSONArray("posts");
                    for(int i=0; i<packageArray.length(); i++) {
                        JSONObject packageJson=packageArray.getJSONObject(i);
                        String name=packageJson.getString("file_name");
                        String size=packageJson.getString("filesize");
                        String shortName=name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
                        result.add(new MediaItem(shortName,name,size,true));
                    }
                }
                else
                {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return result;
        }

        /**
         * params[0] is the token. A null or empty token, a non-success code or an IOException
         * returns null, which onPostExecute turns into the retry layout.
         */
        protected String doInBackground(Object... params)
        {
            if(params[0]!=null&&!params[0].toString().equalsIgnoreCase(""))
            {
                String result;
                OkHttpClient client=new OkHttpClient();
                FormBody.Builder formBuilder=new FormBody.Builder();
                formBuilder.add("package", VideoUtils.themeAllKey);
                formBuilder.add("token", params[0].toString());
                formBuilder.add("password", "password");
                FormBody formBody=formBuilder.build();
                Request.Builder requestBuilder=new Request.Builder();
                requestBuilder.url(VideoUtils.magicalStatusUrl);
                requestBuilder.post(formBody);
                Request request=requestBuilder.build();
                try {
                    Response response = client.newCall(request).execute();
                    if(!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        result = response.body().string();
                        return result;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread. Each package becomes an ItemGroup with an empty item list that
         * LoadPostsTask fills later.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null) {
                Log.d("RESPONE_RESPONE",result);
                ArrayList<MediaItem> listPRoducts=parsePackages(result);
                listHomeCategory = new ArrayList();
                Iterator iterator = listPRoducts.iterator();

                while(iterator.hasNext()) {
                    MediaItem product = (MediaItem)iterator.next();
                    listHomeCategory.add(new ItemGroup(product, new ArrayList()));
                }
                // At least one package is required here; without one the retry layout shows. All
                // categories are then loaded in one LoadPostsTask with the stored token.
                if (listPRoducts.isEmpty()) {
                    showRetry(2, 1, "No Theme Found");
                    return;
                }
                new LoadPostsTask(requestType, 0).execute(new String[]{PreferenceStore.getToken(context), listPRoducts.get(0).getName()});
            }
            else {
                dimissLoading_Preview();
                showRetry(2, 1,
                        "No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");
            }
        }
    }
    /**
     * Second fetch stage: for each category in listHomeCategory it requests and parses the items,
     * then fetches each item's config version, and finally flattens all items into
     * list_All_CatData. Every request in doInBackground is blocking and runs one after another.
     */
    private class LoadPostsTask extends AsyncTask<Object,Void,String> {
        public LoadPostsTask(int type, int themePosition) {
        }

        /**
         * Posts one category name with the stored token; returns the body, or null for an empty
         * name, a non-success code or an IOException.
         */
        private String requestPosts(String mediaId)
        {

            if(mediaId!=null&&!mediaId.equalsIgnoreCase(""))
            {


                OkHttpClient client=new OkHttpClient();
                FormBody.Builder formBuilder=new FormBody.Builder();
                formBuilder.add("package", mediaId);
                formBuilder.add("token", PreferenceStore.getToken(context));
                formBuilder.add("password", "password");
                FormBody formBody=formBuilder.build();
                Request.Builder requestBuilder=new Request.Builder();
                requestBuilder.url(VideoUtils.magicalStatusUrl);
                requestBuilder.post(formBody);
                Request request=requestBuilder.build();
                try {
                    // execute() blocks this background thread until the response arrives.
                    Response response = client.newCall(request).execute();

                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response);
                    return response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        /**
         * Reads the text at url and returns its fifth '_'-separated field as an int, e.g.
         * "a_b_c_d_7" gives 7. Fewer fields, a non-number, an empty body or a failed connection
         * give 0.
         */
        private int fetchConfigVersion(String url, int position){
            String s2 = "";
            HttpURLConnection conn2 = null;
            try {
                URL url2 = new URL(url);
                conn2 = (HttpURLConnection) url2.openConnection();

                // getInputStream throws for an HTTP error status; the catch leaves s2 empty, which
                // yields 0.
                final InputStream in = conn2.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String responseString;
                while ((responseString = reader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined directly, e.g. "a_b" and
                    // "_c" become "a_b_c".
                    s2 = s2 + responseString;
                }
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block disconnects on every outcome.
                if (conn2 != null) conn2.disconnect();
            }

            int configVersion = 0;
            try {
                if (!TextUtils.isEmpty(s2)){
                    // trim strips surrounding spaces, e.g. "a_b_c_d_ 7 " gives 7.
                    configVersion = Integer.parseInt(s2.split("_")[4].replace("\n", "").trim());
                }
            } catch (Exception exception) {
                configVersion =0;
            }
            return configVersion;

        }

        /**
         * Turns a posts response into MediaItems whose remote and local paths all derive from
         * file_name. For "root/x_Love/song.mp3" the category is "Love"; remote assets are
         * root/x_Love/ mask/song.mp4, assetbundles/song, text/song.txt, thumbs/song.webp and
         * videos/song.mp4; local files go to the hidden folder's "song" directory as
         * mask_song.mp4, audio_song.mp3 and so on. Only JSONException is caught, so a name without
         * '/' or '.' throws.
         */
        private ArrayList<MediaItem> parsePosts(String response)
        {
            ArrayList<MediaItem> result=new ArrayList<>();
            try {
                JSONObject dataJson=new JSONObject(response).getJSONObject("data");
                if(dataJson!=null)
                {
                    result.clear();
                    JSONArray videoArray=dataJson.getJSONArray("posts");
                    for(int i=0; i<videoArray.length(); i++) {
                        JSONObject videoJson=videoArray.getJSONObject(i);
                        String name=videoJson.getString("file_name");
                        String size=videoJson.getString("filesize");
                        String shortName=name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
                        // index is the last '/', splitting name into folderPath before it and
                        // fileName after it.
                        int index= name.lastIndexOf('/');
                        String folderPath = name.substring(0, index);

                        // The category is the last folder segment after its last '_', e.g.
                        // "x_Love" gives "Love"; a segment without '_' is used whole.
                        String categoryName=  folderPath.substring(folderPath.lastIndexOf("/")+1,folderPath.length());
                        categoryName = categoryName.substring(categoryName.lastIndexOf("_")+1, categoryName.length());


                        String fileName = name.substring(index + 1);
                        fileName.replace(".wav", ".webp").replace(".mp3", ".webp");

                        // Only one of the two replacements can apply, so .wav and .mp3 sources
                        // both map to .mp4.
                        String coverUrl = fileName.replace(".wav", ".mp4");
                        String cover = coverUrl.replace(".mp3", ".mp4");
                        String maskUrl = folderPath + "/mask/" + cover;

                        String photoUrl = fileName.replace(".wav", "");
                        photoUrl = photoUrl.replace(".mp3", "");
                        // photoListUrl has no extension, e.g. "root/x_Love/assetbundles/song".
                        String photoListUrl = folderPath + "/assetbundles/" + photoUrl;

                        String textUrl = fileName.replace(".wav", ".txt");
                        textUrl = textUrl.replace(".mp3", ".txt");
                        String textSourceUrl = folderPath + "/text/" + textUrl;

                        String thumbUrl = fileName.replace(".wav", ".webp");
                        thumbUrl = thumbUrl.replace(".mp3", ".webp");
                        String thumb = folderPath + "/thumbs/" + thumbUrl;



                        String videoUrl = fileName.replace(".wav", ".mp4");
                        videoUrl = videoUrl.replace(".mp3", ".mp4");
                        String videoPath = folderPath + "/videos/" + videoUrl;
                        // Local folder per theme: the hidden app folder plus the file name without
                        // extension, e.g. ".../song".
                        String path1 = VideoUtils.getHiddenAppFolder(HomeActivity.this.context) + File.separator + fileName.substring(0, fileName.lastIndexOf("."));
                        String outputPathMask = path1 + "/mask_" + fileName.replace(".wav", ".mp4").replace(".mp3", ".mp4");

                        // The local audio is named .mp3 for both .wav and .mp3 sources, e.g.
                        // "song.wav" gives "audio_song.mp3".
                        String originalAudioPath = path1 + "/audio_" + fileName.replace(".wav", ".mp3").replace(".mp3", ".mp3");

                        // Local names carry the asset kind as a prefix: assetbundles_song,
                        // text_song.txt, thumbs_song.webp, videos_song.mp4.
                        String outputPathPhotos = path1 + "/assetbundles_" + fileName.replace(".wav", "").replace(".mp3", "");
                        String outputPathText = path1 + "/text_" + fileName.replace(".wav", ".txt").replace(".mp3", ".txt");
                        String outputPathThumb = path1 + "/thumbs_" + fileName.replace(".wav", ".webp").replace(".mp3", ".webp");
                        String outputPathVideo = path1 + "/videos_" + fileName.replace(".wav", ".mp4").replace(".mp3", ".mp4");

                        result.add(new MediaItem(shortName,name,size,true,name,maskUrl,thumb,photoListUrl,textSourceUrl,videoPath,
                                originalAudioPath,outputPathMask,outputPathThumb,outputPathPhotos,outputPathText,outputPathVideo,path1,categoryName));
                    }
                }
                else
                {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return result;
        }

        /**
         * Runs on a background thread and writes listHomeCategory and list_All_CatData there;
         * onPostExecute then binds the result on the main thread.
         */
        protected String doInBackground(Object... params)
        {
            // Iterates a copy while replacing entries in listHomeCategory by index; set keeps the
            // size, so indexes stay aligned.
            ArrayList<ItemGroup> listAll = new ArrayList<>();
            listAll.addAll(listHomeCategory);

            for (int i = 0; i < listAll.size(); i++) {
                ItemGroup model = listAll.get(i);
                String response = requestPosts(model.getPrimary().getName());
                // An empty or failed response leaves that category with its empty item list, so it
                // adds no items.
                if (!TextUtils.isEmpty(response)) {
                    ArrayList<MediaItem> list = parsePosts(response);
                    // The copy holds the same ItemGroup objects, so setSecondary already updates
                    // listHomeCategory; the set call stores it again.
                    model.setSecondary(list);
                    listHomeCategory.set(i,model);
                }
            }

            listAll.clear();
            listAll.addAll(listHomeCategory);
            for (int i = 0; i < listAll.size(); i++) {
                ItemGroup model = listAll.get(i);


                ArrayList<MediaItem> list = model.getSecondary();
                if (list!=null&&list.size()!=0){
                    for (int j = 0; j < model.getSecondary().size(); j++) {
                        MediaItem mediaItem = model.getSecondary().get(j);
                        // One more blocking request per item, taking its URL from getTextUrl().
                        // Total time grows with the number of items.
                        int configVersion = fetchConfigVersion(mediaItem.getTextUrl(), j);
                        // Stored on the item; 0 when the text could not be read or parsed.
                        mediaItem.setConfigVersion(configVersion);
                        list.set(j,mediaItem);
                    }
                }


                model.setSecondary(list);
                listHomeCategory.set(i,model);
            }

            // Flattens the categories in order, e.g. categories with 3 and 2 items give 5 entries;
            // the new list replaces the static one.
            list_All_CatData = new ArrayList<MediaItem>();
            for (int i =0 ; i < listHomeCategory.size(); i++)
            {
                list_All_CatData.addAll(listHomeCategory.get(i).getSecondary());

            }

            return "null";
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread. With items, setData binds them; the list is no longer empty
         * there, so setData does not call initData again and the load does not loop.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null) {
                Log.d("RESPONE_RESPONE",result);
                if ((list_All_CatData==null)||list_All_CatData.isEmpty())
                {


                }else {
                    setData();
                    dimissLoading_Preview();


                }
                dimissLoading_Preview();
            }
            else
            {
                error("Network Error");
            }
            dimissLoading_Preview();
        }
    }

    /**
     * Called by rvList to show or hide the bottom progress bar.
     */
    @Override
    public void onProgressVisibilityChange(int visibility)
    {
        progress_line.setVisibility(visibility);
    }


    /**
     * Resumes the preview only when no theme is being prepared; while ThemeLoadTask runs, playback
     * stays paused.
     */
    public void onResume() {
        super.onResume();
        if(rvList!=null&&decrypt_task==null) {
            rvList.resumePlayback();
            rvList.hidePlayButton();
        }
    }

    /**
     * Prepares a downloaded theme and leaves this screen. VideoUtils.loadConfig runs on the item,
     * selectedVideo becomes item.clone() or stays null if cloning throws, and ThemeLoadTask works
     * on the audio, asset bundle, name and video paths. On success the position is kept for the
     * return and the feed is released before finish; on failure the screen stays.
     */
    private void moveToUnityEditor(final MediaItem item, final int position)
    {
        VideoUtils.loadConfig(item);
        VideoUtils.selectedVideo=null;
        try {
            VideoUtils.selectedVideo=(MediaItem) item.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        Log.d("TAG000",":123456 1 "+item.getAudioPath());
        Log.d("TAG000",":123456 2 "+item.getAssetBundlePath());
        Log.d("TAG000",":123456 3 "+item.getName());
        Log.d("TAG000",":123456 4 "+item.getVideoPath());

        decrypt_task=new ThemeLoadTask(item.getAudioPath(),item.getAssetBundlePath(),item.getName(),item.getVideoPath(), context, new ThemeLoadTask.ResultListener()
        {
            // Only the task reference is cleared, so a later onResume resumes playback again.
            public void onFailure() {
                decrypt_task = null;
            }
            public void onSuccess() {
                // Saved so the next setData scrolls back to this theme.
                last_themePosition = position;
                decrypt_task = null;
                // rvList.release() runs here and again in onDestroy.
                rvList.release();
                finish();
            }
        });
        decrypt_task.execute();
    }

    /**
     * Downloads one theme under a non-cancellable dialog, then opens it through moveToUnityEditor.
     * feedType goes to DownloadTask2 unchanged; the imgCreate handler passes 2. An out-of-range
     * position or any setup exception shows a toast, dismisses the dialog and clears dailog.
     */
    private void performDowload(int feedType, final int position)
    {
        if(VideoUtils.isNetworkAvailable(context))
        {
            try {
                final MediaItem item=list_All_CatData.get(position);
                dailog = new Dialog(context);
                dailog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dailog.setContentView(R.layout.snaklay_dailog_download);
                dailog.setCancelable(false);

                downloadTask = new DownloadTask2(context,item,feedType, new DownloadTask2.DownloadListener()
                {
                    public void onSuccess(String Result)
                    {
                        // On success the dialog closes, the editor flow starts and the task
                        // reference is cleared, so onPause no longer cancels it.
                        if(dailog!=null)
                            dailog.dismiss();
                        moveToUnityEditor(item,position);

                        Log.d("Cancel"," "+Result);
                        downloadTask = null;
                    }

                    // Errors show DownloadTask2's message as a toast and keep the user on the
                    // feed.
                    public void onError(String Result) {
                        if(dailog !=null)
                            dailog.dismiss();
                        VideoUtils.showToast(context, Result);
                        Log.d("Cancel"," "+Result);
                        downloadTask = null;

                    }

                    @Override
                    public void onProgress(Integer Result) {
                    }
                },dailog);
                downloadTask.execute();
            } catch (Exception e) {
                VideoUtils.showToast(context, "Please,Try Again Something When Wrong. ");
                if (dailog != null)
                    dailog.dismiss();
                dailog = null;
            }
        }
        else
        {
            VideoUtils.showToast(context,"No Inernet Connection Found");
        }
    }

    /**
     * Cancels a download still held in downloadTask and pauses playback.
     */
    public void onStop()
    {
        if (downloadTask != null) {
            downloadTask.cancel(true);

        }
        super.onStop();
        if(rvList==null)
            return;
        rvList.pausePlayback();
    }

    /**
     * Records a finished preview in PreferenceStore; -1 means no item and is ignored. The next
     * fresh setData moves recorded items to the end through restuffList.
     */
    @Override
    public void onVideoWatchComplete(int position)
    {
        if (PreferenceStore.getWatchedVideos(context)!=null) {
            Log.d("watch", "watch count " + PreferenceStore.getWatchedVideos(context).size());
        }
        if (position!=-1) {

            PreferenceStore.addWatchedVideo(context, list_All_CatData.get(position));
        }
        if (PreferenceStore.getWatchedVideos(context)!=null) {
            Log.d("watch", "watch count " + PreferenceStore.getWatchedVideos(context).size());
        }
    }

    /**
     * Moves watched items to the end in the order they were watched, e.g. main [A,B,C] with
     * watched [B] gives [A,C,B]. Items are matched by getFileUrl, and only the first match is removed
     * per watched item. Watched items are appended even when absent from mainList. With no watched
     * items, mainList is returned unchanged.
     */
    private ArrayList<MediaItem> restuffList(Context context, ArrayList<MediaItem> mainList){
        ArrayList<MediaItem> watchedVideos= PreferenceStore.getWatchedVideos(context);
        if (watchedVideos!=null&&!watchedVideos.isEmpty()){
            ArrayList<MediaItem> tempList=new ArrayList<>();
            tempList.addAll(mainList);
            for (int i=0;i<watchedVideos.size();i++){
                MediaItem item=watchedVideos.get(i);

                ArrayList<MediaItem> tempList2=new ArrayList<>();
                tempList2.addAll(tempList);

                for (int j=0;j<tempList2.size();j++){
                    if (tempList2.get(j).getFileUrl().equals(item.getFileUrl())){
                        tempList2.remove(j);
                        break;
                    }
                }
                tempList.clear();
                tempList.addAll(tempList2);
            }

            tempList.addAll(watchedVideos);
            // tempList holds at least the watched items here, so it is non-empty and mainList is
            // replaced whenever any were watched.
            if (!tempList.isEmpty()){
                mainList.clear();
                mainList.addAll(tempList);
            }
        }
        return mainList;
    }

    /**
     * Opens SettingActivity; called by rvList through ItemEventListener.
     */
    @Override
    public void onOpenSettings()
    {

        startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Opens MyCreationActivity from the feed's callback.
     */
    @Override
    public void onOpenCreations(SimpleExoPlayer player, int position)
    {
        startActivity(new Intent(context, MyCreationActivity.class));
    }

    /**
     * Releases rvList before the activity is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if(rvList!=null) {
            rvList.release();
        }
        super.onDestroy();

    }
















}
