/*
 * A checked exception, so callers of the data service must catch it; the underlying cause is kept.
 */
package com.valnenix.exception;

/** The server could not be reached or did not answer. */
public class NetConnectionException extends Exception {
	public NetConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
