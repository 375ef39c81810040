/*
 * Stand-in for the maker's ad server, which can't be had here: a small HTTP server on loopback
 * that serves the files of a folder (stubs/adserver holds guanggao/banner1.png and banner1.txt).
 * The app's fixed address stays as written; startAsProxy points the JVM's HTTP proxy at this
 * server, so requests for that host reach it. Compiled for the tests and the start only.
 */
package com.zenvovex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {
	public static final File SHIPPED = new File("stubs/adserver");
	private final HttpServer mServer;

	public AdServer(final File root) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
				if (inside && file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		mServer.start();
	}

	/** Serves root and makes it the JVM's HTTP proxy. */
	public static AdServer startAsProxy(File root) throws IOException {
		AdServer server = new AdServer(root);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.mServer.getAddress().getPort()));
		return server;
	}

	public void stop() {
		mServer.stop(0);
	}
}
