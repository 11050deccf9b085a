package com.talnero.paysdk.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.activity.ActivityTracker;
import com.talnero.paysdk.service2.Environment2;
import com.talnero.paysdk.service2.PayCallback;
import com.talnero.paysdk.service2.PayParams;
import com.talnero.paysdk.service2.PayService;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.gateway.GatewayServer;

/**
 * A merchant app using the pay library: inits it (Test environment, gateway stand-in), pays from an
 * activity, opens the cashier it starts and plays the cashier page through SPBridge. The library's
 * singletons outlive a test, so a later test of the same class gets the library joined to its new
 * application, and each pay waits out the repeat-click windows of the one before.
 */
public class CashierRun {
    /**
     * Static, so one GatewayServer serves every test in the process.
     */
    private static GatewayServer gateway;
    /**
     * Uptime of the last accepted pay; the repeat windows are measured from it.
     */
    private static long lastPay;

    public final Activity merchant;
    /** Each merchant callback as "code|orderId|message|extra". */
    public final List<String> results = new ArrayList<>();
    public ActivityController<SPWebActivity> cashier;

    public CashierRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (gateway == null) {
            gateway = new GatewayServer();
        }
        // Repeated on every run, since the library's config singleton outlives the previous test.
        gateway.pointConfigManager();
        PayService.setEnvironment(Environment2.Test);
        // Only when an earlier test's application is still held: join this one and track its
        // activities.
        if (AppContext.getContext() != null && AppContext.getContext() != app) {
            AppContext.setContext(app);
            ActivityTracker.getInstance().registerCallbacks(app);
        }
        PayService.init(app);
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static PayParams.ParamsBuilder params() {
        return new PayParams.ParamsBuilder().setMerchantId("m1").setOrderId("o1").setTotalAmount("10.00")
                .setCurrency("INR").setSubject("gems").setCustId("u1").setToken("t1").setCountryCode("IN")
                .setExtra("x1");
    }

    public PayCallback callback() {
        return new PayCallback() {
            @Override
            public void onResult(int code, String orderId, String message, String extra) {
                results.add(code + "|" + orderId + "|" + message + "|" + extra);
            }
        };
    }

    /** Pays once the repeat-click windows have passed and opens the cashier. */
    public SPWebActivity pay() {
        passRepeatWindows();
        cashier = Robolectric.buildActivity(SPWebActivity.class, payAt(SystemClock.uptimeMillis())).setup();
        return cashier.get();
    }

    /** Moves the clock past the repeat-click windows of the last pay. */
    public static void passRepeatWindows() {
        // 30001 is 1ms past the 30s pending window, which also clears the 2s click window; max
        // keeps the clock from going back. E.g. lastPay 5000 at uptime 1000 gives 35001.
        lastPay = Math.max(SystemClock.uptimeMillis(), lastPay + 30001);
        SystemClock.setCurrentTimeMillis(lastPay);
    }

    /** Pays when the clock shows time; returns the intent that starts the cashier, null when refused. */
    public Intent payAt(long time) {
        SystemClock.setCurrentTimeMillis(time);
        new PayService().pay(merchant, params().build(), callback());
        Intent started = startedActivity();
        if (started != null) {
            // Only accepted pays move lastPay; a refused one leaves the windows measured from the
            // earlier pay.
            lastPay = time;
        }
        return started;
    }

    public static Intent startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle(long millis) {
        // A negative wait is clamped to zero, running only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, millis)));
    }

    /** The page calls SPBridge.invokeNative(uri); returns what it returns, once the posted work has run. */
    public static String invokeNative(Activity cashier, String uri) throws Exception {
        Object bridge = shadowOf(webView(cashier)).getJavascriptInterface("SPBridge");
        // The bridge's class is not named here, so invokeNative is found by reflection;
        // setAccessible allows the call when that class is not public.
        Method invokeNative = bridge.getClass().getMethod("invokeNative", String.class);
        invokeNative.setAccessible(true);
        String answer = (String) invokeNative.invoke(bridge, uri);
        // Work the bridge posted runs before returning, so lastLoaded shows its callback.
        idle(0);
        return answer;
    }

    /** The page calls shareitpay://[service, action, "cb", params]. */
    public static String page(Activity cashier, String service, String action, String params) throws Exception {
        return invokeNative(cashier, "shareitpay://[\"" + service + "\",\"" + action + "\",\"cb\"," + params + "]");
    }

    public String page(String service, String action, String params) throws Exception {
        return page(cashier.get(), service, action, params);
    }

    public static WebView webView(Activity cashier) {
        return cashier.findViewById(AppResources.Ids.webView);
    }

    /** The last script or url the cashier's WebView was given. */
    public String lastLoaded() {
        return shadowOf(webView(cashier.get())).getLastLoadedUrl();
    }
}
