/*
 * Thin wrappers that send a tagged message to the Android log at error, warning or debug level.
 */
package net.ixletro.android.tasker;

import android.util.Log;

public final class Logger {

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
