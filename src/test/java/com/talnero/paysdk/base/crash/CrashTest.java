package com.talnero.paysdk.base.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.galvelin.game.GameRun;
import com.talnero.paysdk.PaySupport;
import com.talnero.paysdk.base.exception.ExceptionStore;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.service2.PayService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    /**
     * SDK is a frame from the pay library's package, and GAME is a frame outside it.
     */
    private static final StackTraceElement SDK = new StackTraceElement("com.talnero.paysdk.web.SPWebActivity", "onCreate", "SPWebActivity.java", 42);
    private static final StackTraceElement GAME = new StackTraceElement("com.galvelin.game.GameActivity", "onResume", "GameActivity.java", 7);

    @Test
    public void sdkCrashIsStoredAndUploadedByTheNextInit() throws Exception {
        GameRun game = new GameRun();
        PaySupport.pay(game, "");
        // A null page makes recordPageIn throw on a thread whose frames are in the SDK package, so
        // the crash counts as an SDK one.
        crash(() -> StatsHelper.getInstance().recordPageIn(null));
        // A crash with only game frames is not stored, which the count of 1 below checks.
        crash(() -> {
            throw thrown(new IllegalStateException("game"), GAME);
        });
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, app.getSharedPreferences("sp_exception_store", 0).getAll().size());

        // a restart: the pay library starts afresh and the game's start runs PayService.init again
        Field instance = Class.forName(PayManager.class.getName() + "$PayManagerHolder").getField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, new PayManager());
        PayService.init(app);
        // The upload runs in the background. The store empties once the stored report has been
        // sent.
        assertTrue(PaySupport.idleUntil(() -> ExceptionStore.getInstance().getFirst() == null));
        Map<String, String> upload = game.gateway.received.stream()
                .filter(post -> "userAccessDevice".equals(post.get("bizType"))).findFirst().get();
        // Report fields are posted Base64-encoded.
        assertTrue(decoded(upload, "exceptionInfo").startsWith("java.lang.NullPointerException"));
        assertTrue(decoded(upload, "userInfo").contains("o1"));
        assertTrue(decoded(upload, "deviceInfo").contains("com.galvelin.game"));
        assertTrue(upload.get("merchantId").startsWith("m1"));
    }

    @Test
    public void sdkExceptionAndItsInfoAreReadFromTheInnermostCause() {
        // The outer frame is a game frame but the innermost cause is thrown from SDK code. Only
        // the innermost cause decides.
        Throwable sdkCause = thrown(new RuntimeException("game wrapper", thrown(new IllegalStateException("boom"), SDK)), GAME);
        assertTrue(CrashUtils.isSdkException(sdkCause));
        // The format is "class: message", then one line per frame as "class.method() file:line",
        // each ending with a newline.
        assertEquals("java.lang.IllegalStateException: boom\ncom.talnero.paysdk.web.SPWebActivity.onCreate() SPWebActivity.java:42\n",
                CrashUtils.getExceptionInfo(sdkCause));
        // An SDK frame on the wrapper does not count when the innermost cause has only game
        // frames.
        assertFalse(CrashUtils.isSdkException(thrown(new RuntimeException("sdk wrapper", thrown(new RuntimeException(), GAME)), SDK)));
        StackTraceElement[] deep = new StackTraceElement[500];
        Arrays.fill(deep, SDK);
        // 500 frames would be longer than the limit, so the info is cut to 10240 characters.
        assertEquals(10240, CrashUtils.getExceptionInfo(thrown(new RuntimeException(), deep)).length());
        assertNull(CrashUtils.getExceptionInfo(null));
        assertFalse(CrashUtils.isSdkException(null));
    }

    /** The exception as thrown from the given frames (this test's own frames are in the SDK's package). */
    private static RuntimeException thrown(RuntimeException e, StackTraceElement... frames) {
        e.setStackTrace(frames);
        return e;
    }

    /**
     * Each crash happens on its own thread, so the default handler sees it uncaught. join lets the
     * handler finish before the asserts run.
     */
    private static void crash(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static String decoded(Map<String, String> post, String name) {
        return new String(Base64.decode(post.get(name), Base64.DEFAULT));
    }
}
