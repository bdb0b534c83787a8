// Stand-in for FirebaseStorage (not the real SDK): files come from the data folder's storage/ folder.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The reference named by a gs://bucket/path address. */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url.replaceFirst("^gs://[^/]*/?", ""));
    }
}
