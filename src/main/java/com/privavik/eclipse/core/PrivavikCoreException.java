package com.privavik.eclipse.core;

/**
 * Failure of an EASIE operation. The message always carries the reason, since it is shown to the
 * user.
 */
public class PrivavikCoreException extends Exception {

	public PrivavikCoreException(String message) {
		super(message);
	}

	public PrivavikCoreException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
