// Stand-in for Firebase Realtime Database (the library is not served here): the JSON tree lives on the stand-in
// server (firebase/database/<path>.json, like the database's REST API).
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    @NonNull
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
