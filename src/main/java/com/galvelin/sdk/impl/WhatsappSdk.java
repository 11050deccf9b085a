/*
 * Shares a message through the WhatsApp package via ShareHelper under REQ_SHARE, and passes only
 * results carrying that request code back to the same helper.
 */
package com.galvelin.sdk.impl;

import android.content.Intent;

import com.galvelin.sdk.SDKClass;
import com.galvelin.sdk.internal.ShareHelper;

import org.json.JSONObject;

public class WhatsappSdk extends SDKClass {
    ShareHelper shareHelper = new ShareHelper();

    public boolean share(JSONObject message) {
        shareHelper.share(getActivity(), message, "com.whatsapp", REQ_SHARE);
        // Returns true without waiting for the share outcome.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SHARE) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
