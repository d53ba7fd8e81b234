/*
 * Keeps one in-memory store of project names and tasks per application context. Ids are list
 * positions, so project n is the n-th name added and a task's id is its index in the task list.
 * getTasks copies out the matching tasks, optionally sorted by name. Nothing here writes to
 * storage, so a new store always starts empty.
 */
package net.ixletro.android.tasker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The app's projects and tasks, one store per application. The screens that create them are
 * not part of this code; they use the adders.
 */
public class Data {

	private static Data instance = null;

	private final Context appContext;
	private final ArrayList<String> projectNames = new ArrayList<String>();
	private final ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();

	private Data(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized Data getInstance(Context ctx) {
		final Context appContext = ctx.getApplicationContext();
		// The comparison is by reference: a store made for another application context is dropped
		// and replaced by an empty one.
		if (instance == null || instance.appContext != appContext)
			instance = new Data(appContext);
		return instance;
	}

	public static Data getCurrent(Context ctx) {
		return getInstance(ctx);
	}

	public int getProjectCount() {
		return projectNames.size();
	}

	// returns the new project's id
	public int addProject(String name) {
		projectNames.add(name);
		return projectNames.size() - 1;
	}

	public TaskInfo addTask(int projectId, String name, int icon) {
		// The id is the list size before adding, so the third task added gets id 2.
		final TaskInfo task = new TaskInfo(tasks.size(), projectId, name, icon);
		tasks.add(task);
		return task;
	}

	// projectId -2: every project
	public ArrayList<TaskInfo> getTasks(int projectId, SortOrder order) {
		final ArrayList<TaskInfo> found = new ArrayList<TaskInfo>();
		for (TaskInfo task : tasks)
			if (projectId == -2 || task.projectId == projectId)
				found.add(task);
		// Any other order keeps insertion order, which is ascending id.
		if (order == SortOrder.Alpha) {
			Collections.sort(found, new Comparator<TaskInfo>() {
				@Override
				public int compare(TaskInfo a, TaskInfo b) {
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
		}
		return found;
	}
}
