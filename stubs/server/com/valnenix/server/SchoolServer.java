// Stand-in for the school server (SchoolService) that the app posts to: a small HTTP server over an
// in-memory store seeded from stubs/server/seed/*.json. Each endpoint does its work on the store.
package com.valnenix.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SchoolServer {
	/** Files the server serves: seeded ones and uploads. */
	static final File FILES = new File("stubs/server/files");
	static final File UPLOADS = new File("target/school-server/upload");

	private final HttpServer http;
	private final Store store = new Store();
	private final Map<String, Method> endpoints = new HashMap<>();
	private final Map<String, Object> owners = new HashMap<>();

	public SchoolServer(int port) throws IOException {
		for (Object owner : new Object[] { new AccountEndpoints(store), new HomeEndpoints(store), new CoachEndpoints(store),
				new BoardEndpoints(store), new QuestionEndpoints(store), new MeEndpoints(store), new CircleEndpoints(store),
				new InteractionEndpoints(store) }) {
			for (Method m : owner.getClass().getDeclaredMethods()) {
				if (m.getReturnType() == JSONObject.class && m.getParameterTypes().length == 1
						&& m.getParameterTypes()[0] == Request.class) {
					endpoints.put(m.getName(), m);
					owners.put(m.getName(), owner);
				}
			}
		}
		UPLOADS.mkdirs();
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The address the app's setting valnenix.server takes, ending with "/". */
	public String baseUrl() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		try {
			if (path.startsWith("/files/") || path.startsWith("/upload/")) {
				File base = path.startsWith("/files/") ? FILES : UPLOADS;
				File f = new File(base, path.substring(path.indexOf('/', 1) + 1));
				if (!f.isFile() || !f.getCanonicalPath().startsWith(base.getCanonicalPath())) {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
							Files.readAllBytes(f.toPath()));
				}
				return;
			}
			if (path.equals("/reset")) {
				store.reset();
				send(ex, 200, "text/plain", "reset".getBytes("UTF-8"));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.(do|html)$", "");
			Method m = endpoints.get(name);
			File page = new File(FILES, path.replaceFirst("^/SchoolService/", "").replaceAll("\\.do$", ".html"));
			if (m == null && page.isFile()) {
				send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
				return;
			}
			if (m == null) {
				send(ex, 404, "text/plain", ("no endpoint " + path).getBytes("UTF-8"));
				return;
			}
			Request req = new Request(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
			if (ex.getRequestURI().getRawQuery() != null) {
				req.parseForm(ex.getRequestURI().getRawQuery());
			}
			JSONObject reply;
			synchronized (store) {
				reply = (JSONObject) m.invoke(owners.get(name), req);
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e.getCause()).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Runs the server alone: java ... com.valnenix.server.SchoolServer [port] */
	public static void main(String[] args) throws IOException {
		SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("school server at " + server.baseUrl());
	}
}
