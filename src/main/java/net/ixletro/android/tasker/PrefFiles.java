/*
 * Names of private SharedPreferences files opened with getSharedPreferences; Tips keeps its
 * counters in UI.
 */
package net.ixletro.android.tasker;

public final class PrefFiles {
	// UI state that is not a setting: the last tab shown, tip counts
	public static final String UI = "ui";
}
