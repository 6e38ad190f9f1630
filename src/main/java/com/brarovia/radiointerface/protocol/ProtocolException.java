/*
 * Checked exception that protocol parsing throws when a session cannot go on.
 */
package com.brarovia.radiointerface.protocol;

public class ProtocolException extends Exception {
	public ProtocolException() { }

	public ProtocolException(String message) {
		super(message);
	}
}
