package elravia.video.edit.music.video.maker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import consent.sdk.core.AdRequestFactory;
import app.vpn.client.VpnApplication;

import java.util.Date;

/**
 * Application class that initializes, loads and show ads when activities change
 * states.
 */
public class MyApplication extends VpnApplication
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
    // Skip app-open ads
    public static boolean skipAppOpenAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAdManager appOpenAdManager;
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets currentActivity follow whichever activity started most recently.
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        // Process-level ON_START fires when the app as a whole comes to the foreground, not on
        // each switch between activities. MyApplication_LifecycleAdapter dispatches it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Create an AppOpenAdManager
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) on devices when they return to the foreground
        // from either the home screen or from outside the app.
        if (currentActivity instanceof PrivacyPolicyActivity) return;
        if (!skipAppOpenAd) {
            appOpenAdManager.showAdIfAvailable(currentActivity);
        }
    }

    public void showAdIfAvailable(final Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While the ad is on screen, activities it starts are ignored, so currentActivity stays on
        // an app screen.
        if (!appOpenAdManager.isShowingFullScreenAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Inner class that loads and shows app open ads.
     */
    public class AppOpenAdManager {

        private AppOpenAd appOpenAd = null;
        // Avoids loading more than one ad at a time.
        private boolean isLoadingAd = false;
        public boolean loadFailed = false;
        private boolean isShowingFullScreenAd = false;
        // Cleared by the splash timer when it hands over to Unity while a load is still running.
        // A finished load only stores the ad (it is never shown from the load callback), so the
        // flag is kept for callers and read nowhere here.
        public boolean shouldShow = true;

        // Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
        private long loadTime = 0;

        /**
         * Builds the ad request, falling back to a plain one on failure.
         */
        private AdRequest buildAdRequest() {
            try {
                return AdRequestFactory.createAdRequest(currentActivity);
            } catch (Exception e) {
                return new AdRequest.Builder().build();
            }
        }

        private void showAdIfAvailable(final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {

                        }
                    });
        }

        /**
         * Shows the ad if one isn't already showing.
         *
         * @param activity                the activity that shows the ad
         * @param onShowAdCompleteListener the listener to be notified when an app open ad is complete
         */
        private void showAdIfAvailable(
                final Activity activity,
                OnShowAdCompleteListener onShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingFullScreenAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }
            // If the app open ad is not available yet, invoke the callback then load the ad.

            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                // The listener is called at once when no ad is ready, so callers never wait for a
                // load. The load then prepares an ad for next time.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            Log.d("AppOpenAdManager", "Will show ad.");
            final OnShowAdCompleteListener listener = onShowAdCompleteListener;
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingFullScreenAd = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    listener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingFullScreenAd = false;
                    Log.d(
                            "AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    listener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    isShowingFullScreenAd = true;
                }
            };
            isShowingFullScreenAd = true;
            appOpenAd.show(currentActivity, fullScreenContentCallback);
        }

        /**
         * Check if ad was loaded less than the given number of hours ago.
         */
        private boolean isLoadedWithinHours(long hours) {
            // With 4 hours, the limit is 4 * 3,600,000 = 14,400,000 ms since loadTime.
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * hours));
        }

        /**
         * Check if ad exists and can be shown.
         */
        public boolean isAdAvailable() {
            return appOpenAd != null && isLoadedWithinHours(4);
        }

        public boolean isAdLoading() {
            return isLoadingAd;
        }

        public boolean getLoadFailed() {
            return loadFailed;
        }

        /**
         * isLoadingAd is cleared in both callbacks, so a failed load does not block later
         * attempts. loadFailed only reports the latest attempt.
         */
        public void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            loadFailed = false;
            isLoadingAd = true;
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoadingAd = false;
                    loadTime = (new Date()).getTime();
                    Log.d("AppOpenAdManager", "onAdLoaded.");
                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    isLoadingAd = false;
                    loadFailed = true;
                    Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                }
            };

            AdRequest request = buildAdRequest();

            // The ad unit is read from HomeActivity.appopen each time a load starts.
            AppOpenAd.load(context, HomeActivity.appopen, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

}
