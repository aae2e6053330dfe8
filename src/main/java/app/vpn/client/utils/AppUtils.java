/*
 * Reports whether a service class is running by comparing its class name with each entry that
 * ActivityManager lists.
 */
package app.vpn.client.utils;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtils {

    /**
     * True if a service of this class is running in this app.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. On newer Android versions the system lists only
        // this app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
