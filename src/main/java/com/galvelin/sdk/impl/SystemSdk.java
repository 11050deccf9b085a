/*
 * Handles two script requests: fetching the Firebase instance id token for push messaging, and
 * sharing through ShareHelper. registerForRemoteNotification asks Firebase for the token
 * asynchronously and sends it as a plain string to the script callback, sending nothing when the
 * task fails. share starts the ShareHelper flow under activityRequestCode, and onActivityResult
 * passes back only results with that code to the same helper.
 */
package com.galvelin.sdk.impl;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.galvelin.sdk.SDKClass;
import com.galvelin.sdk.internal.RequestCodeGenerator;
import com.galvelin.sdk.internal.SdkUtils;
import com.galvelin.sdk.internal.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSdk extends SDKClass {
    /**
     * One helper per instance, so the share that starts and the result that comes back reach the
     * same object.
     */
    ShareHelper resultHandler = new ShareHelper();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == activityRequestCode) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void registerForRemoteNotification(JSONObject data) {
        // If cbkey or callback is missing, the value stays "" and the token request is still made.
        String cbKey = "";
        String callback = "";
        try {
            cbKey = data.getString("cbkey");
            callback = data.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String cbKeyName = cbKey;
        final String callbackName = callback;

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(RequestCodeGenerator.TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        final String token = task.getResult().getToken();

                        // Log and pass the token to the callback
                        Log.d(RequestCodeGenerator.TAG, "fcm token:" + token);
                        SdkUtils.callJs(callbackName, cbKeyName, token);
                    }
                });
    }

    public boolean share(JSONObject data) {
        // Returns true as soon as the share starts; its result reaches ShareHelper later through
        // onActivityResult.
        resultHandler.share(getActivity(), data, "", activityRequestCode);
        return true;
    }
}
