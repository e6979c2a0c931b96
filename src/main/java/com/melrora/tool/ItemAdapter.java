/*
 * Fills a list with one row per ServerConfig, showing its title, summary and an icon. getView
 * draws the icon from a file under external storage when that file exists. Otherwise it queues a
 * DownloadTask for the item's iconUrl and gives a DownloadNotifier the shared ReloadHandler, so a
 * later message can call notifyDataSetChanged and getView runs again to look for the file. Taps
 * arrive through onClick and go to clickListener when one is set.
 */
package com.melrora.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrora.tool.data.ServerConfig;
import com.melrora.tool.download.DownloadTask;
import com.melrora.tool.gallery.BitmapCache;
import com.melrora.tool.util.BitmapTool;
import com.melrora.tool.util.CarouselUtils;
import com.melrora.tool.util.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Raw list of ServerConfig; every read casts its element, so an element of another type throws
	 * ClassCastException in getView or onClick.
	 */
	private List items = new ArrayList();
	Context context;
	private DownloadNotifier loader;
	/**
	 * Built with the adapter, so through Handler's no-argument constructor it posts to the looper
	 * of the thread that creates the adapter; ReloadHandler reads context back through its adapter
	 * field.
	 */
	private Handler handler = new ReloadHandler(this);

	private AppSelectionListener clickListener = null;

	public ItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fallback icon, fetched on every call; it stays in place when storage is not mounted or
		// the cached file is missing.
		Bitmap orgBitmap = BitmapTool.getBitmap(context, 5);
		Drawable defaultDrawable = null;
		if (orgBitmap != null)
			defaultDrawable = BitmapTool.toDrawable(context, orgBitmap);

		// A recycled row is reused as is, so every field shown below must be reset for the new
		// position.
		ListItemView item = (ListItemView) convertView;

		if (item == null) {
			item = new ListItemView(this, context);
		}

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			// Example: folderName "news" gives the external storage directory, then APP_DIR, then
			// "news", then IMAGE_FILE_NAME, joined with "/".
			String path = Environment.getExternalStorageDirectory() + "/"
					+ Constants.APP_DIR + "/"
					+ ((ServerConfig) items.get(position)).folderName + "/"
					+ Constants.IMAGE_FILE_NAME;

			// use the cached image if present, otherwise download it
			if (new File(path).exists()) {
				Drawable bitmapDrawable = BitmapCache.loadDrawable(
						context, path);
				defaultDrawable = bitmapDrawable;
			} else {
				// With no file yet, each such call queues a fresh download and replaces loader;
				// the notifier gets the handler so a later message can refresh the list and let
				// getView check this path again.
				loader = new DownloadNotifier(
						context, (ServerConfig) items.get(position), handler);
				// Priority 0 asks for the whole file rather than a resumed range.
				DownloadTask download = new DownloadTask(
						((ServerConfig) items.get(position)).iconUrl,
						CarouselUtils.getCacheFile(context,
								Constants.IMAGE_FILE_NAME,
								((ServerConfig) items.get(position)).folderName), 0);

				download.setTag(-1);
				NetUtil.enqueue(context, download,
						loader);
			}

		}
		if (defaultDrawable != null) {
			item.iconView.setImageDrawable(defaultDrawable);
		}

		item.titleView.setText(((ServerConfig) items.get(position)).title);
		item.summaryView.setText(((ServerConfig) items.get(position)).summary);

		// Odd positions get the alternate background and even ones opaque white, striping the
		// rows; both branches are needed because a recycled row keeps its old background.
		if (position % 2 != 0) {
			item.setAlternateBackground();
		} else {
			item.setBackgroundColor(0xffffffff);
		}

		return item;
	}

	@Override
	public void onClick(View v) {
		// The view's tag must hold the row position as an Integer; a missing tag throws
		// NullPointerException on unboxing.
		int position = (Integer) v.getTag();
		ServerConfig server = (ServerConfig) items.get(position);
		if (clickListener != null)
			clickListener.onSelected(server);
	}
}
