/*
 * Sends mouse and paint events to the preview's filter canvas over a Digital Clock added from the
 * palette, then checks selection, moving, resizing, rotating, View menu drawing and native
 * resource use. The mouse helper turns a model point into canvas pixels using the zoom scale and
 * the viewer offsets. It paints both before and after each event, because the canvas places the
 * preview and works out a drag only while it paints. Zoom is static viewer state, so it is reset
 * to 1.0 after each test.
 */
package brabevo.composites.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.lang.reflect.Field;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.draw2d.FigureCanvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.View;
import brabevo.common.Config;
import brabevo.gef.commands.SetAngleCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.edit.EditHandlersTest;
import brabevo.handlers.edit.UndoHandler;
import brabevo.handlers.view.OutlineOffHandler;
import brabevo.handlers.view.OutlineOnlyHandler;
import brabevo.handlers.view.OutlineWithLabelHandler;
import brabevo.handlers.view.ShowCoordinateAxisHandler;

/** Pressing and dragging on the canvas over a digital clock from the palette. */
public class CanvasTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ModelComponent clock;

	@Before
	public void newProject() throws Exception {
		EditHandlersTest.open(folder);
		EditHandlersTest.tile("Digital Clock");
		// Adding the tile leaves the clock selected; the test keeps a reference to it and then
		// deselects, so each test starts with nothing selected.
		clock = View.getActiveComponents().getSelectList().get(0);
		View.getActiveComponents().deselectAll();
	}

	@After
	public void closeProject() throws Exception {
		View.graphicalViewer.setZoomScale(1.0);
		EditHandlersTest.close();
	}

	/** Sends a mouse event at a model point, turned into canvas pixels. */
	public static void mouse(int type, double x, double y) throws Exception {
		CompositeFilterGef canvas = View.compPreview.compFilterGef;
		paint(canvas);
		// For example, at zoom 2.0 with viewerOffsetX 30, model x 100 lands on canvas pixel 230.
		double scale = View.graphicalViewer.getZoomScale();
		Event event = new Event();
		event.button = 1;
		// Moves carry BUTTON1 in stateMask, so the canvas treats them as drags with the left
		// button held.
		event.stateMask = type == SWT.MouseMove ? SWT.BUTTON1 : 0;
		event.x = (int) (x * scale) + offset("viewerOffsetX");
		event.y = (int) (y * scale) + offset("viewerOffsetY");
		canvas.notifyListeners(type, event);
		paint(canvas);
	}

	/** The canvas places the preview and works out a drag while it paints. */
	static ImageData paint(CompositeFilterGef canvas) {
		// Paints into an offscreen image the size of the canvas; the GC and image are disposed
		// here, so only the copied ImageData is returned.
		Image image = new Image(canvas.getDisplay(), canvas.getSize().x, canvas.getSize().y);
		Event paint = new Event();
		paint.gc = new GC(image);
		paint.width = canvas.getSize().x;
		paint.height = canvas.getSize().y;
		canvas.notifyListeners(SWT.Paint, paint);
		paint.gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	static int offset(String name) throws Exception {
		// viewerOffsetX and viewerOffsetY are private, so they are read by reflection.
		Field field = CompositeFilterGef.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(View.compPreview.compFilterGef);
	}

	/** Graphics resources made since tracking began and not disposed; a colour holds no native handle and text widgets keep their layouts. */
	public static List<Object> live(Display display) {
		List<Object> live = new ArrayList<>();
		// Uses the display's tracked objects, which are recorded only while tracking is on.
		for (Object object : display.getDeviceData().objects)
			if (!(object instanceof Color || object instanceof TextLayout))
				live.add(object);
		return live;
	}

	/** The digital clock's (white) text shows through the canvas that lies over the viewer. */
	@Test
	public void clockShowsThroughTheCanvas() throws Exception {
		CompositeFilterGef canvas = View.compPreview.compFilterGef;
		((FigureCanvas) View.graphicalViewer.getControl()).getLightweightSystem().getUpdateManager().performUpdate();
		Image image = new Image(canvas.getDisplay(), canvas.getSize().x, canvas.getSize().y);
		Event paint = new Event();
		paint.gc = new GC(image);
		paint.gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		paint.gc.fillRectangle(image.getBounds());
		canvas.notifyListeners(SWT.Paint, paint);
		paint.gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		// the clock at scale 1.0, inside its outline
		Rectangle rect = clock.getRectangle().getTranslated(offset("viewerOffsetX"), offset("viewerOffsetY")).shrink(3, 3);
		int drawn = 0;
		for (int x = rect.x; x < rect.right(); x++)
			for (int y = rect.y; y < rect.bottom(); y++)
				if (data.palette.getRGB(data.getPixel(x, y)).red > 128)
					drawn++;
		assertTrue(drawn > 20);
	}

	@Test
	public void pressHitsTheRotatedShapeOnly() throws Exception {
		Rectangle rect = clock.getRectangle().getCopy();
		// The clock must be clearly wider than tall, so a 90-degree turn changes which points it
		// covers.
		assertTrue(rect.width > rect.height + 4);
		View.commandStack.execute(new SetAngleCommand(clock, 90));
		// above the unturned clock, inside the turned one
		mouse(SWT.MouseDown, rect.getCenter().x, rect.y - 2);
		mouse(SWT.MouseUp, rect.getCenter().x, rect.y - 2);
		assertEquals(1, View.getActiveComponents().getSelectList().size());
		// at the unturned clock's left end, outside the turned one
		mouse(SWT.MouseDown, rect.x + 2, rect.getCenter().y);
		mouse(SWT.MouseUp, rect.x + 2, rect.getCenter().y);
		// A press outside every shape clears the selection.
		assertEquals(0, View.getActiveComponents().getSelectList().size());
	}

	@Test
	public void dragMovesByTheModelDistanceAtAnyZoom() throws Exception {
		// At zoom 2.0 each model unit spans two canvas pixels, and mouse scales the points, so the
		// model should still move by exactly 20 by 10.
		View.graphicalViewer.setZoomScale(2.0);
		Rectangle rect = clock.getRectangle().getCopy();
		mouse(SWT.MouseDown, rect.getCenter().x, rect.getCenter().y);
		mouse(SWT.MouseMove, rect.getCenter().x + 10, rect.getCenter().y + 5);
		mouse(SWT.MouseMove, rect.getCenter().x + 20, rect.getCenter().y + 10);
		mouse(SWT.MouseUp, rect.getCenter().x + 20, rect.getCenter().y + 10);
		assertEquals(rect.getTranslated(20, 10), clock.getRectangle());
		new UndoHandler().execute(null);
		assertEquals(rect, clock.getRectangle());
	}

	@Test
	public void cornerHandleResizesAndUndoes() throws Exception {
		Rectangle rect = clock.getRectangle().getCopy();
		mouse(SWT.MouseDown, rect.getCenter().x, rect.getCenter().y);
		mouse(SWT.MouseUp, rect.getCenter().x, rect.getCenter().y);
		// The first click selects the clock so its handles exist; the hover over the bottom-right
		// corner then arms the resize before the press.
		mouse(SWT.MouseMove, rect.right(), rect.bottom());
		mouse(SWT.MouseDown, rect.right(), rect.bottom());
		mouse(SWT.MouseMove, rect.right() + 10, rect.bottom() + 5);
		mouse(SWT.MouseMove, rect.right() + 20, rect.bottom() + 10);
		mouse(SWT.MouseUp, rect.right() + 20, rect.bottom() + 10);
		// Only the size grows by 20 by 10; the top-left corner stays where it was.
		assertEquals(new Rectangle(rect.x, rect.y, rect.width + 20, rect.height + 10), clock.getRectangle());
		new UndoHandler().execute(null);
		assertEquals(rect, clock.getRectangle());
	}

	@Test
	public void rotateHandleTurnsAroundThePivot() throws Exception {
		Rectangle rect = clock.getRectangle().getCopy();
		mouse(SWT.MouseDown, rect.getCenter().x, rect.getCenter().y);
		mouse(SWT.MouseUp, rect.getCenter().x, rect.getCenter().y);
		// the rotate knob's centre stands 26 pixels over the top edge; its whole square grabs
		double above = rect.y - 26 / View.graphicalViewer.getZoomScale();
		mouse(SWT.MouseMove, rect.getCenter().x + 2, above);
		mouse(SWT.MouseDown, rect.getCenter().x + 2, above);
		// The drag passes through the top-right and ends level with the centre, directly to its
		// right, which gives a quarter turn.
		mouse(SWT.MouseMove, rect.getCenter().x + 40, rect.getCenter().y - 40);
		mouse(SWT.MouseMove, rect.getCenter().x + 80, rect.getCenter().y);
		mouse(SWT.MouseUp, rect.getCenter().x + 80, rect.getCenter().y);
		assertEquals(90, clock.angle, 0);
		// Rotation leaves the stored rectangle unchanged.
		assertEquals(rect, clock.getRectangle());
		new UndoHandler().execute(null);
		assertEquals(0, clock.angle, 0);
	}

	@Test
	public void viewMenuDrawsOutlinesLabelsAndAxis() throws Exception {
		CompositeFilterGef canvas = View.compPreview.compFilterGef;
		// Outline and label are global settings, so they are saved here and put back at the end.
		boolean wasOutline = Config.outline, wasLabel = Config.label;
		new OutlineOffHandler().execute(null);
		byte[] off = paint(canvas).data;
		new OutlineOnlyHandler().execute(null);
		byte[] only = paint(canvas).data;
		new OutlineWithLabelHandler().execute(null);
		byte[] label = paint(canvas).data;
		new OutlineOffHandler().execute(null);
		new ShowCoordinateAxisHandler().execute(null);
		byte[] axis = paint(canvas).data;
		// Running the axis handler a second time turns the axis off again, so the final paint must
		// match the plain one.
		new ShowCoordinateAxisHandler().execute(null);
		assertFalse(Arrays.equals(off, only));
		assertFalse(Arrays.equals(only, label));
		assertFalse(Arrays.equals(off, axis));
		assertTrue(Arrays.equals(off, paint(canvas).data));
		Config.outline = wasOutline;
		Config.label = wasLabel;
	}

	@Test
	public void rubberBandSelectsWhatItWhollyHolds() throws Exception {
		Rectangle rect = clock.getRectangle();
		mouse(SWT.MouseDown, rect.x - 5, rect.y - 5);
		// This band stops 5 units above the clock's bottom, so it does not wholly hold the clock
		// and selects nothing.
		mouse(SWT.MouseMove, rect.right() + 5, rect.bottom() - 5);
		mouse(SWT.MouseUp, rect.right() + 5, rect.bottom() - 5);
		assertEquals(0, View.getActiveComponents().getSelectList().size());
		mouse(SWT.MouseDown, rect.x - 5, rect.y - 5);
		mouse(SWT.MouseMove, rect.right() + 5, rect.bottom() + 5);
		mouse(SWT.MouseUp, rect.right() + 5, rect.bottom() + 5);
		assertEquals(clock, View.getActiveComponents().getSelectList().get(0));
	}

	@Test
	public void paintingASelectionKeepsNoResource() throws Exception {
		CompositeFilterGef canvas = View.compPreview.compFilterGef;
		Rectangle rect = clock.getRectangle().getCopy();
		mouse(SWT.MouseDown, rect.getCenter().x, rect.getCenter().y);
		mouse(SWT.MouseUp, rect.getCenter().x, rect.getCenter().y);
		// Tracking starts after the selection is made, so only objects created while painting are
		// counted; finally turns it off even if the check fails.
		canvas.getDisplay().setTracking(true);
		try {
			paint(canvas);
			assertEquals(new ArrayList<>(), live(canvas.getDisplay()));
		} finally {
			canvas.getDisplay().setTracking(false);
		}
	}

	@Test
	public void hoverOnAResizeHandleKeepsOnlyTheShownCursor() throws Exception {
		CompositeFilterGef canvas = View.compPreview.compFilterGef;
		Rectangle rect = clock.getRectangle().getCopy();
		mouse(SWT.MouseDown, rect.getCenter().x, rect.getCenter().y);
		mouse(SWT.MouseUp, rect.getCenter().x, rect.getCenter().y);
		canvas.getDisplay().setTracking(true);
		try {
			// Three hovers on the same handle must leave only the cursor that is currently shown,
			// not one cursor per move.
			mouse(SWT.MouseMove, rect.right(), rect.bottom());
			mouse(SWT.MouseMove, rect.right(), rect.bottom());
			mouse(SWT.MouseMove, rect.right(), rect.bottom());
			assertEquals(Arrays.asList(canvas.getCursor()), live(canvas.getDisplay()));
		} finally {
			canvas.getDisplay().setTracking(false);
		}
	}
}
