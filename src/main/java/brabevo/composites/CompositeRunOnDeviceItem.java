/*
 * A clickable row that shows an icon and a text label and acts as a single button: a press
 * anywhere on the row turns it to the pressed colours and notifies the listener, and a release
 * restores the normal colours. The composite and both child labels each register the same pair of
 * handlers, which route to processMouseDown and processMouseUp. An IOException raised by the
 * listener is caught in the handler and printed. Without a listener, a press only changes the
 * colours.
 */
package brabevo.composites;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.composites.preview.CompositePresetItemListener;

public class CompositeRunOnDeviceItem extends Composite {
	public static final int ITEM_HEIGHT = 48;
	public static final int ITEM_WIDTH = 180; 
	
	/**
	 * These colours are static and created with a null device, so every instance shares the same
	 * four objects.
	 */
	public static final Color COLOR_TEXT_NORMAL = new Color(null, 44, 46, 46);
	public static final Color COLOR_TEXT_PRESSED = new Color(null, 255, 255, 255);
	public static final Color COLOR_BG_PRESSED = new Color(null, 100, 173, 204);
	public static final Color COLOR_BG_NORMAL = new Color(null, 194, 196, 196);

	private CompositePresetItemListener listener;
	Label lblIcon;
	public Label lblText;
	public int type;

	public CompositeRunOnDeviceItem(Composite parent, int style) {
		super(parent, style);
		setBackground(COLOR_BG_NORMAL);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				try {
					processMouseDown(e);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		
			@Override
			public void mouseUp(MouseEvent e) {
				processMouseUp(e);
			}
		});
		
		lblIcon = new Label(this,  SWT.NONE); 
		// A label receives its own mouse events, so without these handlers a click on the icon or
		// text would not press the item.
		lblIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				try {
					processMouseDown(e);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		
			@Override
			public void mouseUp(MouseEvent e) {
				processMouseUp(e);
			}
		});
		// A 36 px icon at y 6 is centred in the 48 px ITEM_HEIGHT: 6 + 36 + 6 = 48.
		lblIcon.setBounds(10, 6, 36, 36);

		lblText = new Label(this, SWT.NONE);
		lblText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				try {
					processMouseDown(e);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		
			@Override
			public void mouseUp(MouseEvent e) {
				processMouseUp(e);
			}
		});
		// The text starts after the icon's right edge (10 + 36 = 46), and 62 + 110 = 172 stays
		// inside ITEM_WIDTH 180; y 15 + 18 + 15 = 48 centres it vertically.
		lblText.setBounds(62, 15, 110, 18);
		lblText.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblText.setForeground(COLOR_TEXT_NORMAL);
	}


	public void setIconImage(Image image) {
		lblIcon.setImage(image);
	}

	public void setText(String str) {
		lblText.setText(str);
	}

	/**
	 * The colours change before the listener is called, so if onItemPressed throws, the row stays
	 * pressed until the next mouse up.
	 */
	void processMouseDown(MouseEvent e) throws IOException {
		setBackground(COLOR_BG_PRESSED);
		lblText.setForeground(COLOR_TEXT_PRESSED);
		if(listener != null) {
			listener.onItemPressed(this);
		}
	}

	/**
	 * Only restores the colours; the listener is told about presses, never about releases.
	 */
	public void processMouseUp(MouseEvent e) {
		setBackground(COLOR_BG_NORMAL);
		lblText.setForeground(COLOR_TEXT_NORMAL);
	}

	public void setListener(CompositePresetItemListener _listener) {
		this.listener = _listener;
	}

	public String getText() {
		return lblText.getText();
	}
}
