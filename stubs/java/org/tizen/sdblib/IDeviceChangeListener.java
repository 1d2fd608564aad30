/*
 * Stand-in for the watch SDK's device bridge (org.tizen.sdblib), which no registry serves: told
 * when a device comes, goes or changes. The calls come from the bridge's own thread.
 */
package org.tizen.sdblib;

public interface IDeviceChangeListener {
	void onConnected(IDevice device);

	void onDisconnected(IDevice device);

	void onChanged(IDevice device, int changeMask);
}
