/*
 * Callbacks from DownloadItem for each chunk's byte count and each status change.
 */
package com.melrora.card.download;

public interface DownloadListener {
	void onProgress(DownloadItem item, long delta);
	void onStatusChanged(DownloadItem item, int newstatus);
}
