/*
 * Bottom is the only value; PopupList.addItem accepts it and always places icons below the name.
 */
package net.ixletro.android.tasker;

// where an item's icon stands beside its name
public enum PopupIconPos {
	Bottom
}
