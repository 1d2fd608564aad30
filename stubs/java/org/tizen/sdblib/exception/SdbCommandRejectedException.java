/*
 * Stand-in for the watch SDK's device bridge (org.tizen.sdblib), which no registry serves: a
 * command that the bridge or the device refused.
 */
package org.tizen.sdblib.exception;

import java.io.IOException;

public class SdbCommandRejectedException extends IOException {
	private static final long serialVersionUID = 1L;

	public SdbCommandRejectedException(String message) {
		super(message);
	}
}
