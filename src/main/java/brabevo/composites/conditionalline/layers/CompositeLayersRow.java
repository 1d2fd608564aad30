/*
 * Ties one row widget to one model component: the constructor points obj.layersRow back at the row
 * and adds two 20 by 20 image buttons. The first button flips the model's visible flag through
 * setShow and the second flips its lock through setLock. These fire UPDATE_PREVIEW or
 * UPDATE_PROPERTIES on the active components' listener. A paint listener draws the icon and the
 * text from fields, so each setter stores its value and calls redraw. Selection here only changes
 * the background; what is really selected is decided by CompositeLayers.
 */
package brabevo.composites.conditionalline.layers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.TransparentLabel;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.Util;

/**
 * One row of the layers panel: an icon and a name for obj, then show/hide and lock/unlock buttons
 * at the right end. The row becomes obj's layersRow.
 */
public class CompositeLayersRow extends Composite {

	/**
	 * Built without a device and shared by every row as the unselected background; setSelected
	 * switches back to it.
	 */
	public static final Color COLOR_BACKGROUND = new Color(null, 61, 63, 66);

	/**
	 * Loaded once for all rows. The toggle image serves both as the visible state of the first
	 * button and the unlocked state of the second.
	 */
	static final Image imgBtnToggleNor	= Util.getPluginImage("btn_layer_toggle_nor.png");
	static final Image imgBtnNotNor		= Util.getPluginImage("btn_layer_not_nor.png");
	static final Image imgBtnLockNor	= Util.getPluginImage("btn_layer_lock_nor.png");

	/**
	 * The constructor makes obj.layersRow point at this row, so a row built later for the same
	 * model takes its place there.
	 */
	public ModelComponent obj;
	public boolean selected = false;
	public TransparentLabel lblShowHide;
	public TransparentLabel lblLockUnlock;

	Image icon;
	int iconX, iconY;
	String text = "";
	Color textColor = ApplicationUX.COLOR_LAYER_ITEM_TEXT;

	public CompositeLayersRow(Composite parent, int style, ModelComponent model) {
		super(parent, style);
		obj = model;
		obj.layersRow = this;
		setBackground(COLOR_BACKGROUND);

		lblShowHide = new TransparentLabel(this, SWT.CENTER);
		// The buttons sit at x 229 and 255, each 20 wide, so together they reach x 275 from the
		// row's left edge.
		lblShowHide.setBounds(229, 4, 20, 20);
		lblShowHide.setImage(obj.isVisible() ? imgBtnToggleNor : imgBtnNotNor);
		lblShowHide.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				setShow(!obj.isVisible());
			}
		});

		lblLockUnlock = new TransparentLabel(this, SWT.CENTER);
		lblLockUnlock.setBounds(255, 4, 20, 20);
		lblLockUnlock.setImage(obj.isLocked() ? imgBtnLockNor : imgBtnToggleNor);
		lblLockUnlock.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				setLock(!obj.isLocked());
			}
		});

		// The name is drawn 24 px right of the icon, centred vertically.
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (icon != null)
					e.gc.drawImage(icon, iconX, iconY);
				e.gc.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
				e.gc.setForeground(textColor);
				// Text is centred vertically as (row height - text height) / 2; a 27 pixel row
				// with 13 pixel text gives y 7. The final true keeps the row colour behind the
				// glyphs.
				e.gc.drawText(text, iconX + 24, (getSize().y - e.gc.stringExtent(text).y) / 2, true);
			}
		});
	}

	public void setIconLocation(int x, int y) {
		iconX = x;
		iconY = y;
		redraw();
	}

	public void setIcon(Image image) {
		icon = image;
		redraw();
	}

	public void setTextColor(Color color) {
		textColor = color;
		redraw();
	}

	public void setText(String str) {
		// Null becomes "", so stringExtent and drawText in the paint listener always get a string.
		text = (str == null) ? "" : str;
		redraw();
	}

	public String getText() {
		return text;
	}

	public void setSelected(boolean s) {
		selected = s;
		// Only the stored flag and the colour change; the model's own selection is left alone.
		setBackground(s ? ApplicationUX.COLOR_LAYER_ITEM_SELECTED : COLOR_BACKGROUND);
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Rows indent by moving their icon; the item row does that in its override.
	 */
	public void setDepth(int element) {
	}

	public void setShow(boolean b) {
		obj.setVisible(b);
		// The image is chosen from the model after the change, not from b, so the button shows the
		// state the model ended in.
		lblShowHide.setImage(obj.isVisible() ? imgBtnToggleNor : imgBtnNotNor);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
	}

	public void setLock(boolean b) {
		obj.setLocked(b);
		lblLockUnlock.setImage(obj.isLocked() ? imgBtnLockNor : imgBtnToggleNor);
		// A locked component does not stay selected.
		if (obj.isLocked() && obj.isSelected())
			View.getActiveComponents().deselect(obj);
		// Fired on every call with obj as the old value, whether or not the lock or the selection
		// changed.
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", obj, null);
	}
}
