// Stand-in for the Firebase Realtime Database SDK (not served here): one in-memory JSON tree for the
// process, no server. Writes apply at once; listener calls are posted to the main looper, so they run
// after the call that caused them. Tests: FirebaseDatabase.clearForTest() empties the tree and drops
// every listener.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // The tree: null (empty), a leaf (String, Long, Double, Boolean) or an unmodifiable SortedMap.
    // Nodes are never changed in place, so a snapshot simply keeps the node it was made from.
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static long lastPushTime;

    private static final class Registration {
        final List<String> path;
        final Object listener;
        volatile boolean active = true;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    @NonNull
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    /** For tests: empties the tree and removes every listener (pending calls are dropped too). */
    public static synchronized void clearForTest() {
        root = null;
        for (Registration r : registrations) r.active = false;
        registrations.clear();
    }

    static List<String> parse(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static Object get(Object node, List<String> path) {
        for (String k : path) node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    /** Fixed width and strictly increasing, so later keys sort after earlier ones. */
    static synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime + 1, System.currentTimeMillis());
        return String.format(Locale.ROOT, "-%019d", lastPushTime);
    }

    static synchronized void write(List<String> path, Object value) {
        Object old = root;
        root = put(root, path, 0, toNode(value));
        // Unchanged subtrees are the same objects, so this comparison is cheap for them.
        for (Registration r : new ArrayList<>(registrations)) {
            Object before = get(old, r.path), after = get(root, r.path);
            if (!Objects.equals(before, after)) dispatch(r, before, after);
        }
    }

    static synchronized void listen(List<String> path, Object listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        dispatch(r, null, get(root, path));
    }

    static synchronized void readOnce(List<String> path, ValueEventListener l) {
        DataSnapshot s = new DataSnapshot(lastKey(path), get(root, path));
        new Handler(Looper.getMainLooper()).post(() -> l.onDataChange(s));
    }

    static synchronized void unlisten(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    static String lastKey(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        SortedMap<String, Object> m = new TreeMap<>(children(node));
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i));
        else m.put(path.get(i), child);
        return m.isEmpty() ? null : Collections.unmodifiableSortedMap(m);
    }

    private static void dispatch(Registration r, Object before, Object after) {
        if (r.listener instanceof ValueEventListener) {
            DataSnapshot s = new DataSnapshot(lastKey(r.path), after);
            post(r, () -> ((ValueEventListener) r.listener).onDataChange(s));
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> old = children(before), now = children(after);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            if (!now.containsKey(e.getKey())) post(r, () -> l.onChildRemoved(s));
        }
        String prev = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            String p = prev;
            if (!old.containsKey(e.getKey())) post(r, () -> l.onChildAdded(s, p));
            else if (!old.get(e.getKey()).equals(e.getValue())) post(r, () -> l.onChildChanged(s, p));
            prev = e.getKey();
        }
    }

    private static void post(Registration r, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) call.run();
        });
    }

    /** Turns a value given to setValue into tree form; null means "absent". */
    static Object toNode(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Double) return v;
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (ServerValue.TIMESTAMP.equals(v)) return System.currentTimeMillis();
        Map<?, ?> in = v instanceof Map ? (Map<?, ?>) v : beanToMap(v);
        SortedMap<String, Object> m = new TreeMap<>();
        for (Map.Entry<?, ?> e : in.entrySet()) {
            Object child = toNode(e.getValue());
            if (child != null) m.put(String.valueOf(e.getKey()), child);
        }
        return m.isEmpty() ? null : Collections.unmodifiableSortedMap(m);
    }

    // Public getters getX/isX give key "x" (first letter lowercased).
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> m = new HashMap<>();
        for (Method g : bean.getClass().getMethods()) {
            String n = g.getName();
            int at = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
            if (at == 0 || n.length() == at || g.getParameterCount() > 0
                    || Modifier.isStatic(g.getModifiers()) || n.equals("getClass")) continue;
            try {
                m.put(Character.toLowerCase(n.charAt(at)) + n.substring(at + 1), g.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return m;
    }
}
