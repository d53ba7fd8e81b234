/*
 * Checks which bits of Settings.getChangeFlags each control on the Settings screen raises. Every
 * read is masked with USER_BITS so that bit 1, which restoring the text-size bar sets, cannot sway
 * a result. Each test opens a fresh screen through ScreenTest.open, works controls with click,
 * select or set, then reads the static flags. The flags are never reset here, so the assertions
 * rely on no user bit being up right after open, as openingChangesNothing checks. Where a stored
 * value must be seen at start, preferences are written before open.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangeFlagsTest extends ScreenTest {

	// bits of check boxes, spinners and time fields; the text size bar sets bit 1 as it is restored
	private static final int USER_BITS = ~1;

	@Test
	public void openingChangesNothing() {
		open();
		assertEquals(0, Settings.getChangeFlags() & USER_BITS);
	}

	@Test
	public void checkBoxesRaiseTheirBits() {
		final Settings s = open();
		click(s, R.id.monitor_fore_checkbox);
		// Only the foreground-monitor box's bit 2 is up so far; the other two boxes add 4 and 8,
		// giving 14 in all.
		assertEquals(2, Settings.getChangeFlags() & USER_BITS);
		click(s, R.id.logging_enable_checkbox);
		click(s, R.id.show_enable_checkbox);
		assertEquals(2 | 4 | 8, Settings.getChangeFlags() & USER_BITS);
	}

	@Test
	public void spinnersRaiseTheirBitsOnlyForAnotherChoice() {
		final Settings s = open();
		// Selecting ThemeIds.DEFAULT leaves the flags at 0 while position 0 raises 0x80, so a bit
		// marks a changed choice, not any selection.
		select(s, R.id.theme_spinner, ThemeIds.DEFAULT);
		assertEquals(0, Settings.getChangeFlags() & USER_BITS);
		select(s, R.id.theme_spinner, 0);
		assertEquals(0x80, Settings.getChangeFlags() & USER_BITS);
		select(s, R.id.custom_pulldown_spinner, 1);
		select(s, R.id.change_track_spinner, 2);
		select(s, R.id.drag_mode_spinner, 3);
		select(s, R.id.orientation_spinner, 1);
		select(s, R.id.lang_spinner, 1);
		// Bits per spinner in the order selected: theme 0x80, custom pulldown 2 (shared with the
		// monitor box), change track 0x40, drag mode 0x200, orientation 0x20, language 0x10, so
		// 0x2F2 in all.
		assertEquals(0x80 | 2 | 0x40 | 0x200 | 0x20 | 0x10, Settings.getChangeFlags() & USER_BITS);
	}

	@Test
	public void seekBarsShowTheirValueAndTimeFieldsRestartTheMonitor() {
		final Settings s = open();
		((SeekBar) s.findViewById(R.id.profile_textsize_seeker)).setProgress(12);
		// The label is not the raw progress: 12 shows as 20, while the max-tasks label shows its
		// progress as is.
		assertEquals("20", text(s, R.id.profile_textsize_value));
		((SeekBar) s.findViewById(R.id.max_tasks_seeker)).setProgress(5);
		assertEquals("5", text(s, R.id.max_tasks_value));
		// Moving either bar raises no user bit; only the later edit of a time field does.
		assertEquals(0, Settings.getChangeFlags() & USER_BITS);
		set(s, R.id.wifi_check_time_edit, "150");
		// Editing the wifi check time raises bit 2, the same bit the foreground-monitor box
		// raises.
		assertEquals(2, Settings.getChangeFlags() & USER_BITS);
	}

	@Test
	public void beginnerModeHidesTheAdvancedRows() {
		final Settings s = open();
		click(s, R.id.beginner_mode_checkbox);
		// Beginner mode has a bit of its own, 0x100, and every id in Settings.hideableLayoutIds
		// must then be GONE.
		assertEquals(0x100, Settings.getChangeFlags() & USER_BITS);
		for (int id : Settings.hideableLayoutIds)
			assertEquals(View.GONE, s.findViewById(id).getVisibility());
		click(s, R.id.beginner_mode_checkbox);
		// Unticking shows the rows again; gps_check_timeout_layout is checked as one of them.
		assertEquals(View.VISIBLE, s.findViewById(R.id.gps_check_timeout_layout).getVisibility());

		// A stored beginnerMode is applied when the screen opens, not only on a click; commit
		// writes it before open reads it.
		prefs().edit().putBoolean("beginnerMode", true).commit();
		assertEquals(View.GONE, open().findViewById(R.id.lock_code_layout).getVisibility());
	}

	@Test
	public void beginnerModeIsRefusedWithMoreThanOneProject() {
		Data.getInstance(app).addProject("one");
		Data.getInstance(app).addProject("two");
		final Settings s = open();
		// With two projects the click is refused: a toast shows, the box stays unchecked, the rows
		// stay visible and no flag rises.
		click(s, R.id.beginner_mode_checkbox);
		assertEquals("#1573", toast());
		assertFalse(((CheckBox) s.findViewById(R.id.beginner_mode_checkbox)).isChecked());
		assertEquals(View.VISIBLE, s.findViewById(R.id.lock_code_layout).getVisibility());
		assertEquals(0, Settings.getChangeFlags() & USER_BITS);
	}

	@Test
	public void notificationActionsBoxShowsTheTaskBlock() {
		final Settings s = open();
		// A click from the opening state hides the block and a second click shows it, so the block
		// follows the box.
		click(s, R.id.monitor_not_actions_checkbox);
		assertEquals(View.GONE, s.findViewById(R.id.monitor_not_actions_content).getVisibility());
		click(s, R.id.monitor_not_actions_checkbox);
		assertEquals(View.VISIBLE, s.findViewById(R.id.monitor_not_actions_content).getVisibility());
	}

	@Test
	public void tipsShowWhileOnAndLimitedOnesOnce() {
		final Settings s = open();
		// The extra-logging tip toasts on the first click but not on the second; reset clears the
		// last toast, so null proves no new toast was shown.
		click(s, R.id.extra_logging_checkbox);
		assertEquals("#1311", toast());
		ShadowToast.reset();
		click(s, R.id.extra_logging_checkbox);
		assertNull(toast());
		click(s, R.id.tips_checkbox);
		assertEquals("#1349", toast());

		ShadowToast.reset();
		// With tpEn stored as false, neither the debug box nor another click on the tips box gives
		// a toast.
		prefs().edit().putBoolean("tpEn", false).commit();
		click(s, R.id.debugsd_checkbox);
		click(s, R.id.tips_checkbox);
		assertNull(toast());
	}
}
