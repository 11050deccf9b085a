/*
 * Holds the app-wide language choice in static state and applies it through LocaleUtil, limited to
 * the keys of supportedLanguages.
 */
package com.talnero.paysdk.base.ui;

import android.content.Context;
import android.text.TextUtils;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.util.LocaleUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageProfile {

	private static String DEFAULT_LANGUAGE = "en";

	private static String currentLanguage;

	private static Map<String, String> supportedLanguages = new LinkedHashMap<String, String>();

	private static Locale currentLocale = Locale.getDefault();

	static {
		supportedLanguages.put("en", "");
		supportedLanguages.put("hi", "");
	}

	public static Locale getLocale() {
		return currentLocale;
	}

	public static void refreshLocale(Context context) {
		// currentLocale is captured from the default before the language is reapplied, and nothing
		// is reapplied until setLanguage has run once.
		currentLocale = Locale.getDefault();
		if (!TextUtils.isEmpty(currentLanguage)) {
			LocaleUtil.setLocale(context, currentLanguage);
		}
	}

	public static void setLanguage(Context context, String targetLang) {
		Logger.debug("SPLanguageProfileHelper", "setLanguage languageCode=" + targetLang);
		String languageCode = DEFAULT_LANGUAGE;
		// An unsupported or empty code falls back to en, so "fr" becomes "en". LocaleUtil runs
		// only when the result differs from currentLanguage, so repeating a code does nothing.
		if (!TextUtils.isEmpty(targetLang) && supportedLanguages.containsKey(targetLang)) {
			languageCode = targetLang;
		}
		if (!languageCode.equals(currentLanguage)) {
			currentLanguage = languageCode;
			LocaleUtil.setLocale(context, languageCode);
		}
	}
}
