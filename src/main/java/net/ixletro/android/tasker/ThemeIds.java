/*
 * DEFAULT is the third theme, whose divider colour in Themes is R.color.divider_default.
 */
package net.ixletro.android.tasker;

// positions in R.array.theme_names, stored under "theme"
public final class ThemeIds {
	public static final int DEFAULT = 2;
}
