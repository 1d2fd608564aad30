/*
 * Edit menu of the title bar: undo and redo rows, clipboard and style-clipboard rows, then submenu
 * rows for image and conditional-line actions. Each opening recomputes which rows are enabled from
 * the active project, the selection, the command stack and both clipboards. It then raises both
 * submenus above this popup.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.handlers.edit.CopyHandler;
import brabevo.handlers.edit.CutHandler;
import brabevo.handlers.edit.PasteHandler;
import brabevo.handlers.edit.RedoHandler;
import brabevo.handlers.edit.StyleCopyHandler;
import brabevo.handlers.edit.StylePasteHandler;
import brabevo.handlers.edit.UndoHandler;

public class CompositeEditMenuPopup extends AbstractCompositeTitleBarMenuPopup
{
	public static final String TEXT_UNDO = "Undo";
	/**
	 * Built from CTRL once, when this class initializes.
	 */
	public static final String SHORTCUT_UNDO = CTRL + " + Z";
	public static final String TEXT_REDO = "Redo";
	public static final String SHORTCUT_REDO = CTRL + " + Y";
	
	public static final String TEXT_CUT = "Cut";
	public static final String SHORTCUT_CUT = CTRL + " + X";
	public static final String TEXT_COPY = "Copy";
	public static final String SHORTCUT_COPY = CTRL + " + C";
	public static final String TEXT_STYLE_COPY = "Style Copy";
	public static final String SHORTCUT_STYLE_COPY = CTRL + " + Shift + C";
	public static final String TEXT_PASTE = "Paste";
	public static final String SHORTCUT_PASTE = CTRL + " + V";
	public static final String TEXT_STYLE_PASTE = "Style Paste";
	public static final String SHORTCUT_STYLE_PASTE = CTRL + " + Shift + V";
	
	public static final String TEXT_GROUP = "Group";
	public static final String SHORTCUT_GROUP = CTRL + " + G";
	
	public static final String TEXT_IMAGE = "Image";
	public static final String TEXT_CONDITIONAL_LINE = "Conditional Line";
	
	/**
	 * Field initializers run after the base constructor but before this constructor's body, so
	 * Undo and Redo become the first two rows, ahead of the first separator.
	 */
	CompositeTitlebarMenuItem2 itemUndo = addItem2(TEXT_UNDO, SHORTCUT_UNDO, new UndoHandler());
	CompositeTitlebarMenuItem2 itemRedo = addItem2(TEXT_REDO, SHORTCUT_REDO, new RedoHandler());
	
	CompositeTitlebarMenuItem2 itemCut;
	CompositeTitlebarMenuItem2 itemCopy;
	CompositeTitlebarMenuItem2 itemStyleCopy;
	CompositeTitlebarMenuItem2 itemPaste;
	CompositeTitlebarMenuItem2 itemStylePaste;
	
	CompositeTitlebarMenuItem2 itemGroup;
	
	CompositeTitlebarMenuItem3 itemImage;
	CompositeTitlebarMenuItem3 itemConditionalLine;
	
	public CompositeEditMenuPopup(Composite parent, int style)
	{
		super(parent, style);
		
		addSeperator();
		
		itemCut = addItem2(TEXT_CUT, SHORTCUT_CUT, new CutHandler());
		itemCopy = addItem2(TEXT_COPY, SHORTCUT_COPY, new CopyHandler());
		itemStyleCopy = addItem2(TEXT_STYLE_COPY, SHORTCUT_STYLE_COPY, new StyleCopyHandler());
		itemPaste = addItem2(TEXT_PASTE, SHORTCUT_PASTE, new PasteHandler());
		itemStylePaste = addItem2(TEXT_STYLE_PASTE, SHORTCUT_STYLE_PASTE, new StylePasteHandler());
		
		addSeperator();
		
		// Submenus are created on View.container rather than inside this popup. They are separate
		// popups, placed beside their rows by setLocation.
		itemImage = addItem3(TEXT_IMAGE, new CompositeImageSubmenuPopup(View.container, SWT.NONE));
		itemConditionalLine = addItem3(TEXT_CONDITIONAL_LINE, new CompositeConditionalLineSubmenuPopup(View.container, SWT.NONE));
	}
	
	@Override
	protected void updateItems()
	{
		boolean existActiveProject = ProjectConfig.getInstance().isActiveProjectExist();
		boolean existSelectedItem = (View.getActiveComponents().getSelectList().size() > 0);
		boolean existSelectedFrame = !(CompositeConditionalLineBody.compFrames.isEmptySelectedList());
		
		// Stays true for an empty selection, but the Image row also requires existSelectedItem, so
		// an empty selection still disables it. Example: one image plus one non-image sets it
		// false.
		boolean allImage = true;
		for (ModelComponent obj : View.getActiveComponents().getSelectList())
			if (!(obj instanceof ModelImage))
			{
				allImage = false;
				break;
			}
		
		itemUndo.setEnabled(existActiveProject && View.commandStack.canUndo());
		itemRedo.setEnabled(existActiveProject && View.commandStack.canRedo());
		
		itemCut.setEnabled(existActiveProject && existSelectedItem);
		itemCopy.setEnabled(existActiveProject && existSelectedItem);
		// Style copy takes its style from a single component, so the selection must have exactly
		// one element.
		itemStyleCopy.setEnabled(existActiveProject && View.getActiveComponents().getSelectList().size() == 1);
		itemPaste.setEnabled(existActiveProject && !View.clipboard.isEmpty());
		// Style paste needs a stored style and a non-empty target selection.
		itemStylePaste.setEnabled(existActiveProject && View.Styleclipboard != null && existSelectedItem);
		itemImage.setEnabled(existActiveProject && existSelectedItem && allImage);
		itemConditionalLine.setEnabled(existActiveProject && existSelectedFrame);
		
		// Raises each submenu above this popup in the sibling z-order, so it is drawn on top when
		// opened.
		itemImage.getSubmenus().moveAbove(this);
		itemConditionalLine.getSubmenus().moveAbove(this);
	}
}
