/*
 * Static helpers attach one listener to a control and then walk its composite tree recursively, so
 * an event on any nested widget of a row reaches the same handler. Each helper covers a different
 * event kind: mouse clicks, mouse tracking or context-menu requests.
 */
package brabevo.resource;

import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ResourceMainFolderFactoryMouseListener {
	static void addMouseListener(Control c, MouseListener ma) {
 		c.addMouseListener(ma);
 		if (c instanceof Composite) {
 			for (Control cc : ((Composite) c).getChildren()) {
 				addMouseListener(cc, ma);
 			}
 		}
 	}
	
	/**
	 * A child is included, and descended into, only when its data is non-null and not the string
	 * "arrow"; all other children and their subtrees get no listener.
	 */
	static void addMouseListenerClick(Control c, MouseListener ma) {
 		c.addMouseListener(ma);		
 		if (c instanceof Composite) {
 			for (Control cc : ((Composite) c).getChildren()) {
 				if(!(cc.getData() == null) && !cc.getData().toString().equals("arrow"))
 					addMouseListenerClick(cc, ma);
 			}
 		}
 	}
	
	static void addMouseListenerMove(Control c, MouseTrackListener ma) {
 		c.addMouseTrackListener(ma);
 		if (c instanceof Composite) {
 			for (Control cc : ((Composite) c).getChildren()) {
 				addMouseListenerMove(cc, ma);
 			}
 		}
 	}
	
	static void addRightClickListener(Control c, MenuDetectListener ma) {
 		c.addMenuDetectListener(ma);
 		if (c instanceof Composite) {
 			for (Control cc : ((Composite) c).getChildren()) {
 				addRightClickListener(cc, ma);
 			}
 		}
 	}
}
