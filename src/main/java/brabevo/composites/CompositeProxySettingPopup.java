/*
 * Shows a popup for editing the proxy host and port. The constructor loads the stored settings
 * through ProjectConfig and puts them in two single-line fields. OK writes both fields to
 * conf/proxy.conf under the project base path with saveProxyInfo, reloads ProjectConfig so its
 * fields match the file, and closes the shell. Cancel closes the shell without writing anything.
 */
package brabevo.composites;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WStyledText;
import brabevo.handlers.CAbstractHandler;
import brabevo.popups.CompositeCommonPopup;

public class CompositeProxySettingPopup extends CompositeCommonPopup {

	public static final int WIDTH = 400;
	public static final int HEIGHT = 150;
	WStyledText txtIp;
	WStyledText txtPort;

	public CompositeProxySettingPopup(Composite parent, int style) {
		super(parent, style);

		setTitle("Proxy setting");

		setSize(WIDTH, HEIGHT);
		
		// The settings are loaded before the fields are built so that proxyHost and proxyPort are
		// current when they are copied in below. On an IOException only the stack trace is
		// printed, and construction goes on with whatever ProjectConfig already holds.
		try {
			ProjectConfig.getInstance().loadProxyInfo();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		ShadowedLabel lblIp = new ShadowedLabel(compContent, SWT.NONE);
		lblIp.setBounds(20, 30, 50, 19);
		lblIp.setText("IP:");
		lblIp.setAlignment(SWT.RIGHT);
		lblIp.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblIp.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblIp.setShadowLocation(0, 1);
		
		txtIp = new WStyledText(compContent, SWT.SINGLE);
		txtIp.setBounds(80, 30, 120, 19);
		txtIp.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r') {
					
				}
				else {
					char key = e.character;
				}
			}
			
		});
		txtIp.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		if ( ProjectConfig.getInstance().proxyHost !=null )
			txtIp.setText(ProjectConfig.getInstance().proxyHost);
		txtIp.setLeftMargin(5);
		txtIp.setForeground(new Color(null, 158, 158, 158));
		txtIp.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		txtIp.setBackground(new Color(null, 0x00, 0x00, 0x00));
		
		ShadowedLabel lblPort = new ShadowedLabel(compContent, SWT.NONE);
		lblPort.setBounds(210, 30, 50, 19);
		lblPort.setText("Port:");
		lblPort.setAlignment(SWT.RIGHT);
		lblPort.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblPort.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblPort.setShadowLocation(0, 1);
		
		txtPort = new WStyledText(compContent, SWT.SINGLE);
		txtPort.setBounds(270, 30, 57, 19);
		txtPort.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r') {
				}
				else {
					char key = e.character;
				}
			}
			
		});
		txtPort.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		// The port is shown only when a host is known, with proxyPort turned into text by
		// String.valueOf.
		if ( ProjectConfig.getInstance().proxyHost !=null )
			txtPort.setText( String.valueOf(ProjectConfig.getInstance().proxyPort));
		txtPort.setLeftMargin(5);
		txtPort.setForeground(new Color(null, 158, 158, 158));
		txtPort.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		txtPort.setBackground(new Color(null, 0x00, 0x00, 0x00));
		
		final PopupButton btnCancel = new PopupButton(compFooter, SWT.NONE);
		btnCancel.setLocation(205, 10);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				getShell().close();
				return null;
			}
		});
		
		final PopupButton btnOK = new PopupButton(compFooter, SWT.NONE);
		btnOK.setLocation(67, 10);
		btnOK.setText("OK");
		btnOK.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				// Both fields must be non-empty. If either is empty, nothing is written and the
				// popup stays open.
				if ( !txtIp.getText().isEmpty() && !txtPort.getText().isEmpty() ) {
					saveProxyInfo();
					
					try {
						// Reloading after the write makes the rest of the program see the new
						// values through ProjectConfig without reopening the popup.
						ProjectConfig.getInstance().loadProxyInfo();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					getShell().close();
				}
				
				return null;
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	
	void saveProxyInfo() {
		PrintWriter out = null;
		try {
			out = new PrintWriter( ProjectConfig.getInstance().getBasePath()+File.separator+"conf"+File.separator+"proxy.conf");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// If the file could not be opened, it returns without writing. The OK handler still
		// reloads and closes.
		if (out == null)
			return;
		
		out.println("Host="+txtIp.getText());
		out.println("Port="+txtPort.getText());
		
		out.close();
	}
}
