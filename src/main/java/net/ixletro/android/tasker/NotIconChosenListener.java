/*
 * The name is stored in customNotification, and its drawable, found by name in this package, goes
 * into notIcon. Then a monitor restart is flagged and showTransparentIconWarning runs.
 */
package net.ixletro.android.tasker;

// Shows the chosen monitor notification icon; Settings saves it with the rest.
public class NotIconChosenListener implements IconSelectDialog.Listener {

	private final Settings settings;

	public NotIconChosenListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onIconChosen(String name) {
		settings.customNotification = name;
		settings.notIcon.setImageResource(
				settings.getResources().getIdentifier(name, "drawable", settings.getPackageName()));
		Settings.flagMonitorRestart(0);
		settings.showTransparentIconWarning();
	}
}
