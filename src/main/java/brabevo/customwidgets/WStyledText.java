package brabevo.customwidgets;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the text fields. The listener methods do nothing here; a subclass overrides the ones it
 * needs and adds itself as the listener.
 */
public class WStyledText extends StyledText implements FocusListener, KeyListener {

	public WStyledText(Composite parent, int style) {
		super(parent, style);
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}
}
