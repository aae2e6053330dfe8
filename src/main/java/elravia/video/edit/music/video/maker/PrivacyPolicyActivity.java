package elravia.video.edit.music.video.maker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy link (R.string.privacy_policy_link) as plain text. Opened from
 * StartActivity and SettingActivity; MyApplication shows no app-open ad over it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        TextView policyText = findViewById(R.id.tvPrivacyPolicy);
        policyText.setText(R.string.privacy_policy_link);
    }
}
