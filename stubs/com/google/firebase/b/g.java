// Stand-in for the Firebase StorageReference (not the real SDK): a path in the data folder's storage/.
package com.google.firebase.b;

public class g {
    private final String path;

    g(String path) {
        this.path = path;
    }

    public g a(String child) {
        return new g(path.isEmpty() ? child : path + "/" + child);
    }

    public String a() {
        return path;
    }

    public i e() {
        return new i(path);
    }
}
