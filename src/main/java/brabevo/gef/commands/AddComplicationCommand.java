/*
 * Imports a complication from a folder: copies its files into the project's res folder, loads
 * complication.xml into the normal components, then deletes that file. Snapshots of the component
 * list and the privilege list, taken beforehand, let execute find what the load added. New
 * privileges mark the manifest dirty, and each new component that is not a group or pivot is
 * selected and recorded so undo can remove it.
 */
package brabevo.gef.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;

import brabevo.LoadXml;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelPivot;
import brabevo.utils.ImageUtil;

public class AddComplicationCommand extends Command {
	String path;
	ArrayList<ModelComponent> addedModels;
	public AddComplicationCommand(String _path) {
		path = _path;
		addedModels = new ArrayList<ModelComponent>();
	}

	@Override
	public void execute() {
		// The snapshot is copied element by element, so later additions to the live list do not
		// appear in it.
		ArrayList<ModelComponent> oldList = new ArrayList<ModelComponent>();
		List<String> oldPrivilegeList = View.getActiveComponents().getPrivilegeList();
		for(ModelComponent obj : View.getNormalComponents().getList()){
			oldList.add(obj);
		}
		
		try {
			// A failed copy is only printed; loading still goes ahead with whatever reached res.
			ImageUtil.dirCopy(new File(path), new File(ProjectConfig.getInstance().getProjectFullPath()+File.separator+"res"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The constructor call does the loading; the instance itself is not kept.
		new LoadXml(View.getNormalComponents(), ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML, "complication.xml");
		
		File xml = new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML , "complication.xml");
		xml.delete();
		
		List<String> privilegeList = View.getActiveComponents().getPrivilegeList();
		Iterator<String> iterPriv = privilegeList.iterator();
		// A single privilege missing from the old list is enough to flag the manifest.
		while(iterPriv.hasNext()){
			String priv = iterPriv.next();
			if(!oldPrivilegeList.contains(priv))
				ProjectConfig.getInstance().getActiveProject().setManifestDirty();
		}
		
		View.getActiveComponents().deselectAll();
		// Components not in the snapshot came from the loaded file; groups and pivots are skipped,
		// so they are neither selected nor recorded.
		for(ModelComponent obj : View.getNormalComponents().getList()){
			if(oldList.contains(obj))
				continue;
			if((obj instanceof ModelGroup)||(obj instanceof ModelPivot))		
				continue;
			addedModels.add(obj);
			View.getActiveComponents().select(obj);
		}
		ProjectConfig.getInstance().setDirty();
	}

	@Override
	public void undo() {
		for(ModelComponent obj : addedModels){
			View.getNormalComponents().remove(obj);
		}
	}
	@Override
	public void redo() {
		execute();
	}
}
