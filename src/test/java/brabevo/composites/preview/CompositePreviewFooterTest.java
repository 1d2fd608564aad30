package brabevo.composites.preview;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import brabevo.View;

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
}
