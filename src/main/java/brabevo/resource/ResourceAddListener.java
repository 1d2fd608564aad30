/*
 * Listens for "ADD_COMPONENT" events and copies the image resources of newly added components into
 * the project's workspace resources folder, then registers them with ResourceCollector and the
 * main-folder tree. The added component arrives as the event's old value, and its concrete model
 * type picks the resource folder name, file name and source path. Static flags set elsewhere steer
 * each event: CompositeComponents.isSmart switches to an animation mode,
 * CompositeComponentItem.isResourceFromComponenent gates the single-file mode, and
 * SwapImageHandler.isSwappedImage changes how the source path is built. In animation mode the
 * frames are gathered into two static lists, copied into a folder named after the first frame, and
 * the lists and mode flag are reset afterwards.
 */
package brabevo.resource;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.preview.components.CompositeComponentItem;
import brabevo.composites.preview.components.CompositeComponents;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComplications;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelText;
import brabevo.handlers.edit.SwapImageHandler;
import brabevo.utils.ImageUtil;

public class ResourceAddListener implements PropertyChangeListener {
	public ResourceAddListener() {
		// The listener registers itself in its constructor, so creating an instance is enough to
		// receive events, and each new instance adds another registration.
		View.getActiveComponents().listeners.addPropertyChangeListener("ADD_COMPONENT", this);
		
	}
	/**
	 * Parallel lists: entry i of the names matches entry i of the paths. They are filled and
	 * emptied only during animation-mode handling.
	 */
	public static ArrayList<String> smartAnimationComponentName = new ArrayList<>();
	public static ArrayList<String> smartAnimationComponentPath = new ArrayList<>();
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		String fileName = "";
		String filePath = "";
		String foldername = "";
		boolean resourceAdd = false;
		boolean smartAnimation = false;
		
		if(name== "ADD_COMPONENT"){
			// The component travels in the event's old value, not its new value.
			ModelComponent obj = (ModelComponent) event.getOldValue();
			if (obj instanceof ModelBackground){
				foldername = "bg";
				fileName = ((ModelBackground)obj).name;
				filePath = ((ModelBackground)obj).path ;
				resourceAdd = true;
				System.out.println("This is a ModelImage obj and Name & Path is: "+fileName+": "+filePath);
			}else if (obj instanceof ModelIndex){
				foldername = "index";
				fileName = ((ModelIndex)obj).name;
				filePath = ((ModelIndex)obj).path;
				resourceAdd = true;
			}else if (obj instanceof ModelHands){
				foldername = "hands";
				fileName = ((ModelHands)obj).name;
				filePath = ((ModelHands)obj).path;
				resourceAdd = true;
			}else if (obj instanceof ModelDigitalclock){
				// Digital clocks and text carry no file, and resourceAdd stays false, so the copy
				// branch below skips them.
				fileName = "ModelDigitalclock: No Name";
				filePath = "ModelDigitalclock: No Path";
			}else if (obj instanceof ModelImage){
				foldername = "image";
				fileName = ((ModelImage)obj).name;
				filePath = ((ModelImage)obj).path;
				resourceAdd = true;
			}else if (obj instanceof ModelText){
				fileName = "ModelText: No Name";
				filePath = "ModelText: No Name";	
			}
			else if(obj instanceof ModelComplications){
				// Complications set a name and path but leave resourceAdd false, so they are never
				// copied.
				fileName = ((ModelComplications)obj).name;
				filePath = ((ModelComplications)obj).path;
			}
			// Animation mode overrides the type choice above: the component is treated as an
			// animation, and each frame's file name and path are appended to the static lists.
			if(CompositeComponents.isSmart){
				smartAnimation = true;
				fileName = ((ModelAnimation)obj).name;
				resourceAdd = true;
				
				for(int i=0;i < ((ModelAnimation)obj).modelImageList.size(); i++){
					ModelImage mi = ((ModelAnimation)obj).modelImageList.get(i);
					smartAnimationComponentName.add(mi.getFileName());
					smartAnimationComponentPath.add(mi.path);
				}
				
				
			}
		}
		
		
		if(!CompositeComponents.isSmart){
			// Single-file mode runs only for adds flagged as coming from a component item whose
			// type supplied a resource.
			if(CompositeComponentItem.isResourceFromComponenent && fileName != "" && resourceAdd==true){
				
				if(fileName != null ){
					// For names containing "__AMBIENT__", only the text after the first '/' is
					// kept, e.g. "__AMBIENT__/hand.png" becomes "hand.png". With no '/', index
					// stays 0 and the first character is dropped.
					if(fileName.contains("__AMBIENT__")){
						int index = 0;
						for(int i=0;i<fileName.length();i++){
							if (fileName.charAt(i)=='/'){
								index=i;
								break;
							}
						}
						fileName = fileName.substring(index+1);
					}
					// PATH_WORKSPACE_RESOURCES is joined to the file name directly, so any
					// separator between them must come from that constant.
					String dest=ProjectConfig.getInstance().getProjectFullPath()+File.separator+ProjectConfig.PATH_WORKSPACE_RESOURCES+fileName;
					
					
					String src = "";
					
					// A swapped image's path already names the file. The flag is reset here so
					// that only this one add uses it.
					if(SwapImageHandler.isSwappedImage){	
						src =filePath;
						SwapImageHandler.isSwappedImage=false;
					}else{
						src =filePath+fileName;
					}
					
					File f = new File(dest);

					// An existing destination means the resource is already in the project, so
					// both the copy and the registration are skipped.
					if (!f.exists()) {

						if(name== "ADD_COMPONENT"){
							ModelComponent obj = (ModelComponent) event.getOldValue();
							// Only ModelImage sources are copied here. For background, index and
							// hands, getliveResource is called with dest without a copy in this
							// method.
							if (obj instanceof ModelImage){
								try {
									ImageUtil.dirCopyWithoutChecking(new File(src),new File(dest));
								} catch (IOException e) {
									e.printStackTrace();
									// The flag is cleared before the early return because the
									// reset at the end of the method would otherwise be skipped.
									CompositeComponentItem.isResourceFromComponenent = false;
									return;
								}
							}
						}
					
						ResourceCollector rc = new ResourceCollector();
						rc.getliveResource(foldername, fileName, dest);
					}
					
				}
			}
		}else if (smartAnimation){
			// Stays "0" if an existing folder is not found among any resource item's children.
			String folder_id = "0";
			String smartFolder = "";
			for(int i = 0;i<smartAnimationComponentName.size(); i++){
				
				// The first frame names the folder, e.g. "walk_01.png" gives "walk_01". Later
				// frames reuse smartFolder and folder_id.
				if(i==0){					
					String fileNameWithOutExt = FilenameUtils.removeExtension(smartAnimationComponentName.get(i));
					smartFolder = fileNameWithOutExt;
					String smartDirectoryName = ProjectConfig.getInstance().getProjectFullPath()+File.separator+ProjectConfig.PATH_WORKSPACE_RESOURCES+fileNameWithOutExt;
					String folderwithPath = ProjectConfig.getInstance().getProjectFullPath()+File.separator+ProjectConfig.PATH_WORKSPACE_RESOURCES+fileNameWithOutExt;
					if (new File (smartDirectoryName).exists()){
						
						// take the id of the first matching child folder of each resource item
						for(ModelResourceItems iterator : ResourceCollector.listofresourceobj){
							// Each item's direct children are scanned for the folder's path. A
							// match in a later item overwrites folder_id, so the last matching
							// item wins.
							Iterator iterator1 = iterator.getChildren().iterator();
							ModelResourceItems iteratorChild;
							do {
								if (!iterator1.hasNext())
				                    break;
				                iteratorChild = (ModelResourceItems)iterator1.next();
				                if (iteratorChild.path.equals(smartDirectoryName)){
				                	folder_id = String.valueOf(iteratorChild.getId());
				                	break;
				                }
							}while(true);
							
						}
					}else{
						
						// For a new folder, it is created on disk, typed "Smart", added under
						// parent id 0 and shown in the tree. The returned id becomes the parent of
						// every frame.
						new File(smartDirectoryName).mkdirs();
						ResourceCollector.tyepNameMap.put(smartDirectoryName, "Smart");
						int id=ResourceCollector.addFileresource(Integer.valueOf("0"), fileNameWithOutExt, "Folder", folderwithPath);					
						ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree("0", id, "Folder", fileNameWithOutExt);
						folder_id = String.valueOf(id);
					}
					
				}
				String dest=ProjectConfig.getInstance().getProjectFullPath()+File.separator+ProjectConfig.PATH_WORKSPACE_RESOURCES+smartFolder+File.separator+smartAnimationComponentName.get(i);
				String src = smartAnimationComponentPath.get(i)+smartAnimationComponentName.get(i);
				File f = new File(dest);
				// Frames already on disk are skipped. A failed copy skips only that frame's
				// registration, and the loop goes on.
				if (!f.exists()){
					try {		
						ImageUtil.dirCopyWithoutChecking(new File(src),new File(dest));
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
					
					int id=ResourceCollector.addFileresource(Integer.valueOf(folder_id),smartAnimationComponentName.get(i), "File", dest);
					ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree(folder_id,id, "File", smartAnimationComponentName.get(i));
				}
				
			}
			// Resets animation mode and empties both lists so the next event starts fresh.
			CompositeComponents.isSmart = false;
			smartAnimationComponentName.clear();
			smartAnimationComponentPath.clear();
		}
			
		// Cleared after every event that reaches here, so each component-originated add must set
		// it again.
		CompositeComponentItem.isResourceFromComponenent = false;
		
	}

}
