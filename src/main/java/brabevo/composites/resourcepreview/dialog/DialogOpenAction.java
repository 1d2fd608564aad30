/*
 * Opens a popup shell holding a file/folder chooser sized 647 by 545, and keeps the chooser and a
 * model bundle in static fields so other code can reach them. setData swaps in a new bundle, and
 * getSelectedFiles copies that bundle's list into an array.
 */
package brabevo.composites.resourcepreview.dialog;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.customwidgets.PopupShell;
import brabevo.handlers.CAbstractHandler;

public class DialogOpenAction extends CAbstractHandler {	
	public static ModelBundle mBundle;
	DialogControlListeners mListeners;
    public static CompositeFileFolderChooser compFileFolderChooser;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Each run replaces the static bundle and chooser, so whatever was stored by earlier runs
		// or by setData is discarded here.
		mBundle = new ModelBundle();
		mListeners = new DialogControlListeners();
		
		compFileFolderChooser = new CompositeFileFolderChooser(PopupShell.getNewShell(), SWT.NONE);
		compFileFolderChooser.setBounds(0 , 0, 647, 545);
		PopupShell.open(compFileFolderChooser.getBounds());
		
		return null;
	}
	

	public static void setData(ModelBundle bundle) {
		mBundle = bundle;
		System.out.println("DialogOpenAction :: setData called.....");
	}
	
	/**
	 * Needs mBundle to have been set by execute or setData first; the result is a new array of the
	 * list's current items.
	 */
	public File[] getSelectedFiles() {
		File[] selectedFiles = mBundle.getList().toArray(new File[mBundle.getList().size()]);
		
		return selectedFiles;
	}

}
