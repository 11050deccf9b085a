package com.talnero.paysdk.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvelin.game.GameRun;
import com.talnero.paysdk.PaySupport;
import com.talnero.paysdk.base.ui.LanguageProfile;
import com.talnero.paysdk.web.SPWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SPLocaleChangeReceiverTest {

    @Test
    public void merchantLanguageIsAppliedToTheCashierAndReappliedAfterALocaleChange() throws Exception {
        // The cashier takes the merchant's language, here "hi", rather than the system one.
        ActivityController<SPWebActivity> cashier = PaySupport.pay(new GameRun(), "hi");
        assertEquals("hi", language(cashier.get()));

        // the user switches the system language
        RuntimeEnvironment.setQualifiers("fr");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The broadcast reaches its receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", LanguageProfile.getLocale().getLanguage());
        // The system locale is now "fr", yet the application's resources and a recreated cashier
        // keep "hi".
        assertEquals("hi", language(app));
        assertEquals("hi", language(cashier.recreate().get()));
    }

    private static String language(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
