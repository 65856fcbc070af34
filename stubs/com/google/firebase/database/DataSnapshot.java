// Stand-in for Firebase's DataSnapshot: what a node of the in-memory FirebaseDatabase held at one moment.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    /** Null where nothing is stored, else a new T whose public fields take the stored children of their names. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            return type.cast(value);
        }
        try {
            // Needs a public no-argument constructor, fills only public fields and narrows longs
            // only for int fields. Firebase also uses setters, and throws DatabaseException where
            // this throws IllegalStateException.
            T object = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    field = type.getField((String) child.getKey());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                Object stored = child.getValue();
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    stored = ((Number) stored).intValue();
                }
                field.set(object, stored);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't make a " + type.getName() + " from " + value, e);
        }
    }
}
