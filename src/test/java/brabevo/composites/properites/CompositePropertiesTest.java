/*
 * Drives the properties panel's composites the way a user would, then checks the model and the
 * command stack. Most tests build their model through image(), which writes a real PNG into a
 * temporary project folder and adds the model through View.commandStack, so the undo counts in the
 * tests start after that add. Each panel is located under View.compProperties with
 * CompositeRotateMovementTest.find, pointed at a model with setComponent or setModel, and then fed
 * typed text, Enter, focus or mouse events. After each test, closeProject clears the static state
 * in View and ProjectConfig, and tests that open an active project close it again in finally.
 */
package brabevo.composites.properites;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Locale;
import java.util.function.Consumer;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.PivotControl;
import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.WStyledText;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;

/** Placement, dimensions with the aspect link, and the name, typed into the properties panel. */
public class CompositePropertiesTest {
	/**
	 * JUnit gives each test a fresh directory, which image() uses as the project path, and deletes
	 * it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeProject() {
		// Models are removed before the stack is flushed and the config reset last, so the next
		// test starts with no models, no undo history and no project path.
		View.getActiveComponents().removeAll();
		View.commandStack.flush();
		ProjectConfig.getInstance().reset();
	}

	/** Typed as a user does: focus removes the unit, the value is typed, Enter commits it. */
	static void type(PropertiesText field, String value) {
		field.notifyListeners(SWT.FocusIn, new Event());
		// Selecting everything before inserting replaces the old value instead of appending to it.
		field.selectAll();
		field.insert(value);
		// Only the carriage-return character is set on the event; no text or key code is needed
		// for the commit.
		Event enter = new Event();
		enter.character = '\r';
		field.notifyListeners(SWT.KeyDown, enter);
	}

	ModelImage image(int width, int height) {
		// The trailing separator lets file names be appended directly.
		String dir = folder.getRoot().getPath() + File.separator;
		ProjectConfig.getInstance().setProjectPath(dir);
		ProjectConfig.getInstance().setProjectName("proj");
		ImageLoader loader = new ImageLoader();
		// A 24-bit direct palette with red, green and blue masks; the pixels are left at zero.
		loader.data = new ImageData[] { new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(dir + "a.png", SWT.IMAGE_PNG);
		// The model starts at (10,10) with the image's own size, which the expected rectangles
		// below build on.
		ModelImage image = new ModelImage(dir, "a.png", new Rectangle(10, 10, width, height));
		image.setModelID();
		// Adding through the command stack puts the add at the bottom of the undo history.
		View.commandStack.execute(new AddComponentCommand(image));
		return image;
	}

	@Test
	public void linkedWidthKeepsTheAspectAndUndoes() throws Exception {
		ModelImage image = image(40, 20);

		CompositePlacement placement = (CompositePlacement) CompositeRotateMovementTest.find(View.compProperties, CompositePlacement.class, null);
		placement.setComponent(image);
		type(placement.textPlacementX, "120");
		// Only x changes; y and the 40 by 20 size stay.
		assertEquals(new Rectangle(120, 10, 40, 20), image.getRectangle());

		CompositeDimensions dimensions = (CompositeDimensions) CompositeRotateMovementTest.find(View.compProperties, CompositeDimensions.class, null);
		dimensions.setComponent(image);
		// A mouse-down on the link label turns the aspect link on, and the second one further down
		// turns it off.
		dimensions.lblLink.notifyListeners(SWT.MouseDown, new Event());
		type(dimensions.textWidth, "100");
		// The 40:20 ratio is 2:1, so a typed width of 100 drives the height to 100 / 2 = 50.
		assertEquals(new Rectangle(120, 10, 100, 50), image.getRectangle());
		// A single undo restores both width and height, so the linked change is one command.
		View.commandStack.undo();
		assertEquals(new Rectangle(120, 10, 40, 20), image.getRectangle());
		dimensions.lblLink.notifyListeners(SWT.MouseDown, new Event());
		// With the link off, only the height changes, to 30, and the width stays 40.
		type(dimensions.textHeight, "30");
		assertEquals(new Rectangle(120, 10, 40, 30), image.getRectangle());
	}

	@Test
	public void placementInAGroupIsTypedAsShown() throws Exception {
		ModelImage image = image(40, 20);
		image.group = new ModelGroup();
		image.group.name = "group";
		image.group.rect = new Rectangle(100, 40, 360, 360);
		CompositePlacement placement = (CompositePlacement) CompositeRotateMovementTest.find(View.compProperties, CompositePlacement.class, null);
		placement.setComponent(image); // shows 110, the group's x added
		type(placement.textPlacementX, "120");
		// The typed value is read as shown, so the group's x is subtracted again: 120 − 100 = 20,
		// with y and size untouched.
		assertEquals(new Rectangle(20, 10, 40, 20), image.getRectangle());
	}

	@Test
	public void angleAndOpacityAreNormalisedAndUndone() throws Exception {
		ModelImage image = image(40, 20);
		CompositeRotate rotate = (CompositeRotate) CompositeRotateMovementTest.find(View.compProperties, CompositeRotate.class, null);
		rotate.setComponent(image);
		type(rotate.textAngle, "-20");
		// The typed −20 is stored as −20 + 360 = 340.
		assertEquals(340.0, image.angle, 0);
		CompositeOpacity opacity = (CompositeOpacity) CompositeRotateMovementTest.find(View.compProperties, CompositeOpacity.class, null);
		opacity.setComponent(image);
		type(opacity.textOpacity, "50");
		// 50 percent of 255 is 127.5, and the expected 128 rounds it up.
		assertEquals(128, image.alpha);
		// One undo per edit takes both values back to the 0.0 angle and 255 alpha that the new
		// image starts with.
		View.commandStack.undo();
		View.commandStack.undo();
		assertEquals("0.0 255", image.angle + " " + image.alpha);
	}

	@Test
	public void opacityStaysThroughTheAdjustColorToggle() throws Exception {
		ModelImage image = image(4, 4);
		// This panel follows the selection instead of a setComponent call.
		View.getActiveComponents().select(image);
		CompositeAppearance3 appearance = View.compProperties.compAppearance3;
		type(appearance.compOpacity.textOpacity, "70");
		appearance.compHSB.btnAdjustColor.notifyListeners(SWT.MouseDown, new Event());
		appearance.compOpacity.textOpacity.notifyListeners(SWT.FocusOut, new Event()); // the focus the click moves away
		// 70 percent of 255 is 178.5, expected as 179, and the test expects it to survive the
		// adjust-colour click and the focus-out.
		assertEquals(179, image.alpha);
	}

	@Test
	public void textSourceFormatAndLanguage() throws Exception {
		// Only the project path and name that image() sets are needed here; the image itself is
		// unused.
		image(4, 4);
		ProjectConfig.getInstance().setActiveProject(new Project(ProjectConfig.getInstance().getProjectFullPath()));
		ModelText text = new ModelText();
		text.str = "Aa";
		View.commandStack.execute(new AddComponentCommand(text));
		CompositeTextData data = View.compProperties.compTextData;
		try {
			data.setComponent(text);
			data.comboSyncWith.selectItem("Battery %", true);
			// Choosing "Battery %" sets the source and splits the display into a null front and a
			// " %" back.
			assertEquals("battery.percent null/ %", text.getSource() + " " + text.format.front + "/" + text.format.back);
			data.comboDisplayType.selectItem("% %d", true);
			// The "% %d" type moves the percent sign to the front and leaves the back null.
			assertEquals("% /null", text.format.front + "/" + text.format.back);
			Locale lithuanian = new Locale("lt", "LT");
			// The item text is built from the JVM's default display names, so no translation is
			// hard-coded.
			data.comboLanguage.selectItem(lithuanian.getDisplayLanguage() + "(" + lithuanian.getDisplayCountry() + ")", true);
			assertEquals(lithuanian, text.locale);
			data.comboLanguage.selectItem("Sync to Device", true);
			// "Sync to Device" clears the locale to null.
			assertEquals(null, text.locale);
		} finally {
			// Closed here because this class's closeProject resets the config but never clears the
			// active project.
			ProjectConfig.getInstance().setActiveProject(null);
		}
	}

	@Test
	public void hsbFilterTurnsOnTakesHueAndUndoes() throws Exception {
		ModelImage image = image(4, 4);
		CompositeHSB hsb = (CompositeHSB) CompositeRotateMovementTest.find(View.compProperties, CompositeHSB.class, null);
		hsb.setComponent(image);
		// Turning adjust colour on is its own command, below the hue edit.
		hsb.btnAdjustColor.notifyListeners(SWT.MouseDown, new Event());
		type(hsb.txtHue, "120");
		assertEquals(120 + " " + new RGB(0, 0, 0), image.hue + " " + image.color.getRGB()); // brightness 0
		// The first undo takes the hue back to 0, and the second undoes the toggle, leaving color
		// null.
		View.commandStack.undo();
		assertEquals(0, image.hue);
		View.commandStack.undo();
		assertEquals(null, image.color);
	}

	@Test
	public void fontSizeAndBitmapFontMode() throws Exception {
		image(4, 4);
		ProjectConfig.getInstance().setActiveProject(new Project(ProjectConfig.getInstance().getProjectFullPath()));
		ModelText text = new ModelText();
		View.commandStack.execute(new AddComponentCommand(text));
		CompositeFont2 font = (CompositeFont2) CompositeRotateMovementTest.find(View.compProperties, CompositeFont2.class, null);
		try {
			font.setComponent(text);
			font.comboFontSize.selectItem("50", true);
			// The size is stored as the string "50".
			assertEquals("50", text.fontSizeInPixel);
			// The font radios react to MouseUp.
			font.radioBitmapFont.notifyListeners(SWT.MouseUp, new Event());
			// Choosing bitmap also sets the text's locale to Locale.US.
			assertEquals(true + " " + Locale.US, text.isBitmpFont + " " + text.locale);
			font.radioTruetypeFont.notifyListeners(SWT.MouseUp, new Event());
			assertEquals(false, text.isBitmpFont);
			CompositeRotateMovementTest.pressLeftButtonOfNextPopup(); // the bitmap font setting's OK
			// The settings popup that this opens blocks until it is closed, so its OK press was
			// queued on the timer before the click.
			font.lblSetting.notifyListeners(SWT.MouseUp, new Event());
			// After OK, bitmap mode is on again with both bitmap image data and a bitmap name.
			assertEquals(true, text.isBitmpFont && text.getFontBitmapImageData() != null && text.bitmapName != null);
		} finally {
			ProjectConfig.getInstance().setActiveProject(null);
		}
	}

	@Test
	public void renameKeepsNamesUnique() throws Exception {
		ModelImage a = image(4, 4), b = image(4, 4);
		CompositePropertiesHead head = View.compProperties.compPropertiesHead;
		head.setModel(a);
		type(head, "Sun", SWT.KeyDown);
		// Enter on the name field renames a to "Sun".
		assertEquals("Sun", a.Model_ID);
		type(head, "", SWT.KeyDown);
		// An empty name is refused and the field shows "Sun" again.
		assertEquals("Sun", head.getText());
		head.setModel(b);
		String old = b.Model_ID;
		// Focus-out also commits, here with a name that a already holds.
		type(head, "Sun", SWT.FocusOut); // a taken name is refused
		assertEquals(old, b.Model_ID);
	}

	@Test
	public void digitalClockPatternAndLanguage() throws Exception {
		image(4, 4);
		ModelDigitalclock clock = new ModelDigitalclock(new Rectangle(100, 200, 80, 30));
		clock.setModelID();
		View.commandStack.execute(new AddComponentCommand(clock));
		// This panel is reached through a static field rather than a search.
		CompositeDigitalclockType type = CompositeProperties.compDigitalclockType;
		type.setComponent(clock);
		type.comboSyncWith.selectItem("h : mm a", true);
		// A pattern item is stored verbatim as the clock's pattern.
		assertEquals("h : mm a", clock.icu.str);
		for (Shell shell : Display.getDefault().getShells()) { // the symbol list behind "More"
			CompositeIcuMore more = (CompositeIcuMore) CompositeRotateMovementTest.find(shell, CompositeIcuMore.class, null);
			// Other shells can hold other symbol lists, so only the one whose grandparent is this
			// combo is used.
			if (more != null && more.getParent().getParent() == type.comboSyncWith)
				for (CompositeIcuItem item : more.icuItems)
					if (item.texts[0].equals("K"))
						item.notifyListeners(SWT.MouseUp, new Event());
		}
		// Clicking "K" replaces the whole pattern with "K".
		assertEquals("K", clock.icu.str);
		Locale lithuanian = new Locale("lt", "LT");
		// Here the item text is getDisplayName, unlike the text panel's language(country) form.
		type.comboLanguage.selectItem(lithuanian.getDisplayName(), true);
		assertEquals(lithuanian, clock.locale);
		type.comboLanguage.selectItem("Sync to Device", true);
		assertEquals(null, clock.locale);
		// One undo brings Lithuanian back, so "Sync to Device" is its own command.
		View.commandStack.undo();
		assertEquals(lithuanian, clock.locale);
	}

	/** Enter on the head while a pivot alone is selected, which shows no model, renames nothing. */
	@Test
	public void enterWithAPivotSelectedRenamesNothing() throws Exception {
		ModelImage image = image(4, 4);
		String name = image.Model_ID;
		PivotControl.createPivot(image, 0.0);
		View.getActiveComponents().deselectAll();
		View.getActiveComponents().select(image.getPivotModel());
		View.compProperties.compPropertiesHead.setText("Sun");
		Event enter = new Event();
		enter.character = '\r';
		// Replacing the display's runtime exception handler with one that rethrows makes an
		// exception in the KeyDown listener fail the test; the previous handler is restored in
		// finally.
		Consumer<RuntimeException> logged = Display.getDefault().getRuntimeExceptionHandler();
		Display.getDefault().setRuntimeExceptionHandler(e -> { throw e; });
		try {
			View.compProperties.compPropertiesHead.notifyListeners(SWT.KeyDown, enter);
		} finally {
			Display.getDefault().setRuntimeExceptionHandler(logged);
		}
		// The image keeps its name.
		assertEquals(name, image.Model_ID);
	}

	/** The symbol list's search field spans its search bar beside the icon. */
	@Test
	public void symbolListShowsItsSearchField() {
		Shell shell = new Shell();
		try {
			CompositeIcuMore more = new CompositeIcuMore(shell, SWT.NONE);
			Control field = CompositeRotateMovementTest.find(more.compSearchBar, WStyledText.class, null);
			// The first styled text under the search bar is expected to be WIDTH − 35 wide.
			assertEquals(CompositeIcuMore.WIDTH - 35, field.getBounds().width);
		} finally {
			// Disposed in finally so the extra shell does not stay among the display's shells,
			// which other tests scan.
			shell.dispose();
		}
	}

	/**
	 * Sets the text, then sends the given event type, with a carriage-return character, to each
	 * WStyledText child, so a caller chooses between the Enter (KeyDown) and FocusOut commit
	 * paths.
	 */
	static void type(CompositePropertiesHead head, String name, int type) {
		head.setText(name);
		Event event = new Event();
		event.character = '\r';
		for (Control c : head.getChildren())
			if (c instanceof WStyledText)
				c.notifyListeners(type, event);
	}
}
