// Stand-in for Google Play services tasks: the callback of a finished task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
