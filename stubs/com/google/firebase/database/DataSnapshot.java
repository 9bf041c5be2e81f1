// Stand-in for the Firebase Realtime Database snapshot: one node of the local JSON file, read once.
package com.google.firebase.database;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonValue node;

    DataSnapshot(String key, JsonValue node) {
        this.key = key;
        this.node = node;
    }

    /** Never null: a missing child has a null value. */
    public DataSnapshot child(String path) {
        JsonValue n = node;
        String k = key;
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            k = s;
            n = n == null ? null : FirebaseDatabase.find(n, s);
        }
        return new DataSnapshot(k, n);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        if (node != null && (node.isObject() || node.isArray())) {
            int i = 0;
            for (JsonValue c = node.child; c != null; c = c.next, i++)
                list.add(new DataSnapshot(c.name != null ? c.name : String.valueOf(i), c));
        }
        return list;
    }

    public String getKey() {
        return key;
    }

    /** String, Long, Double, Boolean, Map for objects, List for arrays, or null. */
    public Object getValue() {
        return convert(node);
    }

    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        if (type == Integer.class && v instanceof Number) v = ((Number) v).intValue();
        // Only a plain cast: asking for a custom class when the node is an object throws
        // ClassCastException here, whereas Firebase maps the node's fields onto that class.
        return type.cast(v);
    }

    private static Object convert(JsonValue n) {
        if (n == null) return null;
        switch (n.type()) {
            case object:
                Map<String, Object> map = new LinkedHashMap<>();
                for (JsonValue c = n.child; c != null; c = c.next) map.put(c.name, convert(c));
                return map;
            case array:
                List<Object> list = new ArrayList<>();
                for (JsonValue c = n.child; c != null; c = c.next) list.add(convert(c));
                return list;
            case stringValue: return n.asString();
            case longValue: return n.asLong();
            case doubleValue: return n.asDouble();
            case booleanValue: return n.asBoolean();
            default: return null;
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
