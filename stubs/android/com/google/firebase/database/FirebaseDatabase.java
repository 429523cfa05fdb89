// Stand-in for Firebase Realtime Database (no registry serves it): a small in-memory database.
// When the system property firebase.database.file is set, each write saves the whole tree there
// as JSON.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /**
     * Firebase's own setValue sends the write to its server and returns a Task; here the value
     * enters this in-memory tree at once and nothing is sent.
     */
    synchronized void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        node.put(keys[keys.length - 1], value);
        String file = System.getProperty("firebase.database.file");
        if (file != null) {
            try (Writer writer = new FileWriter(file)) {
                writer.write(new JSONObject(root).toString(2));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
        }
    }
}
