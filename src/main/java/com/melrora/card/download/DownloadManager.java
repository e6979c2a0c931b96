/*
 * Keeps the shared list of DownloadItems, mirrors each change to it in DownloadDatabase, and hands
 * connections to a RequestDispatcher. The constructor restores saved records. Adding, removing,
 * refreshing and saving each lock the list, so the list and the table change together.
 * getInstance() returns null until getInstance(Context) has built the manager.
 */
package com.melrora.card.download;

import android.content.Context;

import com.melrora.tool.network.RequestDispatcher;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager {
	private static DownloadManager instance;
	private boolean paused;
	private boolean stopped;

	Context context;
	private LinkedList items;
	
	private DownloadDatabase database;
	private RequestDispatcher dispatcher;
	
	private DownloadManager(Context context) {
		// Set before records load, because each restored DownloadItem reads the manager through
		// getInstance().
		instance = this;
		this.context = context;
		this.dispatcher = new RequestDispatcher();

		this.items = new LinkedList();
		
		this.database = new DownloadDatabase(context);
		
		List records = database.loadAll();
		for (Iterator i = records.iterator(); i.hasNext();) {
			DownloadInfo record = (DownloadInfo)i.next();
			DownloadItem item = new DownloadItem(context, record);
			int status = item.getStatus();
			// Status-4 records are skipped, and 1, 2 or 3 become 5. Each item is listed only after
			// setStatus(5), so that save updates the table only if an equal item was listed
			// earlier.
			if (status == 4) {
				continue;
			}
			
			switch (status) {
				case 1:
				case 2:
				case 3: {
					item.setStatus(5);
				}
			}
					
			items.add(item);
		}
	}	
	
	public static DownloadManager getInstance() {
		return instance;
	}
	
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's.
			context = context.getApplicationContext();
			instance = new DownloadManager(context);
		}
		
		return instance;
	}
	
	private DownloadInfo toRecord(DownloadItem item) {
		DownloadInfo info = new DownloadInfo();
		info.url = item.getUrl();
		// An item without a file is stored with an empty path.
		info.filePath = item.getFile() == null ? "" : item.getFile().toString();
		info.status = item.getStatus();
		info.totalLength = item.getTotalLength();
		info.progress = item.getDownloaded();
		info.mimeType = item.getMimeType();
		info.fileName = item.getFileName();
		info.kind = item.getKind();
		info.title = item.getTitle();
		return info;
	}
	
	public DownloadItem findItem(DownloadItem item) {
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				DownloadItem curItem = (DownloadItem)items.get(i);
				if (curItem.equals(item)) {
					return curItem;
				}
			}
			
			return null;
		}
	}
		
	void addItem(DownloadItem item) {
		synchronized (items) {
			items.add(item);
			database.insert(toRecord(item));
			dispatcher.submit(item.getConnection());
		}
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public void removeItem(DownloadItem item) {
		synchronized (items) {
			// Only a listed item has its row deleted and its connection cancelled; matching uses
			// equals, by url and file.
			if (items.remove(item)) {
				database.delete(toRecord(item));
				item.getConnection().cancel();
			}
		}
	}
	
	public boolean isStopped() {
		return stopped;
	}
	
	/**
	 * Returns the live list, not a copy; the manager's own methods lock on it.
	 */
	public List getItems() {
		return items;
	}
	
	void refreshItem(DownloadItem item) {
		synchronized (items) {
			if (items.contains(item)) {
				item.getConnection().reset();
				dispatcher.submit(item.getConnection());
			}
		}
	}

	public void saveItem(DownloadItem item) {
		synchronized (items) {
			if (items.contains(item)) {
				database.update(toRecord(item));
			}
		}
	}
}
