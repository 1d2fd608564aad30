package brabevo;

/**
 * Collects the output of a command run on a device; the device calls addOutput as output arrives.
 */
public class CommandOutputReceiver {
	StringBuilder output = new StringBuilder();

	public synchronized void addOutput(String text) {
		output.append(text);
	}

	public synchronized String getCommandOutput() {
		return output.toString();
	}
}
