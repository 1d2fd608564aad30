/*
 * Scans the project's resource folder into an in-memory tree and keeps it in step with the preview
 * UI and with the resourceType.xml type file. getResources walks the folder with
 * getAllFileAndFolder, which builds one container per folder in listofresourceobj. Each container
 * holds its child folders, then its files, with ids taken from a running counter, and each file's
 * type name is recorded in tyepNameMap from the XML, the extension or a pending folder name. The
 * add methods append items under a container found by its root id and update the map, and the sort
 * methods reorder every container's children and rebuild the preview. updateXml writes the map
 * back to the XML, so getResources must run first to set its path.
 */
package brabevo.resource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.resourcepreview.CompositeResourcePreview;

public class ResourceCollector {
	/**
	 * One container per scanned folder, in scan order. A container's root id equals the id its
	 * folder got as a child of its parent, with 0 for the resource root; that match is how
	 * findObject and the add methods locate a folder's children.
	 */
	public static List<ModelResourceItems> listofresourceobj = new ArrayList<ModelResourceItems>();
	public static ModelResourceItems mResourceItemobj;
	/**
	 * Every item of type File, rebuilt by buildSearchableListData. As a TreeSet it orders by the
	 * items' natural ordering and keeps only one of any items that compare equal.
	 */
	public static  TreeSet<ModelResourceItems> listOfAllFileObj = new TreeSet<ModelResourceItems>();

	
	/**
	 * Set by getliveResource when a live import finds no scanned items.
	 */
	public static boolean isEmptyResource=false;

	static List<ModelResourceItems> fileObjArr;

	static  boolean ImportedProject=false;
	static  boolean isTypeFound=false;
	
	/**
	 * Absolute path to type name. The scan fills it for every file, and for folders only when the
	 * XML types them Smart; the add methods also fill it, and updateXml writes it out as
	 * resourceType.xml.
	 */
	static HashMap<String,String> tyepNameMap=new HashMap<String,String>();
	/**
	 * Set on every getResources call; updateXml writes to this same path.
	 */
	static String resourcePath="";
	
	static boolean isResourceFolderEmpty=true;
	/**
	 * Folder name of a live import into an empty project; the next getTypeName call consumes it
	 * and clears it.
	 */
	static String firstResourceTypeName="";


	static String searchString;
	/**
	 * Running id counter for the scan. It lives on the instance and is never reset, so a second
	 * scan on the same instance continues numbering from the last id.
	 */
	int count=0;
	int rootid = 0;
	int temprootId=0;
	/**
	 * Highest id handed out. The add methods increment it before use, so new items never reuse a
	 * scanned id.
	 */
	static int maxId;
	/**
	 * Ids gathered by findObject; they are only ever added to, so they accumulate across calls.
	 */
	static List<Integer> folderList=new ArrayList<Integer>();
	static List<Integer> childList=new ArrayList<Integer>();


	public void getResources(){
		
		boolean isResourceFound=new File(ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.RESOURCES_PATH).exists();
		if(isResourceFound)
		{

			// The type file's presence decides whether getFolderTypeName and getTypeName consult
			// the XML at all.
			isTypeFound=new File(ProjectConfig.getInstance().getProjectFullPath()+File.separator+"resourceType.xml").isFile();
			resourcePath=ProjectConfig.getInstance().getProjectFullPath()+File.separator+"resourceType.xml";
			
			System.out.println("isTypeFound"+isTypeFound);

			File resourceFolderObj=new File(ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.RESOURCES_PATH);
			System.out.println("isResourceFolderEmpty"+isResourceFolderEmpty);
		
			if(resourceFolderObj.isDirectory()) 
			{
				
				if(resourceFolderObj.list().length >0)
				{
					isResourceFolderEmpty=false;

				}
				else
				{
					isResourceFolderEmpty=true;

				}
			} 
			
				 

			System.out.println("isResourceFolderEmpty"+isResourceFolderEmpty);

			// On a fresh instance rootid is 0, so the resource root becomes container 0.
			getAllFileAndFolder(new File(ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.RESOURCES_PATH),rootid);

			Iterator<String> keySetIterator = tyepNameMap.keySet().iterator();

			while(keySetIterator.hasNext()){
			  String key = keySetIterator.next();
			  System.out.println("key: " + key + " value: " +
			                     tyepNameMap.get(key));
			}

			// Must follow the scan, since it reads the containers just built.
			buildSearchableListData();
			new ResourceMainFolderFactory(View.compResourcePreview,0);
			ResourceBottomToolBarFactory.setActiveBottom();


		}else{
			System.out.println("Resource folder not exist!!!!");
			// Creates the missing folder and, if that succeeds, calls itself again, so the scan
			// runs on the new, empty folder.
			if(new File(ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.RESOURCES_PATH).mkdir())
				getResources();
		}

	}

	public static void sortResourcesAscending() { 
		/**
		 * ascending order sorting
		 */
		for(int k=0;k<listofresourceobj.size();k++){
			List<ModelResourceItems> testchildren=listofresourceobj.get(k).getChildren();
			
			if(testchildren.size()>0){
			for(int l=0;l<testchildren.size();l++){
			
			// Orders each container's children by name, ignoring case; every container is sorted,
			// not only the root.
			Collections.sort(testchildren, new Comparator<ModelResourceItems>() {
			    public int compare(ModelResourceItems c1, ModelResourceItems c2) {
			    String path1 = c1.getPath();
				String path2 = c2.getPath();
				File f1 = new File(path1);
				File f2 = new File(path2);
			    
			    return c1.getName().compareToIgnoreCase(c2.getName());
			    }
			});

			 
			}
			}
		}

		// The factory fills a fresh main-folder composite made by redrawResourcePreview, so the
		// re-sorted lists are drawn anew.
		redrawResourcePreview();
		new ResourceMainFolderFactory(View.compResourcePreview, 0);
	}

	public static void sortResourcesDescending() {
		/**
		 * descending order sorting
		 */

		for(int k=0;k<listofresourceobj.size();k++){
			List<ModelResourceItems> testchildren=listofresourceobj.get(k).getChildren();
			for(int l=0;l<testchildren.size();l++){

				Collections.sort(testchildren, new Comparator<ModelResourceItems>() {
				    public int compare(ModelResourceItems c1, ModelResourceItems c2) {
				    	String path1 = c1.getPath();
						String path2 = c2.getPath();
						File f1 = new File(path1);
						File f2 = new File(path2);
				    	
						return c2.getName().compareToIgnoreCase(c1.getName());
				    }

				});


			}
		}
		
		redrawResourcePreview();
		new ResourceMainFolderFactory(View.compResourcePreview, 0);
				
	}
	
	static void redrawResourcePreview(){
		
		ResourceMainFolderFactory.isRedrawMainFolder=true;
		CompositeResourcePreview.compResourcePreviewMainFolder = new Composite(
				CompositeResourcePreview.compResourcePreviewMainFolderParent, SWT.NONE);
		// Places the new composite where the previous one sat, at a fixed width of 290, so the
		// preview keeps its position and height.
		CompositeResourcePreview.compResourcePreviewMainFolder.setBounds(0, ResourceMainFolderFactoryItemsController.prevCompositeY,290, ResourceMainFolderFactoryItemsController.prevCompositeHeight);
		CompositeResourcePreview.compResourcePreviewMainFolder.setData("tree");
		ResourceMainFolderFactoryItemsController.dropAction(CompositeResourcePreview.compResourcePreviewMainFolder);
				
	}
	

	public void getAllFileAndFolder(File folder,int temprootId) {
		int counter=0;
		// Each call starts a new container whose root id is the id this folder got in its parent's
		// pass. If the argument is a file, the call returns before the container is added.
		mResourceItemobj = new ModelResourceItems();
		rootid=temprootId;
		mResourceItemobj.setRootId(rootid);
		if (folder.isFile())
			return;

		// folders first
		for (File file : folder.listFiles()) {
			String fname = file.getName();
			String parentname=file.getParent();
			// Keeps the text after the last backslash of the parent path, which is the parent
			// folder's name on Windows paths; with no backslash the whole path is kept.
			parentname=parentname.substring(parentname.lastIndexOf("\\") + 1, parentname.length());

			String name = "";
			String foldersubString = parentname.substring(parentname.lastIndexOf("\\") + 1, parentname.length());

			if (file.isFile()) {
				name = "File";
			}
			if (file.isDirectory()) {
				counter++;
				String absolutepath=file.getAbsolutePath();
				
				String type ="Folder";
				String tyepName ="";
				// A folder's type comes only from the XML and is empty otherwise; only the value
				// Smart is kept in the map.
				tyepName = getFolderTypeName(absolutepath);

				if(tyepName.equals("Smart")){
					tyepNameMap.put(absolutepath, tyepName);		
				}
				// count is incremented before use, so ids start at 1 and stay unique across the
				// whole scan. temprootId ends as the id of the last subfolder.
				count++;
				mResourceItemobj.setChildren(new ModelResourceItems(),
						fname, type, foldersubString, tyepName, count, rootid,absolutepath);
				temprootId = count;
			}
		}
		
		
		// then files
		for (File file : folder.listFiles()) {
			String fname = file.getName();
			String parentname=file.getParent();
			parentname=parentname.substring(parentname.lastIndexOf("\\") + 1, parentname.length());

			String foldersubString = parentname.substring(parentname.lastIndexOf("\\") + 1, parentname.length());

			if (file.isFile()) {
				
				String absolutepath=file.getAbsolutePath();
				// getTypeName may consume firstResourceTypeName here, so the first file scanned
				// after a live import takes the imported folder's type.
				foldersubString = getTypeName(absolutepath);
				String type ="File";
				String tyepName =foldersubString;
				
				// Every file's type goes into the map, including an empty one.
				tyepNameMap.put(absolutepath, tyepName);

				count++;
				mResourceItemobj.setChildren(new ModelResourceItems(),
						fname, type, foldersubString, tyepName, count, rootid,absolutepath);
			}
		}
		listofresourceobj.add(mResourceItemobj);

		// Example: a root holding folders A and B and file f gives A id 1, B id 2 and f id 3, with
		// temprootId 2 and counter 2. tempdiff starts at 0, so the loop below passes 1 to A and 2
		// to B, matching their item ids.
		int tempdiff = temprootId - counter;
		for (File file : folder.listFiles()) {
			if (file.isDirectory()) {
				tempdiff++;
				// Relies on listFiles returning the folders in the same order as the first pass,
				// so each subfolder's container gets the same id its item received.
				getAllFileAndFolder(file, (tempdiff));
			}
		}
		// Each call stores count on return, so after the outermost call maxId is the total number
		// of items.
		maxId = count;
	}

	/**
	 * Parses resourceType.xml afresh on every call and returns the type text of the first item
	 * whose url equals the path exactly. Returns an empty string when no type file exists, when no
	 * item matches, or when parsing fails.
	 */
	private String getFolderTypeName(String absolutepath) {
		String typeToReturn ="";
		if(isTypeFound){
		try {
			 
		File fXmlFile = new File(resourcePath);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Rejecting DOCTYPE declarations and not expanding entity references stops the parser from
		// resolving entities declared in the type file.
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(fXmlFile);
		 
		doc.getDocumentElement().normalize();
		 
		NodeList nList = doc.getElementsByTagName("item");
		 
		
		 
		for (int temp = 0; temp < nList.getLength(); temp++) {
		 
			org.w3c.dom.Node nNode = nList.item(temp);
		 
			if (nNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
		 
				Element eElement = (Element) nNode;
				
				// An item without a url or type child throws here. The catch below prints the
				// trace, and the method returns the empty string, because a type is only kept just
				// before the loop breaks.
				if (eElement.getElementsByTagName("url").item(0).getTextContent().equals(absolutepath)){
					
					typeToReturn=eElement.getElementsByTagName("type").item(0).getTextContent();
				
				break;
				}
			}
		}
		 
		  } 
		catch (Exception e) {
		e.printStackTrace();
		}
		}
		return typeToReturn;
	}

	 /**
	  * Picks a file's type in this order: a pending folder name from a live import, then the ttf
	  * extension, then the XML entry, then Image when no type file exists. With resourceType.xml
	  * present but no item for the path, the result is the empty string, not Image.
	  */
	 public static String getTypeName(String absolutepath) {
		String typeToReturn ="";
		if(firstResourceTypeName!="")
		{
			if(firstResourceTypeName.equals("bg")){
				typeToReturn ="BG";
			}
			else if(firstResourceTypeName.equals("hands")){
				typeToReturn ="WHand";
			}
			else if(firstResourceTypeName.equals("index")){
				typeToReturn ="Index";
			}
			else {
				typeToReturn ="Image";
			}
			// Clearing here means only the first file typed after getliveResource set the name
			// gets it; later files fall back to the other rules.
			firstResourceTypeName="";
		}
		else
		{
		String ext = FilenameUtils.getExtension(absolutepath);

		// Lower-casing first makes the check match ttf, TTF and Ttf alike.
		if(ext.toLowerCase().equals("ttf")){
			typeToReturn ="Font";
			System.out.println("ext"+ext);	
			return typeToReturn;
		}

		if(isTypeFound){
		try {
			
		File fXmlFile = new File(resourcePath);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(fXmlFile);
		 
		doc.getDocumentElement().normalize();
		 
		NodeList nList = doc.getElementsByTagName("item");
		 
		
		 
		for (int temp = 0; temp < nList.getLength(); temp++) {
		 
			org.w3c.dom.Node nNode = nList.item(temp);
		 
			if (nNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
		 
				Element eElement = (Element) nNode;
				
				if (eElement.getElementsByTagName("url").item(0).getTextContent().equals(absolutepath)){
					
					typeToReturn=eElement.getElementsByTagName("type").item(0).getTextContent();
				
				break;
				}
			}
		}
		 
		  } 
		catch (Exception e) {
		e.printStackTrace();
		}
		}
		else {
			typeToReturn="Image";
		}
		}
		return typeToReturn;
	}
	 
		/**
		 * Unlike getTypeName, this never reads the XML. A ttf path is Font, a path present in
		 * tyepNameMap takes its stored type even when that type is empty, and anything else is
		 * Image.
		 */
		public static String getUpdatedTypeName(String absolutepath) {
			String typeToReturn ="Image";
			String ext = FilenameUtils.getExtension(absolutepath);
			if(ext.equalsIgnoreCase("ttf")){
				typeToReturn ="Font";
				System.out.println("ext"+ext);	
				return typeToReturn;
			}
			else
			{
				
				Iterator<String> keySetIterator = tyepNameMap.keySet().iterator();

				while(keySetIterator.hasNext()){
				  String key = keySetIterator.next();
				  if(key.equals(absolutepath)){
					  typeToReturn=tyepNameMap.get(key);
				  }				  
				}
			}
			
			return typeToReturn;
		}

	/**
	 * To build data on which search functionality is applied
	 */
	public static void buildSearchableListData() {
		// A new set replaces the old one, so every call reflects the current containers after
		// removals and adds.
		listOfAllFileObj = new TreeSet<ModelResourceItems>();

		for (int k = 0; k < listofresourceobj.size(); k++) {
			List<ModelResourceItems> listChildren = listofresourceobj.get(k)
					.getChildren();
			for (int l = 0; l < listChildren.size(); l++) {
				ModelResourceItems item = listChildren.get(l);

				// Only children marked File are indexed, so folders never appear in search
				// results.
				if (item.type == "File") {
					listOfAllFileObj.add(item);
				}
			}
		}
	}

	/**
	 * Build LiveSearch List for searching something from entire resource List.
	 * 
	 * @param str
	 */
	public static void buildLiveSearchList(String str) {
		searchString = str;
		fileObjArr = new ArrayList<ModelResourceItems>();
		
		Iterator<ModelResourceItems> it = listOfAllFileObj.iterator();
		while (it.hasNext()) {
			ModelResourceItems item = it.next();
			// Case-insensitive substring match; an empty search string matches every file.
			if (item.getName().toLowerCase().contains(str.toLowerCase())) {
				fileObjArr.add(item);
			}
		}
		// Passing null sorts by the items' natural ordering.
		fileObjArr.sort(null);
		if (fileObjArr.isEmpty()) {
			ResourceMainFolderFactoryItemsController.SearchResultNotFound();
		} else {
			ResourceMainFolderFactoryItemsController.SearchResult();
		}
	}

	/**
	 * only for log printing in console.
	 */
	public static void logPrintData() {
		for (int k = 0; k < listofresourceobj.size(); k++) {
			List<ModelResourceItems> testchildren = listofresourceobj.get(k)
					.getChildren();
			for (int l = 0; l < testchildren.size(); l++) {
				System.out.println("FileID: "
						+ testchildren.get(l).getId());
				System.out.println("ParentID: "
						+ testchildren.get(l).getParentId());
				System.out.println("Name: "
						+ testchildren.get(l).getName());
				System.out.println("Type: "
						+ testchildren.get(l).getType());
				System.out.println("TypeName:" +
				 testchildren.get(l).getTypeName());
				System.out.println();
			}
		}
	}

	/**
	 * Remove Object by id.
	 * 
	 * @param ids
	 */
	public void removeobject(int ids) {

		// Works only on the containers' child lists; a removed folder's own container stays in
		// listofresourceobj.
		for (int k = 0; k < listofresourceobj.size(); k++) {
			System.out.println("ganim" + listofresourceobj.size());
			List<ModelResourceItems> testchildren = listofresourceobj.get(k)
					.getChildren();

			for (int l = 0; l < testchildren.size(); l++) {

				if (testchildren.get(l).getId() == ids) {
					System.out.println("ganim delete");
					testchildren.remove(l);
				}
			}
		}
		// Re-indexing keeps the removed items out of later searches.
		buildSearchableListData();
	}

	/**
	 * Remove the objects whose ids were collected in childList
	 */
	public void removeFolderObject() {

		// Expects findObject to have filled childList with a folder's id and the ids of all its
		// descendants first.
		for (int idTemp : childList) {
			removeobject(idTemp);
		}
		buildSearchableListData();
	}

	/**
	 * Find Object from father to parent,parent to child by id
	 * 
	 * @param ids
	 */
	public void findObject(int ids) {
		// Example: folder 2 holding file 5 and folder 6, which holds file 7, leaves childList as
		// 2, 5, 6, 7 when file 5 is listed before folder 6. folderList gets only the folder ids 2
		// and 6.
		folderList.add(ids);
		childList.add(ids);
		System.out.println("The ID: " + ids);
		// A folder's children are found through the container whose root id equals the folder's
		// item id.
		for (ModelResourceItems iteratorTemp : listofresourceobj) {
			if (iteratorTemp.getRootId() == ids) {

				for (ModelResourceItems iteratorChild : iteratorTemp
						.getChildren()) {

					if (iteratorChild.getType().equals("Folder")) {
						System.out.println("Folder Id: "
								+ iteratorChild.getId());
						findObject(iteratorChild.getId());

					} else {
						
						childList.add(iteratorChild.getId());
						System.out.println("File Id: " + iteratorChild.getId());
					}
				}

			}
		}
	}
	/**
	 * Add File in between resource list
	 */

	public static int addFileresource(int rootid, String filename,
			String filetype, String filepath) {
		// The new id is taken before the container is searched, so it is used up even when no
		// container has the given root id. In that case nothing is added, and the id is still
		// returned.
		maxId++;
		ModelResourceItems m = new ModelResourceItems();
		System.out.println(rootid);

		for (int k = 0; k < listofresourceobj.size(); k++) {

			if (listofresourceobj.get(k).getRootId() == rootid) {
				List<ModelResourceItems> testchildren = listofresourceobj.get(k)
						.getChildren();

				System.out.println("Testing Root:"
						+ listofresourceobj.get(k).getRootId());
				String rootname = "";
				String typename = "Image";
				
				String temp = "";
				// Strips the project's workspace resources prefix from the flat path so that the
				// first segment is the top-level resource folder. That segment is then replaced by
				// the map-based type.
				temp = ProjectConfig
						.getInstance()
						.getFlatPath(filepath)
						.replace(
								ProjectConfig.getInstance().getProjectFullPath()
										+ File.separator
										+ ProjectConfig.PATH_WORKSPACE_RESOURCES,
								"");
				String[] splitted = temp.split(Pattern.quote(File.separator));

				rootname = splitted[0];
				rootname = getUpdatedTypeName(filepath);
				typename = rootname;
				// A new folder gets its own id as root id so later adds can use it as a container,
				// while a file shares its container's root id.
				if (filetype.equals("Folder")) {
						typename = "";
						typename=getUpdatedFolderTypeName(filepath);
					
					m.setRootId(maxId);
					m.setTypeName(typename);
				} else {

					m.setRootId(listofresourceobj.get(k).getRootId());
					m.setTypeName(typename);
				}
				// Records the type so later getUpdatedTypeName calls and the next updateXml see
				// it.
				writeFileTypeAttribute(filepath, typename);
				m.setName(filename);
				m.setType(filetype);
				m.setRootname(rootname);
				m.setId(maxId);
				m.setParentId(listofresourceobj.get(k).getRootId());
				m.setPath(filepath);
				testchildren.add(testchildren.size(), m);
				if (filetype.equals("Folder")) {
					// Folders are also appended as containers, matching what the scan would have
					// built.
					listofresourceobj.add(listofresourceobj.size(), m);
				}
			}
		}
		buildSearchableListData();
		
		return maxId;

	}

	/**
	 * Returns the stored type for the exact path, or an empty string when the path has no entry.
	 */
	public static String getUpdatedFolderTypeName(String filepath) {
		String typeToReturn ="";
		  Iterator<String> keySetIterator = tyepNameMap.keySet().iterator();

		  while(keySetIterator.hasNext()){
		    String key = keySetIterator.next();
		    if(key.equals(filepath)){
		     typeToReturn=tyepNameMap.get(key);
		     break;
		    }
		   }   

		return typeToReturn;
		
	}

	/**
	 * Follows the same flow as addFileresource, but the type comes from the caller.
	 */
	public static int addUpdatedFileresource(int rootid, String filename,
				String filetype, String filepath,String updatedType) {
				maxId++;
				ModelResourceItems m = new ModelResourceItems();
				System.out.println(rootid);
				
				for (int k = 0; k < listofresourceobj.size(); k++) {

				if (listofresourceobj.get(k).getRootId() == rootid) {
				List<ModelResourceItems> testchildren = listofresourceobj.get(k)
				.getChildren();

				System.out.println("Testing Root:"+ listofresourceobj.get(k).getRootId());
					String rootname = "";
					String typename = "Image";
					String temp = "";
					temp = ProjectConfig.getInstance().getFlatPath(filepath).replace(
						ProjectConfig.getInstance().getProjectFullPath()+ File.separator
							+ ProjectConfig.PATH_WORKSPACE_RESOURCES,"");
					
					String[] splitted = temp.split(Pattern.quote(File.separator));
					rootname = splitted[0];
					rootname = updatedType;
					
					// The map gets updatedType even for a folder, whose model type name is then
					// set to empty below.
					writeFileTypeAttribute(filepath, rootname);

					typename = rootname;
					if (filetype.equals("Folder")) {
						typename="";
						m.setRootId(maxId);
						m.setTypeName(typename);
					} else {

						m.setRootId(listofresourceobj.get(k).getRootId());
						m.setTypeName(typename);
					}
					m.setName(filename);
					m.setType(filetype);
					m.setRootname(rootname);
					m.setId(maxId);
					m.setParentId(listofresourceobj.get(k).getRootId());
					m.setPath(filepath);
					testchildren.add(testchildren.size(), m);
				if (filetype.equals("Folder")) {
					listofresourceobj.add(listofresourceobj.size(), m);
				}
			}
		}
		
		buildSearchableListData();
		return maxId;

	}

	public static int addLiveFileresource(int rootid, String filename,
			String filetype, String filepath,String fileTypeName) {
		maxId++;
		ModelResourceItems m = new ModelResourceItems();
		System.out.println(rootid);
		
		for (int k = 0; k < listofresourceobj.size(); k++) {
			
			if (listofresourceobj.get(k).getRootId() == rootid) {
				List<ModelResourceItems> testchildren = listofresourceobj.get(k)
						.getChildren();
				
				System.out.println("Testing Root:"
						+ listofresourceobj.get(k).getRootId());
				String rootname = "";
				String typename = "Image";
				String temp = "";
				temp = ProjectConfig
						.getInstance()
						.getFlatPath(filepath)
						.replace(
								ProjectConfig.getInstance().getProjectFullPath()
										+ File.separator
										+ ProjectConfig.PATH_WORKSPACE_RESOURCES,
								"");
				String[] splitted = temp.split(Pattern.quote(File.separator));

				rootname = splitted[0];
				// Maps the import's folder name to a type, so hands becomes WHand. A name not
				// listed keeps the default Image.
				if (fileTypeName.equals("bg")) {
					typename = "BG";
				} 
				else if(fileTypeName.equals("index")){
					typename = "Index";
				}
				else if(fileTypeName.equals("hands")){
					typename = "WHand";
				}
				else if(fileTypeName.equals("image")){
					typename = "Image";
				}
				else if(fileTypeName.equals("fonts")){
					typename = "Font";
				}
				// Because the map is written after this, a folder is stored with an empty type in
				// both the model and the map.
				if (filetype.equals("Folder")) {
					typename="";
					m.setRootId(maxId);
					m.setTypeName(typename);
				} else {

					m.setRootId(listofresourceobj.get(k).getRootId());
					m.setTypeName(typename);
				}
				writeFileTypeAttribute(filepath,typename);

				m.setName(filename);
				m.setType(filetype);
				m.setRootname(rootname);
				m.setId(maxId);
				m.setParentId(listofresourceobj.get(k).getRootId());
				m.setPath(filepath);
				String s =typename;
				testchildren.add(testchildren.size(), m);
				if (filetype.equals("Folder")) {
					listofresourceobj.add(listofresourceobj.size(), m);
				}
			}
		}
		
		buildSearchableListData();
		return maxId;

	}
	
	/**
	 * Ends with the path mapped to typename whether or not it already existed. Replacing a value
	 * during the key iteration is not a structural change, so the HashMap iterator does not throw.
	 */
	public static void writeFileTypeAttribute(String filepath, String typename) {
		
		boolean alreadyAdded=false;
		
		Iterator<String> keySetIterator = tyepNameMap.keySet().iterator();

		while (keySetIterator.hasNext()) {
			String key = keySetIterator.next();
		
			if (key.equals(filepath)) 
			{
				 tyepNameMap.put(key, typename);
				 alreadyAdded=true;
			} 
		}

		if(!alreadyAdded)
		{
			tyepNameMap.put(filepath, typename);
		}
	}

	public void getliveResource(String foldername,String fileName,String dest) {
		System.out.println("getliveResource");
		// maxId stays zero until a scan or add has produced an item, so this separates an empty
		// project from one with resources.
		if(maxId>0){
			// Adds under the root container, id 0, passing the folder name so that it becomes the
			// file's type.
			int file_id=addLiveFileresource(0,fileName, "File", dest,foldername);
			ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree(String.valueOf(0),file_id, "File",fileName);
		}
		else
		{
			isEmptyResource=true;
			// The folder name is stashed for getTypeName, so the rescan types the first file it
			// finds with it and then clears it.
			firstResourceTypeName=foldername;
			
			ResourceMainFolderFactoryItemsController.resetResource(); 
			getResources();
		}

	}

	
	
public static void sortResourcesalphabetically() {
		
		//sort resources alphabetically
		for(int k=0;k<listofresourceobj.size();k++){
			List<ModelResourceItems> testchildren=listofresourceobj.get(k).getChildren();
			for(int l=0;l<testchildren.size();l++){
				Collections.sort(testchildren, new Comparator<ModelResourceItems>() {
					public int compare(ModelResourceItems c1, ModelResourceItems c2) {
						// Uses case-sensitive compareTo, so "Zeta" sorts before "alpha". Unlike
						// the name and type sorts, this one does not redraw the preview.
						return c1.getName().compareTo(c2.getName());
					}
				});
			}
		}
	}

public static void sortResourcesByFolderNFile() {
	
	//sort resources by folder and file
	
	for(int k=0;k<listofresourceobj.size();k++){
		List<ModelResourceItems> testchildren=listofresourceobj.get(k).getChildren();
		
		for(int l=0;l<testchildren.size();l++){
		
			// Collections.sort is stable, so the existing order is kept within folders and within
			// files. The check reads the disk, so an item whose path no longer exists counts as a
			// file.
			Collections.sort(testchildren, new Comparator<ModelResourceItems>() {
				public int compare(ModelResourceItems c1, ModelResourceItems c2) {
					
					
					String path1 = c1.getPath();
					String path2 = c2.getPath();
					File f1 = new File(path1);
					File f2 = new File(path2);
					
					// Comparing against false gives 1 for a directory and 0 otherwise; a directory
					// on the left therefore returns -1 and moves ahead.
					int firstfileIsDirectory =Boolean.compare(f1.isDirectory(),false);
					int secondfileIsDirectory=Boolean.compare(f2.isDirectory(),false);

					// folders before files, otherwise equal
					return firstfileIsDirectory > secondfileIsDirectory ? -1 : (firstfileIsDirectory == secondfileIsDirectory) ? 0 : 1;
				}
			});
		}
	}
}


/**
 * sort by type 1)folder--- 2)asceding
 */
public static void sortResourcesByTypeAscending() {
		
	
	for(int k=0;k<listofresourceobj.size();k++){
		List<ModelResourceItems> testchildren=listofresourceobj.get(k).getChildren();
		if(testchildren.size()>0){
		for(int l=0;l<testchildren.size();l++){
			
			Collections.sort(testchildren, new Comparator<ModelResourceItems>() {
				
					public int compare(ModelResourceItems c1, ModelResourceItems c2) {
						
						String path1 = c1.getPath();
						String path2 = c2.getPath();
						File f1 = new File(path1);
						File f2 = new File(path2);
						
						// Folders always go first; only the order among items of the same kind
						// follows the type name, ignoring case.
						if (f1.isDirectory() && !f2.isDirectory())
							return -1;
						else if (!f1.isDirectory() && f2.isDirectory())
							return 1;
						
						return c1.getTypeName().compareToIgnoreCase(c2.getTypeName());
					}
				});
			 
			}
		}
	}
	redrawResourcePreview();
	new ResourceMainFolderFactory(View.compResourcePreview, 0);
}

public static void sortResourcesByTypeDescending() {
	
	for(int k=0;k<listofresourceobj.size();k++){
		List<ModelResourceItems> testchildren=listofresourceobj.get(k).getChildren();
		if(testchildren.size()>0){
		for(int l=0;l<testchildren.size();l++){
			
			Collections.sort(testchildren, new Comparator<ModelResourceItems>() {
					public int compare(ModelResourceItems c1, ModelResourceItems c2) {
						
					
						String path1 = c1.getPath();
						String path2 = c2.getPath();
						File f1 = new File(path1);
						File f2 = new File(path2);
				
						
						if (f1.isDirectory() && !f2.isDirectory())
							return -1;
						else if (!f1.isDirectory() && f2.isDirectory())
							return 1;
						
						// Only the type order is reversed; folders still come before files.
						return c2.getTypeName().compareToIgnoreCase(c1.getTypeName());
					}
				});
			 
			}
		}
	}
	redrawResourcePreview();
	new ResourceMainFolderFactory(View.compResourcePreview, 0);
}

	
	
	public static void updateXml() throws IOException 
	{
		System.out.println("updateXml");
		// With an empty map nothing is written, so an existing type file stays as it is.
		if(!tyepNameMap.isEmpty())
		{
			Document doc  = null;
			Element rootElement = null;
			try 
			{
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder(); 
				doc = docBuilder.newDocument();
				 // Builds a resources root with one item per map entry, each holding url and type
				 // text, which is the layout getFolderTypeName and getTypeName read back.
				 rootElement = doc.createElement("resources");
				doc.appendChild(rootElement);
			}
			catch(Exception e)	
			{}
	
			// Entries come out in HashMap order, so item order in the file can change between
			// saves.
			Iterator<String> keySetIterator = tyepNameMap.keySet().iterator();

			while (keySetIterator.hasNext()) 
			{
				String key = keySetIterator.next();
				Element item = doc.createElement("item");
				rootElement.appendChild(item);
				
				Element url = doc.createElement("url");
				url.appendChild(doc.createTextNode(key));
				item.appendChild(url);
				
				Element type = doc.createElement("type");
				type.appendChild(doc.createTextNode(tyepNameMap.get(key)));
				item.appendChild(type);
			}

			 TransformerFactory transformerFactory = TransformerFactory.newInstance();
			 Transformer transformer = null;
			try {
				transformer = transformerFactory.newTransformer();
			} catch (TransformerConfigurationException e) 
			{
				e.printStackTrace();
			}
		 DOMSource source = new DOMSource(doc);
		 // Overwrites the file at resourcePath, which getResources sets; transform failures below
		 // are rethrown as IOException.
		 StreamResult result =  new StreamResult(new File(resourcePath));
		 
		 try 
		 {
				transformer.transform(source, result);
			} catch (TransformerException e) 
			{
				throw new IOException(e);
			}
		 System.out.println("File saved!"+resourcePath);
		}
	}
}
