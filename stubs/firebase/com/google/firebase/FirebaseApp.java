// Stand-in for Firebase's FirebaseApp (the library is not served here): holds the application context that the
// other Firebase stand-ins keep their device-side state in. The app sets it up at start (App.onCreate).
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** A new application (a new process, or a new Robolectric test) replaces the earlier one. */
    @NonNull
    public static synchronized FirebaseApp initializeApp(@NonNull Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new FirebaseApp(app);
        return instance;
    }

    @NonNull
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process: "
                    + "call FirebaseApp.initializeApp(Context) first");
        }
        return instance;
    }

    @NonNull
    public Context getApplicationContext() {
        return context;
    }
}
