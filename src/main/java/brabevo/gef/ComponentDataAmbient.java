/*
 * Derives the ambient component list from the normal one on each sync call, discarding whatever
 * objList held before. Only hands, digital clocks and indexes are carried over. Each is added as a
 * copy placed right after a fresh copy of its group, whose groups field is set to defaultGroups.
 * Hands and indexes also get an ambient version of their image, saved under the __AMBIENT__ folder
 * and referenced by a name prefixed with that folder. Each added copy is announced with an
 * ADD_COMPONENT event on the active components' listeners.
 */
package brabevo.gef;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelIndex;
import brabevo.utils.CImage;

public class ComponentDataAmbient extends BodyElement{	
	public ComponentDataAmbient(){
		super();		
		// Shares the normal list's listeners, so events fired through this list reach the same
		// observers.
		this.listeners = View.getNormalComponents().listeners;
	}
	public void sync(){
		objList = new ArrayList<ModelComponent>();
		// Ambient images are saved into this folder, so it has to exist before the loop; mkdir
		// creates only the last path level.
		File ambientRsrcFolder = new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + "__AMBIENT__");
		if(!ambientRsrcFolder.isDirectory()){
			ambientRsrcFolder.mkdir();
		}
		for(ModelComponent obj : View.getNormalComponents().getList()){
			if (obj instanceof ModelHands){
				ModelHands hands = (ModelHands)obj;
				// Hands whose source starts with second, pedometer or battery get no ambient copy.
				if(hands.getSource().startsWith("second"))
					continue;
				else if(hands.getSource().startsWith("pedometer"))
					continue;
				else if(hands.getSource().startsWith("battery"))
					continue;
				
				ModelHands newHands = new ModelHands(hands);
				// A combined minute.second hand becomes a plain minute hand in ambient.
				if(newHands.getSource().equals("minute.second"))	
					newHands.setSource("minute");
				// The copy's condition source is forced to TIMELINE; the clock and index copies
				// get the same.
				newHands.condition.setSource(Condition.ConditionSource.TIMELINE);
				CImage img = new CImage(newHands.image);
				// setAmbient converts the copied image, which is then saved under the hand's name
				// and replaces the copy's image.
				img.setAmbient();
				img.save(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + "__AMBIENT__" + File.separator + newHands.name);		
		        newHands.image = img.getImage();
		        newHands.path = ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML;
		        // The name becomes folder-prefixed, e.g. hour.png turns into __AMBIENT__/hour.png,
		        // mirroring the folder the image was saved to.
		        newHands.name = "__AMBIENT__/" + newHands.name;
		        // The group copy is added before the hand, and the hand is then pointed at it
		        // instead of its original group.
		        ModelGroup newGroup = new ModelGroup(newHands.group);
		        newGroup.groups = defaultGroups;
		        objList.add(newGroup);
		        objList.add(newHands);
		        newHands.group = newGroup;
		        newHands.layersRow = null;
		        View.getActiveComponents().listeners.firePropertyChange( "ADD_COMPONENT",newHands, null);
			}else if (obj instanceof ModelDigitalclock){
				// Clocks with no source are kept; only pedometer and battery sources are skipped.
				if(obj.getSource()!=null){
					if(obj.getSource().startsWith("pedometer"))
						continue;
					if(obj.getSource().startsWith("battery"))
						continue;
				}
				
				ModelDigitalclock newClock = new ModelDigitalclock((ModelDigitalclock)obj);
				newClock.condition.setSource(Condition.ConditionSource.TIMELINE);
				// Seconds are stripped from the skeleton string: ': s' is removed first, then
				// every remaining 's'; e.g. 'HH:mm: ss' becomes 'HH:mms' and then 'HH:mm'.
				newClock.setIcuSkeleton(newClock.icu.str.replace(": s", "").replaceAll("s", ""));
				ModelGroup newGroup = new ModelGroup(newClock.group);
				newGroup.groups = defaultGroups;
		        objList.add(newGroup);
		        objList.add(newClock);
		        newClock.group = newGroup;
		        
				// Each channel becomes either 0 or 255 for ambient display
				RGB rgb = newClock.color.getRGB();				
				// Shifting by 7 keeps only the top bit of each 0-255 channel: red 200 gives 1 and
				// so 255, green 100 gives 0 and so 0.
				RGB newRgb = new RGB((rgb.red>>7)*255,(rgb.green>>7)*255, (rgb.blue>>7)*255);
				newClock.color = new Color(null, newRgb.red, newRgb.green, newRgb.blue);
		        newClock.layersRow = null;
		        View.getActiveComponents().listeners.firePropertyChange( "ADD_COMPONENT",newClock, null);
			}else if (obj instanceof ModelIndex){
				// Indexes are copied whatever their source.
				ModelIndex newIndex = new ModelIndex((ModelIndex)obj);
				newIndex.condition.setSource(Condition.ConditionSource.TIMELINE);
				ModelGroup newGroup = new ModelGroup(obj.group);
				newGroup.groups = defaultGroups;
		        objList.add(newGroup);
		        newIndex.group = newGroup;
		        
				CImage img = new CImage(newIndex.image);
				img.setAmbient();
				img.save(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + "__AMBIENT__" + File.separator + newIndex.name);	
				newIndex.image = img.getImage();
				newIndex.path = ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML;
				newIndex.name = "__AMBIENT__/" + newIndex.name;
		        objList.add(newIndex);
		        newIndex.layersRow = null;
		        View.getActiveComponents().listeners.firePropertyChange( "ADD_COMPONENT",newIndex, null);
			}			
		}
	}
}
