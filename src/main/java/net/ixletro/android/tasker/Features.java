/*
 * Reads "mFn" from the default preferences, and it counts as true until false has been stored.
 */
package net.ixletro.android.tasker;

import android.content.Context;

public final class Features {

	/**
	 * The custom tasks are buttons on the monitor's notification, which exists while the monitor
	 * runs in the foreground ("mFn").
	 */
	public static boolean customNotTasksAvailable(Context ctx) {
		return Util.getPrefs(ctx).getBoolean("mFn", true);
	}
}
