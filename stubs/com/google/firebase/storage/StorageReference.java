// Stand-in for the Firebase StorageReference (not the real SDK): a path in the data folder's storage/.
package com.google.firebase.storage;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String child) {
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return path;
    }

    public StreamDownloadTask getStream() {
        return new StreamDownloadTask(path);
    }
}
