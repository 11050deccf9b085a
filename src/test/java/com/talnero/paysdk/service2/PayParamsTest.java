package com.talnero.paysdk.service2;

import static org.junit.Assert.assertEquals;

import com.talnero.paysdk.web.CashierRun;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayParamsTest {

    /** The error building params with key set to value (null: left out) gives, or "" for none. */
    private static String error(String key, String value) {
        // Starts from CashierRun's valid params so only the key under test is wrong.
        Map<String, String> params = new HashMap<>(CashierRun.params().build().getParams());
        // Removing before putting means a null value leaves the key out entirely.
        params.remove(key);
        if (value != null) {
            params.put(key, value);
        }
        try {
            new PayParams.ParamsBuilder().putParams(params).build();
            return "";
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }

    @Test
    public void outsideProdEachMissingKeyBadAmountOrDurationThrows() throws Exception {
        new CashierRun();
        for (String key : new String[] {"merchantId", "orderId", "totalAmount", "currency", "subject", "custId",
                "token", "countryCode"}) {
            // Some messages end in " or empty"; stripping it lets one expectation cover both
            // forms.
            assertEquals(key, key + " is not present", error(key, null).replace(" or empty", ""));
        }
        // An empty subject is accepted, while an empty currency is reported as not present.
        assertEquals("", error("subject", ""));
        assertEquals("currency is not present", error("currency", ""));
        // Zero, three decimals, a sign, an exponent and letters are all refused; 0.5 below passes.
        for (String amount : new String[] {"0", "0.00", "1.234", "-5", "1e3", "abc"}) {
            assertEquals(amount, "The amount is invalid. It must be greater than 0 and only supports numbers up to 2 decimals.",
                    error("totalAmount", amount));
        }
        assertEquals("", error("totalAmount", "0.5"));
        // payValidDuration is reported under the name timeoutInSeconds.
        assertEquals("The format timeoutInSeconds must be an integer.", error("payValidDuration", "ten"));
        assertEquals("The value of timeoutInSeconds must be an integer greater than 0.", error("payValidDuration", "0"));
        assertEquals("", error("payValidDuration", "600"));
        try {
            new PayParams.ParamsBuilder().build();
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid request params", e.getMessage());
        }
    }

    @Test
    public void inProdABadParamIsToastedAndTheParamsAreStillBuilt() throws Exception {
        new CashierRun();
        // In Prod a bad param is shown as a toast and the build still succeeds.
        PayService.setEnvironment(Environment2.Prod);
        assertEquals("", error("token", null));
        assertEquals("token is not present", ShadowToast.getTextOfLatestToast());
    }
}
