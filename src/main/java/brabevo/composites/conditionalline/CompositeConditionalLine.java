/*
 * Builds the conditional line panel at the timeline window position, with five child strips
 * stacked inside it: tabs, playhead, header, body and footer. Its position, size and children live
 * in static fields, and the header, body and footer work out their own sizes from WIDTH and HEIGHT
 * here. changeMode stores the new mode, records it on the active tab and fires MODE_CHANGE with
 * the old and new values. setBounds() resizes only when the ApplicationUX timeline values differ
 * from the cached ones, then has each child recompute its own bounds.
 */
package brabevo.composites.conditionalline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.tabs.CompositeConditionalLineTabs;

public class CompositeConditionalLine extends Composite {
	
	/** 조건별로 Conditional Line 변경 */
	public static enum ConditionalLineMode {
		TIMELINE_HOUR, TIMELINE_MINUTE, TIMELINE_SECOND,
		TIMELINE_FRAME,
		BATTERY_INCREASE, BATTERY_DECREASE,
		WORKOUT_PEDOMETER
	};
	/**
	 * Global current mode shared by all users of this class; it starts as TIMELINE_HOUR.
	 */
	public static ConditionalLineMode MODE = ConditionalLineMode.TIMELINE_HOUR;

	public final static int X = 0;
	/**
	 * Y, WIDTH and HEIGHT are copied from ApplicationUX when the class loads, and setBounds()
	 * compares against these copies to detect a resize.
	 */
	public static int Y = ApplicationUX.WINDOW_TIMELINE_Y;
	
	public static int WIDTH = ApplicationUX.WINDOW_TIMELINE_WIDTH;
	public static int HEIGHT = ApplicationUX.WINDOW_TIMELINE_HEIGHT;
	
	/** Composites */
	public static CompositeConditionalLineTabs compConditionalLineTabs;
	public static CompositeConditionalLinePlayhead compConditionalLinePlayHead;
	public static CompositeConditionalLineHeader compConditionalLineHeader; // 0, 27, WIDTH x 28
	public static CompositeConditionalLineBody compConditionialLineBody; // 0, 55, WIDTH x (HEIGHT - 27 - 28 - 26)
	public static CompositeConditionalLineFooter compConditionalLineFooter;	// 0, 55 + body HEIGHT, WIDTH x 26
	
	/**
	 * C'tor
	 */
	public CompositeConditionalLine(Composite parent, int style) {
		super(parent, style);
		
		setBounds(X, Y, WIDTH, HEIGHT);
		this.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
		
		// Create Composites
		compConditionalLineTabs = new CompositeConditionalLineTabs(this, SWT.NONE);
		// The children are created after this composite's bounds are set, inside it, and size
		// themselves from the static values above.
		compConditionalLinePlayHead = new CompositeConditionalLinePlayhead(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		compConditionalLineHeader = new CompositeConditionalLineHeader(this, SWT.NONE);
		compConditionialLineBody = new CompositeConditionalLineBody(this, SWT.V_SCROLL);
		compConditionalLineFooter = new CompositeConditionalLineFooter(this, SWT.NONE);
	}
	
	/**
	 * 모드(C.L.)가 변경되어짐에 따라 연관된 객체들에게 갱신을 요청(fire)한다.
	 * @param modeChange
	 */
	public static void changeMode(ConditionalLineMode modeChange) {
		// The previous mode is captured before it is overwritten so that the event can carry both
		// the old and the new value.
		final ConditionalLineMode oldValue = MODE;
		MODE = modeChange;
		// The new mode is written to the active tab before listeners are notified.
		CompositeConditionalLineTabs.activeTab.lastMode = modeChange;
		
		EventManager.firePropertyChange("MODE_CHANGE", oldValue, modeChange);
	}
	
	/**
	 * 타임라인 창 크기가 변경되었을 때만 위치와 크기를 갱신한다.
	 */
	public void setBounds() {
		// If only the window height changes, say from 300 to 400, the test is true, all three
		// values are copied again and every child resizes; if nothing changed, the call does
		// nothing.
		if(Y != ApplicationUX.WINDOW_TIMELINE_Y
				|| WIDTH != ApplicationUX.WINDOW_TIMELINE_WIDTH
				|| HEIGHT != ApplicationUX.WINDOW_TIMELINE_HEIGHT) {
			Y = ApplicationUX.WINDOW_TIMELINE_Y;
			WIDTH = ApplicationUX.WINDOW_TIMELINE_WIDTH;
			HEIGHT = ApplicationUX.WINDOW_TIMELINE_HEIGHT;
			setBounds(X, Y, WIDTH, HEIGHT);
			
			// The children update after the static fields, since the header and body read WIDTH
			// and HEIGHT from this class; the body must come before the footer because the footer
			// reads the body's HEIGHT.
			compConditionalLineTabs.setBounds();
			compConditionalLinePlayHead.setBounds();
			compConditionalLineHeader.setBounds();
			compConditionialLineBody.setBounds();
			compConditionalLineFooter.setBounds();
		}
	}
}
