// Stand-in for the Firebase DataSnapshot (not the real SDK): a key and the unchanging value found there.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final String key;
    final JsonElement value;

    b_2(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    /** The value as that class (Gson from its JSON), or null when there is none. */
    public <T> T a(Class<T> type) {
        return value == null ? null : Tree.GSON.fromJson(value, type);
    }

    public b_2 a(String path) {
        String child = Tree.join("", path);
        return new b_2(Tree.key(child), Tree.at(value, child));
    }

    public String c() {
        return key;
    }

    public Iterable<b_2> d() {
        List<b_2> children = new ArrayList<>();
        for (String child : Tree.keys(value)) {
            children.add(new b_2(child, ((JsonObject) value).get(child)));
        }
        return children;
    }

    public long a() {
        return Tree.keys(value).size();
    }
}
