/*
 * show displays a numbered tip as a toast when tips are on and reports whether it did. showLimited
 * adds a per-tip counter under the key "tip" plus the number in the UI preferences file.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tips show only while tips are on ("tpEn", the tips check box).
 */
public final class Tips {

	// returns whether the tip was shown
	public static boolean show(Context ctx, int tipNumber) {
		final boolean on = Util.getPrefs(ctx).getBoolean("tpEn", true);
		if (on)
			Util.showInfo(ctx, tipNumber);
		return on;
	}

	/**
	 * Shows the tip at most maxTimes, counted in the UI preferences. The type is not used by
	 * this screen.
	 */
	public static void showLimited(Context ctx, int type, int tipNumber, int maxTimes) {
		final SharedPreferences ui = ctx.getSharedPreferences(PrefFiles.UI, Context.MODE_PRIVATE);
		final String key = "tip" + tipNumber;
		final int shown = ui.getInt(key, 0);
		// The count rises only when the tip is actually shown, so with tips off nothing is used
		// up; with maxTimes 2, the third call shows nothing.
		if (shown < maxTimes && show(ctx, tipNumber))
			ui.edit().putInt(key, shown + 1).commit();
	}
}
