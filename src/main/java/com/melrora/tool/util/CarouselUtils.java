/*
 * Conversions, cache paths and file lookups for the carousel, plus a plain HTTP GET into a file.
 */
package com.melrora.tool.util;

import android.content.Context;
import android.os.Environment;

import com.melrora.tool.download.DownloadManager;
import com.melrora.tool.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CarouselUtils {

	public static int dipToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to nearest. For example, 5 dp at density 1.5 is
		// 7.5 + 0.5, which becomes 8 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The path ItemAdapter tests for: APP_DIR/folder/name on external storage.
	 */
	public static File getCacheFile(Context context, String name, String folder) {
		return new File(Environment.getExternalStorageDirectory(), Constants.APP_DIR + "/" + folder + "/" + name);
	}

	/**
	 * The file of the download task with this url if it exists (its temp file when partial), else
	 * null.
	 */
	public static File findFile(Context context, String url, boolean partial) {
		// Returns at the first task whose url matches, even if its file is missing. Later tasks
		// with the same url are never checked.
		for (Object o : DownloadManager.getInstance(context).getTasks()) {
			DownloadTask task = (DownloadTask) o;
			if (url.equals(task.getUrl())) {
				// With partial set, the path is the task file plus TEMP_SUFFIX.
				File f = partial ? new File(task.getFile() + Constants.TEMP_SUFFIX) : task.getFile();
				return f.exists() ? f : null;
			}
		}
		return null;
	}

	/**
	 * GETs the url into path, making the parent folders; an HTTP error throws.
	 */
	public static void download(String url, String path) throws IOException {
		// openConnection does not connect yet. getInputStream sends the GET and throws IOException
		// when the status is an error.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			File file = new File(path);
			// path must include a folder, because getParentFile gives null for a bare file name.
			file.getParentFile().mkdirs();
			// The output file is created before any bytes arrive, so a failure partway leaves a
			// partial or empty file. Both streams are closed before disconnect.
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
		} finally {
			connection.disconnect();
		}
	}
}
