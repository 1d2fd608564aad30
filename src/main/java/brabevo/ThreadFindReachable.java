package brabevo;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Probes one address; after the thread ends, isReachable tells whether it answered.
 */
public class ThreadFindReachable extends Thread {
	static final int TIMEOUT = 1000;

	public String ip;
	public boolean isReachable = false;

	public ThreadFindReachable(String ip) {
		this.ip = ip;
	}

	@Override
	public void run() {
		try {
			isReachable = InetAddress.getByName(ip).isReachable(TIMEOUT);
		} catch (IOException e) {
			isReachable = false;
		}
	}
}
