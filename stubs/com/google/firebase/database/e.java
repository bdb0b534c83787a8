// Stand-in for the Firebase DatabaseReference (not the real SDK): a path into the in-memory tree of the
// running app (see Tree); it holds only the path, so it outlives the app that made it.
package com.google.firebase.database;

import standin.StandIn;

public class e {
    private final String path;

    e(String path) {
        this.path = path;
    }

    public e a(String child) {
        return new e(Tree.join(path, child));
    }

    /** A child under a new unique, time-ordered key. */
    public e a() {
        return a(Tree.pushKey());
    }

    public String d() {
        return Tree.key(path);
    }

    /** setValue: a POJO (by its fields), Map, String, Boolean or Number; null removes. */
    public void a(Object value) {
        Tree.get().set(path, value);
    }

    public void b() {
        Tree.get().set(path, null);
    }

    /** A value listener that stays: fires now and whenever the value here changes. */
    public void a(n listener) {
        Tree.get().watch(path, listener);
    }

    /** One read, delivered posted. */
    public void b(final n listener) {
        final Tree tree = Tree.get();
        StandIn.post(() -> listener.a(tree.snapshot(path)));
    }

    /** A child listener: added for each present child, then added/changed/removed as children change. */
    public void a(a_2 listener) {
        Tree.get().watch(path, listener);
    }

    /** Removes the child listener from this path. */
    public void c(a_2 listener) {
        Tree.get().unwatch(path, listener);
    }
}
