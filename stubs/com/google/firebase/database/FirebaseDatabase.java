// Stand-in for the Firebase Realtime Database client (not served; its server can't be had):
// keeps the JSON tree in a file in the app's files folder and answers on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    private final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    /**
     * Builds a new instance over the same file on every call, while Firebase returns one shared
     * instance per app.
     */
    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return new FirebaseDatabase(new File(app.getApplicationContext().getFilesDir(), "firebase-database.json"));
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    JsonElement read(String path) throws IOException {
        JsonElement node = load();
        for (String key : path.split("/")) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    synchronized void write(String path, Object value) throws IOException {
        JsonObject root = load();
        JsonObject node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = node.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                node.add(keys[i], child);
            }
            node = child.getAsJsonObject();
        }
        node.add(keys[keys.length - 1], GSON.toJsonTree(value));
        Files.write(file.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject load() throws IOException {
        if (!file.exists()) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
