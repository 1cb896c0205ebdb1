/*
 * Builds and posts an ongoing notification for radio playback and keeps it in static fields. A
 * service can fetch it with getNotification, and any caller can remove it with notificationCancel.
 * Creating an instance is the only way these fields are set; the instance itself holds nothing.
 * notificationCancel stops RadioService and removes the notification, and does nothing if no
 * instance has been created yet.
 */
package com.example.andres.municiudadano.utils.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.andres.municiudadano.MenuPrincipalActivity;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.services.RadioService;

/**
 * The notification that shows while the radio plays with its screen closed: tapping it opens the
 * app, its action stops the radio.
 */
public class NotificationRadio {

    public static final int NOTIFICATION_ID = 7301;
    private static final String CHANNEL_ID = "radio";

    /**
     * Holds the application context rather than the caller's, so this static field keeps no
     * activity alive.
     */
    private static Context sContext;
    /**
     * Null until the first instance is created; each new instance replaces it.
     */
    private static Notification sNotification;

    /** Posts the notification. */
    public NotificationRadio(Context context) {
        sContext = context.getApplicationContext();
        // Channels exist only from Android O; on earlier versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sContext.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, sContext.getString(R.string.radio_channel), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getActivity(sContext, 0,
                new Intent(sContext, MenuPrincipalActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The stop action reaches RadioService through startService with ACTION_STOP, so the
        // service gets it in onStartCommand.
        PendingIntent stop = PendingIntent.getService(sContext, 0,
                new Intent(sContext, RadioService.class).setAction(RadioService.ACTION_STOP), PendingIntent.FLAG_IMMUTABLE);
        sNotification = new NotificationCompat.Builder(sContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_radio)
                .setContentTitle(sContext.getString(R.string.info_radio))
                .setContentText(sContext.getString(R.string.radio_playing))
                .setContentIntent(open)
                .addAction(R.drawable.pause, sContext.getString(R.string.radio_stop), stop)
                .setOngoing(true)
                .build();
        // Posted under the fixed NOTIFICATION_ID, so a second instance replaces the shown
        // notification instead of adding another. notificationCancel removes it by the same id.
        NotificationManagerCompat.from(sContext).notify(NOTIFICATION_ID, sNotification);
    }

    public static Notification getNotification() {
        return sNotification;
    }

    /** Removes the notification and ends the service that kept the radio playing. */
    public static void notificationCancel() {
        if (sContext == null) return;
        sContext.stopService(new Intent(sContext, RadioService.class));
        NotificationManagerCompat.from(sContext).cancel(NOTIFICATION_ID);
    }
}
