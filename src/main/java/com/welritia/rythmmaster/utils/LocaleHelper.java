/*
 * Applies a language tag to the Activity's resources as their locale, reading the saved tag from
 * the KEY_PREF_LANGUE preference through AppUtils. Call applyLanguage before loading strings so
 * they use the stored locale.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {

	public static void applyLanguage(Activity host) {
		setLocale(host, getSavedLanguage(host));
	}

	public static void setLocale(Activity host, String lang) {
		Resources res = host.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();

		// "fr-CA" and "fr_CA" both give language "fr" and country "CA", with the hyphen checked
		// first; a tag with neither, such as "fr", gives a locale with the language only.
		if (lang.indexOf("-") != -1) {
			String language = lang.substring(0, lang.indexOf("-"));
			String country = lang.substring(lang.indexOf("-") + 1);
			conf.locale = new Locale(language, country);
		} else if (lang.indexOf("_") != -1) {
			String language = lang.substring(0, lang.indexOf("_"));
			String country = lang.substring(lang.indexOf("_") + 1);
			conf.locale = new Locale(language, country);
		} else
			conf.locale = new Locale(lang);

		res.updateConfiguration(conf, dm);
	}

	public static String getSavedLanguage(Activity host) {
		// With nothing saved, the default is built from the device locale as language, underscore,
		// country, e.g. "en_US", which setLocale then splits on the underscore.
		return AppUtils.getStringPref(host, "KEY_PREF_LANGUE", Locale.getDefault().getLanguage()
				+ "_" + Locale.getDefault().getCountry());
	}
}
