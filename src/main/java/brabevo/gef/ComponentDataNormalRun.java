/*
 * Rebuilds objList from the visible normal components, then appends a mask image from
 * bg_run_mask.png as the last entry. Animations and texts are added as copies, while every other
 * component is added as the same instance the normal list holds.
 */
package brabevo.gef;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

import brabevo.View;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;
import brabevo.utils.Util;

public class ComponentDataNormalRun extends BodyElement {
	public void sync(){
		objList = new ArrayList<ModelComponent>();		
		for(ModelComponent obj : View.getNormalComponents().getList()){
			// Hidden components are left out entirely.
			if(!obj.isVisible())
				continue;
			if(obj instanceof ModelAnimation)
				objList.add(new ModelAnimation((ModelAnimation)obj));
			else if(obj instanceof ModelText)
				objList.add(new ModelText((ModelText)obj));
			else
				objList.add(obj);
			// The entry just added is always last, so this marks it visible; for shared instances
			// the flag is set on the normal list's object too.
			if(objList.size()>0)
				objList.get(objList.size()-1).setVisible(true);
		}
		
		Image image = Util.getPluginImage("bg_run_mask.png");		
		ModelImage mask = new ModelImage();
		mask.setImage(image);
		mask.setRect(new Rectangle(image.getBounds().x, image.getBounds().y, image.getBounds().width, image.getBounds().height));
		objList.add(mask);
	}
}
