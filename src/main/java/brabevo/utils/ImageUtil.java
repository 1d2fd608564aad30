/*
 * Keeps a watch-face project's resource files in step with its component models, and also loads
 * SWT images and copies or deletes files and directory trees. Cleanup collects the relative paths
 * that the models in View's normal and ambient lists refer to, lists every file under the resource
 * directory, strikes out the referenced and whitelisted ones, and deletes whatever is left.
 * Copying goes through dirCopy, which checks each destination with checkFile before
 * dirCopyWithoutChecking copies it. Because dirCopyWithoutChecking sends each child back through
 * dirCopy, every nested entry is checked too.
 */
package brabevo.utils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.action.ActionConfigure;
import brabevo.composites.MessagePopup;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelText;

public class ImageUtil {

	/**
	 * An empty folder means file is a class-path resource name, and the result is null when that
	 * resource is not found. Display.getCurrent() is null off the SWT UI thread, so call this on
	 * that thread; the caller must dispose the returned Image.
	 */
	public static Image loadDeviceImage(String folder, String file) {
		Image i = null;
		InputStream is = null;
		ClassLoader loader = ImageUtil.class.getClassLoader();
		
		// folder must not be null, since equalsIgnoreCase is called on it.
		if(folder.equalsIgnoreCase("")) {
			is = loader.getResourceAsStream(file);
			System.out.println("is="+is+"  path="+folder+file);
			
			if(is != null) {
				try {
					// If the constructor throws, the finally block still closes the stream and the
					// exception reaches the caller.
					i = new Image(Display.getCurrent(), is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// A close failure disposes the created Image and returns null.
						if(i != null) {
							i.dispose();
						}
						i = null;
					}
				}
			}
		}
		else {
			// The two parts are joined as they are, so folder must end with a separator: "res/"
			// and "a.png" give "res/a.png".
			i = new Image(Display.getCurrent(), (folder + file));
		}
		return i;
	}
	
	public static void cleanUpResource()
	{		
		String resDir = new String(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML);
		// Passing true means action and bitmap paths are stripped as stored, without first
		// collapsing doubled separators.
		cleanUpResource(resDir, true);
	}
	
	public static void cleanUpResource(String resDir, boolean isProject)
	{		
		// Store file list
		List<String> bitmapFilelist = new ArrayList<String>();	//	index_bitmap image, text_digital_clock
		List<String> actionFilelist = new ArrayList<String>();	//	touch Action1,2,3,4
		List<String> imageFilelist = new ArrayList<String>();	//	image,pivot image,animation image
		List<String> fontFilelist = new ArrayList<String>();
		
		// This list gets every file under resDir as a path relative to it; each referenced path is
		// removed from it, and what remains is deleted.
		List<String> blacklist = new ArrayList<String>();		// what are in the Resources but not in the store
		List<String> whitelist = new ArrayList<String>();		// must keep the image 

		// View.normalComponents must be set; the ambient list is optional.
		List<ModelComponent> objlist = View.normalComponents.objList;
		List<ModelComponent> ambObjlist = null;
		if(View.ambientComponents != null)
		{
			ambObjlist = View.ambientComponents.objList;
		}
		
		// set white list
		String projResDir = new String(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML);
		whitelist.add("watchface.xml");
		whitelist.add(ProjectConfig.PATH_SHARED_RES + "icon.png");
		
		// Make file list
		if(ambObjlist != null)
		{
			for(int i=0; i<ambObjlist.size(); i++)
			{
				ModelComponent temp = ambObjlist.get(i);
				// In the ambient list any named ModelImage counts, pivots included, since nothing
				// is excluded here.
				if(temp instanceof ModelImage && ((ModelImage) temp).name != null)
				{
					// Model names use '/', which is turned into the platform separator so they
					// compare equal to the file paths listed from disk.
					imageFilelist.add(((ModelImage) temp).name.replace("/", java.io.File.separator));
				}
			}
		}
		for(int i=0; i<objlist.size(); i++)
		{
			ModelComponent temp = objlist.get(i);
			// An animation contributes the name of each frame in its image list.
			if(temp instanceof ModelAnimation)
			{
				for(int j=0; j<((ModelAnimation) temp).getImageList().size(); j++)
				{
					ModelImage member = ((ModelAnimation) temp).getImageList().get(j);
					if(member.name != null)
					{
						imageFilelist.add(member.name.replace("/", java.io.File.separator));
					}
				}
			}
			else if(temp instanceof ModelImage && !(temp instanceof ModelPivot))
			{
				if(((ModelImage) temp).name != null)
				{
					imageFilelist.add(((ModelImage) temp).name.replace("/", java.io.File.separator));
				}
				
				// for index's image_index_mergedImage
				if(temp instanceof ModelIndex && ((ModelImage) temp).name != null)
				{
					String indexName = ((ModelImage) temp).name.replace("/", java.io.File.separator);
					// With '/' as separator, "img/hand.png" gives sep 4 and adds
					// "img/Merged_hand.png"; a name with no separator gives -1 + 1 = 0 and adds
					// "Merged_hand.png".
					int sep = indexName.lastIndexOf(java.io.File.separator) + 1;
					imageFilelist.add(indexName.substring(0, sep) + "Merged_" + indexName.substring(sep));
				}
				
				// for touch's Action1, 2, 3, 4
				if(temp.getActionConfig() != null)
				{
					// it means we will use this action
					if(temp.isButton())
					{
						// Each image slot from 0 up to ActionConfigure.maxImage is checked, and
						// only slots with an image set add a path.
						for(int j=0; j<ActionConfigure.maxImage ; j++)
						{
							// this mode is set a image
							if(temp.getActionConfig().isSetImage(j))
							{
								// if it is simulator mode, touch action's path is in project directory
								if(!isProject)
								{
									String tempStr = new String(temp.getActionConfig().getChangeImagePath(j));
									// Doubled separators are collapsed repeatedly, so "a//b"
									// becomes "a/b" and the project prefix can match before
									// replace removes it.
									while(tempStr.contains(File.separator+File.separator))
									{
										tempStr = tempStr.replace(File.separator+File.separator, File.separator);
									}
									String changeStr = tempStr.replace(projResDir, "");
									actionFilelist.add(changeStr);
								}
								else
								{
									// Here the prefix is removed without collapsing; any doubled
									// separators left are collapsed later, in the compare loops.
									String changeStr = temp.getActionConfig().getChangeImagePath(j).replace(projResDir, "");
									actionFilelist.add(changeStr);
								}
							}
						}
					}
				}
			}
			else if(temp instanceof ModelText)
			{
				// for index's bitmap image
				if(temp instanceof ModelDigitalclock)			// text_digital_clock
				{
					if(((ModelDigitalclock) temp).bitmapImageData != null)
					{
						// Only slots 0 to 9 of row 0 and slots 0 to 7 of row 3 of the bitmap data
						// are examined.
						for(int j=0; j<10; j++)
						{
							if(((ModelDigitalclock) temp).bitmapImageData.isSet(0, j))
							{
								if(!isProject)
								{
									String tempStr = new String(((ModelDigitalclock) temp).bitmapImageData.getPath(0, j));
									while(tempStr.contains(File.separator+File.separator))
									{
										tempStr = tempStr.replace(File.separator+File.separator, File.separator);
									}
									String changeStr = tempStr.replace(projResDir, "");
									bitmapFilelist.add(changeStr);
								}
								else
								{
									String changeStr = ((ModelDigitalclock) temp).bitmapImageData.getPath(0, j).replace(projResDir, "");
									bitmapFilelist.add(changeStr);
								}
							}
						}
						for(int j=0; j<8; j++)
						{
							if(((ModelDigitalclock) temp).bitmapImageData.isSet(3, j))
							{
								if(!isProject)
								{
									String tempStr = new String(((ModelDigitalclock) temp).bitmapImageData.getPath(3, j));
									while(tempStr.contains(File.separator+File.separator))
									{
										tempStr = tempStr.replace(File.separator+File.separator, File.separator);
									}
									String changeStr = tempStr.replace(projResDir, "");
									bitmapFilelist.add(changeStr);
								}
								else
								{
									String changeStr = ((ModelDigitalclock) temp).bitmapImageData.getPath(3, j).replace(projResDir, "");
									bitmapFilelist.add(changeStr);
								}
							}
						}
					}
				}
				
				//font
				if(((ModelText) temp).fileName != null)
				{
					// A font named "Roboto" becomes "fonts/Roboto.ttf" on a '/' platform.
					fontFilelist.add("fonts"+File.separator+((ModelText) temp).fileName+".ttf");
				}
			}
		}
			
		// Get origin files
		// search file list recursively, starting at the resource directory
		try {
			// If listing fails, the error is printed and cleanup goes on with whatever was listed.
			searchDirectory(resDir, resDir, blacklist);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Compare
		for(int i=0; i<imageFilelist.size(); i++)
		{
			// An exact match is removed first. Otherwise the entry is rewritten in place, adding
			// the collapsed copy at i and removing the old one now at i+1, until no doubled
			// separators remain; then removal is tried again. List.remove(Object) removes only the
			// first equal entry.
			if(!blacklist.remove(imageFilelist.get(i)) )
			{
				while(imageFilelist.get(i).contains(File.separator+File.separator))
				{
					imageFilelist.add(i, imageFilelist.get(i).replace(File.separator+File.separator, File.separator));
					imageFilelist.remove(i+1);
				}
				blacklist.remove(imageFilelist.get(i));
			}
		}
		for(int i=0; i<actionFilelist.size(); i++)
		{
			if(!blacklist.remove(actionFilelist.get(i)) )
			{
				while(actionFilelist.get(i).contains(File.separator+File.separator))
				{
					actionFilelist.add(i, actionFilelist.get(i).replace(File.separator+File.separator, File.separator));
					actionFilelist.remove(i+1);
				}
				blacklist.remove(actionFilelist.get(i));
			}
		}
		for(int i=0; i<bitmapFilelist.size(); i++)
		{
			if(!blacklist.remove(bitmapFilelist.get(i)) )
			{
				while(bitmapFilelist.get(i).contains(File.separator+File.separator))
				{
					bitmapFilelist.add(i, bitmapFilelist.get(i).replace(File.separator+File.separator, File.separator));
					bitmapFilelist.remove(i+1);
				}
				blacklist.remove(bitmapFilelist.get(i));
			}
		}
		for(int i=0; i<fontFilelist.size(); i++)
		{
			if(!blacklist.remove(fontFilelist.get(i)) )
			{
				while(fontFilelist.get(i).contains(File.separator+File.separator))
				{
					fontFilelist.add(i, fontFilelist.get(i).replace(File.separator+File.separator, File.separator));
					fontFilelist.remove(i+1);
				}
				blacklist.remove(fontFilelist.get(i));
			}
		}
		for(int i=0; i<whitelist.size(); i++)
		{
			if(!blacklist.remove(whitelist.get(i)) )
			{
				while(whitelist.get(i).contains(File.separator+File.separator))
				{
					whitelist.add(i, whitelist.get(i).replace(File.separator+File.separator, File.separator));
					whitelist.remove(i+1);
				}
				blacklist.remove(whitelist.get(i));
			}
		}

		// Delete files
		File temp;
		// Each path still listed is unreferenced and gets deleted; the result of delete is
		// ignored, so a file that cannot be deleted stays silently.
		for(int i=0; i<blacklist.size(); i++)
		{
			temp = new File(resDir+File.separator+blacklist.get(i) );
			if(temp.exists())
			{
				temp.delete();
			}
		}
	}

	// Search file list in path
	public static void searchDirectory(String path, String origing_path, List<String> list) throws IOException 
	{
		File dir = new File(path);
		// listFiles gives null when path is not a readable directory, and the method then adds
		// nothing.
		File[] fileList = dir.listFiles();
		
		if(fileList == null)
		{
			return;
		}

		File file;
		try 
		{
			for (int i = 0; i < fileList.length; i++) 
			{
				file = fileList[i];
				// The relative path is the canonical path with origing_path removed, so
				// origing_path must be in canonical form: "/p/res/" and "/p/res/img/a.png" give
				// "img/a.png".
				if (file.isFile()) 
				{
					// 파일 경로를 기준 경로에 대한 상대 경로로 추가
					list.add(file.getCanonicalPath().replace(origing_path, ""));
				} else if (file.isDirectory()) 
				{
					// 서브디렉토리가 존재하면 재귀적 방법으로 다시 탐색
					searchDirectory(file.getCanonicalPath().toString(), origing_path, list);
				}
			}
		}
		catch(IOException e) 
		{
			// A failure on one entry is printed and ends the loop; entries added before it stay in
			// the list.
			e.printStackTrace();
		} 
	}

	public static void fileCopy(File src, String dst) throws IOException
	{
	    FileInputStream fis  = null;
	    FileOutputStream fos = null;
	    FileChannel fcin =  null;
	    FileChannel fcout = null;

	    try {
	        fis  = new FileInputStream(src);
	        // FileOutputStream creates dst or truncates an existing file before the transfer.
	        fos = new FileOutputStream(dst);
	        fcin =  fis.getChannel();
	        fcout = fos.getChannel();
	        
	        // do the file copy 
	        long size = fcin.size();
	        fcin.transferTo(0, size, fcout);
	    }
	    catch (IOException ie) {
	        // A failure during the copy reaches the caller once the streams are closed.
	        throw ie;
	    } finally {
	        // Channels are closed before their streams; a close that throws skips the closes after
	        // it.
	        if(fcin != null   )fcin.close();
	        if(fcout != null   )fcout.close();
	        if(fis != null   )fis.close();
	        if(fos != null   )fos.close();
	    }
	}
	
	// return true is ok, return false is already exist and check by used.
	public static boolean checkFile(File src, File dst) throws IOException
	{
		// Returns true when dst is absent, when either side is a directory, or when both are the
		// same File. Otherwise the files are compared, and false comes only after the user is
		// shown the popup.
		File file = dst;
		
		if(file.exists()) 
		{ 
			if(src.isDirectory() || dst.isDirectory())
			{
				return true;
			}
			
			File compFile = src;
			// File.equals compares abstract pathnames, not contents.
			if( file.equals(compFile) )
			{
				return true;
			}
			
			boolean deny = false;
			
			// 1. check file size
			if(file.length() != compFile.length())
			{
				// A size difference sets deny, and the pixel check that follows can only set it,
				// never clear it.
				deny = true;
			}
			
			// check file array
			try 
			{
				BufferedImage image1 = ImageIO.read(file);
				BufferedImage image2 = ImageIO.read(compFile);
				
				// A file that is not an image keeps the result of the file size check.
				if(image1 != null && image2 != null)
				{
					// getData copies the raster, and its buffer elements are then compared one by
					// one; buffers of different lengths count as different.
					DataBuffer buffer1 = image1.getData().getDataBuffer();
					int size1 = buffer1.getSize();
					
					DataBuffer buffer2 = image2.getData().getDataBuffer();
					int size2 = buffer2.getSize();
					
					// size check
					if( size1 == size2 )
					{
						// pixel check
						for(int i=0; i<size1; i++)
						{
							// The loop keeps going after a mismatch; the outcome is the same
							// either way.
							if( buffer1.getElem(i) != buffer2.getElem(i) )
							{
								deny = true;
							}
						}
					}
					else
					{
						deny = true;
					}
				}
			}
			catch(Exception e)
			{
				// An error while reading the files ends up here. Any such error is
				// reported only as a bare IOException.
				throw new IOException();
			}

			if(deny)
			{
				//if exist same name but no same file. 
				int result = MessagePopup.openMessageBox("ImagUtil checkFile", "\"" + src.getName() + "\"" +" is already exist. please change " + "\"" +src.getName() + "\"" +" to other names.",  8);
				// Whatever button the user picks, the result is false.
				switch(result)
				{
				default :
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * This level is copied without a check, but each child goes through dirCopy and is checked.
	 * mkdir creates only one level, so the parent of dst must already exist.
	 */
	public static void dirCopyWithoutChecking(File src, File dst) throws IOException
	{
		if (src.isDirectory()) 
		{
			//make directory if directory is not exist
			if (!dst.exists()) 
			{
				dst.mkdir();
			}
			
			//Check all directories & files recursively.
			String[] children = src.list();
			for (int i = 0; i < children.length; i++) 
			{
				dirCopy(new File(src, children[i]), new File(dst, children[i]));
			}
		} 
		else 
		{
			// This files are same path and name. return;
			if(src.getAbsolutePath().equals(dst.getAbsolutePath()))
			{
				return;
			}
			
			// The input is opened before the try block, and the finally block closes it even if
			// opening the output fails.
			InputStream in = new FileInputStream(src);
			OutputStream out = null;
			try {
				out = new FileOutputStream(dst);
		
				// copy
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) 
				{
					out.write(buf, 0, len);
				}
			} finally {
				try {
					in.close();
				} finally {
					if(out != null) {
						out.close();
					}
				}
			}
		}
	}
	
	public static void dirCopy(File src, File dst) throws IOException
	{
		try 
		{
			// A denied destination stops the copy before anything is written.
			if(!checkFile(src, dst))
			{
				throw new IOException();
			}
		}
		catch(Exception e)
		{
			// Any exception from checkFile, and the denial too, reaches the caller only as a bare
			// IOException.
			throw new IOException();
		}
		
		dirCopyWithoutChecking(src, dst);
	}

	/**
	 * Deletes depth-first. A file that cannot be deleted is printed by name and the rest carry on;
	 * the result of deleting the directory itself is ignored, so a directory that is not empty
	 * stays.
	 */
	public static void deleteDirectory (File directory) {
	    if (directory.exists()) {
	        File[] files = directory.listFiles();
	        for (File file: files) {
	            if (file.isDirectory()) {
	            	deleteDirectory(file);
	            } else {
	            	try {
	                    if (!file.delete()) {
	                        System.out.println(String.format("deleteDirectory fail : %s", file.getName()));
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        directory.delete();
	    }
	}
	
	/**
	 * Stops at the first child that cannot be deleted and returns false. A plain file is deleted
	 * directly, and a missing path returns false.
	 */
	public static boolean deleteWithDirectory(File directory)
	{
	    if (directory.isDirectory())
	    { 
	        String[] children = directory.list();
	        for (int i=0; i<children.length; i++)
	        { 
	        	boolean success = deleteWithDirectory(new File(directory, children[i])); 
	            if (!success) 
	            { 
	                return false; 
	            } 
	        } 
	    } 

	    return directory.delete(); 
	} 

}
