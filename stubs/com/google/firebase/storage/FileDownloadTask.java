// Stand-in for the Firebase Storage download task: copies a local file on a thread of its own,
// then calls the listeners on the app's main thread (libGDX's render thread), as the real task does.
package com.google.firebase.storage;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {
    public static class TaskSnapshot {
    }

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    FileDownloadTask(final File source, final File target) {
        new Thread("FileDownloadTask " + source) {
            public void run() {
                Exception error = null;
                try {
                    target.getAbsoluteFile().getParentFile().mkdirs();
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception ex) {
                    error = ex;
                }
                final Exception failure = error;
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        if (failure == null) for (OnSuccessListener<? super TaskSnapshot> l : successListeners) l.onSuccess(new TaskSnapshot());
                        else for (OnFailureListener l : failureListeners) l.onFailure(failure);
                    }
                });
            }
        }.start();
    }

    /** Listeners are added and called on the main thread. */
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }
}
