package com.talnero.paysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.storage.PreferenceStore;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.TradeRecord;
import com.talnero.paysdk.result.PayResult;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HybridActionRouterTest {
    private CashierRun run;
    private SPWebActivity web;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun();
        web = run.pay();
    }

    @Test
    public void notifyPayuResultMapsEachCodeToStatusErrorCodeAndMessage() throws Exception {
        // Each row holds the page's result and the expected status, error code and message.
        // Success drops the message. For code 9 an errorCode of 20007 is kept, while a missing one
        // or "E7" falls back to 10003.
        String[][] table = {
                {"{\"code\":0,\"message\":{\"errorMsg\":\"m\",\"tradeNo\":\"T9\"}}", "SUCCESS 10000 null"},
                {"{\"code\":2,\"message\":{\"errorMsg\":\"wait\"}}", "PENDING 10001 wait"},
                {"{\"code\":3,\"message\":{\"errorMsg\":\"quit\"}}", "CANCEL 10009 quit"},
                {"{\"code\":4,\"message\":{\"errorMsg\":\"declined\"}}", "FAILED 10011 declined"},
                {"{\"code\":9,\"message\":{\"errorMsg\":\"bank\",\"errorCode\":\"20007\"}}", "FAILED 20007 bank"},
                {"{\"code\":9,\"message\":{\"errorMsg\":\"bank\"}}", "FAILED 10003 bank"},
                {"{\"code\":9,\"message\":{\"errorCode\":\"E7\"}}", "FAILED 10003 null"},
        };
        // The record is read once, and each notification rewrites its result.
        TradeRecord record = PayManager.getInstance().getRecord(web.getManagerId());
        for (String[] row : table) {
            run.page("payment", "notifyPayuResult", row[0]);
            PayResult result = record.getPayResult();
            assertEquals(row[0], row[1], result.getStatus() + " " + result.getErrorCode() + " " + result.getMessage());
            // T9 from the first row stays when later rows carry no tradeNo.
            assertEquals("T9", result.getTradeNo());
        }
    }

    private String store(String action, String params) throws Exception {
        return run.page("snow", action, params);
    }

    @Test
    public void storageFlagsWorkOnEachStoreAndBadRequestsGetErrorCodes() throws Exception {
        for (String action : new String[] {"tempStorage", "globalStorage", "appStorage"}) {
            // Clearing first makes each store start empty.
            store(action, "{\"flag\":\"clear\"}");
            store(action, "{\"flag\":\"put\",\"key\":\"pre_a\",\"value\":{\"n\":1}}");
            store(action, "{\"flag\":\"put\",\"key\":\"pre_b\",\"value\":\"b\"}");
            store(action, "{\"flag\":\"put\",\"key\":\"c\",\"value\":\"c\"}");
            // An object value comes back as an object, not as text.
            assertEquals(action, "{\"value\":{\"n\":1},\"code\":0}", store(action, "{\"flag\":\"get\",\"key\":\"pre_a\"}"));
            store(action, "{\"flag\":\"remove\",\"key\":\"c\"}");
            // A missing key answers code 0 with no value.
            assertEquals(action, "{\"code\":0}", store(action, "{\"flag\":\"get\",\"key\":\"c\"}"));
            store(action, "{\"flag\":\"put\",\"key\":\"c\",\"value\":\"c\"}");
            // Removes pre_a and pre_b and leaves c.
            store(action, "{\"flag\":\"clearStartsWith\",\"key\":\"pre_\"}");
            assertEquals(action, "{\"code\":0}", store(action, "{\"flag\":\"get\",\"key\":\"pre_b\"}"));
            assertEquals(action, "{\"value\":\"c\",\"code\":0}", store(action, "{\"flag\":\"get\",\"key\":\"c\"}"));
            // Every answer is also sent to the page through its callback.
            assertEquals("javascript:cb({\"value\":\"c\",\"code\":0})", run.lastLoaded());
        }
        // The page's temp store is its own; the global one is shared with other pages; the app one is kept in prefs.
        SPWebActivity second = Robolectric.buildActivity(SPWebActivity.class, web.getIntent()).setup().get();
        assertEquals("{\"code\":0}", CashierRun.page(second, "snow", "tempStorage", "{\"flag\":\"get\",\"key\":\"c\"}"));
        assertEquals("{\"value\":\"c\",\"code\":0}", CashierRun.page(second, "snow", "globalStorage", "{\"flag\":\"get\",\"key\":\"c\"}"));
        assertEquals("c", PreferenceStore.getInstance().get("c"));

        // Code 1 covers a put without a value, a remove without a key and a clearStartsWith with
        // an empty key. Code 2 covers an unknown flag.
        assertEquals("{\"code\":1}", store("appStorage", "{\"flag\":\"put\",\"key\":\"k\"}"));
        assertEquals("{\"code\":1}", store("appStorage", "{\"flag\":\"remove\"}"));
        assertEquals("{\"code\":1}", store("tempStorage", "{\"flag\":\"clearStartsWith\",\"key\":\"\"}"));
        assertEquals("{\"code\":2}", store("globalStorage", "{\"flag\":\"drop\",\"key\":\"c\"}"));
        assertEquals("javascript:cb({\"code\":2})", run.lastLoaded());
        // Without a flag the call returns an empty string, and the page's last script still reads
        // code 2.
        assertEquals("", store("tempStorage", "{\"key\":\"c\"}"));
        assertEquals("javascript:cb({\"code\":2})", run.lastLoaded());
    }

    /** The last stats event the library stored. */
    private static String lastStoredEvent() {
        // Headers hold the keys of stored events in order; the last one names the newest.
        JSONArray headers = StatsHelper.getInstance().getHeaders();
        return PrefsHelper.getString(headers.optString(headers.length() - 1));
    }

    @Test
    public void invokeNativeAnswersNothingForABadPrefixAndRecordsUnknownServicesAndActions() throws Exception {
        String before = lastStoredEvent();
        assertEquals("", CashierRun.invokeNative(web, "http://[\"snow\",\"getContext\",\"cb\",{\"key\":\"orderId\"}]"));
        assertEquals("", CashierRun.invokeNative(web, "shareitpay://"));
        assertEquals(before, lastStoredEvent());

        assertEquals("", run.page("nope", "getContext", "{\"key\":\"orderId\"}"));
        // The expected texts are the library's messages as written.
        assertTrue(lastStoredEvent(), lastStoredEvent().contains("receive the invalid service param. service:nope"));
        assertEquals("", run.page("snow", "nope", "{}"));
        assertTrue(lastStoredEvent(), lastStoredEvent().contains("No register action handler. action: + nope"));
    }
}
