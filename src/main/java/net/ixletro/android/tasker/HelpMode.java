/*
 * Help display modes; HTMLView.showHelp accepts one but ignores it.
 */
package net.ixletro.android.tasker;

public enum HelpMode {
	Inform
}
