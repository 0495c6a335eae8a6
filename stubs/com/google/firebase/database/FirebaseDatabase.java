// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase). No
// server: the tree is kept in files/remote_database.json of the app, values written as JSON with Gson.
package com.google.firebase.database;

import android.content.Context;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {
    public static final String FILE_NAME = "remote_database.json";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public static File file() {
        Context context = MyApplication.getInstance();
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /** Sets the node at path (segments split by '/') to value in the stored tree. */
    static synchronized void write(String path, Object value) throws IOException {
        File file = file();
        JsonObject root = file.exists()
                ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        String[] keys = path.replaceAll("^/+|/+$", "").split("/+");
        JsonObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = node.get(keys[i]);
            if (child == null || !child.isJsonObject()) node.add(keys[i], child = new JsonObject());
            node = child.getAsJsonObject();
        }
        node.add(keys[keys.length - 1], new Gson().toJsonTree(value));
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
    }
}
