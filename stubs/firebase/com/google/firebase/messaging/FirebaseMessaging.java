// Stand-in for Firebase Cloud Messaging (the library is not served here): keeps the device's token (made once) and
// its subscribed topics on the device, in the SharedPreferences file "com.google.firebase.messaging" (keys
// "token" and "topics"). A new token is handed to the app's FirebaseMessagingService (onNewToken).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    @NonNull
    public synchronized Task<String> getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            // The token is made on the device and the returned task is already complete, whereas
            // Firebase obtains the token from its servers asynchronously.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
            Intent newToken = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .setPackage(context.getPackageName()).putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
            if (context.getPackageManager().resolveService(newToken, 0) != null) context.startService(newToken);
        }
        return Tasks.forResult(token);
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        return changeTopics(topic, true);
    }

    @NonNull
    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        return changeTopics(topic, false);
    }

    private synchronized Task<Void> changeTopics(String topic, boolean subscribe) {
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        if (subscribe) topics.add(topic);
        else topics.remove(topic);
        // In this stub, topics are only stored on the device, whereas Firebase registers the
        // subscription with its servers.
        prefs.edit().putStringSet("topics", topics).commit();
        return Tasks.forResult(null);
    }
}
