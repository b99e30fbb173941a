/*
 * Keeps one SchoolServer per JVM, found through the valnenix.server system property, and provides
 * a reset of its store and an address where nothing listens.
 */
package com.valnenix;

import java.net.HttpURLConnection;
import java.net.URL;

import com.valnenix.server.SchoolServer;

/** Starts the stand-in school server once per test run and points the app's setting at it. */
public class TestServer {

	public static void start() throws Exception {
		if (System.getProperty("valnenix.server") == null) {
			// Port 0 lets the system choose a free port; the property set here also marks the
			// server as already started.
			System.setProperty("valnenix.server", new SchoolServer(0).baseUrl());
		}
	}

	/** An address on this machine where nothing listens, as when the server cannot be reached. */
	public static String unreachable() throws Exception {
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		// Closing the socket frees its port, so a connection there is refused unless something
		// else takes the port in the meantime.
		socket.close();
		return "http://localhost:" + socket.getLocalPort() + "/";
	}

	/** Puts the server's store back to its seed. */
	public static void reset() throws Exception {
		start();
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("valnenix.server") + "reset").openConnection();
		// Reading the status code is what makes the request actually go out.
		c.getResponseCode();
		c.disconnect();
	}
}
