/*
 * Command handler that starts a ThreadUpdate for the given address and target file each time it
 * executes, and keeps the latest thread so it can be interrupted or queried.
 */
package brabevo.update;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.handlers.CAbstractHandler;

public class DownloadHandler extends CAbstractHandler {
	String address;
	String filename;
	ThreadUpdate threadUpdate;
	
	DownloadHandler(String address, String filename) {
		this.address = address;
		this.filename = filename;
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Each execution replaces the stored thread, so earlier threads can no longer be reached
		// from here.
		this.threadUpdate = new ThreadUpdate(address, filename);
		threadUpdate.start();
		return null;
	}
	
	public void interuptThread() {
		if (this.threadUpdate != null) {
			this.threadUpdate.interrupt();
		}
	}
	
	public boolean isInterrupted() {
		// False when the handler has never executed.
		return threadUpdate != null && threadUpdate.isInterrupted();
	}
}
