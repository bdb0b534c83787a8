// Stand-in for the Firebase DatabaseReference (not the real SDK): a path into the in-memory tree of the
// running app (see Tree); it holds only the path, so it outlives the app that made it.
package com.google.firebase.database;

import standin.StandIn;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(Tree.join(path, child));
    }

    /** A child under a new unique, time-ordered key. */
    public DatabaseReference push() {
        return child(Tree.pushKey());
    }

    public String getKey() {
        return Tree.key(path);
    }

    /** A POJO (by its fields), Map, String, Boolean or Number; null removes. */
    public void setValue(Object value) {
        Tree.get().set(path, value);
    }

    public void removeValue() {
        Tree.get().set(path, null);
    }

    /** One read, delivered posted. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Tree tree = Tree.get();
        StandIn.post(() -> listener.onDataChange(tree.snapshot(path)));
    }

    /** A child listener: added for each present child, then added/changed/removed as children change. */
    public void addChildEventListener(ChildEventListener listener) {
        Tree.get().watch(path, listener);
    }

    /** Removes the child listener from this path. */
    public void removeEventListener(ChildEventListener listener) {
        Tree.get().unwatch(path, listener);
    }
}
