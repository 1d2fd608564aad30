/*
 * File menu of the title bar with new, open, save, save-as, recent-projects and quit rows, each
 * tied to its handler. On opening, Save needs an active project with unsaved changes, Save As
 * needs an active project, and Recent needs a stored recent name. The Recent submenu is then
 * raised above this popup.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.handlers.file.NewProjectHandler;
import brabevo.handlers.file.OpenProjectHandler;
import brabevo.handlers.file.QuitHandler;
import brabevo.handlers.file.SaveAsHandler;
import brabevo.handlers.file.SaveHandler;

public class CompositeFileMenuPopup extends AbstractCompositeTitleBarMenuPopup
{
	public static final String TEXT_NEW_PROJECT = "New Project";
	public static final String SHORTCUT_NEW_PROJECT = "Alt + N";
	public static final String TEXT_OPEN_PROJECT = "Open Project";
	public static final String SHORTCUT_OPEN_PROJECT = CTRL + " + O";
	
	public static final String TEXT_SAVE = "Save";
	public static final String SHORTCUT_SAVE = CTRL + " + S";
	public static final String TEXT_SAVE_AS = "Save As";
	public static final String SHORTCUT_SAVE_AS = CTRL + " + Shift + S";
	public static final String TEXT_SAVE_AS_SAMPLE = "Save As Sample";
	
	public static final String TEXT_IMPORT = "Import";
	public static final String SHORTCUT_IMPORT = CTRL + " + Shift + I";
	public static final String TEXT_EXPORT = "Export";
	public static final String SHORTCUT_EXPORT = CTRL + " + Shift + E";
	
	public static final String TEXT_RECENT = "Recent";
	public static final String SHORTCUT_RECENT = "";
	
	public static final String TEXT_QUIT = "Quit";
	public static final String SHORTCUT_QUIT = CTRL + " + W";
	
	/**
	 * Initialized before the constructor body, so New Project is the first row, above the first
	 * separator.
	 */
	CompositeTitlebarMenuItem2 itemNewProject = addItem2(TEXT_NEW_PROJECT, SHORTCUT_NEW_PROJECT, new NewProjectHandler());
	CompositeTitlebarMenuItem2 itemOpenProject;
	CompositeTitlebarMenuItem2 itemSave;
	CompositeTitlebarMenuItem2 itemSaveAs;
	CompositeTitlebarMenuItem itemSaveAsSample;
	
	CompositeTitlebarMenuItem2 itemImport;
	CompositeTitlebarMenuItem2 itemExport;
	
	CompositeTitlebarMenuItem3 itemRecent;
	
	CompositeTitlebarMenuItem2 itemQuit;
	
	public CompositeFileMenuPopup(Composite parent, int style)
	{
		super(parent, style);
		
		addSeperator();
		
		itemOpenProject = addItem2(TEXT_OPEN_PROJECT, SHORTCUT_OPEN_PROJECT, new OpenProjectHandler());
		itemSave = addItem2(TEXT_SAVE, SHORTCUT_SAVE, new SaveHandler());
		itemSaveAs = addItem2(TEXT_SAVE_AS, SHORTCUT_SAVE_AS, new SaveAsHandler());
		
		addSeperator();
		
		// The row order New Project, separator, Open, Save, Save As, separator, Recent places the
		// Recent submenu at y + 4 * 28 + 2 = y + 114.
		itemRecent = addItem3(TEXT_RECENT, new CompositeRecentSubmenuPopup(View.container, SWT.NONE));
		
		addSeperator();
		
		itemQuit = addItem2(TEXT_QUIT, SHORTCUT_QUIT, new QuitHandler());
	}
	
	@Override
	protected void updateItems()
	{
		boolean existActiveProject = ProjectConfig.getInstance().isActiveProjectExist();
		boolean dirty = ProjectConfig.getInstance().isDirty();
		
		// Save stays disabled for a project with no unsaved changes, even when a project is open.
		itemSave.setEnabled(existActiveProject && dirty);
		itemSaveAs.setEnabled(existActiveProject);
		itemRecent.setEnabled(ProjectConfig.getInstance().getRecentName() != null);
		// Reapplied at each opening so the submenu stays stacked above this popup.
		itemRecent.getSubmenus().moveAbove(this);
	}
}
