/*
 * Finds out whether the update server offers a newer build, downloads it behind a progress popup,
 * and builds the command lines that start the separate updater. The constructor picks the server
 * and reads the local version. isNewVersion then fetches and parses the server's info file through
 * getUpdateInfo, and records the package URL and file name that run needs. run clears a temp
 * folder, starts a DownloadHandler, and pumps UI events until the download finishes, is
 * interrupted or the popup closes. Progress and outcome pass through public static fields.
 */
package brabevo.update;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.CompositeProgressPopup;

public class UpdateManager implements PropertyChangeListener {
	/**
	 * Set by every constructor call from the running product's Bundle-Version header.
	 */
	public static String VERSION_NUMBER;
	/**
	 * Default server. The constructor replaces it only when conf/updateURL.conf names a server
	 * that answers with a version file.
	 */
	String serverAddress = "http://developer.samsung.com/sdk-manager/repository";
	String urlstrVersion = null;
	String urlstrProgram;
	HttpsURLConnection httpsCon = null;
	String boundary = "*****";

	String verStr;
	
	public static CompositeProgressPopup compUpdate;
	public static boolean isUpdateFinished = false;
	public static boolean isUpdateSuccess = false;
	/**
	 * label and progress are polled by run's loop to refresh the popup. Each constructor resets
	 * them, and a progress of -1 leaves the bar unchanged.
	 */
	public static String label = null;
	public static int progress = 0;
	/**
	 * Updater jar path used by all three command builders; while it is null, they return null.
	 */
	public static String updatorPath = null;
	public static String updatorPostPath = "update" + File.separator + "UpdateManager.jar";
	public static String javaExecCmd;
	public static String javaExecOption = "-jar";
	/**
	 * Package file name taken from the server's info; the download is saved under updateDir with
	 * this name.
	 */
	public static String updaterFileName;
	static String updateDir;
	
	public PropertyChangeSupport listener;
	
	DownloadHandler handler;
	
	/**
	 * Holds what is parsed from the info file: server, version and package name. isReady requires
	 * all three to be set.
	 */
	public class UpdateInfo {
		String serverAddr;
		String version;
		String pkgName;

		UpdateInfo() {
		}

		UpdateInfo(String ver, String pkg) {
			this.serverAddr = serverAddress;
			this.version = ver;
			this.pkgName = pkg;
		}

		void setVersion(String ver) {
			this.version = ver;
		}

		/**
		 * A bare file name is served from the current server address.
		 */
		void setPkgName(String pkg) {
			this.serverAddr = serverAddress;
			this.pkgName = pkg;
		}

		void setPkgURL(String Url) {
			if (Url.startsWith("http")) {
				this.serverAddr = Url.substring(0, Url.lastIndexOf("/"));
				this.pkgName = Url.substring(Url.lastIndexOf("/") + 1, Url.length());
			}
		}

		boolean isReady() {
			if ((this.serverAddr != null) && (this.version != null) && (this.pkgName != null)) {
				return true;
			} else {
				return false;
			}
		}

	}

	UpdateInfo updateInfo;

	/**
	 * Reads only the first line of the config file and probes that address's info file with
	 * one-second timeouts. Any I/O failure keeps the default address.
	 */
	public UpdateManager() {
		label = null;
		progress = 0;

		File updateUrl = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator + "updateURL.conf");
		if (updateUrl.exists()) {
			try {
				FileInputStream fis = new FileInputStream(updateUrl);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String line = null;
				try {
					line = br.readLine();
				} finally {
					br.close();
				}
				if (line != null && line.startsWith("http")) {
					URL url = null;
					// Info files are per platform: winInfo on Windows and macInfo on every other
					// system.
					if (System.getProperty("os.name").contains("Windows")) {
						url = new URL(line + "/winInfo");
					} else {
						url = new URL(line + "/macInfo");
					}

					HttpURLConnection conn = null;
					DataInputStream dis;

					// When a proxy host is configured, the request goes through it as an HTTP
					// proxy.
					if (ProjectConfig.getInstance().proxyHost != null) {
						SocketAddress sa = new InetSocketAddress(ProjectConfig.getInstance().proxyHost, ProjectConfig.getInstance().proxyPort);
						Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
						conn = (HttpURLConnection) url.openConnection(mProxy);
						conn.setUseCaches(false);
					} else {
						conn = (HttpURLConnection) url.openConnection();
					}

					if (conn != null) {
						try {
							conn.setConnectTimeout(1000);
							conn.setReadTimeout(1000);
							dis = new DataInputStream(conn.getInputStream());

							// use the configured server only if it serves a version file
							if ("#Version".equals(dis.readLine())) {
								serverAddress = new String(line);
							}
							dis.close();
						} finally {
							conn.disconnect();
						}
					}
				}

			} catch (IOException e) {
				// keep the default server address
			}
		}

		if (System.getProperty("os.name").contains("Windows")) {
			urlstrVersion = serverAddress + "/winInfo";
		} else {
			urlstrVersion = serverAddress + "/macInfo";
		}

		// The local version comes from the defining bundle of the running product.
		VERSION_NUMBER = Platform.getProduct().getDefiningBundle().getHeaders().get("Bundle-Version");
	}

	/**
	 * Reads the info file line by line. Each marker line (#Version, #File or #URL) is followed by
	 * its value line, and other lines are skipped. Reading stops once the info is ready; for
	 * example, #Version, 1.2.0, #File, pkg.zip is ready after the fourth line, using the default
	 * server. It returns false on a missing value, an I/O error or an incomplete file.
	 */
	public boolean getUpdateInfo() {
		URL url = null;
		HttpURLConnection conn = null;
		updateInfo = new UpdateInfo();
		DataInputStream dis;
		String input;

		try {
			url = new URL(urlstrVersion);

			if (ProjectConfig.getInstance().proxyHost != null) {
				SocketAddress sa = new InetSocketAddress(ProjectConfig.getInstance().proxyHost, ProjectConfig.getInstance().proxyPort);
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				conn = (HttpURLConnection) url.openConnection(mProxy);
				conn.setUseCaches(false);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			
			if (conn != null) {
				conn.setConnectTimeout(1000);
				conn.setReadTimeout(1000);
				dis = new DataInputStream(conn.getInputStream());

				while ((input = dis.readLine()) != null) {
					if ((input.compareTo("#Version") == 0)) {
						updateInfo.setVersion(dis.readLine());
						if (updateInfo.version == null) {
							if (conn != null) {
								conn.disconnect();
							}
							return false;
						}
					} else if ((input.compareTo("#File") == 0)) {
						updateInfo.setPkgName(dis.readLine());
						if (updateInfo.pkgName == null) {
							if (conn != null) {
								conn.disconnect();
							}
							return false;
						}
					} else if ((input.compareTo("#URL") == 0)) {
						updateInfo.setPkgURL(dis.readLine());
						// After #URL, pkgName is still null when the value didn't start with http
						// and no #File came before it.
						if (updateInfo.pkgName == null) {
							if (conn != null) {
								conn.disconnect();
							}
							return false;
						}
					}
					if (updateInfo.isReady()) {
						break;
					}
				}
			}
			else {
				return false;
			}
				
		} catch (IOException e) {
			if (conn != null) {
				conn.disconnect();
			}
			return false;
		}

		if (conn != null) {
			conn.disconnect();
		}
		
		return updateInfo.isReady();
	}

	/**
	 * Only a strictly greater server version counts; equal, older or differently shaped versions
	 * return false. On true, it stores the version shown to the user and the download URL and file
	 * name that run uses.
	 */
	public boolean isNewVersion() {
		int result;

		if (getUpdateInfo() == false) {
			return false;
		}

		verStr = updateInfo.version;
		result = checkVersion(verStr, VERSION_NUMBER);
		if (result > 0) {
			
			urlstrProgram = updateInfo.serverAddr+"/"+updateInfo.pkgName;
			updaterFileName = updateInfo.pkgName;
			return true;
		}
		return false;
        
	}

	/**
	 * Returns 1, 0 or -1. Versions with a different number of dot-separated parts always give -1,
	 * so 1.2 against 1.2.0 is not an update. Example: 1.2.10 against 1.2.9 reaches the third part,
	 * where 10 beats 9, giving 1.
	 */
	public int checkVersion(String serverVer, String localVer) {
		String[] serVer = serverVer.split("\\.");
		String[] curVer = localVer.split("\\.");

		if ((serVer.length != curVer.length) || (serVer.length == 0)) {
			return -1;
		}

		for (int i = 0; i < serVer.length; i++) {
			// numbers compare as numbers, a qualifier such as "v20151221" as text
			int diff = serVer[i].matches("\\d+") && curVer[i].matches("\\d+") ? Integer.compare(Integer.parseInt(serVer[i]), Integer.parseInt(curVer[i])) : serVer[i].compareTo(curVer[i]);
			if (diff != 0) {
				return diff > 0 ? 1 : -1;
			}
		}
		return 0;
	}
	
	public String getNewVersion() {
		return verStr;
	}

	/**
	 * Builds one command string and also stores it in the static javaExecCmd. On Windows the java
	 * binary and jar path are wrapped in quotes so paths with spaces stay single arguments.
	 */
	public String getExecCmdString() {
		String javaVersion = System.getProperty("java.home");
		if (javaVersion == null || updatorPath == null) {
			return null;
		}

		if (System.getProperty("os.name").contains("Windows")) {
			javaExecCmd = new String("\"" + javaVersion + File.separator + "bin" + File.separator + "java.exe" + "\"" + " " + javaExecOption + " " + "\"" +updatorPath +"\"");
		} else {
			javaExecCmd = new String(javaVersion + File.separator + "bin" + File.separator + "java" + " " + javaExecOption + " " + updatorPath);
		}
		return javaExecCmd;
	}

	/**
	 * Five elements in a fixed order that checkUpdate reads by index: java binary, -jar, updater
	 * jar, base path, new version. On Windows the paths carry literal quotes.
	 */
	public List<String> getExecCmdStringArray() {
		List<String> cmdArray = new ArrayList<String>();
		
		String javaVersion = System.getProperty("java.home");
		if (javaVersion == null || updatorPath == null) {
			return null;
		}

		if (System.getProperty("os.name").contains("Windows")) {
			cmdArray.add(new String("\"" + javaVersion + File.separator + "bin" + File.separator + "java.exe" + "\""));
			cmdArray.add(javaExecOption); 
			cmdArray.add(new String("\"" + updatorPath + "\""));
			cmdArray.add(new String("\"" + ProjectConfig.getInstance().getBasePath() + "\""));
			cmdArray.add(verStr);
		} else {
			cmdArray.add(new String(javaVersion + File.separator + "bin" + File.separator + "java")); 
			cmdArray.add(javaExecOption); 
			cmdArray.add(updatorPath);
			cmdArray.add(ProjectConfig.getInstance().getBasePath());
			cmdArray.add(verStr);
		}
		return cmdArray;
	}

	/**
	 * Writes updater.vbs holding one ShellExecute call with the runas verb and window style 0 for
	 * the same five-part command. It then returns the three-part cscript command that runs that
	 * script. Returns null when java.home or updatorPath is unset or the script can't be written.
	 */
	public List<String> getExecCmdStringArrayWithPrivilege() {

		List<String> cmdArray = new ArrayList<String>();
		
		String javaVersion = System.getProperty("java.home");
		if ( (javaVersion == null) || (updatorPath == null) ) {
			return null;
		}
		
		// Only the jar's file name is swapped, so the script is written into the jar's folder.
		String updateVbsPath = updatorPath.replace("UpdateManager.jar", "updater.vbs");
		
		cmdArray.add(new String("\"" + javaVersion + File.separator + "bin" + File.separator + "java.exe" + "\""));
		cmdArray.add(javaExecOption); 
		cmdArray.add(new String("\"" + updatorPath + "\""));
		cmdArray.add(new String("\"" + ProjectConfig.getInstance().getBasePath() + "\""));
		cmdArray.add(verStr);

		// write a VBScript that launches the updater with elevated rights ("runas")
		try {
			BufferedWriter bufferWr = new BufferedWriter(new FileWriter(updateVbsPath));
			String line = "Set objShell = CreateObject(\"Shell.Application\")";
			bufferWr.write(line, 0,line.length());
			bufferWr.newLine();
			line = new String("objShell.ShellExecute "+cmdArray.get(0)+","+"\""+cmdArray.get(1)+" "+"\""+cmdArray.get(2)+"\""+" "+"\""+cmdArray.get(3)+"\""+" "+cmdArray.get(4)+"\""+","+"\"\""+","+"\"runas\""+","+"0");
			bufferWr.write(line, 0,line.length());
			bufferWr.newLine();
			line = "Wscript.Quit";
			bufferWr.write(line, 0,line.length());
			bufferWr.newLine();
			bufferWr.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// The list is reused, since the java command was needed only to build the script line.
		cmdArray.clear();
		cmdArray.add(new String("cscript"));	
		cmdArray.add(new String("/nologo"));		
		cmdArray.add(new String("\"" + updateVbsPath + "\""));

		return cmdArray;
	}
	
	/**
	 * Only sets the static path to an update folder under the JVM temp directory; run creates the
	 * folder.
	 */
	public void createUpdateDir()
	{
		 String dir = System.getProperty("java.io.tmpdir");
		 updateDir = dir + File.separator + "GearWatchDesigner" + File.separator + "update";
	}
	
	/**
	 * Needs isNewVersion to have returned true first, because the download URL and file name come
	 * from it. Blocks the caller while still dispatching UI events.
	 */
	public boolean run()
	{
		createUpdateDir();
		File file = new File(updateDir);
		
		// The update folder is always emptied first: a plain file in its place is deleted, an
		// existing folder is removed with its contents, and the folder is then recreated.
		if (file.exists()) 
        {
            if (!file.isDirectory()) 
            {
                file.delete();
            } 
            else 
            {
                deleteDir(updateDir);
            }
        }

		
		file.mkdirs();
		
		// The popup receives this support object; a PROGRESS_STOP event on it reaches
		// propertyChange below.
		listener = new PropertyChangeSupport(this);
		listener.addPropertyChangeListener("PROGRESS_STOP", this);

		compUpdate = new CompositeProgressPopup(View.container, 0, "Updating Watchface...");
		// Centres the 368 by 140 popup on the container, since 184 and 70 are half its size. For
		// example, a container at x 0 with width 1000 gives x 316.
		int compBuildX = View.container.getBounds().x + View.container.getBounds().width / 2 - 184;
		int compBuildY = View.container.getBounds().y + View.container.getBounds().height / 2 - 70;
		compUpdate.setBackgroundMode(2);
		compUpdate.setBounds(compBuildX, compBuildY, 368, 140);
		compUpdate.moveAbove(null);
		compUpdate.setListener(listener);
		
		handler = new DownloadHandler(urlstrProgram, updateDir + File.separator + updaterFileName);
		
		try {
			handler.execute(new ExecutionEvent());
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		// keep the UI responsive while the download runs
		while(!isUpdateFinished && !handler.isInterrupted() && !compUpdate.isDisposed()){
			// Each pass copies the shared label and progress into the popup before handling one
			// pending UI event.
			if(label!=null)
				compUpdate.setLabelText(label);
			if(progress != -1)
				compUpdate.setProgress(progress);
			if (!Display.getDefault().readAndDispatch())
				Display.getDefault().getSyncThread();
		}
		
		// The popup is disposed whichever condition ended the loop, and the result is read from
		// the static success flag.
		compUpdate.dispose();
		return isUpdateSuccess;
	}
	
	/**
	 * Deletes depth-first: files are deleted, each subfolder is emptied by recursion and then
	 * deleted, and finally path itself is deleted. Failed deletes are ignored, and a path that
	 * can't be listed returns at once.
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		File[] fileList = dir.listFiles();

		if (fileList == null)
			return;

		try {
			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteDir(file.getCanonicalPath().toString());
					file.delete();
				}
			}
			dir.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only PROGRESS_STOP is handled. It asks the running download to stop, and run's loop checks
	 * the handler's isInterrupted to end.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
 
        if ( name == "PROGRESS_STOP" ) {
        	if(handler != null)
        		handler.interuptThread();
        }
	}

}
