/*
 * Tests button actions end to end. A PNG image is added to the canvas, made a button, given an
 * action, and tapped in the run preview by sending mouse events straight to the preview's GEF
 * filter. The results are checked through the app-launch property event, an exact pixel comparison
 * of painted frames, the button's image object and the saved watchface.xml. A second test checks
 * that the action dialog's trigger choice sets the project's edited mark. closeProject clears the
 * shared static View and ProjectConfig.
 */
package brabevo.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.ProjectConfig;
import brabevo.SaveXml;
import brabevo.View;
import brabevo.customwidgets.PopupShell;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.handlers.SetAsButtonHandler;
import brabevo.handlers.project.RunHandler;

/** An image set as a button, with an action, tapped in the run preview. */
public class ActionConfigureTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeProject() {
		// The run preview exists only if the test got as far as RunHandler.
		if (RunHandler.compRun != null && !RunHandler.compRun.isDisposed()) {
			RunHandler.compRun.stopRun();
			if (!PopupShell.getShell().isDisposed())
				PopupShell.getShell().dispose();
		}
		View.getActiveComponents().deselectAll();
		View.getActiveComponents().removeAll();
		View.commandStack.flush();
		// reset also clears the edited mark, which the second test expects to start unset.
		ProjectConfig.getInstance().reset();
	}

	/**
	 * The point (120,120) lies inside the 40x40 button placed at (100,100).
	 */
	static void tap() {
		Event event = new Event();
		event.button = 1;
		event.x = 120;
		event.y = 120;
		RunHandler.compRun.compRunFilterGef.notifyListeners(SWT.MouseDown, event);
	}

	/** The run preview painted over black; given a text, that text drawn on white in its middle instead. */
	static byte[] paint(String text) {
		// Both branches draw on the same 360x360 black image, so the returned raw bytes can be
		// compared exactly.
		Image shot = new Image(Display.getDefault(), 360, 360);
		GC gc = new GC(shot);
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.fillRectangle(shot.getBounds());
		if (text == null) {
			Event paint = new Event();
			paint.gc = gc;
			RunHandler.compRun.compRunFilterGef.notifyListeners(SWT.Paint, paint);
		} else {
			Point extent = gc.textExtent(text);
			gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			// drawText fills behind the text with the white background, centred on (180,180).
			gc.drawText(text, 180 - extent.x / 2, 180 - extent.y / 2);
		}
		gc.dispose();
		byte[] data = shot.getImageData().data;
		shot.dispose();
		return data;
	}

	@Test
	public void tappedButtonOpensAppOrChangesImage() throws Exception {
		String dir = folder.getRoot().getPath() + File.separator;
		ProjectConfig.getInstance().setProjectPath(dir);
		ProjectConfig.getInstance().setProjectName("proj");
		ImageLoader loader = new ImageLoader();
		// All pixels are zero in a 24-bit direct palette, so the button is a plain 40x40 image.
		loader.data = new ImageData[] { new ImageData(40, 40, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(dir + "b.png", SWT.IMAGE_PNG);
		ModelImage button = new ModelImage(dir, "b.png", new Rectangle(100, 100, 40, 40));
		button.setModelID();
		View.commandStack.execute(new AddComponentCommand(button));
		View.getActiveComponents().select(button);
		// The handler acts on the current selection, so the button is selected first.
		new SetAsButtonHandler().execute(null);
		assertTrue(button.isButton());

		ActionConfigure action = new ActionConfigure(button);
		// State index 1 is paired with an app name, and tapping fires ACTION_APP_LAUNCH with that
		// name.
		action.setActionState(ActionConfigure.StrActionState[1]);
		action.setSelectApp("Alarm");
		button.setActionConfig(action);
		final List<Object> launched = new ArrayList<Object>();
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				launched.add(evt.getNewValue());
			}
		};
		new RunHandler().execute(null);
		View.getActiveComponents().getListener().addPropertyChangeListener(ActionConfigure.ACTION_APP_LAUNCH, listener);
		try {
			tap();
			assertEquals("[Alarm]", launched.toString());
			// the next paint shows the message naming the app, drawn on white in the preview's middle
			assertArrayEquals(paint("Run \"Alarm\". Please check real device!"), paint(null));

			Image first = button.image;
			// With state index 3 and a second image, each tap swaps the image; two taps return the
			// same object, which assertSame checks.
			action.setActionState(ActionConfigure.StrActionState[3]);
			action.setChangeImage(new Image(Display.getDefault(), 40, 40), 0, dir + "c.png");
			tap();
			assertTrue(first != button.image);
			tap();
			assertSame(first, button.image);
			// the project saves, the button's second image standing in its image set
			new SaveXml(View.getNormalComponents(), View.getAmbientComponents(), dir, "watchface.xml");
			// The second image's path must appear as the last entry of the button's image set.
			assertTrue(new String(Files.readAllBytes(new File(dir, "watchface.xml").toPath())).contains("c.png</image></image-set>"));
		} finally {
			View.getActiveComponents().getListener().removePropertyChangeListener(ActionConfigure.ACTION_APP_LAUNCH, listener);
		}
	}

	/** A trigger picked as the action detail marks the project edited, as the dialog's other choices do. */
	@Test
	public void pickedTriggerMarksTheProjectEdited() {
		Shell shell = new Shell();
		try {
			CompositeActionSettingDialog dialog = new CompositeActionSettingDialog(shell, SWT.NONE);
			dialog.setComponent(new ModelComponent());
			// Requires an unedited project at the start.
			assertFalse(ProjectConfig.getInstance().isDirty());
			dialog.comboActionDetail.selectItem(ActionConfigure.StrActionDetailState[1], true);
			assertTrue(ProjectConfig.getInstance().isDirty());
		} finally {
			shell.dispose();
		}
	}
}
