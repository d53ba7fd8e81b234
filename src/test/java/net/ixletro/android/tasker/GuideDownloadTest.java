/*
 * Tests the guide download button on the Settings screen against a local HTTP server started from
 * DocsServer over the stubs/guides folder. The server listens on the port taken from
 * R.string.docs_url. The button shows only when the chosen language has a guide to fetch and no
 * file for it is on disk yet; guideFile builds the path that HTMLView checks and writes. download
 * clicks the button, then polls the progress dialog while running the main looper until the dialog
 * closes.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import docsserver.DocsServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GuideDownloadTest extends ScreenTest {

	/**
	 * Folder served as the docs site, resolved against the working directory; it must hold
	 * guide_de.html.
	 */
	private static final File guides = new File("stubs/guides");

	private static File guideFile(Settings s, String code) {
		return new File(HTMLView.getDownloadDir(code), HTMLView.getDocFileName(s.getResources(), code));
	}

	private static void chooseLanguage(Settings s, String code) {
		select(s, R.id.lang_spinner, HTMLView.getLanguageIndex(s.getResources(), code));
	}

	// presses the button and waits for the download's end
	private static void download(Settings s) throws InterruptedException {
		s.findViewById(R.id.button_lang_download).performClick();
		assertEquals(View.GONE, s.findViewById(R.id.button_lang_download).getVisibility());
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Polls at most 500 times, 20 ms apart, about ten seconds, running the main looper each
		// time so the download's end can close the dialog.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void theButtonShowsOnlyForAGuideToDownload() throws Exception {
		final Settings s = open();
		final View button = s.findViewById(R.id.button_lang_download);
		assertEquals(View.GONE, button.getVisibility());
		chooseLanguage(s, "it");
		// Italian has no guide, so a warning toasts and the button stays hidden; German has one,
		// so the button shows.
		assertEquals("Warning: no userguide for this language yet", toast());
		assertEquals(View.GONE, button.getVisibility());
		chooseLanguage(s, "de");
		assertEquals("#838", toast());
		assertEquals(View.VISIBLE, button.getVisibility());

		final File fr = guideFile(s, "fr");
		// An empty file already at the French path counts as downloaded, so choosing French hides
		// the button.
		fr.getParentFile().mkdirs();
		fr.createNewFile();
		chooseLanguage(s, "fr");
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void downloadsTheGuideFromTheDocsServer() throws Exception {
		// The server must use the port of docs_url, because the app fetches its guides from that
		// address.
		final int port = Uri.parse(app.getString(R.string.docs_url)).getPort();
		final HttpServer server = DocsServer.start(guides, port);
		final Settings s = open();
		final View button = s.findViewById(R.id.button_lang_download);
		try {
			chooseLanguage(s, "de");
			download(s);
		} finally {
			server.stop(0);
		}
		assertArrayEquals(Files.readAllBytes(new File(guides, "guide_de.html").toPath()),
				Files.readAllBytes(guideFile(s, "de").toPath()));
		assertEquals(View.GONE, button.getVisibility());

		// The server is already stopped, so the French download fails: no file is left behind and
		// the button shows again.
		chooseLanguage(s, "fr");
		download(s);
		assertFalse(guideFile(s, "fr").exists());
		assertEquals(View.VISIBLE, button.getVisibility());
	}
}
