package com.drabera.tianjinair.util;

/**
 * Stops a request or parse: an error code and what went wrong.
 */
public class StopException extends Exception {
	private static final long serialVersionUID = 1L;

	public StopException(int code, String message) {
		// The message is the code, a space, then the text: 404 and "not found" give "404 not
		// found".
		super(code + " " + message);
	}
}
