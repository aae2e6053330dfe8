/*
 * Loads resources under a plain Application in place of the app's own application class, and
 * checks the app name and that file_name resolves to the same text in the app and in the
 * app.vpn.client resources.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appResourcesLoad() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("Music Video Maker", application.getString(R.string.app_name));
        assertEquals(application.getString(R.string.file_name), application.getString(app.vpn.client.R.string.file_name));
    }
}
