package com.talnero.paysdk.e.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.PaySupport;
import com.talnero.paysdk.base.exception.CrashReport;
import com.talnero.paysdk.base.exception.ExceptionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class ExceptionUploaderTest {

    @Test
    public void uploadStopsAtTheFirstErrorAndKeepsTheReports() throws Exception {
        GatewayServer gateway = new GatewayServer();
        gateway.pointConfigManager();
        // Every upload is answered with status 500.
        gateway.status = 500;
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        for (String info : new String[] {"first", "second"}) {
            CrashReport report = new CrashReport();
            report.setExceptionInfo(info);
            ExceptionStore.getInstance().save(report);
            Thread.sleep(2); // report ids are creation milliseconds
        }
        ExceptionUploader.uploadException(app);
        // The upload runs on its own thread, so wait until no ExceptionUploadThread is left.
        assertTrue(PaySupport.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().endsWith("ExceptionUploadThread"))));
        // After the first failed post the upload stops, so "second" is never sent.
        assertEquals(1, gateway.received.size());
        assertEquals("first", gateway.received.get(0).get("exceptionInfo"));
        // A failed upload deletes nothing, so both reports are kept for a later try.
        assertEquals(2, app.getSharedPreferences("sp_exception_store", 0).getAll().size());
    }
}
