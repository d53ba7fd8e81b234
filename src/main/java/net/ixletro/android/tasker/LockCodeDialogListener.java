/*
 * Sets the flag through Settings.setCustomNameSet before calling saveSettings, so that the
 * repeated save already sees it set.
 */
package net.ixletro.android.tasker;

// OK on the first lock code: save again, now past the question.
public class LockCodeDialogListener implements ConfirmDialog.Listener {

	private final Settings settings;

	public LockCodeDialogListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onConfirmed() {
		Settings.setCustomNameSet(settings, true);
		settings.saveSettings();
	}
}
