/* Stand-in for the Google sign-in account: there is none unless a test sets one with setCurrent. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    static GoogleSignInAccount current;

    private final String id;
    private final String idToken;
    private final String name;
    private final long expiresAt;

    /** An account for tests; expiresAt is in epoch milliseconds. */
    public GoogleSignInAccount(String id, String idToken, String name, long expiresAt) {
        this.id = id;
        this.idToken = idToken;
        this.name = name;
        this.expiresAt = expiresAt;
    }

    /** Test hook: sets the signed-in account (null signs out). */
    public static void setCurrent(GoogleSignInAccount account) {
        current = account;
    }

    /** The display name. */
    public String getDisplayName() {
        return name;
    }

    /** The id token. */
    public String getIdToken() {
        return idToken;
    }

    /** The account id. */
    public String getId() {
        return id;
    }

    /** Whether the sign-in has expired. */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
