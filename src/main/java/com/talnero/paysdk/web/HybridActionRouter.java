package com.talnero.paysdk.web;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.StateSet;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talnero.common.app.AppContext;
import com.talnero.common.log.Logger;
import com.talnero.common.debug.Preconditions;
import com.talnero.task.IntParser;
import com.talnero.net.ConnectionState;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.dialog.BaseDialogFragment;
import com.talnero.paysdk.base.dialog.MessageDialog;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.storage.KeyValueStore;
import com.talnero.paysdk.base.storage.PreferenceStore;
import com.talnero.paysdk.base.ui.LanguageProfile;
import com.talnero.paysdk.result.PayResult;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.PayResultHelper;
import com.talnero.paysdk.e.core.TradeRecord;
import com.talnero.paysdk.upi.UpiAppItem;
import com.talnero.paysdk.upi.UpiAppListPopup;
import com.talnero.paysdk.util.ClipboardUtil;
import com.talnero.paysdk.util.ContactUtil;
import com.talnero.paysdk.util.JsonUtil;
import com.talnero.paysdk.util.MainThreadUtil;
import com.talnero.paysdk.util.PackageUtil;
import com.talnero.paysdk.util.PermissionUtil;
import com.talnero.paysdk.util.ScreenUtil;
import com.talnero.paysdk.util.ToastUtil;
import com.talnero.paysdk.util.UriUtil;
import com.talnero.paysdk.d.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionRouter {
    private Map<String, Map<String, NativeCallHandler>> services = new HashMap<>();
    private NativeCallHandler closeAllAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            PayResultHelper.putManagerKey(webHost.getActivity(), webHost.getManagerId());
            webHost.finishPayAndClose();
            return "";
        }
    };
    private NativeCallHandler goBackAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, String params) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (webHost != null) {
                        webHost.goBack();
                    }
                }
            });
            return "";
        }
    };
    private NativeCallHandler handleWebViewAction = new NativeCallHandler() {
        private final String tag = "SPHandleWebViewAction";

        @Override
        public String invoke(WebHost webHost, final String action, final String callbackId, String params) {
            try {
                JSONObject json = new SafeJsonObject(params);
                int type = json.optInt("type", -1);
                if (type != 0 && type != 1) {
                    Logger.debug(tag, "handleWebView type is invalid. type=" + type);
                }
                if (type == 0) {// close this page.
                    webHost.finishWebPage();
                } else {
                    String title = json.optString("title");
                    String url = json.optString("url");
                    String left = json.optString("left");
                    String right = json.optString("right");
                    String pageParams = json.optString("params");
                    WebPageParams webPageParams = new WebPageParams();
                    webPageParams.setTitle(title);
                    webPageParams.setUrl(url);
                    webPageParams.setLeftText(left);
                    webPageParams.setRightText(right);
                    webPageParams.setExtrasFromJson(pageParams);
                    SPWebActivity.startFromActivity(webHost.getActivity(), webPageParams, webHost.getManagerId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    };
    private NativeCallHandler setNavBarAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, final String params) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new SafeJsonObject(params);
                        int type = json.optInt("type", -1);
                        if (type == 0) {
                            final String text = json.optString("text", "");
                            webHost.setLeftText(text);
                        } else if (type == 1) {
                            final String text = json.optString("text", "");
                            webHost.setRightText(text);
                        } else {
                            Preconditions.reportError("setNavBar type is error. type: " + type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return "";
        }
    };

    private NativeCallHandler setStatusColorAction = new NativeCallHandler() {
        private final Map<String, GradientDrawable.Orientation> orientations = new HashMap<>();

        {
            orientations.put("TOP_BOTTOM", GradientDrawable.Orientation.TOP_BOTTOM);
            orientations.put("TR_BL", GradientDrawable.Orientation.TR_BL);
            orientations.put("RIGHT_LEFT", GradientDrawable.Orientation.RIGHT_LEFT);
            orientations.put("BR_TL", GradientDrawable.Orientation.BR_TL);
            orientations.put("BOTTOM_TOP", GradientDrawable.Orientation.BOTTOM_TOP);
            orientations.put("BL_TR", GradientDrawable.Orientation.BL_TR);
            orientations.put("LEFT_RIGHT", GradientDrawable.Orientation.LEFT_RIGHT);
            orientations.put("TL_BR", GradientDrawable.Orientation.TL_BR);
        }

        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            try {
                JSONObject result = new JSONObject();
                JSONObject paramsJson = new JSONObject(params);
                JSONArray colors = paramsJson.getJSONArray("colors");
                if (null != colors && colors.length() > 0) {
                    if (colors.length() == 1) {
                        webHost.setStatusBarColor(Color.parseColor(colors.getString(0)));
                    } else {
                        int[] parsedColors = new int[colors.length()];
                        for (int i = 0; i < colors.length(); i++) {
                            parsedColors[i] = Color.parseColor(colors.getString(i));
                        }
                        String orientationStr = paramsJson.optString("orientation");
                        GradientDrawable.Orientation orientation;
                        if (!TextUtils.isEmpty(orientationStr) && orientations.containsKey(orientationStr)) {
                            orientation = orientations.get(orientationStr);
                        } else {
                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        }
                        GradientDrawable gradientDrawable = new GradientDrawable(orientation, parsedColors);
                        webHost.setStatusBarBackground(gradientDrawable);
                    }
                    result.put("code", 0);// success
                } else {
                    result.put("code", 1);// failed
                }

                webHost.evaluateJs(callbackId, result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    };
    private NativeCallHandler setTitleAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost host, String action, String callbackId, final String para) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new SafeJsonObject(para);
                        if (json.has("isShow")) {
                            boolean isShow = json.getBoolean("isShow");
                            host.setTitleBarVisible(isShow);
                        }
                        if (json.has("title")) {
                            final String title = json.optString("title", "");
                            host.setTitle(title);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return "";
        }
    };
    private NativeCallHandler showMsgDialogAction = new NativeCallHandler() {
        private WebHost host;

        @Override
        public String invoke(final WebHost webHost, String action, final String callbackId, final String params) {
            try {
                host = webHost;
                JSONObject json = new SafeJsonObject(params);
                int type = json.optInt("type", -1);
                if (type == 0) { // display message dialog
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(callbackId, params);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        private void showMsgDialog(String callbackId, String params) {
            if (host == null) {
                return;
            }
            try {
                JSONObject json = new SafeJsonObject(params);
                String title = json.optString("title");
                String msg = json.optString("msg");
                int gravity = json.optInt("gravity");
                final JSONArray buttonsJson = json.getJSONArray("buttons");
                Preconditions.checkNotNull(buttonsJson, "showMsgDialog:0 buttons is empty");
                class ButtonInfo {
                    public ButtonInfo(String text, String callbackName) {
                        this.text = text;
                        this.callbackName = callbackName;
                    }

                    public String text;
                    public String callbackName;
                }
                final ButtonInfo[] buttons = new ButtonInfo[buttonsJson.length()];
                for (int i = 0; i < buttonsJson.length(); i++) {
                    JSONObject button = buttonsJson.getJSONObject(i);
                    buttons[i] = new ButtonInfo(button.optString("text"), button.optString("callbackName"));
                }
                MessageDialog dialog = new MessageDialog();
                Bundle args = new Bundle();
                args.putString("title", title);
                args.putString("msg", msg);
                args.putInt("gravity", gravity);
                if (buttons.length > 0) {
                    args.putString("btn1", buttons[0].text);
                }
                if (buttons.length > 1) {
                    args.putString("btn2", buttons[1].text);
                }
                dialog.setArguments(args);
                dialog.setButtonListener(new BaseDialogFragment.ButtonClickListener() {
                    @Override
                    public void onFirstButtonClick() {
                        if (buttons.length > 0) {
                            if (host != null) {
                                host.evaluateJs(buttons[0].callbackName, "");
                            }
                        }
                    }

                    @Override
                    public void onSecondButtonClick() {
                        if (buttons.length > 1) {
                            if (host != null) {
                                host.evaluateJs(buttons[1].callbackName, "");
                            }
                        }
                    }
                });
                dialog.show(host.getHostFragmentManager(), "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    private NativeCallHandler handleStatsEventAction = new NativeCallHandler() {
        private String tag = "SPStatsAction";

        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            if (TextUtils.isEmpty(params)) {
                Logger.debug(tag, "params is empty.");
                return "";
            }
            try {
                JSONObject json = new JSONObject(params);
                if (TextUtils.isEmpty(json.optString("eventId"))) {
                    Logger.debug(tag, "params must have the eventId param.");
                    return "";
                }
            } catch (Exception e) {
                // ignore it
            }
            return "";
        }
    };
    private NativeCallHandler showLoadingAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, final String params) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new SafeJsonObject(params);
                        int type = json.optInt("type", -1); // 0:隐藏; 1:显示
                        if (type != 1 && type != 0) {
                            return;
                        }
                        webHost.reloadPage();
                        if (type == 0) {
                            webHost.hide();
                        } else {
                            String msg = json.optString("content");
                            webHost.setMessage(msg);
                            webHost.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return "";
        }
    };
    private NativeCallHandler toastAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, final String params) {
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new SafeJsonObject(params);
                        String content = json.optString("content");
                        if (!TextUtils.isEmpty(content)) {
                            webHost.showToast(content);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return "";
        }
    };
    private NativeCallHandler notifyPayuResultAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, String params) {
            try {
                Logger.debug("SPNotifyPayuResultAction", "action=" + action
                        + " callbackId=" + callbackId
                        + " params=" + params);
                JSONObject json = new SafeJsonObject(params);
                int code = json.optInt("code");
                JSONObject msg = json.getJSONObject("message");

                PayResult payResult = new PayResult();
                PayResult.PayStatus status;
                if (code == 0) {
                    status = PayResult.PayStatus.SUCCESS;
                    payResult.setErrorCode(10000);
                } else if (code == 2) {
                    status = PayResult.PayStatus.PENDING;
                    payResult.setErrorCode(10001);
                    if (msg != null) {
                        payResult.setMessage(msg.optString("errorMsg"));
                    }
                } else if (code == 3) {
                    status = PayResult.PayStatus.CANCEL;
                    payResult.setErrorCode(10009);
                    if (msg != null) {
                        payResult.setMessage(msg.optString("errorMsg"));
                    }
                } else if (code == 4) {
                    status = PayResult.PayStatus.FAILED;
                    payResult.setErrorCode(10011);
                    if (msg != null) {
                        payResult.setMessage(msg.optString("errorMsg"));
                    }
                } else {
                    status = PayResult.PayStatus.FAILED;
                    String errCode = "";
                    if (msg != null) {
                        payResult.setMessage(msg.optString("errorMsg"));
                        errCode = msg.optString("errorCode");
                    }
                    if (!TextUtils.isEmpty(errCode)) {
                        payResult.setErrorCodeFromString(errCode);
                    } else {
                        payResult.setErrorCode(10003);
                    }
                }
                payResult.setStatus(status);
                TradeRecord record = PayManager.getInstance().getRecord(webHost.getManagerId());
                if (record != null) {
                    if (msg != null) {
                        payResult.setOrderId(msg.optString("orderId"));
                        payResult.setPayOrderId(msg.optString("payOrderNo"));
                        payResult.setPayOrderCreateTime(msg.optString("respTime"));
                        String tradeNo = msg.optString("tradeNo");
                        if (!TextUtils.isEmpty(tradeNo)) {
                            record.setTradeNo(tradeNo);
                        }
                    }
                    payResult.setTradeNo(record.getTradeNo());
                    record.setPayResult(payResult);
                } else {
                    Logger.debug("SPNotifyPayuResultAction", "[SPNotifyPayuResultAction] manager is null. managerKey=" + webHost.getManagerId());
                }

                // send back the json result
                webHost.evaluateJs(callbackId, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    };
    private NativeCallHandler appStorageAction = new StorageAction(PreferenceStore.getStore());
    private NativeCallHandler globalStorageAction = new StorageAction(PatchValueCache.getInstance().getValues());
    private NativeCallHandler tempStorageAction = new StorageAction(new HashMap<String, Object>());
    private NativeCallHandler saveToClipboardAction = new NativeCallHandler() {
        private final String tag = "SPCopyAction";

        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            Logger.debug(tag, "copy callbackId=" + callbackId + " params=" + params);
            JSONObject result = new JSONObject();
            try {
                JSONObject json = new SafeJsonObject(params);
                String content = json.optString("content");
                ClipboardUtil.copyText(webHost.getActivity(), content);
                result.put("code", 0);
                result.put("content", content);
            } catch (Exception e) {
                try {
                    result.put("code", 1);
                } catch (Exception e1) {
                    // ignore here
                }
                e.printStackTrace();
            }

            webHost.evaluateJs(callbackId, result.toString());
            return "";
        }
    };
    private NativeCallHandler dialAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, final String params) {
            try {
                JSONObject json = new SafeJsonObject(params);
                final String phoneNumber = json.optString("phoneNum");
                PermissionUtil.requestPermissions((FragmentActivity) webHost.getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE}, "",
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onResult(int status, Object[] extra) {
                                Logger.debug("SPDialAction", "SPDialAction checkPermission status " + status);
                                if (status == 0) {
                                    String number = (String) extra[0];
                                    ContactUtil.dialPhone(webHost.getActivity(), number);
                                }
                            }
                        }, new Object[]{phoneNumber});
                Logger.debug("H5", json.optString("phoneNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    };
    private NativeCallHandler getContactsAction = new NativeCallHandler() {
        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, String params) {
            Logger.debug("SPGetContactsAction", "SPGetContactsAction exec");
            try {
                PermissionUtil.requestPermissions((FragmentActivity) webHost.getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS},
                        "", new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onResult(int status, Object[] extra) {
                                try {
                                    String callbackId = (String) extra[0];
                                    JSONObject result = new JSONObject();
                                    if (status == 0) {
                                        Object array = ContactUtil.readContacts(webHost.getActivity());
                                        result = JsonUtil.asJsonObject(array);
                                    }
                                    result.put("status", status);
                                    webHost.evaluateJs(callbackId, result.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Object[]{callbackId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    };
    private NativeCallHandler getContextAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            String response = "";
            try {
                JSONObject json = new SafeJsonObject(params);
                String key = json.optString("key");
                Preconditions.checkArgument(
                        !TextUtils.isEmpty(key), "getContext key is empty");

                if (key.equals("spall")) {
                    webHost.evaluateJs(callbackId, webHost.getExtrasJson());
                    return "";
                } else {
                    Object obj = webHost.getExtra(key);
                    JSONObject result = new SafeJsonObject();
                    try {
                        result.put("value", obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response = result.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendCallback(webHost, callbackId, response);
            return response;
        }
    };
    private NativeCallHandler getDevInfoAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            String content = PackageUtil.getDeviceInfoJson(webHost.getActivity());
            Logger.debug("SPGetDeviceInfoAction", "SPGetDeviceInfoAction " + content);
            sendCallback(webHost, callbackId, content);
            return content;
        }
    };
    private NativeCallHandler getLanguageAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            Logger.debug("SPGetLanguageAction", "exec callbackId=" + callbackId + " params=" + params);

            if (TextUtils.isEmpty(callbackId)) {
                Logger.debug("SPGetLanguageAction", "getLanguage, callback is empty");
                return "";
            }
            Locale locale = LanguageProfile.getLocale();
            JSONObject result = new JSONObject();
            if (locale != null) {
                try {
                    result.put("langCode", locale.getLanguage());
                    result.put("langName", locale.getDisplayLanguage());
                    result.put("langISO3", locale.getISO3Language());
                    result.put("countryCode", locale.getCountry());
                    result.put("countryName", locale.getDisplayCountry());
                } catch (JSONException e) {
                }
            }
            Logger.debug("SPGetLanguageAction", "return content=" + result.toString());
            sendCallback(webHost, callbackId, result.toString());
            return result.toString();
        }
    };
    private NativeCallHandler logAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            try {
                JSONObject json = new SafeJsonObject(params);
                String content = json.optString("content");
                Logger.debug("H5", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    };
    private NativeCallHandler isNetworkConnectedAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            Pair<Boolean, Boolean> connState = ConnectionState.getState(AppContext.get());
            int code;
            if (connState.first || connState.second) {
                code = 0;// connected
            } else {
                code = 1;// not connect
            }

            int isMobileConnected = connState.first ? 1 : 0;
            int isWifiConnected = connState.second ? 1 : 0;

            JSONObject result = new JSONObject();
            try {
                result.put("code", code);
                result.put("isMobileConnected", isMobileConnected);
                result.put("isWifiConnected", isWifiConnected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendCallback(webHost, callbackId, result.toString());
            return result.toString();
        }
    };
    private NativeCallHandler openContactsAction = new OpenContactsAction(this);
    private NativeCallHandler getFromClipboardAction = new NativeCallHandler() {
        private String tag = "SPPasteAction";

        @Override
        public String invoke(final WebHost webHost, String action, String callbackId, String params) {
            Logger.debug(tag, "pasteAction exec callBackId=" + callbackId);
            JSONObject result;
            try {
                result = new JSONObject();
                String text = ClipboardUtil.pasteText(webHost.getActivity());
                result.put("content", text);
                webHost.evaluateJs(callbackId, result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    };
    private EventSubscriber subscribeEventAction = new EventSubscriber();
    private NativeCallHandler getKeyBoardHeightAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            String result = "";
            try {
                JSONObject json = new JSONObject();
                json.put("keyBoardHeight", webHost.getKeyboardHeight());
                result = json.toString();
            } catch (JSONException e) {
            }
            sendCallback(webHost, callbackId, result);
            return result;
        }
    };
    private NativeCallHandler getSystemTimeAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            String result = "";
            try {
                JSONObject json = new JSONObject();
                json.put("elapsedRealtime", SystemClock.elapsedRealtime());
                json.put("uptimeMillis", SystemClock.uptimeMillis());
                result = json.toString();
            } catch (JSONException e) {
            }
            sendCallback(webHost, callbackId, result);
            return result;
        }
    };
    private NativeCallHandler getTokenAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            String token = (String) webHost.getExtra("token");
            sendCallback(webHost, callbackId, token);
            return token;
        }
    };
    private NativeCallHandler getUpiAppCountAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            int count = 0;
            try {
                JSONObject paramsJson = new JSONObject(params);
                JSONArray blackList = paramsJson.optJSONArray("blackList");
                List<String> exceptPackages = new ArrayList<>();
                if (null != blackList) {
                    for (int i = 0; i < blackList.length(); i++) {
                        exceptPackages.add(blackList.optString(i));
                    }
                }
                List<ResolveInfo> appInfos = PackageUtil.getResolveInfoExcluding(webHost.getActivity(),
                        "upi://pay", exceptPackages);
                if (null != appInfos) {
                    count = appInfos.size();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonUtil.JsonBuilder resultBuilder = new JsonUtil.JsonBuilder();
            String result = resultBuilder
                    .put("appCount", count)
                    .build();
            sendCallback(webHost, callbackId, result);
            return result;
        }
    };
    private NativeCallHandler showUpiAppListAction = new NativeCallHandler() {
        private String pendingCallbackId;

        // Dims the icon while it is pressed.
        private Drawable createStateIcon(Drawable originIcon, Context context) {

            StateListDrawable iconDrawable = new StateListDrawable();
            Bitmap iconBitmap = ScreenUtil.drawableToBitmap(originIcon);
            BitmapDrawable bdPressed = new BitmapDrawable(context.getResources(), iconBitmap);
            bdPressed.setAlpha(146);
            iconDrawable.addState(new int[]{android.R.attr.state_pressed},
                    bdPressed);
            iconDrawable.addState(StateSet.WILD_CARD, originIcon);
            return iconDrawable;
        }

        @Override
        public String invoke(final WebHost webHost, String action, final String callbackId, String params) {
            pendingCallbackId = callbackId;
            String result = "";
            try {
                final JSONObject paramsJson = new JSONObject(params);
                String onShowCallback = paramsJson.optString("onShowCallback");
                JSONArray blackList = paramsJson.optJSONArray("blackList");
                List<String> excludePackages = new ArrayList<>();
                if (null != blackList) {
                    for (int i = 0; i < blackList.length(); i++) {
                        excludePackages.add(blackList.optString(i));
                    }
                }
                List<ResolveInfo> appInfos = PackageUtil.getResolveInfoExcluding(webHost.getActivity(),
                        "upi://pay", excludePackages);
                if (null == appInfos || appInfos.size() <= 0) {
                    result = new JsonUtil.JsonBuilder().put("actionType", 2)
                            .build();
                } else {
                    Activity hostActivity = webHost.getActivity();
                    List<UpiAppItem> appItemList = new ArrayList<>();
                    for (ResolveInfo info : appInfos) {
                        UpiAppItem item = new UpiAppItem();
                        item.setPackageName(info.activityInfo.packageName);
                        item.setClassName(info.activityInfo.name);
                        Drawable icon = info.loadIcon(hostActivity.getPackageManager());
                        item.setIcon(createStateIcon(icon, hostActivity));
                        item.setTitle(info.loadLabel(hostActivity.getPackageManager()));
                        appItemList.add(item);
                    }
                    UpiAppListPopup popup = new UpiAppListPopup();
                    popup.show(hostActivity, appItemList, onShowCallback, new UpiAppListPopup.CancelableAppSelectListener() {
                        @Override
                        public void onCancel() {
                            String cancelResult = new JsonUtil.JsonBuilder().put("actionType", 0).build();
                            Logger.debug("SPHybridServiceHelper", "onClose " + cancelResult);
                            webHost.evaluateJs(pendingCallbackId, cancelResult);
                        }

                        @Override
                        public void onAppSelected(UpiAppItem item) {
                            try {
                                JSONObject json = new JSONObject();
                                if (null != item) {
                                    JSONObject sub = new JSONObject();
                                    sub.put("packageName", item.getPackageName());
                                    sub.put("activityName", item.getClassName());
                                    json.put("selectAppPara", sub);
                                    json.put("actionType", 1);
                                } else {
                                    json.put("actionType", 2);
                                }

                                Logger.debug("SPHybridServiceHelper", "onItemClicked " + json.toString());
                                webHost.evaluateJs(pendingCallbackId, json.toString());
                            } catch (Exception e) {

                            }
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(callbackId)) {
                Logger.debug("SPHybridServiceHelper", "other Error:  " + result);
                webHost.evaluateJs(callbackId, result);
            }
            return null;
        }
    };
    private NativeCallHandler startPayByUpiAppAction = new NativeCallHandler() {
        private String callbackId;
        private String resultKey;

        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            this.callbackId = callbackId;
            try {
                JSONObject jsonObject = new JSONObject(params);
                String upiPayPara = jsonObject.getString("upiPayPara");
                JSONObject selectAppPara = jsonObject.getJSONObject("selectAppPara");
                //upi支付方式拉起其他app，需要返回结果给js，这里存一下jscallback和resultkey
                resultKey = jsonObject.getString("resultKey");
                PrefsHelper.putString("key_start_other_upi_app_callback", callbackId);
                PrefsHelper.putString("key_start_other_upi_app_result", resultKey);
                Intent intent = new Intent();
                intent.setData(Uri.parse("upi://pay?" + upiPayPara));
                String packageName = selectAppPara.getString("packageName");
                String activityName = selectAppPara.optString("activityName");
                intent.setClassName(packageName, activityName);
                webHost.getActivity().startActivityForResult(intent, 4);
                webHost.setExtra("hasOpenedOtherUpiApp", 1);
                WebPageParams pageParams = webHost.getPageParams();
                if(pageParams != null) {
                    String url = UriUtil.appendParam(pageParams.getUrl(), "hasOpenedOtherUpiApp", "1");
                    pageParams.setUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String result = new JsonUtil.JsonBuilder().put("errMsg", e.getMessage()).build();
                if (!ConfigManager.isProd()) {
                    ToastUtil.showToastWithDuration(webHost.getActivity(),
                            "openUpiAppError: " + params, Toast.LENGTH_LONG);
                }
                webHost.evaluateJs(callbackId, result);
            }
            return null;
        }
    };
    private NativeCallHandler setWebViewConfigAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            JSONObject json = new JSONObject();
            try {
                webHost.applyWebViewConfig(new JSONObject(params));
                json.put("code", 0);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    json.put("code", 1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            sendCallback(webHost, callbackId, json.toString());
            return json.toString();
        }
    };
    private NativeCallHandler getAppInfoAction = new NativeCallHandler() {
        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            JSONObject json = new JSONObject();
            try {
                JSONObject obj = new JSONObject(params);
                String packageName = obj.getString("packageName");
                PackageInfo packageInfo = PackageUtil.getPackageInfo(webHost.getActivity(), packageName);
                if (packageInfo != null) {
                    json.put("code", 0);
                    json.put("versionCode", packageInfo.versionCode);
                    json.put("versionName", packageInfo.versionName);
                } else {
                    json.put("code", 1);
                }
            } catch (Exception e) {
                try {
                    json.put("code", 1);
                    json.put("errMsg", e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            Logger.debug("SPHybridServiceHelper", "getAppInfoAction: " + json.toString());
            return json.toString();
        }
    };
    private NativeCallHandler startPayByPaytmAppAction = new NativeCallHandler() {
        private String callbackId;
        private String resultKey;

        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            this.callbackId = callbackId;
            try {
                JSONObject jsonObject = new JSONObject(params);
                String payPara = jsonObject.getString("payPara");
                resultKey = jsonObject.getString("resultKey");
                PrefsHelper.putString("key_start_paytm_app_callback", callbackId);
                PrefsHelper.putString("key_start_paytm_app_result", resultKey);

                JSONObject payParaJson = new JSONObject(payPara);
                Intent intent = new Intent();
                Bundle bill = new Bundle();
                bill.putDouble("nativeSdkForMerchantAmount", payParaJson.optDouble("nativeSdkForMerchantAmount"));
                bill.putString("orderid", payParaJson.optString("orderid"));
                bill.putString("txnToken", payParaJson.optString("txnToken"));
                bill.putString("mid", payParaJson.optString("mid"));
                intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
                intent.putExtra("paymentmode", IntParser.parseIntOrDefault(payParaJson.optString("paymentmode"), 2));
                intent.putExtra("bill", bill);
                webHost.getActivity().startActivityForResult(intent, 5);
            } catch (Exception e) {
                e.printStackTrace();
                String result = new JsonUtil.JsonBuilder().put("errMsg", e.getMessage()).build();
                if (!ConfigManager.isProd()) {
                    ToastUtil.showToastWithDuration(webHost.getActivity(),
                            "openPaytmAppError: " + params, Toast.LENGTH_LONG);
                }
                webHost.evaluateJs(callbackId, result);
            }
            return null;
        }
    };
    private WebHost host;

    public HybridActionRouter(WebHost host) {
        this.host = host;
        registerNavigationActions(host);
        registerCoreActions(host);
        registerPaymentActions(host);
        registerStubbornActions(host);
    }

    private void registerNavigationActions(WebHost webHost) {
        Map<String, NativeCallHandler> services = new HashMap<>();
        this.services.put("knowNothing", services);
        services.put("setTitle", setTitleAction);
        services.put("setNavBar", setNavBarAction);
        services.put("handleWebView", handleWebViewAction);
        services.put("showMsgDialog", showMsgDialogAction);
        services.put("toast", toastAction);
        services.put("showLoading", showLoadingAction);
        services.put("closeAllWebView", closeAllAction);
        services.put("handleStatsEvent", handleStatsEventAction);
        services.put("goBack", goBackAction);
        services.put("setStatusColor", setStatusColorAction);
        services.put("setWebViewConfig", setWebViewConfigAction);
    }

    private void registerCoreActions(WebHost webHost) {
        Map<String, NativeCallHandler> services = new HashMap<>();
        this.services.put("snow", services);
        services.put("log", logAction);
        services.put("subscribeEvent", subscribeEventAction);
        services.put("getDevInfo", getDevInfoAction);
        services.put("tempStorage", tempStorageAction);
        services.put("globalStorage", globalStorageAction);
        services.put("getContext", getContextAction);
        services.put("isNetworkConnected", isNetworkConnectedAction);
        services.put("dial", dialAction);
        services.put("getContacts", getContactsAction);
        services.put("openContacts", openContactsAction);
        services.put("saveToClipboard", saveToClipboardAction);
        services.put("getFromClipboard", getFromClipboardAction);
        services.put("getLanguage", getLanguageAction);
        services.put("appStorage", appStorageAction);
        services.put("getAppInfo", getAppInfoAction);
    }

    private static void sendCallback(WebHost webHost, String callbackId, String result) {
        try {
            if (null != webHost && !TextUtils.isEmpty(callbackId)) {
                webHost.evaluateJs(callbackId, result);
            }
        } catch (Exception e) {
            // ignore here
        }
    }

    private void registerPaymentActions(WebHost webHost) {
        Map<String, NativeCallHandler> services = new HashMap<>();
        this.services.put("payment", services);
        services.put("notifyPayuResult", notifyPayuResultAction);
        services.put("getUPIAppCount", getUpiAppCountAction);
        services.put("showUPIAppListPopWindow", showUpiAppListAction);
        services.put("startPayByUPIApp", startPayByUpiAppAction);
        services.put("startPayByPaytmApp", startPayByPaytmAppAction);
    }

    private void registerStubbornActions(WebHost webHost) {
        Map<String, NativeCallHandler> services = new HashMap<>();
        this.services.put("stubborn", services);
        services.put("getToken", getTokenAction);
        services.put("getDevInfo", getDevInfoAction);
        services.put("getKeyBoardHeight", getKeyBoardHeightAction);
        services.put("getSystemTime", getSystemTimeAction);
    }

    public String invokeNative(String uri) throws Exception {
        Logger.debug("SPHybridServiceHelper", "invokeNative: para" + uri);
        if (TextUtils.isEmpty(uri) || !uri.startsWith("shareitpay://")) {
            return "";
        }
        String data = uri.substring("shareitpay://".length());
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        JSONArray array = new JSONArray(data);
        String service = array.getString(0);
        String action = array.getString(1);
        String callback = array.getString(2);
        String params = array.getString(3);

        if (TextUtils.isEmpty(service)) {
            throw new Exception("H5 send to Native: service is null");
        }
        Map<String, NativeCallHandler> actionHandlerMap = services.get(service);
        if (actionHandlerMap == null || actionHandlerMap.size() == 0) {
            throw new Exception("receive the invalid service param. service:" + service);
        }
        NativeCallHandler handler = actionHandlerMap.get(action);
        if (handler == null) {
            throw new Exception("No register action handler. action: + " + action);
        }
        Logger.debug("SPHybridServiceHelper", "action=" + action
                + " callbackId=" + callback
                + " params=" + uri);
        return handler.invoke(host, action, callback, params);
    }

    public void clearSubscriptions() {
        if (subscribeEventAction != null) {
            subscribeEventAction.clearBackCallback();
        }
    }

    public void putTempValue(String key, Object value) {
        if (tempStorageAction != null) {
            ((StorageAction) tempStorageAction).setValue(key, value);
        }
    }

    public String getSubscribedCallback(String event) {
        if (subscribeEventAction != null) {
            return subscribeEventAction.getCallback(event);
        }
        return null;
    }

    private class StorageAction implements NativeCallHandler {
        private KeyValueStore store;

        public StorageAction(final KeyValueStore store) {
            this.store = store;
        }

        public StorageAction(Map<String, Object> map) {
            this.store = new KeyValueStore() {
                private Map<String, Object> map;

                public KeyValueStore bindMap(Map<String, Object> map) {
                    this.map = map;
                    return this;
                }

                @Override
                public Object get(String key) {
                    if (map != null && map.containsKey(key)) {
                        return map.get(key);
                    }
                    return null;
                }

                @Override
                public void put(String key, Object data) {
                    if (map != null) {
                        map.put(key, data);
                    }
                }

                @Override
                public boolean clear() {
                    if (map == null) {
                        return false;
                    }
                    map.clear();
                    return true;
                }

                @Override
                public boolean remove(String key) {
                    if (map == null) {
                        return false;
                    }
                    map.remove(key);
                    return true;
                }

                @Override
                public boolean clearStartsWith(String key) {
                    if (map == null) {
                        return false;
                    }
                    Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        String entryKey = entry.getKey();
                        if (entryKey.startsWith(key)) {
                            iterator.remove();
                        }
                    }
                    return true;
                }
            }.bindMap(map);
        }

        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            String content;
            try {
                JSONObject json = new SafeJsonObject(params);
                String flag = json.optString("flag");
                String key = json.optString("key");
                Object value = json.opt("value");

                if (TextUtils.isEmpty(flag)) {
                    Logger.error("SPHybridServiceHelper", action + " flag is empty.");
                    return "";
                }
                JSONObject result = new SafeJsonObject();
                int code = 0;
                try {
                    if ("put".equals(flag)) {
                        Preconditions.checkNotNull(value, action + ":put put null data");
                        store.put(key, value);
                    } else if ("get".equals(flag)) {
                        Object obj = store.get(key);
                        result.put("value", obj);
                    } else if ("clear".equals(flag)) {
                        store.clear();
                    } else if ("remove".equals(flag)) {
                        Preconditions.checkArgument(!TextUtils.isEmpty(key), action + ":remove key is empty");
                        store.remove(key);
                    } else if ("clearStartsWith".equals(flag)) {
                        Preconditions.checkArgument(!TextUtils.isEmpty(key), action + ":clearStartsWith key is empty");
                        store.clearStartsWith(key);
                    } else {
                        code = 2;
                        Logger.error("SPHybridServiceHelper", action + " flag is invalide. flag: " + flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 1;
                }
                result.put("code", code);
                content = result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                content = "";
            }
            sendCallback(webHost, callbackId, content);
            return content;
        }

        public void setValue(String key, Object value) {
            if (this.store != null) {
                this.store.put(key, value);
            }
        }
    }

    private class EventSubscriber implements NativeCallHandler {
        private Map<String, String> callbacks = new HashMap<>();
        private WebHost host;

        @Override
        public String invoke(WebHost webHost, String action, String callbackId, String params) {
            try {
                host = webHost;
                JSONObject json = new SafeJsonObject(params);
                String event = json.optString("event");
                String callback = json.optString("callback");
                if (!TextUtils.isEmpty(event)) {
                    callbacks.put(event, callback);
                }
                forwardStatsEvent(event, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        private void forwardStatsEvent(String event, final String callback) {
            if ("GAStats".equals(event) && !TextUtils.isEmpty(callback)) {
                StatsHelper.getInstance().uploadAll(new StatsHelper.UploadCallback() {
                    @Override
                    public void onUploaded(String content) {
                        host.invokeJs("GAStats", content);
                    }
                });
            }
        }

        public String getCallback(String event) {
            if (callbacks.containsKey(event)) {
                return callbacks.get(event);
            }
            return null;
        }

        public void clearBackCallback() {
            try {
                callbacks.remove("back");
            } catch (Exception e) {

            }
        }
    }
}
