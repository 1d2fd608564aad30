package brabevo.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.graphics.Point;

/**
 * Abstract command handler
 * 
 */
public abstract class CAbstractHandler extends AbstractHandler {
	/**
	 * Stays null until setPoint is called; this class never sets it otherwise.
	 */
	Point pt;

	// Set handlers mouse position
	public void setPoint(Point _pt) {
		pt = _pt;
	}

	// Return handlers mouse position
	public Point getPoint() {
		return pt;
	}
}
