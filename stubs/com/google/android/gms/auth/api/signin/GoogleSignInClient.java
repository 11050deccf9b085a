/* Stand-in for the Google sign-in client: its sign-in screen is the system's add-account screen. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.provider.Settings;

public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent to start for a sign-in result. */
    public Intent getSignInIntent() {
        // Options are ignored; the SDK opens its own sign-in screen instead.
        return new Intent(Settings.ACTION_ADD_ACCOUNT);
    }
}
