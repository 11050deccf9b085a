package com.talnero.paysdk.base.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class LanguageProfileTest {

    @Test
    public void anyLanguageButEnglishOrHindiFallsBackToEnglish() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageProfile.setLanguage(app, "fr");
        assertEquals("en", language(app));
        LanguageProfile.setLanguage(app, "hi");
        assertEquals("hi", language(app));
        // A null language also gives English.
        LanguageProfile.setLanguage(app, null);
        assertEquals("en", language(app));
    }

    private static String language(Application app) {
        return app.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
