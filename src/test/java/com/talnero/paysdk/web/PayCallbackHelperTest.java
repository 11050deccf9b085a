package com.talnero.paysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCallbackHelperTest {

    @Test
    public void activityResultsAreHandledByRequestCode() throws Exception {
        CashierRun run = new CashierRun();
        SPWebActivity web = run.pay();
        PayCallbackHelper helper = web.getBridge();
        // The manager id ties a result back to the trade record.
        Intent keyed = new Intent().putExtra("sppManagerKey", web.getManagerId());
        // None of these code pairs reaches the merchant or closes the cashier.
        helper.onActivityResult(1, 0, keyed);
        helper.onActivityResult(2, 20, null);
        helper.onActivityResult(3, 20, keyed);
        helper.onActivityResult(3, 0, null);
        helper.onActivityResult(99, 20, keyed);
        assertEquals("[]", run.results.toString());
        assertFalse(web.isFinishing());

        run.page("payment", "startPayByUPIApp", "{\"upiPayPara\":\"pa=m@upi\",\"resultKey\":\"upi\","
                + "\"selectAppPara\":{\"packageName\":\"com.upi\",\"activityName\":\"com.upi.Pay\"}}");
        // Request 4 carries the UPI app's result; a null intent is reported to the page.
        helper.onActivityResult(4, 0, null);
        assertEquals("javascript:cb({\"errMsg\":\"Intent is null\"})", run.lastLoaded());
        run.page("payment", "startPayByPaytmApp", "{\"payPara\":\"{\\\"orderid\\\":\\\"o1\\\"}\",\"resultKey\":\"paytm\"}");
        // Request 5 carries Paytm's result; its extras go to the page as a JSON string and into
        // temp storage under resultKey.
        helper.onActivityResult(5, -1, new Intent().putExtra("STATUS", "TXN_SUCCESS"));
        String paytm = "{\"resultData\":\"{\\\"STATUS\\\":\\\"TXN_SUCCESS\\\"}\"}";
        assertEquals("javascript:cb(" + paytm + ")", run.lastLoaded());
        assertEquals("{\"value\":" + paytm + ",\"code\":0}", run.page("snow", "tempStorage", "{\"flag\":\"get\",\"key\":\"paytm\"}"));

        // Request 2 with result 20 and the key cancels the pay and closes the cashier.
        helper.onActivityResult(2, 20, keyed);
        assertEquals("[10009|o1|cancel|x1]", run.results.toString());
        assertTrue(web.isFinishing());
    }
}
