/* Stand-in for the Google Play services task listener: hears that a task completed. */
package com.google.android.gms.f;

public interface c_2<T> {
    void a(h<T> task);
}
