package brabevo.customwidgets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the custom drawn containers. The listener methods do nothing here; a subclass overrides
 * the ones it needs and adds itself as the listener.
 */
public class WComposite extends Composite implements PaintListener, MouseListener, MouseMoveListener, PropertyChangeListener {

	public WComposite(Composite parent, int style) {
		super(parent, style);
	}

	public void paintControl(PaintEvent e) {
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}

	public void mouseMove(MouseEvent e) {
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
}
