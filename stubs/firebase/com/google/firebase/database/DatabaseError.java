// Stand-in for Firebase Realtime Database's DatabaseError (the library is not served here): why a read failed.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    @NonNull
    public String getMessage() {
        return String.valueOf(cause.getMessage());
    }

    @NonNull
    public DatabaseException toException() {
        return new DatabaseException(getMessage(), cause);
    }
}
