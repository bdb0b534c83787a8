// Stand-in for the Firebase DataSnapshot (not the real SDK): a key and the unchanging value found there.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final String key;
    final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    /** The value as that class (Gson from its JSON), or null when there is none. */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : Tree.GSON.fromJson(value, type);
    }

    public DataSnapshot child(String path) {
        String child = Tree.join("", path);
        return new DataSnapshot(Tree.key(child), Tree.at(value, child));
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String child : Tree.keys(value)) {
            children.add(new DataSnapshot(child, ((JsonObject) value).get(child)));
        }
        return children;
    }

    public long getChildrenCount() {
        return Tree.keys(value).size();
    }
}
