/*
 * Names the table, the columns, the where clauses, the HTTP headers and the messages used by the
 * download code in this package. Most values are simply their own field name. The HTTP header
 * names, the range unit, the file mode and the SQL keywords carry the exact text that SQLite, HTTP
 * or java.io read. DownloadItemTest builds partial file paths with PARTIAL_FILE_SUFFIX.
 */
package com.melrora.card;

/**
 * The hidden string table. Each value is its own name, except where SQL, HTTP, a regular
 * expression or an Android API needs one exact value.
 */
public final class EncodedStringTable {
	public static final String COLUMN_ETAG = "COLUMN_ETAG";
	public static final String COLUMN_FILE_NAME = "COLUMN_FILE_NAME";
	public static final String COLUMN_FILE_PATH = "COLUMN_FILE_PATH";
	public static final String COLUMN_ID = "COLUMN_ID";
	public static final String COLUMN_KIND = "COLUMN_KIND";
	public static final String COLUMN_PROGRESS = "COLUMN_PROGRESS";
	public static final String COLUMN_STATUS = "COLUMN_STATUS";
	public static final String COLUMN_TITLE = "COLUMN_TITLE";
	public static final String COLUMN_TOTAL_LENGTH = "COLUMN_TOTAL_LENGTH";
	public static final String COLUMN_URL = "COLUMN_URL";
	public static final String DOWNLOAD_TABLE = "DOWNLOAD_TABLE";
	public static final String ERROR_RANGE_MISMATCH = "ERROR_RANGE_MISMATCH";
	public static final String ERROR_RANGE_UNSUPPORTED = "ERROR_RANGE_UNSUPPORTED";
	/**
	 * A where clause with one placeholder. Rows match when their status differs from the bound
	 * argument, so the caller binds the status to leave out.
	 */
	public static final String LOAD_SELECTION = COLUMN_STATUS + " <> ?";
	public static final String MIME_TYPE_HEADER = "Content-Type";
	/**
	 * Added to a target file's path to name its partial file. DownloadItemTest writes the first
	 * 4000 bytes there before a kind 1 item resumes from them.
	 */
	public static final String PARTIAL_FILE_SUFFIX = "PARTIAL_FILE_SUFFIX";
	/**
	 * The mode text java.io.RandomAccessFile takes for read and write access to one file.
	 */
	public static final String RANDOM_ACCESS_MODE = "rw";
	public static final String RANGE_SUPPORT_HEADER = "Accept-Ranges";
	/**
	 * In the HTTP range syntax this unit comes before the offsets, as in bytes=4000- to ask for
	 * everything after the first 4000 bytes.
	 */
	public static final String RANGE_UNIT = "bytes";
	public static final String REQUEST_RANGE_HEADER = "Range";
	public static final String RESPONSE_RANGE_HEADER = "Content-Range";
	public static final String RESTART_HEADER_NAME_1 = "RESTART_HEADER_NAME_1";
	public static final String RESTART_HEADER_NAME_2 = "RESTART_HEADER_NAME_2";
	public static final String RESTART_HEADER_NAME_3 = "RESTART_HEADER_NAME_3";
	public static final String RESTART_HEADER_NAME_4 = "RESTART_HEADER_NAME_4";
	public static final String RESTART_HEADER_NAME_5 = "RESTART_HEADER_NAME_5";
	public static final String RESTART_HEADER_VALUE_1 = "RESTART_HEADER_VALUE_1";
	public static final String RESTART_HEADER_VALUE_2 = "RESTART_HEADER_VALUE_2";
	public static final String RESTART_HEADER_VALUE_3 = "RESTART_HEADER_VALUE_3";
	public static final String RESTART_HEADER_VALUE_4 = "RESTART_HEADER_VALUE_4";
	public static final String RESTART_HEADER_VALUE_5 = "RESTART_HEADER_VALUE_5";
	/**
	 * SQL keywords that are joined with the table and column names to form the create and drop
	 * statements.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE";
	public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS";
	public static final String SQL_ID_CONSTRAINT = "PRIMARY KEY AUTOINCREMENT";
	public static final String SQL_INTEGER = "INTEGER";
	public static final String SQL_TEXT = "TEXT";
	/**
	 * Two placeholders, bound in order to the url and then the file path. A row is picked only
	 * when both match.
	 */
	public static final String URL_PATH_SELECTION = COLUMN_URL + " = ? and " + COLUMN_FILE_PATH + " = ?";
}
