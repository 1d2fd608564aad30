/*
 * Attaches or detaches one SWT mouse-related listener on a control and, if that control is a
 * Composite, on each of its descendants by recursing through getChildren(), so events over any
 * child reach the same handler. Each walk visits only the children that exist at call time, so
 * controls created afterwards get no listener.
 */
package brabevo.composites;

import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CompositeMouseListener {
	/**
	 * Adds to c first, then recurses depth-first into each child; the recursion ends at controls
	 * that are not Composites.
	 */
	public static void addMouseListenerAction(final Control c, MouseListener ma) {
		
		// MouseListener를 control과 그 자식들에 재귀적으로 붙인다.
		c.addMouseListener(ma);
		if (c instanceof Composite) {
			for (Control cc : ((Composite)c).getChildren()) {
				addMouseListenerAction(cc, ma);
			}
		}
	}

	/**
	 * Mirrors addMouseListenerAction and must be given the same listener instance that was added,
	 * since that reference is what is removed from each control in the current tree.
	 */
	public static void removeMouseListenerAction(final Control c, MouseListener ma) {
		c.removeMouseListener(ma);
		
		// MouseListener를 control과 그 자식들에서 재귀적으로 제거시킨다.
		if (c instanceof Composite) {
			for (Control cc : ((Composite)c).getChildren()) {
				removeMouseListenerAction(cc, ma);
			}
		}
	}
	
	public static void addMouseTrackListener(final Control c, MouseTrackListener ma) {
	    c.addMouseTrackListener(ma);
	    
	    if (c instanceof Composite) {
	        for (Control cc : ((Composite) c).getChildren()) {
	            addMouseTrackListener(cc, ma);
	        }
	    }
	}
	
public static void removeMouseTrackListener(final Control c, MouseTrackListener ma) {
	    c.removeMouseTrackListener(ma);
	    
	    if (c instanceof Composite) {
	        for (Control cc : ((Composite) c).getChildren()) {
	            removeMouseTrackListener(cc, ma);
	        }
	    }
	}
	
	public static void addMenuDetectListener(final Control c, MenuDetectListener ma) {
		
		c.addMenuDetectListener(ma);
		if (c instanceof Composite) {
			for (Control cc : ( (Composite) c).getChildren()) {
				addMenuDetectListener(cc, ma);
				
			}
		}
	}

	/**
	 * Same recursive pattern for wheel events, and below for move events; one listener instance
	 * ends up shared by the whole subtree.
	 */
	public static void addMouseWheelListener(Control control, MouseWheelListener listener) {
	    control.addMouseWheelListener(listener);
	    if (control instanceof Composite) {
	        for (Control c : ((Composite) control).getChildren()) {
	            addMouseWheelListener(c, listener);
	        }
	    }
	}

    public static void addMouseMoveListener(Control control, MouseMoveListener listener) {
        control.addMouseMoveListener(listener);
        if (control instanceof Composite) {
            for (Control c : ((Composite) control).getChildren()) {
                addMouseMoveListener(c, listener);
            }
        }
    }
}
