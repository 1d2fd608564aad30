/*
 * Stand-in for the watch SDK's device bridge (org.tizen.sdblib), which no registry serves: a
 * command that got no answer from the device in time.
 */
package org.tizen.sdblib.exception;

import java.io.IOException;

public class TimeoutException extends IOException {
	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}
}
