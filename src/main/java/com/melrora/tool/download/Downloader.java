package com.melrora.tool.download;

import android.os.Handler;

public class Downloader {

	/**
	 * Each call starts its own thread; nothing limits how many run at once.
	 */
	public void download(String u, String f, Handler handler) {

		new Thread(new DownloadRunnable(this, u, f, handler)).start();

	}

}
