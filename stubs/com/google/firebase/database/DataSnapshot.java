// Stand-in for the Firebase Realtime Database SDK (not served here): an immutable view of one node
// of the in-memory tree, with a small bean mapper for getValue(Class).
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        List<String> p = FirebaseDatabase.parse(new ArrayList<>(), path);
        return new DataSnapshot(p.isEmpty() ? key : FirebaseDatabase.lastKey(p), FirebaseDatabase.get(value, p));
    }

    /** String, Long, Double, Boolean, an unmodifiable Map for a node, or null when absent. */
    @Nullable
    public Object getValue() {
        // Firebase returns a mutable map, or a list for a node keyed 0, 1, 2 and so on; this stub
        // returns the stored unmodifiable map.
        return value;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet())
            out.add(new DataSnapshot(e.getKey(), e.getValue()));
        return out;
    }

    private static Object convert(Object v, Class<?> t) {
        if (v == null || t.isInstance(v)) return v;
        // Numbers and booleans become their text here, whereas Firebase's mapper refuses to
        // convert them to String.
        if (t == String.class && !(v instanceof Map)) return v.toString();
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == Long.class || t == long.class) return n.longValue();
            // This truncates silently; Firebase's mapper throws when the long lies outside the int
            // range.
            if (t == Integer.class || t == int.class) return n.intValue();
            if (t == Double.class || t == double.class) return n.doubleValue();
        }
        if (v instanceof Boolean && t == boolean.class) return v;
        if (!(v instanceof Map)) {
            throw new RuntimeException("Can't convert " + v.getClass().getName() + " to " + t.getName());
        }
        // A bean: no-arg constructor, then setX(value) for key "x" (or "X"), else a field named key.
        try {
            Constructor<?> c = t.getDeclaredConstructor();
            c.setAccessible(true);
            Object bean = c.newInstance();
            for (Map.Entry<String, Object> e : FirebaseDatabase.children(v).entrySet()) {
                String k = e.getKey();
                Method setter = setter(t, "set" + Character.toUpperCase(k.charAt(0)) + k.substring(1));
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                for (Class<?> k2 = t; k2 != null; k2 = k2.getSuperclass()) {
                    try {
                        Field f = k2.getDeclaredField(k);
                        f.setAccessible(true);
                        f.set(bean, convert(e.getValue(), f.getType()));
                        break;
                    } catch (NoSuchFieldException ignored) {
                        // look in the superclass
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Method setter(Class<?> t, String name) {
        for (Method m : t.getMethods()) if (m.getName().equals(name) && m.getParameterCount() == 1) return m;
        return null;
    }
}
