/*
 * Renders one 180x48 row of the components popup and runs its command handler when the row is
 * clicked. The row paints a background badge, an icon scaled to fit 36x36 and a label cut short
 * with dots. Rows share hover state through the EventManager event
 * "COMPONENTS_POPUP_ITEM_FOCUSED". Entering a row fires that event with the row as the old value,
 * and each registered row then compares it with itself to pick its highlight or normal colors. A
 * focused row with showPreview set also places and shows the shared preview composite beside the
 * popup. Pressing sets the pressed state, and releasing inside the row executes the handler at the
 * click point.
 */
package brabevo.composites.preview.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.preview.CompositePreview;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class CompositeComponentsPopupItem extends Composite implements PaintListener, MouseListener, MouseTrackListener, PropertyChangeListener {

	public final static int WIDTH = 180;
	public final static int HEIGHT = 48;
	
	public final static int ICON_X = 10;
	public final static int ICON_Y = 6; 
	public final static int ICON_WIDTH = 36;
	public final static int ICON_HEIGH = 36;
	
	/**
	 * The over and press backgrounds use the same RGB, so a pressed row looks like a hovered one,
	 * and only the text color tells them apart.
	 */
	public final static Color COLOR_BACKGROUND_NORMAL = new Color(null, 193, 196, 196);
	public final static Color COLOR_BACKGROUND_OVER = new Color(null, 100, 173, 204);
	public final static Color COLOR_BACKGROUND_PRESS = new Color(null, 100, 173, 204);
	
	public final static Color COLOR_TEXT_NORMAL = new Color(null, 44, 46, 46);
	public final static Color COLOR_TEXT_OVER = new Color(null, 255, 255, 255);
	public final static Color COLOR_TEXT_PRESS = new Color(null, 44, 46, 46);
	
	CLabel lblText;
	/**
	 * When true, focusing this row shows the shared preview with this row's icon; when false,
	 * focusing hides the preview.
	 */
	boolean showPreview = false;
	Image imgIcon = null;
	/**
	 * Drawn at the icon origin on every paint, underneath the icon.
	 */
	final Image imgBackground = Util.getPluginImage("icn_components_non.png");
	String text;
	
	/**
	 * Stays null until setHandler is called; a release then just restores the colors.
	 */
	CAbstractHandler handler = null;
	
	
	public CompositeComponentsPopupItem(Composite parent, int style) {
		super(parent, style);
		
		// Registration comes before any event can be fired, so this row reacts to focus changes
		// from its siblings and from itself.
		EventManager.addPropertyChangeListener("COMPONENTS_POPUP_ITEM_FOCUSED", this);
		
		setBounds(0, 0, WIDTH, HEIGHT);
		setBackground(COLOR_BACKGROUND_NORMAL);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	@Override
	public  void paintControl(PaintEvent e)
	{
		e.gc.drawImage(imgBackground, ICON_X, ICON_Y);
		
		if(imgIcon != null) {
			e.gc.setAntialias(SWT.ON);
	        e.gc.setInterpolation(SWT.HIGH);
	        
	        Rectangle imgRect = imgIcon.getBounds();
	        int width = ICON_WIDTH;
	        int height = ICON_HEIGH;
	        		
        	// The longer side keeps 36 px and the shorter side is scaled in proportion, with
        	// integer division. For example, a 72x36 image gives width 36 and height 36*36/72 =
        	// 18. It is then drawn at y 6 + (36-18)/2 = 15.
        	if(imgRect.width > imgRect.height)
        		height = ICON_HEIGH * imgRect.height / imgRect.width;
        	else if(imgRect.width < imgRect.height)
        		width = ICON_WIDTH * imgRect.width / imgRect.height;
        
	        // An image under 36 px on both sides is drawn at its natural size, centered and not
	        // upscaled. For example, a 20x20 image lands at (10+8, 6+8) = (18, 14).
	        if(imgRect.width < ICON_WIDTH && imgRect.height < ICON_HEIGH) {
	        	e.gc.drawImage(imgIcon, ICON_X + (ICON_WIDTH - imgRect.width) / 2, ICON_Y + (ICON_HEIGH - imgRect.height) / 2);
	        }
	        else
	        {
				e.gc.drawImage(imgIcon, imgRect.x, imgRect.y, imgRect.width, imgRect.height, ICON_X + (ICON_WIDTH - width) / 2, ICON_Y + (ICON_HEIGH - height) / 2, width, height);
	        }
		}
		// The pressed color takes precedence over the hover color.
		if(mouseDown)
			e.gc.setForeground(COLOR_TEXT_PRESS);
		else if(mouseHover)
			e.gc.setForeground(COLOR_TEXT_OVER);
		else
			e.gc.setForeground(COLOR_TEXT_NORMAL);
		e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);

		Point extent = e.gc.stringExtent(text);
		
		// Labels wider than 105 px (HEIGHT + 57) are cut. Labels 101 to 105 px wide are drawn in
		// full, while cut labels drop characters until at most 100 px (HEIGHT + 52) remain, which
		// leaves room for the dots.
		if (extent.x > HEIGHT + 57){
			String temp = text;
			
			// shorten the label until it fits, then append an ellipsis
			while (extent.x > HEIGHT + 52)
			{
				temp = temp.substring(0,temp.length()-1);
				extent = e.gc.stringExtent(temp);
			}
			
			// x 58 starts past the icon area, which ends at 46; the true flag draws with a
			// transparent background over the row color.
			e.gc.drawText(temp + "...", 58, 16, true);
		}
		else
			e.gc.drawText(text, 58, 16, true);
		
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		

	}

	/**
	 * Set by mouseDown and mouseUp, and read by paintControl to choose the text color.
	 */
	boolean mouseDown = false;
	@Override
	public void mouseDown(MouseEvent e) 
	{
		mouseDown = true;
		setBackground(COLOR_BACKGROUND_PRESS);
		redraw();
	}
	
	@Override
	public void mouseUp(MouseEvent e) 
	{
		mouseDown = false;
		// The release point must be strictly inside the row, so dragging off before releasing
		// skips the handler but still restores the colors below.
		if(e.x > 0 && e.y > 0 && e.x < getBounds().width && e.y < getBounds().height)
		{
			try {
				if(handler != null) {
					// The point goes through display coordinates into View.container coordinates,
					// so the handler receives a location relative to that container.
					Point pt = View.container.toControl(toDisplay(e.x, e.y));
					handler.setPoint(new Point(pt.x, pt.y));
					handler.execute(null);
					// After the command runs, the popup's items are reset and keyboard focus
					// returns to the filter control.
					CompositePreview.compComponents.resetComponentsItems();
					View.compPreview.compFilterGef.setFocus();
					
				}
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
		}
		
		// mouseHover comes from propertyChange, so the background after release matches whether
		// this row still holds the focus event.
		if(mouseHover)
			setBackground(COLOR_BACKGROUND_OVER);
		else
			setBackground(COLOR_BACKGROUND_NORMAL);
		redraw();
		
	}
	
	@Override
	public void mouseEnter(MouseEvent e) {
		// Only the event is sent here; each row, including this one, updates its own colors in
		// propertyChange.
		EventManager.firePropertyChange("COMPONENTS_POPUP_ITEM_FOCUSED", this, null);
	}
	
	/**
	 * Set only by the focus event, and mouseExit leaves it alone, so a row stays highlighted until
	 * another row is entered.
	 */
	boolean mouseHover = false;
	@Override
	public void mouseExit(MouseEvent e) {
	}

	@Override
	public void mouseHover(MouseEvent e) {

	}

	/**
	 * The same image is also passed to the preview composite when this row is focused.
	 */
	public void setIcon(Image image){
		this.imgIcon = image;
		redraw();
	}
	
	/**
	 * The redraw re-runs the width check that decides whether the label is cut.
	 */
	public void setText(String text){
		this.text = text;
		redraw();
	}
	
	public void setHandler(CAbstractHandler handler)
	{
		this.handler = handler;
	}
	public void setShowPreview(boolean _show){
		showPreview = _show;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "COMPONENTS_POPUP_ITEM_FOCUSED"){
			// The old value carries the row that the mouse entered.
			CompositeComponentsPopupItem item = (CompositeComponentsPopupItem)evt.getOldValue();
			if(item == this) {
				mouseHover = true;
				setBackground(COLOR_BACKGROUND_OVER);
				redraw();
				
				if(showPreview)
				{
					// moveAbove(null) raises the preview to the top of its siblings. x is the
					// great-grandparent's x plus WIDTH - 1, which overlaps the popup by one pixel.
					// y adds the great-grandparent, parent and row offsets so the preview lines up
					// with this row. The preview's own setLocation may then shift it further.
					CompositePreview.compComponents.compPreview.moveAbove(null);
					CompositePreview.compComponents.compPreview.setLocation(getParent().getParent().getParent().getBounds().x 
							+ WIDTH - 1
							, getParent().getParent().getParent().getBounds().y + getParent().getBounds().y + getBounds().y);
					CompositePreview.compComponents.compPreview.setImage(imgIcon);
					CompositePreview.compComponents.compPreview.setVisible(true);
				}
				else
				{
					CompositePreview.compComponents.compPreview.setVisible(false);
				}
			}
			else {
				// Any other row taking focus clears this row's highlight.
				mouseHover = false;
				setBackground(COLOR_BACKGROUND_NORMAL);
				redraw();
			}	
		}
	}
}
