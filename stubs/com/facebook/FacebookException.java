/* Stand-in for the Facebook SDK's error type, delivered to callbacks. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
