// Stand-in for the app-list and download server: serves the files of one folder over HTTP on a
// loopback port, with Content-Type, ETag, Accept-Ranges: bytes, and 206 with Content-Range for a
// Range request. By hand: java stubs/server/FileServer.java FOLDER PORT
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;

public class FileServer {
	private final HttpServer server;
	private final File folder;
	/** Whether Range requests are answered; without it every answer is the whole file. */
	public boolean rangeSupport = true;

	public FileServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String url(String name) {
		return "http://localhost:" + getPort() + "/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		Headers headers = exchange.getResponseHeaders();
		String type = URLConnection.guessContentTypeFromName(file.getName());
		headers.set("Content-Type", type == null ? "application/octet-stream" : type);
		headers.set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(data)) + "\"");
		int from = 0;
		int to = data.length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (rangeSupport) {
			headers.set("Accept-Ranges", "bytes");
			if (range != null && range.startsWith("bytes=")) {
				String[] bounds = range.substring(6).split("-", -1);
				from = Integer.parseInt(bounds[0]);
				if (!bounds[1].isEmpty())
					to = Math.min(to, Integer.parseInt(bounds[1]));
				if (from > to) {
					headers.set("Content-Range", "bytes */" + data.length);
					exchange.sendResponseHeaders(416, -1);
					exchange.close();
					return;
				}
				status = 206;
				headers.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			}
		}
		exchange.sendResponseHeaders(status, to - from + 1 == 0 ? -1 : to - from + 1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data, from, to - from + 1);
		}
	}

	public static void main(String[] args) throws IOException {
		FileServer server = new FileServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on " + server.url(""));
	}
}
