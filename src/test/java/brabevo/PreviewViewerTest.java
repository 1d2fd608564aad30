/*
 * Checks that the zoom-in and zoom-out handlers each fire one PREVIEW_SCALE_CHANGED event with the
 * scale before and after the change, that the preview's scale label follows, and that the pair
 * leaves the viewer at its starting scale.
 */
package brabevo;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import brabevo.handlers.ZoomInHandler;
import brabevo.handlers.ZoomOutHandler;

public class PreviewViewerTest {

	/** Zoom in and out from the program's own handlers report each old and new scale. */
	@Test
	public void zoomFiresOldAndNewScale() throws Exception {
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt);
			}
		};
		// Starting at 1.0 fixes the old value of the first event; one zoom-in step then gives 1.5,
		// which the label shows as "150%".
		View.graphicalViewer.setZoomScale(1.0);
		View.getActiveComponents().listeners.addPropertyChangeListener("PREVIEW_SCALE_CHANGED", listener);
		try {
			new ZoomInHandler().execute(null);
			assertEquals("150%", View.compPreview.compPreviewScale.text.getText());
			new ZoomOutHandler().execute(null);
		} finally {
			View.getActiveComponents().listeners.removePropertyChangeListener("PREVIEW_SCALE_CHANGED", listener);
		}
		// Exactly two events are expected: 1.0 to 1.5, then 1.5 back to 1.0. A delta of 0 works
		// because these doubles compare exactly.
		assertEquals(2, events.size());
		assertEquals(1.0, (Double) events.get(0).getOldValue(), 0);
		assertEquals(1.5, (Double) events.get(0).getNewValue(), 0);
		assertEquals(1.5, (Double) events.get(1).getOldValue(), 0);
		assertEquals(1.0, (Double) events.get(1).getNewValue(), 0);
		assertEquals(1.0, View.graphicalViewer.getZoomScale(), 0);
	}
}
