package brabevo.composites.conditionalline;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.composites.conditionalline.frames.CompositeFramesHeader;

public class CompositeConditionalLinePlayheadTest {

	/** Pressing on the playhead bar moves the playhead there and the current value with it. */
	@Test
	public void scrubbingSetsTheCurrentValue() {
		Event event = new Event();
		event.button = 1;
		event.x = 3 * CompositeFramesHeader.ticInterval + CompositeConditionalLinePlayhead.PLAYHEAD_WIDTH / 2;
		CompositeConditionalLine.compConditionalLinePlayHead.playhead.notifyListeners(SWT.MouseDown, event);
		CompositeConditionalLine.compConditionalLinePlayHead.playhead.notifyListeners(SWT.MouseUp, event);
		// The timeline starts on the hour scale: one tic is one hour of 54000 frames.
		assertEquals(3 * 54000, CompositeFramesFooter.getCurrentValue());
		CompositeFramesFooter.setCurrentValue(0);
	}
}
