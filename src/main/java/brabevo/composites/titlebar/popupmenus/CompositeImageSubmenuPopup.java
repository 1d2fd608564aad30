/*
 * Image submenu with Swap Image and Show Pivot rows. Both need exactly one selected component.
 * Swap Image further needs that component to be an image that is neither an index nor an animation
 * model.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.handlers.edit.ShowPivotHandler;
import brabevo.handlers.edit.SwapImageHandler;

public class CompositeImageSubmenuPopup extends AbstractCompositeTitleBarMenuPopup
{
	public static final String TEXT_CURVE = "Curve";
	public static final String TEXT_IMAGE_EFFECT = "Image Effect";
	public static final String TEXT_SWAP_IMAGE = "Swap Image";
	public static final String TEXT_SHOW_PIVOT = "Show Pivot";
	
	CompositeTitlebarMenuItem itemCurve;
	CompositeTitlebarMenuItem itemImageEffect;
	CompositeTitlebarMenuItem itemSwapImage;
	CompositeTitlebarMenuItem4 itemShowPivot;
	
	public CompositeImageSubmenuPopup(Composite parent, int style)
	{
		super(parent, style);
		setBackground(COLOR_BACKGROUND);
		// Narrowed before any item is added, so both rows get 130 px.
		width = 130;
		
		itemSwapImage = addItem(TEXT_SWAP_IMAGE, new SwapImageHandler());
		itemShowPivot = addItem4(TEXT_SHOW_PIVOT, new ShowPivotHandler());
	}
	
	@Override
	protected void updateItems()
	{
		boolean allImage = true;
		boolean swapImage = true;
		
		// Example: two selected images disable both rows. A single non-image leaves Show Pivot
		// enabled, because only the selection size clears allImage.
		if (View.getActiveComponents().getSelectList().size() != 1)
			allImage = swapImage = false;
		else
		{
			ModelComponent obj = View.getActiveComponents().getSelectList().get(0);
			
			// Only plain images can be swapped
			if (obj instanceof ModelImage)
			{
				// Index and animation models pass the image check but still disable swapping.
				if ((obj instanceof ModelIndex) || (obj instanceof ModelAnimation))
					swapImage = false;
			}
			else
				swapImage = false;
		}
		itemSwapImage.setEnabled(swapImage);
		itemShowPivot.setEnabled(allImage);
	}
	
	@Override
	public void show()
	{
		updateItems();
		setVisible(true);
	}
}
