/*
 * Reads the language code stored under "lang", "en" by default, and checks it against the fixed
 * list of languages that have a user guide.
 */
package net.ixletro.android.tasker;

import android.content.SharedPreferences;

public final class Language {

	// the languages of R.array.languages_short that have a user guide
	private static final String[] withUserGuide = new String[] { "en", "de", "fr" };

	public static String getCode(SharedPreferences prefs) {
		return prefs.getString("lang", "en");
	}

	public static boolean hasUserGuide(String code) {
		return Util.indexOf(code, withUserGuide) != -1;
	}
}
