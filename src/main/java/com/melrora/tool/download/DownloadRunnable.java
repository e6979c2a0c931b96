/*
 * Runs one blocking download of url to path and tells the handler when it succeeds.
 */
package com.melrora.tool.download;

import android.os.Handler;

import com.melrora.tool.util.CarouselUtils;

import java.io.IOException;

 class DownloadRunnable implements Runnable {
	final Downloader downloader;
	final String url;
	final String path;
	final Handler handler;

	DownloadRunnable(Downloader downloader, String url, String path, Handler handler) {
		this.downloader = downloader;
		this.url = url;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			CarouselUtils.download(this.url, this.path);

			// Empty message 0 is sent only on success; on IOException the trace is printed and the
			// handler hears nothing.
			this.handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();

		}
	}


}
