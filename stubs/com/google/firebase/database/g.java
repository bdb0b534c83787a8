// Stand-in for FirebaseDatabase (not the real SDK): the entry point to the in-memory tree (see Tree).
package com.google.firebase.database;

public class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public e b() {
        return new e("");
    }
}
