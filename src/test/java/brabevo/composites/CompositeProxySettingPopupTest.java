/*
 * Saves proxy settings through the popup's text fields, then reloads them into the ProjectConfig
 * singleton and checks host and port. Both tests write proxy.conf under the base path's conf
 * folder. In finally, each test disposes the popup's shell, deletes the file and restores the
 * singleton's host and port, because that state outlives the test.
 */
package brabevo.composites;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.junit.Test;

import brabevo.ProjectConfig;
import brabevo.customwidgets.PopupShell;

public class CompositeProxySettingPopupTest {
	@Test
	public void savedProxyIsWrittenToConfAndUsed() throws Exception {
		File conf = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator + "proxy.conf");
		// Kept so the shared singleton's port can be put back whatever the test changes.
		int port = ProjectConfig.getInstance().proxyPort;
		CompositeProxySettingPopup popup = new CompositeProxySettingPopup(PopupShell.getNewShell(), SWT.NULL);
		try {
			popup.txtIp.setText("127.0.0.2");
			popup.txtPort.setText("3128");
			popup.saveProxyInfo();
			// Carriage returns are stripped so the expected text holds with either line separator.
			assertEquals("Host=127.0.0.2\nPort=3128\n", new String(Files.readAllBytes(conf.toPath())).replace("\r", ""));
			ProjectConfig.getInstance().loadProxyInfo();
			assertEquals("127.0.0.2", ProjectConfig.getInstance().proxyHost);
			assertEquals(3128, ProjectConfig.getInstance().proxyPort);
		} finally {
			popup.getShell().dispose();
			conf.delete();
			ProjectConfig.getInstance().proxyHost = null;
			ProjectConfig.getInstance().proxyPort = port;
		}
	}

	@Test
	public void portThatIsNotANumberIsSkippedWhenRead() throws Exception {
		File conf = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator + "proxy.conf");
		int port = ProjectConfig.getInstance().proxyPort;
		CompositeProxySettingPopup popup = new CompositeProxySettingPopup(PopupShell.getNewShell(), SWT.NULL);
		try {
			popup.txtIp.setText("127.0.0.2");
			// A port that is not a number is still saved; on reading, the host is taken and the
			// port keeps its earlier value.
			popup.txtPort.setText("proxy");
			popup.saveProxyInfo();
			ProjectConfig.getInstance().loadProxyInfo();
			assertEquals("127.0.0.2", ProjectConfig.getInstance().proxyHost);
			assertEquals(port, ProjectConfig.getInstance().proxyPort);
		} finally {
			popup.getShell().dispose();
			conf.delete();
			ProjectConfig.getInstance().proxyHost = null;
			ProjectConfig.getInstance().proxyPort = port;
		}
	}
}
