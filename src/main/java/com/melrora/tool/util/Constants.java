/*
 * String constants for the download database, HTTP headers, proxy settings, labels and paths. Most
 * values equal their own field name. The header names, range texts, file mode, scheme, charset and
 * colour carry the exact text their APIs read. Other code in the package joins APP_DIR,
 * TEMP_SUFFIX and the column names into paths and queries.
 */
package com.melrora.tool.util;

/**
 * The hidden string table. Each value is its own name, except where SQL, HTTP, a regular
 * expression or an Android API needs one exact value.
 */
public final class Constants {
  public static final String ACTION_LABEL = "ACTION_LABEL";
  public static final String ALTERNATE_PROXY_APN = "ALTERNATE_PROXY_APN";
  public static final String ALTERNATE_PROXY_HOST = "ALTERNATE_PROXY_HOST";
  /**
   * First folder under external storage in getCacheFile paths.
   */
  public static final String APP_DIR = "APP_DIR";
  public static final String COLUMN_DOWNLOADED = "COLUMN_DOWNLOADED";
  public static final String COLUMN_ETAG = "COLUMN_ETAG";
  public static final String COLUMN_ID = "COLUMN_ID";
  public static final String COLUMN_KEY = "COLUMN_KEY";
  public static final String COLUMN_NAME = "COLUMN_NAME";
  public static final String COLUMN_PATH = "COLUMN_PATH";
  public static final String COLUMN_PRIORITY = "COLUMN_PRIORITY";
  public static final String COLUMN_STATE = "COLUMN_STATE";
  public static final String COLUMN_TIME = "COLUMN_TIME";
  public static final String COLUMN_TOTAL = "COLUMN_TOTAL";
  public static final String COLUMN_URL = "COLUMN_URL";
  public static final String CONTENT_RANGE_HEADER = "Content-Range";
  public static final String DB_NAME = "DB_NAME";
  public static final String DEFAULT_PROXY_APN_FIRST = "DEFAULT_PROXY_APN_FIRST";
  public static final String DEFAULT_PROXY_APN_FOURTH = "DEFAULT_PROXY_APN_FOURTH";
  public static final String DEFAULT_PROXY_APN_SECOND = "DEFAULT_PROXY_APN_SECOND";
  public static final String DEFAULT_PROXY_APN_THIRD = "DEFAULT_PROXY_APN_THIRD";
  public static final String DEFAULT_PROXY_HOST = "DEFAULT_PROXY_HOST";
  public static final String DESCRIPTION_LABEL = "DESCRIPTION_LABEL";
  public static final String ETAG_HEADER = "ETag";
  public static final String FIFTH_HEADER_NAME = "FIFTH_HEADER_NAME";
  public static final String FIFTH_HEADER_VALUE = "FIFTH_HEADER_VALUE";
  /**
   * The mode text java.io.RandomAccessFile takes for read and write access.
   */
  public static final String FILE_MODE = "rw";
  public static final String FIRST_HEADER_NAME = "FIRST_HEADER_NAME";
  public static final String FIRST_HEADER_VALUE = "FIRST_HEADER_VALUE";
  public static final String FIRST_INFO_LABEL = "FIRST_INFO_LABEL";
  public static final String FOURTH_HEADER_NAME = "FOURTH_HEADER_NAME";
  public static final String FOURTH_HEADER_VALUE = "FOURTH_HEADER_VALUE";
  public static final String IMAGE_FILE_NAME = "IMAGE_FILE_NAME";
  /**
   * Bundle keys under which DownloadNotifier stores the status and the url.
   */
  public static final String KEY_STATUS = "KEY_STATUS";
  public static final String KEY_URL = "KEY_URL";
  public static final String MORE_LABEL = "MORE_LABEL";
  public static final String MSG_RANGE_MISMATCH = "MSG_RANGE_MISMATCH";
  public static final String MSG_RANGE_UNSUPPORTED = "MSG_RANGE_UNSUPPORTED";
  public static final String PROXY_SCHEME = "http";
  public static final String QUEUE_NAME_PREFIX = "QUEUE_NAME_PREFIX";
  /**
   * Asks for the whole body starting at byte 0.
   */
  public static final String RANGE_ALL = "bytes=0-";
  public static final String RANGE_HEADER = "Range";
  /**
   * Followed by a start offset to resume, as in bytes=4000- after 4000 bytes.
   */
  public static final String RANGE_PREFIX = "bytes=";
  /**
   * A regular expression that splits on a dash or a slash. Content-Range bytes 0-9999/10000 splits
   * into bytes 0, 9999 and 10000, so the total is the last part.
   */
  public static final String RANGE_SEPARATOR = "[-/]";
  public static final String RANGE_SUPPORT_HEADER = "Accept-Ranges";
  public static final String RANGE_SUPPORT_VALUE = "bytes";
  public static final String SECOND_HEADER_NAME = "SECOND_HEADER_NAME";
  public static final String SECOND_HEADER_VALUE = "SECOND_HEADER_VALUE";
  public static final String SECOND_INFO_LABEL = "SECOND_INFO_LABEL";
  public static final String SIZE_LABEL = "SIZE_LABEL";
  public static final String TABLE_DOWNLOADS = "TABLE_DOWNLOADS";
  /**
   * Added to a task's file path to name its partial file, as findFile does when partial is true.
   */
  public static final String TEMP_SUFFIX = "TEMP_SUFFIX";
  /**
   * Hex RGB text in the form android.graphics.Color.parseColor reads.
   */
  public static final String THEME_COLOR = "#31C7CE";
  public static final String THIRD_HEADER_NAME = "THIRD_HEADER_NAME";
  public static final String THIRD_HEADER_VALUE = "THIRD_HEADER_VALUE";
  public static final String THIRD_INFO_LABEL = "THIRD_INFO_LABEL";
  /**
   * A charset name in the form java.net.URLEncoder takes.
   */
  public static final String URL_ENCODING = "UTF-8";
  /**
   * Same value as COLUMN_PATH, so lookups by path compare that column.
   */
  public static final String WHERE_PATH_COLUMN = COLUMN_PATH;
}
