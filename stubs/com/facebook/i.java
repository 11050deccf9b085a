/* Stand-in for the Facebook SDK's error type, delivered to callbacks. */
package com.facebook;

public class i extends RuntimeException {
    public i(String message) {
        super(message);
    }
}
