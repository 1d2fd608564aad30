/*
 * Runs a package build off the UI thread. It generates build prerequisites, requires author.p12
 * and distributor.p12 in the keystore folder, and packages the project's Debug folder in a mode
 * chosen by platform version. It then closes the progress popup and saves the project. Every UI
 * change is posted to the display thread, and BuildHandler.isBuildFinished and compBuild are
 * static state shared with the build handler.
 */
package brabevo;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.composites.MessagePopup;
import brabevo.handlers.project.AuthorCertificationHandler;
import brabevo.handlers.project.BuildHandler;
import brabevo.packaging.PackagingManager;
import brabevo.utils.ImageUtil;

public class ThreadBuild extends Thread {
	static Logger logger = Logger.getLogger(ThreadBuild.class);
	
	public void run() {
		try {
			build();
		} finally {
			// Every way out of the build, an early stop or an exception too, ends the popup's wait.
			View.container.getDisplay().asyncExec(() -> BuildHandler.isBuildFinished = true);
		}
	}

	void build() {
		logger.info("call generateBuildPrerequisite");
		ProjectConfig.getInstance().generateBuildPrerequisite();
		
		// Without an author certificate, the popup is closed and the user is offered the
		// certification handler; returning skips packaging.
		File certFile = new File(ProjectConfig.getInstance().getKeystorePath() + File.separator + "author.p12");
		if (!certFile.isFile()) {
			
			View.container.getDisplay().asyncExec(new Runnable() {
				public void run() {
					BuildHandler.isBuildFinished = true;
					BuildHandler.compBuild.dispose();
					// style 17 asks yes/no; the popup answers 1 for yes and 16 for no
					int temp = MessagePopup.openMessageBox("Author certificate", "You need to have Author certification to build tpk. Do you want to request it now?", 17);
					if (temp == 1) {
						AuthorCertificationHandler ms = new AuthorCertificationHandler();
						try {
							ms.execute(new ExecutionEvent());
						}
						catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
					else if (temp == 16) {
						MessagePopup.openMessageBox("Author certificate", "You can request for the Author certification later by selecting\r\n[Project > Author certification]", 8);
					}
				}
			});
			return;
		}
		
		certFile = new File(ProjectConfig.getInstance().getKeystorePath() + File.separator + "distributor.p12");
		if (!certFile.isFile()) {
			View.container.getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessagePopup.openWarning("distributor.p12 doesn't exist");
					
					BuildHandler.isBuildFinished = true;
					BuildHandler.compBuild.dispose();					
				}
			});
			return;
		}
		
		try {
			// syncExec waits until the progress bar shows 10 before packaging starts.
			View.container.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					BuildHandler.compBuild.setProgress(10);
				}
			});
			if (ProjectConfig.getInstance().getPlatformVersion().equals("2.3.1.0")) {
				processPackage(0);
			} else {
				processPackage(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			View.container.getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessagePopup.openWarning("Packaging failed: " + e.getMessage());
					// On failure the popup is closed here, and run's finally block still sets
					// isBuildFinished.
					BuildHandler.compBuild.dispose();
				}
			});
			return;
		}
		
    	try {
    		// Waits one second after packaging before closing the progress popup.
    		Thread.sleep(1000);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    	View.container.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				BuildHandler.compBuild.dispose();
			}
		});
    	
    	//Save the project after building the package
    	View.container.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				// Marking the config dirty forces save() to rezip the project even if nothing else
				// changed; the flag is cleared afterwards.
				ProjectConfig.getInstance().setDirty();
				ProjectConfig.getInstance().getActiveProject().save();
				ProjectConfig.getInstance().clearDirty();
			}
		});
	}
	
	/**
	 * Packages from the project's Debug folder. Packaging errors are printed here and passed on.
	 */
	public static void processPackage(int platformVersion) throws IOException {
		String basePath = ProjectConfig.getInstance().getProjectFullPath() + File.separator + "Debug";
		String prjName = new String(ProjectConfig.getInstance().getProjectName());

		PackagingManager pkgMng = new PackagingManager(basePath, prjName);

		try {
			pkgMng.packaging(platformVersion);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Replaces the workspace tizen/sample folder with a fresh copy of the project folder. The
	 * delete runs first so files from an earlier copy do not remain. Copy failures are only
	 * printed.
	 */
	public static void preProcessPackage() {
		File src = null;
		File dst = null;
		
		src = new File(ProjectConfig.getInstance().getProjectFullPath());
		dst = new File(ApplicationWorkbenchWindowAdvisor.workspace_path + File.separator + "tizen" + File.separator + "sample" + File.separator);
		
		ImageUtil.deleteDirectory(dst);
		
		try {
			ImageUtil.dirCopyWithoutChecking(src, dst);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
