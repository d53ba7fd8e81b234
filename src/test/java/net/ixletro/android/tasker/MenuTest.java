/*
 * Drives the Settings options menu by item index: 0 opens gestures help, 1 the user guide, 2
 * resets and 3 undoes. Reset and undo are checked against the stored preferences, the change flags
 * and whether the screen closes. The two help items are followed into HTMLView to see which asset
 * page it loads.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends ScreenTest {

	@Test
	public void resetLoadsEveryDefault() {
		prefs().edit().putLong("lperiod", 2500).putBoolean("tEnable", false).commit();
		final Settings s = open();
		// Reset clears every stored preference, shows the defaults in the fields (1500 for the
		// launch check time, toast box ticked) and raises all ten flag bits, 0x3ff, without
		// closing the screen.
		assertTrue(shadowOf(s).clickMenuItem(2));
		assertEquals("1500", text(s, R.id.launch_check_time_edit));
		assertTrue(((CheckBox) s.findViewById(R.id.toast_enable_checkbox)).isChecked());
		assertTrue(prefs().getAll().isEmpty());
		assertEquals(0x3ff, Settings.getChangeFlags());
		assertFalse(s.isFinishing());
	}

	@Test
	public void undoRestoresTheStoreAsOnEntryAndCloses() {
		prefs().edit().putLong("lperiod", 2500).commit();
		final Settings s = open();
		// Written after open, so undo must roll back to the copy taken on entry: 3000 returns to
		// 2500 and the new key is removed.
		prefs().edit().putLong("lperiod", 3000).putString("added", "x").commit();
		assertTrue(shadowOf(s).clickMenuItem(3));
		assertEquals(2500, prefs().getLong("lperiod", 0));
		assertFalse(prefs().contains("added"));
		assertTrue(s.isFinishing());
		// Undo closes with RESULT_CANCELED, whereas leaving by back gives RESULT_OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
	}

	@Test
	public void gesturesHelpAndUserGuideOpenTheirPages() throws Exception {
		final Settings s = open();
		final String[] pages = { "gestures.html", "index.html" };
		for (int item = 0; item < 2; item++) {
			shadowOf(s).clickMenuItem(item);
			final Intent intent = shadowOf(s).getNextStartedActivity();
			assertEquals(HTMLView.class.getName(), intent.getComponent().getClassName());
			final HTMLView view = Robolectric.buildActivity(HTMLView.class, intent).setup().get();
			assertEquals("file:///android_asset/" + pages[item], shadowOf(webView(view)).getLastLoadedUrl());
			// Opening the asset proves the page really ships, not only that its URL was loaded;
			// open throws if the asset is absent.
			view.getAssets().open(pages[item]).close();
		}
	}

	private static WebView webView(Activity act) {
		// The page's WebView is taken as the first child of the content frame.
		return (WebView) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}
}
