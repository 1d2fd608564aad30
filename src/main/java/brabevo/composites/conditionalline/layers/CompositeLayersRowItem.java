/*
 * A layers-panel row for one component. When an image or text model has no Model_ID, the
 * constructor gives it one and then shows Model_ID as the label. Selection swaps the icon, and
 * depth moves it right.
 */
package brabevo.composites.conditionalline.layers;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDraw;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;
import brabevo.utils.Util;

public class CompositeLayersRowItem extends CompositeLayersRow {
	
	static final Image imgLayerIconNor		= Util.getPluginImage("icn_list_layer_nor.png");
	static final Image imgLayerIconSelected	= Util.getPluginImage("icn_list_layer_press.png");
	
	/**
	 * Component level
	 */
	public CompositeLayersRowItem(Composite parent, int style, ModelComponent model){
		super(parent, style, model);
		
		String strLayerItemText = null;
		// An image ID is its file name with ".png" removed. For example, "star.png" becomes
		// "star".
		if(obj instanceof ModelImage) {
			if(((ModelImage)obj).Model_ID == null){
				strLayerItemText = ((ModelImage)obj).getFileName().replace(".png", "");
				((ModelImage)obj).setModelID(strLayerItemText);
			}
		}
		else if(obj instanceof ModelText) {
			if(((ModelText)obj).Model_ID == null){
				((ModelText)obj).setModelID(((ModelText)obj).getText());
			}
		}
		else if(obj instanceof ModelDraw) {
			strLayerItemText = "Draw";
		}
		else{
			// Other model types are only logged to standard output.
			System.out.println("CompositeLayerItem : Implement me : class = " + obj.getClass());
		}
		// The label shows Model_ID, which was filled in above for images and texts that lacked
		// one.
		strLayerItemText = obj.Model_ID;
		
		setIconLocation(4, 4);
		setIcon(imgLayerIconNor);
		setTextColor(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
		setText(strLayerItemText);
	}
	
	public void setSelected(boolean s){
		super.setSelected(s);
		
		if(s){
			setIcon(imgLayerIconSelected);
		}
		else{
			setIcon(imgLayerIconNor);
		}
		
		this.redraw();
	}
	
	/**
	 * For a depth above 0, the icon moves to 24 + 8 × depth: depth 1 gives 32, depth 2 gives 40. A
	 * depth of 0 or below keeps the icon at 4.
	 */
	public void setDepth(int element){
		super.setDepth(element);
		
		if(element > 0)
			setIconLocation(24 + (element*8), 4);
		else
			setIconLocation(4, 4);
		
		this.redraw();
	}
}
