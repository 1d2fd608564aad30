/*
 * Rebuilds objList from the current ambient components on each sync, replacing its earlier
 * contents. Hands, digital clocks and indexes are copied, each placed right after a fresh copy of
 * its group whose groups field is defaultGroups; other component kinds are dropped. Clock and
 * index copies are announced with ADD_COMPONENT events. A mask image loaded from bg_run_mask.png
 * is appended after every copied component.
 */
package brabevo.gef;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

import brabevo.View;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.utils.Util;

public class ComponentDataAmbientRun extends BodyElement{
	public void sync(){
		objList = new ArrayList<ModelComponent>();		
		for(ModelComponent obj : View.getAmbientComponents().getList()){
			if (obj instanceof ModelHands){
				ModelHands hands = (ModelHands)obj;
				ModelHands newHands = new ModelHands(hands);
				ModelGroup newGroup = new ModelGroup(hands.group);
				newGroup.groups = defaultGroups;
		        objList.add(newGroup);
		        objList.add(newHands);
		        newHands.group = newGroup;
		        newHands.layersRow = null;
			}else if (obj instanceof ModelDigitalclock){
				ModelDigitalclock newClock = new ModelDigitalclock((ModelDigitalclock)obj);
				ModelGroup newGroup = new ModelGroup(newClock.group);
				newGroup.groups = defaultGroups;
		        objList.add(newGroup);
		        objList.add(newClock);
		        newClock.group = newGroup;		        
		        newClock.layersRow = null;
		        View.getActiveComponents().listeners.firePropertyChange( "ADD_COMPONENT",newClock, null);
			}else if (obj instanceof ModelIndex){
				ModelIndex newIndex = new ModelIndex((ModelIndex)obj);
				ModelGroup newGroup = new ModelGroup(obj.group);
				newGroup.groups = defaultGroups;
		        objList.add(newGroup);
		        objList.add(newIndex);
		        newIndex.group = newGroup;
		        newIndex.layersRow = null;
		        View.getActiveComponents().listeners.firePropertyChange( "ADD_COMPONENT",newIndex, null);
			}			
		}
		
		// The mask's rectangle copies the image bounds, so it keeps the image's own origin and
		// size.
		Image image = Util.getPluginImage("bg_run_mask.png");	
		ModelImage mask = new ModelImage();
		mask.setImage(image);
		mask.setRect(new Rectangle(image.getBounds().x, image.getBounds().y, image.getBounds().width, image.getBounds().height));
		objList.add(mask);
	}
}
