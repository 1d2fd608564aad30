/*
 * Tests the rotate-movement, index, colour-pick and always-on features of the properties panel
 * with ModelHands, ModelIndex and ModelDigitalclock models. Before each test, openProject makes a
 * fresh project with its XML folder and an active Project. After each test, closeProject clears
 * the selection, the normal components, the undo stack and the config, in that order. hands() puts
 * models straight into the normal list without a command, while index models go through
 * AddComponentCommand. CompositePropertiesTest also uses the static helpers find, normal and
 * pressLeftButtonOfNextPopup, and pressLeftButtonOfNextPopup must be called before the action that
 * opens a modal popup.
 */
package brabevo.composites.properites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.preview.CanvasTest;
import brabevo.composites.toolbar.CompositeAmbientToggle;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.PopupShell;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.handlers.project.AlwaysOnModeHandler;

/** The hands' Normal movement source, and always-on mode turned on, shown and off. */
public class CompositeRotateMovementTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set in openProject with a trailing separator so file names can be appended.
	 */
	String dir;

	ModelHands hands(String source) {
		// The file is named after the source, and always-on mode later reports that file name
		// under "__AMBIENT__/".
		String name = source + ".png";
		ImageLoader loader = new ImageLoader();
		ImageData data = new ImageData(4, 1, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.setPixels(0, 0, 4, new int[] { 0xC86432, 0xC86432, 0xC86432, 0xC86432 }, 0); // (200, 100, 50)
		loader.data = new ImageData[] { data };
		loader.save(dir + name, SWT.IMAGE_PNG);
		// The 4 by 1 rectangle matches the written image.
		ModelHands hands = new ModelHands(dir, name, new Rectangle(170, 100, 4, 1));
		hands.setModelID();
		hands.setSource(source);
		// Added straight to the normal list, so there is no command and no undo entry for it.
		View.getNormalComponents().addWithoutNotify(hands);
		return hands;
	}

	static String normal(ModelHands hands) {
		// The panel is pointed at the hands before Normal is chosen, and the source that the
		// choice leaves is returned.
		CompositeProperties.compRotateMovement.setComponent(hands);
		CompositeProperties.compRotateMovement.comboMovementEffect.selectItem(CompositeRotateMovement.ITEM_NORMAL, true);
		return hands.getSource();
	}

	/** Answers the always-on question with its left button, Yes. */
	public static void alwaysOnModeAnsweringYes() throws Exception {
		// The press is queued first because execute asks the always-on question in a popup that
		// the timer answers.
		pressLeftButtonOfNextPopup();
		new AlwaysOnModeHandler().execute(null);
	}

	/** Once the next popup is open, presses its leftmost footer button (Yes, OK). */
	static void pressLeftButtonOfNextPopup() {
		// After 300 ms the runnable runs on the UI thread inside whatever event loop is spinning,
		// which is the open popup's.
		Display.getDefault().timerExec(300, new Runnable() {
			public void run() {
				PopupButton yes = null;
				// Among the siblings of the first PopupButton in the popup, the visible one with
				// the smallest x is chosen; hidden buttons are skipped.
				for (Control c : find(PopupShell.getShell(), PopupButton.class, null).getParent().getChildren())
					if (c instanceof PopupButton && c.getVisible() && (yes == null || c.getLocation().x < yes.getLocation().x))
						yes = (PopupButton) c;
				Event event = new Event();
				// A left-button release at (1,1) lands inside the button.
				event.button = 1;
				event.x = event.y = 1;
				yes.notifyListeners(SWT.MouseUp, event);
			}
		});
	}

	/**
	 * The tests send x = 100 to switch to the ambient list and x = 10 to switch back to normal.
	 */
	static void toggle(int x) {
		Event event = new Event();
		event.button = 1;
		event.x = x;
		find(View.compToolbar, CompositeAmbientToggle.class, null).notifyListeners(SWT.MouseDown, event);
	}

	/** The first control of the type under c, depth first. */
	static Control find(Control c, Class<?> type, Control found) {
		// A match is returned only while nothing has been found, so the first match in depth-first
		// order wins.
		if (found == null && type.isInstance(c))
			return c;
		// found is passed down and returned unchanged once set, so later matches are ignored; with
		// no match the result is null.
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				found = find(child, type, found);
		return found;
	}

	@Before
	public void openProject() {
		dir = folder.getRoot().getPath() + File.separator;
		ProjectConfig.getInstance().setProjectPath(folder.getRoot().getPath() + File.separator);
		ProjectConfig.getInstance().setProjectName("proj");
		// Creates the project's XML folder under its full path.
		new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML).mkdirs();
		ProjectConfig.getInstance().setActiveProject(new Project(ProjectConfig.getInstance().getProjectFullPath()));
	}

	@After
	public void closeProject() {
		View.getActiveComponents().deselectAll();
		View.getNormalComponents().removeAll();
		View.commandStack.flush();
		ProjectConfig.getInstance().setActiveProject(null);
		ProjectConfig.getInstance().reset();
	}

	@Test
	public void normalMovementTakesTheTableSource() {
		// Normal maps hour1-12 to hour0-23.minute, minute to minute.second and second.millisecond
		// to second.
		assertEquals("hour0-23.minute", normal(hands("hour1-12")));
		assertEquals("minute.second", normal(hands("minute")));
		assertEquals("second", normal(hands("second.millisecond")));
	}

	@Test
	public void typedDegreeKeepsACounterClockwiseTurn() {
		ModelHands hands = hands("minute.second");
		hands.rotate.endAngle = -360;
		CompositeProperties.compRotateMovement.setComponent(hands);
		CompositePropertiesTest.type(CompositeProperties.compRotateMovement.textDegree, "30");
		// The existing turn of −360 is counter-clockwise, so typing 30 extends it to −(360 + 30) =
		// −390.
		assertEquals(-390.0, hands.rotate.endAngle, 0);
	}

	@Test
	public void indexTypeSetsNumberAndRangeAndUndo() {
		ModelIndex index = new ModelIndex(dir, hands("minute").name, new Rectangle(0, 0, 4, 1));
		View.commandStack.execute(new AddComponentCommand(index));
		CompositeIndexSetting setting = (CompositeIndexSetting) find(View.compProperties, CompositeIndexSetting.class, null);
		setting.setComponent(index);
		setting.comboIndexType.selectItem("Hour", true);
		// Choosing Hour sets number 12 and range 360, and one undo returns to the starting 1 and
		// 360.
		assertEquals("12 360", index.number + " " + index.range);
		View.commandStack.undo();
		assertEquals("1 360", index.number + " " + index.range);
	}

	@Test
	public void negativeIndexNumberShowsTheBaseAlone() {
		ModelIndex index = new ModelIndex(dir, hands("minute").name, new Rectangle(0, 0, 4, 1));
		View.commandStack.execute(new AddComponentCommand(index));
		CompositeIndexSetting setting = (CompositeIndexSetting) find(View.compProperties, CompositeIndexSetting.class, null);
		setting.setComponent(index);
		CompositePropertiesTest.type(setting.textNumber, "-2");
		// A typed −2 leaves the index at its 360 by 360 base.
		assertEquals(new Rectangle(0, 0, 360, 360), index.rect);
	}

	@Test
	public void indexNumberKeepsOnlyTheTiledImage() {
		ModelIndex index = new ModelIndex(dir, hands("minute").name, new Rectangle(0, 0, 4, 1));
		View.commandStack.execute(new AddComponentCommand(index));
		CompositeIndexSetting setting = (CompositeIndexSetting) find(View.compProperties, CompositeIndexSetting.class, null);
		setting.setComponent(index);
		// Resource tracking is on only around the Hour choice and is turned off in finally.
		Display.getDefault().setTracking(true);
		try {
			setting.comboIndexType.selectItem("Hour", true);
			// After the choice, the only live resource expected is the index's image.
			assertEquals(Arrays.asList(index.image), CanvasTest.live(Display.getDefault()));
		} finally {
			Display.getDefault().setTracking(false);
		}
	}

	@Test
	public void undoingAPickedColourRestoresTheFirst() {
		ModelHands hands = hands("minute");
		hands.color = new Color(null, 10, 20, 30);
		CompositeOpacity2 opacity = (CompositeOpacity2) find(View.compProperties, CompositeOpacity2.class, null);
		opacity.setComponent(hands);
		opacity.lblColorPick.notifyListeners(SWT.MouseDown, new Event());
		// The picker that the mouse-down opens is taken from the newest shell.
		Shell[] shells = Display.getDefault().getShells();
		Shell shell = shells[shells.length - 1];
		CompositeColorPicker picker = (CompositeColorPicker) find(shell, CompositeColorPicker.class, null);
		try {
			// Each listener gets a changing colour and then a finished one.
			for (ColorPickerListener listener : picker.listeners) {
				listener.onChanging(new Color(null, 0, 0, 200));
				listener.onFinished(new Color(null, 0, 0, 255));
			}
			// The finished colour is the one kept.
			assertEquals(new RGB(0, 0, 255), hands.color.getRGB());
			View.commandStack.undo();
			// One undo returns to the first colour, not to the changing value, so only the
			// finished pick is a command.
			assertEquals(new RGB(10, 20, 30), hands.color.getRGB());
		} finally {
			// Disposed in finally so the picker shell does not outlive the test.
			shell.dispose();
		}
	}

	@Test
	public void alwaysOnModeConvertsHandsAndClocks() throws Exception {
		hands("minute.second");
		hands("second");
		ModelDigitalclock clock = new ModelDigitalclock(new Rectangle(100, 200, 80, 30));
		clock.setModelID();
		clock.setIcuSkeleton("hh:mm: s");
		// The clock's colour matches the hands' pixels, and both are expected to become red.
		clock.color = new Color(null, 200, 100, 50);
		View.getNormalComponents().addWithoutNotify(clock);

		alwaysOnModeAnsweringYes();
		String parts = "";
		ModelHands minute = null;
		for (ModelComponent obj : View.getAmbientComponents().getList()) {
			if (obj instanceof ModelHands) {
				minute = (ModelHands) obj;
				parts += " " + minute.getSource() + " " + minute.name + " "
						+ minute.image.getImageData().palette.getRGB(minute.image.getImageData().getPixel(0, 0));
			} else if (obj instanceof ModelDigitalclock) {
				parts += " " + ((ModelDigitalclock) obj).icu.str + " " + ((ModelDigitalclock) obj).color.getRGB();
			}
		}
		// Exactly one hands model is expected: minute.second becomes source "minute" with an
		// ambient file, the hands' pixels and the clock's colour turn (255,0,0), and the skeleton
		// is trimmed to "hh:mm"; the "second" hands adds nothing to the ambient list.
		assertEquals(" minute __AMBIENT__/minute.second.png " + new RGB(255, 0, 0) + " hh:mm " + new RGB(255, 0, 0), parts);

		toggle(100);
		assertEquals(View.getAmbientComponents(), View.getActiveComponents());
		minute.setSource("minute.second");
		// In ambient mode, Normal maps minute.second to minute.
		assertEquals("minute", normal(minute));
		toggle(10);
		assertEquals(View.getNormalComponents(), View.getActiveComponents());

		alwaysOnModeAnsweringYes();
		// Answering Yes a second time turns always-on off, and the ambient list becomes null.
		assertNull(View.getAmbientComponents());
	}
}
