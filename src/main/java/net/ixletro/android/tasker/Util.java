/*
 * Shared helpers for preferences, spinner adapters, messages, parsing and lookups. Every message,
 * whatever its kind, ends as a long toast, and numbered texts are resolved through ResUtil.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

public final class Util {

	public static SharedPreferences getPrefs(Context ctx) {
		// The default preferences file, which Features, Themes and Tips read.
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static ArrayAdapter<String> makeAdapter(Context ctx, int arrayNumber) {
		// arrayNumber goes through ResUtil, so it may be a real array id or a text number.
		return makeStringAdapter(ctx, ResUtil.getStringArray(ctx, arrayNumber));
	}

	public static ArrayAdapter<String> makeStringAdapter(Context ctx, String[] items) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, items);
		// The closed spinner uses the compact row, and the open list uses the taller drop-down
		// row.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public static void showInfo(Context ctx, int number) {
		showMessageText(ctx, ResUtil.getString(ctx, number));
	}

	public static void showMessage(Context ctx, int number) {
		showMessageText(ctx, ResUtil.getString(ctx, number));
	}

	public static void showError(Context ctx, int number) {
		showMessageText(ctx, ResUtil.getString(ctx, number));
	}

	public static void showError(Context ctx, int number, String arg) {
		// The argument follows after one space, so number 7 with "abc" gives "#7 abc".
		showMessageText(ctx, ResUtil.getString(ctx, number) + " " + arg);
	}

	public static void showError(Context ctx, int number, long arg) {
		showError(ctx, number, Long.toString(arg));
	}

	public static void showMessageText(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
	}

	public static void showWarningText(Context ctx, String text) {
		showMessageText(ctx, text);
	}

	public static String getText(EditText et) {
		return et.getText().toString();
	}

	// null when s is not a number
	public static Double parseDouble(String s) {
		try {
			// Accepts whatever Double.valueOf does, including "NaN", "1e3" and surrounding spaces;
			// a null input throws NullPointerException instead of returning null.
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static int indexOf(String s, String[] items) {
		// Compares with equals, so s may be null but an entry may not; the first match wins.
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(s))
				return i;
		return -1;
	}

	public static int indexOfId(int id, int[] ids) {
		for (int i = 0; i < ids.length; i++)
			if (ids[i] == id)
				return i;
		return -1;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isLandscape(Activity act) {
		// Reads the current configuration, not the requested orientation.
		return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// Util caches nothing, so there is nothing to refresh.
	public static void refresh() {
	}
}
