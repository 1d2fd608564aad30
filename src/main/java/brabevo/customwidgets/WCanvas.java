package brabevo.customwidgets;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the custom drawn controls. The listener methods do nothing here; a subclass overrides
 * the ones it needs and adds itself as the listener.
 */
public class WCanvas extends Canvas implements PaintListener, MouseListener, MouseMoveListener, MouseTrackListener {

	public WCanvas(Composite parent, int style) {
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

	public void mouseEnter(MouseEvent e) {
	}

	public void mouseExit(MouseEvent e) {
	}

	public void mouseHover(MouseEvent e) {
	}
}
