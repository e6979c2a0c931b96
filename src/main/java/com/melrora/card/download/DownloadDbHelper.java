/*
 * Creates the download table for DownloadDatabase and recreates it on upgrade; SQLiteOpenHelper
 * calls onCreate on first open and onUpgrade when the stored version is below 3.
 */
package com.melrora.card.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrora.card.EncodedStringTable;

class DownloadDbHelper extends SQLiteOpenHelper {
	DownloadDbHelper(Context context) {
		super(context, DownloadDatabase.DATABASE_NAME, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the CREATE statement from DownloadInfo's column constants: the id column first,
		// then nine data columns, each typed through the SQL_TEXT or SQL_INTEGER constant.
		db.execSQL(EncodedStringTable.SQL_CREATE_TABLE + " " + DownloadDatabase.TABLE_NAME
				+ " (" + DownloadInfo.COLUMN_ID + " " + EncodedStringTable.SQL_INTEGER + " " + EncodedStringTable.SQL_ID_CONSTRAINT + ","
				+ DownloadInfo.COLUMN_URL + " " + EncodedStringTable.SQL_TEXT + ","
				+ DownloadInfo.COLUMN_FILE_PATH + " " + EncodedStringTable.SQL_TEXT + ","
				+ DownloadInfo.COLUMN_PROGRESS + " " + EncodedStringTable.SQL_INTEGER + ","
				+ DownloadInfo.COLUMN_TOTAL_LENGTH + " " + EncodedStringTable.SQL_INTEGER + ","
				+ DownloadInfo.COLUMN_STATUS + " " + EncodedStringTable.SQL_INTEGER + ","
				+ DownloadInfo.COLUMN_ETAG + " " + EncodedStringTable.SQL_TEXT + ","
				+ DownloadInfo.COLUMN_FILE_NAME + " " + EncodedStringTable.SQL_TEXT + ","
				+ DownloadInfo.COLUMN_KIND + " " + EncodedStringTable.SQL_INTEGER + ","
				+ DownloadInfo.COLUMN_TITLE + " " + EncodedStringTable.SQL_TEXT + " );");
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so saved download records are
		// lost on upgrade.
		db.execSQL(EncodedStringTable.SQL_DROP_TABLE + " " + DownloadDatabase.TABLE_NAME);
		onCreate(db);
	}
}
