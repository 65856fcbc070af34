// Stand-in for the Firebase Realtime Database, which no registry here serves: one small in-memory
// database shared by the whole process. Each node is a Map of its children or a plain value; value
// listeners hear of every change at or under their path on the main thread, in the order of the
// writes, until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * The whole tree lives in this map for the life of the process. Nothing reaches a server, so
     * two devices share data only when they run in one process.
     */
    private Map<String, Object> root = new HashMap<>();
    private final List<DatabaseReference> watched = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener) {
        watched.add(ref);
        listeners.add(listener);
        listener.onDataChange(new DataSnapshot(read(ref.path)));
    }

    synchronized void unlisten(ValueEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            watched.remove(i);
            listeners.remove(i);
        }
    }

    private synchronized boolean listening(ValueEventListener listener) {
        return listeners.contains(listener);
    }

    /** Replaces the node at path with value (null removes it) and tells the listeners that see a change. */
    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) {
        List<Object> before = new ArrayList<>();
        for (DatabaseReference ref : watched) {
            before.add(read(ref.path));
        }
        root = (Map<String, Object>) replace(root, path, 0, toNode(value));
        if (root == null) {
            root = new HashMap<>();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i < watched.size(); i++) {
            final Object after = read(watched.get(i).path);
            final ValueEventListener listener = listeners.get(i);
            if (!Objects.equals(before.get(i), after)) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listening(listener)) {
                            listener.onDataChange(new DataSnapshot(after));
                        }
                    }
                });
            }
        }
    }

    /** Copies the maps along path, so that a snapshot taken before keeps what it saw. */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, String[] path, int depth, Object value) {
        if (depth == path.length) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<String, Object>();
        Object child = replace(copy.get(path[depth]), path, depth + 1, value);
        if (child == null) {
            copy.remove(path[depth]);
        } else {
            copy.put(path[depth], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Strings, numbers and booleans are stored as they are; any other object as its public fields. */
    private static Object toNode(Object value) {
        // Only public fields are written, never getter values. A Map or List counts as an object
        // with no public fields, so it stores nothing. Firebase writes getters' values and a Map's
        // or List's entries.
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return value instanceof Float || value instanceof Double ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        Map<String, Object> fields = new HashMap<>();
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    Object child = toNode(field.get(value));
                    if (child != null) {
                        fields.put(field.getName(), child);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields.isEmpty() ? null : fields;
    }
}
