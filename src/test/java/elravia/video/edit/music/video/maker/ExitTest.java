/*
 * Checks the Exit screen. After a session has been started, pressing OK ends it, shows a dialog,
 * and finishes the activity three seconds later. With no active network, the promotion views are
 * hidden and a toast asks for a connection.
 */
package elravia.video.edit.music.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.b6;
import com.anchorfree.vpnsdk.vpnservice.r2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import d.a.i.l.b_2;
import d.a.i.l.c_2;
import d.a.i.n.o;

/** The Exit screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private static r2 vpnState() {
        // The one-element array lets the anonymous callback store its value; state[0] stays null
        // unless b is called before b6.i returns, since it is read straight after.
        r2[] state = new r2[1];
        b6.i(new b_2<r2>() {
            @Override public void a(o error) { }
            @Override public void b(r2 value) { state[0] = value; }
        });
        return state[0];
    }

    @Test
    public void okEndsTheVpnSessionAndClosesTheAppAfterThreeSeconds() {
        // A session is started first, so the state reads r2.CONNECTED before OK is pressed.
        b6.e().b().a(new SessionConfig.b_2().p(), new c_2() {
            @Override public void a(o error) { }
            @Override public void b() { }
        });
        assertEquals(r2.CONNECTED, vpnState());
        Exit exit = Robolectric.buildActivity(Exit.class).setup().get();

        StartActivityTest.tapWord(exit, "OK");
        assertEquals(r2.IDLE, vpnState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // At 2900 ms the screen is still open; another 200 ms crosses 3000 ms, which finishes the
        // activity and dismisses the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(exit.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineThePromotionGridIsHidden() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Exit exit = Robolectric.buildActivity(Exit.class).setup().get();
        assertEquals(View.GONE, exit.findViewById(R.id.add_scroll1).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.rrad).getVisibility());
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
    }
}
