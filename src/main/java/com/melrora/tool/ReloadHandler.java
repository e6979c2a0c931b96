/*
 * Refreshes an ItemAdapter when a message about a download arrives on the adapter's handler.
 */
package com.melrora.tool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melrora.tool.util.CarouselUtils;
import com.melrora.tool.util.Constants;

import java.io.File;

class ReloadHandler extends Handler {
	final ItemAdapter adapter;

	ReloadHandler(ItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();

		int status = bundle.getInt(Constants.KEY_STATUS);
		String url = bundle.getString(Constants.KEY_URL);

		// The list is redrawn only when the message names a URL, CarouselUtils finds a file for it
		// and the status equals -1; every other message is ignored.
		if (url != null) {
			File file = CarouselUtils.findFile(adapter.context, url, false);
			if (file != null) {
				if (status == -1) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
