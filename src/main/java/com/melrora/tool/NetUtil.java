/*
 * Attaches a listener to a download task and starts it.
 */
package com.melrora.tool;

import android.content.Context;

import com.melrora.tool.download.DownloadListener;
import com.melrora.tool.download.DownloadTask;

class NetUtil {

	/**
	 * Sets the listener and starts the task; DownloadManager.getInstance(context) must have run.
	 */
	static void enqueue(Context context, DownloadTask task, DownloadListener listener) {
		// The listener is set before start, so no callback from the start is missed.
		task.setListener(listener);
		task.start();
	}
}
