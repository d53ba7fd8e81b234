/*
 * Builds Settings through Robolectric with native graphics, so drawing the window's decor view
 * gives real pixels, then saves them as a PNG at full quality.
 */
package net.ixletro.android.tasker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens Settings as Android does (tab from -Dtno, if given) and writes what the window
 * shows to -Dpng (default target/settings.png). Run by the README's command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class)
				.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// An empty -Dtno counts as none; a value that is not a number makes parseInt throw.
		final String tab = System.getProperty("tno");
		if (tab != null && !tab.isEmpty())
			intent.putExtra("tno", Integer.parseInt(tab));
		final Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		// Running the main looper lets posted layout and tab work finish before the decor is
		// measured and drawn.
		shadowOf(Looper.getMainLooper()).idle();

		final View decor = settings.getWindow().getDecorView();
		// The bitmap takes the decor's laid-out size; a width or height of zero would make
		// createBitmap throw.
		final Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		final String png = System.getProperty("png", "target/settings.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Printing the tab the action bar ended on shows whether tno took effect.
		System.out.println("Settings shown on tab " + settings.getActionBar().getSelectedNavigationIndex() + ": " + png);
	}
}
