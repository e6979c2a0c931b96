/*
 * Exercises RequestDispatcher by running HttpRequestTask objects against loopback servers and
 * checking the status each task ends with. A task succeeds with 200, fails with -3 on an HTTP
 * error or a refused connection, and ends with -4 when no network is active. The submit helper
 * records every status the listener receives in a shared list and blocks until the task's status
 * is neither -1 nor -2.
 */
package com.melrora.tool.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melrora.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A CopyOnWriteArrayList, so the test thread can read what the listener adds.
	 */
	private final List<Integer> statuses = new CopyOnWriteArrayList<>();

	private HttpRequestTask submit(RequestData data) throws Exception {
		HttpRequestTask task = new HttpRequestTask(context, data);
		task.setListener((request, status) -> statuses.add(status));
		new RequestDispatcher().submit(task);
		// Waits while the status is -1 or -2, the values a task holds before it ends. Any other
		// value, success or failure, stops the wait.
		Wait.until(() -> task.getStatus() != -1 && task.getStatus() != -2);
		return task;
	}

	@Test
	public void getSendsParametersAndHeadersAndReportsTheResponse() throws Exception {
		File folder = tmp.newFolder();
		Files.write(new File(folder, "list.txt").toPath(), "0123456789abcdef".getBytes());
		FileServer server = new FileServer(folder, 0);
		RequestData data = new RequestData(server.url("list.txt"));
		// Entries go straight into the private params map. The null value for c is dropped from
		// the query, and "x y" is encoded as x+y, so the URL ends "?a=1&b=x+y".
		Map params = ReflectionHelpers.getField(data, "params");
		params.put("a", "1");
		params.put("b", "x y");
		params.put("c", null);
		// In the 16-byte file "0123456789abcdef", bytes 4 to 9 are "456789". The server answers
		// 206 with Content-Range "bytes 4-9/16", and the task reports that as status 200.
		data.addHeader("Range", "bytes=4-9");
		HttpRequestTask task = submit(data);
		server.stop();
		assertEquals(server.url("list.txt") + "?a=1&b=x+y", data.toString());
		assertEquals(200, task.getStatus());
		// The listener hears only -2 and then 200, so -1 is never reported to it.
		assertEquals(List.of(-2, 200), statuses);
		assertEquals("bytes 4-9/16", task.getHeaders().get("Content-Range"));
		assertEquals("456789", new String(task.getContentStream().readAllBytes()));
	}

	@Test
	public void aRequestSubmittedWhileTheWorkerFinishesAnotherStillRuns() throws Exception {
		File folder = tmp.newFolder();
		Files.write(new File(folder, "a").toPath(), new byte[1]);
		Files.write(new File(folder, "b").toPath(), new byte[1]);
		FileServer server = new FileServer(folder, 0);
		RequestDispatcher dispatcher = new RequestDispatcher();
		HttpRequestTask second = new HttpRequestTask(context, new RequestData(server.url("b")));
		HttpRequestTask first = new HttpRequestTask(context, new RequestData(server.url("a")));
		// When first ends with 200, the listener cancels it and submits second to the same
		// dispatcher while first is still being finished. The test passes only if second still
		// reaches 200.
		first.setListener((request, status) -> {
			if (status == 200) {
				request.cancel();
				dispatcher.submit(second);
			}
		});
		dispatcher.submit(first);
		Wait.until(() -> second.getStatus() == 200);
		server.stop();
	}

	@Test
	public void anErrorAnswerFailsAndAnAnswerWithoutBodySucceeds() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends no body. /empty gets 204, which the task reports as 200; any
			// other path gets 404, which gives -3.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/empty") ? 204 : 404, -1);
			exchange.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort();
		assertEquals(-3, submit(new RequestData(url + "/missing")).getStatus());
		assertEquals(200, submit(new RequestData(url + "/empty")).getStatus());
		server.stop(0);
	}

	@Test
	public void withoutANetworkTheRequestReportsMinusFour() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network in the Robolectric shadow, the task reports -4.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(-4, submit(new RequestData("http://localhost:1/")).getStatus());
	}

	@Test
	public void anUnreachableAddressReportsMinusThreeAndKeepsTheError() throws Exception {
		// Nothing listens on port 1 of localhost, so the connection fails, the status is -3 and
		// the exception is kept in getError.
		HttpRequestTask task = submit(new RequestData("http://localhost:1/"));
		assertEquals(-3, task.getStatus());
		assertNotNull(task.getError());
	}
}
