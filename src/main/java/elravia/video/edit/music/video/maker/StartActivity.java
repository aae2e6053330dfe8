/*
 * Drives the app's launch screen: it sizes the logo and buttons, shows a native ad in a container,
 * and routes clicks to rating, sharing, the privacy policy or the main editor. onCreate binds
 * views, lays them out, hides the ad container and starts the native ad. The ad is kept in a
 * static field so a later instance can show it at once while a fresh one loads. Pressing start or
 * back may first show an interstitial, either the one preloaded in VideoUtils or one loaded on
 * demand, before moving on to HomeActivity or Exit. Storage permission is requested on create and
 * on start, and a denial closes the app.
 */
package elravia.video.edit.music.video.maker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import consent.sdk.core.AdRequestFactory;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built fresh by each loadNativeAds call. The loaded callback reads it to check whether the
     * loader is still busy, so it is assigned before loadAd runs.
     */
    private AdLoader adLoader;

    /**
     * Set to this activity in onCreate and used for ScreenUtils and for the privacy policy intent.
     * It is null until onCreate runs.
     */
    Context context;
    private FrameLayout adContainer;

    ImageView logoView, textImage,startButton, rateButton, shareButton, privacyPolicyButton;

    /**
     * Static, so the last accepted ad outlives this activity; initNativeAdvanceAds shows it right
     * away when a new instance starts, before the next ad arrives.
     */
    public static UnifiedNativeAd loadedNativeAd;
    public UnifiedNativeAdView nativeAdView;

    public StartActivity() {
    }

    /**
     * On API 16 and above, finishAffinity also finishes the activities below this one in the task
     * that share its affinity; older versions finish only this one.
     */
    private void closeNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Asks for read and write access only when neither is granted; if either is already granted,
     * no dialog appears. The answer arrives in onRequestPermissionsResult under request code 123.
     */
    private void requestStoragePermission() {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }

    private void bindViews() {
        startButton = findViewById(R.id.start);
        logoView = findViewById(R.id.logo);
        rateButton = findViewById(R.id.rate);
        shareButton = findViewById(R.id.share);
        privacyPolicyButton = findViewById(R.id.privacy_policy);
        textImage = findViewById(R.id.text);
    }

    /**
     * Registers each asset view with the ad view so the SDK knows which view shows what. These
     * registrations come before populateNativeAdView, which reads them back through
     * getHeadlineView and similar getters and casts them. A cached ad is shown first, and then a
     * new load is always started. adContainer must already be looked up, as onCreate does.
     */
    private void initNativeAdvanceAds() {
        nativeAdView = findViewById(R.id.ad_view);// UnifiedNativeAdView defined in layout for showing
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media)); // Setting the MediaView from layout
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline)); // set the Headline view from the layout
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body)); // set the body view from the Layout
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));// set the call to action button from the layout
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon)); // set the icon, rating and advertisement view
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        if (loadedNativeAd != null) {
            adContainer.setVisibility(View.VISIBLE);
            populateNativeAdView(loadedNativeAd, nativeAdView);
        }
        loadNativeAds();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so that case counts as
     * offline, just like a network that exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens the store listing through the market scheme. When no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException and the same listing opens as a web
     * URL instead.
     */
    private void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Reads the screen size first, then hands fixed numbers for each view's size and margins to
     * ScreenUtils; the three small buttons share one size. This runs after bindViews, since every
     * view here comes from it.
     */
    private void applyViewLayout() {
        ScreenUtils.loadScreenSize(context);
        ScreenUtils.setViewSizeConditional(logoView, 1080, 982, true);
        ScreenUtils.setViewSizeConditional(textImage, 796, 94, true);
        ScreenUtils.setViewSizeConditional(startButton, 766, 348, true);

        ScreenUtils.setViewSizeConditional(rateButton, 96, 96, true);
        ScreenUtils.setViewSizeConditional(shareButton, 96, 96, true);
        ScreenUtils.setViewSizeConditional(privacyPolicyButton, 96, 96, true);

        ScreenUtils.setViewMargins(startButton, 0, 80, 0, 0);
        ScreenUtils.setViewMargins(rateButton, 0, 75, 0, 0);
        ScreenUtils.setViewMargins(shareButton, 0, 0, 65, 0);
        ScreenUtils.setViewMargins(privacyPolicyButton, 65, 0, 0, 0);

    }

    /**
     * Hides the logo while the request is out, and the failure listener shows it again, so the
     * logo and the ad take turns in that space. Video assets start with sound on. An accepted ad
     * is shown in the container and becomes the cached ad for later instances.
     */
    private void loadNativeAds() {
        findViewById(R.id.logo).setVisibility(View.INVISIBLE);
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader = new AdLoader.Builder(this, HomeActivity.nativeid_main_screen)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // An ad that arrives while isLoading still reports true is neither shown
                        // nor cached.
                        if (!adLoader.isLoading()) {
                            adContainer.setVisibility(View.VISIBLE);
                            loadedNativeAd = unifiedNativeAd;
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                        // On failure only the logo is shown again. The ad container keeps its
                        // current visibility, so a cached ad shown earlier stays up.
                        findViewById(R.id.logo).setVisibility(View.VISIBLE);
                    }
                }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(AdRequestFactory.createAdRequest(this));
    }

    /**
     * Shares the web store link as plain text through a system chooser titled "Share via", so the
     * user picks the target app each time.
     */
    private void shareApp() {
        String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeLink);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Copies the headline, body and call-to-action text unconditionally. The icon, star rating and
     * advertiser are optional and are hidden with INVISIBLE when absent, which keeps their layout
     * space so the other views do not shift. setNativeAd comes last, so the ad is registered with
     * views that already hold its content.
     */
    private void populateNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView nativeAdView) {
        VideoController mVideoController = unifiedNativeAd.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) nativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        nativeAdView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Chooses among three exit paths before opening Exit. When fullscreen_exit is not "11" (case
     * ignored) and the shared interstitial is loaded, that ad is shown and Exit opens once it
     * closes. When the shared ad is not ready but ads_loading_flgactivity is "1", a new
     * interstitial is loaded on demand with fullscreen_exit as its ad unit ID. Otherwise Exit
     * opens at once. Any exception, such as one from a null shared ad or a null flag string, falls
     * to the catch, which still opens Exit. No path finishes this activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!HomeActivity.fullscreen_exit.equalsIgnoreCase("11") && VideoUtils.interstitialAd.isLoaded()) {
                // skipAppOpenAd stays true while an interstitial covers the screen and is reset in
                // onAdClosed. setAdListener replaces any earlier listener, so only this one reacts
                // to the close.
                MyApplication.skipAppOpenAd = true;
                VideoUtils.interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        MyApplication.skipAppOpenAd = false;
                        // An interstitial shows only once, so a new shared one is requested before
                        // moving on, ready for the next start or back press.
                        VideoUtils.loadInterstitialAd(getApplicationContext());
                        Intent intent = new Intent(StartActivity.this, Exit.class);

                        startActivity(intent);
                    }
                });
                VideoUtils.interstitialAd.show();

            } else if (!HomeActivity.fullscreen_exit.equalsIgnoreCase("11") && HomeActivity.ads_loading_flgactivity.equalsIgnoreCase("1")) {
                // The dialog cannot be cancelled, so the user waits until the on-demand ad either
                // loads and shows or fails. Each listener dismisses it only if it is still
                // showing.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                final InterstitialAd interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(HomeActivity.fullscreen_exit);
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        MyApplication.skipAppOpenAd = false;
                        // Starts a shared load only when none is loaded or in flight, which avoids
                        // replacing a ready ad or stacking requests.
                        if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                            VideoUtils.loadInterstitialAd(getApplicationContext());
                        }
                        Intent intent = new Intent(StartActivity.this, Exit.class);
                        startActivity(intent);
                    }

                    // A failed on-demand load still leads to Exit, so a missing ad never blocks
                    // leaving. skipAppOpenAd was never set on this path, so it is left as it is.
                    public void onAdFailedToLoad(LoadAdError adError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {

                            VideoUtils.loadInterstitialAd(getApplicationContext());

                        }
                        Intent intent = new Intent(StartActivity.this, Exit.class);
                        startActivity(intent);
                    }

                    public void onAdLoaded() {
                        // Set just before show, so the flag already holds while the ad covers the
                        // screen; onAdClosed clears it.
                        MyApplication.skipAppOpenAd = true;
                        interstitialAd.show();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                interstitialAd.loadAd(AdRequestFactory.createAdRequest(this));


            } else {

                // Reached when the flags rule out an ad or no ad source is ready: the shared ad is
                // refilled if idle, and Exit opens without delay.
                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                    VideoUtils.loadInterstitialAd(getApplicationContext());
                }

                startActivity(new Intent(this, Exit.class));
            }
        } catch (Exception e) {
            // The null check comes first because the exception may have come from a null shared
            // ad. Since && binds tighter than ||, a non-null ad is reloaded only when it is
            // neither loaded nor loading.
            if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                VideoUtils.loadInterstitialAd(getApplicationContext());
            }
            startActivity(new Intent(this, Exit.class));
        }
    }


    /**
     * Routes the four buttons by view ID. The start case mirrors the three ad paths of
     * onBackPressed but uses fullscreen_start and ads_loading_flg, ends in HomeActivity, and
     * finishes this activity so that back from there does not return here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_policy:
                startActivity(new Intent(context, PrivacyPolicyActivity.class));
                return;
            case R.id.rate:
                rateApp();
                return;
            case R.id.share:
                shareApp();
                return;
            case R.id.start:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Either read or write access is enough to continue. With neither, both
                    // permissions are requested again under code 123 and nothing else happens on
                    // this click.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            if (!HomeActivity.fullscreen_start.equalsIgnoreCase("11") && VideoUtils.interstitialAd.isLoaded()) {
                                MyApplication.skipAppOpenAd = true;
                                VideoUtils.interstitialAd.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        MyApplication.skipAppOpenAd = false;
                                        VideoUtils.loadInterstitialAd(getApplicationContext());
                                        startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                        finish();
                                    }
                                });
                                VideoUtils.interstitialAd.show();

                            } else if (!HomeActivity.fullscreen_start.equalsIgnoreCase("11") && HomeActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                final ProgressDialog progressDialog = new ProgressDialog(this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                final InterstitialAd interstitialAd = new InterstitialAd(this);
                                interstitialAd.setAdUnitId(HomeActivity.fullscreen_start);
                                interstitialAd.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        MyApplication.skipAppOpenAd = false;
                                        if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                            VideoUtils.loadInterstitialAd(getApplicationContext());
                                        }
                                        startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                        finish();
                                    }

                                    // As on back press, a failed on-demand ad still opens
                                    // HomeActivity, so the user is never held on this screen.
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {

                                            VideoUtils.loadInterstitialAd(getApplicationContext());

                                        }
                                        startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                        finish();
                                    }

                                    public void onAdLoaded() {
                                        MyApplication.skipAppOpenAd = true;
                                        interstitialAd.show();
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                                interstitialAd.loadAd(AdRequestFactory.createAdRequest(this));


                            } else {

                                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                    VideoUtils.loadInterstitialAd(getApplicationContext());
                                }

                                startActivity(new Intent(this, HomeActivity.class));
                                finish();
                            }
                        } catch (Exception e) {
                            // Same guard as in the catch of onBackPressed: HomeActivity still
                            // opens even if the ad code threw.
                            if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                                VideoUtils.loadInterstitialAd(getApplicationContext());
                            }
                            startActivity(new Intent(this, HomeActivity.class));
                            finish();
                        }


                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Order matters here. The views are bound before applyViewLayout sizes them, and adContainer
     * is looked up and hidden before initNativeAdvanceAds, which may show it. The network check
     * follows the ad start because loadNativeAds hides the logo; when offline, the logo is made
     * visible again right away rather than waiting for the failure callback.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);

        context = this;
        bindViews();
        applyViewLayout();

        adContainer = findViewById(R.id.flNativeAds);
        adContainer.setVisibility(View.GONE);

        initNativeAdvanceAds();

        if (!isNetworkAvailable()) {
            findViewById(R.id.logo).setVisibility(View.VISIBLE);

        }
        startButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);

        // The permission request runs last, after the screen is fully set up, and its answer is
        // handled in onRequestPermissionsResult.
        requestStoragePermission();
    }

    // Closes the app when the request was cancelled or any permission was denied.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the request code passed to requestPermissions() in requestStoragePermission() and
        // onClick(); the two must stay equal or this handler never reacts.
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                int length = grantResults.length;
                int index = 0;
                // Scans for the first result equal to PERMISSION_DENIED; reaching the end
                // means every permission was granted and the app stays open.
                while (index < length && grantResults[index] != PackageManager.PERMISSION_DENIED) {
                    index++;
                }
                if (index >= length) {
                    return;
                }
            }
            closeNow();
        }
    }

}
