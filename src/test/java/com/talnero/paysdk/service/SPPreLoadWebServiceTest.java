package com.talnero.paysdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnero.common.app.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPPreLoadWebServiceTest {
    private SPPreLoadWebService service;
    private WebView webView;

    @Test
    public void loadsEachUrlInTurnAndStopsAtTheEnd() throws Exception {
        start("{\"preloadUrls\":[{\"url\":\"http://a/\"},{\"url\":\"http://b/\"}]}");
        // The service runs in the foreground, and the channel of its notification must be
        // registered with the NotificationManager.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        assertEquals("http://a/", loaded());
        finish(false);
        assertEquals("http://b/", loaded());
        // The service stops itself only after the last url finishes.
        assertFalse(shadowOf(service).isStoppedBySelf());
        finish(false);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void failedOrTimedOutUrlIsRetriedUpToItsMaxRetryCnt() throws Exception {
        start("{\"preloadUrls\":[{\"url\":\"http://a/\",\"needRetry\":true,\"maxRetryCnt\":1},{\"url\":\"http://b/\"}]}");
        // Three minutes with no finish counts as a failure, so a is loaded again as its one retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("http://a/", loaded());
        // The retry fails too; with maxRetryCnt 1 used up, the service moves on to b.
        finish(true);
        assertEquals("http://b/", loaded());
        // b cannot retry, so its timeout ends the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Starts the service as its start intent does, with what PayService.init has set. */
    private void start(String urls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        Intent intent = new Intent(app, SPPreLoadWebService.class).putExtra("urls", urls);
        service = Robolectric.buildService(SPPreLoadWebService.class, intent).create().startCommand(0, 1).get();
        // webView is private; reflection reaches it so its shadow can report loads and hand over
        // its client.
        Field field = SPPreLoadWebService.class.getDeclaredField("webView");
        field.setAccessible(true);
        webView = (WebView) field.get(service);
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The page being loaded finishes, after an error if asked. */
    private void finish(boolean error) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        if (error) {
            // WebResourceRequest is an interface, so a proxy that answers false to every method is
            // passed, with a null error.
            client.onReceivedError(webView, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false), null);
        }
        client.onPageFinished(webView, loaded());
        // Runs anything the client posted to the main looper before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
