/*
 * Sends one blocking POST and parses the body of a 200 reply as a JSON object. requestByPost picks
 * the encoding from the fields, then writes the body itself or through writeMultipart, and reads
 * the reply with readAll. Every network failure, a non-200 status included, surfaces as
 * NetConnectionException. A reply that is not valid JSON stays a JSONException.
 */
package com.valnenix.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.valnenix.exception.NetConnectionException;

/**
 * Posts fields to the server and reads its JSON reply. Text fields alone go as a form; with a
 * file among them the body is multipart, each file as its own part.
 */
public class HttpClientUtils {
	/**
	 * This string separates the parts in writeMultipart, so it must not appear inside any part's
	 * data.
	 */
	private static final String BOUNDARY = "----valnenix-form-boundary";

	public static JSONObject requestByPost(String url, List<NameValuePairEx> params)
			throws NetConnectionException, JSONException {
		// A single file field is enough to make the whole body multipart.
		boolean multipart = false;
		for (NameValuePairEx p : params) {
			multipart |= p.getType() == NameValuePairEx.TYPE_FILE;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (multipart) {
				writeMultipart(out, params);
			} else {
				StringBuilder form = new StringBuilder();
				for (NameValuePairEx p : params) {
					// Fields are joined as name=value pairs with '&', each side URL-encoded as
					// UTF-8: name q with value "a b" gives "q=a+b".
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
				}
				out.write(form.toString().getBytes("UTF-8"));
			}
			// Closing the output ends the request body before the status is read.
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// This is thrown inside the try so the catch wraps it like any other I/O failure.
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			return new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
		} catch (IOException e) {
			throw new NetConnectionException(e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Each field becomes a part that opens with the boundary line and a Content-Disposition
	 * header. Files add their name and a binary content type, then carry their bytes. Text values
	 * follow raw after the blank line, without encoding. A final boundary ending in "--" closes
	 * the body.
	 */
	private static void writeMultipart(OutputStream out, List<NameValuePairEx> params) throws IOException {
		for (NameValuePairEx p : params) {
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(p.getName()).append('"');
			if (p.getType() == NameValuePairEx.TYPE_FILE) {
				File file = new File(p.getValue());
				head.append("; filename=\"").append(file.getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				// The whole file is read into memory before it is written.
				out.write(readAll(in));
			} else {
				head.append("\r\n\r\n").append(p.getValue());
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	/**
	 * Copies the stream to its end in 8 KB reads, then closes it, so callers get the stream
	 * consumed and closed.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
