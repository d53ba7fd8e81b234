/*
 * Tests the notification icon picker and the three custom notification task fields of Settings.
 * Each picker is an AlertDialog list: choose clicks an item of the latest dialog and runs the
 * looper, so its handler has run before the asserts. A choice shows on screen at once and reaches
 * the preferences only when back saves. The last two tests cover the empty task list and the first
 * field's hint when the foreground monitor is off.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationTest extends ScreenTest {

	private static ListView shownList() {
		return ShadowAlertDialog.getLatestAlertDialog().getListView();
	}

	private static void choose(int position) {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(position);
		idle();
	}

	@Test
	public void theChosenIconShowsAndIsSaved() {
		final Settings s = open();
		final ImageView icon = (ImageView) s.findViewById(R.id.not_icon);
		// The icon starts as icon_monitor; the list offers three icons and position 1 is
		// icon_alert.
		assertEquals(R.drawable.icon_monitor, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(s, R.id.not_icon);
		assertEquals(3, shownList().getCount());
		choose(1);
		assertEquals(R.drawable.icon_alert, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Changing the icon raises change bit 2.
		assertEquals(2, Settings.getChangeFlags() & 2);
		back(s);
		// The icon is stored by its resource name, not by its id.
		assertEquals("icon_alert", prefs().getString("cust_notification", null));
	}

	@Test
	public void theChosenTaskFillsItsFieldAndIsPreselectedNextTime() {
		final Data data = Data.getInstance(app);
		final int first = data.addProject("first");
		final int second = data.addProject("second");
		// Tasks from all projects are listed together, sorted by name regardless of case: alpha,
		// Beta, Zeta, whatever the order of adding or the project.
		data.addTask(first, "Zeta", 0);
		data.addTask(second, "Beta", R.drawable.icon_alert);
		data.addTask(first, "alpha", 0);
		final Settings s = open();
		click(s, R.id.custom_not_task_one_choose);
		final ListView list = shownList();
		assertEquals("alpha", list.getAdapter().getItem(0));
		assertEquals("Beta", list.getAdapter().getItem(1));
		assertEquals("Zeta", list.getAdapter().getItem(2));
		choose(1);
		assertEquals("Beta", text(s, R.id.custom_not_task_one_edit));

		click(s, R.id.custom_not_task_two_choose);
		// The second field's picker opens with Beta, the task chosen last, already checked at
		// position 1.
		assertEquals(1, shownList().getCheckedItemPosition());
		back(s);
		assertEquals("Beta", prefs().getString("custntaskone", null));
		// Slot 0 of getCustomNotTask reads the value saved under custntaskone.
		assertEquals("Beta", Settings.getCustomNotTask(app, 0));
	}

	@Test
	public void noTasksGivesAMessage() {
		final Settings s = open();
		click(s, R.id.custom_not_task_three_choose);
		// With no tasks at all the picker gives a toast instead of a list.
		assertEquals("#251", toast());
	}

	@Test
	public void withoutTheForegroundMonitorTheFirstFieldSaysSo() {
		// mFn is the stored key for the foreground monitor; false changes the first field's hint.
		prefs().edit().putBoolean("mFn", false).commit();
		final Settings s = open();
		assertEquals("#1258", ((TextView) s.findViewById(R.id.custom_not_task_one_edit)).getHint().toString());
	}
}
