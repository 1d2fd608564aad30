/*
 * Builds the active project. It first checks that a project exists and offers to save unsaved
 * changes. It then ensures the shared resource folders exist and captures an icon screenshot by
 * briefly running the watch preview. Finally it disposes any previous build popup, stops any
 * thread held in threadBuild, and opens a new popup. The static fields keep the current popup and
 * thread across invocations so a later build can discard them.
 */
package brabevo.handlers.project;

import java.io.File;
import java.util.Date;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.ThreadBuild;
import brabevo.composites.CompositeBuildPopup;
import brabevo.composites.MessagePopup;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.file.SaveHandler;

public class BuildHandler extends CAbstractHandler {
	public static ThreadBuild threadBuild;
	public static CompositeBuildPopup compBuild;
	public static boolean isBuildFinished = true;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (ProjectConfig.getInstance().isActiveProjectExist() == false){
			MessagePopup.openWarning("No active project exist");
			return null;
		}
		
		// The build continues whether or not the user chooses to save.
		if (ProjectConfig.getInstance().isDirty()) {
			int option = MessagePopup.openMessageBox("BuildHandler save", "Save project?", 3);
			switch (option) {
			case 1:
				new SaveHandler().execute(event);
				break;
			default:
				break;
			}
		}
		
		// The screenshot is written to icon.png in the shared res folder, which is created below
		// before the capture runs.
		File file = new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_SHARED_RES + "icon.png");
		// create the shared and shared/res directories if they are missing
		File shared = new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_SHARED);
		if(!shared.exists()){
			shared.mkdirs();
		}
		File res = new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_SHARED_RES);
		if(!res.exists()){
			res.mkdirs();
		}
		createMainImage(file.getAbsolutePath());
		
		if(compBuild != null) compBuild.dispose();
		
		if(threadBuild != null) threadBuild.stop();
		
		compBuild = new CompositeBuildPopup(PopupShell.getNewShell(), SWT.NONE);
		compBuild.setLocation(0, 0);
		
		PopupShell.open(compBuild.getBounds());
		
		return null;
	}
	
	/**
	 * Returns at once when a NoAutoCapture file exists in the base conf folder. Otherwise it
	 * starts a run through RunHandler, sets the clock, pumps the UI event loop until at least five
	 * frames are drawn, then saves the screenshot and disposes the run composite. It must be
	 * called on the UI thread, because Display.getCurrent() is used.
	 */
	void createMainImage(String path){
		File conf = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator + "NoAutoCapture");
		if(conf.isFile()){
			return;
		}
		
		RunHandler runHandler = new RunHandler();
		try {
			runHandler.execute(new ExecutionEvent());
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		RunHandler.compRun.hideInjector();
		
		// Sets a fixed 10:10:40 time on today's date, so every captured icon shows the same clock
		// time.
		Date date = new Date();
		date.setHours(10);
		date.setMinutes(10);
		date.setSeconds(40);
		RunHandler.compRun.setTime(date);
		
		// A nested event loop: readAndDispatch processes pending events that let the run advance,
		// and sleep waits while idle. There is no timeout.
		while(!enoughDelay()){
			if(!Display.getCurrent().readAndDispatch()){
				Display.getCurrent().sleep();
			}
		}
		RunHandler.compRun.saveScreenShot(path);
		RunHandler.compRun.stopRun();
		RunHandler.compRun.dispose();
	}
	
	/**
	 * Returns true once the frame offset reaches 5; an offset of 4 keeps the loop running, while 5
	 * ends it.
	 */
	boolean enoughDelay(){
		if(RunHandler.compRun.getFrameOffset() < 5) return false;
		return true;
	}
}
