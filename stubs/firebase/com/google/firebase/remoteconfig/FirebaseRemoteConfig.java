// Stand-in for Firebase Remote Config (the library is not served here): fetches the values from the stand-in
// server (GET firebase/remote-config, a JSON object of strings) and keeps the activated ones on the device.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.ServerCall;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class FirebaseRemoteConfig {
    private final SharedPreferences activated;

    private FirebaseRemoteConfig(Context context) {
        activated = context.getSharedPreferences("firebase_remote_config", Context.MODE_PRIVATE);
    }

    @NonNull
    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
    }

    /** Fetches and activates the server's values: true when the activated values changed. */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        return ServerCall.run(() -> {
            JsonObject fetched = new JsonParser().parse(ServerCall.request("firebase/remote-config", null)).getAsJsonObject();
            Map<String, ?> before = activated.getAll();
            SharedPreferences.Editor editor = activated.edit().clear();
            boolean changed = before.size() != fetched.size();
            for (Map.Entry<String, JsonElement> entry : fetched.entrySet()) {
                JsonElement value = entry.getValue();
                String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                changed |= !text.equals(before.get(entry.getKey()));
                editor.putString(entry.getKey(), text);
            }
            editor.commit();
            return changed;
        });
    }

    /** The activated value, or "" when the key has none. */
    @NonNull
    public String getString(@NonNull String key) {
        return activated.getString(key, "");
    }
}
