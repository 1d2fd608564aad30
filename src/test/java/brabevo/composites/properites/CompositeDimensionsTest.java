package brabevo.composites.properites;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.customwidgets.PropertiesText;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelImage;

/** Placement and dimensions typed into the properties panel, with the aspect link. */
public class CompositeDimensionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeProject() {
		View.getActiveComponents().removeAll();
		View.commandStack.flush();
		ProjectConfig.getInstance().reset();
	}

	/** Typed as a user does: focus removes the unit, the value is typed, Enter commits it. */
	static void type(PropertiesText field, String value) {
		field.notifyListeners(SWT.FocusIn, new Event());
		field.selectAll();
		field.insert(value);
		Event enter = new Event();
		enter.character = '\r';
		field.notifyListeners(SWT.KeyDown, enter);
	}

	@Test
	public void linkedWidthKeepsTheAspectAndUndoes() throws Exception {
		String dir = folder.getRoot().getPath() + File.separator;
		ProjectConfig.getInstance().setProjectPath(dir);
		ProjectConfig.getInstance().setProjectName("proj");
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(40, 20, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(dir + "a.png", SWT.IMAGE_PNG);
		ModelImage image = new ModelImage(dir, "a.png", new Rectangle(10, 10, 40, 20));
		image.setModelID();
		View.commandStack.execute(new AddComponentCommand(image));

		CompositePlacement placement = (CompositePlacement) CompositeRotateMovementTest.find(View.compProperties, CompositePlacement.class, null);
		placement.setComponent(image);
		type(placement.textPlacementX, "120");
		assertEquals(new Rectangle(120, 10, 40, 20), image.getRectangle());

		CompositeDimensions dimensions = (CompositeDimensions) CompositeRotateMovementTest.find(View.compProperties, CompositeDimensions.class, null);
		dimensions.setComponent(image);
		dimensions.lblLink.notifyListeners(SWT.MouseDown, new Event());
		type(dimensions.textWidth, "100");
		assertEquals(new Rectangle(120, 10, 100, 50), image.getRectangle());
		View.commandStack.undo();
		assertEquals(new Rectangle(120, 10, 40, 20), image.getRectangle());
		dimensions.lblLink.notifyListeners(SWT.MouseDown, new Event());
		type(dimensions.textHeight, "30");
		assertEquals(new Rectangle(120, 10, 40, 30), image.getRectangle());
	}
}
