/*
 * Passes Lifecycle ON_START events to MyApplication.onMoveToForeground and ignores every other
 * event. The catch-all pass (onAny) returns at once. When a MethodCallsLogger is supplied, the
 * call is made only if the logger approves it for that method name.
 */
package elravia.video.edit.music.video.maker;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for requested type.
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {

    final MyApplication receiver;

    MyApplication_LifecycleAdapter(MyApplication receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                  MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                receiver.onMoveToForeground();
            }
            return;
        }
    }
}
