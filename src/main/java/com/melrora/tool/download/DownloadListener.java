/*
 * Callbacks from DownloadTask: one per actual state change, and one per chunk written, carrying
 * that chunk's byte count.
 */
package com.melrora.tool.download;

public interface DownloadListener
{
  void onStateChanged(DownloadTask task, int state);

  void onProgress(DownloadTask task, long bytes);
}
