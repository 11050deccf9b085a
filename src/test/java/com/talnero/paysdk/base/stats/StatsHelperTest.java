package com.talnero.paysdk.base.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.PaySupport;
import com.talnero.paysdk.base.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsHelperTest {

    @Test
    public void eventsWithoutAPageAreStoredAndHandedOnOnceForTheRunningOrderOnly() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        StatsHelper stats = StatsHelper.getInstance();
        String event = StatsHelper.buildEventJson(null, "PaySDK", "VE_Stub", "/x", Collections.singletonMap("orderId", "o1"), null);
        // With no running order saved, an event for any order is recorded.
        assertTrue(StatsHelper.shouldRecord(event));
        PrefsHelper.putString("key_merchant_order_id", "o2");
        // Once another order is running, events for o1 are skipped.
        assertFalse(StatsHelper.shouldRecord(event));
        // Text that is not JSON is always recorded.
        assertTrue(StatsHelper.shouldRecord("not json"));

        stats.recordSdkEvent(null, "VE_Stub", "/a", Collections.singletonMap("orderId", "o1"));
        Thread.sleep(2); // stored events are keyed by their millisecond
        stats.recordSdkEvent(null, "VE_Stub", "/b", Collections.singletonMap("orderId", "o2"));
        JSONArray headers = stats.getHeaders();
        assertEquals(2, headers.length());
        assertTrue(stats.getStringValue(headers.getString(1)).contains("/b"));

        List<String> handed = Collections.synchronizedList(new ArrayList<String>());
        // Only the event for the running order o2 is handed on. The o1 event is dropped, but it is
        // still removed from the store.
        stats.uploadAll(handed::add);
        assertTrue(PaySupport.idleUntil(() -> !handed.isEmpty()));
        assertEquals(1, handed.size());
        assertTrue(handed.get(0).contains("/b"));
        assertNull(stats.getHeaders());
        // A removed entry reads back as an empty string.
        assertEquals("", stats.getStringValue(headers.getString(0)));
    }
}
