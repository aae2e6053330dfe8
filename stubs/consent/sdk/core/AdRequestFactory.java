// Stand-in for the app's consent / ad-request helper (a ConsentSDK-style wrapper around Google's consent
// flow, not in the tree). It is the one helper every caller uses for AdMob requests.
// No consent form is shown here: shouldShowConsent() is false, requestUpdate() answers hasConsent=true
// (posted to the main looper) and records it, isConsentPersonalized() answers from what was recorded
// (personalised when nothing is recorded), createAdRequest() makes a plain AdRequest, Builder.dialog stays null.
package consent.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    private static final String PREFS = "consent_sdk";
    private static final String KEY_PERSONALIZED = "personalized";

    private final Activity activity;

    private AdRequestFactory(Activity activity) {
        this.activity = activity;
    }

    public static AdRequest createAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public static boolean shouldShowConsent(Context context) {
        return false;
    }

    public static boolean isConsentPersonalized(Context context) {
        return prefs(context).getBoolean(KEY_PERSONALIZED, true);
    }

    public void requestUpdate(final ConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prefs(activity).edit().putBoolean(KEY_PERSONALIZED, true).apply();
                listener.onResult(true);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface ConsentListener {
        void onResult(boolean hasConsent);
    }

    public static class Builder {

        /** The consent form's dialog; stays null because no form is shown. */
        public static Dialog dialog;

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            return this;
        }

        public Builder setPublisherId(String publisherId) {
            return this;
        }

        public AdRequestFactory build() {
            return new AdRequestFactory(activity);
        }
    }
}
