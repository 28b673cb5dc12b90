/*
 * Lazily created singleton that puts the calling service in the foreground with an ongoing
 * notification. It then updates that notification's text to say whether the GPS provider is on. It
 * keeps the system notification manager from the last display call, so removeNotification works
 * only after displayServiceRunningNotification has run. It also fills
 * MyApplication.locationManager when it is still null.
 */
package com.britevo.tracking.Utilities;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.NotificationCompat;

import com.britevo.tracking.MyApplication;
import com.britevo.tracking.R;

public class NotificationManager {
    private NotificationCompat.Builder mNotificationBuilder;
    private android.app.NotificationManager mNotificationManager;
    private static NotificationManager instance;

    private NotificationManager() {
    }

    public static synchronized NotificationManager getInstance() {
        if (instance == null) instance = new NotificationManager();
        return instance;
    }

    public void displayServiceRunningNotification(Service context) {
        mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.bus_white)
                .setColor(context.getColor(R.color.colorPrimary))
                .setContentTitle(context.getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setOngoing(true);

        // startForeground must get a notification first. FOREGROUND_SERVICE_ID and NOTIFICATION_ID
        // are both 1, so the notify call below replaces that same notification with one that has
        // the GPS status text.
        context.startForeground(Constants.FOREGROUND_SERVICE_ID, mNotificationBuilder.build());

        if (MyApplication.locationManager == null){
            MyApplication.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // Tell the driver whether the GPS is off or not
        if(MyApplication.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            mNotificationBuilder.setContentText("You're being tracked...");
        } else {
            mNotificationBuilder.setContentText("Turn on your GPS!");
        }

        mNotificationManager.notify(Constants.NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Needs displayServiceRunningNotification to have run first, otherwise mNotificationManager is
     * still null.
     */
    public void removeNotification(int id) {
        mNotificationManager.cancel(id);
    }
}
