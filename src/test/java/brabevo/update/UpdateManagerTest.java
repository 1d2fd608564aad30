/*
 * Tests UpdateManager against a bash script from stubs/servers that offers a given version on a
 * loopback port. Each server test writes that server's URL into conf/updateURL.conf under the base
 * path before it builds the manager. After each test the file is deleted and the script's process
 * is destroyed. The tests cover detecting a newer version, downloading and running the updater,
 * and comparing version strings.
 */
package brabevo.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import brabevo.ProjectConfig;

public class UpdateManagerTest {
	/**
	 * The URL file that UpdateManager is built after; stopServer deletes it.
	 */
	File setting = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator + "updateURL.conf");
	Process server;

	/**
	 * Starts a server stand-in script of stubs/servers on a free loopback port, waits until it
	 * listens and returns its port; the process is given to the caller through processes.
	 */
	public static int startServer(List<Process> processes, String script, String... args) throws Exception {
		int port;
		// Binding port 0 lets the system choose a free port. The socket is closed before the
		// script starts, so the script can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File root = new File(ProjectConfig.getInstance().getBasePath()).getParentFile().getParentFile();
		List<String> command = new ArrayList<String>(Arrays.asList("bash", root + "/stubs/servers/" + script, String.valueOf(port)));
		command.addAll(Arrays.asList(args));
		// Error output is merged into standard output, so the first line may come from either
		// stream.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		processes.add(process);
		// Blocks until the script prints its first line. A null line means the process ended
		// silently, and the assertion fails with the line as its message.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		assertTrue(line, line != null && line.contains("ready"));
		return port;
	}

	UpdateManager managerWithServerOffering(String version) throws Exception {
		List<Process> processes = new ArrayList<Process>();
		int port = startServer(processes, "update-server.sh", version);
		// Only one process is started here, so it is at index 0.
		server = processes.get(0);
		try (FileWriter writer = new FileWriter(setting)) {
			writer.write("http://127.0.0.1:" + port + "\n");
		}
		return new UpdateManager();
	}

	@After
	public void stopServer() {
		setting.delete();
		if (server != null) {
			server.destroy();
		}
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheUpdater() throws Exception {
		UpdateManager manager = managerWithServerOffering("1.0.1");
		assertTrue(manager.isNewVersion());
		assertEquals("1.0.1", manager.getNewVersion());

		// isUpdateFinished is static; it is set false before run and again after it, so it is left
		// false for later tests.
		UpdateManager.isUpdateFinished = false;
		assertTrue(manager.run());
		UpdateManager.isUpdateFinished = false;
		File updater = new File(UpdateManager.updatorPath);
		assertTrue(updater.isFile());

		// The command from getExecCmdStringArray must exit with 0 and leave updater.log beside the
		// updater naming the base path and version 1.0.1.
		assertEquals(0, new ProcessBuilder(manager.getExecCmdStringArray()).start().waitFor());
		String log = new String(Files.readAllBytes(new File(updater.getParentFile(), "updater.log").toPath()));
		assertTrue(log, log.contains(ProjectConfig.getInstance().getBasePath() + " to version 1.0.1"));
	}

	@Test
	public void sameVersionOffersNoUpdate() throws Exception {
		// A server offering the running VERSION_NUMBER gives no update.
		assertFalse(managerWithServerOffering(UpdateManager.VERSION_NUMBER).isNewVersion());
	}

	@Test
	public void versionsCompareByNumberThenQualifier() {
		UpdateManager manager = new UpdateManager();
		// Fields compare as numbers, so 10 beats 9, although "10" sorts before "9" as text.
		assertEquals(1, manager.checkVersion("1.0.10", "1.0.9"));
		assertEquals(-1, manager.checkVersion("1.0.9", "1.1.0"));
		assertEquals(0, manager.checkVersion("1.0.0", "1.0.0"));
		// With equal numbers the qualifier decides: v20160102 is later than v20151221, giving 1.
		assertEquals(1, manager.checkVersion("1.0.0.v20160102", "1.0.0.v20151221"));
		assertEquals(-1, manager.checkVersion("1.0.1", "1.0.0.v20151221"));
	}
}
