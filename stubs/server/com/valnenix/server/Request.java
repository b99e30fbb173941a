// Part of the school server stand-in: the fields of one POST, from a form or a multipart body.
package com.valnenix.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Request {
	private final Map<String, String> fields = new HashMap<>();
	/** Uploaded file parts: field name to the path the server serves the file under. */
	final Map<String, String> files = new LinkedHashMap<>();

	Request(String contentType, byte[] body) throws IOException {
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
		} else {
			parseForm(new String(body, "UTF-8"));
		}
	}

	void parseForm(String form) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(SchoolServer.decode(pair.substring(0, eq)), SchoolServer.decode(pair.substring(eq + 1)));
			}
		}
	}

	private void parseMultipart(String boundary, byte[] body) throws IOException {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName == null) {
				fields.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			} else {
				String stored = UUID.randomUUID() + "-" + new File(fileName).getName();
				Files.write(new File(SchoolServer.UPLOADS, stored).toPath(), value.getBytes("ISO-8859-1"));
				files.put(name, "/upload/" + stored);
			}
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	/** The field's text, or null when it was not posted. */
	public String get(String name) {
		return fields.get(name);
	}

	/** The path the uploaded file part is served under; "" when it was not posted. */
	public String file(String name) {
		String path = files.get(name);
		return path == null ? "" : path;
	}

	/** The field's text; "" when it was not posted. */
	public String text(String name) {
		String v = fields.get(name);
		return v == null ? "" : v;
	}
}
