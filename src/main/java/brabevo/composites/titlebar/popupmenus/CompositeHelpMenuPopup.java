/*
 * Help menu of the title bar with a Language submenu row, a separator, and two rows that run the
 * open-source-licenses and about handlers. Opening the menu only restacks the Language submenu.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.handlers.help.AboutHandler;
import brabevo.handlers.help.OpenSourceLicensesHandler;

public class CompositeHelpMenuPopup extends AbstractCompositeTitleBarMenuPopup
{
	public static final String TEXT_LANGUAGE = "Language";
	public static final String TEXT_TERMS_OF_SERVICE = "Terms of Service";
	public static final String TEXT_OPEN_SOURCE_LICENSES = "Open Source Licenses";
	public static final String TEXT_ABOUT = "About";
	
	/**
	 * Runs before the constructor body, so Language is the first row and is sized with the default
	 * width.
	 */
	CompositeTitlebarMenuItem3 itemLanguage = addItem3(TEXT_LANGUAGE, new CompositeLanguageSubmenuPoup(View.container, SWT.NONE));
	CompositeTitlebarMenuItem itemTermsOfService;
	CompositeTitlebarMenuItem itemOpenSourceLicenses;
	CompositeTitlebarMenuItem itemAbout;
	
	public CompositeHelpMenuPopup(Composite parent, int style)
	{
		super(parent, style);
		
		addSeperator();
		
		itemOpenSourceLicenses = addItem(TEXT_OPEN_SOURCE_LICENSES, new OpenSourceLicensesHandler());
		// Both rows are enabled explicitly when built, and updateItems never changes them.
		itemOpenSourceLicenses.setEnabled(true);
		itemAbout = addItem(TEXT_ABOUT, new AboutHandler());
		itemAbout.setEnabled(true);
	}
	
	@Override
	protected void updateItems()
	{
		// Raises the Language submenu above this popup.
		itemLanguage.getSubmenus().moveAbove(this);
	}
}
