package com.melrora.card.download;

import android.os.Handler;
import android.os.Message;

import com.melrora.tool.util.CarouselUtils;

import java.io.IOException;

class DownloadTask implements Runnable {
	final Handler handler;
	final String dest;
	final String path;
	final Message message;
	final DownloadStarter starter;
	
	DownloadTask(DownloadStarter starter, String path, String dest, Handler handler, Message message) {
		this.starter = starter;
		this.path = path;
		this.dest = dest;
		this.handler = handler;
		this.message = message;
	}
	
	@Override
	public void run() {
		try {
			CarouselUtils.download(path, dest);
			// The message is sent once the download returns. On IOException it is sent with the
			// exception as its obj, so the handler learns of the failure.
			handler.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
			message.obj = e;
			handler.sendMessage(message);
		}
	}
}
