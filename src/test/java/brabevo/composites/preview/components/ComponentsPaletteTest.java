/*
 * Picks presets from the component palette's tiles and popups by sending mouse events to the found
 * widgets, and checks the models added to the active components. find and textItem search the
 * widget tree depth first from a given parent. click sends a press and a release. Each test runs
 * in a fresh project in a temporary folder.
 */
package brabevo.composites.preview.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.preview.CompositePreview;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelText;
import brabevo.handlers.edit.EditHandlersTest;

/** The presets of the components palette's popups, picked as a user picks them. */
public class ComponentsPaletteTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void newProject() throws Exception {
		EditHandlersTest.open(folder);
	}

	@After
	public void closeProject() throws Exception {
		EditHandlersTest.close();
	}

	static CompositeComponentsPopupItem find(Composite parent, String text) {
		// When a child's subtree holds the match, the search runs again on that subtree to return
		// the match, so the first match in depth-first order wins; null means no match.
		for (Control child : parent.getChildren()) {
			if (child instanceof CompositeComponentsPopupItem && text.equals(((CompositeComponentsPopupItem) child).text))
				return (CompositeComponentsPopupItem) child;
			if (child instanceof Composite && find((Composite) child, text) != null)
				return find((Composite) child, text);
		}
		return null;
	}

	public static void click(Control control) {
		// Sends a left-button press and then a release at (5, 5), which makes a full click for
		// listeners that act on either event.
		Event event = new Event();
		event.button = 1;
		event.x = event.y = 5;
		control.notifyListeners(SWT.MouseDown, event);
		control.notifyListeners(SWT.MouseUp, event);
	}

	static CompositeComponentsPopup popup(String tile) {
		// Returns the popup of the first palette tile with that text, or null when no tile
		// matches.
		for (CompositeComponentItem item : CompositePreview.compComponents.items)
			if (item.getText().equals(tile))
				return item.getPopupMenu();
		return null;
	}

	static int count(Class<?> kind) {
		int count = 0;
		// Compares the exact class, so subclasses of kind are not counted.
		for (ModelComponent model : View.getActiveComponents().getList())
			if (model.getClass() == kind)
				count++;
		return count;
	}

	@Test
	public void presetsAddTheirKindAndCopyTheFile() {
		String[][] presets = { { "Background", "stars" }, { "Index", "bar" }, { "Watch Hand", "hand" } };
		Class<?>[] kinds = { ModelBackground.class, ModelIndex.class, ModelHands.class };
		for (int i = 0; i < presets.length; i++) {
			click(find(popup(presets[i][0]), presets[i][1]));
			// Each preset adds exactly one model of its own kind and copies name.png into the
			// project's XML folder.
			assertEquals(presets[i][0], 1, count(kinds[i]));
			assertTrue(new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML
					+ presets[i][1] + ".png").isFile());
		}
	}

	@Test
	public void everyComplicationCategoryAdds() {
		String[][] complications = { { "Time", "digital_clock" }, { "Battery", "battery_percent" },
				{ "Workout", "steps_percent" }, { "Water", "water" }, { "Caffeine", "caffeine" },
				{ "Heart Rate", "heart_rate" } };
		for (String[] complication : complications) {
			int before = View.getActiveComponents().getList().size();
			CompositeComponentsPopupItem category = find(popup(CompositeComponents.ITEM_COMPLICATIONS), complication[0]);
			// Clicking a category opens its submenu, which is then searched for the entry to
			// click.
			click(category);
			click(find(((CompositeComponentsPopupItem2) category).subMenu, complication[1]));
			assertTrue(complication[0], View.getActiveComponents().getList().size() > before);
		}
	}

	static CompositeTextPaletteItem textItem(Composite parent, String name) {
		// Matches on the name label's text and otherwise searches exactly as find does.
		for (Control child : parent.getChildren()) {
			if (child instanceof CompositeTextPaletteItem && ((CompositeTextPaletteItem) child).lblName.getText().equals(name))
				return (CompositeTextPaletteItem) child;
			if (child instanceof Composite && textItem((Composite) child, name) != null)
				return textItem((Composite) child, name);
		}
		return null;
	}

	/** The canvas that lies over a text tile shows the tile's sample and name. */
	@Test
	public void textTileShowsItsSampleAndName() {
		for (CompositeComponentItem tile : CompositePreview.compComponents.items)
			if (tile.getText().equals("Text"))
				click(tile);
		CompositeTextPaletteItem item = textItem(View.container, "Bold");
		Image image = new Image(item.getDisplay(), CompositeTextPaletteItem.WIDTH, CompositeTextPaletteItem.HEIGHT);
		Event paint = new Event();
		paint.gc = new GC(image);
		paint.gc.setBackground(item.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		paint.gc.fillRectangle(image.getBounds());
		// The filter canvas lies over the item, so its paint handler has to draw the sample text
		// and the name itself.
		item.filter.notifyListeners(SWT.Paint, paint);
		paint.gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		// On the white background, more than 20 dark pixels inside a part's bounds mean that part
		// was drawn.
		for (Control part : new Control[] { item.text, item.lblName }) {
			Rectangle rect = part.getBounds();
			int drawn = 0;
			for (int x = rect.x; x < rect.x + rect.width; x++)
				for (int y = rect.y; y < rect.y + rect.height; y++)
					if (data.palette.getRGB(data.getPixel(x, y)).red < 128)
						drawn++;
			assertTrue(drawn > 20);
		}
	}

	@Test
	public void textPaletteAddsAWhiteCopyOfTheSample() {
		CompositeTextPaletteItem item = textItem(View.container, "Battery %");
		// A press on the filter adds the item's text and selects it.
		item.filter.notifyListeners(SWT.MouseDown, new Event());
		ModelText text = (ModelText) View.getActiveComponents().getSelectList().get(0);
		assertTrue(View.getActiveComponents().getList().contains(text));
		// The added model is a separate copy with the same source, coloured white.
		assertNotSame(item.txt, text);
		assertEquals(item.txt.getSource(), text.getSource());
		assertEquals(new RGB(255, 255, 255), text.color.getRGB());
	}
}
