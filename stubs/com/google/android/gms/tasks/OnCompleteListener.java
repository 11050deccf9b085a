/* Stand-in for the Google Play services task listener: hears that a task completed. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
