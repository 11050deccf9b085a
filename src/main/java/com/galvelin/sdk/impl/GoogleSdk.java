/*
 * Performs Google sign-in for the script layer and reports the id token and account id through
 * SdkUtils.callJs. login reuses the last signed-in account if it has not expired; otherwise it
 * starts the sign-in activity under a class-wide request code. onActivityResult picks up that
 * result and sends either the account or an error object. init must run first to build the static
 * sign-in client, and every result goes to the callback name and key stored by the latest login.
 */
package com.galvelin.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.galvelin.sdk.SDKClass;
import com.galvelin.sdk.internal.RequestCodeGenerator;
import com.galvelin.sdk.internal.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSdk extends SDKClass {
    final String tag = GoogleSdk.class.getSimpleName();

    /**
     * Cleared only by init when the client id is empty; login then returns false without doing
     * anything.
     */
    private boolean enabled = true;

    private String callback;
    private String cbKey;

    /**
     * Taken once when the class loads, so every instance starts and matches sign-in results with
     * the same code.
     */
    private static int requestCode = RequestCodeGenerator.nextRequestCode();

    private static GoogleSignInClient signInClient;

    /**
     * Sends {"access_token": id token, "openid": account id} to the callback and key stored by
     * login.
     */
    private void onLoginResp(GoogleSignInAccount account) {
        Log.d("GoogleSdk", account.getDisplayName());
        String idToken = account.getIdToken();
        String openid = account.getId();

        try {
            JSONObject obj = new JSONObject();
            obj.put("access_token", idToken);
            obj.put("openid", openid);

            SdkUtils.callJs(callback, cbKey, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context cx) {
        super.init(cx);

        String clientId = "YOUR_GOOGLE_WEB_CLIENT_ID";
        if (clientId.isEmpty()) {
            this.enabled = false;
            return;
        }

        // Asks for an id token for this client id and for the email address, on top of the default
        // sign-in data.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();

        GoogleSdk.signInClient = GoogleSignIn.getClient(cx, options);
    }

    /**
     * cbkey and callback are required, and a missing one throws. Returns false only when init
     * disabled the class.
     */
    public boolean login(JSONObject data) throws JSONException {

        if (!this.enabled) return false;

        this.cbKey = data.getString("cbkey");
        this.callback = data.getString("callback");

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
        if (account != null && !account.isExpired()) {
            Log.d(this.tag, "get last signed in account");
            onLoginResp(account);
        } else {
            Intent intent = GoogleSdk.signInClient.getSignInIntent();
            this.getActivity().startActivityForResult(intent, requestCode);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code used by login is handled; results with any other code pass through
        // untouched.
        if (requestCode == GoogleSdk.requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // A null or expired account is only logged, so the script gets no reply in that
                // case.
                if (account != null && !account.isExpired()) {
                    onLoginResp(account);
                } else {
                    Log.w(this.tag, "signInResult: null account or expired");
                }
            } catch (ApiException e) {
                Log.w(this.tag, "signInResult:failed code=" + e.getStatusCode());
                e.printStackTrace();
                // The script gets code -1 and the status in the text, e.g. status 10 gives err
                // "Login failed (10)".
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("code", -1);
                    obj.put("err", String.format("Login failed (%d)", e.getStatusCode()));
                    SdkUtils.callJs(this.callback, this.cbKey, obj.toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
