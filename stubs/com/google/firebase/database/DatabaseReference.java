// Stand-in for the Firebase Realtime Database reference: a path of keys into the local JSON file.
package com.google.firebase.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String s : pathString.split("/"))
            if (!s.isEmpty()) p.add(s);
        return new DatabaseReference(database, p);
    }

    /** Reads the file and calls the listener later on the app's main thread (libGDX's render thread), as the real client does. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                JsonValue node;
                try {
                    node = database.read();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                for (int i = 0; i < path.size() && node != null; i++)
                    node = FirebaseDatabase.find(node, path.get(i));
                listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node));
            }
        });
    }

    /** Writes a String, Boolean or Number at this path; anything else is rejected. */
    public void setValue(Object value) {
        JsonValue json;
        if (value instanceof String) json = new JsonValue((String) value);
        else if (value instanceof Boolean) json = new JsonValue((Boolean) value);
        else if (value instanceof Integer || value instanceof Long) json = new JsonValue(((Number) value).longValue());
        else if (value instanceof Number) json = new JsonValue(((Number) value).doubleValue());
        else throw new IllegalArgumentException("unsupported value: " + value);
        try {
            database.write(path, json);
        } catch (Exception e) {
            throw new RuntimeException("cannot write database at " + String.join("/", path), e);
        }
    }
}
