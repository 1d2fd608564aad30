package brabevo.composites.preview;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import brabevo.View;
import brabevo.customwidgets.WStyledText;

public class CompositePreviewFooterTest {

	static void type(String percent) {
		CompositePreviewFooter footer = View.compPreview.compPreviewScale;
		footer.text.setText(percent);
		Event enter = new Event();
		enter.character = SWT.CR;
		enter.keyCode = SWT.CR;
		footer.text.notifyListeners(SWT.KeyDown, enter);
	}

	/** A percent typed in the footer zooms the canvas; one over 400 stops at 400. */
	@Test
	public void typedPercentZoomsUpToTheLimit() {
		try {
			type("250");
			assertEquals(2.5, View.graphicalViewer.getZoomScale(), 0);
			assertEquals("250%", View.compPreview.compPreviewScale.text.getText());
			type("550");
			assertEquals(4.0, View.graphicalViewer.getZoomScale(), 0);
			assertEquals("400%", View.compPreview.compPreviewScale.text.getText());
		} finally {
			type("100");
		}
	}

	/** Text with a percent sign, left without Enter, gives way to the last percent, which the next focus edits. */
	@Test
	public void textLeftWithoutEnterGivesWayToTheLastPercent() {
		WStyledText text = View.compPreview.compPreviewScale.text;
		text.notifyListeners(SWT.FocusIn, new Event());
		text.setText("abc%");
		text.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("100%", text.getText());
		text.notifyListeners(SWT.FocusIn, new Event());
		assertEquals("100", text.getText());
		text.notifyListeners(SWT.FocusOut, new Event());
	}
}
