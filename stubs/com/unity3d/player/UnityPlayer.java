// Stand-in for Unity's com.unity3d.player.UnityPlayer (unity-classes.jar), which cannot run here.
// A plain FrameLayout the launcher shows; lifecycle, focus, configuration and input calls are accepted
// and do nothing. UnitySendMessage records each message, in order, as "object.method(text)" in the
// static list returned by getSentMessages(), and logs it with tag "UnityPlayer".
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String object, String method, String text) {
        String message = object + "." + method + "(" + text + ")";
        sentMessages.add(message);
        Log.i("UnityPlayer", "UnitySendMessage " + message);
    }

    /** Every message sent so far, oldest first, each as "object.method(text)". */
    public static List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<String>(sentMessages);
        }
    }

    public static void clearSentMessages() {
        sentMessages.clear();
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
