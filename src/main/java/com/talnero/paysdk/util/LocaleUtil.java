package com.talnero.paysdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtil {
    // The last language given to setLocale; null until one is set.
    private static String language;

    /** Switches the context's resources to the language and keeps it for applyLocale. */
    public static void setLocale(Context context, String lang) {
        // Kept in a static, so it lasts only for the process and is gone after a restart.
        language = lang;
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // new Locale(lang) takes a bare language code such as "hi"; a tag like "en-US" is not
        // split into language and region.
        config.setLocale(new Locale(lang));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** A context whose resources use the kept language (the context itself when none is kept). */
    public static Context applyLocale(Context context) {
        if (language == null) {
            return context;
        }
        // Copied so the given context's own configuration is left untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
