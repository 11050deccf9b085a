package com.galvelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.galvelin.game.GameRun;
import com.galvelin.host.GameHost;
import com.galvelin.sdk.impl.ShareitSdkTest;
import com.galvelin.sdk.impl.firebase.MessagingService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.web.SPWebActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    private GameRun game;

    @Before
    public void start() throws Exception {
        game = new GameRun();
    }

    @After
    public void signOut() {
        // Current accounts and picked friends are static, so they are cleared after each test.
        com.facebook.AccessToken.setCurrent(null);
        GoogleSignInAccount.setCurrent(null);
        com.facebook.share.widget.GameRequestDialog.setPicked(null);
    }

    /** A call to sdk whose results come back to cb under the key sdk; more is further JSON fields. */
    private static String call(String sdk, String more) {
        return "{\"sdk\":\"" + sdk + "\",\"cbkey\":\"" + sdk + "\",\"callback\":\"cb('%s','%s')\"" + more + "}";
    }

    /** The script cb gets for key with json, written with ' for its quotes. */
    private static String js(String key, String json) {
        // Quotes in the result JSON reach the script as \". For example, js("k", "{'a':1}") gives
        // cb('k','{\"a\":1}').
        return "cb('" + key + "','" + json.replace("'", "\\\"") + "')";
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private ShadowActivity.IntentForResult started() {
        // Starts can be posted, so the looper is idled before the next started activity is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game.activity()).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        shadowOf(game.activity()).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void isSupportNamesTheJsonMethodsOfLoadedSdks() {
        assertTrue(SDKHelper.isSupport("{\"sdk\":\"FacebookSdk\",\"method\":\"login\"}"));
        assertFalse(SDKHelper.isSupport("{\"sdk\":\"NoSdk\",\"method\":\"login\"}"));
        assertFalse(SDKHelper.isSupport("{\"sdk\":\"FacebookSdk\",\"method\":\"pay\"}"));
        // onResume is not counted as a supported method for JS.
        assertFalse(SDKHelper.isSupport("{\"sdk\":\"FacebookSdk\",\"method\":\"onResume\"}"));
    }

    @Test
    public void loginGivesTheAccountOrStartsTheSignIn() {
        com.facebook.AccessToken.setCurrent(new com.facebook.AccessToken("fbtoken", "fbuser", Long.MAX_VALUE));
        SDKHelper.login(call("FacebookSdk", ""));
        assertEquals(js("FacebookSdk", "{'access_token':'fbtoken','openid':'fbuser'}"), game.lastScript());
        // Expiry 0 makes the token expired, so login is tried again and fails with a logged error.
        com.facebook.AccessToken.setCurrent(new com.facebook.AccessToken("old", "fbuser", 0));
        SDKHelper.login(call("FacebookSdk", ""));
        assertTrue(logs("FACEBOOK").contains("ERROR:com.facebook.FacebookException: Facebook login is not available"));
        SDKHelper.login(call("FacebookSdk", ",\"logout\":1"));
        // Logging out and logging in again adds one more error, two in total.
        assertEquals(2, logs("FACEBOOK").stream().filter(m -> m.startsWith("ERROR:")).count());

        GoogleSignInAccount.setCurrent(new GoogleSignInAccount("gid", "gtoken", "Name", Long.MAX_VALUE));
        SDKHelper.login(call("GoogleSdk", ""));
        assertEquals(js("GoogleSdk", "{'access_token':'gtoken','openid':'gid'}"), game.lastScript());
        GoogleSignInAccount.setCurrent(null);
        SDKHelper.login(call("GoogleSdk", ""));
        ShadowActivity.IntentForResult signIn = started();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, signIn.intent.getAction());
        // The failure message carries the status code from the result extras.
        answer(signIn, Activity.RESULT_CANCELED, new Intent().putExtra("status", 12501));
        assertEquals(js("GoogleSdk", "{'code':-1,'err':'Login failed (12501)'}"), game.lastScript());
    }

    @Test
    public void shareOffersTheTextAppsButFacebookOnesAndReportsTheResult() throws Exception {
        GameHost.install(game.activity(), "com.example.chat");
        GameHost.install(game.activity(), "com.facebook.katana");
        SDKHelper.share(call("SystemSdk", ",\"type\":1,\"content\":\"hello\""));
        // The Facebook app is left out, so the chooser holds only the chat app and no initial
        // intents.
        ShadowActivity.IntentForResult chooser = started();
        Intent only = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", only.getComponent().getPackageName());
        assertEquals("hello", only.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        answer(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled chooser reports -2.
        assertEquals(js("SystemSdk", "{'shareResult':-2}"), game.lastScript());

        SDKHelper.share(call("WhatsappSdk", ",\"type\":2,\"pic\":\"/tmp/a.png\""));
        assertEquals(js("WhatsappSdk", "{'shareResult':-2}"), game.lastScript());
        SDKHelper.share(call("FacebookSdk", ",\"type\":1,\"url\":\"https://example.com\""));
        assertEquals(js("FacebookSdk", "{'shareResult':-2}"), game.lastScript());
    }

    @Test
    public void trackEventReachesEachAnalyticsByItsRules() {
        String purchase = ",\"eventName\":\"af_purchase\",\"eventValues\":"
                + "{\"AdjustSdk\":\"ptoken\",\"af_revenue\":9.5,\"af_content_id\":\"gem\"}";
        String level = ",\"eventName\":\"level\",\"eventValues\":{\"AdjustSdk\":\"ltoken\",\"n\":3,\"x\":null}";
        for (String sdk : Arrays.asList("AdjustSdk", "FacebookSdk", "UMengSdk", "GoogleAnalyticsSdk")) {
            SDKHelper.trackEvent(call(sdk, purchase));
            SDKHelper.trackEvent(call(sdk, level));
        }
        SDKHelper.onPageStart(call("UMengSdk", ",\"viewName\":\"shop\""));
        SDKHelper.onPageEnd(call("UMengSdk", ",\"viewName\":\"shop\""));

        // The first two Adjust lines come before these events. af_revenue becomes INR revenue and
        // af_content_id becomes orderId. The AdjustSdk value is the token, not a param, and null
        // values are dropped.
        assertEquals(Arrays.asList("trackEvent token=ptoken revenue=9.5 INR orderId=gem params={}",
                "trackEvent token=ltoken params={n=3}"), logs("Adjust").subList(2, 4));
        List<String> facebook = logs("Facebook");
        // af_purchase is sent to Facebook as fb_mobile_purchase with the revenue as value.
        assertTrue(facebook.get(0).startsWith("logEvent name=fb_mobile_purchase value=9.5 params=Bundle["));
        assertTrue(facebook.get(1).startsWith("logEvent name=level params=Bundle["));
        List<String> umeng = logs("UMeng");
        // UMeng records a purchase as exchange with source 90. Other events keep all values, nulls
        // and the AdjustSdk token included.
        assertEquals(Arrays.asList("exchange money=9.5 currency= virtualAmount=0.0 source=90 item=gem",
                "onEventObject name=level values={AdjustSdk=ltoken, x=null, n=3}", "onPageStart shop", "onPageEnd shop"),
                umeng.subList(umeng.size() - 4, umeng.size()));
        // Firebase keeps every key of a non-purchase event.
        assertEquals("logEvent name=level params=Bundle[{AdjustSdk=ltoken, n=3, x=null}]", logs("Firebase").get(1));
    }

    @Test
    public void friendListAsksTheGraphAndInviteRequestsThePickedFriends() {
        SDKHelper.getFriendList("{\"sdk\":\"FacebookSdk\"}");
        // The friends graph request asks for id, name and picture, up to 500.
        assertEquals("graph request Bundle[{fields=id,name,picture, limit=500}]: no server, no data",
                logs("Facebook").get(0));
        com.facebook.share.widget.GameRequestDialog.setPicked(Arrays.asList("f1", "f2"));
        SDKHelper.invite(call("FacebookSdk", ",\"title\":\"t\",\"content\":\"c\",\"url\":\"u\""));
        // One invite logs two requests: first with no recipients, then with the picked friends.
        assertEquals(Arrays.asList("game request title=t message=c recipients=null",
                "game request title=t message=c recipients=[f1, f2]"), logs("Facebook").subList(1, 3));
        assertEquals(js("FacebookSdk", "{'shareResult':0}"), game.lastScript());
    }

    @Test
    public void remoteNotificationGivesTheTokenAndMessagesAreLogged() {
        SDKHelper.registerForRemoteNotification(call("FacebookSdk", ""));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The callback gets the bare token, not JSON.
        assertEquals("cb('FacebookSdk','" + token + "')", game.lastScript());

        Map<String, String> data = Collections.singletonMap("level", "3");
        Robolectric.setupService(MessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("hi")));
        assertEquals(Arrays.asList("From: sender", "Message data payload: {level=3}", "Message Notification Body: hi"),
                logs("MessagingService"));
    }

    @Test
    public void payNeedsEveryFieldThenOpensTheCashierWithThem() {
        // PayService refuses a click within 2 s of the clock's start; Robolectric's clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Without a token nothing is started.
        SDKHelper.pay(ShareitSdkTest.PAY.replace("\"token\":\"t1\",", ""));
        assertNull(started());
        SDKHelper.pay(ShareitSdkTest.PAY);
        Intent cashier = started().intent;
        assertEquals(SPWebActivity.class.getName(), cashier.getComponent().getClassName());
        Map<String, String> params = PayManager.getInstance().getRecord(cashier.getIntExtra("keyManager", 0))
                .getMerchantParam().getParams();
        // totalAmount keeps "10" as given. goodid is sent as extra, and mail is not sent.
        assertEquals("m1/o1/10/INR/u1/t1/IN/gems/https://game.example/notify/gem-100",
                String.join("/", params.get("merchantId"), params.get("orderId"), params.get("totalAmount"),
                        params.get("currency"), params.get("custId"), params.get("token"), params.get("countryCode"),
                        params.get("subject"), params.get("callbackUrl"), params.get("extra")));
        assertFalse(params.containsKey("mail"));
    }

    @Test
    public void aMethodNoLoadedSdkHasIsOnlyLogged() {
        SDKHelper.preparePayment(call("ShareitSdk", ""));
        SDKHelper.showAd(call("FacebookSdk", ""));
        // A method the named SDK lacks is only logged under SDKHelper with its name and the JSON.
        // No script runs and no screen opens.
        assertEquals(Arrays.asList("sdk调用失败: preparePayment " + call("ShareitSdk", ""),
                "sdk调用失败: showAd " + call("FacebookSdk", "")), logs("SDKHelper"));
        assertTrue(game.scripts().isEmpty());
        assertNull(started());
    }

    @Test
    public void eachWrapperDispatchesUnderItsOwnName() throws Exception {
        int wrappers = 0;
        for (Method method : SDKHelper.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getReturnType() == void.class
                    && !method.getName().equals("registerForRemoteNotification")) {
                // Each wrapper must log its own name, so a wrapper passing the wrong method name
                // fails here.
                method.invoke(null, "{\"sdk\":\"NoSdk\"}");
                List<String> logged = logs("SDKHelper");
                assertEquals("sdk调用失败: " + method.getName() + " {\"sdk\":\"NoSdk\"}", logged.get(logged.size() - 1));
                wrappers++;
            }
        }
        // Adding or removing a public void wrapper changes this count.
        assertEquals(10, wrappers);
    }
}
