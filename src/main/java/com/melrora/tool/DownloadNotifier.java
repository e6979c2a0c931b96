/*
 * A download listener that reports only finished tasks. It puts the url and the task's tag into a
 * handler message.
 */
package com.melrora.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melrora.tool.data.ServerConfig;
import com.melrora.tool.download.DownloadListener;
import com.melrora.tool.download.DownloadTask;
import com.melrora.tool.util.Constants;

/**
 * Tells the handler when a download finishes: its url and its Integer tag as the status.
 */
class DownloadNotifier implements DownloadListener {
	final Context context;
	final ServerConfig server;
	final Handler handler;

	DownloadNotifier(Context context, ServerConfig server, Handler handler) {
		this.context = context;
		this.server = server;
		this.handler = handler;
	}

	public void onStateChanged(DownloadTask task, int state) {
		// Only state 4 sends a message. Progress callbacks do nothing.
		if (state == 4) {
			Message msg = handler.obtainMessage();
			// Both values go into the message's data Bundle, under KEY_URL and KEY_STATUS.
			msg.getData().putString(Constants.KEY_URL, task.getUrl());
			// The tag is cast and unboxed, so the task must carry a non-null Integer tag.
			// Otherwise a ClassCastException or NullPointerException is thrown here.
			msg.getData().putInt(Constants.KEY_STATUS, (Integer) task.getTag());
			handler.sendMessage(msg);
		}
	}

	public void onProgress(DownloadTask task, long bytes) {
	}
}
