/*
 * Wraps one action string in an IntentFilter that matches just that action.
 */
package net.ixletro.android.tasker;

import android.content.IntentFilter;

public final class TaskerIntent {

	public static IntentFilter makeFilter(String action) {
		return new IntentFilter(action);
	}
}
