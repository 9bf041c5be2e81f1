// Stand-in for the Firebase Storage client: the bucket is a local folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final File folder = new File(System.getProperty("slice.storage", "firebase/storage"));

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, path);
    }
}
