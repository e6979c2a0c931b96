/*
 * Reads and writes TaskRecord rows in the downloads table that DbHelper creates. Each method opens
 * the database, does one operation and closes it, and all four are synchronized on the DAO so
 * calls from different threads run one at a time. delete and update find rows by URL plus path,
 * while insert adds a row without checking for an existing match.
 */
package com.melrora.tool.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrora.tool.util.Constants;

import java.util.ArrayList;
import java.util.List;

class TaskDao
{
  private DbHelper helper;

  public TaskDao(Context context)
  {
    this.helper = new DbHelper(context);
  }

  public synchronized List queryAll()
  {
    ArrayList list = new ArrayList();
    // Every row is read with no filter or order, so records come back in SQLite's table order.
    SQLiteDatabase db = this.helper.getReadableDatabase();
    Cursor cursor = db.query(Constants.TABLE_DOWNLOADS, null, null, null, null, null, null);
    TaskRecord record;
    while (cursor.moveToNext())
    {
      record = new TaskRecord();
      // Columns are found by name, so their position in the table does not matter.
      record.url = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_URL));
      record.savePath = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_PATH));
      record.downloaded = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_DOWNLOADED));
      record.total = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_TOTAL));
      record.status = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_STATE));
      record.etag = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_ETAG));
      record.name = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_NAME));
      record.priority = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_PRIORITY));
      record.tag = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_KEY));
      record.time = cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_TIME));
      list.add(record);
    }
    // The cursor is closed before the database so it is not used after its connection ends.
    cursor.close();
    db.close();

    return list;

  }

  public synchronized void insert(TaskRecord rt)
  {
    SQLiteDatabase db = this.helper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(Constants.COLUMN_URL, rt.url);
    values.put(Constants.COLUMN_PATH, rt.savePath);
    values.put(Constants.COLUMN_DOWNLOADED, rt.downloaded);
    values.put(Constants.COLUMN_TOTAL, rt.total);
    values.put(Constants.COLUMN_STATE, rt.status);
    values.put(Constants.COLUMN_ETAG, rt.etag);
    values.put(Constants.COLUMN_NAME, rt.name);
    values.put(Constants.COLUMN_PRIORITY, rt.priority);
    values.put(Constants.COLUMN_KEY, rt.tag);
    values.put(Constants.COLUMN_TIME, rt.time);
    // A second row with the same URL and path can be added here; delete and update below then act
    // on every such row.
    db.insert(Constants.TABLE_DOWNLOADS, null, values);
    db.close();


  }

  public synchronized void delete(TaskRecord rt)
  {
    SQLiteDatabase db = this.helper.getWritableDatabase();
    // Every row whose URL and WHERE_PATH_COLUMN match is removed, and nothing happens when none
    // match; the "?" placeholders bind the values instead of splicing them into the SQL.
    db.delete(Constants.TABLE_DOWNLOADS, Constants.COLUMN_URL + " = ? and " + Constants.WHERE_PATH_COLUMN + " = ?" , new String[] { rt.url, rt.savePath });

    db.close();
  }

  public synchronized void update(TaskRecord rt)
  {
    SQLiteDatabase db = this.helper.getWritableDatabase();
    ContentValues cv = new ContentValues();
    cv.put(Constants.COLUMN_URL, rt.url);
    cv.put(Constants.COLUMN_PATH, rt.savePath);
    cv.put(Constants.COLUMN_DOWNLOADED, rt.downloaded);
    cv.put(Constants.COLUMN_TOTAL, rt.total);
    cv.put(Constants.COLUMN_STATE, rt.status);
    cv.put(Constants.COLUMN_ETAG, rt.etag);
    cv.put(Constants.COLUMN_NAME, rt.name);
    cv.put(Constants.COLUMN_PRIORITY, rt.priority);
    cv.put(Constants.COLUMN_KEY, rt.tag);
    cv.put(Constants.COLUMN_TIME, rt.time);
    // Overwrites all columns of every matching row; when none match no row is created, so a record
    // that was never inserted is not saved.
    db.update(Constants.TABLE_DOWNLOADS, cv, Constants.COLUMN_URL + " = ? and " + Constants.WHERE_PATH_COLUMN + " = ?", new String[] { rt.url, rt.savePath });
    db.close();

  }


}
