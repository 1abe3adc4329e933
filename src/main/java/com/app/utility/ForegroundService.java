/*
 * Intent actions start or stop this service. Start registers the notification channel on Android O
 * and later, enters the foreground with an ongoing notification, and restarts the publisher loop
 * on the main-thread handler. Each tick reads the current position from SessionManager, publishes
 * it through LocationPublishHelper when needed, and reschedules itself. The stop action or
 * destruction removes the pending tick.
 */
package com.app.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.app.youtowdriver.R;

/** While the driver is on duty: runs in the foreground and publishes his position at the server's interval
 * once he has moved the server's radius from the position last published. */
public class ForegroundService extends Service {

    private static final String ACTION_START = "com.labaih.foregroundservice.action.startforeground";
    private static final String ACTION_STOP = "com.labaih.foregroundservice.action.stopforeground";
    private static final String CHANNEL_ID = "on_duty";
    private static final int NOTIFICATION_ID = 101;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionManager sessionManager;
    /**
     * Null until the first publish, so the first tick always publishes; it is kept only while this
     * service instance lives.
     */
    private double[] lastPublished;

    private final Runnable publisher = new Runnable() {
        @Override
        public void run() {
            double lat = sessionManager.getDriverCurrentLat(), lng = sessionManager.getDriverCurrentLng();
            // distanceBetween writes its result into this one-element array, which stays 0 when
            // there is no earlier position.
            float[] moved = new float[1];
            if (lastPublished != null) {
                Location.distanceBetween(lastPublished[0], lastPublished[1], lat, lng, moved);
            }
            // Distance is measured from the last published point, not the last tick. Example with
            // a 50 m radius: moves of 30 m and then 25 m publish on the second tick, at 55 m.
            if (lastPublished == null || moved[0] >= sessionManager.getMinRadiusForPubnubPublish()) {
                new LocationPublishHelper(ForegroundService.this).publishLocation(lat, lng);
                lastPublished = new double[]{lat, lng};
            }
            // Reschedules whether or not it published. The interval is read each tick and used as
            // milliseconds by postDelayed.
            handler.postDelayed(this, (long) sessionManager.getPubnubScheduleInterval());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_START.equals(intent.getAction())) {
            // Notification channels exist only from Android O. Creating a channel whose id already
            // exists makes no new channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.youtowdriver_reminder))
                    .setOngoing(true)
                    .build());
            // Removing first keeps a repeated start action from running two loops at once.
            handler.removeCallbacks(publisher);
            handler.post(publisher);
        } else if (ACTION_STOP.equals(intent.getAction())) {
            stopForeground(true);
            // stopSelf leads to onDestroy, which removes the pending tick.
            stopSelf();
        }
        // The system won't restart the service after killing its process; it runs again only when
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(publisher);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; the service is only started.
        return null;
    }
}
