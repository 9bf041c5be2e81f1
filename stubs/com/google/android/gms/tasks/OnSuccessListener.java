// Stand-in for the gms task success callback: called once with the result of a finished task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
