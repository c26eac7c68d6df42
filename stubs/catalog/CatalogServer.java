/*
 * Stand-in for the maker's app catalog server (it can't be had here): serves the catalog file
 * named on its command line at /api/app.html on 127.0.0.1. The app's fixed catalog URL reaches it
 * through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
 * Run: java stubs/catalog/CatalogServer.java CATALOG.json PORT
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("Catalog server on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts serving the catalog file; port 0 takes a free port. */
	public static HttpServer start(final Path catalog, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// A proxy-style request carries the absolute URI; its path still matches this context.
		server.createContext("/api/app.html", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = Files.readAllBytes(catalog);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}
}
