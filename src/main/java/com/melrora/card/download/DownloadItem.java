/*
 * Runs one HTTP download into a file and tracks its progress and status, saving both through
 * DownloadManager. The item listens to its connection. When that connection reports 200,
 * onStatusChanged sets status 2, and saveStream copies the body into a side file on the calling
 * thread. At end of stream it renames that file to the target and sets status 4. Kind 1 asks only
 * for bytes past those already in the side file; kind 0 asks from byte zero. A failure restarts
 * the download with a new connection up to maxRetries times, then sets status 5.
 */
package com.melrora.card.download;

import android.content.Context;

import com.melrora.card.EncodedStringTable;
import com.melrora.tool.network.AbstractRequest;
import com.melrora.tool.network.HttpRequestTask;
import com.melrora.tool.network.RequestData;
import com.melrora.tool.network.StatusListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadItem implements StatusListener {
	/**
	 * Taken from DownloadManager.getInstance(), so the manager must exist before any item is
	 * built.
	 */
	private DownloadManager manager; 
	private File file;
	private String url;
	private int downloaded;
	/**
	 * With 3, failures one to three each restart the request, and the fourth sets status 5 and
	 * resets retryCount to 0.
	 */
	private int maxRetries = 3;
	private int retryCount;
	private int totalLength;
	/**
	 * Volatile because saveStream's loop rechecks it on every pass, so a status change from
	 * another thread stops the copy.
	 */
	private volatile int status;
	private String mimeType;
	private String fileName;
	private String title;
	private int kind;
	private Object tag;
	private DownloadListener listener;
	private AbstractRequest connection;
	private BufferedInputStream bufferedStream;
	
	/**
	 * Restores an item from a stored record. Unlike the public constructor, it does not call
	 * startRequest, so the connection gets no listener or Range header here.
	 */
	DownloadItem(Context context, DownloadInfo record) {
		RequestData request = new RequestData(record.url);
		this.connection = new HttpRequestTask(context, request);
		this.manager = DownloadManager.getInstance();
		this.url = record.url;
		this.file = new File(record.filePath);
		this.downloaded = record.progress;
		this.totalLength = record.totalLength;
		this.status = record.status;
		this.mimeType = record.mimeType;
		this.fileName = record.fileName;
		this.kind = record.kind;
		this.title = record.title;
	}

	/**
	 * Starts at status 0 with an unknown length; nothing is sent until resume hands the item to
	 * the manager.
	 */
	public DownloadItem(String url, File file, int kind) {
		this.file = file;
		this.url = url;

		RequestData request = new RequestData(url);
		this.connection = new HttpRequestTask(DownloadManager.getInstance().context, request);
		this.totalLength = -1;
		this.status = 0;
		this.kind = kind;
		
		startRequest();
	}
	
	private void saveStream(InputStream is) {
		RandomAccessFile raf = null;
		AbstractRequest request = connection;
		
		try {
			// Bytes go to a side file, which is renamed to the target once the stream has ended.
			File tmpFile = new File(file.getAbsolutePath() + EncodedStringTable.PARTIAL_FILE_SUFFIX);
			raf = new RandomAccessFile(tmpFile, EncodedStringTable.RANDOM_ACCESS_MODE);
			
			// A resumable item needs range support in the response, and any range it reports must
			// start where the side file ends.
			if (kind == 1) {
				String acceptRanges = (String)connection.getHeaders().get(EncodedStringTable.RANGE_SUPPORT_HEADER);
				// Without range support the item drops to kind 0, and the catch below retries from
				// the start.
				if (!EncodedStringTable.RANGE_UNIT.equalsIgnoreCase(acceptRanges)) {
					kind = 0;
					throw new RuntimeException(EncodedStringTable.ERROR_RANGE_UNSUPPORTED);
				} else {
					String range = (String)connection.getHeaders().get(EncodedStringTable.RESPONSE_RANGE_HEADER);
					if (range != null) {
						// The first six characters are dropped and the rest is split on '-' and
						// '/'. A remainder of "100-199/200" gives 100, 199 and 200, and the start,
						// 100, must equal the side file's length.
						range = range.substring(6);
						String[] parts = range.split("[-/]");
						int rangeFrom = Integer.parseInt(parts[0]);
						if (rangeFrom != raf.length()) {
							throw new RuntimeException(EncodedStringTable.ERROR_RANGE_MISMATCH);
						}
						
						raf.seek(raf.length());
					}
				}
			}
				
			byte[] buffer = new byte[4096];
			int size = 0;

			while (status == 2) {
				size = is.read(buffer);
				if (size == -1) {
					break;
				}
				
				raf.write(buffer, 0, size);
				downloaded += size;
				if (listener != null) {
					listener.onProgress(this, size);
				}
			}

			// Only end of stream completes the file and sets status 4. A loop stopped by a status
			// change leaves the partial file and the status alone.
			if (size == -1) {
				tmpFile.renameTo(file);
				setStatus(4);
			}
		} catch (Exception e) {
			// Any failure here, including the range checks above, goes to retryOnError, which may
			// replace the connection.
			e.printStackTrace();
			retryOnError(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The connection is released on every path, unless a retry has already replaced it.
			if (connection == request) {
				connection.cancel();
			}
		}
	}

	private void retryOnError(Exception e) {
		if (retryCount++ < maxRetries) {
			restart();
		} else {
			retryCount = 0;
			setStatus(5);
		}
	}
	
	/**
	 * Registers this item for connection states and sets the Range header. With kind 1 and a
	 * 1500-byte side file, the value is RANGE_UNIT + "=1500-" and downloaded becomes 1500. With
	 * kind 0, the request asks from 0 and downloaded becomes 0.
	 */
	private void startRequest() {
		connection.setListener(this);
		if (kind == 1) {
			long partialLength = this.getPartialLength();
			downloaded = (int)partialLength;
			  
			String rangeValue = EncodedStringTable.RANGE_UNIT + "=" + partialLength + "-";			
			connection.getRequest().addHeader(EncodedStringTable.REQUEST_RANGE_HEADER, rangeValue);			
		} else {
			
			downloaded = 0;
			connection.getRequest().addHeader(EncodedStringTable.REQUEST_RANGE_HEADER, EncodedStringTable.RANGE_UNIT + "=0-");
		}
	
		manager = DownloadManager.getInstance();
	}

	private void restart() {
		this.connection = new HttpRequestTask(DownloadManager.getInstance().context, new RequestData(url));
		resetHeaders();
		startRequest();
		// Set before resubmitting, since onStatusChanged ignores task states unless the status is 1
		// or 2.
		setStatus(1);
		// The manager resets and resubmits the new connection only if it still lists this item.
		manager.refreshItem(this);
	}
	
	private void resetHeaders() {
		if (connection != null) {
			connection.getRequest().addHeader(EncodedStringTable.RESTART_HEADER_NAME_1, EncodedStringTable.RESTART_HEADER_VALUE_1);
			connection.getRequest().addHeader(EncodedStringTable.RESTART_HEADER_NAME_2, EncodedStringTable.RESTART_HEADER_VALUE_2);
			connection.getRequest().addHeader(EncodedStringTable.RESTART_HEADER_NAME_3, EncodedStringTable.RESTART_HEADER_VALUE_3);

			if (kind == 1) {
				long partialLength = this.getPartialLength();
				downloaded = (int)partialLength;
				String rangeValue = EncodedStringTable.RANGE_UNIT + "=" + partialLength + "-";						
				connection.getRequest().addHeader(EncodedStringTable.REQUEST_RANGE_HEADER, rangeValue);
			} else {
				
				connection.getRequest().addHeader(EncodedStringTable.REQUEST_RANGE_HEADER, EncodedStringTable.RANGE_UNIT + "=0-");
				downloaded = 0;
			}
			connection.getRequest().addHeader(EncodedStringTable.RESTART_HEADER_NAME_4, EncodedStringTable.RESTART_HEADER_VALUE_4);
			connection.getRequest().addHeader(EncodedStringTable.RESTART_HEADER_NAME_5, EncodedStringTable.RESTART_HEADER_VALUE_5);
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Repeats of the current status are ignored. Status 4 while the manager is paused, or 5 while
	 * it is stopped, cancels the item: the listener hears 0 and then the new status, but the field
	 * stays 0. Any other change is saved through saveItem.
	 */
	void setStatus(int newstatus) {
		if (newstatus != status) {
			status = newstatus;
			if ((newstatus == 4 && manager.isPaused()) 
					|| (newstatus == 5 && manager.isStopped())) {
				cancel();
			} else {
				manager.saveItem(this);
			}

			if (listener != null) {
				listener.onStatusChanged(this, newstatus);
			}
		}
	}
	
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Acts only while status is 1 or 2. State -2 is ignored, -3 and -4 retry with the sender's
	 * error, 200 starts streaming, and any other state cancels the sender.
	 */
	@Override
	public void onStatusChanged(AbstractRequest sender, int state) {
		switch (status) {
			case 1:
			case 2:
				switch (state) {
				case -2:
					break;

				case -4:
				case -3:
					retryOnError(sender.getError());
					break;

				case 200: {
					setStatus(2);

					InputStream is = sender.getContentStream();
					bufferedStream = new BufferedInputStream(is, 4096);  
					// Cleared first so getTotalLength rereads the size from this response instead
					// of keeping a restored value.
					this.totalLength = -1;
					this.totalLength = getTotalLength();
					saveStream(bufferedStream);
					break;
				}

				default:
					sender.cancel();
					break;
				}
		}
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public void setFileName(String filename) {
		this.fileName = filename;
	}
	
	public AbstractRequest getConnection() {
		return connection;
	}

	public File getFile() {
		return file;
	}

	/**
	 * An existing target file marks the item finished at once; otherwise only a status-0 item is
	 * queued. When no equal item is listed, setStatus(1) runs before addItem, so its save writes
	 * nothing and addItem inserts the row. An equal listed item must be at status 5 or 4 for this
	 * one to be queued.
	 */
	public void resume() {
		if (fileExists()) {
			this.setStatus(4);
		} else if (status == 0) {
			DownloadItem item = manager.findItem(this);
			if (item == null) {
				downloaded = 0;
				setStatus(1);
				manager.addItem(this);
			}
			else {
				if ((item.status == 5 || item.status == 4) 
					&& file != null) {
					setStatus(1);
					manager.addItem(this);
				}
			}
		}
	}

	public void retry() {
		if (status == 5 || status == 3) {
			restart();
		}
	}
	
	/**
	 * Equality is by url and file; an item with a null url or file equals nothing, so the
	 * manager's lookups and removal cannot match it.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof DownloadItem) {
			DownloadItem otherItem = (DownloadItem)object;
			String itemUrl = getUrl();
			if (itemUrl != null && this.file != null 
					&& itemUrl.equals(otherItem.getUrl())
					&& this.file.equals(otherItem.getFile())) {
				return true;
			} else {
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Status 0 is saved while the item is still listed; removeItem then deletes its row and
	 * cancels its connection.
	 */
	public void cancel() {
		setStatus(0);
		manager.removeItem(this);
	}
	
	public int getStatus() {
		return status;
	}

	/**
	 * While the length is -1 and the state is 200, parses the text after the last '/' of
	 * RESPONSE_RANGE_HEADER, so "/2048" gives 2048. Without that header the length stays -1.
	 */
	public int getTotalLength() {
		if (connection == null) {
			return totalLength;
		}
		if (totalLength == -1) {
			int state = connection.getStatus();
			if (state == 200) {
				Map headers = connection.getHeaders();
				if (headers != null) {
					String contentRange = (String)headers.get(EncodedStringTable.RESPONSE_RANGE_HEADER);
					if (contentRange != null) {
						contentRange = contentRange.substring(contentRange.lastIndexOf("/") + 1).trim();
						totalLength = Integer.parseInt(contentRange);
					}
				}
			}
		}
		return totalLength;
	}

	public int getDownloaded() {
		return downloaded;
	}
	
	/**
	 * Read from the headers once the state is 200, and kept after the first non-null value.
	 */
	public String getMimeType() {
		if (mimeType == null && connection.getStatus() == 200) {
			Map headers = connection.getHeaders();
			if (headers != null) {
				mimeType = (String)headers.get(EncodedStringTable.MIME_TYPE_HEADER);
			}
		}
		
		return mimeType;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public int getKind() {
		return kind; 
	}
	
	public String getUrl() {
		return url;
	}

	public Object getTag() {
		return tag;
	}
	
	/**
	 * Size of the side file that saveStream writes, or 0 when that file is absent or is not a
	 * regular file.
	 */
	public long getPartialLength() {
		File tmpFile = new File(file.getAbsoluteFile() + EncodedStringTable.PARTIAL_FILE_SUFFIX);
		if (tmpFile.exists() && tmpFile.isFile()) { // file cannot be a dir
			return tmpFile.length();
		} else {
			return 0;
		}
	}
	
	public boolean fileExists() {
		return file != null && file.exists();
	}
	
	@Override
	public String toString() {
		return "[" + getUrl() + " " + file + " " 
			+ status + " " + downloaded + " " 
			+ totalLength + "]";
	}
}
