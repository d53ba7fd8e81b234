/*
 * Alpha is the only value; Data.getTasks sorts by name ignoring case.
 */
package net.ixletro.android.tasker;

public enum SortOrder {
	Alpha
}
