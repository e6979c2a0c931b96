/*
 * Runs DownloadItem against a local FileServer that serves 10000 seeded random bytes. It covers
 * kind 0 and kind 1 downloads, the fallback when ranges are refused, cancelling, and rows restored
 * by a fresh DownloadManager. The shared listener records every status and sums progress deltas,
 * and each test starts with the manager singleton cleared.
 */
package com.melrora.card.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrora.Wait;
import com.melrora.card.EncodedStringTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadItemTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final byte[] data = new byte[10000];
	private FileServer server;
	private Context context;
	/**
	 * A thread-safe list, because callbacks add from the download thread while Wait reads on the
	 * test thread.
	 */
	private final List<Integer> statuses = new CopyOnWriteArrayList<>();
	private long received;

	private final DownloadListener listener = new DownloadListener() {
		public void onProgress(DownloadItem item, long delta) {
			received += delta;
		}

		public void onStatusChanged(DownloadItem item, int status) {
			statuses.add(status);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Seed 2 produces the same bytes every run.
		new Random(2).nextBytes(data);
		File served = tmp.newFolder("served");
		Files.write(new File(served, "file.bin").toPath(), data);
		// Port 0 lets the system choose a free port, and url builds addresses from it.
		server = new FileServer(served, 0);
		context = RuntimeEnvironment.getApplication();
		// Clears the static singleton so each test gets a newly built manager instead of one left
		// over from an earlier test.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		DownloadManager.getInstance(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DownloadItem download(File file, int kind) throws Exception {
		DownloadItem item = new DownloadItem(server.url("file.bin"), file, kind);
		item.setListener(listener);
		item.resume();
		// Status 4 marks completion, after which the file must match the served bytes exactly.
		Wait.until(() -> statuses.contains(4));
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		return item;
	}

	private File partial(File file) throws Exception {
		// Stores the first 4000 bytes as the partial file, so a kind 1 item has data to continue
		// from.
		Files.write(new File(file + EncodedStringTable.PARTIAL_FILE_SUFFIX).toPath(), Arrays.copyOf(data, 4000));
		return file;
	}

	@Test
	public void kindZeroDownloadsTheFileAndSavesItsRow() throws Exception {
		DownloadItem item = download(new File(tmp.getRoot(), "file.bin"), 0);
		assertEquals(data.length, item.getTotalLength());
		assertEquals(data.length, received);
		// A clean run reports statuses 1, 2 and 4, in that order.
		assertEquals(Arrays.asList(1, 2, 4), statuses);
		DownloadInfo row = new DownloadInfo();
		row.url = server.url("file.bin");
		row.filePath = new File(tmp.getRoot(), "file.bin").toString();
		row.status = 2;
		// Updating a row with the same url and path must not add a second row, so exactly one
		// remains.
		new DownloadDatabase(context).update(row);
		assertEquals(1, new DownloadDatabase(context).loadAll().size());
	}

	@Test
	public void kindOneAsksForTheRestByRange() throws Exception {
		download(partial(new File(tmp.getRoot(), "file.bin")), 1);
		// 6000 = 10000 - 4000, so only the bytes after the partial file arrived.
		assertEquals(6000, received);
	}

	@Test
	public void withoutRangeSupportKindOneFetchesTheWholeFile() throws Exception {
		server.rangeSupport = false;
		DownloadItem item = download(partial(new File(tmp.getRoot(), "file.bin")), 1);
		// With ranges refused, the item retries exactly once. It then fetches the whole file,
		// which still passes the content check in download.
		assertEquals(1, (int) ReflectionHelpers.getField(item, "retryCount"));
	}

	@Test
	public void aCancelMidStreamLeavesNoTargetFile() throws Exception {
		File file = new File(tmp.getRoot(), "file.bin");
		DownloadItem item = new DownloadItem(server.url("file.bin"), file, 0);
		Thread[] worker = new Thread[1];
		item.setListener(new DownloadListener() {
			public void onProgress(DownloadItem item, long delta) {
				// Records the worker thread so the test can wait for it to end before checking the
				// file.
				worker[0] = Thread.currentThread();
				item.cancel();
			}

			public void onStatusChanged(DownloadItem item, int status) {
			}
		});
		item.resume();
		Wait.until(() -> worker[0] != null);
		worker[0].join(10000);
		// A download cancelled mid-stream leaves nothing at the target path.
		assertFalse(file.exists());
	}

	@Test
	public void aNewManagerRestoresSavedRowsAndRetriesThem() throws Exception {
		DownloadDatabase database = new DownloadDatabase(context);
		// An unfinished row (status 2) and a finished one (status 4). Only the unfinished row
		// comes back as an item.
		database.insert(record("file.bin", "b.bin", 2));
		database.insert(record("done.bin", "c.bin", 4));
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		List items = DownloadManager.getInstance(context).getItems();
		assertEquals(1, items.size());
		DownloadItem item = (DownloadItem) items.get(0);
		// A restored item stays in status 5 until retry is called.
		assertEquals(5, item.getStatus());
		item.retry();
		Wait.until(() -> item.getStatus() == 4);
		assertArrayEquals(data, Files.readAllBytes(item.getFile().toPath()));
		item.cancel();
		// items is the manager's own list, so cancel visibly removes the item from it. It also
		// deletes the database row.
		assertTrue(items.isEmpty());
		assertTrue(database.loadAll().isEmpty());
	}

	/**
	 * A row for the named file on the server, saved as file under the temporary folder with the
	 * given status.
	 */
	private DownloadInfo record(String name, String file, int status) {
		DownloadInfo record = new DownloadInfo();
		record.url = server.url(name);
		record.filePath = new File(tmp.getRoot(), file).toString();
		record.status = status;
		return record;
	}
}
