/*
 * The start's host: runs the game activity under Robolectric and plays the game engine, which is not
 * part of this build. It reads commands from standard input, one a line:
 *   <SDKHelper method> <json>         the engine's SDK call, e.g. share {"sdk":"SystemSdk",...}
 *   kit <Class>.<method> [arg]        a com.galvelin.kit call; an Activity parameter gets the game activity
 *   page <shareitpay://[...]>         the cashier page calling SPBridge.invokeNative
 *   back                              back pressed on the top activity
 *   tap <text or id name>             clicks that view in the open popup, else the open dialog, else the top activity
 *   result <code> [uri] [key=value]   the last outside activity (share chooser, settings...) returns code,
 *                                     with the uri as data and the pairs as extras when given
 *   grant | deny                      answers the last permission request
 *   pick <year> <month> <day>         picks a date in the open date picker (month 1-12)
 *   fix <lat> <lng> [country city]    a location fix from the gps provider, and its address
 *   wait <ms>                         lets time pass
 *   install <package>                 installs an app that takes text and image shares and upi:// payments
 *   crash sdk|game                    an uncaught exception on a thread, from pay library code or game code
 *   restart                           as after a process restart: the pay library's PayManager starts
 *                                     afresh and PayService.init runs again (stored data is kept)
 *   preload <urls json>               starts SPPreLoadWebService with that "urls" list
 *   preload finished|error            the preload page being loaded finishes (after an error)
 *   locale [tag]                      switches the system language: LOCALE_CHANGED is sent and the
 *                                     activity on top of the game restarts, as Android does
 *   contact <name> <number>           adds a contact to the contacts stand-in and prints its uri
 * and prints each script handed to the JsEvaluator (js:), each activity started (started:), each
 * script the cashier page gets (page:), each toast (toast:), the texts of each dialog and popup shown
 * (dialog:, popup:), what a call returns (returned:), each post the gateway stand-in gets (gateway:),
 * the preload service's page and stop (preload:) and the languages in use (locale:). A page the
 * cashier loads gets the web engine's page-started and page-finished calls.
 */
package com.galvelin.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvelin.game.GameActivity;
import com.galvelin.sdk.SDKHelper;
import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.exception.ExceptionStore;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.preload.PreloadConfig;
import com.talnero.paysdk.service.SPPreLoadWebService;
import com.talnero.paysdk.service2.PayService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.gateway.GatewayServer;

/**
 * Runs as a JUnit test so the Robolectric sandbox exists; main exits 0 on success and 1 otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderService.class)
public class GameHost {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(GameHost.class).wasSuccessful() ? 0 : 1);
    }

    /** An activity the host runs, with the request code it was started for (-1 for none). */
    private static class Running {
        /**
         * The intent is kept so a result can be handed back to the caller under it; requestCode -1
         * means no result is wanted.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Running(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The top is the foreground activity; the last entry is always the game.
     */
    private final Deque<Running> stack = new ArrayDeque<>();
    /**
     * Only the latest outside start and permission request are kept: a newer one replaces the
     * older, and result, grant and deny answer only that one.
     */
    private Activity outsideCaller;
    private ShadowActivity.IntentForResult outside;
    private Activity permissionCaller;
    private Intent permissionRequest;
    private int toasts;
    private String lastPage;
    private GatewayServer gateway;
    /**
     * Number of gateway posts already printed, so each is printed once.
     */
    private int gatewayPrinted;
    private SPPreLoadWebService preloader;
    private String lastPreload;
    private Dialog lastDialog;
    private PopupWindow lastPopup;
    /**
     * The last page handed to each web view, so page-started and page-finished calls come once per
     * new page.
     */
    private final Map<WebView, String> loadedPages = new HashMap<>();

    @Test
    public void run() throws Exception {
        gateway = new GatewayServer();
        gateway.pointConfigManager();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The game was started for no result, so it never receives one.
        stack.push(new Running(game, game.getIntent(), -1));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(line);
            } catch (Exception e) {
                // A failing command only prints; the cause shows what an invoked method threw
                // rather than the reflection wrapper.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            // Settled after every command, failed ones too.
            settle();
        }
    }

    private Activity top() {
        return stack.peek().controller.get();
    }

    private void command(String line) throws Exception {
        // Split in two only, so a json argument containing spaces stays whole.
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "page":
                WebView webView = top().findViewById(AppResources.Ids.webView);
                Object bridge = shadowOf(webView).getJavascriptInterface("SPBridge");
                Method invokeNative = bridge.getClass().getMethod("invokeNative", String.class);
                // Needed when the bridge's class is not public.
                invokeNative.setAccessible(true);
                returned(invokeNative.invoke(bridge, arg));
                break;
            case "back":
                top().onBackPressed();
                break;
            case "tap":
                tap(arg);
                break;
            case "result":
                // The first value is the result code; with no further values the data intent is
                // null.
                String[] values = arg.split("\\s+");
                Intent data = values.length > 1 ? new Intent() : null;
                for (int i = 1; i < values.length; i++) {
                    if (values[i].contains("=")) {
                        // Split at the first '=', so the value may itself contain '='.
                        data.putExtra(values[i].substring(0, values[i].indexOf('=')), values[i].substring(values[i].indexOf('=') + 1));
                    } else {
                        // Several uris: the last one is the data.
                        data.setData(Uri.parse(values[i]));
                    }
                }
                // Needs an outside activity started earlier; otherwise outsideCaller is null.
                shadowOf(outsideCaller).receiveResult(outside.intent, Integer.parseInt(values[0]), data);
                break;
            case "contact":
                String[] contact = arg.split("\\s+");
                System.out.println("contact: " + ContactsStandIn.add(contact[0], contact[1]));
                break;
            case "grant":
            case "deny":
                answerPermissions(parts[0].equals("grant"));
                break;
            case "pick":
                String[] date = arg.split("\\s+");
                // The latest dialog must be a DatePickerDialog, or the cast fails.
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                // Month 1-12 becomes 0-11 here: month 3 is set as 2.
                picker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
                break;
            case "fix":
                fix(arg.split("\\s+"));
                break;
            case "wait":
                // Advances the main looper's clock, running everything that falls due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            case "kit":
                kit(arg);
                break;
            case "install":
                install(top(), arg);
                break;
            case "crash":
                crash(arg.equals("sdk"));
                break;
            case "restart":
                restart();
                break;
            case "preload":
                preload(arg);
                break;
            case "locale":
                locale(arg);
                break;
            default:
                Method method = null;
                // With overloads, the last method of that name listed wins; it is called as static
                // with the whole argument string.
                for (Method m : SDKHelper.class.getMethods()) {
                    if (m.getName().equals(parts[0])) {
                        method = m;
                    }
                }
                if (method == null) {
                    System.out.println("error: no SDKHelper." + parts[0]);
                    return;
                }
                Object value = method.invoke(null, arg);
                if (method.getReturnType() != void.class) {
                    returned(value);
                }
        }
    }

    private void kit(String arg) throws Exception {
        String[] parts = arg.split("\\s+", 2);
        String[] name = parts[0].split("\\.");
        // Needs Class.method: without a dot, name[1] is out of bounds.
        Class<?> type = Class.forName("com.galvelin.kit." + name[0]);
        // The first public method with that name is called, whatever its parameter count.
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals(name[1])) {
                continue;
            }
            Object[] values = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                if (params[i] == Activity.class) {
                    // The game activity, even when another activity is on top.
                    values[i] = stack.peekLast().controller.get();
                } else if (params[i] == int.class) {
                    // Any int or other parameter takes the argument, so such calls fail when none
                    // is given.
                    values[i] = Integer.parseInt(parts[1]);
                } else {
                    values[i] = parts[1];
                }
            }
            Object value = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                returned(value);
            }
            return;
        }
        System.out.println("error: no kit call " + parts[0]);
    }

    /** Installs an app that takes text and image shares and upi:// payments (tests use it too). */
    public static void install(Context context, String packageName) throws Exception {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        // Only added when absent, so installing twice keeps one activity.
        packageManager.addActivityIfNotPresent(app);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addDataType("text/plain");
        share.addDataType("image/*");
        // Implicit activity intents only resolve to filters with CATEGORY_DEFAULT.
        share.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(app, share);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addDataScheme("upi");
        upi.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(app, upi);
    }

    private void crash(boolean sdk) throws InterruptedException {
        // The sdk case makes the exception come from inside pay library code.
        Thread thread = new Thread(sdk ? () -> StatsHelper.getInstance().recordPageIn(null) : () -> {
            throw new IllegalStateException("game");
        });
        thread.start();
        // Joined so the uncaught-exception handler has run before the stored reports are counted.
        thread.join();
        printStoredReports();
    }

    private void printStoredReports() {
        System.out.println("stored crash reports: " + top().getSharedPreferences("sp_exception_store", Context.MODE_PRIVATE).getAll().size());
    }

    private void restart() throws Exception {
        // Replaces the holder's singleton, so the next PayManager.getInstance() is a fresh one.
        Field instance = Class.forName(PayManager.class.getName() + "$PayManagerHolder").getField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, new PayManager());
        PayService.init(top().getApplication());
        // Waits up to 100 rounds of 50 ms (about 5 s) until the store has no first report.
        for (int i = 0; i < 100 && ExceptionStore.getInstance().getFirst() != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        printStoredReports();
    }

    private void preload(String arg) throws Exception {
        // A json argument starts the service; any other needs a preload started earlier.
        if (arg.startsWith("{")) {
            Intent intent = new Intent(top(), SPPreLoadWebService.class).putExtra("urls", arg);
            // Flags 0, start id 1.
            preloader = Robolectric.buildService(SPPreLoadWebService.class, intent).create().startCommand(0, 1).get();
            return;
        }
        WebView webView = (WebView) field(preloader, "webView");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        if (arg.equals("error")) {
            // Every call on the proxy request answers false; the error itself is null.
            client.onReceivedError(webView, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false), null);
        }
        // The page finishes after an error too.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    private void locale(String tag) {
        if (!tag.isEmpty()) {
            // An empty tag changes nothing and only prints.
            RuntimeEnvironment.setQualifiers(tag);
            top().getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // Idled so receivers of the broadcast run before the top activity restarts.
            ShadowLooper.idleMainLooper();
            // The game itself is never recreated, only an activity above it.
            if (stack.size() > 1) {
                stack.peek().controller.recreate();
            }
        }
        System.out.println("locale: " + top().getClass().getSimpleName() + " " + top().getResources().getConfiguration().getLocales()
                + ", app " + top().getApplication().getResources().getConfiguration().getLocales() + ", system " + Locale.getDefault());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Declared on the object's own class only; superclass fields are not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void tap(String target) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looked up in the showing popup, else the showing dialog, else the top activity.
        View root = popup != null && popup.isShowing() ? popup.getContentView()
                : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        // 0 when no id of that name exists; the target is then matched as exact shown text.
        int id = top().getResources().getIdentifier(target, "id", top().getPackageName());
        View view = id != 0 ? root.findViewById(id) : find(root, target);
        // Climbs to the nearest ancestor with a click listener, so tapping a label clicks its
        // clickable row.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            System.out.println("error: nothing to tap for " + target);
            return;
        }
        view.performClick();
    }

    /** The texts shown in view and its children. */
    private static List<String> texts(View view, List<String> texts) {
        // Depth-first order; hidden views and empty texts are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static View find(View view, String text) {
        // First exact match in depth-first order.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void answerPermissions(boolean granted) {
        // The request comes from the activity that made the last one (the game, or the cashier).
        String[] names = shadowOf(permissionCaller).getLastRequestedPermission().requestedPermissions;
        // Every permission gets the same answer.
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granted before the result is delivered, so permission checks in the callback already see
        // it.
        if (granted) {
            shadowOf(permissionCaller.getApplication()).grantPermissions(names);
        }
        // Answered as the platform's permission screen does, so that the activity takes new requests.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(permissionCaller).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
    }

    private void fix(String[] values) {
        LocationManager manager = (LocationManager) top().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(values[0]));
        location.setLongitude(Double.parseDouble(values[1]));
        // Time and elapsed realtime are set so the location is complete.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Only when both country and city are given; otherwise the addresses set earlier stay.
        if (values.length > 3) {
            Address address = new Address(Locale.ROOT);
            address.setCountryName(values[2]);
            address.setLocality(values[3]);
            ShadowGeocoderService.setAddresses(Collections.singletonList(address));
        }
        // Enabled first, so listeners on the gps provider get the location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs what is due, starts what was started, closes what finished and prints what changed. */
    private void settle() throws Exception {
        // At most 20 rounds, each starting one new activity and finishing one, repeated while
        // anything changed.
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // AsyncTasks (the kit's geocoding) run on their own threads: wait for those started.
            FutureTask<Void> asyncTasksDone = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(asyncTasksDone);
            // Tasks run with executeOnExecutor on another executor are not waited for.
            asyncTasksDone.get();
            // Again, so callbacks the tasks posted to the main thread run.
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            // A snapshot, because start pushes onto the stack; the order is top first.
            for (Running running : stack.toArray(new Running[0])) {
                ShadowActivity.IntentForResult next = shadowOf(running.controller.get()).getNextStartedActivityForResult();
                if (next != null) {
                    start(running.controller.get(), next);
                    changed = true;
                    break;
                }
            }
            // Never pops the game.
            if (stack.size() > 1 && top().isFinishing()) {
                Running done = stack.pop();
                ShadowActivity finished = shadowOf(done.controller.get());
                // Only callers that asked for a result get one, delivered before the finished
                // activity is torn down.
                if (done.requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.intent, finished.getResultCode(), finished.getResultIntent());
                }
                done.controller.pause().stop().destroy();
                System.out.println("finished: " + done.controller.get().getClass().getSimpleName());
                changed = true;
            }
            if (!changed) {
                break;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each new dialog is printed once, while it shows.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            System.out.println("dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
            lastDialog = dialog;
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup != lastPopup && popup.isShowing()) {
            System.out.println("popup: " + String.join(" | ", texts(popup.getContentView(), new ArrayList<>())));
            lastPopup = popup;
        }
        while (gatewayPrinted < gateway.received.size()) {
            System.out.println("gateway: " + gateway.received.get(gatewayPrinted++));
        }
        if (preloader != null) {
            // Retries of the item being loaded now.
            PreloadConfig.PreloadItem item = ((PreloadConfig) field(preloader, "preloadConfig")).getItem((Integer) field(preloader, "currentIndex"));
            String state = shadowOf(preloader).isStoppedBySelf() ? "stopped"
                    : shadowOf((WebView) field(preloader, "webView")).getLastLoadedUrl() + " retries " + item.retryCount;
            // Printed only when the state changes.
            if (!state.equals(lastPreload)) {
                System.out.println("preload: " + state);
            }
            lastPreload = state;
        }
        // Compares counts, so several toasts within one settle print only the latest text.
        if (ShadowToast.shownToastCount() != toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        if (top() instanceof com.talnero.paysdk.web.SPWebActivity) {
            WebView webView = top().findViewById(AppResources.Ids.webView);
            String page = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
            // Updated only while the cashier activity is on top.
            if (page != null && !page.equals(lastPage)) {
                System.out.println("page: " + page);
            }
            // put returns the previous page; javascript: urls are scripts, not pages.
            if (page != null && !page.startsWith("javascript:") && !page.equals(loadedPages.put(webView, page))) {
                // The web engine, which does not run here, would now load the page.
                shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
            }
            lastPage = page;
        }
    }

    private void start(Activity caller, ShadowActivity.IntentForResult started) throws Exception {
        System.out.println("started: " + started.intent + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
        Intent intent = started.intent;
        // Only an explicit intent into this app's package is built and run here; everything else
        // waits for grant, deny or result.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(caller.getPackageName())) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(new Running(Robolectric.buildActivity(type, intent).setup(), intent, started.requestCode));
        } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionCaller = caller;
            permissionRequest = intent;
        } else {
            outsideCaller = caller;
            outside = started;
        }
    }

    private static void returned(Object value) {
        System.out.println("returned: " + value);
    }
}
