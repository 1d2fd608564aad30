/*
 * Background thread that downloads a zip archive over HTTP, through the configured proxy when one
 * is set, and extracts it into a folder named after the file minus ".zip". It then looks for the
 * updater under that folder. A HEAD request first obtains the size used for download progress, and
 * a second connection streams the body to disk. Progress and outcome are published only through
 * static UpdateManager fields: label, progress, updatorPath, isUpdateFinished and isUpdateSuccess.
 */
package brabevo.update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.composites.MessagePopup;

public class ThreadUpdate extends Thread {
	String address;
	String filename;
	/**
	 * Set by unZip on any extraction failure and checked by run right after extraction.
	 */
	private boolean unzipFailed;

	ThreadUpdate(String address, String filename) {
		this.address = address;
		this.filename = filename;
	}

	@Override
	public void run() {
		InputStream in = null;
		byte[] buffer = new byte[1024];
		int bytes_read = 0;
		FileOutputStream out = null;
		try {
			URL url = new URL(address);
			HttpURLConnection conn = null;
			// A proxy is used only when proxyHost is set; proxyPort goes with it.
			if (ProjectConfig.getInstance().proxyHost != null) {
				SocketAddress sa = new InetSocketAddress(
						ProjectConfig.getInstance().proxyHost,
						ProjectConfig.getInstance().proxyPort);
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				conn = (HttpURLConnection) url.openConnection(mProxy);
				conn.setUseCaches(false);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			// The HEAD request only reads the content length, which becomes the divisor for
			// download progress.
			conn.setRequestMethod("HEAD");
			conn.getInputStream();
			long szfile = conn.getContentLength();
			// A zero-length response ends the update as a failure without downloading.
			if (szfile == 0) {
				UpdateManager.isUpdateFinished = true;
				UpdateManager.isUpdateSuccess = false;
				return;
			}
			// The HEAD connection is dropped and a new one is opened, which uses the default GET,
			// to read the body.
			conn.disconnect();
			if (ProjectConfig.getInstance().proxyHost != null) {
				SocketAddress sa = new InetSocketAddress(
						ProjectConfig.getInstance().proxyHost,
						ProjectConfig.getInstance().proxyPort);
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				conn = (HttpURLConnection) url.openConnection(mProxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			long szcur = 0;
			in = conn.getInputStream();
			File file = new File(filename);
			out = new FileOutputStream(file.getAbsolutePath());
			UpdateManager.label = "Downloading:"; //$NON-NLS-1$
			UpdateManager.progress = 0;
			while (true) {
				bytes_read = in.read(buffer);
				// End of stream: extraction reads the downloaded file from disk by its name.
				if (bytes_read == -1) {
					unZip(szfile);
					// interrupted() also clears the thread's interrupt status.
					if (unzipFailed || Thread.currentThread().interrupted()) {
						UpdateManager.isUpdateFinished = true;
						UpdateManager.isUpdateSuccess = false;
						return;
					}
					// For example, "update.zip" becomes the folder "update", followed by the
					// separator and updatorPostPath.
					UpdateManager.updatorPath = filename.replace(".zip", "")
							+ File.separator + UpdateManager.updatorPostPath;
					File updator = new File(UpdateManager.updatorPath);
					// A missing updater counts as failure and clears the path.
					if (!updator.exists()) {
						UpdateManager.isUpdateSuccess = false;
						UpdateManager.isUpdateFinished = true;
						UpdateManager.updatorPath = null;
						break;
					}
					UpdateManager.isUpdateSuccess = true;
					UpdateManager.isUpdateFinished = true;
					break;
				}
				if (Thread.currentThread().interrupted()) {
					UpdateManager.isUpdateFinished = true;
					UpdateManager.isUpdateSuccess = false;
					return;
				}
				szcur += bytes_read;
				out.write(buffer, 0, bytes_read);
				// Integer percent; for example, 512000 bytes read of 2048000 gives 25.
				UpdateManager.progress = (int) ((szcur * 100) / szfile);
			}
		} catch (IOException e) {
			// Any network or file error ends the update as failed.
			e.printStackTrace();
			UpdateManager.label = null;
			UpdateManager.progress = -1;
			UpdateManager.isUpdateFinished = true;
			UpdateManager.isUpdateSuccess = false;
			return;
		} finally {
			// Runs on every exit, so label and progress always end as null and -1; a failure while
			// closing also marks the update failed.
			try {
				UpdateManager.label = null;
				UpdateManager.progress = -1;
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				UpdateManager.isUpdateFinished = true;
				UpdateManager.isUpdateSuccess = false;
			}
		}
	}

	/**
	 * Makes two passes over the archive: the first only counts entries, and the second extracts
	 * them and reports progress by entry count, not by bytes.
	 */
	void unZip(long szfile) {
		int nWritten = 0;
		byte[] buf = new byte[8192];
		String tmpName = null;
		String dir = filename.replace(".zip", ""); //$NON-NLS-1$ //$NON-NLS-2$
		File projectFolder = new File(dir);
		if (!projectFolder.exists()) {
			projectFolder.mkdirs();
		}
		try {
			UpdateManager.label = "Extracting:"; //$NON-NLS-1$
			UpdateManager.progress = 0;
			// Canonical base path used for the containment check below.
			String basePath = projectFolder.getCanonicalPath();
			ZipArchiveEntry entry;
			ZipArchiveInputStream zis = new ZipArchiveInputStream(
					new FileInputStream(filename), Charset.defaultCharset()
							.name(), false);
			int totalfile = 0;
			while ((entry = zis.getNextZipEntry()) != null) {
				totalfile++;
			}
			zis.close();
			// The stream only reads forward, so it is reopened for the extraction pass.
			zis = new ZipArchiveInputStream(new FileInputStream(filename),
					Charset.defaultCharset().name(), false);
			long countFile = 0;
			while ((entry = zis.getNextZipEntry()) != null) {
				countFile++;
				// Stops between entries when interrupted; run then reports failure.
				if (Thread.currentThread().interrupted()) {
					zis.close();
					return;
				}
				tmpName = entry.getName();
				File target = new File(projectFolder.getAbsolutePath(), tmpName);
				String targetPath = target.getCanonicalPath();
				// Rejects any entry whose canonical path resolves outside the extraction folder,
				// for example a name with ".." segments. The IOException reaches the outer catch
				// and sets unzipFailed.
				if (!targetPath.equals(basePath)
						&& !targetPath.startsWith(basePath + File.separator)) {
					zis.close();
					throw new IOException("Entry is outside of the target directory: " + tmpName); //$NON-NLS-1$
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.createNewFile();
					// Only the launcher file matching the current platform gets the executable
					// bit.
					if (System.getProperty("os.name").contains("Windows")) { //$NON-NLS-1$ //$NON-NLS-2$
						if (target.getName().compareTo("GearWatchDesigner.exe") == 0) {
							target.setExecutable(true);
						}
					} else {
						if (target.getName().compareTo("GearWatchDesigner") == 0) {
							target.setExecutable(true);
						}
					}
					BufferedOutputStream bos;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(
								target));
					} catch (Exception e) {
						// syncExec runs the warning on the UI thread and waits for it to finish
						// before extraction is abandoned.
						Display.getDefault().syncExec(() -> MessagePopup.openWarning(e.getMessage()));
						unzipFailed = true;
						zis.close();
						return;
					}
					try {
						while ((nWritten = zis.read(buf)) >= 0) {
							bos.write(buf, 0, nWritten);
							// Percent of entries reached, so it stays the same within an entry;
							// for example, entry 3 of 12 gives 25.
							UpdateManager.progress = (int) ((countFile * 100) / totalfile);
						}
					} catch (IOException e) {
						// The stream is closed before rethrowing, so the outer catch records the
						// failure.
						zis.close();
						throw e;
					} finally {
						bos.close();
					}
				}
			}
			zis.close();
		} catch (IOException e) {
			System.out.println("exception:" + tmpName); //$NON-NLS-1$
			e.printStackTrace();
			unzipFailed = true;
		}
	}
}
