/*
 * Clicks Help menu items in the main window and checks what each one shows: the About popup's
 * text, the licences window against the file in the base folder, and the English check mark.
 * Before each test, the menu is looked up among View.container's children, and click() fakes a
 * mouse release at (1,1) inside an item.
 */
package brabevo.composites.titlebar.popupmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.customwidgets.PopupShell;

public class HelpMenuTest {
	CompositeHelpMenuPopup menu;

	/** The main window's Help menu. */
	@Before
	public void findMenu() {
		// Only direct children are scanned; the last match is kept, and menu stays null if there
		// is none.
		for (Control child : View.container.getChildren()) {
			if (child instanceof CompositeHelpMenuPopup) {
				menu = (CompositeHelpMenuPopup) child;
			}
		}
	}

	/** A release inside the item, as a click ends. */
	static void click(Control item) {
		Event event = new Event();
		event.x = 1;
		event.y = 1;
		item.notifyListeners(SWT.MouseUp, event);
	}

	/**
	 * Returns the text of the first StyledText among the direct children, or null.
	 */
	static String text(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof StyledText) {
				return ((StyledText) child).getText();
			}
		}
		return null;
	}

	@Test
	public void aboutShowsTheVersionAndBuildId() {
		final String[] shown = new String[1];
		// the About popup is modal: read and close it once it is open
		Display.getCurrent().timerExec(500, () -> {
			Shell shell = PopupShell.getShell();
			// The popup's text is read from its first child composite.
			shown[0] = text((Composite) shell.getChildren()[0]);
			// Disposing the popup ends its modal wait, so click returns.
			shell.dispose();
		});
		click(menu.itemAbout);
		assertTrue(shown[0], shown[0].contains("Version: 1.0.0") && shown[0].contains("Build id: 151221"));
	}

	@Test
	public void licencesShowTheBaseFoldersFile() throws Exception {
		click(menu.itemOpenSourceLicenses);
		for (Shell shell : Display.getCurrent().getShells()) {
			// The licences window is found by its title after click returns.
			if ("Open Source Licenses".equals(shell.getText())) {
				// The expected text is the whole licences file from the base path, decoded with
				// the default charset.
				String expected = new String(Files.readAllBytes(new File(ProjectConfig.getInstance().getBasePath(), "OpenSourceLicenses.txt").toPath()));
				assertEquals(expected, text(shell));
				shell.dispose();
				return;
			}
		}
		// Reached only when no shell has that title.
		throw new AssertionError("no licences window");
	}

	@Test
	public void englishStaysCheckedWhenChosen() {
		CompositeLanguageSubmenuPoup languages = (CompositeLanguageSubmenuPoup) menu.itemLanguage.getSubmenus();
		click(languages.itemEnglish);
		// The English item stays selected after it is clicked.
		assertTrue(languages.itemEnglish.selected);
	}
}
