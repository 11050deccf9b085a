package com.talnero.paysdk.base.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galvelin.game.GameRun;
import com.talnero.device.info.DeviceInfo;
import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.PaySupport;
import com.talnero.paysdk.web.SPWebActivity;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayStatsTest {

    @Test
    public void payEventGoesToTheGatewayAndStatsToTheCashierPage() throws Exception {
        GameRun game = new GameRun();
        ActivityController<SPWebActivity> cashier = PaySupport.pay(game, "");
        // The pay event is posted in the background, so wait for the first post.
        assertTrue(PaySupport.idleUntil(() -> !game.gateway.received.isEmpty()));
        Map<String, String> post = game.gateway.received.get(0);
        assertEquals("cashierUserAccess", post.get("bizType"));
        assertEquals("m1", post.get("merchantId"));
        assertEquals("o1", post.get("orderId"));
        // bellaId carries the device's gId.
        assertEquals(DeviceInfo.get(game.activity()).gId, post.get("bellaId"));
        assertEquals("/Cashier/Start/0", new JSONObject(post.get("extraInfo")).getString("eventName"));
        WebView webView = cashier.get().findViewById(AppResources.Ids.webView);
        // A progress change on the cashier page sends a LoadWeb/progress event.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertTrue(PaySupport.idleUntil(() -> game.gateway.received.size() == 2));
        assertEquals("/Cashier/LoadWeb/progress", new JSONObject(game.gateway.received.get(1).get("extraInfo")).getString("eventName"));

        // no page has subscribed yet: the events are stored; its GAStats subscription hands them on
        StatsHelper stats = StatsHelper.getInstance();
        // The events were stored because no page had subscribed yet. The last header is the newest
        // event.
        JSONArray stored = stats.getHeaders();
        String last = stats.getStringValue(stored.getString(stored.length() - 1));
        Object bridge = shadowOf(webView).getJavascriptInterface("SPBridge");
        Method invokeNative = bridge.getClass().getMethod("invokeNative", String.class);
        invokeNative.setAccessible(true);
        // The subscription arrives as a bridge URL. The last item of its JSON array holds the
        // event name GAStats and the callback onGa.
        invokeNative.invoke(bridge, "shareitpay://[\"snow\",\"subscribeEvent\",\"c1\",\"{\\\"event\\\":\\\"GAStats\\\",\\\"callback\\\":\\\"onGa\\\"}\"]");
        // A stored event is handed to the page as the argument of the subscribed callback.
        assertTrue(PaySupport.idleUntil(() -> ("javascript:onGa(" + last + ")").equals(shadowOf(webView).getLastLoadedUrl())));
        // mId joins merchant and order with an underscore, as in m1_o1.
        assertTrue(last, last.contains("\\\"mId\\\":\\\"m1_o1\\\"") && last.contains("\\\"app_id\\\":\\\"com.galvelin.game\\\""));
        // Handing the events on empties the store.
        assertNull(stats.getHeaders());

        // with the page open, page out goes straight to it with the time stayed
        cashier.pause();
        String pageOut = shadowOf(webView).getLastLoadedUrl();
        assertTrue(pageOut, pageOut.contains("Page_Out") && pageOut.contains("stayDur"));
        assertNull(stats.getHeaders());
    }
}
