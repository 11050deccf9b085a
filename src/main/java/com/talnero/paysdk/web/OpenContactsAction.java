package com.talnero.paysdk.web;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.activity.SPBridgeActivity;
import com.talnero.paysdk.util.ContactUtil;
import com.talnero.paysdk.util.JsonUtil;
import com.talnero.paysdk.util.PermissionUtil;

import org.json.JSONObject;

class OpenContactsAction implements NativeCallHandler {
    final HybridActionRouter router;
    WebHost host;
    int type;

    OpenContactsAction(HybridActionRouter router) {
        this.router = router;
        type = 0;
    }

    final void dialNumber(String phoneNumber) {
        PermissionUtil.requestPermissions((FragmentActivity) host.getActivity(),
                new String[]{Manifest.permission.CALL_PHONE}, "",
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(int status, Object[] extra) {
                        Logger.debug("SPOpenContactsAction", "onDial checkPermission status " + status);
                        if (status == 0) {
                            String number = (String) extra[0];
                            ContactUtil.dialPhone(host.getActivity(), number);
                        }
                    }
                }, new Object[]{phoneNumber});

    }

    @Override
    public String invoke(WebHost webHost, String action, String callbackId,
                         String params) {
        host = webHost;
        Logger.debug("SPOpenContactsAction", "SPOpenContactsAction exec");
        try {
            JSONObject json = new JSONObject(params);
            type = json.optInt("type", 0);
            PermissionUtil.requestPermissions((FragmentActivity) host.getActivity(),
                    new String[]{Manifest.permission.READ_CONTACTS},
                    "", new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onResult(int status, Object[] extra) {
                            try {
                                if (status == 0) {
                                    SPBridgeActivity.start((FragmentActivity) host.getActivity(), "openAddressBook", null,
                                            new SPBridgeActivity.ResultListener() {
                                                @Override
                                                public void onResult(Object result) {
                                                    Logger.debug("SPOpenContactsAction", "result: " + result);
                                                    try {
                                                        JSONObject jsonObject = JsonUtil.asJsonObject(result);
                                                        jsonObject.put("status", status);
                                                        if (0 == type) {
                                                            String phoneNumber = jsonObject.optString("userNumber");
                                                            if (!TextUtils.isEmpty(phoneNumber)) {
                                                                dialNumber(phoneNumber);
                                                            }
                                                        }
                                                        host.evaluateJs(callbackId, jsonObject.toString());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } else {
                                    JSONObject obj = new JSONObject();
                                    obj.put("status", status);
                                    host.evaluateJs(callbackId, obj.toString());

                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, new Object[]{callbackId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
