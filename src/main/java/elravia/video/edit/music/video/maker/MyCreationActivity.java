package elravia.video.edit.music.video.maker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import elravia.video.edit.music.video.maker.home.MyCreationFragment;
import elravia.video.edit.music.video.maker.listener.BackPressListener;

/**
 * Hosts MyCreationFragment (the saved videos). The fragment casts its context to
 * BackPressListener, so this activity implements it; its back button closes the screen.
 */
public class MyCreationActivity extends AppCompatActivity implements BackPressListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layContainer, new MyCreationFragment(this))
                    .commit();
        }
    }

    @Override
    public void OnBackPress(int type) {
        finish();
    }
}
