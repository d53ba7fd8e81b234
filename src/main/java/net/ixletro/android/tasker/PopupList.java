/*
 * Collects named items, each with an id and an optional icon, and shows them as a single-choice
 * AlertDialog. A tap dismisses the dialog and reports that row's name and id to the Listener.
 * Items live in three parallel lists that addItem always appends to together, so one index finds a
 * row's name, id and icon.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list of named items to choose one from, shown as a dialog. The anchor is the view that
 * opened it.
 */
public class PopupList {

	public interface Listener {
		void onItemChosen(String name, int id);
	}

	private final Activity activity;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Integer> ids = new ArrayList<Integer>();
	private final ArrayList<Integer> icons = new ArrayList<Integer>();
	/**
	 * Index of the pre-checked row; -1 means no row is checked.
	 */
	private int selectedIndex = -1;
	private Listener listener = null;
	/**
	 * With null, rows may wrap onto several lines; any other value makes them single-line and
	 * truncated at that point.
	 */
	private TextUtils.TruncateAt ellipsize = null;

	public PopupList(Activity activity, View anchor) {
		this.activity = activity;
	}

	// the icon, a drawable resource id or 0, stands below the name (PopupIconPos.Bottom)
	public void addItem(int icon, String name, int id, PopupIconPos iconPos) {
		icons.add(icon);
		names.add(name);
		ids.add(id);
	}

	public int getItemCount() {
		return names.size();
	}

	// Marks the item with that id as chosen, if there is one; the flags are not used here.
	public void select(int id, boolean scroll, boolean highlight) {
		// The int is boxed and matched with equals; an id that is not present gives -1, which
		// clears the check.
		selectedIndex = ids.indexOf(id);
	}

	public PopupList setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public PopupList setEllipsize(TextUtils.TruncateAt where) {
		ellipsize = where;
		return this;
	}

	public void show() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.select_dialog_singlechoice, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final TextView view = (TextView) super.getView(position, convertView, parent);
				// Rows are recycled through convertView, so both settings are applied on every
				// call and not only to new views.
				view.setSingleLine(ellipsize != null);
				view.setEllipsize(ellipsize);
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icons.get(position));
				return view;
			}
		};
		new AlertDialog.Builder(activity)
				.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes on the first tap because there is no confirm button.
						dialog.dismiss();
						if (listener != null)
							listener.onItemChosen(names.get(which), ids.get(which));
					}
				})
				.show();
	}
}
