/* Stand-in for the Google Play services task: one already completed, with a result or an exception. */
package com.google.android.gms.f;

public class h<T> {
    private final T result;
    private final Exception exception;

    /** A completed task; it failed when exception is not null. */
    public h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; throws the task's exception when it is an X. */
    public <X extends Throwable> T a(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return d();
    }

    /** Calls the listener now, as the task is complete. */
    public h<T> a(c_2<T> listener) {
        listener.a(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean b() {
        return exception == null;
    }

    public Exception e() {
        return exception;
    }

    /** The result; a failed task throws. */
    public T d() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
