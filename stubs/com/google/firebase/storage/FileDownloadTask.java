// Stand-in for the Firebase Storage download task: copies a local file, then calls each listener once.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask implements Runnable {
    public static class TaskSnapshot {
    }

    private final File source, target;
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean done;
    private TaskSnapshot result;
    private Exception error;

    FileDownloadTask(File source, File target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void run() {
        TaskSnapshot r = null;
        Exception e = null;
        try {
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            r = new TaskSnapshot();
        } catch (Exception ex) {
            e = ex;
        }
        List<OnSuccessListener<? super TaskSnapshot>> s;
        List<OnFailureListener> f;
        synchronized (this) {
            done = true;
            result = r;
            error = e;
            s = new ArrayList<>(successListeners);
            f = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (e == null) for (OnSuccessListener<? super TaskSnapshot> l : s) l.onSuccess(r);
        else for (OnFailureListener l : f) l.onFailure(e);
    }

    /** Called on the copy thread, or right here if the copy has already finished. */
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        synchronized (this) {
            if (!done) {
                successListeners.add(listener);
                return this;
            }
        }
        if (error == null) listener.onSuccess(result);
        return this;
    }

    /** Called on the copy thread, or right here if the copy has already failed. */
    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!done) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (error != null) listener.onFailure(error);
        return this;
    }
}
