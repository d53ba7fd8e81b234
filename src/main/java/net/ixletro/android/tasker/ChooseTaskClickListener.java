/*
 * A click passes the settings screen, the clicked view and one custom task field to
 * Settings.showTaskChooser.
 */
package net.ixletro.android.tasker;

import android.view.View;

// the choose button of custom notification task field index
public class ChooseTaskClickListener implements View.OnClickListener {

	private final Settings settings;
	/**
	 * A position in settings.customNotTaskEdits, which must be inside that array when the button
	 * is clicked.
	 */
	private final int index;

	public ChooseTaskClickListener(Settings settings, int index) {
		this.settings = settings;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		Settings.showTaskChooser(settings, v, settings.customNotTaskEdits[index]);
	}
}
