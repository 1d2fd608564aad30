/*
 * Runs the author certificate request as a fixed-size SWT popup with a painted step bar, a request
 * page and a completion page. The user fills name and password fields and signs in through an
 * embedded browser. When the browser is about to open the sign-in success address, the location
 * listener checks the fields, reads token, user id and email from the query, then runs three
 * stages in order: generateCsr writes author.csr and author.pri, getAuthorCert posts the CSR and
 * saves author.crt, and generateP12 builds author.p12 and stores the password. All stages share
 * ProjectConfig's keystore folder; success switches pages through showStep, and any failure
 * disposes the popup.
 */
package brabevo.certificate;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.service.prefs.Preferences;
import org.tizen.common.util.CipherUtil;

import brabevo.Activator;
import brabevo.Application;
import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.MessagePopup;
import brabevo.customwidgets.CertificationButton;
import brabevo.customwidgets.CertificationText;
import brabevo.customwidgets.MovableTitleBar;
import brabevo.handlers.CAbstractHandler;
import brabevo.packaging.LoadProfileXml;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * Two-page popup like CompositeDistributeCertification: the author's name and password, and the
 * browser login that triggers the author CSR, the certificate request and keystore/author.p12;
 * then a completion page. The password protects author.p12 and is kept, encrypted, under the
 * preference author/pass that the build reads.
 */
public class CompositeAuthorCertification extends Composite {
	public static final int WIDTH = 900;
	/**
	 * HEIGHT is the request page's height; showStep shrinks the popup to 434 for the completion
	 * page.
	 */
	public static final int HEIGHT = 704;
	public static final int STEP_REQUEST_CERTIFICATE = 0;
	/**
	 * showStep treats any value other than STEP_REQUEST_CERTIFICATE as the completion page.
	 */
	public static final int STEP_CERTIFICATION = 2;
	/**
	 * ProfileInfo removes this text from the decrypted password.
	 */
	static final String PASSWORD_PREFIX = "ExampleWatchface^#!@&-";
	/**
	 * Passed with accountURL.conf to serverAddress, whose result the browser loads on the request
	 * page.
	 */
	static final String SIGN_IN_URL = "https://account.samsung.com/mobile/account/check.do?serviceID=SERVICE_APP_ID&actionID=StartOAuth2&countryCode=US&languageCode=en&accessToken=Y";
	/**
	 * The location listener acts only on addresses that start with this prefix, after
	 * serverAddress.
	 */
	static final String SIGN_IN_SUCCESS_URL = "https://account.samsung.com/mobile/account/signInSuccessOAuth2.do?";
	/**
	 * Passed with certificateURL.conf to serverAddress; getAuthorCert posts the multipart CSR to
	 * the result.
	 */
	static final String AUTHOR_CERTIFICATE_URL = "https://dev.tizen.samsung.com:8443/apis/v1/authors";
	/**
	 * Bundle entry of the CA certificate that generateP12 joins into author.p12.
	 */
	static final String CA_ENTRY = "ca/samsung_tizen_dev_public2.crt";

	/**
	 * The step bar's paint listener reads this, so showStep sets it before redrawing.
	 */
	int currentStep = STEP_REQUEST_CERTIFICATE;
	MovableTitleBar titleBar;
	Label steps;
	Composite compRequestCertificate, compCertification, compPageNavigatePart;
	CertificationText textName, textPassword, textConfirmPassword;
	Browser browser;
	CertificationButton next, cancel;

	public CompositeAuthorCertification(Composite parent, int style) {
		super(parent, style);
		setBackground(new Color(null, 240, 240, 240));

		titleBar = new MovableTitleBar(this, SWT.CENTER);
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		titleBar.setText("Author certificate");
		titleBar.setForeground(new Color(null, 83, 83, 83));
		titleBar.setBackground(new Color(null, 240, 240, 240));
		titleBar.setBounds(0, 0, WIDTH, 30);

		// Only mouse up disposes the popup; press and hover just swap the background image.
		final CLabel lblClose = new CLabel(titleBar, SWT.NULL);
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_certification_close_press.png"));
			}

			@Override
			public void mouseUp(MouseEvent e) {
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
		// 876 + 18 leaves a 6 pixel margin to the 900-wide edge.
		lblClose.setBounds(876, 6, 18, 18);

		final NinePatch nineStepDim = new NinePatch(Util.getPluginImage("bg_certification_step_dim.9.png").getImageData(), new Rectangle(2, 2, 3, 54));
		final NinePatch nineStepOnGoing = new NinePatch(Util.getPluginImage("bg_certification_step_ongoing.9.png").getImageData(), new Rectangle(2, 2, 3, 54));
		final NinePatch nineStepEnd = new NinePatch(Util.getPluginImage("bg_certification_step_end.9.png").getImageData(), new Rectangle(2, 2, 3, 54));
		// Has no text of its own; everything on it is drawn by the paint listener.
		steps = new Label(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		steps.setBounds(new Rectangle(0, 32, WIDTH, 54));
		steps.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		steps.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// the log-in patch is drawn last, over the overlap of the two patches, as on the distributor panel
				boolean login = currentStep == STEP_REQUEST_CERTIFICATE;
				// 438 + 462 ends at 900 = WIDTH, so this patch overlaps the 483-wide log-in patch
				// by 45 pixels.
				nineStepEnd.fill(e.gc, new Rectangle(438, 0, 462, 54));
				(login ? nineStepOnGoing : nineStepDim).fill(e.gc, new Rectangle(0, 0, 483, 54));
				// "Log in" is black while its step is current and grey afterwards; "Certification"
				// is always black and bold only on the second page.
				e.gc.setForeground(login ? new Color(null, 0, 0, 0) : new Color(null, 154, 154, 154));
				e.gc.setFont(login ? ApplicationUX.FONT_DEFAULT_13_BOLD : ApplicationUX.FONT_DEFAULT_13_REGULAR);
				e.gc.drawText("Log in", 205, 15, true);
				e.gc.setForeground(new Color(null, 0, 0, 0));
				e.gc.setFont(login ? ApplicationUX.FONT_DEFAULT_13_REGULAR : ApplicationUX.FONT_DEFAULT_13_BOLD);
				e.gc.drawText("Certification", 627, 15, true);
			}
		});

		createStepRequestCertificate();
		createStepCertification();

		compPageNavigatePart = new Composite(this, SWT.NULL);
		// Both buttons take this handler, so either one just disposes the popup.
		CAbstractHandler closeHandler = new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) {
				CompositeAuthorCertification.this.dispose();
				return null;
			}
		};
		cancel = new CertificationButton(compPageNavigatePart, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		cancel.setBounds(new Rectangle(0, 0, 90, 28));
		cancel.setText("Cancel");
		cancel.setHandler(closeHandler);
		// Next stays disabled until the certificate is made; then, labelled "Done", it closes.
		next = new CertificationButton(compPageNavigatePart, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// x 550 + 90 = 640 puts Next at the right end of the 640-wide navigation row.
		next.setBounds(new Rectangle(550, 0, 90, 28));
		next.setText("Next");
		next.setHandler(closeHandler);

		// Must run last: showStep uses next, cancel, both pages and compPageNavigatePart.
		showStep(STEP_REQUEST_CERTIFICATE);
	}

	/**
	 * Switches pages by visibility, changes only the popup's height (keeping its position), places
	 * the button row and repaints the step bar.
	 */
	void showStep(int stepNum) {
		currentStep = stepNum;
		Rectangle rect = getBounds();
		if (stepNum == STEP_REQUEST_CERTIFICATE) {
			rect.height = HEIGHT;
			next.setEnabled(false);
			compRequestCertificate.setVisible(true);
			compCertification.setVisible(false);
			// browser stays null when its creation failed, so there is then no page to load.
			if (browser != null)
				browser.setUrl(CompositeDistributeCertification.serverAddress("accountURL.conf", SIGN_IN_URL));
		} else {
			// The completion page spans y 106 to 374 (106 + 268), leaving room for the buttons
			// below.
			rect.height = 434;
			next.setText("Done");
			next.setEnabled(true);
			// Only Done remains usable on the completion page.
			cancel.setEnabled(false);
			compRequestCertificate.setVisible(false);
			compCertification.setVisible(true);
		}
		setBounds(rect);
		// Puts the row 58 pixels above the bottom: y 646 for 704, y 376 for 434.
		compPageNavigatePart.setBounds(new Rectangle(130, rect.height - 30 - 28, 640, 28));
		// The bar paints from currentStep, so it must be repainted after the change.
		steps.redraw();
	}

	void createStepRequestCertificate() {
		compRequestCertificate = new Composite(this, SWT.NULL);
		// Starts 10 pixels below the step bar (32 + 54 = 86); the browser fills its last 384
		// pixels (540 - 156).
		compRequestCertificate.setBounds(new Rectangle(0, 96, WIDTH, 540));

		createLabel(compRequestCertificate, new Rectangle(150, 0, 550, 30), ApplicationUX.FONT_DEFAULT_20_REGULAR, "Request Author certificate");
		createLabel(compRequestCertificate, new Rectangle(150, 30, 620, 20), ApplicationUX.FONT_DEFAULT_13_REGULAR,
				"Fill in the fields below, then log in to request an author certificate");

		// Rows are 30 pixels apart from y 60; the browser begins at y 156, below the last row.
		textName = createField("Author name:", 60, SWT.NONE);
		textPassword = createField("Password:", 90, SWT.PASSWORD);
		textConfirmPassword = createField("Confirm password:", 120, SWT.PASSWORD);

		// If creation fails, the warning is shown, no listener is added, and browser stays null,
		// which showStep checks.
		try {
			browser = new Browser(compRequestCertificate, SWT.NULL);
			browser.setBounds(new Rectangle(0, 156, WIDTH, 540 - 156));
		} catch (SWTError e) {
			MessagePopup.openWarning("Browser cannot be initialized");
			return;
		}
		browser.addLocationListener(new LocationAdapter() {
			@Override
			public void changing(LocationEvent event) {
				// changing runs before each navigation; every other address goes through
				// untouched.
				if (!event.location.startsWith(CompositeDistributeCertification.serverAddress("accountURL.conf", SIGN_IN_SUCCESS_URL)))
					return;
				String problem = checkFields();
				if (problem != null) {
					// the user fills the fields and logs in again
					event.doit = false;
					MessagePopup.openWarning(problem);
					// Reloads the sign-in page, so the user can correct the fields and log in
					// again.
					browser.setUrl(CompositeDistributeCertification.serverAddress("accountURL.conf", SIGN_IN_URL));
					return;
				}
				// The success address carries access_token, userId and inputEmailID in its query.
				String accessToken = getParameter(event.location, "access_token");
				String userId = getParameter(event.location, "userId");
				// Only the encoded @ is turned back; any other percent-escape stays as it is.
				String email = getParameter(event.location, "inputEmailID").replace("%40", "@");
				// Each stage uses the files the one before wrote in the keystore folder; any
				// failure closes the popup.
				if (!generateCsr(email)) {
					MessagePopup.openWarning("Generating CSR fail");
					dispose();
				} else if (!getAuthorCert(accessToken, userId)) {
					MessagePopup.openWarning("Receiving CRT fail");
					dispose();
				} else if (!generateP12()) {
					// generateP12 has already shown its own warning with the cause, so the popup
					// is only closed.
					dispose();
				} else {
					// event.doit stays true here, so the browser still loads the address while its
					// page is hidden.
					showStep(STEP_CERTIFICATION);
				}
			}
		});
	}

	/**
	 * One row: a right-aligned label 193 wide, then the text at x 198; style (such as
	 * SWT.PASSWORD) goes to CertificationText.
	 */
	CertificationText createField(String name, int y, int style) {
		Label label = createLabel(compRequestCertificate, new Rectangle(0, y, 193, 24), ApplicationUX.FONT_DEFAULT_11_REGULAR, name);
		label.setAlignment(SWT.RIGHT);
		label.setForeground(new Color(null, 80, 80, 80));
		CertificationText text = new CertificationText(compRequestCertificate, style);
		text.setBounds(198, y, CertificationText.WIDTH, CertificationText.HEIGHT);
		return text;
	}

	void createStepCertification() {
		compCertification = new Composite(this, SWT.NULL);
		compCertification.setBounds(new Rectangle(0, 106, WIDTH, 268));
		createLabel(compCertification, new Rectangle(150, 30, 620, 30), ApplicationUX.FONT_DEFAULT_20_REGULAR, "Congratulations!");
		createLabel(compCertification, new Rectangle(155, 80, 420, 20), ApplicationUX.FONT_DEFAULT_13_REGULAR, "Author certificate has been created successfully.");
		createLabel(compCertification, new Rectangle(155, 100, 420, 20), ApplicationUX.FONT_DEFAULT_13_REGULAR, "You can now build your watchface.");
	}

	static Label createLabel(Composite parent, Rectangle bounds, Font font, String text) {
		Label label = new Label(parent, SWT.NULL);
		label.setBounds(bounds);
		label.setFont(font);
		// Near-black on every label; createField sets its labels to grey afterwards.
		label.setForeground(new Color(null, 1, 1, 1));
		label.setText(text);
		return label;
	}

	/**
	 * Returns what the user still has to fill in, or null when the name and the password are set
	 * and the password is confirmed. Blank text counts as empty, as it does for the build.
	 */
	String checkFields() {
		if (LoadProfileXml.isEmpty(textName.getText()))
			return "Enter the author name";
		if (LoadProfileXml.isEmpty(textPassword.getText()))
			return "Enter a password";
		// Compared exactly, so any difference in whitespace counts as a mismatch.
		if (!textPassword.getText().equals(textConfirmPassword.getText()))
			return "The password and its confirmation differ";
		return null;
	}

	/**
	 * The value of name in the URL's query, up to the next '&' or the end.
	 */
	static String getParameter(String url, String name) {
		// For "a?x=1&y=2" and "y", indexOf("y=") is 6, so start is 8; there is no later '&', so
		// the result is "2".
		int start = url.indexOf(name + "=") + name.length() + 1;
		int end = url.indexOf("&", start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	boolean generateCsr(String email) {
		// Only the common name is filled; CSRGeneratorForTizen skips the five empty fields, and
		// with no device IDs the request has no extension attributes.
		String[] strList = new String[] { textName.getText(), "", "", "", "", "" };
		try {
			// Writes author.csr and author.pri into the keystore folder; author.pri is encrypted
			// with the typed password, which generateP12 passes on again.
			return CSRGeneratorForTizen.generateCSRDistribute(strList, "author", textPassword.getText(),
					ProjectConfig.getInstance().getKeystorePath(), new String[0], email);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends author.csr to the certificate server, as the distributor request does, and saves the
	 * certificate it returns as author.crt.
	 */
	boolean getAuthorCert(String accessToken, String userId) {
		// Each part opens with --boundary; the body is closed with --boundary--.
		String boundary = "*****";
		HttpsURLConnection con = null;
		try {
			URL url = new URL(CompositeDistributeCertification.serverAddress("certificateURL.conf", AUTHOR_CERTIFICATE_URL));
			// When ProjectConfig has a proxy host, the request goes through it as an HTTP proxy on
			// proxyPort.
			if (ProjectConfig.getInstance().proxyHost != null) {
				con = (HttpsURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(ProjectConfig.getInstance().proxyHost, ProjectConfig.getInstance().proxyPort)));
			} else {
				con = (HttpsURLConnection) url.openConnection();
			}
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("content-type", "multipart/form-data; boundary=\"" + boundary + "\"");
			// init with three nulls uses the default key managers, trust managers and random
			// source.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, null);
			con.setSSLSocketFactory(context.getSocketFactory());

			try (DataOutputStream wr = new DataOutputStream(con.getOutputStream())) {
				// The token and user id go as text parts, followed by the CSR as a file part named
				// csr.
				for (String[] field : new String[][] { { "access_token", accessToken }, { "user_id", userId } }) {
					wr.writeBytes("--" + boundary + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Disposition: form-data; name="
							+ field[0] + "\r\n\r\n" + field[1] + "\r\n");
				}
				wr.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=csr; filename=Author.csr; filename*=utf-8''Author.csr\r\n\r\n");
				// The PEM bytes that generateCsr wrote, sent unchanged.
				wr.write(Files.readAllBytes(new File(ProjectConfig.getInstance().getKeystorePath(), "author.csr").toPath()));
				wr.writeBytes("\r\n--" + boundary + "--\r\n");
			}

			int responseCode = con.getResponseCode();
			Application.logger.info(String.format("Author certificate request : %d", responseCode));
			if (responseCode != 200) {
				// For any status other than 200, the result is whatever processErrorJson returns
				// for the connection.
				return CompositeDistributeCertification.processErrorJson(con);
			}
			try (InputStream in = con.getInputStream()) {
				// The response body is saved as it is, replacing any earlier author.crt.
				Files.copy(in, new File(ProjectConfig.getInstance().getKeystorePath(), "author.crt").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (IOException e) {
			Application.logger.error(String.format("Error : %s", e.getMessage()));
			// For these two messages the user is offered proxy settings, and the stage fails
			// without reading an error body.
			if (e.getMessage() != null && (e.getMessage().contains("recv failed") || e.getMessage().contains("Connection timed out"))) {
				CompositeDistributeCertification.offerProxySetting(e.getMessage());
				return false;
			}
			e.printStackTrace();
			// con is still null here when opening the connection itself threw.
			return CompositeDistributeCertification.processErrorJson(con);
		} catch (Exception e) {
			e.printStackTrace();
			Application.logger.error(String.format("Error : %s", e.getMessage()));
			return false;
		} finally {
			// The finally block runs after each return above, including processErrorJson's, so the
			// response is handled before disconnecting.
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Joins author.crt, the CA and author.pri into author.p12 under the user's password, then
	 * keeps the password, encrypted, for the build.
	 */
	boolean generateP12() {
		String keystorePath = ProjectConfig.getInstance().getKeystorePath();
		String password = textPassword.getText();
		try {
			// toFileURL gives the bundle entry a file on disk, so its path can be passed as a
			// plain file name.
			String caPath = new File(FileLocator.toFileURL(Activator.getDefault().getBundle().getEntry(CA_ENTRY)).getPath()).getAbsolutePath();
			// The same password fills both password arguments; generateCsr encrypted author.pri
			// with it.
			if (!ProfileCrypto.generatePkcs12Certificate(keystorePath + File.separator + "author.crt", caPath,
					keystorePath + File.separator + "author.pri", password, password, keystorePath + File.separator + "author.p12")) {
				return false;
			}
			Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
			// PASSWORD_PREFIX is put in front before encryption, so the reader must strip it after
			// decrypting.
			preferences.node("author").put("pass", CipherUtil.getEncryptedString(PASSWORD_PREFIX + password));
			// Writes the node out at once, so a build started right afterwards finds the password.
			preferences.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// This stage reports its own failure, so the listener only disposes the popup.
			MessagePopup.openWarning(String.format("Generating author.p12 fail\r\n%s", e.getMessage()));
			return false;
		}
	}
}
