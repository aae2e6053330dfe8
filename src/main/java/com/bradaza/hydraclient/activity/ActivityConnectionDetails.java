/*
 * Drives a connection screen: onCreate lays out the views, binds and loads a native ad, builds the
 * client through initSession when AppConfig.clientInstance is still null, and paints Connected or
 * Disconnected from the state that b6.i hands back. A tap on connect_click either passes a
 * CONNECTED state to showDisconnectedState, or shows a blocking progress dialog and goes through
 * authorizeThenConnect or straight to startVpnSession, which arms a timeout check on handler
 * before passing a SessionConfig on. On success an interstitial is shown before the screen settles
 * on Connected. Failures flow into showError, which may finish the screen with RESULT_CANCELED,
 * and the dialog, handler, protectionOn and lastClickTime are shared across all these callbacks.
 */
package com.bradaza.hydraclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import consent.sdk.core.AdRequestFactory;
import app.vpn.client.AppConfig;
import app.vpn.client.R;
import app.vpn.client.utils.AppUtils;
import app.vpn.client.utils.CountryUtils;
import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.Utils.VideoUtils;

import com.anchorfree.partner.api.ClientInfo;
import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.b6;
import com.anchorfree.sdk.d6;
import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.anchorfree.sdk.k6;
import com.anchorfree.vpnsdk.transporthydra.j_2;
import com.anchorfree.vpnsdk.vpnservice.r2;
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
import com.bradaza.hydraclient.services.Protection_NotificationService;

import d.a.i.l.b_2;
import d.a.i.l.c_2;
import d.a.i.n.i_2;
import d.a.i.n.o;
import d.a.i.n.p;
import d.a.i.n.r;
import d.a.i.n.s;
import f.a.a.e_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityConnectionDetails extends AppCompatActivity {

    /**
     * Tag for showMessage and for the session-start error log; other logs use the literal
     * "VPN_ERRORS".
     */
    String logTag="ActivityConnectionDetails";
    ImageView connectImage;
    ImageView backButton;
    /**
     * Set once by initSession and mirrored into AppConfig.clientInstance; once it is non-null,
     * initSession returns at once.
     */
    d6 vpnClient;
    /**
     * Created anew on each connect attempt in connect_click, so it is null until the first
     * attempt; that is why every dismiss checks for null first.
     */
    ProgressDialog progressDialog;
    /**
     * Set true only when a tap finds the state CONNECTED; showDisconnectedState then shows
     * "Protection off" once and clears it, so a disconnect reached any other way shows no such
     * message.
     */
    Boolean protectionOn = false;
    /**
     * Carries the timeout check posted by startVpnSession; each removeCallbacksAndMessages(null)
     * on it cancels that check along with anything else still queued.
     */
    Handler handler;
        /**
         * Delay in milliseconds before the timeout check runs: 15000 ms is 15 seconds after
         * startVpnSession begins.
         */
        int connectTimeout = 15000;
    /**
     * Computed when the class loads and again in every onCreate, so a country changed in
     * AppConfig.selectedCountry between visits reaches sessionConfig.w.
     */
    public static String serverCountry = CountryUtils.toCountryCode(AppConfig.selectedCountry);
    private FrameLayout adContainer;
    private AdLoader adLoader;
    ArrayList<NativeAd> arrayList = new ArrayList<>();
    /**
     * Static, so it outlives the instance that loaded it; onDestroy destroys it and clears it.
     */
    public static UnifiedNativeAd nativeAd;

    /**
     * Shared by connect_click and the back button, so a tap on either within CLICK_DELAY of a tap
     * on the other is dropped as well.
     */
    private long lastClickTime = 0;
    /**
     * Milliseconds between accepted taps: with lastClickTime at 5000 ms, a tap at 5600 ms gives
     * 600 < 1000 and is ignored, while one at 6000 ms is accepted.
     */
    private static final int CLICK_DELAY = 1000;
    public UnifiedNativeAdView nativeAdView;

    /**
     * Registers each asset view with the ad view before any load starts, so populateNativeAdView
     * can read them back through the getters; it must run after setContentView, since it looks
     * them up in that layout.
     */
    private void initNativeAdvanceAds() {
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_star_rating));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();
    }
    /**
     * Builds a loader with sound-on video options and starts one request; the ad unit id comes
     * from "AdsPref" under "nativeid_VPN_screen", with the literal default used when that key is
     * absent.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        SharedPreferences adsPref = getSharedPreferences("AdsPref", MODE_PRIVATE);
        String adUnitId = adsPref.getString("nativeid_VPN_screen","11");
        adLoader = new AdLoader.Builder(this, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The container, hidden in onCreate, becomes visible only when an ad
                        // arrives while the loader reports that it is no longer loading.
                        if (!adLoader.isLoading()) {
                            adContainer.setVisibility(View.VISIBLE);
                            nativeAd = unifiedNativeAd;
                            populateNativeAdView(unifiedNativeAd, nativeAdView);

                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure is only logged: the container stays GONE and no further load
                        // is started here.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // A fresh request is built by AdRequestFactory for this single load.
        adLoader.loadAd(AdRequestFactory.createAdRequest(this));
    }

    /**
     * Passes the tag "m_ui", the same tag startVpnSession sets on its SessionConfig and onAppExit
     * uses; an error goes to showError, success resets the icon and label, shows the toast when
     * protectionOn is set, and stops the notification service.
     */
    private void showDisconnectedState() {
        b6.e().b().b("m_ui", new c_2() {
            @Override
            public void a(@NonNull o vpnException) {
                showError(vpnException);
            }
            @Override
            public void b() {
                connectImage.setImageResource(R.drawable.ic_disconnected);
                ((TextView) findViewById(R.id.connection_status)).setText("Disconnected");
                if(protectionOn) {
                    protectionOn = false;
                    e_2.d(getApplicationContext(), "Protection off", Toast.LENGTH_SHORT).show();
                }
                // The running check means stopService is only sent when the service is live.
                if (AppUtils.isServiceRunning(Protection_NotificationService.class, getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), Protection_NotificationService.class);
                    stopService(intent);
                }
            }
        });
    }

    /**
     * The casts assume the layout types bound in initNativeAdvanceAds: TextView for headline, body
     * and advertiser, Button for the call to action, ImageView for the icon and RatingBar for the
     * rating; a view of any other type throws ClassCastException.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        // The callback only defers to super, so the end of a video triggers nothing here.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // Optional assets that are null become INVISIBLE rather than GONE, so the layout keeps
        // their space and the other views do not shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is attached only after every asset view is filled, so the view registers with
        // fully set content.
        adView.setNativeAd(nativeAd);
    }
    /**
     * Acts as a toggle: a CONNECTED state goes to showDisconnectedState, PAUSED only shows a
     * message, and any other state starts a connection behind a progress dialog.
     */
    public void connect_click(View view) {
        // ignore repeated taps
        if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_DELAY) {
            return;
        }
        // The time is stored before the network check, so even a tap turned away for lack of
        // network blocks the next second of taps.
        lastClickTime = SystemClock.elapsedRealtime();
        // With no network the method shows a message and returns before any state query or dialog.
        if(!VideoUtils.isNetworkAvailable(getApplicationContext())){
            e_2.e(getApplicationContext(), "Something Went Wrong " +
                            " or Check Your Network Connectivity",
                    Toast.LENGTH_SHORT,
                    false).show();
            return;
        }
        // On a query error the screen shows the error and forces the Disconnected icon and label,
        // whatever it showed before.
        b6.i(new b_2<r2>() {
            @Override
            public void a(@NonNull o vpnException) {
                showError(vpnException);
                connectImage.setImageResource(R.drawable.ic_disconnected);
                ((TextView) findViewById(R.id.connection_status)).setText("Disconnected");
            }
            @Override
            public void b(r2 state) {
                Log.e("VPN_ERRORS", "show_state1: " + state);
                if (state == r2.CONNECTED) {
                    // Set before showDisconnectedState so its success callback shows "Protection
                    // off" and clears the flag.
                    protectionOn = true;
                    showDisconnectedState();
                }else if (state == r2.PAUSED) {
                    e_2.e(getApplicationContext(), "Something Went Wrong " +
                                    " or Check Your Network Connectivity",
                            Toast.LENGTH_SHORT,
                            false).show();
                } else {
                    // The dialog cannot be cancelled by the user; it closes only when code
                    // dismisses it: on connect, in the timeout check, in the traffic-limit
                    // branches of showError, on authorization failure or in onDestroy.
                    progressDialog = new ProgressDialog(ActivityConnectionDetails.this, R.style.ProgressDialogTheme);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // When b6.e().a().b() returns true the authorization step is skipped and the
                    // session starts at once.
                    if (b6.e().a().b()) {
                        startVpnSession();
                    } else {
                        authorizeThenConnect();
                    }
                }
            }
        });
    }

    /**
     * Maps the throwable's type to a message that is only logged through showMessage; some
     * branches also reset the screen or finish it with RESULT_CANCELED, and an o that matches none
     * of the listed subtypes returns with no message at all.
     */
    public void showError(Throwable throwable) {
        Log.e("VPN_ERRORS", "show_error:" + "==" + throwable.getMessage());
        String message;

        if (throwable instanceof i_2) {
            message = "Check internet connection";
            // The screen is reset through showDisconnectedState before the result is set and the
            // activity finishes.
            showDisconnectedState();
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (throwable instanceof o) {
            // The r check comes before the p check, so a throwable matching both gets the revoked
            // message and the screen stays open.
            if (throwable instanceof r) {
                message = "User revoked vpn permissions";
            } else if (throwable instanceof p) {
                message = "User canceled to grant vpn permissions";
                setResult(RESULT_CANCELED, new Intent());
                finish();

            } else if (throwable instanceof j_2) {
                // The cast to s is what exposes getCode here.
                s vpnTransportException = (j_2) throwable;
                // Only two codes are singled out: 181 sets the lost-connection message, 191 also
                // dismisses the dialog and shows the daily-limit message; any other code gets the
                // generic transport message.
                if (vpnTransportException.getCode() == 181) {
                    message = "Connection with vpn server was lost";
                } else if(vpnTransportException.getCode() == 191) {
                    message = "Client traffic exceeded";
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    e_2.d(getApplicationContext(), "Your Daily Limit Exceeded", Toast.LENGTH_SHORT).show();
                } else {
                    message = "Error in VPN transport";
                }
            } else if (throwable instanceof PartnerApiException) {
                String error = ((PartnerApiException) throwable).getContent();
                // Content is compared as exact strings, so any other spelling or casing lands in
                // default.
                switch (error) {
                    case "NOT_AUTHORIZED":
                        message = "User unauthorized";
                        break;
                    case "TRAFFIC_EXCEED":
                        message = "Server unavailable";
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        e_2.d(getApplicationContext(), "Your Daily Limit Exceeded", Toast.LENGTH_SHORT).show();
                        break;
                    // Unlike NOT_AUTHORIZED and TRAFFIC_EXCEED, which keep the screen open, any
                    // other content finishes it with RESULT_CANCELED.
                    default:
                        message = "Other error. Check PartnerApiException constants";
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                }
            } else {
                // Other subtypes of o leave without logging anything through showMessage.
                return;
            }
        } else {
            message = "Error in VPN Service";
        }
        showMessage(message);
    }
    /**
     * Builds a client at most once per activity and shares it through AppConfig.clientInstance,
     * which is why onCreate calls this only while that field is null.
     */
    public void initSession() {
        // create Client object
        if (vpnClient != null) {
            return;
        }
        if (TextUtils.isEmpty("https://backend.bradaza.com")
                || TextUtils.isEmpty(AppConfig.clientIdPrefix + AppConfig.clientIdSuffix)) {
            return;
        }
        ClientInfo.b_2 builder = ClientInfo.newBuilder();
        builder.c("https://backend.bradaza.com");
        // The client id is the prefix and suffix joined with no separator: prefix "abc" and suffix
        // "123" give "abc123".
        builder.e(AppConfig.clientIdPrefix + AppConfig.clientIdSuffix);
        ClientInfo clientInfo = builder.d();

        // b6.d() runs before b6.f builds the client from clientInfo; the chained assignment stores
        // the same result in both AppConfig.clientInstance and vpnClient.
        b6.d();
        AppConfig.clientInstance = vpnClient = b6.f(clientInfo);
    }

    /**
     * An authorization failure is logged and dismisses the progress dialog shown in connect_click.
     */
    public void authorizeThenConnect() {
        // Success continues to startVpnSession, so the dialog shown in connect_click stays up
        // until one of that method's paths dismisses it.
        b_2<com.anchorfree.partner.api.i.d_2> authorizationListener =
                new b_2<com.anchorfree.partner.api.i.d_2>() {
                    @Override
                    public void a(@NonNull o vpnException) {
                        Log.e("VPN_ERRORS", "show_error:"+ "==" + vpnException.getMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void b(com.anchorfree.partner.api.i.d_2 user) {
                        startVpnSession();
                    }
                };
        // The request comes from the parameterless factory com.anchorfree.partner.api.d.a.a().
        com.anchorfree.partner.api.d.a request = com.anchorfree.partner.api.d.a.a();
        b6.e().a().c(request, authorizationListener);
    }


    /**
     * Arms the timeout check first, then passes the session configuration on; its success callback
     * shows an interstitial before painting Connected.
     */
    public void startVpnSession() {
        // onCreate normally sets the handler already; the check covers a call made while it is
        // still null.
        if(handler == null){
            handler = new Handler();
        }
        // if the VPN is still not connected after the timeout, report the failure and disconnect
        handler.postDelayed(new Runnable() {
            public void run() {
                // The check reads the state again when it fires instead of keeping a flag, so a
                // session that reached CONNECTED before the timeout but whose interstitial is
                // still open is painted Connected here.
                b6.i(new b_2<r2>() {
                    @Override
                    public void a(@NonNull o vpnException) {
                        Log.e("VPN_ERRORS", "show_error:"+ "==" + vpnException.getMessage());
                    }

                    @Override
                    public void b(r2 state) {
                        Log.e("VPN_ERRORS", "show_state2: " + state);
                        if (state != r2.CONNECTING_CREDENTIALS && state == r2.CONNECTED) {
                            if (state == r2.CONNECTED) {
                                // Clears anything still queued on the handler before the Connected
                                // screen and notification service are set up.
                                handler.removeCallbacksAndMessages(null);
                                connectImage.setImageResource(R.drawable.ic_connected);
                                ((TextView) findViewById(R.id.connection_status)).setText("Connected");
                                Context context = getApplicationContext();
                                Intent intent = new Intent(context, Protection_NotificationService.class);
                                intent.putExtra("country", AppConfig.selectedCountry);
                                ContextCompat.startForegroundService(getApplicationContext(), intent);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                            // Returning here skips the failure message and the disconnect below.
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        e_2.d(getApplicationContext(), "Might issue with server try again after some time", Toast.LENGTH_SHORT).show();
                        showDisconnectedState();
                    }
                });
            }
        }, connectTimeout);

        // Transports are listed in this order, and "hydra" is also the value set through
        // sessionConfig.u.
        List<String> transports = new ArrayList<>();
        transports.add("hydra");
        transports.add("openvpn_tcp");
        transports.add("openvpn_udp");
        // Patterns with a leading "*"; they reach the configuration wrapped by
        // com.anchorfree.sdk.t6.a.c_2.a().b before sessionConfig.o.
        List<String> whitelisted = new LinkedList<>();
        whitelisted.add("*domain1.com");
        whitelisted.add("*domain2.com");
        k6 vpn = b6.e().b();
        SessionConfig.b_2 sessionConfig = new SessionConfig.b_2();
        // The same "m_ui" tag is used by showDisconnectedState and onAppExit.
        sessionConfig.t("m_ui");
        sessionConfig.v(transports);
        sessionConfig.u("hydra");
        sessionConfig.w(serverCountry);
        sessionConfig.o(com.anchorfree.sdk.t6.a.c_2.a().b(whitelisted));
        // On error the message is logged under logTag and sent to showError; on success the
        // notification service starts with the selected country and an interstitial is requested,
        // while the Connected icon and label wait for the ad to close or fail.
        vpn.a(sessionConfig.p(), new c_2() {
            @Override
            public void a(@NonNull o vpnException) {
                Log.e(logTag, "mainError: " + vpnException.getMessage());
                showError(vpnException);
            }

            @Override
            public void b() {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, Protection_NotificationService.class);
                intent.putExtra("country", AppConfig.selectedCountry);
                ContextCompat.startForegroundService(getApplicationContext(), intent);
                e_2.b(getApplicationContext(), "Protection On", Toast.LENGTH_SHORT).show();
                // A new interstitial is made on each successful start; its unit id comes from
                // "AdsPref" under "fullscreen_VPN_screen", with the literal default used when
                // unset.
                InterstitialAd interstitialAd = new InterstitialAd(ActivityConnectionDetails.this);
                SharedPreferences adsPref = getSharedPreferences("AdsPref", MODE_PRIVATE);
                String adUnitId = adsPref.getString("fullscreen_VPN_screen","11");
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // The view updates are posted with runOnUiThread so they run on the main
                        // thread whatever thread the ad callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connectImage.setImageResource(R.drawable.ic_connected);
                                handler.removeCallbacksAndMessages(null);
                                ((TextView) findViewById(R.id.connection_status)).setText("Connected");
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connectImage.setImageResource(R.drawable.ic_connected);
                                // Clearing the handler here cancels the timeout check, since the
                                // screen is now painted Connected without it.
                                handler.removeCallbacksAndMessages(null);
                                ((TextView) findViewById(R.id.connection_status)).setText("Connected");
                                if (progressDialog!= null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad is shown as soon as it loads; until it is closed the timeout
                        // check stays armed.
                        interstitialAd.show();
                    }
                });
                interstitialAd.loadAd(AdRequestFactory.createAdRequest(ActivityConnectionDetails.this));
            }
        });
    }

    /**
     * Finishes only inside the callback: CONNECTED returns RESULT_OK, any other state or a query
     * error returns RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        b6.i(new b_2<r2>() {
            @Override
            public void a(@NonNull o vpnException) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void b(r2 state) {
                if (state == r2.CONNECTED) {
                    setResult(RESULT_OK, new Intent());
                } else {
                    setResult(RESULT_CANCELED, new Intent());
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recomputed on each creation so the latest AppConfig.selectedCountry is used.
        serverCountry = CountryUtils.toCountryCode(AppConfig.selectedCountry);
        setContentView(R.layout.activity_connection_details);
        adContainer = findViewById(R.id.ad_container);
        // The ad container stays hidden until a native ad arrives in loadNativeAds.
        adContainer.setVisibility(View.GONE);
        initNativeAdvanceAds();
        handler = new Handler();
        // Builds the client only when no screen has stored one in AppConfig.clientInstance.
        if(AppConfig.clientInstance==null){
            initSession();
        }
        connectImage = findViewById(R.id.connect_image);
        backButton = findViewById(R.id.back_button);
        // Screen size is loaded before the sizing and margin calls that follow.
        ScreenUtils.loadScreenSize(this);
        ScreenUtils.setViewSizeConditional(connectImage, 593, 716, true);
        ScreenUtils.setViewSizeConditional(backButton, 70, 70, true);
        ScreenUtils.setViewSizeConditional(findViewById(R.id.top_bar), 1080, 150, true);
        ScreenUtils.setViewMargins(backButton, 40, 0, 0, 0);
        // Paints the starting icon and label from the current state; a query error shows
        // Disconnected.
        b6.i(new b_2<r2>() {
            @Override
            public void a(@NonNull o vpnException) {
                Log.e("VPN_ERRORS", "show_error:"+ "==" + vpnException.getMessage());
                connectImage.setImageResource(R.drawable.ic_disconnected);
                ((TextView) findViewById(R.id.connection_status)).setText("Disconnected");
            }

            @Override
            public void b(r2 state) {
                if (state == r2.CONNECTED) {
                    connectImage.setImageResource(R.drawable.ic_connected);
                    ((TextView) findViewById(R.id.connection_status)).setText("Connected");
                } else {
                    connectImage.setImageResource(R.drawable.ic_disconnected);
                    ((TextView) findViewById(R.id.connection_status)).setText("Disconnected");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Uses the same lastClickTime as connect_click, so back and connect taps throttle
                // each other.
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A screen closed while connecting (showError finishes it) takes its dialog and the
        // pending watchdog with it; the loaded native ad is released with the screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // handler is set in onCreate, so it is not null here.
        handler.removeCallbacksAndMessages(null);
        // The static ad is cleared so a later instance does not see the destroyed object.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    /**
     * Called when the app exits: ends a connected VPN session and its protection notification.
     */
    public static void onAppExit() {
        // Static and uses no instance fields, so it can run without a live screen; any state other
        // than CONNECTED does nothing, and the notification service is stopped only once the
        // tagged session call reports success.
        b6.i(new b_2<r2>() {
            @Override
            public void a(@NonNull o vpnException) {
                Log.e("VPN_ERRORS", "show_error:"+ "==" + vpnException.getMessage());
            }

            @Override
            public void b(r2 state) {
                if (state == r2.CONNECTED) {
                    b6.e().b().b("m_ui", new c_2() {
                        @Override
                        public void a(@NonNull o vpnException) {
                            Log.e("VPN_ERRORS", "show_error:"+ "==" + vpnException.getMessage());
                        }

                        @Override
                        public void b() {
                            Protection_NotificationService.stopRunning();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only writes to the error log under logTag; nothing is shown to the user.
     */
    protected void showMessage(String data) {
        Log.e(logTag, "showMessage:" + "" + "==" + data);
    }
}
