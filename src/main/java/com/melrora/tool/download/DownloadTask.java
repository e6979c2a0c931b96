/*
 * Downloads one URL into a file over HTTP, writing to a temp file beside it and renaming that file
 * when the stream ends. start moves a new task to state 1 and gives it to DownloadManager, whose
 * dispatcher runs the request; onStatusChanged then streams the body through writeStream on the
 * calling thread. Failures go to handleError, which rebuilds the request through reconnect up to
 * maxRetries (3) times before settling in state 5. Every state change passes through setState,
 * which saves a snapshot through the manager and tells the listener.
 */
package com.melrora.tool.download;

import android.content.Context;

import com.melrora.tool.network.AbstractRequest;
import com.melrora.tool.network.HttpRequestTask;
import com.melrora.tool.network.RequestData;
import com.melrora.tool.network.StatusListener;
import com.melrora.tool.util.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadTask implements StatusListener {
    private DownloadListener listener;
    private DownloadManager manager;
    private File file;
    private String name;
    private String url;
    private String etag;
    /**
     * Volatile because writeStream polls it in its read loop while another thread may call cancel
     * and set it to 0.
     */
    private volatile int state;
    /**
     * -1 while the length is unknown; getTotalLength fills it from Content-Range.
     */
    private int total;
    /**
     * Bytes written so far, starting from the temp file's length when resuming.
     */
    private int downloaded;
    /**
     * 1 asks to resume from the temp file's length; 0 asks for the whole file.
     */
    private int priority;
    /**
     * Failed attempts since the last give-up; handleError resets it to 0 when it gives up.
     */
    private int retryCount;
    private String key;
    private BufferedInputStream input;
    private Object tag;
    private AbstractRequest connection;
    private long time;
    private int maxRetries = 3;

    /**
     * Rebuilds a stored task. prepareRequest is not called, so this request gets no listener or
     * Range header until reconnect.
     */
    DownloadTask(Context ctx, TaskRecord tr) {
        RequestData d = new RequestData(tr.url);
        this.connection = new HttpRequestTask(ctx, d);

        this.manager = DownloadManager.getInstance();
        this.url = tr.url;
        this.file = new File(tr.savePath);
        this.downloaded = tr.downloaded;
        this.total = tr.total;
        this.state = tr.status;
        this.etag = tr.etag;
        this.name = tr.name;
        this.priority = tr.priority;
        this.key = tr.tag;
        this.time = tr.time;

    }

    /**
     * Requires DownloadManager.getInstance(Context) to have run first, since the request's context
     * is read from the singleton.
     */
    public DownloadTask(String url, File file, int priority) {
        this.file = file;
        this.url = url;
        RequestData d = new RequestData(url);
        this.connection = new HttpRequestTask(DownloadManager.getInstance().context, d);

        this.total = -1;

        this.state = 0;
        this.priority = priority;
        this.time = System.currentTimeMillis();
        prepareRequest();
    }

    private void writeStream(InputStream input) {
        File tmpf = null;
        RandomAccessFile out = null;
        AbstractRequest request = this.connection;
        try {
            try {
                // Bytes go to file plus TEMP_SUFFIX, the same path getFileLength measures when
                // resuming.
                tmpf = new File(this.file.getAbsolutePath() + Constants.TEMP_SUFFIX);

                File parent = tmpf.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                out = new RandomAccessFile(tmpf, Constants.FILE_MODE);

                // resuming: the server must support ranges and continue at the partial file's end
                if (this.priority == 1) {
                    if (!Constants.RANGE_SUPPORT_VALUE
                            .equalsIgnoreCase((String) this.connection
                                    .getHeaders().get(Constants.RANGE_SUPPORT_HEADER))) {
                        // With priority 0, reconnect() asks for the whole file. The throw below is
                        // caught and calls handleError, so this path uses one retry.
                        this.priority = 0;
                        throw new RuntimeException(Constants.MSG_RANGE_UNSUPPORTED);
                    }

                    String contentRange = (String) this.connection.getHeaders().get(
                            Constants.CONTENT_RANGE_HEADER);
                    if (contentRange != null) {
                        // substring(6) skips the "bytes " unit that starts a Content-Range value;
                        // the first piece after the split is parsed as an int and must equal the
                        // temp file's length, otherwise the throw sends this attempt to
                        // handleError.
                        String[] parts = contentRange.substring(6).split(
                                Constants.RANGE_SEPARATOR);
                        int rangeStart = Integer.parseInt(parts[0]);
                        if (rangeStart != out.length()) {
                            throw new RuntimeException(Constants.MSG_RANGE_MISMATCH);
                        }

                        // Appends after the bytes already on disk instead of overwriting from
                        // offset 0.
                        out.seek(out.length());
                    }

                }

                // Reads 4096 bytes at a time, the same size as the BufferedInputStream buffer.
                byte[] buffer = new byte[4096];
                int read = 0;

                // The loop ends at end of stream, or as soon as another thread moves the state off
                // 2, for example cancel setting 0.
                while (this.state == 2) {
                    read = input.read(buffer);
                    if (read == -1)
                        break;
                    out.write(buffer, 0, read);

                    // downloaded grows by each chunk, while onProgress receives only that chunk's
                    // size, not the running total.
                    this.downloaded += read;
                    if (this.listener != null)
                        this.listener.onProgress(this, read);
                }

                // Only reaching end of stream completes the file and marks the task finished;
                // leaving the loop by a state change keeps the temp file.
                if (read == -1) {
                    // Moves the temp file to the final name, then setState(4) saves the task and
                    // notifies the listener.
                    tmpf.renameTo(this.file);
                    setState(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, including range problems and read errors, becomes a retry or
                // the final state 5.
                handleError(e);
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                    if (out != null)
                        out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }

            // A retry that already replaced the connection is left running.
            if (this.connection == request)
                this.connection.cancel();
        }

    }

    /**
     * Example: with maxRetries 3, failures seen at retryCount 0, 1 and 2 reconnect; the fourth
     * sees 3, resets the count to 0 and sets state 5, so a later retry again gets three attempts.
     */
    private void handleError(Exception e) {
        if (retryCount++ < maxRetries) {
            reconnect();
        } else {
            retryCount = 0;
            setState(5);
        }

    }

    /**
     * Registers this task for status callbacks and sets the Range header from priority; the else
     * branch zeroes downloaded because the whole file is fetched again.
     */
    private void prepareRequest() {
        this.connection.setListener(this);

        if (this.priority == 1) {
            long fl = getFileLength();
            // Example: a 1024-byte temp file gives downloaded 1024 and a Range value of
            // RANGE_PREFIX followed by "1024-".
            this.downloaded = ((int) fl);
            String range = Constants.RANGE_PREFIX + fl + "-";
            this.connection.getRequest().addHeader(Constants.RANGE_HEADER, range);
        } else {
            this.downloaded = 0;
            this.connection.getRequest().addHeader(Constants.RANGE_HEADER,
                    Constants.RANGE_ALL);
        }

        this.manager = DownloadManager.getInstance();
    }

    /**
     * A new request object is built for the next attempt; state 1 is set before resume, and resume
     * submits it only if the manager still lists this task.
     */
    private void reconnect() {
        RequestData d = new RequestData(this.url);
        this.connection = new HttpRequestTask(DownloadManager.getInstance().context, d);
        setHeaders();
        prepareRequest();
        setState(1);
        this.manager.resume(this);
    }

    /**
     * Adds the fixed header set plus a Range header chosen by priority, as prepareRequest does;
     * does nothing without a request.
     */
    private void setHeaders() {

        if (this.connection != null) {
            this.connection.getRequest().addHeader(Constants.FIRST_HEADER_NAME, Constants.FIRST_HEADER_VALUE);
            this.connection.getRequest().addHeader(Constants.SECOND_HEADER_NAME, Constants.SECOND_HEADER_VALUE);
            this.connection.getRequest().addHeader(Constants.THIRD_HEADER_NAME, Constants.THIRD_HEADER_VALUE);

            if (this.priority == 1) {
                long fl = getFileLength();
                this.downloaded = ((int) fl);
                String range = Constants.RANGE_PREFIX + fl + "-";
                this.connection.getRequest().addHeader(Constants.RANGE_HEADER, range);
            } else {
                this.connection.getRequest().addHeader(Constants.RANGE_HEADER,
                        Constants.RANGE_ALL);
                this.downloaded = 0;
            }

            this.connection.getRequest().addHeader(Constants.FOURTH_HEADER_NAME,
                    Constants.FOURTH_HEADER_VALUE);
            this.connection.getRequest().addHeader(Constants.FIFTH_HEADER_NAME, Constants.FIFTH_HEADER_VALUE);
        }
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Repeating the current state does nothing, so listeners hear each change once. Reaching 4
     * while the manager is paused, or 5 while it is stopped, cancels instead of saving, and cancel
     * re-enters here with state 0 before the listener gets s.
     */
    void setState(int s) {
        if (s != this.state) {
            this.state = s;
            if ((s == 4 && this.manager.isPaused())
                    || (s == 5 && this.manager.isStopped()))
                cancel();
            else {
                this.manager.update(this);
            }
            if (this.listener != null)
                this.listener.onStateChanged(this, s);
        }
    }

    public void setListener(DownloadListener l) {
        this.listener = l;
    }

    /**
     * Ignored unless the state is 1 or 2, so callbacks that arrive after a cancel or after state 4
     * have no effect.
     */
    @Override
    public void onStatusChanged(AbstractRequest http, int status) {
        switch (this.state) {
            case 1:
            case 2:
                switch (status) {
                    // -4 and -3 go to handleError with the request's error, -2 is ignored, and any
                    // other status except 200 cancels the request.
                    case -4:
                    case -3:
                        handleError(http.getError());
                        break;
                    case -2:
                        break;
                    case 200:
                        // State must become 2 before writeStream, whose loop runs only while it
                        // stays 2; the body is written on this callback's thread.
                        setState(2);
                        InputStream is = http.getContentStream();
                        this.input = new BufferedInputStream(is, 4096);
                        // Cleared so getTotalLength parses this response's Content-Range instead
                        // of keeping an earlier value.
                        this.total = -1;
                        this.total = getTotalLength();
                        writeStream(this.input);
                        break;
                    default:
                        http.cancel();
                }
                break;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AbstractRequest getConnection() {
        return this.connection;
    }

    public File getFile() {
        return this.file;
    }

    public long getTime() {
        return this.time;
    }

    /**
     * An existing final file jumps straight to state 4 with no request. Otherwise only state 0
     * acts: with no equal task listed the download starts from zero, and with an equal one it is
     * added again only if that task is in state 4 or 5 and a file is set.
     */
    public void start() {
        if (fileExists()) {
            setState(4);
        } else {
            switch (this.state) {
                case 0:
                    DownloadTask task = this.manager.findTask(this);
                    if (task == null) {
                        this.downloaded = 0;
                        setState(1);
                        this.manager.add(this);
                        return;
                    }
                    if (((task.state != 4) && (task.state != 5))
                            || (this.file == null))
                        return;
                    setState(1);
                    this.manager.add(this);
                    return;
            }

        }

    }

    /**
     * Equality is URL plus file; a task with a null URL or file equals nothing, itself included.
     */
    @Override
    public boolean equals(Object other) {
        if ((other instanceof DownloadTask)) {
            DownloadTask task = (DownloadTask) other;
            String url = getUrl();
            return (url != null)
                    && (this.file != null)
                    && (url.equals(task.getUrl()))
                    && (this.file.equals(task.getFile()));
        }
        return false;
    }

    /**
     * Only states 3 and 5 retry; any other state is left as it is.
     */
    public void retry() {
        switch (this.state) {
            case 3:
            case 5:
                reconnect();
                return;
        }
    }

    /**
     * State 0 is set first, which stops writeStream's loop and saves while the task is still
     * listed; manager.cancel then drops the task and its row and cancels the request.
     */
    public void cancel() {
        setState(0);
        this.manager.cancel(this);
    }

    public int getState() {
        return this.state;
    }

    /**
     * Example: Content-Range "bytes 0-4095/4096" leaves the text after the last "/", so total
     * becomes 4096. Parsing happens only after a 200 and only while total is -1; without the
     * header total stays -1.
     */
    public int getTotalLength() {
        if (this.connection == null)
            return this.total;
        if ((this.total == -1)
                && (this.connection.getStatus() == 200)) {
            Map headers = this.connection.getHeaders();
            if (headers != null) {
                String contentRange = (String) headers
                        .get(Constants.CONTENT_RANGE_HEADER);
                if (contentRange != null) {
                    contentRange = contentRange.substring(contentRange
                            .lastIndexOf("/") + 1);
                    this.total = Integer.parseInt(contentRange.trim());
                }
            }
        }

        return this.total;
    }

    public int getDownloaded() {
        return this.downloaded;
    }

    /**
     * Read lazily from the ETag header of a 200 response and kept from then on.
     */
    public String getEtag() {
        if ((this.etag == null)
                && (this.connection.getStatus() == 200)) {
            Map headers = this.connection.getHeaders();
            if (headers != null)
                this.etag = ((String) headers.get(Constants.ETAG_HEADER));
        }

        return this.etag;
    }

    public String getName() {
        return this.name;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getUrl() {
        return this.url;
    }

    public Object getTag() {
        return this.tag;
    }

    /**
     * Length of the temp file, or 0 when it is absent or not a regular file; used as the resume
     * offset.
     */
    public long getFileLength() {
        File f = new File(this.file.getAbsoluteFile() + Constants.TEMP_SUFFIX);
        if ((f.exists()) && (f.isFile())) {
            return f.length();
        }

        return 0L;
    }

    public boolean fileExists() {
        return this.file != null && this.file.exists();
    }

    @Override
    public String toString() {
        return "[" + getUrl() + " " + this.file + " " + this.state + " "
                + this.downloaded + " " + this.total + "]";
    }
}
