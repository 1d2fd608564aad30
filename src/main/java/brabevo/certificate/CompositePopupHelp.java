/*
 * Builds a fixed-size help panel with a gray title bar, an image close button inside that bar, and
 * two text labels. The title bar also serves as a drag handle for the enclosing shell. Its
 * mouse-down and mouse-up listener writes three fields, and its move listener reads them, so moves
 * only take effect after a press. Releasing the close button disposes the shell that holds this
 * panel.
 */
package brabevo.certificate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.utils.Util;

public class CompositePopupHelp extends Composite {
	/**
	 * The title bar spans WIDTH, and the body labels sit inside it with 20-pixel side margins (20
	 * + 470 + 20 = 510); lblDesc2 ends at 90 + 314 = 404, 10 pixels above HEIGHT.
	 */
	public static final int WIDTH = 510;
	public static final int HEIGHT = 414;
	public final static Color COLOR_BACKGROUND = new Color(null, 230, 230, 230);

	/**
	 * Drag state shared by the title's two listeners: the flag is true only between a press and a
	 * release on the title, and xPos/yPos hold the press point in title-label coordinates.
	 */
	boolean bInMouseDown = false;
	int xPos = 0;
	int yPos = 0;
	CLabel lblClose;
	CLabel lblDesc1;
	CLabel lblDesc2;

	public CompositePopupHelp(final Composite parent, int style) {
		super(parent, style);
		setBackgroundMode(1074003968);
		setBackground(COLOR_BACKGROUND);

		CLabel lblTitle = new CLabel(this, SWT.NONE);
		lblTitle.setText("Tizen certification");
		lblTitle.setForeground(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
		lblTitle.setBackground(new Color(null, 130, 130, 130));
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(ApplicationUX.FONT_DEFAULT_13_BOLD);
		lblTitle.setBounds(0, 0, WIDTH, 30);

		// Dragging the title bar moves the popup shell
		lblTitle.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				// Event coordinates are relative to the title, which moves with the shell;
				// pressing at (100, 10) and moving to (105, 12) shifts the shell by (5, 2), after
				// which the pointer is again near (100, 10) in label terms, so the offset does not
				// build up.
				if (bInMouseDown) {
					parent.getShell().setLocation(
							parent.getShell().getLocation().x + (e.x - xPos),
							parent.getShell().getLocation().y + (e.y - yPos));
				}
			}
		});

		lblTitle.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				bInMouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}

			public void mouseUp(MouseEvent e) {
				bInMouseDown = false;
			}
		});

		// Parented to the title label, so these bounds are relative to it: 486 + 18 = 504 leaves 6
		// pixels on the right, and 6 + 18 = 24 centres the button in the 30-pixel bar.
		lblClose = new CLabel(lblTitle, SWT.NONE);
		lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
		lblClose.setBounds(486, 6, 18, 18);

		lblClose.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// The pressed image appears on press; closing waits for release and disposes the
				// whole shell, not just this composite.
				lblClose.setBackground(Util.getPluginImage("btn_popup_close_press.png"));
			}

			public void mouseUp(MouseEvent e) {
				getShell().dispose();
			}
		});

		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				// Hover swaps in the mouse-over image, and leaving restores the normal one.
				lblClose.setBackground(Util.getPluginImage("btn_popup_close_mouseover.png"));
			}

			public void mouseExit(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
			}
		});

		lblDesc1 = new CLabel(this, SWT.NONE);
		lblDesc1.setBounds(20, 50, 470, 20);
		lblDesc1.setFont(ApplicationUX.FONT_DEFAULT_16_REGULAR);
		lblDesc1.setForeground(new Color(null, 35, 35, 35));
		lblDesc1.setText("Tizen Certification Announcement");

		lblDesc2 = new CLabel(this, SWT.NONE);
		lblDesc2.setBounds(20, 90, 470, 314);
		lblDesc2.setFont(ApplicationUX.FONT_DEFAULT_12_REGULAR);
		lblDesc2.setForeground(new Color(null, 35, 35, 35));
		lblDesc2.setText("To protect Samsung Tizen devices from viruses and malware,\r\n"
				+ "Samsung implements its own application signing policy.\r\n\r\n"
				+ "Signing protects your application from unauthorized modifications.\r\n"
				+ "and ensures copyright during version upgrade procedures. It is used in\r\n"
				+ "combination with information from the device to ensure that your\r\n"
				+ "signed application runs only on those devices which specify.\r\n\r\n"
				+ " It also ensures that your application cannot be distributed by someone\r\n"
				+ "else even if your application package is leaked.\r\n\r\n"
				+ "Tizen will ask for 2 types of certifications - Author and Distribute.\r\n"
				+ "Author certification is required to upload your application\r\n"
				+ "to the Application Sotre.\r\n"
				+ "Distribute certification is required to test your application on actual\r\n"
				+ "Tizen devices.");
	}
}
