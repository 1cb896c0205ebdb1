// Stand-in for Firebase Realtime Database's DatabaseReference (the library is not served here): reads and writes
// the value at its path on the stand-in server, off the main thread; results arrive on the main thread.
package com.google.firebase.database;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ServerCall;
import com.google.gson.JsonParser;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** The reference at a path below this one ("a" or "a/b"). */
    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Writes the value (its fields as JSON, dates as epoch milliseconds) at this path. */
    @NonNull
    public Task<Void> setValue(Object value) {
        String json = ServerCall.GSON.toJson(value);
        return ServerCall.run(() -> {
            ServerCall.request(url(), json);
            return null;
        });
    }

    /** Reads the value at this path once: onDataChange with it (null when none), or onCancelled. */
    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        ServerCall.run(() -> new JsonParser().parse(ServerCall.request(url(), null))).addOnCompleteListener(task -> {
            if (task.isSuccessful()) listener.onDataChange(new DataSnapshot(task.getResult()));
            else listener.onCancelled(new DatabaseError(task.getException()));
        });
    }

    private String url() {
        return "firebase/database/" + Uri.encode(path, "/") + ".json";
    }
}
