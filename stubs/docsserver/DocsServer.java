/*
 * Stand-in for the app's docs server, which cannot be had here. It serves each language's
 * user-guide file (guide_<code>.html, as HTMLView asks for it) from a folder, over HTTP on this
 * machine (127.0.0.1, the address in R.string.docs_url).
 *
 * Start: java stubs/docsserver/DocsServer.java stubs/guides 8765
 */
package docsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class DocsServer {

	public static HttpServer start(final File dir, int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				final String name = exchange.getRequestURI().getPath().substring(1);
				final File file = new File(dir, name);
				if (name.contains("/") || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					final byte[] body = Files.readAllBytes(file.toPath());
					exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
					exchange.sendResponseHeaders(200, body.length);
					final OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("docs server: serving " + args[0] + " on http://127.0.0.1:" + args[1] + "/");
	}
}
