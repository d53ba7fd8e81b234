/*
 * Fills a PopupList with the fixed notification icons, each looked up by name as a drawable when
 * shown, and passes the name of the tapped one to the Listener.
 */
package net.ixletro.android.tasker;

import android.app.Activity;

/**
 * Lets the user choose one of the notification icons, drawables known by name.
 */
public class IconSelectDialog {

	public interface Listener {
		void onIconChosen(String name);
	}

	private static final String[] notificationIcons = new String[] {
		"icon_monitor", "icon_alert", "icon_transparent" };

	private final Listener listener;

	private IconSelectDialog(Listener listener) {
		this.listener = listener;
	}

	public static IconSelectDialog create(Listener listener) {
		return new IconSelectDialog(listener);
	}

	public void show(Activity act) {
		final PopupList list = new PopupList(act, null);
		for (int i = 0; i < notificationIcons.length; i++) {
			// getIdentifier returns 0 for a name with no drawable, and PopupList then draws that
			// row without an icon.
			final int icon = act.getResources().getIdentifier(notificationIcons[i], "drawable", act.getPackageName());
			// The row id is the array position, but only the name reaches the Listener.
			list.addItem(icon, notificationIcons[i], i, PopupIconPos.Bottom);
		}
		list.setListener(new PopupList.Listener() {
			@Override
			public void onItemChosen(String name, int id) {
				listener.onIconChosen(name);
			}
		}).show();
	}
}
