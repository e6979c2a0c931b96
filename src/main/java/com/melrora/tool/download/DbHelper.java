/*
 * Opens the SQLite database that holds stored download tasks at schema version 5 and creates its
 * single downloads table.
 */
package com.melrora.tool.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrora.tool.util.Constants;

class DbHelper extends SQLiteOpenHelper
{
  DbHelper(Context context)
  {
    super(context, Constants.DB_NAME, null, 5);
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    // The time column's default is fixed to this moment inside the SQL text, so a row inserted
    // without a time gets the table's creation time, not its insert time.
    long now = System.currentTimeMillis();
    database.execSQL("CREATE TABLE " + Constants.TABLE_DOWNLOADS + " (" + Constants.COLUMN_ID + " INTEGER PRIMARY KEY," + Constants.COLUMN_URL + " TEXT," + Constants.COLUMN_PATH + " TEXT," + Constants.COLUMN_DOWNLOADED + " INTEGER," + Constants.COLUMN_TOTAL + " INTEGER," + Constants.COLUMN_STATE + " INTEGER," + Constants.COLUMN_ETAG + " TEXT," + Constants.COLUMN_NAME + " TEXT," + Constants.COLUMN_PRIORITY + " INTEGER, " + Constants.COLUMN_KEY + " TEXT, " + Constants.COLUMN_TIME + " LONG DEFAULT " + now + ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Any version change drops every stored download and rebuilds an empty table.
    database.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_DOWNLOADS);
    onCreate(database);
  }
}
