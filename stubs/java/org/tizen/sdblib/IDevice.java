/*
 * Stand-in for the watch SDK's device bridge (org.tizen.sdblib), which no registry serves: one
 * device known to the bridge. Command output is written into the receiver.
 */
package org.tizen.sdblib;

import java.io.IOException;

import org.tizen.sdblib.exception.SdbCommandRejectedException;
import org.tizen.sdblib.exception.TimeoutException;

import brabevo.CommandOutputReceiver;

public interface IDevice {
	String getSerialNumber();

	String getDUID() throws IOException;

	String getDeviceName() throws IOException;

	PlatformInfo getPlatformInfo() throws IOException;

	/**
	 * Runs a bridge command: "push <file> <device folder>", "install <package file>" or
	 * "shell <command>".
	 */
	void executeHostCommand(String command, CommandOutputReceiver receiver)
			throws TimeoutException, SdbCommandRejectedException, IOException;

	/**
	 * Runs a command in the device's shell.
	 */
	void executeShellCommand(String command, CommandOutputReceiver receiver) throws IOException;

	class PlatformInfo {
		private final String platformVersion;

		public PlatformInfo(String platformVersion) {
			this.platformVersion = platformVersion;
		}

		public String getPlatformVersion() {
			return platformVersion;
		}
	}
}
