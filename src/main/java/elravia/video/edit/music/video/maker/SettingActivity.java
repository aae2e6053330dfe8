/*
 * Settings screen that shows an adaptive banner ad and wires a back control plus four rows: my
 * creations, share, rate and privacy policy. Leaving the screen (back row or system back) and
 * opening my creations share one three-way interstitial flow. If a shared ad is already loaded, it
 * is shown. Otherwise, when the loading flag is "1", a one-off ad is loaded behind a progress
 * dialog. Otherwise the app proceeds at once, and any exception also leads to proceeding. While an
 * interstitial is on screen, the static MyApplication.skipAppOpenAd flag is raised, and it is
 * cleared when the ad closes. onCreate must bind the views before resize and the click listeners
 * run.
 */
package elravia.video.edit.music.video.maker;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.bradaza.hydraclient.activity.ActivityConnectionDetails;

import consent.sdk.core.AdRequestFactory;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

public class SettingActivity extends AppCompatActivity {
  /**
   * Set to this in onCreate; used as the source of intents and passed to ScreenUtils.
   */
  Context context;
  LinearLayout actionBar, backLayout, contentLayout, myCreationLayout, shareLayout, rateLayout, privacyLayout;
  ImageView backButton, doneButton, icon1, icon2, icon3, icon4, divider1, divider2, divider3;
  TextView titleText;
  /**
   * Created and loaded in loadBannerAd and released in onDestroy; adSize holds the adaptive size
   * chosen for it.
   */
  public AdView bannerAdView;
  public AdSize adSize;
  FrameLayout adContainer;

  /**
   * Binds the layout's views to fields and installs the back-row listener, so it must run after
   * setContentView and before resize, which reads these fields.
   */
  private void initViews() {
    actionBar = findViewById(R.id.actionBar);
    backButton = findViewById(R.id.btnBack);
    titleText = findViewById(R.id.tv_title);
    doneButton = findViewById(R.id.btnDone);
    backLayout = findViewById(R.id.layBack);
    LinearLayout doneLayout = findViewById(R.id.layDone);
    myCreationLayout = findViewById(R.id.lay1);
    shareLayout = findViewById(R.id.lay2);
    rateLayout = findViewById(R.id.lay3);
    privacyLayout = findViewById(R.id.lay4);
    icon1 = findViewById(R.id.img1);
    icon2 = findViewById(R.id.img2);
    icon3 = findViewById(R.id.img3);
    icon4 = findViewById(R.id.img4);
    divider1 = findViewById(R.id.img11);
    divider2 = findViewById(R.id.img12);
    divider3 = findViewById(R.id.img13);
    contentLayout = findViewById(R.id.lay);

    titleText.setText("Settings");
    // INVISIBLE rather than GONE keeps the button's space in the action bar, so the title does not
    // shift.
    doneButton.setVisibility(View.INVISIBLE);

    // Same ad-then-leave flow as onBackPressed, except that every exit path also passes the tapped
    // view to disableClickTemporarily.
    backLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        try {
          // The && short-circuits, so the shared ad is only asked isLoaded when fullscreen_setting
          // is not "11" (case-insensitive). A null fullscreen_setting or interstitialAd throws
          // here and lands in the catch block, which finishes.
          if (!HomeActivity.fullscreen_setting.equalsIgnoreCase("11") && VideoUtils.interstitialAd.isLoaded()) {
            // Raised before show and lowered only in onAdClosed, so it spans the whole time the
            // interstitial is visible.
            MyApplication.skipAppOpenAd = true;
            // Replaces the listener on the shared ad so that finishing waits until the user closes
            // it, then asks VideoUtils to load the next one, because a shown interstitial cannot
            // be shown again.
            VideoUtils.interstitialAd.setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                MyApplication.skipAppOpenAd = false;
                VideoUtils.loadInterstitialAd(getApplicationContext());
                SettingActivity.this.finish();
                VideoUtils.disableClickTemporarily(view);
              }
            });
            VideoUtils.interstitialAd.show();
          } else if (!HomeActivity.fullscreen_setting.equalsIgnoreCase("11") && HomeActivity.ads_loading_flgactivity.equalsIgnoreCase("1")) {
            ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);
            // Not cancelable, so the user cannot dismiss it while the request runs; each listener
            // callback below dismisses it instead.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Showing Ads...");
            progressDialog.show();

            final InterstitialAd interstitialAd = new InterstitialAd(SettingActivity.this);
            // fullscreen_setting serves both as the "11" switch above and as the ad unit id of
            // this one-off ad.
            interstitialAd.setAdUnitId(HomeActivity.fullscreen_setting);
            interstitialAd.setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                if (progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
                MyApplication.skipAppOpenAd = false;
                // Reloads the shared ad only when it is neither loaded nor already loading, so no
                // duplicate request is started.
                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                  VideoUtils.loadInterstitialAd(getApplicationContext());
                }
                SettingActivity.this.finish();
                VideoUtils.disableClickTemporarily(view);
              }

              @Override
              public void onAdFailedToLoad(LoadAdError adError) {
                if (progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                  VideoUtils.loadInterstitialAd(getApplicationContext());
                }
                SettingActivity.this.finish();
                VideoUtils.disableClickTemporarily(view);
              }

              @Override
              public void onAdLoaded() {
                MyApplication.skipAppOpenAd = true;
                interstitialAd.show();
                if (progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
              }
            });
            AdRequest adRequest = AdRequestFactory.createAdRequest(SettingActivity.this);
            interstitialAd.loadAd(adRequest);
          } else {
            // No ad path: the shared ad is topped up for later screens and the screen finishes at
            // once.
            if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
              VideoUtils.loadInterstitialAd(getApplicationContext());
            }
            SettingActivity.this.finish();
            VideoUtils.disableClickTemporarily(view);
          }
        } catch (Exception ignored) {
          // Parsed as null || (not loaded && not loading). A null shared ad or an idle one gets a
          // load request; an ad that is loaded or already loading is left alone.
          if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
            VideoUtils.loadInterstitialAd(getApplicationContext());
          }
          SettingActivity.this.finish();
          VideoUtils.disableClickTemporarily(view);
        }
      }
    });
  }

  /**
   * Installs the listeners for the four setting rows; called last in onCreate, after initViews has
   * bound them.
   */
  private void initClickListeners() {

    // Same three-way ad flow as the back row, but each exit opens MyCreationActivity instead of
    // finishing, so this screen stays on the back stack.
    myCreationLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        try {
          if (!HomeActivity.fullscreen_setting.equalsIgnoreCase("11") && VideoUtils.interstitialAd.isLoaded()) {
            MyApplication.skipAppOpenAd = true;
            VideoUtils.interstitialAd.setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                MyApplication.skipAppOpenAd = false;
                VideoUtils.loadInterstitialAd(getApplicationContext());
                SettingActivity.this.startActivity(new Intent(context, MyCreationActivity.class));
                VideoUtils.disableClickTemporarily(view);
              }
            });
            VideoUtils.interstitialAd.show();
          } else if (!HomeActivity.fullscreen_setting.equalsIgnoreCase("11") && HomeActivity.ads_loading_flgactivity.equalsIgnoreCase("1")) {
            ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Showing Ads...");
            progressDialog.show();

            final InterstitialAd interstitialAd = new InterstitialAd(SettingActivity.this);
            interstitialAd.setAdUnitId(HomeActivity.fullscreen_setting);
            interstitialAd.setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                if (progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
                MyApplication.skipAppOpenAd = false;
                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                  VideoUtils.loadInterstitialAd(getApplicationContext());
                }
                // Opening my creations waits for the ad to close, after the dialog is dismissed.
                SettingActivity.this.startActivity(new Intent(context, MyCreationActivity.class));
                VideoUtils.disableClickTemporarily(view);
              }

              @Override
              public void onAdFailedToLoad(LoadAdError adError) {
                if (progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
                if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
                  VideoUtils.loadInterstitialAd(getApplicationContext());
                }
                SettingActivity.this.startActivity(new Intent(context, MyCreationActivity.class));
                VideoUtils.disableClickTemporarily(view);
              }

              @Override
              public void onAdLoaded() {
                MyApplication.skipAppOpenAd = true;
                interstitialAd.show();
                if (progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
              }
            });
            AdRequest adRequest = AdRequestFactory.createAdRequest(SettingActivity.this);
            interstitialAd.loadAd(adRequest);
          } else {
            if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
              VideoUtils.loadInterstitialAd(getApplicationContext());
            }
            SettingActivity.this.startActivity(new Intent(context, MyCreationActivity.class));
            VideoUtils.disableClickTemporarily(view);
          }
        } catch (Exception ignored) {
          if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
            VideoUtils.loadInterstitialAd(getApplicationContext());
          }
          SettingActivity.this.startActivity(new Intent(context, MyCreationActivity.class));
          VideoUtils.disableClickTemporarily(view);

        }
      }
    });

    shareLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View view) {
        // The store link is built from the runtime package name, so it matches whichever build is
        // installed.
        String shareApp = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareApp);
        // A chooser lets the user pick the target app each time, rather than reusing a default.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
        // Disabling the row for 150 ms absorbs a quick double tap that would open a second
        // chooser.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
            view.setEnabled(true);
          }
        }, 150);
      }
    });

    rateLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        try {
          // The market scheme opens an installed store app. When no app handles it,
          // ActivityNotFoundException is thrown and the web URL below is opened instead.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException ex) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
            view.setEnabled(true);
          }
        }, 150);
      }
    });

    privacyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        // Same 150 ms re-enable pattern as the share and rate rows.
        startActivity(new Intent(context, PrivacyPolicyActivity.class));
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
            view.setEnabled(true);
          }
        }, 150);
      }
    });
  }

  /**
   * Width in dp is pixels divided by density; for example, 1080 px at density 3.0 gives 360 dp,
   * and the ad SDK returns an anchored banner size for that width in the current orientation.
   */
  private AdSize getAdaptiveBannerSize() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
  }

  /**
   * Called from onCreate after setContentView, so the container can be found. The AdView is added
   * to it, then sized, then loaded, because the size must be set before loadAd.
   */
  private void loadBannerAd() {

    adContainer = findViewById(R.id.ad_view_container);
    bannerAdView = new AdView(SettingActivity.this);
    bannerAdView.setAdUnitId(HomeActivity.banner_setting_screen);
    adContainer.addView(bannerAdView);
    adSize = getAdaptiveBannerSize();
    bannerAdView.setAdSize(adSize);
    AdRequest adRequest = AdRequestFactory.createAdRequest(SettingActivity.this);
    bannerAdView.loadAd(adRequest);

  }

  private void resize() {
    // Runs first so the ScreenUtils calls that follow size views against the current screen; every
    // view passed here comes from initViews.
    ScreenUtils.loadScreenSize(context);
    ScreenUtils.setViewHeightByRatio(context, actionBar, 150);
    ScreenUtils.setViewSizeConditional(contentLayout, 998, 740, true);
    ScreenUtils.setViewSizeConditional(backButton, 70, 70, true);
    ScreenUtils.setViewSizeConditional(icon1, 96, 96, true);
    ScreenUtils.setViewSizeConditional(icon2, 96, 96, true);
    ScreenUtils.setViewSizeConditional(icon3, 96, 96, true);
    ScreenUtils.setViewSizeConditional(icon4, 96, 96, true);
    ScreenUtils.setViewSizeConditional(divider1, 922, 4, true);
    ScreenUtils.setViewSizeConditional(divider2, 922, 4, true);
    ScreenUtils.setViewSizeConditional(divider3, 922, 4, true);
  }

  /**
   * Does not call super. Each path finishes the activity itself, after the interstitial closes or
   * fails, or straight away.
   */
  @Override
  public void onBackPressed() {
    try {
      // Same test as the back row: the shared ad is used only when fullscreen_setting is not "11"
      // and the ad is loaded.
      if (!HomeActivity.fullscreen_setting.equalsIgnoreCase("11") && VideoUtils.interstitialAd.isLoaded()) {
        MyApplication.skipAppOpenAd = true;
        VideoUtils.interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            MyApplication.skipAppOpenAd = false;
            VideoUtils.loadInterstitialAd(getApplicationContext());
            SettingActivity.this.finish();
          }
        });
        VideoUtils.interstitialAd.show();
      } else if (!HomeActivity.fullscreen_setting.equalsIgnoreCase("11") && HomeActivity.ads_loading_flgactivity.equalsIgnoreCase("1")) {
        ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Showing Ads...");
        progressDialog.show();

        final InterstitialAd interstitialAd = new InterstitialAd(SettingActivity.this);
        interstitialAd.setAdUnitId(HomeActivity.fullscreen_setting);
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            MyApplication.skipAppOpenAd = false;
            if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
              VideoUtils.loadInterstitialAd(getApplicationContext());
            }
            SettingActivity.this.finish();
          }

          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
              VideoUtils.loadInterstitialAd(getApplicationContext());
            }
            // A failed load still finishes the screen, after the shared ad is topped up if idle.
            SettingActivity.this.finish();
          }

          @Override
          public void onAdLoaded() {
            MyApplication.skipAppOpenAd = true;
            interstitialAd.show();
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
          }
        });
        AdRequest adRequest = AdRequestFactory.createAdRequest(SettingActivity.this);
        interstitialAd.loadAd(adRequest);
      } else {
        // No ad to show: the shared ad is reloaded only if idle, then the screen finishes.
        if (!VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
          VideoUtils.loadInterstitialAd(getApplicationContext());
        }
        finish();
      }
    } catch (Exception ignored) {
      // Any exception above, including a null shared ad or null settings strings, ends here: the
      // ad is reloaded when missing or idle and the screen still finishes.
      if (VideoUtils.interstitialAd == null || !VideoUtils.interstitialAd.isLoaded() && !VideoUtils.interstitialAd.isLoading()) {
        VideoUtils.loadInterstitialAd(getApplicationContext());
      }
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content, otherwise the
    // framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_setttings);
    context = this;
    // Runs before initViews; it only depends on the content view set above.
    loadBannerAd();

    initViews();

    // The protect icon is visible only when HomeActivity.hasMatch is true and vpn_flg_inside is
    // "1". An INVISIBLE view receives no taps, so its listener only fires when it is shown.
    final View view = findViewById(R.id.img_protect);
    if (HomeActivity.hasMatch && HomeActivity.vpn_flg_inside.equalsIgnoreCase("1")) {
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.INVISIBLE);
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Opens ActivityConnectionDetails with request code 101.
        startActivityForResult(new Intent(getApplicationContext(), ActivityConnectionDetails.class), 101);
      }
    });

    // resize and initClickListeners both read fields bound in initViews, so they must follow it.
    resize();
    initClickListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // The banner is released before super.onDestroy; the null check covers the case where
    // loadBannerAd never assigned it.
    if (bannerAdView != null) {
      bannerAdView.destroy();
    }
    super.onDestroy();
  }
}
