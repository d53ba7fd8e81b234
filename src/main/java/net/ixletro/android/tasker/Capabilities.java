/*
 * True on API level 16 and up, where notifications can carry action buttons.
 */
package net.ixletro.android.tasker;

public final class Capabilities {

	public static boolean hasNotificationActions() {
		return Util.getSdkVersion() >= 16;
	}
}
