// Stand-in for the Firebase Storage reference: a relative path inside the local storage folder.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(storage, path + "/" + name);
    }

    /** Starts copying this file of the storage folder to target. */
    public FileDownloadTask getFile(File target) {
        return new FileDownloadTask(new File(storage.folder, path), target);
    }
}
