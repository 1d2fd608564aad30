/*
 * Submenu with Show and Hide rows for conditional-line frames, each running its frame handler.
 * Both rows are enabled only while at least one frame is selected.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.widgets.Composite;

import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.handlers.edit.DeleteFrameHandler;
import brabevo.handlers.edit.InsertFrameHandler;

public class CompositeConditionalLineSubmenuPopup extends AbstractCompositeTitleBarMenuPopup
{
	public static final String TEXT_INSERT_FRAME = "Show";
	public static final String SHORTCUT_INSERT_FRAME = "F6";
	public static final String TEXT_DELETE_FRAME = "Hide";
	public static final String SHORTCUT_DELETE_FRAME = "Delete";
	
	CompositeTitlebarMenuItem2 itemInsertFrame;
	CompositeTitlebarMenuItem2 itemDeleteFrame;
	
	public CompositeConditionalLineSubmenuPopup(Composite parent, int style)
	{
		super(parent, style);
		setBackground(COLOR_BACKGROUND);
		
		itemInsertFrame = addItem2(TEXT_INSERT_FRAME, SHORTCUT_INSERT_FRAME, new InsertFrameHandler());
		itemDeleteFrame = addItem2(TEXT_DELETE_FRAME, SHORTCUT_DELETE_FRAME, new DeleteFrameHandler());
	}
	
	@Override
	protected void updateItems()
	{
		// Reads the shared frame selection each time the submenu opens, so an empty selection
		// greys out both rows.
		boolean existSelectedFrame = CompositeConditionalLineBody.compFrames.getSelectedFrames().size() > 0;
		
		itemInsertFrame.setEnabled(existSelectedFrame);
		itemDeleteFrame.setEnabled(existSelectedFrame);
	}
	
	@Override
	public void show()
	{
		// Repeats the base sequence: refresh item states, then make the popup visible.
		updateItems();
		setVisible(true);
	}
}
