/*
 * Small helpers for an activity's action bar: one readies the home button and the up arrow, the
 * other adds an always-visible icon item to an options menu.
 */
package net.ixletro.android.tasker;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public final class ActionBarHelper {

	// Home is enabled so that it reaches onOptionsItemSelected as android.R.id.home.
	public static ActionBar setup(Activity act, boolean homeAsUp) {
		final ActionBar ab = act.getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(homeAsUp);
		return ab;
	}

	// Item id 3 is undo and close, shown as an action.
	public static void addMenuItem(Activity act, int id, Menu menu) {
		// With an empty title, only the undo icon shows; the given id is what
		// onOptionsItemSelected receives for this item.
		menu.add(0, id, 0, "")
				.setIcon(R.drawable.action_undo)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
}
