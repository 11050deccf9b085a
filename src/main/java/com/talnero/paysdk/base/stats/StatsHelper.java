/*
 * Collects analytics events as JSON strings, and pay-timing reports. Each event is handed to an
 * SPWebActivity through sendGaStats. When no live activity takes it, the string is stored in
 * preferences under a unique key, and that key is appended to a JSON array kept under
 * "key_stats_headers"; uploadAll later drains the array through a callback. Page-in and page-out
 * events measure durations on the elapsed-realtime clock in a shared PageState. recordPayEvent
 * sends a CashierAccessRequest built from the pay timestamps that PayTimeRecorder writes.
 */
package com.talnero.paysdk.base.stats;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talnero.device.info.DeviceInfo;
import com.talnero.common.log.Logger;
import com.talnero.common.app.AppContext;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.request.CashierAccessRequest;
import com.talnero.paysdk.service2.PayParams;
import com.talnero.paysdk.util.MapUtil;
import com.talnero.paysdk.web.SPWebActivity;
import com.talnero.common.task.AppIdUtil;
import com.talnero.task.TaskHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * save stats and dispatch
 */
public class StatsHelper {
    /**
     * Created lazily; its monitor also guards the header list in nextHeaderId, getHeaders,
     * clearHeaders and uploadAll.
     */
    private static StatsHelper instance;
    /**
     * Held weakly so a finished activity can be collected; the last SPWebActivity seen is the
     * target for events logged from other contexts.
     */
    private WeakReference<SPWebActivity> activityRef;
    private PageState pageState = new PageState();
    private long lastHeaderTime;

    public static StatsHelper getInstance() {
        if (instance == null) {
            synchronized (StatsHelper.class) {
                if (instance == null) {
                    instance = new StatsHelper();
                }
            }
        }
        return instance;
    }

    public static String buildEventJson(Context context, String activeName, String type,
                                        String eventName, Map<String, String> params,
                                        Map<String, Object> inParams) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            JSONObject json = new JSONObject();
            json.put("activeName", activeName);
            json.put("type", type);
            json.put("eventName", eventName);
            // Later puts win: app_id goes in first, then mId when a merchant id is stored, then
            // params, then inParams, so caller keys can override app_id or mId.
            Map custParams = new HashMap<>();
            String mId = PrefsHelper.getString("key_merchant_id");
            custParams.put("app_id", AppIdUtil.getAppId(context));
            if (!TextUtils.isEmpty(mId)) {
                custParams.put("mId", mId);
            }
            if (params != null) {
                custParams.putAll(params);
            }
            if (inParams != null) {
                custParams.putAll(inParams);
            }
            json.put("custParams", MapUtil.toJsonString(custParams));
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private void dispatchStats(Context context, String statsValue) {
        Logger.debug("SPStatsHelper", "stats " + statsValue);
        // Starts true, so an event that shouldRecord rejects is dropped rather than saved; only a
        // failed or impossible send stores it.
        boolean dispatched = true;
        if (context != null && context instanceof SPWebActivity) {
            SPWebActivity webActivity = (SPWebActivity) context;
            activityRef = new WeakReference<>(webActivity);
            if (shouldRecord(statsValue)) {
                dispatched = webActivity.sendGaStats(statsValue);
            }
        } else if (activityRef == null || activityRef.get() == null) {
            dispatched = false;
        } else if (shouldRecord(statsValue)) {
            SPWebActivity activity = activityRef.get();
            dispatched = activity.sendGaStats(statsValue);
        }
        if (!dispatched) {
            saveString(nextHeaderId(), statsValue);
        }
    }

    private void saveString(String key, String value) {
        PrefsHelper.putString(key, value);
    }

    /**
     * Filters by the stored merchant order id: when both that id and custParams are non-empty, the
     * event passes only if the custParams text contains the id. For example, id "A1" passes
     * custParams containing "A1" and rejects custParams without it. Unparseable JSON passes.
     */
    public static boolean shouldRecord(String stats) {
        String merchantOrderId = PrefsHelper.getString("key_merchant_order_id");
        try {
            JSONObject obj = new JSONObject(stats);
            // check id
            String custParams = obj.optString("custParams", "");
            if (!TextUtils.isEmpty(custParams) && !TextUtils.isEmpty(merchantOrderId)) {
                if (custParams.indexOf(merchantOrderId) == -1) {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Key is the current millis; an event in the same millisecond as the last one takes the next
     * millis, so no stored value overwrites another.
     */
    private synchronized String nextHeaderId() {
        String headers = PrefsHelper.getString("key_stats_headers");

        // With the clock at 1000 and the last key at 1000, the key becomes 1001; a further call
        // still at 1000 gives 1002.
        long time = Math.max(System.currentTimeMillis(), lastHeaderTime + 1);
        lastHeaderTime = time;
        String key = "" + time;
        // A parse or write failure is swallowed, and the key is still returned.
        try {
            JSONArray json;
            if (!TextUtils.isEmpty(headers)) {
                json = new JSONArray(headers);
            } else {
                json = new JSONArray();
            }
            json.put(key);
            headers = json.toString();
            PrefsHelper.putString("key_stats_headers", headers);
        } catch (Exception e) {
        }
        return key;
    }

    public interface UploadCallback {
        void onUploaded(String json);
    }

    public String getStringValue(String key) {
        return PrefsHelper.getString(key);
    }

    public void recordPageIn(Context context) {
        recordPageInWith(context, null);
    }

    /**
     * The context's class is read first, so context must be non-null. departDur is the time since
     * the previous page mark and is omitted on the first page or after resetPage: with startTime
     * 5000 and now 8000 it is "3000". The caller's map is modified in place.
     */
    public void recordPageInWith(Context context, Map<String, String> params) {
        String page = context.getClass().getName();
        long now = SystemClock.elapsedRealtime();

        if (params == null) {
            params = new HashMap<>();
        }
        if (pageState.startTime > 0) {
            params.put("departDur", "" + (now - pageState.startTime) );
        }
        if (context != null && context instanceof SPWebActivity) {
            params.put("orderId", ((SPWebActivity) context).getOrderId());
        }

        pageState.page = page;
        pageState.startTime = now;

        sendEvent(context, "cashier-page", "Page_In", page, params);
    }

    /**
     * Millisecond timestamps become whole seconds by integer division, so 12345 becomes 12, and a
     * pay or result time never written reads 0. Every exception, including one from a null
     * payParams, is swallowed.
     */
    public void recordPayEvent(Context context, PayParams payParams, String extra) {
        if (context == null) {
            context = AppContext.getContext();
        }
        try {
            long now = System.currentTimeMillis();
            long enterTime = PrefsHelper.getLongOrZero("key_pay_time");
            long leaveTime = PrefsHelper.getLongOrZero("key_pay_result_time");
            // DeviceInfo supplies the device identifiers and language sent with the report.
            DeviceInfo info = DeviceInfo.get(context);
            String gId = info.gId;
            String deviceId = info.deviceId;
            String gaId = info.gaId;
            String lang = info.language;
            String mid = payParams.getMerchantId();
            String orderId = payParams.getOrderId();
            CashierAccessRequest request = new CashierAccessRequest();
            if (now > 0) {
                request.setAccessTime(now / 1000);
            }
            request.setLeaveCashierTime(leaveTime / 1000);
            request.setMerchantId(mid);
            request.setOrderId(orderId);
            request.setEnterCashierTime(enterTime / 1000);
            request.setBellaId(gId);
            request.setDeviceId(deviceId);
            request.setGaId(gaId);
            request.setLanguage(lang);
            request.setExtraInfo(extra);
            request.setToken(payParams.getToken());
            request.send(context);
            Logger.debug("SPStatsHelper", "shareit stats, " + request.toString());
        } catch (Exception ignored) {
        }
    }

    public void recordEvent(Context context, String activeName, String type, String eventName,
                           Map<String, String> params) {
        String value = buildEventJson(context, activeName, type, eventName, params,null);
        dispatchStats(context, value);
    }

    public void recordSdkEvent(Context context, String type, String eventName,
                               Map<String, String> params) {
        recordEvent(context, "PaySDK", type, eventName, params);
    }

    /**
     * The same event goes through dispatchStats and is also rebuilt as JSON to ride as the extra
     * info of the cashier access report.
     */
    public void recordSdkPayEvent(Context context, String type, String eventName,
                                  Map<String, String> params, PayParams payParams) {
        recordEvent(context, "PaySDK", type, eventName, params);
        String extra = buildEventJson(context, "PaySDK", type, eventName, params, null);
        recordPayEvent(context, payParams, extra);
    }

    /**
     * A null callback returns at once and leaves stored events in place.
     */
    public void uploadAll(final UploadCallback callback) {
        if (callback == null) {
            return;
        }
        TaskHelper.submit(new TaskHelper.NamedRunnable("uploadStats") {
            @Override
            public void runTask() {
                // Headers are read and cleared under the lock nextHeaderId takes; keys added later
                // go into a new list, so none are lost.
                JSONArray headers;
                synchronized (StatsHelper.getInstance()) {
                    headers = StatsHelper.getInstance().getHeaders();
                    StatsHelper.getInstance().clearHeaders();
                }
                Logger.debug("SPStatsHelper", "stats upload " + (headers != null ? headers.length() : " 0"));
                if (headers != null) {
                    for (int i = 0; i < headers.length(); ++i) {
                        try {
                            if (callback != null) {
                                String stats = null;
                                String header;
                                header = (String) headers.get(i);
                                // Each value is read and removed before the filter, so an event
                                // that shouldRecord rejects is discarded, not kept for later.
                                stats = StatsHelper.getInstance().getStringValue(header);
                                PrefsHelper.remove(header);

                                if (shouldRecord(stats)) {
                                    Logger.debug("SPStatsHelper", "stats " + i + " " + stats);
                                    callback.onUploaded(stats);
                                }
                            }

                        } catch (Exception e) {
                            // A failure on one entry is logged, and the loop moves on to the next.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns null when nothing is stored or the text is not a JSON array.
     */
    public synchronized JSONArray getHeaders() {
        try {
            String headers = PrefsHelper.getString("key_stats_headers");
            return new JSONArray(headers);
        } catch (Exception e) {
            return null;
        }
    }

    public void recordPageOut(Context context) {
        recordPageOutWith(context, null);
    }

    public void sendEvent(Context context, String activeName, String type, String eventName,
                          Map<String, String> params) {
        String value = buildEventJson(context, activeName, type, eventName, params,null);
        dispatchStats(context, value);
    }

    public void sendSdkEvent(Context context, String type, String eventName,
                             Map<String, String> params) {
        sendEvent(context, "PaySDK", type, eventName, params);
    }

    public synchronized void clearHeaders() {
        PrefsHelper.remove("key_stats_headers");
    }

    /**
     * Unlike page-in, stayDur is always set, as now minus startTime; startTime then moves to now,
     * so the next page-in measures departDur from this point.
     */
    public void recordPageOutWith(Context context, Map<String, String> params) {
        String page = context.getClass().getName();
        long now = SystemClock.elapsedRealtime();
        long dur = now - pageState.startTime;
        pageState.page = page;
        pageState.startTime = now;

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("stayDur", "" + dur);

        if (context != null && context instanceof SPWebActivity) {
            params.put("orderId", ((SPWebActivity) context).getOrderId());
        }

        sendEvent(context, "cashier-page", "Page_Out", page, params);
    }

    /**
     * A zero start time makes the next page-in skip departDur.
     */
    public void resetPage() {
        if (pageState != null) {
            pageState.startTime = 0;
        }
    }

    /**
     * Shared by page-in and page-out; startTime comes from SystemClock.elapsedRealtime, which
     * wall-clock changes do not affect.
     */
    private static class PageState {
        String page;
        long startTime;
    }

}
