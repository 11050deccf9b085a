/* Stand-in for the Facebook SDK's result callback: cancel, error or success. */
package com.facebook;

public interface FacebookCallback<T> {
    void onCancel();

    void onError(FacebookException error);

    void onSuccess(T result);
}
