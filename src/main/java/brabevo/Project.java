/*
 * Opens a packed .gwd project by unzipping it into a folder of the same name beside it, then
 * prepares that working folder. It loads custom fonts whose names match no Tizen font. For
 * projects whose watchface.xml sits under the shared res folder, it also moves those resources
 * into res, sets the manifest API version and restores an icon. save() regenerates the manifest
 * when flagged and rezips the folder into the .gwd when the config is dirty or the archive is
 * missing; close() deletes the working folder.
 */
package brabevo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

import brabevo.composites.MessagePopup;
import brabevo.packaging.ZipGenerator;
import brabevo.utils.ImageUtil;

public class Project {
	String path;
	String name;
	/**
	 * True once unpacking has started or after save; close() deletes the working folder only while
	 * this is true, so a second close does nothing.
	 */
	boolean bActive = false;
	/**
	 * Set by callers through setManifestDirty(); save() regenerates the manifest and clears it
	 * only when generation does not throw.
	 */
	boolean isManifestDirty = false;
	List<CFontData> customFontList = new ArrayList<CFontData>();
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	String tpkPath = null;
	
	public Project() {}
	
	public Project(String path, String name) throws IOException {
		this(path + File.separator + name);
	}
	
	/**
	 * Splits the full path into folder and bare name: if getParentPath gives "/ws" for
	 * "/ws/demo.gwd", removing "/ws", ".gwd" and separators leaves "demo". The replace calls
	 * remove every occurrence, not just the first.
	 */
	public Project(String fullPath) {
		path = ProjectConfig.getInstance().getParentPath(fullPath);
		name = fullPath.replace(path, "");
		name = name.replace(".gwd", "");
		name = name.replace(File.separator, "");
		
		File project = new File(path + File.separator + name + ".gwd");
		// With no .gwd file nothing is unpacked, fonts stay empty and bActive stays false.
		if (project.isFile()) {
			int nWritten = 0;
			byte[] buf = new byte[8192];
			
			bActive = true;
			File projectFolder = new File(path + File.separator + name);
			
			if (!projectFolder.exists()) {
				projectFolder.mkdirs();
			}
			
			ZipArchiveInputStream zis = null;
			try {
				// Entry names are decoded with the platform default charset.
				zis = new ZipArchiveInputStream(new FileInputStream(project), Charset.defaultCharset().name(), false);
				ZipArchiveEntry entry;
				while ((entry = zis.getNextZipEntry()) != null) {
					// This local name hides the name field only inside the loop; the warning below
					// and every path after the loop use the field.
					String name = entry.getName();
					
					File f = new File(projectFolder.getAbsolutePath(), name);
					// Entries whose resolved path leaves the project folder, such as "../x", are
					// skipped rather than written.
					if (!isInsideFolder(projectFolder, f)) {
						continue;
					}
					if (entry.isDirectory()) {
						f.mkdirs();
					} else {
			        	// Parent folders are made here because a file entry can come before, or
			        	// without, its folder entry.
			        	f.getParentFile().mkdirs();
			        	f.createNewFile();
			        	BufferedOutputStream bos;
			        	try {
			        		bos = new BufferedOutputStream(new FileOutputStream(f));
			        	}
			        	catch (Exception e) {
			        		// If an output file cannot be opened, the user is warned and the
			        		// constructor returns with bActive already true, skipping font loading
			        		// and the shared res step.
			        		MessagePopup.openWarning(e.getMessage());
			        		zis.close();
			        		return;
			        	}
			            try {
			                // read returns only the current entry's bytes and -1 at that entry's
			                // end, so each file gets exactly its own data.
			                while ((nWritten = zis.read(buf)) >= 0) {
			                    bos.write(buf, 0, nWritten);
			                }
			            } finally {
			                bos.close();
			            }
			            // Keeps the modification time stored in the archive instead of the
			            // extraction time.
			            f.setLastModified(entry.getTime());
			        }
			    }
			    zis.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (zis != null) {
					try {
						zis.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				MessagePopup.openWarning("Can't unpack project " + name + ": " + e);
			}
			
			System.out.println("CustomFont path : " + path + File.separator + name + File.separator + ProjectConfig.PATH_CUSTOM_FONT);
			customFontList.clear();
			File font = new File(path + File.separator + name + File.separator + ProjectConfig.PATH_CUSTOM_FONT);
			if (font.isDirectory()) {
				String[] children = font.list();
				
				File tmpFolder = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "temp");
				if (!tmpFolder.exists())
					tmpFolder.mkdir();
				
				// A file is skipped when its name without ".ttf" or ".TTF" equals a Tizen font
				// name, e.g. "Foo.ttf" against font "Foo". Others are copied into the base temp
				// folder and loaded from that copy. A failed copy is only printed, and loading is
				// still tried.
				for (int i = 0; i < children.length; i++) {
					boolean bFound = false;
					
					for (int j = 0; j < View.tizenFontList.size(); j++) {
						if (View.tizenFontList.get(j).getName().equals(children[i].replace(".ttf", "").replace(".TTF", ""))) {
							bFound = true;
							break;
						}
					}
					
					if (!bFound) {
						try {
							// The custom font path is joined to the file name with no separator,
							// so PATH_CUSTOM_FONT must end with one.
							ImageUtil.fileCopy(new File(path + File.separator + name + File.separator + ProjectConfig.PATH_CUSTOM_FONT + children[i]), tmpFolder.getAbsolutePath() + File.separator + children[i]);
						} catch (IOException e) {
							System.out.println("error : " + e.getMessage());
						}
						CFontData data = FontConfig.LoadFont(tmpFolder.getAbsolutePath() + File.separator + children[i]);
						if (data != null)
							customFontList.add(data);
					}
				}
			}
			
			// Projects with watchface.xml under the shared res folder get their resources moved
			// into res, the manifest version raised and the shared folder rebuilt with only an
			// icon.
			File watchfaceXml = new File(path + File.separator + name + File.separator + ProjectConfig.PATH_SHARED_RES + "watchface.xml");
			if (watchfaceXml.exists()) {
				File src = new File(path + File.separator + name + File.separator + ProjectConfig.PATH_SHARED_RES);
				File dst = new File(path + File.separator + name + File.separator + "res");
				
				//Copy shared/res to res
				try {
					ImageUtil.dirCopy(src, dst);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed copy returns before the shared folder is deleted, so the source
					// resources stay in place.
					return;
				}
				
				//Delete shared folder
				File sharedFolder = new File(path + File.separator + name + File.separator + ProjectConfig.PATH_SHARED);
				ImageUtil.deleteDirectory(sharedFolder);
				
				Manifest mp = new Manifest();
				if (mp.load(path + File.separator + name + File.separator + "tizen-manifest.xml")) {
					//Set the applied API version to 2.3.1.1
					mp.setApiVersion("2.3.1.1");
					mp.save();
				}
				
				//Recreate the shared folder deleted above
				sharedFolder.mkdirs();
				File res = new File(sharedFolder.getAbsolutePath() + File.separator + "res");
				res.mkdirs();
				
				try {
					// The icon is looked up in res as "<packageName>.png" and copied as
					// shared/res/icon.png.
					File icon = new File(dst.getAbsolutePath() + File.separator + mp.packageName + ".png");
					if (icon.exists()) {
						ImageUtil.fileCopy(icon, res.getAbsolutePath() + File.separator + "icon.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator on
	 * the prefix stops a sibling such as "/p/demoX" from matching "/p/demo". An IOException here
	 * ends unpacking through the constructor's catch.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return filePath.equals(folderPath) || filePath.startsWith(prefix);
	}
	
	public void save() {
		File project = new File(path + File.separator + name + ".gwd");
		
		if (isManifestDirty) {
			try {
				ProjectConfig.getInstance().generateManifestXml();
				// Cleared only when generation succeeds.
				clearManifestDirty();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The archive is rebuilt when the config is dirty or the .gwd is missing; zip failures are
		// only printed, and bActive is set regardless.
		if (ProjectConfig.getInstance().isDirty() || !project.isFile()) {
			String packagePath = project.getAbsolutePath();
			try {
				ZipGenerator zip = new ZipGenerator();
				zip.zipping(new File(path + File.separator + name), packagePath, 0x1ED);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bActive = true;
	}
	
	/**
	 * Deletes the whole working folder, so edits not yet zipped by save() are lost.
	 */
	public void close() {
		if (!bActive)
			return;
		
		if (path != null && name != null)
			ImageUtil.deleteDirectory(new File(path + File.separator + name));
		bActive = false;
	}
	
	public String getName() {
		return name;
	}
	
	public List<CFontData> getCustomFont() {
		return customFontList;
	}
	
	public void addCustomFont(CFontData data) {
		if (data != null) {
			customFontList.add(data);
			System.out.println(String.format("Font \"%s\" is added", data.getName()));
		}
		// The property change is fired even when data is null and nothing was added.
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", null, null);
	}
	
	public void setManifestDirty() {
		isManifestDirty = true;
	}
	
	public boolean getManifestDirty() {
		return isManifestDirty;
	}
	
	public void clearManifestDirty() {
		isManifestDirty = false;
	}
	
	public void setTpkPath(String _tpkPath) {
		tpkPath = _tpkPath;
	}
	
	public String getTpkPath() {
		return tpkPath;
	}
}
