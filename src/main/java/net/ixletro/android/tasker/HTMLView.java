package net.ixletro.android.tasker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a page of the user guide (the app's assets) in a WebView, and downloads the guide of
 * other languages from the docs server (R.string.docs_url).
 */
public class HTMLView extends MyActivity {

	private static final String EXTRA_PAGE = "page";

	// the language of the guide in the assets, which needs no download
	private static final String BUILT_IN_LANGUAGE = "en";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WebView view = new WebView(this);
		setContentView(view);
		view.loadUrl("file:///android_asset/" + getIntent().getStringExtra(EXTRA_PAGE));
	}

	// The section and mode are not used by this screen.
	public static void showHelp(Context ctx, String page, int section, HelpMode mode) {
		showDoc(ctx, page);
	}

	public static void showDoc(Context ctx, String page) {
		ctx.startActivity(new Intent(ctx, HTMLView.class).putExtra(EXTRA_PAGE, page));
	}

	/**
	 * Returns -1 when the code is not in R.array.languages_short; otherwise it returns the
	 * position that getLanguageCode reads back.
	 */
	public static int getLanguageIndex(Resources res, String code) {
		return Util.indexOf(code, res.getStringArray(R.array.languages_short));
	}

	public static String getLanguageCode(Resources res, int index) {
		return res.getStringArray(R.array.languages_short)[index];
	}

	// null when no guide can be downloaded for the language
	public static File getDownloadDir(String code) {
		// The built-in language has a guide but is never downloaded. For example, "de" maps to
		// <external storage>/userguide/de and "en" maps to null.
		if (!Language.hasUserGuide(code) || code.equals(BUILT_IN_LANGUAGE))
			return null;
		return new File(Environment.getExternalStorageDirectory(), "userguide/" + code);
	}

	public static String getDocFileName(Resources res, String code) {
		return res.getString(R.string.doc_file_name, code);
	}

	/**
	 * Fetches the guide on a background thread into the download dir, then broadcasts the action
	 * ResUtil.getString(ctx, 1951) whether it worked or not. False when it cannot start.
	 */
	public static boolean startDownload(Context ctx, String code) {
		final File dir = getDownloadDir(code);
		// An existing directory is reused. When the directory cannot be created, no thread starts
		// and no broadcast is sent.
		if (dir == null || !(dir.isDirectory() || dir.mkdirs()))
			return false;
		final String name = getDocFileName(ctx.getResources(), code);
		final String url = ctx.getString(R.string.docs_url) + name;
		final File target = new File(dir, name);
		// The thread keeps only the application context, so the calling activity is not held while
		// the download runs.
		final Context appContext = ctx.getApplicationContext();
		final Intent done = new Intent(ResUtil.getString(ctx, 1951)).setPackage(ctx.getPackageName());
		new Thread() {
			@Override
			public void run() {
				try {
					download(url, target);
				} catch (IOException e) {
					Logger.warn("HTMLView", "download " + url + ": " + e);
				}
				appContext.sendBroadcast(done);
			}
		}.start();
		return true;
	}

	// A partial file never takes the target's name.
	private static void download(String url, File target) throws IOException {
		final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Ten-second limits apply to connecting and to each read, so a stalled server ends in an
		// IOException instead of a hung thread.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		final File part = new File(target.getPath() + ".part");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			final InputStream in = conn.getInputStream();
			final OutputStream out = new FileOutputStream(part);
			try {
				final byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; )
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(target))
				throw new IOException("cannot write " + target);
		} finally {
			// Removes the partial file after a failure; after a successful rename nothing is left
			// under this name.
			part.delete();
			conn.disconnect();
		}
	}

	public static ProgressDialog makeProgressDialog(Context ctx) {
		// Returns an indeterminate dialog with no title or message that is already showing, so the
		// caller must dismiss it.
		return ProgressDialog.show(ctx, null, null, true);
	}
}
