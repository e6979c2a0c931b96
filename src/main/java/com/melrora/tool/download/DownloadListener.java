package com.melrora.tool.download;

public abstract interface DownloadListener
{
  public abstract void onStateChanged(DownloadTask task, int state);

  /**
   * bytes is the size of the latest chunk written, not the running total.
   */
  public abstract void onProgress(DownloadTask task, long bytes);
}
