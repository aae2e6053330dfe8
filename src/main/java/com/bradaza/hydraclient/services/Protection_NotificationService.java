package com.bradaza.hydraclient.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.vpn.client.R;

/**
 * Ongoing "protection on" notification while the VPN is connected. Started as a foreground service with
 * the extra "country" when a session starts, stopped when the session stops.
 */
public class Protection_NotificationService extends Service {

    static final String CHANNEL_ID = "vpn_protection";
    static final int NOTIFICATION_ID = 1001;
    private static Protection_NotificationService running;

    /** Stops the service if it is running (used where no Context is at hand, e.g. on app exit). */
    public static void stopRunning() {
        if (running != null) {
            running.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "VPN protection",
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String country = intent == null ? null : intent.getStringExtra("country");
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_connected)
                .setContentTitle("Protection On")
                .setContentText(TextUtils.isEmpty(country) ? "VPN connected" : "VPN connected: " + country)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
