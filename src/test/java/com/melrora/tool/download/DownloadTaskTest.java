/*
 * Exercises DownloadTask against a local FileServer that serves a 10000-byte file of seeded random
 * bytes. The shared listener records each state change and adds up the progress bytes, and
 * DownloadManager is rebuilt before every test so that no tasks carry over. download() starts a
 * task and waits for state 4, which every successful run reaches, then compares the file byte for
 * byte. partial() leaves a 4000-byte temporary file so that resume, range and retry paths can be
 * tested. The last test stores rows through TaskDao and checks which of them a new manager
 * restores.
 */
package com.melrora.tool.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrora.Wait;
import com.melrora.tool.util.Constants;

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
public class DownloadTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Random(1) fills the array with the same bytes on every run, so a truncated or shifted file
	 * shows up as a mismatch.
	 */
	private final byte[] data = new byte[10000];
	private FileServer server;
	private Context context;
	/**
	 * Written from the download thread and read on the test thread, hence the copy-on-write list.
	 */
	private final List<Integer> states = new CopyOnWriteArrayList<>();
	private long received;

	private final DownloadListener listener = new DownloadListener() {
		public void onStateChanged(DownloadTask task, int state) {
			states.add(state);
		}

		public void onProgress(DownloadTask task, long bytes) {
			received += bytes;
		}
	};

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(data);
		File served = tmp.newFolder("served");
		Files.write(new File(served, "file.bin").toPath(), data);
		server = new FileServer(served, 0);
		context = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		DownloadManager.getInstance(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DownloadTask download(File file, int priority) throws Exception {
		DownloadTask task = new DownloadTask(server.url("file.bin"), file, priority);
		task.setListener(listener);
		task.start();
		Wait.until(() -> states.contains(4));
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		return task;
	}

	private File partial(File file) throws Exception {
		// Writes the first 4000 bytes under the temp suffix, as an interrupted download would
		// leave them; the target file itself is not created.
		Files.write(new File(file + Constants.TEMP_SUFFIX).toPath(), Arrays.copyOf(data, 4000));
		return file;
	}

	@Test
	public void downloadsTheFileAndSavesItsRow() throws Exception {
		File file = new File(tmp.getRoot(), "a/file.bin");
		download(file, 0);
		// Progress reports add up to exactly the file size, and the states run 1, 2, then 4.
		assertEquals(data.length, received);
		assertEquals(Arrays.asList(1, 2, 4), states);
		List rows = new TaskDao(context).queryAll();
		assertEquals(1, rows.size());
		assertEquals(4, ((TaskRecord) rows.get(0)).status);
		assertEquals(file.toString(), ((TaskRecord) rows.get(0)).savePath);
	}

	@Test
	public void priorityOneAsksForTheRestByRange() throws Exception {
		download(partial(new File(tmp.getRoot(), "file.bin")), 1);
		// Only the remaining 10000 - 4000 = 6000 bytes arrive, so the 4000 bytes already saved
		// were kept and the rest was asked for by range.
		assertEquals(6000, received);
	}

	@Test
	public void withoutRangeSupportPriorityOneFetchesTheWholeFile() throws Exception {
		server.rangeSupport = false;
		DownloadTask task = download(partial(new File(tmp.getRoot(), "file.bin")), 1);
		// Without range support the first attempt fails and one retry fetches the whole file;
		// download() has already checked that the bytes match.
		assertEquals(1, (int) ReflectionHelpers.getField(task, "retryCount"));
	}

	@Test
	public void aCancelMidStreamLeavesNoTargetFile() throws Exception {
		File file = new File(tmp.getRoot(), "file.bin");
		DownloadTask task = new DownloadTask(server.url("file.bin"), file, 0);
		Thread[] worker = new Thread[1];
		task.setListener(new DownloadListener() {
			public void onStateChanged(DownloadTask task, int state) {
			}

			public void onProgress(DownloadTask task, long bytes) {
				// Cancels from inside the first progress callback, so the cancel lands mid-stream
				// on the download thread; that thread is saved so the test can join it.
				worker[0] = Thread.currentThread();
				task.cancel();
			}
		});
		task.start();
		Wait.until(() -> worker[0] != null);
		// Joining the worker makes sure it has finished its cleanup before the target file is
		// checked.
		worker[0].join(10000);
		assertFalse(file.exists());
	}

	@Test
	public void aTaskWhoseServerIsDownEndsInStateFive() throws Exception {
		DownloadTask task = new DownloadTask("http://localhost:1/file.bin", new File(tmp.getRoot(), "e.bin"), 0);
		task.setListener(listener);
		task.start();
		Wait.until(() -> states.contains(5));
		assertEquals(5, task.getState());
		// Nothing listens on port 1, so the task goes straight from state 1 to state 5 without
		// reaching state 2.
		assertEquals(Arrays.asList(1, 5), states);
	}

	@Test
	public void aNewManagerRestoresSavedRowsAndRetriesThem() throws Exception {
		TaskDao dao = new TaskDao(context);
		long now = System.currentTimeMillis();
		dao.insert(record("file.bin", new File(tmp.getRoot(), "b.bin"), 2, now));
		dao.insert(record("done.bin", new File(tmp.getRoot(), "c.bin"), 4, now));
		// 31 days is 2678400000 ms, which is more than an int can hold, so the L makes the product
		// a long.
		dao.insert(record("old.bin", new File(tmp.getRoot(), "d.bin"), 5, now - 31L * 24 * 3600 * 1000));
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		List tasks = DownloadManager.getInstance(context).getTasks();
		// Of the three rows, only the recent unfinished one comes back as a task: the finished row
		// and the failed 31-day-old row are gone from both the task list and the table.
		assertEquals(1, tasks.size());
		assertEquals(1, dao.queryAll().size());
		DownloadTask task = (DownloadTask) tasks.get(0);
		// A restored task starts in state 5 and runs only once retry() is called.
		assertEquals(5, task.getState());
		task.retry();
		Wait.until(() -> task.getState() == 4);
		assertArrayEquals(data, Files.readAllBytes(task.getFile().toPath()));
		task.cancel();
		// A cancel removes the task from the manager's list and deletes its row.
		assertTrue(tasks.isEmpty());
		assertTrue(dao.queryAll().isEmpty());
	}

	private TaskRecord record(String name, File file, int status, long time) {
		TaskRecord record = new TaskRecord();
		record.url = server.url(name);
		record.savePath = file.toString();
		record.status = status;
		record.time = time;
		return record;
	}
}
