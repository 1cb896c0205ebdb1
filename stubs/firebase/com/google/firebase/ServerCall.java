// Stand-in helper for the Firebase stand-ins (not part of Firebase's API): calls the stand-in server under
// ServerSettings.serverUrl off the main thread and completes a Task, whose listeners run on the main thread.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.example.core.data.ServerSettings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ServerCall {
    /** Dates travel as epoch milliseconds, both ways. */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive(d.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (j, t, c) -> new Date(j.getAsLong()))
            .create();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "firebase-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private ServerCall() {
    }

    /**
     * Runs the call off the main thread; the answer is handed over on the main thread, and dropped there when its
     * app has gone (a new test's app), so a late answer can't reach a screen of the next test.
     */
    public static <T> Task<T> run(Callable<T> call) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        FirebaseApp app = FirebaseApp.getInstance();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T result = call.call();
                main.post(() -> {
                    if (FirebaseApp.getInstance() == app) source.setResult(result);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (FirebaseApp.getInstance() == app) source.setException(e);
                });
            }
        });
        return source.getTask();
    }

    /** GET the path under the server root, or PUT the JSON body there; returns the answer's body. */
    public static String request(String path, @Nullable String jsonBody) throws IOException {
        Request.Builder request = new Request.Builder().url(ServerSettings.getServerUrl() + path);
        if (jsonBody != null) request.put(RequestBody.create(jsonBody, MediaType.get("application/json")));
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + path);
            return response.body().string();
        }
    }
}
