/* Stand-in for Google sign-in: the account is the one a test set, and results fail with a status code from the intent. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Intent extra with the status code of a failed sign-in. */
    public static final String EXTRA_STATUS = "status";
    /** Status code of a sign-in that found no account. */
    public static final int NO_ACCOUNT = 4;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The last signed-in account, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignInAccount.current;
    }

    /**
     * Reads a sign-in result: failed with the intent's status code when it has one, else the
     * signed-in account, or failed with NO_ACCOUNT when there is none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The account comes from setCurrent, not from the intent as in Play services.
        GoogleSignInAccount account = GoogleSignInAccount.current;
        int status = data == null ? 0 : data.getIntExtra(EXTRA_STATUS, 0);
        if (status == 0 && account == null) {
            status = NO_ACCOUNT;
        }
        return status == 0 ? new Task<>(account, null) : new Task<>(null, new ApiException(status));
    }
}
