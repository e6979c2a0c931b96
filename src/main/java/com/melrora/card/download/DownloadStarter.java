/*
 * Runs a DownloadTask on a new thread, which downloads path to dest, then sends message to
 * handler.
 */
package com.melrora.card.download;

import android.os.Handler;
import android.os.Message;

public class DownloadStarter {
	public void downloadInBackground(String path, String dest, Handler handler, Message message) {
		new Thread(new DownloadTask(this, path, dest, handler, message)).start();
	}
}
