// Stand-in for the Firebase Realtime Database server (not the real SDK): the in-memory JSON tree of one
// running app, loaded from the data folder's database.json, and the listeners registered on it.
// Writes replace the nodes along their path (copy on write), so a node once read never changes.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeSet;

import standin.StandIn;

/**
 * Holds one JSON tree per running app and rebuilds the nodes along a written path instead of
 * changing them, then compares each watched node's children before and after to post removed,
 * added and changed events.
 */
final class Tree {
    static final Gson GSON = new Gson();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] pushRandom = new int[12];
    private static long lastPush;

    private JsonElement root;
    private final List<Watch> watches = new ArrayList<>();

    private static final class Watch {
        final String path;
        final ChildEventListener listener;

        Watch(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private Tree() {
        root = clean(JsonParser.parseString(StandIn.json("database.json").toString()));
    }

    static Tree get() {
        return StandIn.state("firebase.database", Tree::new);
    }

    static String join(String path, String child) {
        StringBuilder out = new StringBuilder(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(part);
            }
        }
        return out.toString();
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static JsonElement at(JsonElement node, String path) {
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(part) : null;
        }
        return node;
    }

    static TreeSet<String> keys(JsonElement node) {
        // TreeSet orders keys as plain strings, so "10" comes before "2", unlike Firebase, which
        // orders keys that parse as integers numerically, ahead of the rest.
        TreeSet<String> keys = new TreeSet<>();
        if (node instanceof JsonObject) {
            keys.addAll(((JsonObject) node).keySet());
        }
        return keys;
    }

    /** A new key: 8 characters of time, then 12 random ones, counted up within the same millisecond. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now != lastPush) {
            for (int i = 0; i < 12; i++) {
                pushRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            for (; i >= 0 && pushRandom[i] == 63; i--) {
                pushRandom[i] = 0;
            }
            if (i >= 0) {
                pushRandom[i]++;
            }
        }
        lastPush = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) {
            key[i] = PUSH_CHARS.charAt((int) (now & 63));
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(pushRandom[i]);
        }
        return new String(key);
    }

    /** Drops nulls and empty objects, as Firebase keeps neither. */
    private static JsonElement clean(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        // A JSON array is kept whole here, so keys and at see no children in it, unlike Firebase,
        // which stores an array as an object keyed 0, 1, 2.
        if (!value.isJsonObject()) {
            return value;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
            JsonElement child = clean(entry.getValue());
            if (child != null) {
                out.add(entry.getKey(), child);
            }
        }
        return out.size() == 0 ? null : out;
    }

    private static JsonElement put(JsonElement node, String[] parts, int i, JsonElement value) {
        if (i == parts.length) {
            return value;
        }
        JsonObject copy = new JsonObject();
        if (node instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) node).entrySet()) {
                copy.add(entry.getKey(), entry.getValue());
            }
        }
        JsonElement child = put(copy.get(parts[i]), parts, i + 1, value);
        if (child == null) {
            copy.remove(parts[i]);
        } else {
            copy.add(parts[i], child);
        }
        return copy.size() == 0 ? null : copy;
    }

    synchronized DataSnapshot snapshot(String path) {
        return new DataSnapshot(key(path), at(root, path));
    }

    /** Sets the value at path (null removes it) and tells every listener whose part of the tree changed. */
    synchronized void set(String path, Object value) {
        JsonElement old = root;
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, clean(GSON.toJsonTree(value)));
        for (Watch watch : watches) {
            if (!Objects.equals(at(old, watch.path), at(root, watch.path))) {
                fire(watch, old);
            }
        }
    }

    synchronized void watch(String path, ChildEventListener listener) {
        Watch watch = new Watch(path, listener);
        watches.add(watch);
        fire(watch, null);
    }

    synchronized void unwatch(String path, ChildEventListener listener) {
        watches.removeIf(watch -> watch.path.equals(path) && watch.listener == listener);
    }

    private void fire(final Watch watch, JsonElement old) {
        final ChildEventListener listener = watch.listener;
        JsonElement before = at(old, watch.path);
        JsonElement after = at(root, watch.path);
        TreeSet<String> had = keys(before);
        TreeSet<String> has = keys(after);
        for (String key : had) {
            if (!has.contains(key)) {
                final DataSnapshot child = new DataSnapshot(key, ((JsonObject) before).get(key));
                StandIn.post(() -> listener.onChildRemoved(child));
            }
        }
        String previous = null;
        for (String key : has) {
            final DataSnapshot child = new DataSnapshot(key, ((JsonObject) after).get(key));
            final String prev = previous;
            if (!had.contains(key)) {
                StandIn.post(() -> listener.onChildAdded(child, prev));
            } else if (!((JsonObject) before).get(key).equals(child.value)) {
                StandIn.post(() -> listener.onChildChanged(child, prev));
            }
            previous = key;
        }
    }
}
