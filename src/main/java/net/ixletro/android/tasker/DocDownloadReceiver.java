/*
 * Reacts to the broadcast that HTMLView.startDownload sends after every download attempt, whether
 * it worked or not. It first has Settings release the receiver and its dialog, then refreshes the
 * language download button.
 */
package net.ixletro.android.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the end of a user-guide download, whether it worked or not.
 */
public class DocDownloadReceiver extends BroadcastReceiver {

	private final Settings settings;

	public DocDownloadReceiver(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		settings.releaseReceiverAndDialog();
		// hidden once the guide is there, shown again when the download failed
		settings.updateLangDownloadButton();
	}
}
