/*
 * Builds a two-page SWT panel that signs the user in through an embedded browser and then obtains
 * a distribution certificate for the connected device. The constructor starts the device bridge,
 * whose listener writes the connected device's DUID into the device ID field. The browser's
 * location listener waits for the sign-in success redirect and parses the token, user ID and email
 * from its address. It then runs generateCsr, getDistributeCert and generateP12 in that order,
 * each relying on files the previous one left in the keystore folder, before switching to the
 * final page. currentStep drives both showStep and the step banner's painting; closePopup tears
 * down the bridge and disposes the panel, and serverAddress lets conf files replace the server
 * part of each endpoint.
 */
package brabevo.certificate;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.tizen.common.util.CipherUtil;
import org.tizen.sdblib.IDevice;
import org.tizen.sdblib.IDeviceChangeListener;
import org.tizen.sdblib.SmartDevelopmentBridge;

import brabevo.Activator;
import brabevo.Application;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeProxySettingPopup;
import brabevo.composites.MessagePopup;
import brabevo.customwidgets.CertificationButton;
import brabevo.customwidgets.MovableTitleBar;
import brabevo.customwidgets.PopupShell;
import brabevo.customwidgets.WStyledText;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * The panel is WIDTH wide and HEIGHT high on the sign-in page, then shrinks to 434 px on the final
 * page; it owns the device bridge from construction until closePopup or the close label shuts it
 * down.
 */
public class CompositeDistributeCertification extends Composite {
	
	public static final int BROWSER_EXTRA_HEIGHT = 500;
	public static final int WIDTH = 900;
	/**
	 * Height of the sign-in page; showStep also uses it to center the panel vertically in the
	 * shell.
	 */
	public static final int HEIGHT = 784;
	
	/**
	 * Used as the key password when the CSR is generated and as both passwords for the .p12 output
	 * in generateP12; getDistributeCert also appends it to a fixed prefix before encrypting it
	 * into preferences.
	 */
	public final static String DIST_PASSWORD = "passwd";
	
	/**
	 * The two step values are 0 and 2; showStep and the banner paint listener act only on these.
	 */
	public final static int STEP_REQUEST_PROFILE = 0;
	public final static int STEP_CERTIFICATION = 2;
	/**
	 * Read by the banner paint listener, so steps.redraw (done at the end of showStep) must follow
	 * any change for the banner to match.
	 */
	int currentStep = STEP_REQUEST_PROFILE;
	int tabOrder = 0;
	
	//Page Navigation
	CertificationButton previous, next, cancel;
	Label steps, browse;
	/**
	 * Pressed and dimmed flags written by the button mouse handlers; when a button's dimmed flag
	 * is true, its handlers return before changing anything.
	 */
	boolean isPreviousPressed = false;
	boolean isNextPressed = false;
	boolean isCancelPressed = false;
	boolean isBrowsePressed = false;
	boolean isCopyToClipboardPressed = false;
	boolean isPreviousDimed = false;
	boolean isNextDimed = false;
	boolean isCancelDimed = false;
	boolean isBrowseDimed = false;
	
	MovableTitleBar titleBar;
	Composite compPageNavigatePart, compRequestProfile, compCertification;
	
	Browser browser;
	WStyledText textDeviceId;
	/**
	 * Kept in a field so closePopup and the close label remove the same listener instance that was
	 * registered.
	 */
	IDeviceChangeListener sdbListener;

	public CompositeDistributeCertification(Composite parent, int style) {
		super(parent, style);
		
		setBackground(new Color(null, 240, 240, 240));
		forceFocus();
		setFocus();
		
		String sdbLocation = null;
		// Picks the sdb executable under <base>/tizen/tools, adding the .exe suffix only when the
		// OS name contains Windows.
		if (System.getProperty("os.name").contains("Windows")) {
			sdbLocation = new StringBuilder().append(
					ProjectConfig.getInstance().getBasePath()).append(File.separator)
					.append("tizen").append(File.separator)
					.append("tools").append(File.separator).append("sdb.exe")
					.toString();
		} else {
			sdbLocation = new StringBuilder().append(
					ProjectConfig.getInstance().getBasePath()).append(File.separator)
					.append("tizen").append(File.separator)
					.append("tools").append(File.separator).append("sdb")
					.toString();
		}
	
		// The bridge is created before the listener is added; on close the listener is removed
		// before the bridge is disconnected and terminated.
		SmartDevelopmentBridge.createBridge(sdbLocation, true);
		sdbListener = new IDeviceChangeListener() {
			@Override
			public void onChanged(IDevice device, int changeMask) {
				System.out.println("device changed");
			}
	
			@Override
			public void onConnected(final IDevice device) {
				try {
					System.out.println(new StringBuilder().append("device connected : ").append(device.getSerialNumber()).append(" : ").append(device.getDUID()).append(" : ").append(device.getDeviceName()).toString());
					// SWT widgets may only be touched on the display thread, so the field update
					// is posted there; the isDisposed check covers a panel closed before the
					// runnable runs.
					View.container.getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								if(!textDeviceId.isDisposed()) {
									// The DUID, not the serial number, becomes the ID that
									// generateCsr later reads from this field.
									textDeviceId.setText(device.getDUID());
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			}
	
			@Override
			public void onDisconnected(IDevice device) {
				try {
					System.out.println(new StringBuilder().append("device disconnected : ").append(device.getSerialNumber()).append(" : ").append(device.getDUID()).append(" : ").append(device.getDeviceName()).toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		SmartDevelopmentBridge.addDeviceChangeListener(sdbListener);

		titleBar = new MovableTitleBar(this, SWT.CENTER);
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		titleBar.setText("Distribution certificate");
		titleBar.setForeground(new Color(null, 83, 83, 83));
		titleBar.setBackground(new Color(null, 240, 240, 240));
		titleBar.setBounds(0, 0, WIDTH, 30);
		
		final CLabel lblClose = new CLabel(titleBar, SWT.NULL);
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_certification_close_press.png"));
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// Same teardown sequence as closePopup, run when the close icon is released.
				SmartDevelopmentBridge.removeDeviceChangeListener(sdbListener);
				SmartDevelopmentBridge.disconnectBridge();
				SmartDevelopmentBridge.terminate();
				dispose();
			}
		});
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_certification_close_focus.png"));	
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_certification_close_nor.png"));
			}
		});
		lblClose.setBackground(Util.getPluginImage("btn_certification_close_nor.png"));
		// At x 876 the 18 px icon ends 6 px from the 900 px right edge.
		lblClose.setBounds(876, 6, 18, 18);
	
		Image imageStepDim = Util.getPluginImage("bg_certification_step_dim.9.png");
		// Each banner image is wrapped with the same rectangle, so the dimmed, ongoing and
		// finished states fill identical shapes.
		final NinePatch nineStepDim = new NinePatch(imageStepDim.getImageData(), new Rectangle(2, 2, 3, 54));
		Image imageStepOngoing = Util.getPluginImage("bg_certification_step_ongoing.9.png");
		final NinePatch nineStepOnGoing = new NinePatch(imageStepOngoing.getImageData(), new Rectangle(2, 2, 3, 54));
		Image imageStepEnd = Util.getPluginImage("bg_certification_step_end.9.png");
		final NinePatch nineStepEnd = new NinePatch(imageStepEnd.getImageData(), new Rectangle(2, 2, 3, 54));
		
		//Steps
		steps = new Label(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		steps.setBounds(new Rectangle(0, 32, WIDTH, 54));
		steps.setForeground(new Color(null, 0, 0, 0));
		steps.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		steps.addPaintListener(new PaintListener() {
		@Override
		public void paintControl(PaintEvent e) {
			// The right segment (x 438, 462 wide) is filled first and the left one (483 wide)
			// second, so the left overlaps it by 45 px and its edge is drawn on top; on step 0 the
			// left segment is ongoing with Log in bold.
			if(currentStep == STEP_REQUEST_PROFILE) {
				nineStepEnd.fill(e.gc, new Rectangle(438, 0, 462, 54));
				nineStepOnGoing.fill(e.gc, new Rectangle(0, 0, 483, 54));
				e.gc.setFont(ApplicationUX.FONT_DEFAULT_13_BOLD);
				e.gc.drawText("Log in", 205, 15, true);
				e.gc.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
				e.gc.drawText("Certification", 627, 15, true);
			} else if(currentStep == STEP_CERTIFICATION) {
				// On the final page the left segment is dimmed and Log in is drawn grey, then the
				// foreground is reset to black so Certification is drawn bold in black.
				nineStepEnd.fill(e.gc, new Rectangle(438, 0, 462, 54));
				nineStepDim.fill(e.gc, new Rectangle(0, 0, 483, 54));
				e.gc.setForeground(new Color(null, 154, 154, 154));
				e.gc.drawText("Log in", 205, 15, true);
				e.gc.setForeground(new Color(null, 0, 0, 0));
				e.gc.setFont(ApplicationUX.FONT_DEFAULT_13_BOLD);
				e.gc.drawText("Certification", 627, 15, true);
				e.gc.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
			} 
		}
		});
		
		// Both pages are created up front; showStep only resizes and toggles visibility, so
		// switching pages never rebuilds widgets.
		createStepRequestProfile();
		createStepCertification();
	
		compPageNavigatePart = new Composite(this, SWT.NULL);
		// The sign-in page and its browser reach down past this row, so it lies above them.
		compPageNavigatePart.moveAbove(null);
		
		//Previous button
		previous = new CertificationButton(compPageNavigatePart, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		previous.setBounds(new Rectangle(450, 0, 90, 28));
		previous.setText("Previous");
		previous.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Previous is dimmed on the sign-in page, so presses there are ignored.
				if(isPreviousDimed) return;
				isPreviousPressed = true;
				previous.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if(isPreviousDimed) return;
				isPreviousPressed = false;
				previous.redraw();
	
				// Steps back by one; showStep acts only on the values 0 and 2 and otherwise just
				// repaints the banner.
				currentStep--;
				showStep(currentStep);
			}
		});
	
		//Next Button
		next = new CertificationButton(compPageNavigatePart, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		next.setBounds(new Rectangle(550, 0, 90, 28));
		next.setText("Next");
		next.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(isNextDimed) {
					System.out.println("Next pressed but return");
					return;
				}
				isNextPressed = true;
				next.redraw();
			}
	
			@Override
			public void mouseUp(MouseEvent e) {
				if(isNextDimed) return;
				isNextPressed = false;
				next.redraw();
	
				// On the final page this button, relabelled Done by the sign-in flow, closes the
				// panel; otherwise it advances currentStep.
				if(currentStep == STEP_CERTIFICATION) {
					closePopup();
				} else {//STEP_REQUEST_PROFILE
					currentStep++;
					showStep(currentStep);
				}
			}
		});
	
		cancel = new CertificationButton(compPageNavigatePart, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		cancel.setBounds(new Rectangle(0, 0, 90, 28));
		cancel.setText("Cancel");
		cancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(isCancelDimed) return;
				isCancelPressed = true;
				cancel.redraw();
			}
	
			@Override
			public void mouseUp(MouseEvent e) {
				if(isCancelDimed) return;
				isCancelPressed = false;
				cancel.redraw();
	
				// Cancel closes the panel through the same teardown as Done.
				closePopup();
			}
		});
	
		// Applies the first page's size, button states and start URL; this must come last because
		// showStep uses previous, next, steps and compPageNavigatePart.
		showStep(STEP_REQUEST_PROFILE);
	}
	
	/**********************************************************************************************
	 * Notice	: Control step page
	 **********************************************************************************************/
	void showStep(final int stepNum) {
		// Resizes the panel for the page, sets the button states, shows the page and places the
		// navigation row 58 px (30 margin plus the 28 px button) above the bottom.
		switch(stepNum) {
		case STEP_REQUEST_PROFILE:
			Rectangle rect = this.getBounds();
			rect.height = HEIGHT;
			// Centers the panel vertically in the shell: with a 1000 px shell, y = 500 - 392 =
			// 108.
			rect.y = View.container.getShell().getBounds().height / 2 - rect.height / 2;
			this.setBounds(rect);
	
			isPreviousDimed = true;
			previous.redraw();
			next.setEnabled(false);
	
			compRequestProfile.setVisible(true);
			
			if(browser != null) {
				System.out.println(new StringBuilder().append("get URL ").append(browser.getUrl()).toString());
				// The sign-in start page is reloaded every time this step is shown, so each visit
				// starts from a fresh login.
				browser.setUrl(serverAddress("accountURL.conf", "https://account.samsung.com/mobile/account/check.do?serviceID=SERVICE_APP_ID&actionID=StartOAuth2&countryCode=US&languageCode=en&accessToken=Y"));
			}
			
			// With the 784 px height the row sits at y = 784 - 58 = 726.
			compPageNavigatePart.setBounds(new Rectangle(130, rect.height-30-28, 640, 28));
			break;
		case STEP_CERTIFICATION:
			Rectangle rect2 = this.getBounds();
			// Only the height changes to 434; y keeps the value set on the sign-in page, and the
			// navigation row lands at 434 - 58 = 376.
			rect2.height = 434;
			this.setBounds(rect2);
	
			// Only Next, now labelled Done, stays usable on the final page; Previous and Cancel
			// are disabled.
			next.setEnabled(true);
			previous.setEnabled(false);
			cancel.setEnabled(false);
			next.redraw();
			
			// Hiding the sign-in page also hides the browser it contains.
			compRequestProfile.setVisible(false);
			compCertification.setVisible(true);
			compPageNavigatePart.setBounds(new Rectangle(130, rect2.height-30-28, 640, 28));
			break;
		default:
			break;
		}
		steps.redraw();
	}
	
	/**********************************************************************************************
	 * Notice	: Log in and request device profile page
	 **********************************************************************************************/
	void createStepRequestProfile() {
		// Builds the sign-in page: the browser whose redirect starts the certificate flow, plus
		// the heading, the help button and the device ID field.
		compRequestProfile = new Composite(this, SWT.NULL);
	
		compRequestProfile.setBounds(new Rectangle(0, 116, WIDTH, 691));
	
		try {
			Rectangle rectBrowser = compRequestProfile.getBounds();
			// The browser takes the page's rectangle less 58 px in height: 691 becomes 633.
			rectBrowser.height -= 58;
			browser = new Browser(compRequestProfile, SWT.NULL);
			browser.setBounds(rectBrowser);
			browser.setText("<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><CENTER>Loading ...</CENTER></body></html>");
		} catch (SWTError e1) {
			// When the browser can't be created, browser stays null, so the location listener
			// below and showStep's URL load are both skipped.
			MessagePopup.openWarning("Browser cannot be initialized");
		}
		
	    if(browser != null) browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
	    		System.out.println(new StringBuilder().append("URL changing to : ").append(event.location).toString());
				// Acts only on the sign-in success redirect, whose address can be replaced via
				// accountURL.conf; any other navigation is only logged.
				if(event.location.startsWith(serverAddress("accountURL.conf", "https://account.samsung.com/mobile/account/signInSuccessOAuth2.do?"))) {	
					// Each value runs from just after its key to the next ampersand: for
					// ...?access_token=abc&userId=42&inputEmailID=user%40example.com the token is
					// abc and the user ID is 42.
					int start = event.location.indexOf("access_token=") + new String("access_token=").length();
					int end = event.location.indexOf("&", start);  
					String accessToken = event.location.substring(start, end);	    			
	    			
					start = event.location.indexOf("userId=") + new String("userId=").length();
					end = event.location.indexOf("&", start);  
					String userId = event.location.substring(start, end);
					System.out.println(new StringBuilder().append("User Id : ").append(userId).toString());
	    			
	    			start = event.location.indexOf("inputEmailID=") + new String("inputEmailID=").length();
					String email = event.location.substring(start).replace("%40", "@");
	    			System.out.println(new StringBuilder().append("Email : ").append(email).toString());
	    			
	    			// Order matters: getDistributeCert uploads the CSR file that generateCsr
	    			// prepares, and generateP12 reads the device-profile.xml that
	    			// getDistributeCert saves; any failure closes the panel.
	    			if(!generateCsr(email)) {
	    				MessagePopup.openWarning("Generating CSR fail");
	    				closePopup();
	    				return;
	    			}
	    			if(!getDistributeCert(accessToken, userId)) {
	    				MessagePopup.openWarning("Receiving CRT fail");
	    				closePopup();
	    				return;
	    			}
	    			
	    			// generateP12 shows its own warning only when the CA file can't be located, so
	    			// other failures close the panel without a message here.
	    			if(!generateP12()) {
	    				closePopup();
	    				return;
	    			}
	    			
	    			// Relabels Next as Done and moves straight to the final page without going
	    			// through the button handlers.
	    			next.setText("Done");
	    			currentStep = STEP_CERTIFICATION;
	    			showStep(currentStep);
					
				}
			}

			@Override
			public void changed(LocationEvent event) {
			}
	    });
		
		
		//Title
		final Label desc1 = new Label(compRequestProfile, SWT.NULL);
		desc1.setBounds(new Rectangle(150, 0, 550, 30));
		desc1.setFont(ApplicationUX.FONT_DEFAULT_20_REGULAR);
		desc1.setForeground(new Color(null, 1, 1, 1));
		desc1.setText("Request Device profile");
	
		//Description
		final Label desc2 = new Label(compRequestProfile, SWT.NULL);
		desc2.setBounds(new Rectangle(150, 30, 580, 20));
		desc2.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		desc2.setForeground(new Color(null, 1, 1, 1));
		desc2.setText("Fill in the required fields below to request a device profile");
	
		//Help
		final Label lblHelp = new Label(compRequestProfile, SWT.NULL);
		lblHelp.setBounds(new Rectangle(730, 5, 28, 28));
		lblHelp.setImage(Util.getPluginImage("btn_q_02_nor.png"));
		lblHelp.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_02_over.png"));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_02_nor.png"));
			}
		});
		lblHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_02_press.png"));
				
				// Each press opens a new help popup on a fresh shell.
				CompositePopupHelp compHelp = new CompositePopupHelp(PopupShell.getNewShell(), SWT.NULL);
				compHelp.setBounds(0, 0, 510, 414);
				PopupShell.open(compHelp.getBounds()); 
			}
	
			@Override
			public void mouseUp(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_02_over.png"));
			}
		});
		
		//TextDeviceId
		Label lblDeviceId = new Label(compRequestProfile, SWT.NULL);
		lblDeviceId.setAlignment(SWT.RIGHT);
		lblDeviceId.setBounds(new Rectangle(0, 70, 193, 24));
		lblDeviceId.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblDeviceId.setForeground(new Color(null, 80, 80, 80));
		lblDeviceId.setText("Connected Device ID:");
		// Filled by the device listener with the connected device's DUID and read by generateCsr
		// when the sign-in redirect arrives.
		textDeviceId = new WStyledText(compRequestProfile, SWT.BORDER | SWT.SINGLE);
		textDeviceId.setLeftMargin(3);
		textDeviceId.setTopMargin(3);
		textDeviceId.setBounds(198, 70, 480, 24);
		textDeviceId.setForeground(new Color(null, 90, 90, 90));
	}
	
	/**********************************************************************************************
	 * Notice	: Certification completed page
	 **********************************************************************************************/
	void createStepCertification() {
		// Final page, kept hidden until showStep switches to it.
		compCertification = new Composite(this, SWT.NULL);
	
		// At y 106 and 268 high it ends at 374, just above the navigation row at 376 in the 434 px
		// panel.
		compCertification.setBounds(new Rectangle(0, 106, WIDTH, 268));
	
		//Title
		final Label desc1 = new Label(compCertification, SWT.NULL);
		desc1.setBounds(new Rectangle(150, 30, 620, 30));
		desc1.setFont(ApplicationUX.FONT_DEFAULT_20_REGULAR);
		desc1.setForeground(new Color(null, 1, 1, 1));
		desc1.setText("Congratulations!");
	
		//Description
		final Label desc2 = new Label(compCertification, SWT.NULL);
		desc2.setBounds(new Rectangle(155, 80, 370, 20));
		desc2.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		desc2.setForeground(new Color(null, 1, 1, 1));
		desc2.setText("Device has been registered successfully.");
	
		//Description
		final Label desc3 = new Label(compCertification, SWT.NULL);
		desc3.setBounds(new Rectangle(155, 100, 420, 20));
		desc3.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		desc3.setForeground(new Color(null, 1, 1, 1));
		desc3.setText("You can now install and test your watchface on this device.");
	
		
		compCertification.setVisible(false);
		
	}
	
	/**
	 * Posts the CSR together with the access token and user ID as multipart form data, saves the
	 * response body as device-profile.xml and, on success, stores the encrypted distribution
	 * password in preferences; connection failures and error statuses return false.
	 */
	boolean getDistributeCert(String accessToken, String userId) {
		// The server part of this endpoint can be replaced through certificateURL.conf.
		String url = serverAddress("certificateURL.conf", "https://dev.tizen.samsung.com:8443/apis/v1/distributors");
		URL urlObject = null;
		HttpsURLConnection con = null;
		// Each part opens with --***** on its own line and the body ends with --*****--, matching
		// the boundary named in the content-type header.
		String boundary = "*****";
		String twoHyphens = "--";
		String lineEnd = "\r\n";
		
		try {
			urlObject = new URL(url);
			// A configured proxy host sends the request through an HTTP proxy on proxyPort;
			// otherwise the connection is direct.
			if(ProjectConfig.getInstance().proxyHost != null) {
				SocketAddress sa = new InetSocketAddress(ProjectConfig.getInstance().proxyHost, ProjectConfig.getInstance().proxyPort);
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				con = (HttpsURLConnection) urlObject.openConnection(mProxy);
			} else {
				con = (HttpsURLConnection) urlObject.openConnection();
			}

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("content-type", new StringBuilder().append("multipart/form-data; boundary=\"").append(boundary).append("\"").toString());
			
			SSLContext context = SSLContext.getInstance("TLS");
			// default trust managers validate the server certificate
			context.init(null, null, null);
			
			con.setSSLSocketFactory(context.getSocketFactory());
			// The text parts are collected here and written in one call before the CSR bytes are
			// streamed.
			StringBuffer postDataBuilder = new StringBuffer();
			String data;
			
			//name=access_token
			data = new StringBuilder().append(twoHyphens).append(boundary).append(lineEnd).toString(); postDataBuilder.append(data); //spliter
			data = new StringBuilder().append("Content-Type: text/plain; charset=utf-8").append(lineEnd).toString(); postDataBuilder.append(data); //Content-Type
			data = new StringBuilder().append("Content-Disposition: form-data; name=access_token").append(lineEnd).toString(); postDataBuilder.append(data);
			data = lineEnd; postDataBuilder.append(data);
			data = new StringBuilder().append(accessToken).append(lineEnd).toString(); postDataBuilder.append(data);
	
			//name=user_id
			data = new StringBuilder().append(twoHyphens).append(boundary).append(lineEnd).toString(); postDataBuilder.append(data); //spliter
			data = new StringBuilder().append("Content-Type: text/plain; charset=utf-8").append(lineEnd).toString(); postDataBuilder.append(data); //Content-Type
			data = new StringBuilder().append("Content-Disposition: form-data; name=user_id").append(lineEnd).toString(); postDataBuilder.append(data);
			data = lineEnd; postDataBuilder.append(data);
			data = new StringBuilder().append(userId).append(lineEnd).toString(); postDataBuilder.append(data);
			
			//name=privilege_level
			data = new StringBuilder().append(twoHyphens).append(boundary).append(lineEnd).toString(); postDataBuilder.append(data); //spliter
			data = new StringBuilder().append("Content-Type: text/plain; charset=utf-8").append(lineEnd).toString(); postDataBuilder.append(data); //Content-Type
			data = new StringBuilder().append("Content-Disposition: form-data; name=privilege_level").append(lineEnd).toString(); postDataBuilder.append(data);
			data = lineEnd; postDataBuilder.append(data);
			data = new StringBuilder().append("Public").append(lineEnd).toString(); postDataBuilder.append(data);
			
			//name=developer_type
			data = new StringBuilder().append(twoHyphens).append(boundary).append(lineEnd).toString(); postDataBuilder.append(data); //spliter
			data = new StringBuilder().append("Content-Type: text/plain; charset=utf-8").append(lineEnd).toString(); postDataBuilder.append(data); //Content-Type
			data = new StringBuilder().append("Content-Disposition: form-data; name=developer_type").append(lineEnd).toString(); postDataBuilder.append(data);
			data = lineEnd; postDataBuilder.append(data);
			data = new StringBuilder().append("Individual").append(lineEnd).toString(); postDataBuilder.append(data);
			
			//name=csr; filename=Distributor.csr; filename*=utf-8''Distributor.csr
			data = new StringBuilder().append(twoHyphens).append(boundary).append(lineEnd).toString(); postDataBuilder.append(data); //spliter
			DataOutputStream wr = null;
			// The CSR part has no Content-Type line; the two line ends close its headers before
			// the raw file bytes follow.
			data = new StringBuilder().append("Content-Disposition: form-data; name=csr; filename=Distributor.csr; filename*=utf-8''Distributor.csr").append(lineEnd).append(lineEnd).toString(); postDataBuilder.append(data);
	
			wr = new DataOutputStream(con.getOutputStream());
			try {
			wr.writeBytes(postDataBuilder.toString());
			// Read file
			FileInputStream in = new FileInputStream(new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("distributor.csr").toString());
			try {
	
			int maxBufferSize = 1024;
			// Copies in chunks of at most 1024 bytes: a 2500-byte file is read as 1024, 1024 and
			// 452, then available drops to 0, the read returns 0 and the loop ends.
			int bufferSize = Math.min(in.available(), maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int byteRead = in.read(buffer, 0, bufferSize);
	
			while (byteRead > 0) {
				wr.write(buffer, 0, byteRead);
				bufferSize = Math.min(in.available(), maxBufferSize);
				byteRead = in.read(buffer, 0, bufferSize);
			}
			} finally {
				in.close();
			}
			// Reuses the buffer for the CRLF that ends the file part and the closing boundary.
			postDataBuilder.setLength(0);
			//End of CSR
			data = lineEnd; postDataBuilder.append(data);
			data = new StringBuilder().append(twoHyphens).append(boundary).append(twoHyphens).append(lineEnd).toString(); postDataBuilder.append(data); //spliter
			wr.writeBytes(postDataBuilder.toString());
	
			wr.flush();
			} finally {
				wr.close();
			}
		
			int responseCode = 0;
			// For error statuses of 400 and above, HttpURLConnection.getInputStream throws
			// IOException, so those responses reach the IOException handler instead of the status
			// check further down.
			responseCode = con.getResponseCode();
			System.out.println(new StringBuilder().append("Sending 'POST' request to URL : ").append(url).toString());
			System.out.println(new StringBuilder().append("Response Code : ").append(responseCode).toString());
	
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
			// Any earlier distributor.crt is deleted before the new profile is saved, so
			// generateP12 can't pick up a certificate left from a previous run.
			File file = new File(new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("distributor.crt").toString());
	
			if(file.exists()){
				file.delete();
			}
			
			Writer writer = null;
			// The response body is copied unchanged into device-profile.xml, which generateP12
			// passes on to ProfileCrypto.
			writer = new OutputStreamWriter(new FileOutputStream(new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("device-profile.xml").toString()), "UTF8");

			try {
			 char[] charBuffer = new char[512];
			 int readcount = 0;
			while((readcount = reader.read(charBuffer)) != -1)
			{
				writer.write(charBuffer, 0, readcount);
			}
			System.out.println(writer.toString());
			} finally {
				try {
					reader.close();
				} finally {
					writer.close();
				}
			}
			// A status below 400 other than 200 still goes through processErrorJson, which returns
			// false.
			if(responseCode != 200) {
				return processErrorJson(con);
			}
	    } catch (IOException e) {
	        Application.logger.error(String.format("Error : %s", e.getMessage()));
	        // These two network messages offer the proxy settings instead of parsing an error
	        // body.
	        if (e.getMessage().contains("recv failed") || e.getMessage().contains("Connection timed out")) {
		        offerProxySetting(e.getMessage());
		        return false;
	        }
	        e.printStackTrace();
	        return processErrorJson(con);
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	        Application.logger.error(String.format("Error : %s", e.getMessage()));
	    } catch (KeyManagementException e) {
	        e.printStackTrace();
			Application.logger.error(String.format("Error : %s", e.getMessage()));
	    } catch (ClassCastException e) {
	        e.printStackTrace();
	        Application.logger.error(String.format("Error : %s", e.getMessage()));
	        return false;
	    }
		// Only the success path reaches this point: it stores the encrypted password under the key
		// pass in the distribute node and flushes the node so the value persists.
		Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
		Preferences distributePrefs = preferences.node("distribute");
		try {
			distributePrefs.put("pass", CipherUtil.getEncryptedString("ExampleWatchface^#!@&-"+DIST_PASSWORD)); //password is fixed
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		try {
			preferences.flush();
		} catch (BackingStoreException e1) {
			e1.printStackTrace();
		}
		
		return true;
	}
	/**
	 * Tells of a network error that a proxy may get around and opens the proxy settings if the
	 * user wants them.
	 */
	static void offerProxySetting(String message) {
		// The dialog result is compared only with 1, which opens the proxy popup and then asks the
		// user to start the flow again; any other result does nothing.
		MessagePopup.openWarning(new StringBuilder().append(message).append("\r\n").append("please check 'conf/proxy.conf' to enable proxy").toString());
		switch(MessagePopup.openMessageBox("Notice", "Do you want to setting proxy now?", 17)) {
		case 1:
			CompositeProxySettingPopup compProxy = new CompositeProxySettingPopup(PopupShell.getNewShell(), SWT.NULL);
			compProxy.setLocation(0, 0);
			PopupShell.open(compProxy.getBounds());
			MessagePopup.openMessageBox("Notice", "Please retry creating certification process", 8);
			break;
		default:
			break;
		}
	}

	/**
	 * The address with its server taken from the first line of <base>/conf/<setting>, read as
	 * updateURL.conf is; without that setting the address stays as it is.
	 */
	static String serverAddress(String setting, String address) {
		// Reads <base>/conf/<setting>; a missing file is an IOException, so the address stays
		// unchanged.
		File file = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator + setting);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
			String line = br.readLine();
			// Only a first line starting with http is used; any other first line, or an empty
			// file, keeps the given address.
			if (line != null && line.startsWith("http")) {
				return line.trim() + address.substring(address.indexOf('/', address.indexOf("//") + 2));
			}
		} catch (IOException e) {
			// keep the original address
		}
		return address;
	}

	/**
	 * Passes the fixed name list, the distributor alias, DIST_PASSWORD, the keystore folder, the
	 * device field's ID and the email to CSRGeneratorForTizen; returns false when the generator
	 * reports failure or throws.
	 */
	public boolean generateCsr(String email) {
		boolean ret = false;
		
		String[] strList = new String[] {"GearWatchDesigner", "", "", "", "", ""};
		// Takes whatever the device field holds at call time, normally the DUID set by the device
		// listener.
		String[] deviceIds = new String[] {textDeviceId.getText()};
		try {
			ret = CSRGeneratorForTizen.generateCSRDistribute(strList, "distributor", DIST_PASSWORD, ProjectConfig.getInstance().getKeystorePath(), deviceIds, email);
			if(!ret) {
				System.out.println("distributor CSR generation failed");
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Locates the CA certificate bundled with the plugin, then makes two ProfileCrypto calls in
	 * order: the first gets device-profile.xml and the distributor.crt path, the second gets
	 * distributor.crt, distributor.pri, DIST_PASSWORD twice and the distributor.p12 path.
	 */
	public boolean generateP12() {
		URL distributeCaUrl;
		boolean ret = false;
		
		try {
			IPath CA_RESOURCE_FOLDER = new Path( "ca" );
			final IPath DISTRIBUTE_CA = CA_RESOURCE_FOLDER.append( "samsung_tizen_dev_public2.crt" );
			URL entry =  Activator.getDefault().getBundle().getEntry(DISTRIBUTE_CA.toString());
	        // FileLocator.toFileURL turns the bundle entry into a file URL, because the java.io
	        // File used below needs a real file-system path.
	        distributeCaUrl = FileLocator.toFileURL( entry );
		} catch (Exception e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Get Distribute CA fail\r\n%s", e.getMessage()));
			return ret;
		}
        try {
			ret = ProfileCrypto.getPkcs12Certificate(new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("device-profile.xml").toString(), 
					new File(distributeCaUrl.getPath()).getAbsolutePath(), 
					new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("distributor.crt").toString());
			// If the first call reports false, the .p12 step is never attempted.
			if(!ret) {
				Application.logger.error("distributor.crt false");
				return ret;
			}
			System.out.println("distributor.crt success");
			ret = ProfileCrypto.generatePkcs12Certificate(new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("distributor.crt").toString(), 
					new File(distributeCaUrl.getPath()).getAbsolutePath(), 
					new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("distributor.pri").toString(), 
					DIST_PASSWORD, 
					DIST_PASSWORD, 
					new StringBuilder().append(ProjectConfig.getInstance().getKeystorePath()).append(File.separator).append("distributor.p12").toString()
					);
			if(ret) {
				System.out.println("distributor.p12 success");
			} else {
				System.out.println("distributor.p12 false");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Sends a GET for the user's profile with the access token as a bearer header and returns the
	 * text between the <receiveEmailText> tags, or null after a caught failure.
	 */
	String getUserEmail(String userId, String accessToken) {
		String url = new StringBuilder().append("https://api.samsungosp.com/v2/profile/user/user/").append(userId).toString();
		URL urlObject = null;
		HttpsURLConnection con = null;
		
		try {
			urlObject = new URL(url);
			if(ProjectConfig.getInstance().proxyHost != null) {
				SocketAddress sa = new InetSocketAddress(ProjectConfig.getInstance().proxyHost, ProjectConfig.getInstance().proxyPort);
				Proxy mProxy = new Proxy(Proxy.Type.HTTP, sa);
				con = (HttpsURLConnection) urlObject.openConnection(mProxy);
			} else {
				con = (HttpsURLConnection) urlObject.openConnection();
			}
			
			con.setDoInput(true);
			con.setRequestMethod("GET");
			con.setRequestProperty("Authorization", new StringBuilder().append("Bearer ").append(accessToken).toString());
			con.setRequestProperty("x-osp-userId", userId);
			con.setRequestProperty("x-osp-appId", "SERVICE_APP_ID");
			System.out.println(new StringBuilder().append("URL : ").append(url).toString());
			System.out.println(new StringBuilder().append("x-osp-userId : ").append(userId).toString());
			System.out.println("x-osp-appId : SERVICE_APP_ID");
	
			SSLContext context = SSLContext.getInstance("TLS");
			// default trust managers validate the server certificate
			context.init(null, null, null);
	        con.setSSLSocketFactory(context.getSocketFactory());
			
			int responseCode = 0;
			responseCode = con.getResponseCode();
			System.out.println(new StringBuilder().append("\nSending 'GET' request to URL : ").append(url).toString());
			System.out.println(new StringBuilder().append("Response Code : ").append(responseCode).toString());
	
			BufferedReader in = null;
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer responseBuf = new StringBuffer();
	
			while ((inputLine = in.readLine()) != null) {
				responseBuf.append(inputLine);
			}
			in.close();
			String response = responseBuf.toString();
			System.out.println(response);
			// For a response of <p><receiveEmailText>x@y</receiveEmailText></p> the result is x@y.
			int start = response.indexOf("<receiveEmailText>") + new String("<receiveEmailText>").length();
			int end = response.indexOf("</receiveEmailText>", start);
			return response.substring(start, end);
	    } catch (IOException e) {
	        Application.logger.error(String.format("Error : %s", e.getMessage()));
	        // Timeouts and receive failures offer the proxy settings; other IOExceptions read the
	        // error body instead.
	        if (e.getMessage().contains("recv failed") || e.getMessage().contains("Connection timed out")) {
		        offerProxySetting(e.getMessage());
		    } else {
		        e.printStackTrace();
		        String inputLine = "";
		        InputStream error = con.getErrorStream();
		
		        try {
		            int dataErr = error.read();
	
		            while(dataErr != -1) {
		                inputLine = new StringBuilder().append(inputLine).append((char) dataErr).toString();
		                dataErr = error.read();
		            }
		
		            error.close();
		        } catch(Exception e1) {
		            try {
		                if(error != null) {
		                    error.close();
		                }
		            } catch(Exception e2) {
		            }
		            System.out.println(String.format("Nested Error : %s", inputLine));
		        }
		    }
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Parses an error body of the form {"error":{name,status,code,description}}, shows or logs it
	 * depending on status and code, and returns false only when the text isn't valid JSON.
	 */
	public static boolean processErrorResponse(String jsonInfo) {
		JSONParser jsonParser= new JSONParser();
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject)jsonParser.parse(jsonInfo);
		} catch (ParseException e) {
			Application.logger.error(e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		JSONObject errorObject = (JSONObject) jsonObject.get("error");
		String errorInfo = String.format("name : %s\r\nstatus : %s\r\ncode : %s\r\ndescription : %s", 
				errorObject.get("name"), 
				errorObject.get("status"), 
				errorObject.get("code"), 
				errorObject.get("description")
				);
		// Status 401 branches on code: 303 asks for an email address and may open the account
		// profile page in the system browser, 301 shows a warning and returns at once, and other
		// codes are only logged; any other status is shown and logged.
		switch(Integer.parseInt(errorObject.get("status").toString())) {
		case 401:
			switch(Integer.parseInt(errorObject.get("code").toString())) {
			case 303:
				switch(MessagePopup.openMessageBox("Request", "email address is required to proceed\r\nSelect OK to provides email address", 3)) {
				case 1:
					Program.launch("https://account.samsung.com/membership/getProfileInfo.do");
	 				Application.logger.error(errorInfo);
					break;
	 			default:
					Application.logger.error(errorInfo);
	 				break;
				}
				
				break;
			case 301:
				MessagePopup.openWarning("please send 'conf/watchface.log' to support@watchface.example");
				Application.logger.error(errorInfo);
				return true;
			default:
				Application.logger.error(errorInfo);
				break;
			}
			
			break;
		default:
			MessagePopup.openWarning(errorInfo);
			Application.logger.error(errorInfo);
			break;
		}
		return true;
	}

	/**
	 * Stops device callbacks first, then shuts down the bridge and disposes the panel; after
	 * dispose this instance can't be shown again.
	 */
	void closePopup(){
		SmartDevelopmentBridge.removeDeviceChangeListener(sdbListener);
		SmartDevelopmentBridge.disconnectBridge();
		SmartDevelopmentBridge.terminate();
		dispose();
	}

	/**
	 * Reads the connection's error stream one byte at a time into a string, taking each byte as
	 * one char, and passes it to processErrorResponse; returns false on every path, so callers
	 * treat any error response as failure.
	 */
	public static boolean processErrorJson(HttpsURLConnection con) {
		String jsonInfo = ""; 
		InputStream error = con.getErrorStream();

	    try {
	    	int dataErr = error.read();

	        while(dataErr != -1) {
	        	jsonInfo = new StringBuilder().append(jsonInfo).append((char) dataErr).toString();
	            dataErr = error.read();
	        }

	        error.close();
			if(!processErrorResponse(jsonInfo)) return false;
	    } catch(Exception e1) {
	        // If reading or handling throws, the stream is closed and the text collected so far is
	        // passed to processErrorResponse once more, with any new exception only printed.
	        try {
	            if(error != null) {
	                error.close();
	            }
	        } catch(Exception e2) {
	        }
			try {
				if(!processErrorResponse(jsonInfo)) return false;
			} catch(Exception e3) {
				e3.printStackTrace();
			}
	    }
	    return false;
	}
}
