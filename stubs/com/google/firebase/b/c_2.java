// Stand-in for FirebaseStorage (not the real SDK): files come from the data folder's storage/ folder.
package com.google.firebase.b;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** The reference named by a gs://bucket/path address. */
    public g a(String url) {
        return new g(url.replaceFirst("^gs://[^/]*/?", ""));
    }
}
