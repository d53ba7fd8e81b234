/*
 * Tests what leaving Settings by back does. Every field is checked in turn, and only when all
 * checks pass are the fields written, the result set to RESULT_OK and the screen finished. A
 * failing check shows its toast, keeps the screen open and writes nothing, which reject asserts
 * against an empty store. A first lock code puts a confirm dialog between the checks and the
 * write. The widget-update broadcast goes out only when the widget priority changed.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SaveTest extends ScreenTest {

	@Test
	public void backSavesEveryFieldInOneCommit() {
		// A stored lcD counts as an existing lock code, so no first-code dialog interrupts the
		// back press.
		prefs().edit().putString("lcD", "77").commit();
		final Settings s = open();
		set(s, R.id.launch_check_time_edit, "2500");
		set(s, R.id.wifi_check_time_edit, "200");
		set(s, R.id.wifi_check_timeout_edit, "20");
		click(s, R.id.toast_enable_checkbox);
		click(s, R.id.lock_all_checkbox);
		((Spinner) s.findViewById(R.id.algorithm_spinner)).setSelection(2);
		((Spinner) s.findViewById(R.id.lang_spinner)).setSelection(1);
		((SeekBar) s.findViewById(R.id.profile_textsize_seeker)).setProgress(12);
		((SeekBar) s.findViewById(R.id.widget_priority_seeker)).setProgress(4);

		back(s);
		final SharedPreferences p = prefs();
		assertEquals(2500, p.getLong("lperiod", 0));
		assertEquals(200, p.getLong("wfpiod", 0));
		assertEquals(20, p.getLong("wip", 0));
		assertFalse(p.getBoolean("tEnable", true));
		assertTrue(p.getBoolean("lae", false));
		// Algorithm position 2 is stored as its cipher name, not as an index.
		assertEquals("PBEWithMD5And256BitAES-CBC-OpenSSL", p.getString("kcph", null));
		// Language position 1 is stored as the code de.
		assertEquals("de", p.getString("lang", null));
		// Bar progress 12 is stored as text size 20, the same value the label shows.
		assertEquals(20, p.getInt("pTs", 0));
		assertEquals(4, p.getInt("wtp", 0));
		// Fields never touched are written too, with their defaults 20 and icon_monitor, so back
		// stores every field.
		assertEquals(20, p.getInt("listMarginWidthPercent", 0));
		assertEquals("icon_monitor", p.getString("cust_notification", null));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		// The changed widget priority sends an ACTION_APPWIDGET_UPDATE broadcast.
		final Intent widgets = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, widgets.getAction());
	}

	@Test
	public void eachFailedCheckShowsItsMessageAndWritesNothing() {
		final Settings s = open();
		// Each case is meant to fail exactly one check and expects that check's message. For
		// example, an empty or non-numeric field fails as a number, a launch check time of 50 is
		// refused, and 24 falls below the wifi and bt floors of 25, which the message carries.
		reject(s, "#1635 #1129", R.id.bt_check_time_edit, "");
		reject(s, "#256 #499", R.id.iterations_edit, "abc");
		reject(s, "#256 #1084", R.id.gesture_match_sample_rate_initial_edit, "0");
		reject(s, "#1274", R.id.launch_check_time_edit, "50");
		reject(s, "#1642 25", R.id.wifi_check_time_edit, "24");
		reject(s, "#1579", R.id.wifi_check_timeout_edit, "110");
		reject(s, "#459", R.id.off_check_timeout_edit, "24");
		reject(s, "#1692 25", R.id.bt_check_time_edit, "24");
		reject(s, "#1246", R.id.bt_check_timeout_edit, "110");
		reject(s, "#692", R.id.bt_check_timeout_edit, "50");
		reject(s, "#51", R.id.off_check_time_edit, "64");
		// Several fields change at once here, so that the off check time's floor of 25 is the rule
		// that fails.
		reject(s, "#1615 25", R.id.off_check_time_edit, "24", R.id.off_check_timeout_edit, "19",
				R.id.wifi_check_timeout_edit, "4", R.id.bt_check_timeout_edit, "4");
		// A GPS check time and timeout both set to 60 are refused.
		reject(s, "#1286", R.id.gps_check_time_edit, "60", R.id.gps_check_timeout_edit, "60");
		click(s, R.id.lock_all_checkbox);
		// Ticking lock-all with no other change fails the save on its own; unticking brings the
		// screen back to a state that saves.
		reject(s, "#1758");
		click(s, R.id.lock_all_checkbox);

		// the focus time alone may be zero or less
		set(s, R.id.focus_time_edit, "-1");
		back(s);
		// The focus time is stored as an int under csnipD, with -1 kept as is.
		assertEquals(-1, prefs().getInt("csnipD", 0));
		assertTrue(s.isFinishing());
	}

	// sets the fields, fails to leave, then puts the old values back
	private void reject(Settings s, String message, Object... fieldsAndValues) {
		// Arguments come as id and value pairs, so half the length is the field count; an odd
		// trailing element is ignored by the integer division.
		final String[] old = new String[fieldsAndValues.length / 2];
		for (int i = 0; i < old.length; i++) {
			// The old text is read before setting, so the screen can be put back for the next
			// case.
			old[i] = text(s, (Integer) fieldsAndValues[2 * i]);
			set(s, (Integer) fieldsAndValues[2 * i], (String) fieldsAndValues[2 * i + 1]);
		}
		// back returns true even when it refuses, so the key is consumed and the activity stays
		// open.
		assertTrue(back(s));
		assertEquals(message, toast());
		// An empty store proves a failing check writes no field at all, not even those checked
		// before it.
		assertTrue(prefs().getAll().isEmpty());
		assertFalse(s.isFinishing());
		for (int i = 0; i < old.length; i++)
			set(s, (Integer) fieldsAndValues[2 * i], old[i]);
	}

	@Test
	public void aFirstLockCodeAsksFirst() {
		final Settings s = open();
		set(s, R.id.lock_code_edit, "1234");
		back(s);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("#1112", shadowOf(dialog).getTitle());
		assertEquals("#612", shadowOf(dialog).getMessage());
		// Negative closes the dialog and leaves the screen open with nothing written; the second
		// back asks again.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(s.isFinishing());

		back(s);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Positive completes the save: the code is stored under lcD and the screen closes with
		// RESULT_OK.
		assertEquals("1234", prefs().getString("lcD", null));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
	}

	@Test
	public void aStoredLockCodeAsksNothing() {
		prefs().edit().putString("lcD", "1234").putInt("listMarginWidthPercent", 30).commit();
		final Settings s = open();
		back(s);
		// With a stored lcD there is no dialog, so back finishes at once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(s.isFinishing());
		// The stored 30 survives because the screen loaded it and saves it back unchanged.
		assertEquals(30, prefs().getInt("listMarginWidthPercent", 0));
		// the widget priority did not change
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
