package brabevo.composites.properites;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.customwidgets.WStyledText;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelImage;

/** Renaming the selected component from the properties header. */
public class CompositePropertiesHeadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeProject() {
		View.getActiveComponents().removeAll();
		View.commandStack.flush();
		ProjectConfig.getInstance().reset();
	}

	static void send(CompositePropertiesHead head, String name, int type) {
		head.setText(name);
		Event event = new Event();
		event.character = '\r';
		for (Control c : head.getChildren())
			if (c instanceof WStyledText)
				c.notifyListeners(type, event);
	}

	@Test
	public void renameKeepsNamesUnique() throws Exception {
		String dir = folder.getRoot().getPath() + File.separator;
		ProjectConfig.getInstance().setProjectPath(dir);
		ProjectConfig.getInstance().setProjectName("proj");
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(4, 4, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(dir + "a.png", SWT.IMAGE_PNG);
		ModelImage a = new ModelImage(dir, "a.png", new Rectangle(0, 0, 4, 4));
		a.setModelID();
		ModelImage b = new ModelImage(dir, "a.png", new Rectangle(0, 0, 4, 4));
		b.setModelID();
		View.commandStack.execute(new AddComponentCommand(a));
		View.commandStack.execute(new AddComponentCommand(b));

		CompositePropertiesHead head = View.compProperties.compPropertiesHead;
		head.setModel(a);
		send(head, "Sun", SWT.KeyDown);
		assertEquals("Sun", a.Model_ID);
		send(head, "", SWT.KeyDown);
		assertEquals("Sun", head.getText());
		head.setModel(b);
		String old = b.Model_ID;
		send(head, "Sun", SWT.FocusOut);
		assertEquals(old, b.Model_ID);
	}
}
