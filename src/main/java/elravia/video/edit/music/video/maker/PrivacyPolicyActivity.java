package elravia.video.edit.music.video.maker;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page (R.string.privacy_policy_link) in a WebView. Opened from
 * StartActivity and SettingActivity; MyApplication shows no app-open ad over it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView policyView = findViewById(R.id.wvPrivacyPolicy);
        policyView.loadUrl(getString(R.string.privacy_policy_link));
    }
}
