/*
 * Compares two background downloaders that report back through a Handler on the main looper, which
 * records each message's what and its obj. On success Downloader sends message 0, while
 * DownloadStarter sends back the message the caller gave it. When the file is missing, Downloader
 * sends nothing, DownloadStarter sends its message with an IOException as obj, and neither leaves
 * a file behind. Missing parent folders in the target path are created.
 */
package com.melrora.tool.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrora.Wait;
import com.melrora.card.download.DownloadStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final List<Integer> messages = new CopyOnWriteArrayList<>();
	/**
	 * Holds the obj of the last handled message; in the failure test this is the starter's error.
	 */
	private Object failure;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			messages.add(msg.what);
			failure = msg.obj;
		}
	};
	private FileServer server;

	@Before
	public void setUp() throws Exception {
		File folder = tmp.newFolder();
		Files.write(new File(folder, "icon.png").toPath(), "icon".getBytes());
		server = new FileServer(folder, 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloaderSavesTheFileAndSendsMessageZero() throws Exception {
		// The target's parent folders a/b do not exist yet, so the download has to create them.
		File file = new File(tmp.getRoot(), "a/b/icon.png");
		new Downloader().download(server.url("icon.png"), file.toString(), handler);
		Wait.until(() -> !messages.isEmpty());
		assertEquals(List.of(0), messages);
		assertArrayEquals("icon".getBytes(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void downloadStarterSavesTheFileAndSendsItsMessage() throws Exception {
		File file = new File(tmp.getRoot(), "c/icon.png");
		// The message passed in is the one sent back, so its what of 7 is what the handler
		// records.
		new DownloadStarter().downloadInBackground(server.url("icon.png"), file.toString(), handler,
				handler.obtainMessage(7));
		Wait.until(() -> !messages.isEmpty());
		assertEquals(List.of(7), messages);
		assertArrayEquals("icon".getBytes(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aFailedDownloaderSendsNothingAndAFailedStarterSendsItsError() throws Exception {
		File missing = new File(tmp.getRoot(), "missing.png");
		new Downloader().download(server.url("missing.png"), missing.toString(), handler);
		new DownloadStarter().downloadInBackground(server.url("missing.png"), missing.toString(), handler,
				handler.obtainMessage(7));
		// Gives both failing downloads time to finish, so that a message the Downloader might send
		// would already be recorded.
		Thread.sleep(1000);
		Wait.until(() -> true);
		// Only the starter's message arrives; the Downloader reports a failure by sending nothing.
		assertEquals(List.of(7), messages);
		assertTrue(failure instanceof IOException);
		assertFalse(missing.exists());
	}
}
