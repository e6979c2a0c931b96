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
		// A missing status reads as 0, so only an explicit -1 with a URL that maps to an existing
		// file refreshes the list.
		Bundle bundle = msg.getData();

		int error = bundle.getInt(Constants.KEY_STATUS);
		String u = bundle.getString(Constants.KEY_URL);

		if (u != null) {
			File f = CarouselUtils.findFile(adapter.context, u, false);
			if (f != null) {
				if (error == -1) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
