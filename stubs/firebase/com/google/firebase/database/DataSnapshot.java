// Stand-in for Firebase Realtime Database's DataSnapshot (the library is not served here): the JSON value read at
// a path, mapped onto a class's fields (dates from epoch milliseconds).
package com.google.firebase.database;

import androidx.annotation.Nullable;

import com.google.firebase.ServerCall;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public boolean exists() {
        return !value.isJsonNull();
    }

    @Nullable
    public <T> T getValue(Class<T> valueType) {
        try {
            return ServerCall.GSON.fromJson(value, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Can't convert " + value + " to " + valueType.getName(), e);
        }
    }
}
