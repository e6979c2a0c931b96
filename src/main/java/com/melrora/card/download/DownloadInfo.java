/*
 * Holds one download as stored in the database: the COLUMN_ constants name the table's columns,
 * and the public fields carry one row's values between DownloadDatabase, DownloadManager and
 * DownloadItem.
 */
package com.melrora.card.download;

import com.melrora.card.EncodedStringTable;

class DownloadInfo {
	public static final String COLUMN_ID = EncodedStringTable.COLUMN_ID;
	public static final String COLUMN_URL = EncodedStringTable.COLUMN_URL;
	public static final String COLUMN_FILE_PATH = EncodedStringTable.COLUMN_FILE_PATH;
	public static final String COLUMN_PROGRESS = EncodedStringTable.COLUMN_PROGRESS;
	public static final String COLUMN_TOTAL_LENGTH = EncodedStringTable.COLUMN_TOTAL_LENGTH;
	public static final String COLUMN_STATUS = EncodedStringTable.COLUMN_STATUS;
	public static final String COLUMN_FILE_NAME = EncodedStringTable.COLUMN_FILE_NAME;
	public static final String COLUMN_ETAG = EncodedStringTable.COLUMN_ETAG; 
	public static final String COLUMN_KIND = EncodedStringTable.COLUMN_KIND;
	public static final String COLUMN_TITLE = EncodedStringTable.COLUMN_TITLE;
	
	public String url;
	
	public String filePath;

	public int progress;

	/**
	 * -1 marks the size as not yet known; DownloadItem.getTotalLength reads the headers only while
	 * it is -1.
	 */
	public int totalLength = -1;
	
	public int status;
	
	/**
	 * Saved under COLUMN_ETAG by DownloadDatabase.
	 */
	public String mimeType;
	
	public String fileName;
	
	public int kind;
	
	public String title;
	
	public DownloadInfo() {		
	}
	
	@Override
	public String toString() {
		return "[" + url + " " + filePath + " " + status + " " + progress + " " 
			+ totalLength + "  " + mimeType + "  " + fileName + " " + title + "]";
	}
}
