/*
 * A non-interactive separator row filled with a fixed grey background. It draws no text and
 * ignores the mouse callbacks that would recolour it or run a handler.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class CompositeTitlebarMenuSeperator extends CompositeTitlebarMenuItem {

	public CompositeTitlebarMenuSeperator(Composite parent, int style) {
		super(parent, style);

		this.setBackground(
				new Color(null, 160, 164, 165));
	}
	
	@Override
	public void paintControl(PaintEvent e) {
				
	}

	@Override
	public void mouseUp(MouseEvent e) {
		
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseExit(MouseEvent e) {
		
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		
	}
}
