/*
 * Toggles a hand's pivot with ShowPivotHandler on the sample project that GefFigureMenuItemTest
 * opens with a hand selected. The tests check that the pivot joins and leaves the component list,
 * that dragging it moves the hand's rotation pivot, that undoing an image swap brings it back with
 * the hand, and that Select All does not count it. Each test closes the project in finally, so a
 * failed assertion never leaves it open for the next.
 */
package brabevo.handlers.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.GefFigureMenuItemTest;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.EventManager;
import brabevo.composites.preview.CanvasTest;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelPivot;

public class ShowPivotHandlerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Edit > Image > Show Pivot gives the selected hand a pivot on the canvas; again hides it, leaving no new layer. */
	@Test
	public void showPivotAddsPivotModel() throws Exception {
		ModelHands hand = GefFigureMenuItemTest.openSampleAndSelectHand(folder.getRoot());
		try {
			// Counted first so the second toggle can be shown to leave the list exactly the same
			// size.
			int components = View.getActiveComponents().getList().size();
			new ShowPivotHandler().execute(null);
			ModelPivot pivot = hand.getPivotModel();
			assertTrue(View.getActiveComponents().getList().contains(pivot));
			assertTrue(View.getActiveComponents().getSelectList().contains(hand));
			new ShowPivotHandler().execute(null);
			assertNull(hand.getPivotModel());
			assertFalse(View.getActiveComponents().getList().contains(pivot));
			assertEquals(components, View.getActiveComponents().getList().size());
		} finally {
			GefFigureMenuItemTest.closeProject();
		}
	}

	/** The shown pivot, dragged on the canvas, moves the hand's rotation pivot (Pivot X/Y) with it. */
	@Test
	public void draggingThePivotMovesIt() throws Exception {
		ModelHands hand = GefFigureMenuItemTest.openSampleAndSelectHand(folder.getRoot());
		try {
			new ShowPivotHandler().execute(null);
			Point pivot = hand.getRotate().getPivot().getCopy();
			((FigureCanvas) View.graphicalViewer.getControl()).getLightweightSystem().getUpdateManager().performUpdate();
			// Press on the pivot, move in two steps, and release 20 right and 10 down; the
			// rotation pivot must end at that same offset.
			CanvasTest.mouse(SWT.MouseDown, pivot.x, pivot.y);
			CanvasTest.mouse(SWT.MouseMove, pivot.x + 10, pivot.y + 5);
			CanvasTest.mouse(SWT.MouseMove, pivot.x + 20, pivot.y + 10);
			CanvasTest.mouse(SWT.MouseUp, pivot.x + 20, pivot.y + 10);
			new ShowPivotHandler().execute(null);
			assertEquals(pivot.getTranslated(20, 10), hand.getRotate().getPivot());
		} finally {
			GefFigureMenuItemTest.closeProject();
		}
	}

	/** A hand swapped to another image while its pivot shows comes back, with its pivot and their link, in one undo. */
	@Test
	public void undoneSwapBringsBackThePivot() throws Exception {
		ModelHands hand = GefFigureMenuItemTest.openSampleAndSelectHand(folder.getRoot());
		try {
			new ShowPivotHandler().execute(null);
			ModelPivot pivot = hand.getPivotModel();
			File pictures = folder.newFolder("pictures");
			// The folder holds only arm.png, so Ctrl+A in the dialog opened there picks just that
			// image.
			Files.copy(new File(ProjectConfig.getInstance().getBasePath(), "sample/Classic/res/minute_hand.png").toPath(), new File(pictures, "arm.png").toPath());
			ProjectConfig.getInstance().lastOpenedImageFolder = pictures.getPath();
			EditHandlersTest.answerFileDialog(true);
			new SwapImageHandler().execute(null);
			assertFalse(View.getActiveComponents().getList().contains(hand));
			assertFalse(View.getActiveComponents().getList().contains(pivot));
			// One undo must restore the hand, the pivot, the hand's link to that same pivot
			// object, and exactly one connection between them.
			new UndoHandler().execute(null);
			assertTrue(View.getActiveComponents().getList().contains(hand));
			assertTrue(View.getActiveComponents().getList().contains(pivot));
			assertSame(pivot, hand.getPivotModel());
			assertEquals(1, pivot.getTargetConnections().size());
			assertTrue(hand.getSourceConnections().containsAll(pivot.getTargetConnections()));
		} finally {
			GefFigureMenuItemTest.closeProject();
		}
	}

	/** Select All with pivots shown selects every component, though each selection adds its pivot to the list. */
	@Test
	public void selectAllWithPivotsShownSelectsEveryComponent() throws Exception {
		GefFigureMenuItemTest.openSampleAndSelectHand(folder.getRoot());
		try {
			new ShowPivotHandler().execute(null);
			// Clicks the canvas first, as EditHandlersTest.open does, so Select All acts on it.
			EventManager.firePropertyChange(EventManager.MOUSE_CLICKED, View.compPreview.compFilterGef, null);
			// Selecting the hand puts its pivot in the list again, yet the selection must count
			// only the sample's components.
			new SelectAllHandler().execute(null);
			assertEquals(3, View.getActiveComponents().getSelectList().size()); // the sample's hand, clock and background
		} finally {
			GefFigureMenuItemTest.closeProject();
		}
	}
}
