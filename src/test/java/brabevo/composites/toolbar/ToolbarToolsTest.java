/*
 * Exercises align, distribute and auto spacing on the active component list, the arrange-order
 * handlers and the text style tools, all on models added through the command stack. image() writes
 * a PNG named after its index in images and keeps each model in that list, so tops() and order()
 * report positions and stacking by creation index. openProject opens a project before each test,
 * and closeProject clears the selection, models, undo history and config afterwards.
 */
package brabevo.composites.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.SaveXml;
import brabevo.View;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;
import brabevo.handlers.toolbar.BringForwardHandler;
import brabevo.handlers.toolbar.BringToFrontHandler;
import brabevo.handlers.toolbar.SendBackwardHandler;
import brabevo.handlers.toolbar.SendToBackHandler;

/** Align, distribute, auto spacing and arrange order on images added through the command stack. */
public class ToolbarToolsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Creation order; order() reports each model by its index here.
	 */
	List<ModelImage> images = new ArrayList<ModelImage>();

	ModelImage image(int x, int y, int width, int height) throws Exception {
		String dir = folder.getRoot().getPath() + File.separator;
		// Names run i0.png, i1.png and so on, which the saved XML is checked against.
		String name = "i" + images.size() + ".png";
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(dir + name, SWT.IMAGE_PNG);
		ModelImage image = new ModelImage(dir, name, new Rectangle(x, y, width, height));
		image.setModelID();
		View.commandStack.execute(new AddComponentCommand(image));
		images.add(image);
		return image;
	}

	void select(ModelComponent... objs) {
		// Deselecting first makes the selection exactly the given models.
		View.getActiveComponents().deselectAll();
		for (ModelComponent obj : objs)
			View.getActiveComponents().select(obj);
	}

	/**
	 * Lists x,y pairs in creation order, trimmed.
	 */
	static String tops(List<ModelImage> list) {
		String result = "";
		for (ModelImage obj : list)
			result += " " + obj.getRectangle().x + "," + obj.getRectangle().y;
		return result.trim();
	}

	String order() {
		String result = "";
		// Walks the active list in stacking order, skips groups, and maps each model to its
		// creation index, −1 for one not in images.
		for (ModelComponent obj : View.getActiveComponents().getList())
			if (!(obj instanceof ModelGroup))
				result += " " + images.indexOf(obj);
		return result.trim();
	}

	@Before
	public void openProject() {
		ProjectConfig.getInstance().setProjectPath(folder.getRoot().getPath() + File.separator);
		ProjectConfig.getInstance().setProjectName("proj");
		ProjectConfig.getInstance().setActiveProject(new Project(ProjectConfig.getInstance().getProjectFullPath()));
	}

	@After
	public void closeProject() {
		View.getActiveComponents().deselectAll();
		View.getActiveComponents().removeAll();
		View.commandStack.flush();
		ProjectConfig.getInstance().setActiveProject(null);
		ProjectConfig.getInstance().reset();
	}

	@Test
	public void alignToTheSelectionOrTheCanvasAndUndo() throws Exception {
		ModelImage a = image(20, 20, 40, 40), b = image(100, 100, 60, 60);
		select(a, b);
		View.getActiveComponents().alignRight();
		// The right edges are 60 and 160, so a.x = 160 − 40 = 120 and b stays.
		assertEquals("120,20 100,100", tops(images));
		View.getActiveComponents().alignVertical(); // middle of 20..160 is 90
		// a.y = 90 − 20 = 70 and b.y = 90 − 30 = 60.
		assertEquals("120,70 100,60", tops(images));
		// One undo per alignment.
		View.commandStack.undo();
		View.commandStack.undo();
		assertEquals("20,20 100,100", tops(images));
		select(a);
		View.getActiveComponents().alignBottom();
		View.getActiveComponents().alignHorizontal();
		// With one model the canvas is the reference, and the values fit a 360-wide canvas: x =
		// (360 − 40) / 2 = 160, y = 360 − 40 = 320.
		assertEquals("160,320", a.getRectangle().x + "," + a.getRectangle().y);
	}

	@Test
	public void distributeSpacesEvenlyAndNeedsThree() throws Exception {
		ModelImage a = image(0, 0, 10, 10), b = image(0, 101, 10, 10), c = image(0, 5, 10, 10);
		select(a, b);
		View.getActiveComponents().distributeTop();
		// With two selected nothing moves and no command is pushed, so the last add is still on
		// top of the undo stack.
		assertEquals("0,0 0,101 0,5", tops(images));
		assertTrue(View.commandStack.getUndoCommand() instanceof AddComponentCommand);
		select(a, b, c);
		View.getActiveComponents().distributeTop();
		// The tops 0, 5 and 101 become an integer step of 101 / 2 = 50 from the top one, which
		// puts c at 50 and b at 100.
		assertEquals("0,0 0,100 0,50", tops(images));
		View.getActiveComponents().distributeRight(); // all right edges equal: nothing moves
		assertEquals("0,0 0,100 0,50", tops(images));
	}

	@Test
	public void autoSpacingSharesTheFreeSpace() throws Exception {
		ModelImage a = image(0, 80, 20, 20), b = image(0, 0, 20, 20), c = image(0, 10, 20, 20);
		select(a, b, c);
		View.getActiveComponents().autoLeft();
		// Sorted by y as b (0..20), c (10..30) and a (80..100), the span of 100 minus 60 of
		// heights leaves two gaps of 20, so c moves to 40 and the ends stay.
		assertEquals("0,80 0,0 0,40", tops(images));
	}

	@Test
	public void arrangeOrderAndUndo() throws Exception {
		ModelImage a = image(0, 0, 10, 10);
		image(0, 0, 10, 10);
		ModelImage c = image(0, 0, 10, 10);
		select(a);
		new BringForwardHandler().execute(null);
		// Image a moves one step, past image 1.
		assertEquals("1 0 2", order());
		new BringToFrontHandler().execute(null);
		assertEquals("1 2 0", order());
		View.commandStack.undo();
		View.commandStack.undo();
		// Two undos restore the creation order.
		assertEquals("0 1 2", order());
		select(c);
		new SendToBackHandler().execute(null);
		// Send to back puts c below both others.
		assertEquals("2 0 1", order());
		View.commandStack.undo();
		// Every image is still saved after the undos, in the order shown.
		String dir = folder.getRoot().getPath() + File.separator;
		// Saves both component lists to watchface.xml in the project folder.
		new SaveXml(View.getNormalComponents(), View.getAmbientComponents(), dir, "watchface.xml");
		String xml = new String(Files.readAllBytes(new File(dir, "watchface.xml").toPath()));
		// Collects the image tags in document order.
		Matcher image = Pattern.compile("<image>([^<]*)</image>").matcher(xml);
		String saved = "";
		while (image.find())
			saved += " " + image.group(1);
		assertEquals("i0.png i1.png i2.png", saved.trim());
	}

	@Test
	public void adjacentSelectedImagesMoveOneStepTogether() throws Exception {
		ModelImage a = image(0, 0, 10, 10), b = image(0, 0, 10, 10);
		image(0, 0, 10, 10);
		select(a, b);
		new BringForwardHandler().execute(null);
		// a and b pass image 2 together as a block.
		assertEquals("2 0 1", order());
		select(a, b);
		new SendBackwardHandler().execute(null);
		assertEquals("0 1 2", order());
	}

	@Test
	public void textToolsSetStyleAndAlignment() throws Exception {
		ModelText text = new ModelText();
		text.str = "Aa";
		View.commandStack.execute(new AddComponentCommand(text));
		select(text);
		ToolbarToolsText tools = View.compToolbar.toolbarToolsText;
		for (Label label : new Label[] { tools.lblBold, tools.lblItalic, tools.lblUnderline, tools.lblStrike })
			label.notifyListeners(SWT.MouseDown, new Event());
		// Four toggles give this combined style.
		assertEquals(SWT.BOLD | SWT.ITALIC | 4 | 8, text.getFontStyle());
		tools.lblBold.notifyListeners(SWT.MouseDown, new Event());
		// A second bold click clears only bold.
		assertEquals(SWT.ITALIC | 4 | 8, text.getFontStyle());
		View.commandStack.undo();
		// After undo the style is read from the font's own data, which holds bold and italic.
		assertEquals(SWT.BOLD | SWT.ITALIC, text.font.getFontData()[0].getStyle());
		tools.lblAlignLeft.notifyListeners(SWT.MouseDown, new Event());
		tools.lblAlignRight.notifyListeners(SWT.MouseDown, new Event());
		assertEquals("right", text.align);
		View.commandStack.undo();
		// One undo goes from right back to left, so each alignment click is its own command.
		assertEquals("left", text.align);
	}
}
