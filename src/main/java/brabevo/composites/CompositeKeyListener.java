package brabevo.composites;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Attaches one key listener to a whole control tree.
 */
public class CompositeKeyListener {
	
	// Adds the listener to the control and, recursively, to all of its children
	public static void addKeyListener(Control control, KeyAdapter listener) {
		control.addKeyListener(listener);
		// Only children that exist now get the listener. Controls added later do not.
		if (control instanceof Composite) {
			for (Control c : ((Composite)control).getChildren())
				addKeyListener(c,listener);
		}
	}
}
