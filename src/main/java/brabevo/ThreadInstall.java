/*
 * Runs the install-and-launch sequence for the active project on a background thread, switching to
 * the SWT UI thread through View.container's Display whenever it shows a popup, moves the progress
 * panel or reads widget state. run resolves the package file, offers a build if the file is
 * missing or older than res/watchface.xml, finds the device whose serial matches the selected row,
 * and then calls executeSdbCommand for uninstall, install and launch in that order.
 * executeSdbCommand and run share the activeDevice field, so the device lookup must come before
 * any command. Each early exit disposes the install progress composite, except the install-failure
 * branch, which instead starts a device clock check.
 */
package brabevo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.tizen.sdblib.IDevice;
import org.tizen.sdblib.SmartDevelopmentBridge;
import org.tizen.sdblib.exception.SdbCommandRejectedException;
import org.tizen.sdblib.exception.TimeoutException;

import brabevo.composites.CompositeRunOnDevice;
import brabevo.composites.MessagePopup;
import brabevo.handlers.project.BuildHandler;
import brabevo.handlers.project.RunOnDeviceHandler;

public class ThreadInstall extends Thread {
	
	static Logger logger = Logger.getLogger(ThreadInstall.class); 
	
	/**
	 * Written on the UI thread inside syncExec and read here afterwards; syncExec blocks until the
	 * runnable finishes, so the worker always sees the user's answer.
	 */
	boolean bStop = false;
	IDevice[] devices;
	String activeSerial;
	/**
	 * Stays null when no row is selected or no connected device has the selected serial; run stops
	 * at the null check below before any SDB command uses it.
	 */
	IDevice activeDevice;
	
	
	public void run() {
		
		View.container.getDisplay().syncExec(new Runnable() {
			public void run() {
				CompositeRunOnDevice.compInstall.setLabelText("Prepare:");
				CompositeRunOnDevice.compInstall.setProgress(10);						
			}
		});
		// Without an active project there is no path or package name to work with, so the panel is
		// closed and the thread ends.
		if (!ProjectConfig.getInstance().isActiveProjectExist()) {
			View.container.getDisplay().syncExec(() -> { MessagePopup.openWarning("No active project exist");
			CompositeRunOnDevice.compInstall.dispose(); });
			return;
		}
		
		// A configured path is treated as a directory and gets "<projectName>.tpk" appended;
		// otherwise the Debug folder under the project is used, e.g. <project>/Debug/<name>.tpk.
		String tpkPath = ProjectConfig.getInstance().getActiveProject().getTpkPath();
		if(tpkPath == null) {
			tpkPath = ProjectConfig.getInstance().getProjectFullPath() + File.separator + "Debug" + File.separator + ProjectConfig.getInstance().getProjectName() + ".tpk";
		} else {
			tpkPath += File.separator + ProjectConfig.getInstance().getProjectName() + ".tpk";
		}
		File tpk = new File(tpkPath);
		if (!tpk.isFile()) {
			System.out.println("tpk not exist");
			View.container.getDisplay().syncExec(new Runnable() {
				public void run() {
					// An answer of 1 builds on the UI thread; any other answer sets bStop so the
					// worker aborts once syncExec returns.
					int answer = MessagePopup.openWarning("ThreadInstall tpk check", "tpk doesn't exist, want to build it?", 3);
					if(answer == 1){
						buildAndWait();
					} else {
						bStop = true;
					}
				} 
			});
			if(bStop) {
				View.container.getDisplay().asyncExec(new Runnable() {
					public void run() {
						CompositeRunOnDevice.compInstall.dispose();
					}
				});
				return;
			}
		} else {			
			String previousXmlPath;
			if(ProjectConfig.getInstance().getPlatformVersion().equals("2.3.1.0")) {
				previousXmlPath = ProjectConfig.getInstance().getProjectFullPath() + File.separator + "Debug" + File.separator + ".tpk" + File.separator + "shared" + File.separator + "res" + File.separator + "watchface.xml";
			} else {
				previousXmlPath = ProjectConfig.getInstance().getProjectFullPath() + File.separator + "Debug" + File.separator + ".tpk" + File.separator + "res" + File.separator + "watchface.xml";				
			}
			String currentXmlPath = ProjectConfig.getInstance().getProjectFullPath() + File.separator + "res" + File.separator + "watchface.xml";
			File previousXml = new File(previousXmlPath);
			File currentXml = new File(currentXmlPath);
			System.out.println(String.format("out of date check : %d, %d", currentXml.lastModified(), previousXml.lastModified()));
			// File.lastModified returns 0 for a missing file, so a missing packed copy always
			// counts as older and triggers the rebuild prompt.
			if (currentXml.lastModified() > previousXml.lastModified()) {
				View.container.getDisplay().syncExec(new Runnable() {
					public void run() {
						int answer = MessagePopup.openWarning("ThreadInstall invalid tpk", "tpk is out-of-date, want to rebuild it?", 3);
						if(answer == 1){
							buildAndWait();
						}						
					}
				});
			} 
		}
		
		// Reading the selection list needs the UI thread; the device list is matched by serial
		// against the label text of the selected row.
		View.container.getDisplay().syncExec(new Runnable() {
		public void run() {
			devices = SmartDevelopmentBridge.getBridge().getDevices();
			// -1 means nothing is selected; returning leaves activeDevice null.
			if(CompositeRunOnDevice.activeIndex == -1)
				return;
			activeSerial = CompositeRunOnDevice.obj_list.get(CompositeRunOnDevice.activeIndex).lblText.getText(); 
			for(IDevice device : devices){
				String strSerial = device.getSerialNumber();
				if(strSerial.equals(activeSerial) ){
					activeDevice = device;
					break;
				}			
			}			
		}
		});
		
		if (activeDevice == null) {
			View.container.getDisplay().syncExec(() -> { CompositeRunOnDevice.compInstall.dispose();
			MessagePopup.openWarning("No device selected"); });
			return;
		}
		
		logger.info("start uninstall in device package first");
		View.container.getDisplay().asyncExec(new Runnable() {
			public void run() {
				CompositeRunOnDevice.compInstall.setLabelText("Uninstall:");
				CompositeRunOnDevice.compInstall.setProgress(20);						
			}
		});
		// checkFail is false for uninstall, so output containing "failed", such as when the
		// package is not installed yet, does not stop the sequence; only exceptions do.
		if(!executeSdbCommand(String.format("shell pkgcmd -u -t tpk -n %s", ProjectConfig.getInstance().getPackageName()), false)) {
			return;
		}
		
		logger.info("start install");
		View.container.getDisplay().asyncExec(new Runnable() {
			public void run() {
				CompositeRunOnDevice.compInstall.setLabelText("Install:");
				CompositeRunOnDevice.compInstall.setProgress(40);						
			}
		});
		// On an install failure executeSdbCommand has already shown the error and closed the
		// panel; the runnable then compares the device clock with the host clock.
		if(!executeSdbCommand(String.format("install \"%s\"", tpkPath), true)) { 
			View.container.getDisplay().asyncExec(new Runnable() {
				public void run() {
					System.out.println("addDevice : Checking device time");
					CommandOutputReceiver receiver = new CommandOutputReceiver();					
					// In String.format "%%" yields "%", so the shell receives date
					// +%Y:%m:%d-%H:%M, which the "y:M:d-H:m" parser reads back.
					String command = String.format("date +%%Y:%%m:%%d-%%H:%%M");
					try {
						activeDevice.executeShellCommand(command, receiver);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					String result = receiver.getCommandOutput();
					System.out.println("push result : " + result);
					SimpleDateFormat parser = new SimpleDateFormat("y:M:d-H:m");
					Date deviceTime = null;
					
					try {
						deviceTime = parser.parse(result);
					} catch (ParseException e) {
						e.printStackTrace();
						return; }
					Date currentTime = new Date();
					// Whole minutes the host is ahead of the device: a device at 10:00 with the
					// host at 11:30 gives 90, which exceeds 60 and shows the warning. A device
					// clock ahead of the host gives a negative value and no warning.
					long diff = (currentTime.getTime() - deviceTime.getTime()) / (60 * 1000);
					if(diff > 60) {
						// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and
						// +1.
						MessagePopup.openWarning(String.format("Device time(%d:%d:%d-%d:%d) needs to be updated, Certification check may fails because of it", 
								deviceTime.getYear()+1900, deviceTime.getMonth()+1, deviceTime.getDate(), deviceTime.getHours(), deviceTime.getMinutes()));
					}					
				}
			});
			return; 
		}
		View.container.getDisplay().asyncExec(new Runnable() {
			public void run() {				
				CompositeRunOnDevice.compInstall.setLabelText("Launch:");
				CompositeRunOnDevice.compInstall.setProgress(60);						
			}
		});
		if(!executeSdbCommand(String.format("shell launch_app org.tizen.widget_viewer_sdk widget_id %s", ProjectConfig.getInstance().getPackageName()), true)) {
			return;
		}
		View.container.getDisplay().asyncExec(new Runnable() {
			public void run() {				
				CompositeRunOnDevice.compInstall.setProgress(100);						
			}
		});
		
		// The run-on-device panel is hidden first, and the install panel, which shows 100 %, is
		// disposed one second later.
		View.container.getDisplay().syncExec(new Runnable() {
		public void run() {
			RunOnDeviceHandler.compRunOnDevice.setVisible(false);
		}
		});
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		};
		View.container.getDisplay().syncExec(new Runnable() {
		public void run() {
			CompositeRunOnDevice.compInstall.dispose();			
		}
		});
	}
	/**
	 * Runs a host-side SDB command on activeDevice and returns true unless it throws, or unless
	 * checkFail is set and the output contains "failed". Every false return has already logged the
	 * error, shown a warning and disposed the install panel, so callers only need to return.
	 */
	boolean executeSdbCommand(String command, boolean checkFail) {
		try {
			System.out.println("run SDB command : " + command);
			CommandOutputReceiver receiver = new CommandOutputReceiver();
			activeDevice.executeHostCommand(command, receiver);				
			String strResult = receiver.getCommandOutput();
			System.out.println("run result : " + strResult);
			
			// The failure test is a plain substring match on the whole captured output.
			if(checkFail == true && strResult.contains("failed")) {
				final String strResult2 = strResult;
				View.container.getDisplay().syncExec(new Runnable() {
				public void run() {
					String errStr = String.format("SDB command(%s) failed : %s", command, strResult2);
					logger.error(errStr);
					MessagePopup.openWarning(errStr);
					CompositeRunOnDevice.compInstall.dispose();
				}
				});
				return false;
			}
		} catch (TimeoutException e) {
			View.container.getDisplay().syncExec(() -> { CompositeRunOnDevice.compInstall.dispose();
			MessagePopup.openWarning(String.format("fail to run SDB command(%s) : %s", command, e.getMessage())); });
			e.printStackTrace();
			logger.info("fail to run : " + e.getMessage());
			return false;
		} catch (SdbCommandRejectedException e) {
			View.container.getDisplay().syncExec(() -> { CompositeRunOnDevice.compInstall.dispose();
			MessagePopup.openWarning(String.format("fail to run SDB command(%s) : %s", command, e.getMessage())); });
			e.printStackTrace();
			logger.info("fail to run : " + e.getMessage());
			return false;
		} catch (IOException e) {
			View.container.getDisplay().syncExec(() -> { CompositeRunOnDevice.compInstall.dispose();
			MessagePopup.openWarning(String.format("fail to run SDB command(%s) : %s", command, e.getMessage())); });
			e.printStackTrace();
			logger.info("fail to run : " + e.getMessage());
			return false;
		}
		
		return true;
	}

	/**
	 * Starts a build on the UI thread and keeps the UI responsive until the build composite is
	 * closed.
	 */
	private static void buildAndWait() {
		// Called only from inside syncExec, so this runs on the UI thread while the worker thread
		// stays blocked.
		logger.info("request build action");
		BuildHandler ms = new BuildHandler();
		try {
			ms.execute(new ExecutionEvent());
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}
		// Pumps UI events by hand until the build composite is disposed, so the build UI keeps
		// working while syncExec still holds the worker.
		while(true){
			if (BuildHandler.compBuild.isDisposed()) 
				break;
			Display display = Display.getCurrent();
			if (!display.readAndDispatch())	display.sleep();
		}
	}
}
