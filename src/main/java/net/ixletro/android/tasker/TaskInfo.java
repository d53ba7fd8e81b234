/*
 * Immutable record of one task. Data sets the id to its position in the task list, and projectId
 * stays package-visible for Data's filter.
 */
package net.ixletro.android.tasker;

public class TaskInfo {

	private final int id;
	final int projectId;
	private final String name;
	// a drawable resource id, 0 for none
	private final int icon;

	TaskInfo(int id, int projectId, String name, int icon) {
		this.id = id;
		this.projectId = projectId;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
