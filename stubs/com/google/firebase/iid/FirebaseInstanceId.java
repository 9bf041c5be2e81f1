// Stand-in for the Firebase instance ID: a random token made once and kept in a local file.
package com.google.firebase.iid;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final File file = new File(System.getProperty("slice.instanceId", "firebase/instance-id"));
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /** The token from the file, or a new one saved there; kept in memory even if saving fails. */
    public synchronized String getToken() {
        if (token != null) return token;
        try {
            if (file.isFile()) token = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            // unreadable: make a new one below
        }
        if (token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString();
            try {
                File parent = file.getAbsoluteFile().getParentFile();
                parent.mkdirs();
                Files.write(file.toPath(), token.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // not saved: the next start makes another token
            }
        }
        return token;
    }
}
