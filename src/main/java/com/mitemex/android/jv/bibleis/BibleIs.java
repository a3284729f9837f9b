package com.mitemex.android.jv.bibleis;

import java.util.Locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Settings and language helpers shared by the screens and the service.
 */
public class BibleIs {

	/**
	 * This edition's text is in Javanese script, which a phone's keyboard does not type, so the
	 * screens swallow the search key.
	 */
	public static final boolean DISABLE_KEYBOARD = true;

	/**
	 * Puts lang_code on the context's resources, so that its values-<lang_code> resources win.
	 */
	public static void forceLocalization(Context context, String lang_code) {
		Resources res = context.getResources();
		// A copy, so the change reaches the resources only through updateConfiguration.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = new Locale(lang_code);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * The ten digits of lang_code, a null or empty lang_code meaning the current language. The
	 * table ships with the app, so has_network_conn is not needed.
	 */
	public static String[] getTranslatedDigits(Context context, String lang_code, boolean has_network_conn) {
		// An empty code is treated like null: the current language.
		if (lang_code != null && !lang_code.equals("")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = new Locale(lang_code);
			// A separate context for that language, so the app's own locale is left as it is.
			context = context.createConfigurationContext(config);
		}
		return context.getResources().getStringArray(R.array.digits);
	}

	public static String getCurrentLanguageCode(Context context) {
		// Only the language part of the locale, e.g. "jv", without any country.
		return context.getResources().getConfiguration().locale.getLanguage();
	}
}
