/*
 * Starts a new thread for each download call and returns at once; the outcome is reported only
 * through the handler.
 */
package com.melrora.tool.download;

import android.os.Handler;

public class Downloader {

	public void download(String url, String path, Handler handler) {

		new Thread(new DownloadRunnable(this, url, path, handler)).start();

	}

}
