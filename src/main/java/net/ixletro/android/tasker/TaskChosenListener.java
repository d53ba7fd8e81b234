/*
 * The name and id come from the chosen PopupList row; commit writes "lTsk" synchronously before
 * the method returns.
 */
package net.ixletro.android.tasker;

import android.widget.EditText;

// Puts the chosen task's name in the field and remembers the task as "lTsk" for the next choice.
public class TaskChosenListener implements PopupList.Listener {

	private final Settings settings;
	private final EditText target;

	public TaskChosenListener(Settings settings, EditText target) {
		this.settings = settings;
		this.target = target;
	}

	@Override
	public void onItemChosen(String name, int id) {
		target.setText(name);
		settings.prefs.edit().putInt("lTsk", id).commit();
	}
}
