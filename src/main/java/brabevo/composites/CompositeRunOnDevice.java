/*
 * Builds the fixed-size SWT panel that lists connected devices and starts install-and-launch on
 * the one the user clicks. The bridge is created lazily, and its connect, change and disconnect
 * callbacks are marshalled onto the UI thread to add or remove list items. When the bridge reports
 * no devices, a scan probes the local /24 subnet and runs `sdb connect` on each reachable host.
 * Running on a device requires its DUID to appear in the keystore's device-profile.xml. The
 * profile is then pushed and the platform version checked before a progress popup and a fresh
 * install thread start. The list, layout cursor, popup and install thread are static, so the
 * static methods act on the most recently constructed panel's widgets.
 */
package brabevo.composites;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.tizen.sdblib.IDevice;
import org.tizen.sdblib.IDeviceChangeListener;
import org.tizen.sdblib.SmartDevelopmentBridge;
import org.tizen.sdblib.exception.SdbCommandRejectedException;
import org.tizen.sdblib.exception.TimeoutException;

import brabevo.Application;
import brabevo.CommandOutputReceiver;
import brabevo.ProjectConfig;
import brabevo.ThreadFindReachable;
import brabevo.ThreadInstall;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.preview.CompositePresetItemListener;
import brabevo.customwidgets.MovableTitleBar;
import brabevo.customwidgets.ScrollableComposite;
import brabevo.handlers.file.SaveHandler;
import brabevo.handlers.project.DistributeCertificationHandler;
import brabevo.utils.Util;

public class CompositeRunOnDevice extends Composite {	
	
	/**
	 * Panel size in pixels; the device list fills what is left below the 30 px title bar and 40 px
	 * button strip, so it is HEIGHT - 70 = 245 px tall.
	 */
	public final static int WIDTH = 180;
	public final static int HEIGHT = 315;
	
	public final static int WFB_SDB_PORT_NUM        = 26101;
    public final static int WFB_DEVICE_PORT_NUM     = 26103;
    public final static int WFB_HOST_PORT_NUM       = 26104;
	
	public final static int TYPE_WIFI = 0;
	public final static int TYPE_USB = 1;
	public final static int TYPE_BLUETOOTH = 2;
	
	MovableTitleBar titleBar;
	
	
	static ScrollableComposite compDeviceList;
	
	/**
	 * Guards the scan label so a second press while findDevices runs returns early; it is reset
	 * both in findDevices and in the caller's finally block.
	 */
	boolean isScanning = false;
	
	
	/**
	 * Layout cursor shared by updateList: the y coordinate where the next row goes inside the
	 * scrollable content.
	 */
	static int nextY = 0;
	
	// Device items shown in the list
	public static java.util.List<CompositeRunOnDeviceItem> obj_list = new ArrayList<CompositeRunOnDeviceItem>();
	/**
	 * Position in obj_list of the device passed to processRun, or -1 when no item's text matched
	 * its serial; it is set just before the install thread starts.
	 */
	public static int activeIndex;
	public static CompositeProgressPopup compInstall;
	static ThreadInstall threadInstall;  
	
	
	BufferedReader stdOut; 
	
	
	
	
    Listener listener;
	

	/**
	 * Placeholder text shown until the first device is added; addDevice hides it.
	 */
	static CLabel lblNoDeviceInfo;
	
	/**
	 * Separator lines created by updateList; they are all disposed and rebuilt on every relayout.
	 */
	static java.util.List<CLabel> separatorLabels = new ArrayList<CLabel>();
	
	public CompositeRunOnDevice(Composite parent, int style) {
		super(parent, style);
		
		// Layout is absolute: each child gets explicit bounds, stacked as title bar (y 0), button
		// strip (y 30) and device list (y 70).
		setBackground(new Color(null, 255, 255, 255));
		titleBar = new MovableTitleBar(this, SWT.CENTER);
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		titleBar.setText("Connected Gear");
		titleBar.setForeground(new Color(null, 255, 255, 255));
		titleBar.setBackground(new Color(null, 96, 100, 102));
		titleBar.setBounds(0, 0, CompositeRunOnDevice.WIDTH, 30);
		
		Composite buttonBg = new Composite(this, SWT.NONE);
		buttonBg.setBounds(new Rectangle(0, 30, WIDTH, 40));
		buttonBg.setBackground(new Color(null, 194, 196, 196));
		
		final CLabel lblScan = new CLabel(buttonBg, SWT.NONE);
		lblScan.setForeground(new Color(null, 165, 168, 169));
		lblScan.setFont(ApplicationUX.FONT_DEFAULT_13_BOLD);


		// Pressing darkens the label and mouseUp restores it. A press disposes every listed item,
		// empties obj_list and then rescans the network.
		lblScan.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblScan.setBackground(new Color(null, 75, 80, 82));
				
				if (isScanning) {
					System.out.println("scanning in progress now");
					return;
				}
				
				// Iterates over a copy of obj_list while disposing, then clears the shared list
				// itself.
				for (CompositeRunOnDeviceItem item : new ArrayList<CompositeRunOnDeviceItem>(obj_list)) {
					item.dispose();
				}
				obj_list.clear();
				
				try {
					isScanning = true;
					findDevices();
									
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} finally {
					isScanning = false;
				}
			}
			
			@Override
			public void mouseUp(MouseEvent e) {
				lblScan.setBackground(new Color(null, 94, 100, 102));
			}
		});
		
		lblScan.setAlignment(SWT.CENTER);
		lblScan.setBackground(new Color(null, 94, 100, 102));
		lblScan.setText("Scan devices");
		lblScan.setBounds(40, 4, 100, 30);
		
		
		compDeviceList = new ScrollableComposite(this, SWT.V_SCROLL);
		compDeviceList.setBounds(0, 70, WIDTH, HEIGHT - 70);
		compDeviceList.setBackground(new Color(null, 194, 196, 196));
		
		compDeviceList.setContentHeight(HEIGHT - 70);
		compDeviceList.getContent().setBackground(new Color(null, 194, 196, 196));
		
		lblNoDeviceInfo = new CLabel(compDeviceList.getContent(), SWT.NONE);
		lblNoDeviceInfo.setForeground(new Color(null, 44, 46, 46));
		lblNoDeviceInfo.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		lblNoDeviceInfo.setText("No connected device\r\nConnect device you\r\nwant to running on.");
		
		lblNoDeviceInfo.setBounds(15, 18, 165, 59);
		
		// The bridge is created and its listener registered only when no bridge exists yet; later
		// panels rely on the existing bridge's callbacks.
		if (SmartDevelopmentBridge.getBridge() == null)
		{
			createDeviceList();
		}
	}
	
	/**
	 * Probes the network only when the bridge knows no device. Results reach the list indirectly,
	 * when the bridge reports the newly connected devices to the listener registered in
	 * createDeviceList.
	 */
	void findDevices() throws IOException, InterruptedException {
		while (obj_list.size() != 0) {
			CompositeRunOnDeviceItem item = obj_list.get(0);
			item.dispose();
		}
		
		String strIp = Inet4Address.getLocalHost().getHostAddress();
		String[] tokens = strIp.split(Pattern.quote("."));

		
		String broad = new StringBuilder(tokens[0]).append(".").append(tokens[1]).append(".").append(tokens[2]).append(".").append("255").toString();
		System.out.println(new StringBuilder("broad = ").append(broad).toString());
		
		IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
		// No device known to the bridge: probe every host of the local subnet and connect to the reachable ones
		if (devices.length == 0) {

			ThreadFindReachable[] threadFindReachable = new ThreadFindReachable[254];
			for (int i = 1; i < 255; i++) {

				threadFindReachable[i-1] = new ThreadFindReachable(new StringBuilder(tokens[0]).append(".").append(tokens[1]).append(".").append(tokens[2]).append(".").append(i).toString());
				threadFindReachable[i-1].start();
			}
			
			for (int i = 1; i < 255; i++) {
				threadFindReachable[i-1].join();
				if (threadFindReachable[i-1].isReachable) {
					
					System.out.println(new StringBuilder("Reachable : ").append(threadFindReachable[i-1].ip).toString());
					processConnect(new StringBuilder(threadFindReachable[i-1].ip).append(":").append(WFB_SDB_PORT_NUM).toString());
				}
			}
		}
		
		isScanning = false;
		
	}
	
	/**
	 * Must run on the UI thread because it creates widgets; the bridge callbacks reach it through
	 * asyncExec. Serials are unique in the list, so a repeated connect or change event for the
	 * same device is ignored.
	 */
	public static void addDevice(String _name) {

		lblNoDeviceInfo.setVisible(false);
		
		for (int i = 0; i < obj_list.size(); i++) {
			if (obj_list.get(i).getText().equals(_name)) {
				System.out.println(String.format("addDevice : just return because it is already added (%s)", _name));
				return;
			}
		}
		CompositeRunOnDeviceItem item = new CompositeRunOnDeviceItem(compDeviceList.getContent(), SWT.NONE);
		item.setText(_name);
		item.setIconImage(Util.getPluginImage("icn_circle.png"));
		
		// Clicking an item passes its text, the device serial, to processRun.
		item.setListener(new CompositePresetItemListener() {
			public void onItemPressed(Control obj) throws IOException {
				System.out.println("Item pressed");
				processRun(((CompositeRunOnDeviceItem)obj).getText());
			}
		});
		obj_list.add(item);
		updateList();
		
		System.out.println("addDevice : done");
	}
	
	/**
	 * Runs the bundled sdb tool under the project base path (sdb.exe on Windows) as `sdb connect
	 * <serial>` with an extra empty argument. Stdout is read to the end, then stderr, into one
	 * string. The connect counts as successful when that output is empty or contains "already" or
	 * "connect to"; any other output returns false.
	 */
	public static boolean processConnect(String serial) throws IOException {

		System.out.println(new StringBuilder("connect to ").append(serial).toString());
		String cmd_path = null;
		if((System.getProperty("os.name")).contains("Windows")){
			cmd_path = new StringBuilder(ProjectConfig.getInstance().getBasePath()).append(File.separator).append("tizen").append(File.separator).append("tools").append(File.separator).append("sdb.exe").toString();
		}
		else{
			cmd_path = new StringBuilder(ProjectConfig.getInstance().getBasePath()).append(File.separator).append("tizen").append(File.separator).append("tools").append(File.separator).append("sdb").toString();
		}
		ProcessBuilder launch = new ProcessBuilder(cmd_path, "connect", serial, "");
				Process oProcess = null;
		
		
		
		oProcess = launch.start();
		BufferedReader stdOut = new BufferedReader(new InputStreamReader(oProcess.getInputStream()));
		BufferedReader stdError = new BufferedReader(new InputStreamReader(oProcess.getErrorStream()));

		String s = "";
		String totalStr = "";
		try{
			while((s = stdOut.readLine()) != null){
				totalStr += s + "\n";
			}
			while((s = stdError.readLine()) != null){
				totalStr += s + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println(new StringBuilder("Total : \n").append(totalStr).toString());
		
		try {
			stdOut.close();
			stdError.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both streams have already reached end of output here, so destroying the process only
		// releases it.
		oProcess.destroy();

		if (totalStr.isEmpty() || totalStr.contains("already") || totalStr.contains("connect to")) {
			System.out.println(new StringBuilder("connect success to ").append(serial).toString());
			return true;
		}
		return false;
	}
	
	/**
	 * Ordered checks before install. It returns at once if an install popup is still open, offers
	 * to save a dirty project, and creates the bridge instead of installing when none exists. It
	 * then requires a DUID match in device-profile.xml, pushes that file to the device and stops
	 * on a platform version mismatch. Only then does it open the popup and start ThreadInstall.
	 */
	static void processRun(String serial) {

		int index = -1;
		
		if (compInstall != null && !compInstall.isDisposed()) return;
		
		if (ProjectConfig.getInstance().isDirty())
        {
        	// Only a result of 1 runs the save handler; any other result continues without saving.
        	switch(MessagePopup.openMessageBox("Save", "Save project?", 3))
	    	{
			case 1: 
				{
					SaveHandler saveHandler = new SaveHandler();
					try {
						saveHandler.execute(new ExecutionEvent());
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}
				} break;
			}
        }
		
		if (SmartDevelopmentBridge.getBridge() == null) {
			createDeviceList();
			return;
		}
		for (int i = 0; i < obj_list.size(); i++) {
			if (obj_list.get(i).getText().equals(serial)) {
				
				index = i;
				System.out.println("Item found");
				break;
				
			}
		}
		
		System.out.println("addDevice : Checking 'device-profile.xml'");
		// compareDUID shows its own messages, so a false result here just ends the run.
		if (!compareDUID(serial)) return;
		
		IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
		// Each bridge device is checked; on a serial match the profile is pushed and the version
		// compared, and the loop breaks. Exceptions from one device are printed and the loop moves
		// on to the next.
		for (IDevice device : devices) {
	
			String strSerial;
			try {
				strSerial = device.getSerialNumber();
				
				if (strSerial.equals(serial)) {
					
					System.out.println("addDevice : push device-profile.xml");
					CommandOutputReceiver receiver = new CommandOutputReceiver();
					// Builds a `push "<keystore>/device-profile.xml" /home/developer` host
					// command; the quotes keep paths containing spaces intact.
					String command = String.format("push \"%s\" /home/developer", new StringBuilder(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("device-profile.xml").toString());
					device.executeHostCommand(command, receiver);
					
					System.out.println(new StringBuilder("push result : ").append(receiver.getCommandOutput()).toString());
					
                    // Check platform version here
                    String strRequired = ProjectConfig.getInstance().getPlatformVersion();
                    String devicePlatformVersion = device.getPlatformInfo().getPlatformVersion();
                    System.out.println(new StringBuilder("Platform version : ").append(devicePlatformVersion).toString());

                    // A comparison result of -1 stops the install with a warning and a log entry;
                    // any other result proceeds.
                    if(ProjectConfig.getInstance().comparePlatformVersion(strRequired, devicePlatformVersion) == -1)
                    {
                        MessagePopup.openMessageBox("Install stop", String.format("This device doesn’t support Highly secured tpk, rebuild with Moderate Security Level or upgrade your device"), SWT.ICON_WARNING);
                    	Application.logger.info(String.format("Install stop : platform version mismatch : Tpk version=%s, Device version=%s", strRequired, devicePlatformVersion));
                        return;
                    }
                    
                    break;
				}
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (SdbCommandRejectedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
	

		
		compInstall = new CompositeProgressPopup(View.container, SWT.NONE, "Install && Launch package");
		// Centres the 368 × 140 popup on the container: for a container at (0, 0) sized 1000 × 700
		// this gives x = 500 - 184 = 316 and y = 350 - 70 = 280.
		int compBuildX = View.container.getBounds().x + View.container.getBounds().width / 2 - 184;
		int compBuildY = View.container.getBounds().y + View.container.getBounds().height / 2 - 70;
		compInstall.setBounds(compBuildX, compBuildY, 368, 140);
		compInstall.moveAbove(View.compPreview);
		
		activeIndex = index;
		
		// Any previous install thread is stopped before the new one starts, so at most one
		// ThreadInstall is referenced here.
		if (threadInstall != null) {
			threadInstall.stop();
	
		}
		threadInstall = new ThreadInstall();
		threadInstall.start();
		
		
	}

	/**
	 * Rebuilds the vertical layout from scratch: a 1 px top line at y 0, then each item in a 48 px
	 * row followed by a 1 px separator. With two items this gives item 0 at y 1, separator at 49,
	 * item 1 at 50, separator at 98, and a content height of 99.
	 */
	static void updateList() {
		nextY = 0;
		for (CLabel label : separatorLabels) {
			label.dispose();
		}
		separatorLabels.clear();
		ListIterator<CompositeRunOnDeviceItem> listitr = obj_list.listIterator();
		
		
		CLabel topLabel = new CLabel(compDeviceList.getContent(), SWT.NONE);
		topLabel.setTopMargin(0);
		topLabel.setForeground(new Color(null, 162, 166, 167));
		topLabel.setBottomMargin(0);
		topLabel.setBackground(new Color(null, 162, 166, 167));
		// The post-increment places the line at y 0 and moves the cursor to 1 for the first row.
		topLabel.setBounds(0, nextY++, WIDTH, 1);
		separatorLabels.add(topLabel);
		
		while (listitr.hasNext()) {
			
			CompositeRunOnDeviceItem item = (CompositeRunOnDeviceItem)listitr.next();
			item.setBounds(0, nextY, WIDTH, 48);
			
			CLabel separatorLabel = new CLabel(compDeviceList.getContent(), SWT.NONE);
			separatorLabel.setTopMargin(0);
			separatorLabel.setForeground(new Color(null, 162, 166, 167));
			separatorLabel.setBottomMargin(0);
			separatorLabel.setBackground(new Color(null, 162, 166, 167));
			separatorLabel.setBounds(0, nextY + 48, WIDTH, 1);
			separatorLabels.add(separatorLabel);
			nextY+= 49;
			
		}
		
		// Setting the content height to the final cursor lets the scrollable composite size its
		// scroll range to the rows.
		compDeviceList.setContentHeight(nextY);
	}

	/**
	 * Removes and disposes only the first item whose text equals the serial, then relays out the
	 * rest; an unknown serial leaves the list unchanged.
	 */
	public static void removeDevice(String _name) {
		
		System.out.println(new StringBuilder("removeDevice : ").append(_name).append(", ").append(obj_list.size()).toString());
		
		for (int i = 0; i < obj_list.size(); i++) {
			
			System.out.println(new StringBuilder("removeDevice : iter").append(obj_list.get(i).getText()).toString());
			if (obj_list.get(i).getText().equals(_name)) {
				
				System.out.println("removeDevice : match");
				obj_list.remove(i).dispose();
				updateList();
				break;
				
			}
		}
		
		System.out.println("removeDevice : done");
	}
	
	/**
	 * Creates the bridge around the bundled sdb tool and registers the device listener. It then
	 * lists the devices the bridge already knows, because the listener only reports later changes.
	 */
	static void createDeviceList() {

		String sdbLocation = null;

		if((System.getProperty("os.name")).contains("Windows")){
			sdbLocation = new StringBuilder(ProjectConfig.getInstance().getBasePath()).append(File.separator).append("tizen").append(File.separator).append("tools").append(File.separator).append("sdb.exe").toString();
		}
		else{
			sdbLocation = new StringBuilder(ProjectConfig.getInstance().getBasePath()).append(File.separator).append("tizen").append(File.separator).append("tools").append(File.separator).append("sdb").toString();
		}
		SmartDevelopmentBridge.createBridge(sdbLocation, true);
		
		// Bridge callbacks touch no widgets directly; each posts its work to the display with
		// asyncExec, since SWT widgets may only be used from the UI thread.
		SmartDevelopmentBridge.addDeviceChangeListener(new IDeviceChangeListener() {
			

			// A change event is treated like a connect; addDevice's duplicate check keeps the list
			// unique.
			public void onChanged(IDevice device, int changeMask) {
				
				final String strSerial = device.getSerialNumber();
				try {
					System.out.println(new StringBuilder("device changed : ").append(strSerial).append(" : ").append(device.getDUID()).append(" : ").append(device.getDeviceName()).toString());
					
					View.container.getDisplay().asyncExec(new Runnable(){
						@Override
						public void run() {
							addDevice(strSerial);
						}
	                });
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}

			public void onConnected(final IDevice device) {
				try {
		
					final String strSerial = device.getSerialNumber();
				
					System.out.println(new StringBuilder("device connected : ").append(strSerial).append(" : ").append(device.getDUID()).append(" : ").append(device.getDeviceName()).toString()
							);
					View.container.getDisplay().asyncExec(new Runnable(){
	
						@Override
						public void run() {
							String str = strSerial;
							addDevice(str);
						}
	                });
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			

			public void onDisconnected(final IDevice device) {
		    	
				
				
				try {
					System.out.println(new StringBuilder("device disconnected : ").append(device.getSerialNumber()).append(" : ").append(device.getDUID()).append(" : ").append(device.getDeviceName()).toString());
			    	View.container.getDisplay().asyncExec(new Runnable(){
	
						@Override
						public void run() {
							removeDevice(device.getSerialNumber());
						}
	                });
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
		for (IDevice device : devices) {
	
			String strSerial = device.getSerialNumber();
			addDevice(strSerial);
			
		}
	
	}
	
	
	/**
	 * Returns true only when the device with this serial has a DUID that occurs in the keystore's
	 * device-profile.xml. A device that reports offline restarts the bridge and returns false. No
	 * matching device, or any other DUID error, leaves the DUID null and returns false.
	 */
	static boolean compareDUID(String serial) {
		IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
		String deviceDUID = null;
		for (IDevice device : devices) {
	
			String strSerial = device.getSerialNumber();
			if (!strSerial.equals(serial)) continue;
			try {
				deviceDUID = device.getDUID();
				
				System.out.println(String.format("compareDUID : DUID = %s", deviceDUID));
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (SdbCommandRejectedException e) {
				String strErr = e.getMessage();
				if (strErr.contains("offline")) {
					System.out.println(String.format("Device offline"));
					SmartDevelopmentBridge.getBridge().restart();
					return false;
				}
				else e.printStackTrace();
	
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		
		if (deviceDUID == null) return false;
		
		boolean bFound = false;
		
		 try {
			    // Scans line by line and stops at the first line containing the DUID as a
			    // substring; a read or open failure leaves bFound false.
			    FileInputStream fileInputStream = new FileInputStream(new StringBuilder(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("device-profile.xml").toString());
				InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
				BufferedReader bufferReader = new BufferedReader(inputStreamReader);
		
				String line;
				while ((line = bufferReader.readLine()) != null) {
					// Empty lines are skipped.
					if (line.equals("")) continue;
					else if (line.contains(deviceDUID)) {
						bFound = true;
						break;
					}
				}
				bufferReader.close();
				inputStreamReader.close();
				fileInputStream.close();
				
		} catch (IOException e) {
			
		}
		
		if (!bFound) { 

			// When the DUID is missing, a result of 1 runs the distributor certificate handler and
			// 16 shows where to request it later. The method returns false in every case.
			switch(MessagePopup.openMessageBox("Distributor certificate", "To flush your Watch to the Gear device, "
	    			+ "you need to have Distributor certification. Do you want to request it now?",
	    			17))
	    	{
			case 1: 
				{
					DistributeCertificationHandler certHandler = new DistributeCertificationHandler();
					try {
						certHandler.execute(new ExecutionEvent());
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}
				} break;
			case 16:
				{
					MessagePopup.openMessageBox("Distributor certificate", "You can request for the"
	    			+ " Distributor certification later by selecting\r\n[Project > Distributor certification]", SWT.ICON_WARNING);
				} break;
			}
			return false;
		}
		
		
		
		return true;
	}
	
	

}
