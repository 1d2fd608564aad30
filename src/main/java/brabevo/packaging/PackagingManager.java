/*
 * Produces the .tpk package for the active project. It rebuilds a staging directory named .tpk
 * under the base path, copies the executable, manifest and resources into it, and signs it through
 * LoadProfileXml. It then deletes .manifest.tmp from it, zips it to the package path and copies
 * the package into the project folder. BuildHandler.compBuild progress moves through 40, 50, 70
 * and 90, each update run synchronously on the display thread. platformVersion, set by packaging
 * before staging, decides where the project's res folder is copied.
 */
package brabevo.packaging;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.handlers.project.BuildHandler;
import brabevo.utils.ImageUtil;

public class PackagingManager{
	/**
	 * Values for packaging's argument; createOriginTpkDir compares platformVersion against them,
	 * and any other value stages only the executable.
	 */
	public final static int PLATFORM_VERSION_2_3_1_0 = 0;
	public final static int PLATFORM_VERSION_2_3_1_2 = 1;
	private OutputStream outStream = null;
	int platformVersion;
	private String buildDir;
	String origin_path;
	private String prjName;
	/**
	 * 493 decimal is 0755 octal, i.e. rwxr-xr-x, given to the zipper as the file permission.
	 */
	public final static int TPK_DEFAULT_FILE_PERMISSION = 493;
	public final static String BUILD_DIR_NAME = ".tpk";
	LoadProfileXml profileXml;
	
	public PackagingManager(String basePath, String prjName) throws IOException{
		buildDir = new String(basePath);
		this.prjName = new String(prjName);
		// The staging directory basePath/.tpk is also the directory LoadProfileXml signs.
		origin_path = new String(buildDir + File.separator + BUILD_DIR_NAME);
		profileXml = new LoadProfileXml(origin_path);
		// Sets a JVM-wide system property so Commons Logging uses its no-op logger for the whole
		// process, not just this class.
		System.setProperty( "org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog" );
	}	   

	/**
	 * Runs the steps in a fixed order: staging must be filled before signing, and signing must
	 * finish before zipping so the zip holds the signed content.
	 */
	public void packaging(int _platformVersion) throws IOException{
		String tpkName = new String(prjName + ".tpk");
		String packagePath = ProjectConfig.getInstance().getActiveProject().getTpkPath();
		// Without a configured tpk path the package goes to the project's Debug folder, e.g.
		// <project>/Debug/MyApp.tpk.
		if(packagePath == null)
			packagePath = new String(ProjectConfig.getInstance().getProjectFullPath() + File.separator + "Debug");
		packagePath = new String(packagePath + File.separator + tpkName);
		File fPackage;
		
		fPackage = new File(packagePath);
		
		// Must be set before createOriginTpkDir, which reads it to choose the resource layout.
		platformVersion = _platformVersion;
		//delete package
		if(fPackage.exists())
			fPackage.delete();

		//delete origin tpk dir
		try {
			// Removes the previous staging directory so stale files are not signed or zipped; a
			// delete failure is only printed and the build continues.
			File tpkDir = new File(origin_path);
			if(tpkDir.exists())
				FileUtils.deleteDirectory(tpkDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		View.container.getDisplay().syncExec(new Runnable() {
			public void run() {
				BuildHandler.compBuild.setProgress(40);
			}
		});

		createOriginTpkDir(origin_path, ProjectConfig.getInstance().getProjectName());

		String resDir = new String(origin_path + ProjectConfig.PATH_XML);
		// Runs on the staged copy before signing, so whatever it changes is covered by the
		// signature.
		ImageUtil.cleanUpResource(resDir, false);
		
		View.container.getDisplay().syncExec(new Runnable() {
			public void run() {
				BuildHandler.compBuild.setProgress(50);
			}
		});

		profileXml.runSigning();
		
		View.container.getDisplay().syncExec(new Runnable() {
			public void run() {
				BuildHandler.compBuild.setProgress(70);
			}
		});
		
		// Runs after signing and before zipping, so .manifest.tmp is left out of the package.
		deleteTempfile(origin_path);
		
		//zipping		
		try {
			ZipGenerator zip = new ZipGenerator();
			zip.setOutputStream(outStream);

			zip.zipping(new File(origin_path), packagePath, TPK_DEFAULT_FILE_PERMISSION);

		} catch (IOException e) {
			throw e;
		}
		
		View.container.getDisplay().syncExec(new Runnable() {
			public void run() {
			   	BuildHandler.compBuild.setProgress(90);
			}
		});
		//copy to project folder
		ImageUtil.dirCopyWithoutChecking(new File(packagePath), new File(ProjectConfig.getInstance().getProjectPath() + File.separator + tpkName));
        
	}

	/**
	 * The result of delete is ignored, so a missing .manifest.tmp is not an error.
	 */
	private void deleteTempfile(String origin_path) {
		
		//delete temp files
		File tmpfile = new File(new String(origin_path + File.separator + ".manifest.tmp"));
		tmpfile.delete();
				
	}

	/**
	 * Creates the bin, res, shared and shared-res folders inside the staging directory and fills
	 * them from the project root.
	 */
	private void createOriginTpkDir(String origin_path, String projectName) throws IOException {
		// origin_path is basePath/.tpk, so ../.. is the parent of basePath, e.g. basePath
		// /w/proj/Debug gives root /w/proj.
		String project_root = new String(origin_path + File.separator + ".." + File.separator + ".." );
		
		//create origin tpk dir
		File tpkDir = new File(origin_path);
		// mkdir makes only the last path element and its result is ignored, so each parent must
		// already exist.
		tpkDir.mkdir();
		
		String binPath = new String(origin_path + File.separator + "bin");
		File binDir = new File(binPath);
		binDir.mkdir();

		String resPath = new String(origin_path + File.separator + "res");
		File resDir = new File(resPath);
		resDir.mkdir();
		
		String sharedPath = new String(origin_path + File.separator + ProjectConfig.PATH_SHARED);
		File sharedDir = new File(sharedPath);
		sharedDir.mkdir();
		
		String sharedResPath = new String(origin_path + File.separator + ProjectConfig.PATH_SHARED_RES);
		File sharedResDir = new File(sharedResPath);
		sharedResDir.mkdir();
		
		//copy bin, res
		FileUtils.copyFile(new File(new String(project_root + File.separator + "Debug" + File.separator + ProjectConfig.getInstance().getExecName())), new File(new String(binPath+"/"+ProjectConfig.getInstance().getExecName())));
		// Failures in this block are caught and ignored, so a missing manifest or resource folder
		// leaves staging without it and the build goes on.
		try {
			// For PLATFORM_VERSION_2_3_1_2 the project's res goes to the staged res folder.
			if(platformVersion == PLATFORM_VERSION_2_3_1_2){
				FileUtils.copyFile(new File(new String(project_root + File.separator + "tizen-manifest.xml")), new File(new String(origin_path + File.separator + "tizen-manifest.xml")));
				FileUtils.copyDirectory(new File(new String(project_root + File.separator + "res")), resDir);
				FileUtils.copyDirectory(new File(new String(project_root + File.separator + ProjectConfig.PATH_SHARED_RES)), sharedResDir);
			}
			else if(platformVersion == PLATFORM_VERSION_2_3_1_0){
				FileUtils.copyFile(new File(new String(project_root + File.separator + "tizen-manifest.xml")), new File(new String(origin_path + File.separator + "tizen-manifest.xml")));
				FileUtils.copyDirectory(new File(new String(project_root + File.separator + "res")), sharedResDir);
				FileUtils.copyDirectory(new File(new String(project_root + File.separator + ProjectConfig.PATH_SHARED_RES)), sharedResDir);
			}				
		} catch (IOException e) {
		}
		
	}
}
