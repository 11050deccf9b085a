package com.talnero.paysdk.e.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.service2.Environment2;
import com.talnero.paysdk.web.CashierRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordTest {

    @Test
    public void jsonRoundTripKeepsParamsTradeNoEntryAndBuildType() throws Exception {
        new CashierRun();
        TradeRecord record = new TradeRecord();
        record.setMerchantParam(CashierRun.params().build());
        record.setTradeNo("T9");
        record.setEntryActivityHashCode(42);
        String json = record.toJsonString();

        // Clearing the build type shows that fromJson sets it again from the JSON.
        ConfigManager.setBuildType(null);
        TradeRecord restored = TradeRecord.fromJson(json);
        assertEquals(Environment2.Test, ConfigManager.getBuildType());
        assertEquals(json, restored.toJsonString());
        // The restored record exposes the order id and extra from the merchant params.
        assertEquals("T9|o1|x1", restored.getTradeNo() + "|" + restored.getOrderId() + "|" + restored.getExtra());
        assertEquals(CashierRun.params().build().getParams(), restored.getMerchantParam().getParams());

        // JSON without merchant params gives null.
        assertNull(TradeRecord.fromJson("{\"tradeNo\":\"T9\",\"entryActivityHashCode\":42}"));
        // Input that is not JSON gives null instead of throwing.
        assertNull(TradeRecord.fromJson("not json"));
    }
}
