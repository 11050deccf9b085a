/* Stand-in for the Facebook SDK's access token: there is none unless a test sets one with setCurrent. */
package com.facebook;

public class a_2 {
    private static a_2 current;

    private final String token;
    private final String userId;
    private final long expiresAt;

    /** A token for tests; expiresAt is in epoch milliseconds. */
    public a_2(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    /** Test hook: sets the current token (null signs out). */
    public static void setCurrent(a_2 token) {
        current = token;
    }

    /** The current token, or null. */
    public static a_2 a() {
        return current;
    }

    /** The token string. */
    public String d() {
        return token;
    }

    /** The user id. */
    public String m() {
        return userId;
    }

    /** Whether the token has expired. */
    public boolean n() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
