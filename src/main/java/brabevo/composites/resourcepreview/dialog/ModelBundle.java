package brabevo.composites.resourcepreview.dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files and folders picked in the file/folder chooser, in the order they were added.
 */
public class ModelBundle {
	private List<File> mList = new ArrayList<File>();

	public void addFile(File file) {
		mList.add(file);
	}

	public List<File> getList() {
		return mList;
	}
}
