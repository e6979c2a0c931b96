/*
 * Plain data row copied between DownloadTask and the downloads table.
 */
package com.melrora.tool.download;

class TaskRecord {
	public String url;
	public String savePath;
	public int status;
	/**
	 * -1 marks an unknown length, the same value DownloadTask checks before parsing Content-Range.
	 */
	public int total = -1;
	public int downloaded;
	public String etag;
	public String name;
	public int priority;
	public String tag;
	/**
	 * Milliseconds since the epoch; DownloadManager drops records older than 30 days when it loads
	 * them.
	 */
	public long time;

	@Override
	public String toString() {
		return "[" + this.url + " " + this.savePath + " " + this.status + " "
				+ this.downloaded + " " + this.total + "  " + this.etag + "  "
				+ this.name + " " + this.tag + " " + this.time + "]";
	}
}
