/*
 * Maps the stored "theme" position to a divider colour. The table needs one entry per theme name,
 * because a stored value outside 0 to 2 would index past it.
 */
package net.ixletro.android.tasker;

import android.content.Context;

public final class Themes {

	// one divider colour per entry of R.array.theme_names
	private static final int[] dividerColorRes = new int[] {
		R.color.divider_light, R.color.divider_dark, R.color.divider_default };

	public static String[] getThemeNames(Context ctx) {
		return ctx.getResources().getStringArray(R.array.theme_names);
	}

	public static int getDividerColorRes(Context ctx) {
		return dividerColorRes[Util.getPrefs(ctx).getInt("theme", ThemeIds.DEFAULT)];
	}
}
