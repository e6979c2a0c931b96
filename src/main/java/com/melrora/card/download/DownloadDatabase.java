/*
 * Stores download records in one SQLite table through DownloadDbHelper and converts between
 * DownloadInfo fields and its columns. Every method is synchronized on the instance. Each opens
 * the database, runs one query or write, and closes it again, so no handle is held between calls.
 * Delete and update match rows on url and filePath together, and update rewrites every column from
 * the record. The mimeType field is read from and written to the COLUMN_ETAG column, so loadAll,
 * insert and update must keep that pairing together.
 */
package com.melrora.card.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrora.card.EncodedStringTable;

import java.util.ArrayList;
import java.util.List;

class DownloadDatabase {
	/**
	 * The database file and its table share one name constant.
	 */
	static final String DATABASE_NAME = EncodedStringTable.DOWNLOAD_TABLE;
	static final String TABLE_NAME = EncodedStringTable.DOWNLOAD_TABLE;
	
	private DownloadDbHelper helper;

	public DownloadDatabase(Context context) {
		helper = new DownloadDbHelper(context);
	}

	/**
	 * Returns a raw list of new DownloadInfo objects, one per row that passes
	 * EncodedStringTable.LOAD_SELECTION with the single argument "4"; no matching rows gives an
	 * empty list. Columns are looked up by name, so their order in the schema does not matter
	 * here.
	 */
	public synchronized List loadAll() {
		List records = new ArrayList();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, EncodedStringTable.LOAD_SELECTION, new String[] { "4" }, null, null, null);
		while (cursor.moveToNext()) {
			DownloadInfo row = new DownloadInfo();
			row.url = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_URL));
			row.filePath = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_FILE_PATH));
			row.progress = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_PROGRESS));
			row.totalLength = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_TOTAL_LENGTH));
			row.status = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_STATUS));
			row.mimeType = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_ETAG));
			row.fileName = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_FILE_NAME));
			row.kind = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_KIND));
			row.title = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_TITLE));
			records.add(row);
		}
		cursor.close();
		db.close();
		return records;
	}

	public synchronized void insert(DownloadInfo record) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadInfo.COLUMN_URL, record.url);
		values.put(DownloadInfo.COLUMN_FILE_PATH, record.filePath);
		values.put(DownloadInfo.COLUMN_PROGRESS, record.progress);
		values.put(DownloadInfo.COLUMN_TOTAL_LENGTH, record.totalLength);
		values.put(DownloadInfo.COLUMN_STATUS, record.status);
		values.put(DownloadInfo.COLUMN_ETAG, record.mimeType);
		values.put(DownloadInfo.COLUMN_FILE_NAME, record.fileName);
		values.put(DownloadInfo.COLUMN_KIND, record.kind);
		values.put(DownloadInfo.COLUMN_TITLE, record.title);
		
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	/**
	 * Removes every row whose url and filePath both match the record; the record's other fields
	 * are not consulted.
	 */
	public synchronized void delete(DownloadInfo record) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE_NAME, EncodedStringTable.URL_PATH_SELECTION, new String[] { record.url, record.filePath });
		db.close();
	}

	/**
	 * Overwrites all columns of the rows that match the record's url and filePath; if none match,
	 * nothing is written and no row is added.
	 */
	public synchronized void update(DownloadInfo record) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadInfo.COLUMN_URL, record.url);
		values.put(DownloadInfo.COLUMN_FILE_PATH, record.filePath);
		values.put(DownloadInfo.COLUMN_PROGRESS, record.progress);
		values.put(DownloadInfo.COLUMN_TOTAL_LENGTH, record.totalLength);
		values.put(DownloadInfo.COLUMN_STATUS, record.status);
		values.put(DownloadInfo.COLUMN_ETAG, record.mimeType);
		values.put(DownloadInfo.COLUMN_FILE_NAME, record.fileName);
		values.put(DownloadInfo.COLUMN_KIND, record.kind);
		values.put(DownloadInfo.COLUMN_TITLE, record.title);
		
		db.update(TABLE_NAME, values, EncodedStringTable.URL_PATH_SELECTION, new String[] { record.url, record.filePath });
		db.close();
	}
}
