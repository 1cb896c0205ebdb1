/*
 * A started service with two jobs, chosen by the intent's action. The stop action tears down the
 * shared radio player. Any other start puts the service in the foreground with the current radio
 * notification.
 */
package com.example.andres.municiudadano.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.andres.municiudadano.App;
import com.example.andres.municiudadano.utils.radio.NotificationRadio;

/**
 * Keeps the radio player (App.mediaPlayer) playing in the foreground while its screen is closed,
 * until the notification's stop action.
 */
public class RadioService extends Service {

    public static final String ACTION_STOP = "com.example.andres.municiudadano.radio.STOP";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action releases the shared player and sets the static field to null, so later
        // code sees no player. Any other start, including a null intent, goes to the foreground
        // branch.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            if (App.mediaPlayer != null) {
                App.mediaPlayer.setPlayWhenReady(false);
                App.mediaPlayer.release();
                App.mediaPlayer = null;
            }
            NotificationRadio.notificationCancel();
        } else if (NotificationRadio.getNotification() != null) {
            startForeground(NotificationRadio.NOTIFICATION_ID, NotificationRadio.getNotification());
        }
        // With START_NOT_STICKY the system does not recreate the service if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
