// Stand-in for the Firebase Realtime Database client: the whole database is one local JSON file.
package com.google.firebase.database;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final File file = new File(System.getProperty("slice.database", "firebase/database.json"));

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The parsed file; throws when it is missing or is not JSON. */
    synchronized JsonValue read() throws IOException {
        JsonValue root = new JsonReader().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        if (root == null) throw new IOException("empty database file " + file);
        return root;
    }

    /**
     * Read-modify-write of the file: puts value at path (never the root), replacing non-objects on the way by objects.
     * A new file starts as the database the game is deployed with (firebase/database.json, a resource).
     */
    synchronized void write(List<String> path, JsonValue value) throws IOException {
        JsonValue root = file.exists() ? read() : new JsonReader().parse(FirebaseDatabase.class.getResourceAsStream("/firebase/database.json"));
        if (!root.isObject()) root = new JsonValue(JsonValue.ValueType.object);
        JsonValue node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            JsonValue next = find(node, path.get(i));
            if (next == null || !next.isObject()) {
                next = new JsonValue(JsonValue.ValueType.object);
                put(node, path.get(i), next);
            }
            node = next;
        }
        put(node, path.get(path.size() - 1), value);
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        File tmp = new File(parent, file.getName() + ".tmp");
        Files.write(tmp.toPath(), root.prettyPrint(JsonWriter.OutputType.json, 0).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Child by exact (case-sensitive) key, or null. */
    static JsonValue find(JsonValue node, String key) {
        for (JsonValue c = node.child; c != null; c = c.next)
            if (key.equals(c.name)) return c;
        return null;
    }

    private static void put(JsonValue node, String key, JsonValue value) {
        int i = 0;
        for (JsonValue c = node.child; c != null; c = c.next, i++) {
            if (key.equals(c.name)) {
                node.remove(i);
                break;
            }
        }
        node.addChild(key, value);
    }
}
