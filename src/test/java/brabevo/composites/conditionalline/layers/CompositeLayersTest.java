/*
 * Exercises the layers panel of the Classic sample by sending SWT events straight to its row
 * widgets and checking the models, the selection and the static state of CompositeLayers. Before
 * each test the sample is opened, and after it the project is closed. The animation helper adds a
 * two-frame animation through the command stack. The later tests double-click it to enter
 * animation editing, where CompositeLayers.layers becomes the animation's image list, and then
 * delete, undo or save its frames.
 */
package brabevo.composites.conditionalline.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.Application;
import brabevo.SaveXml;
import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.frames.CompositeFramesTest;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.commands.RemoveAnimationItemCommand;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.handlers.DeleteKeyHandler;

/** The layers panel of the sample project Classic. */
public class CompositeLayersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Sends a left-button event at (1, 1) directly to the widget's listeners, with no real pointer
	 * involved.
	 */
	static void mouse(Control control, int type) {
		Event event = new Event();
		event.button = 1;
		event.x = event.y = 1;
		control.notifyListeners(type, event);
	}

	@Before
	public void open() throws Exception {
		CompositeFramesTest.openSample(folder.getRoot());
	}

	@After
	public void close() throws Exception {
		CompositeFramesTest.closeProject();
	}

	@Test
	public void oneRowPerComponentTopmostFirstWithShowHideLockAndSelection() {
		List<ModelComponent> list = View.getActiveComponents().getList();
		// The sample has three components, and the panel lists them topmost first, so row 0 is the
		// last model in the component list and row 2 is the background.
		assertEquals(3, CompositeLayers.layerNum);
		ModelComponent hand = CompositeLayers.layers.get(0);
		assertSame(list.get(list.size() - 1), hand);
		assertEquals("Background0", CompositeLayers.layers.get(2).Model_ID);

		// A MouseUp on the eye label toggles visibility, so two clicks return the model to
		// visible.
		mouse(hand.layersRow.lblShowHide, SWT.MouseUp);
		assertFalse(hand.isVisible());
		mouse(hand.layersRow.lblShowHide, SWT.MouseUp);
		assertTrue(hand.isVisible());

		mouse(hand.layersRow, SWT.MouseDown);
		assertEquals(1, View.getActiveComponents().getSelectList().size());
		assertTrue(hand.isSelected());
		assertTrue(hand.layersRow.isSelected());

		// Locking a selected component also deselects it.
		mouse(hand.layersRow.lblLockUnlock, SWT.MouseUp);
		assertTrue(hand.isLocked());
		assertFalse(hand.isSelected());
		mouse(hand.layersRow.lblLockUnlock, SWT.MouseUp);
		assertFalse(hand.isLocked());

		// Selecting on the canvas marks the row.
		ModelComponent background = CompositeLayers.layers.get(2);
		View.getActiveComponents().select(background);
		assertTrue(background.layersRow.isSelected());
		View.getActiveComponents().deselectAll();
	}

	/** A Ctrl whose KeyUp a dialog took: the next plain click selects the clicked row alone. */
	@Test
	public void plainClickAfterAnUnseenCtrlReleaseSelectsOnlyTheClickedRow() {
		ModelComponent hand = CompositeLayers.layers.get(0), background = CompositeLayers.layers.get(2);
		Event ctrl = new Event();
		ctrl.keyCode = SWT.CTRL;
		// Only KeyDown is sent, so the shell still sees Ctrl as held when the rows are clicked.
		Application.getMainShell().notifyListeners(SWT.KeyDown, ctrl);
		mouse(hand.layersRow, SWT.MouseDown);
		mouse(background.layersRow, SWT.MouseDown);
		assertEquals(1, View.getActiveComponents().getSelectList().size());
		assertTrue(background.isSelected());
		View.getActiveComponents().deselectAll();
	}

	/** Adds a two-frame animation made of images written to the folder. */
	ModelAnimation animation() {
		// Each frame is a blank 20x40 24-bit PNG saved as f0.png or f1.png in the temporary
		// folder. Frame i has its condition cleared and then given the single range i to i+1. The
		// animation is added through the command stack so it can be undone, and it lands on top at
		// layer 0.
		ModelAnimation animation = new ModelAnimation();
		animation.setModelID();
		for (int i = 0; i < 2; i++) {
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { new ImageData(20, 40, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
			loader.save(new File(folder.getRoot(), "f" + i + ".png").getPath(), SWT.IMAGE_PNG);
			ModelImage frame = new ModelImage(folder.getRoot().getPath() + "/", "f" + i + ".png");
			frame.condition.deleteAll();
			frame.condition.addItem(i, i + 1);
			animation.getImageList().add(frame);
			frame.setParent(animation);
		}
		animation.setRect(new Rectangle(0, 0, 20, 40));
		View.commandStack.execute(new AddComponentCommand(animation));
		return animation;
	}

	@Test
	public void doubleClickedAnimationShowsItsFramesUntilBack() {
		ModelAnimation animation = animation();
		assertSame(animation, CompositeLayers.layers.get(0));

		// A double-click enters animation editing: the rows become the animation's frames, the
		// timeline switches to frame mode and the smart bar shows.
		mouse(animation.layersRow, SWT.MouseDoubleClick);
		assertTrue(CompositeLayers.AnimationEditing);
		assertEquals(animation.getImageList(), CompositeLayers.layers);
		assertEquals(CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME, CompositeConditionalLine.MODE);
		assertTrue(View.compPreview.compSmart.getVisible());

		boolean shown = View.compPreview.getVisible();
		// The earlier visibility is saved and restored afterward, so the test leaves the preview
		// as it found it.
		View.compPreview.setVisible(true); // as once the New Project popup is closed
		mouse(View.compPreview.compSmart.getChildren()[2], SWT.MouseDown); // the bar's back arrow
		View.compPreview.setVisible(shown);
		assertFalse(View.compPreview.compSmart.getVisible());
		assertFalse(CompositeLayers.AnimationEditing);
		// Going back restores the three sample rows plus the new animation, and the timeline
		// returns to hour mode.
		assertEquals(4, CompositeLayers.layerNum);
		assertEquals(CompositeConditionalLine.ConditionalLineMode.TIMELINE_HOUR, CompositeConditionalLine.MODE);
	}

	@Test
	public void deleteInTheLayersRemovesTheSelectedFrameOfTheEditedAnimation() throws Exception {
		ModelAnimation animation = animation();
		mouse(animation.layersRow, SWT.MouseDoubleClick);
		ModelImage first = animation.getImageList().get(0), second = animation.getImageList().get(1);
		mouse(first.layersRow, SWT.MouseDown);
		// the timeline shows once the New Project popup is closed, and a click gives the row the focus
		org.eclipse.swt.widgets.Shell active = View.container.getDisplay().getActiveShell();
		boolean shown = View.compConditionalLine.getVisible();
		View.compConditionalLine.setVisible(true);
		View.container.getShell().forceActive();
		first.layersRow.forceFocus();
		// With the frame row focused, the delete key removes the selected frame of the edited
		// animation.
		new DeleteKeyHandler().execute(null);
		View.compConditionalLine.setVisible(shown);
		if (active != null)
			active.forceActive();
		assertEquals(1, animation.getImageList().size());
		assertSame(second, animation.getImageList().get(0));
		// The rows follow the image list, so only the second frame remains as a row.
		assertEquals(animation.getImageList(), CompositeLayers.layers);

		View.commandStack.undo();
		// Undo puts the first frame back at index 0, and both frames are rows again.
		assertSame(first, animation.getImageList().get(0));
		assertEquals(2, CompositeLayers.layerNum);
		View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
	}

	/** The frames after the slot that a deleted frame leaves empty are still saved. */
	@Test
	public void framesAfterADeletedFrameAreSaved() throws Exception {
		ModelAnimation animation = animation();
		mouse(animation.layersRow, SWT.MouseDoubleClick);
		// Removes the first frame directly through its command while the animation is being
		// edited.
		View.commandStack.execute(new RemoveAnimationItemCommand(animation, animation.getImageList().get(0)));
		View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
		new SaveXml(View.getNormalComponents(), null, folder.getRoot().getPath() + File.separator, "watchface.xml");
		String xml = new String(Files.readAllBytes(new File(folder.getRoot(), "watchface.xml").toPath()));
		// The saved image-set must still list f1.png even though f0.png is gone.
		assertTrue(xml.contains("<image-set delay=\"66\" repeat=\"1\"><image>f1.png</image></image-set>"));
	}
}
