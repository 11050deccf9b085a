package com.talnero.paysdk.e.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.base.crash.CrashHandlerChain;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.service2.Environment2;
import com.talnero.paysdk.service2.PayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Test
    public void initJoinsTheLibraryToTheApp() throws Exception {
        // Requests made during init go to the local gateway.
        new GatewayServer().pointConfigManager();
        PayService.setEnvironment(Environment2.Test);
        PayService.init(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        // init installs the crash handler chain as the default uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandlerChain);
        assertTrue(PrefsHelper.getLongOrZero("key_app_start_time") > 0);
        // The first stored event is App Start. JSONObject writes each slash as "\/".
        String appStart = PrefsHelper.getString(StatsHelper.getInstance().getHeaders().getString(0));
        assertTrue(appStart, appStart.contains("\\/App\\/Start\\/0"));
    }
}
