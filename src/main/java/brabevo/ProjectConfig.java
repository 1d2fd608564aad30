/*
 * Keeps one shared settings object for the open watch-face project: its folder and name, a dirty
 * flag, and the values read from or written to its tizen-manifest.xml. The project folder is
 * always path+name, so setProjectPath and setProjectName must run before the manifest, build and
 * recent-list methods. Manifest getters load the manifest file on first use and fall back to
 * defaults when it is missing. Install, workspace and keystore folders are found from the code
 * location and the user's home folder and then cached. Recent projects are kept in Eclipse
 * instance preferences and announced through a property change.
 */
package brabevo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import brabevo.composites.MessagePopup;
import brabevo.utils.ImageUtil;

/**
 * Reach it through getInstance. Many members are public fields that other classes read and assign
 * directly.
 */
public class ProjectConfig {
	
	/**
	 * Parent folder of the project, always stored with a trailing separator so that path+name is
	 * the project folder.
	 */
	String path;
	public String name;
	/**
	 * Set by setDirty and cleared by clearDirty or reset; it drives the "*" after the preview
	 * title.
	 */
	boolean isDirtyFlag=false;
	
	final public static String RESENTS_CHANGED = "RESENTS_CHANGED";
	/**
	 * Has a separator on both sides so it can go straight between a project folder and NAME_XML,
	 * as isExist does.
	 */
	final public static String PATH_XML = File.separator+"res"+File.separator;
	final public static String RESOURCES_PATH = File.separator+"resources";
	final public static String NAME_XML = "watchface.xml";
	final public static String NAME_WORKSPACE = "workspace";
	final public static String NAME_ICONS_FOLDER = "icons";
	final public static String NAME_COMPLICATION_XML = "complication.xml";
	final public static String NAME_ICON_IMAGE = "icon.png";
	final public static String PATH_SAMPLES = "sample"+File.separator;
	final public static String PATH_WORKSPACE_RESOURCES = "resources"+File.separator;
	final public static String PATH_CUSTOM_FONT = "res" + File.separator + "fonts"+File.separator;
	final public static String PATH_SHARED = "shared"+File.separator;
	final public static String PATH_SHARED_RES = PATH_SHARED + "res"+File.separator;
	final public static String PROJECT_EXT_NAME = ".gwd";
	final public static String NAME_KEYSTORE = "keystore";
	final public static String NAME_AUTHOR_CERT = "author.p12";
	final public static String NAME_DISTRIBUTOR_CERT = "distributor.p12";
	final public static String NAME_DEVICE_PROFILE = "device-profile.xml";
	String basePath;
	/**
	 * Each lastOpened field remembers the folder a file dialog should start in; getInstance seeds
	 * several of them under the install's res folder.
	 */
	public String lastOpenedFolder;
	public String lastOpenedBgFolder;
	public String lastOpenedIndexFolder;
	public String lastOpenedHandsFolder;
	public String lastOpenedImageFolder;
	public String lastOpenedComplicationsFolder;
	public String lastOpenedDigitalClocksFolder;
	public String lastOpenedImportFolder;
	public String lastOpenedResourceBottomToolbarAddFolder;
	public String lastOpenedBitmapFontFolder;
	public String lastOpenedResourceFolder;
	/**
	 * These manifest values stay null until loaded or set; the matching getters then read the
	 * manifest or return defaults.
	 */
	public String packageVersion;
	public String packageName;
	public String packageLabel;
	public String execName;
	public String platformVersion;
	/**
	 * Filled by loadProxyInfo; the port stays 0 when no valid port line is read.
	 */
	public String proxyHost;
	public int proxyPort;
	
	private static ProjectConfig instance = null; 
	Project activeProject;
	String workspacePath;
	String keystorePath;
	/**
	 * Holds only labels that carry an xml:lang locale; the plain label is kept in packageLabel. It
	 * is null until the manifest is read or a list is set.
	 */
	ArrayList<LabelItem> labelItems;
	
	/**
	 * A locale code and the label text for that locale, written as a label element with an
	 * xml:lang attribute.
	 */
	public static class LabelItem {
		public String locale;
		public String value;
		public LabelItem(String _locale, String _value) {
			locale = _locale;
			value = _value;
		}
	}
	static Logger logger = Logger.getLogger(ProjectConfig.class);
		
	/**
	 * Builds the instance on the first call. The default dialog folders all depend on getBasePath,
	 * which may show a warning if no install folder is found.
	 */
	public static ProjectConfig getInstance() {
		if (null == instance) {
			instance = new ProjectConfig();
			instance.lastOpenedBgFolder = instance.getBasePath()+File.separator+"res"+File.separator+"background";
			instance.lastOpenedIndexFolder = instance.getBasePath()+File.separator+"res"+File.separator+"index";
			instance.lastOpenedHandsFolder = instance.getBasePath()+File.separator+"res"+File.separator+"hands";
			instance.lastOpenedComplicationsFolder = instance.getBasePath()+File.separator+"res"+File.separator+"complications";
			instance.lastOpenedDigitalClocksFolder = instance.getBasePath()+File.separator+"res"+File.separator+"digitalclocks";
			instance.lastOpenedImageFolder = instance.getBasePath()+File.separator+"res";
			instance.lastOpenedBitmapFontFolder = instance.getBasePath()+File.separator+"res"+File.separator+"bitmapfonts";
			instance.lastOpenedResourceFolder = instance.getBasePath()+File.separator+"res";
			// A missing proxy file is not an error, and an unreadable one is ignored, so startup
			// goes on without proxy settings.
			try {
				instance.loadProxyInfo();
			} catch (IOException e) {
			}
		}
		return instance;
	}
	
	/**
	 * Besides storing the name, this updates the preview title and resets the main shell to a
	 * plain dark background.
	 */
	public void setProjectName(String _name) {
		name = _name;
		View.compPreview.setTitle(name);
		
		Application.getMainShell().setBackgroundImage(null);
		Application.getMainShell().setBackground(new Color(null,23,23,25));
	}
	
	/**
	 * A path that is not a directory only prints a stack trace; the path is still stored.
	 */
	public void setProjectPath(String _path) {
		File dir = new File(_path);
		if (!dir.isDirectory())
			try {
				throw new Exception("invalid path");
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		// Adds a trailing separator when needed, so "/home/u/ws" is stored as "/home/u/ws/" and
		// path+name forms "/home/u/ws/clock".
		if (_path.endsWith(File.separator))
			path = _path;
		else
			path = _path+File.separator;
	}
	
	public String getProjectName() {		
		return name;
	}
	
	public String getProjectPath() {
		return path;
	}
	
	/**
	 * Returns null only when both parts are unset, as they are after reset.
	 */
	public String getProjectFullPath() {
		if (path==null && name == null) {
			return null;
		}
		
		return path+name;
	}
	
	/**
	 * Creates the workspace under the user's home folder on the first call and caches the path for
	 * later calls.
	 */
	public String getWorkspacePath() {
		if (workspacePath!=null)
			return workspacePath;
		File tmp = new File(System.getProperty("user.home")+File.separator+"GearWatchDesigner");
		if (!tmp.isDirectory()) 
			tmp.mkdir();
		tmp = new File(System.getProperty("user.home")+File.separator+"GearWatchDesigner"+File.separator+"workspace");
		if (!tmp.isDirectory()) 
			tmp.mkdir();
		workspacePath = System.getProperty("user.home")+File.separator+"GearWatchDesigner"+File.separator+"workspace";
		// Moves every project file with the PROJECT_EXT_NAME extension from the install's
		// workspace folder to the home workspace. The original is deleted only after its copy
		// succeeds; a failed copy leaves it in place.
		tmp = new File(getBasePath()+File.separator+"workspace");
		if (tmp.isDirectory()) {
			String[] children = tmp.list();
			for (int i = 0;i < children.length; i++) {
				if (children[i].endsWith(PROJECT_EXT_NAME)) {
					File ori = new File(getBasePath()+File.separator+"workspace"+File.separator+children[i]);
					try {
						ImageUtil.fileCopy(ori, workspacePath+File.separator+children[i]);
						ori.delete();
					} catch (IOException e) {
						System.out.println("error : " + e.getMessage());
					}
				}
			}
		}	
		return workspacePath;
	}
	
	public String getIconsPath() {
		return getInstance().getBasePath() + File.separator + "icons";
	}
	
	/**
	 * For "/ws/clock", this first checks for the file "/ws/clock.gwd", then for
	 * "/ws/clock/res/watchface.xml" inside a folder of that name.
	 */
	public boolean isExist(String fullPath) {
		File project = null;
		if (fullPath.endsWith(PROJECT_EXT_NAME))
			project = new File(fullPath);
		else
			project = new File(fullPath + PROJECT_EXT_NAME);
		if (project.isFile())
			return true;
		
		File dir = new File(fullPath);
		if (!dir.isDirectory())
			return false;
		File file = new File(fullPath+ProjectConfig.PATH_XML+ProjectConfig.NAME_XML);
		if (file.isFile())
			return true;
		return false;
	}
	
	/**
	 * The full path counts as present when either path or name is set.
	 */
	public boolean isActiveProjectExist() {
		if (ProjectConfig.getInstance().getProjectFullPath() != null)
			return true;
		return false;
	}
	
	/**
	 * Clears the name, path and manifest values so that the next getters re-read a manifest or
	 * fall back to defaults. The lastOpened folders are kept.
	 */
	public void reset() {
		name = null;
		path = null;
		clearDirty();
		View.compPreview.setTitle("No project");
		packageVersion = null;
		packageName = null;
		packageLabel = null;
		execName = null;
		platformVersion = null;
		labelItems = null;
	}
	
	/**
	 * Writes tizen-manifest.xml into the project folder and then clears the project's manifest
	 * dirty state. FileNotFoundException, for example from a read-only folder, and transform
	 * failures are passed to the caller; other failures are only printed.
	 */
	public void generateManifestXml() throws IOException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder=null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		
		// root elements
		Document doc = docBuilder.newDocument();
		doc.setXmlStandalone(true);
		Element manifest = doc.createElement("manifest");
		doc.appendChild(manifest);
		manifest.setAttribute("xmlns", "http://tizen.org/ns/packages");
		// These getters may read the manifest file that this method is about to overwrite, so its
		// current values, or the defaults when it is missing, are written back.
		manifest.setAttribute("api-version", getPlatformVersion());
		manifest.setAttribute("package", getPackageName());
		manifest.setAttribute("version", getPackageVersion());
		
		Element app = doc.createElement("watch-application");
		manifest.appendChild(app);
		app.setAttribute("appid", getPackageName());
		app.setAttribute("exec", getPackageName());
		// The ambient-support attribute is written only when ambient components exist.
		if (View.getAmbientComponents() != null)
			app.setAttribute("ambient-support", "true");
		
		Element metadata = doc.createElement("metadata");
		app.appendChild(metadata);
		metadata.setAttribute("key", "http://developer.samsung.com/tizen/metadata/watchface");
		metadata.setAttribute("value", "true");
		
		Element icon = doc.createElement("icon");
		app.appendChild(icon);
		icon.appendChild(doc.createTextNode("icon.png"));
		
		Element label = doc.createElement("label");
		app.appendChild(label);
		label.appendChild(doc.createTextNode(getPackageLabel()));
		
		// Localized labels follow the plain label, each with its own xml:lang.
		if (labelItems != null) {
			for (LabelItem item : labelItems) {
				Element label2 = doc.createElement("label");
				label2.setAttribute("xml:lang", item.locale);
				app.appendChild(label2);
				label2.appendChild(doc.createTextNode(item.value));
			}
		}
		
		// Two fixed privileges are always written, followed by those the active components ask
		// for.
		Element privileges = doc.createElement("privileges");
		manifest.appendChild(privileges);
		Element privilege2 = doc.createElement("privilege");
		privileges.appendChild(privilege2);
		privilege2.appendChild(doc.createTextNode("http://tizen.org/privilege/appmanager.launch"));
		
		Element privilege4 = doc.createElement("privilege");
		privileges.appendChild(privilege4);
		privilege4.appendChild(doc.createTextNode("http://tizen.org/privilege/packagemanager.info"));
		
		List<String> privilegeList = View.getActiveComponents().getPrivilegeList();
		for (String privilege : privilegeList) {
			Element privilegeElmt = doc.createElement("privilege");
			privileges.appendChild(privilegeElmt);
			privilegeElmt.appendChild(doc.createTextNode(privilege));
		}

		// write the content into xml file
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// The indent width is a factory attribute that some XSLT implementations may not support.
		transformerFactory.setAttribute("indent-number", new Integer(4));
		
		Transformer transformer = null;
		try {
			transformer = transformerFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		
		DOMSource source = new DOMSource(doc);
		
		Writer res = null;
		try {
			System.out.println("Save menifest.xml to : "+path+name+File.separator+"tizen-manifest.xml");
			// The writer is created before transforming, so a read-only target fails before any
			// output is made.
			res = new OutputStreamWriter(new FileOutputStream(path+name+File.separator+"tizen-manifest.xml"), "UTF8");
		} catch (FileNotFoundException eReadOnly) {
			throw eReadOnly;
		} catch (IOException eIO) {
			eIO.printStackTrace();
		}
		
		try {
			transformer.transform(source, new StreamResult(res));
		} catch (TransformerException e) {
			e.printStackTrace();
			res.close();
			throw new IOException(e);
		}
		
		res.close();
		// The manifest dirty state is cleared only after the file is written and closed.
		getActiveProject().clearManifestDirty();
		return;
	}
	
	/**
	 * The result is cached. Returns null, after a warning box, when neither candidate folder
	 * contains "template".
	 */
	public String getBasePath() {
		if (basePath != null)
			return basePath;
		// This is the location of the running jar or classes folder. Decoding it as a URI turns
		// escapes such as %20 back into characters.
		String locPath = ProjectConfig.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		try {
			locPath = new URI(locPath).getPath();
		} catch (URISyntaxException e) {
			// keep the location path as it is
		}
		// The code folder itself is tried first; getFlatPath removes any ".." parts from the
		// stored result.
		final String tmpPath = new File(locPath).toString();
		
		File file = new File(tmpPath+File.separator+"template");
		if (file.exists()) {
			basePath = getFlatPath(tmpPath);
			return basePath;
		}
		
		// fall back to the directory two levels up
		final String tmpPath2 = getParentPath(getParentPath(tmpPath));
		// The folder two levels up is tried next. For "/opt/app/lib/x.jar" this gives "/opt/app".
		file = new File(tmpPath2+File.separator+"template");
		if (file.exists()) {
			basePath = getFlatPath(tmpPath2);
			return basePath;
		}
		Shell shell = new Shell(Display.getDefault(), SWT.NONE); 
		MessageBox msgBox = new MessageBox(shell, SWT.ICON_WARNING|SWT.OK);
		msgBox.setText("Warning");
		msgBox.setMessage(tmpPath2+" can't be a base path");
		msgBox.open();
		shell.dispose();
		
		return basePath;
	}
	
	/**
	 * Drops the last path part. "/a/b/c" splits into "", "a", "b", "c", and the loop joins all but
	 * the last into "/a/b". A trailing separator is dropped first by split, so "/a/b/" gives "/a".
	 */
	String getParentPath(String _path) {
		// When the platform separator does not occur, the path is split on "/" instead, which
		// handles forward-slash paths on Windows.
		String[] tokens = _path.split(Pattern.quote(File.separator));
		if (tokens.length == 1)
			tokens =  _path.split("/");
		String parent = "";
		for (int i = 0; i < tokens.length-1; i++) {
			parent+=tokens[i];
			if (i!=tokens.length-2)
				parent+=File.separator;
		}
		return parent;
	}
	
	/**
	 * Resolves ".." parts in order. For "/opt/app/bin/../lib", flat grows to "/opt/app/bin/"; the
	 * ".." turns it into "/opt/app/", and "lib" completes "/opt/app/lib".
	 */
	public String getFlatPath(String _path) {
		String[] tokens = _path.split(Pattern.quote(File.separator));
		String flat = "";
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].equals("..")) {
				flat =  getParentPath(flat);
			} else {
				flat += tokens[i];
			} 
			if (i!=tokens.length-1)
				flat+=File.separator;
				
		}
		return flat;
	}
	
	/**
	 * Prepares the project folder for a build: a current manifest, a Debug folder and an empty
	 * file named after the exec name. Failures are printed and the remaining steps still run.
	 */
	public void generateBuildPrerequisite() {
		try {
			File manifest = new File(path+name+File.separator+"tizen-manifest.xml");
			// The manifest is rebuilt when the file is absent or the active project marks its
			// manifest as dirty.
			if (!manifest.isFile() || getActiveProject().getManifestDirty()) {
				logger.info("generating tizen-manifest.xml");				
				generateManifestXml();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		// mkdir leaves an existing folder alone and returns false instead of throwing.
		File dummy = new File(path+File.separator+name+File.separator+"Debug");
		try {
			logger.info("generating 'Debug' folder");				
			dummy.mkdir();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		// createNewFile leaves an existing file untouched, so repeated builds keep the same empty
		// placeholder.
		dummy = new File(path+File.separator+name+File.separator+"Debug"+File.separator+getExecName());
		try {
			logger.info("generating dummy executable");
			dummy.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the last path part, falling back to "/" splitting as getParentPath does; "/ws/clock"
	 * gives "clock".
	 */
	public String getLastFolderName(String _path) {
		String[] tokens = _path.split(Pattern.quote(File.separator));
		if (tokens.length==1)
			tokens = _path.split("/");
			
		return tokens[tokens.length-1];
		
	}
	
	public boolean isDirty() {
		return isDirtyFlag;
	}
	
	/**
	 * A "*" after the name in the preview title marks unsaved changes.
	 */
	public void setDirty() {
		isDirtyFlag = true;
		View.compPreview.setTitle(name+"*");
	}
	
	public void clearDirty() {
		isDirtyFlag = false;
		View.compPreview.setTitle(name);
	}
	
	/**
	 * When nothing is cached and there is no manifest, the default is returned without being
	 * stored, so a manifest written later is still read.
	 */
	public String getPackageVersion() {
		if (packageVersion == null) {
			File file = new File(path+name+File.separator+"tizen-manifest.xml");
			// The manifest lives directly in the project folder, path+name.
			if (!file.isFile()) {
				return "1.0.0";
			}
			loadManifestXml();
		}
		return packageVersion;
	}
	
	public String getPlatformVersion() {
		if (platformVersion == null) {
			File file = new File(path+name+File.separator+"tizen-manifest.xml");
			if (!file.isFile()) {
				return "2.3.1.2";
			}
			loadManifestXml();
		}
		return platformVersion;
	}
	
	public String getPackageLabel() {
		if (packageLabel == null) {
			File file = new File(path+name+File.separator+"tizen-manifest.xml");
			if (!file.isFile()) {
				return name;
			}
			loadManifestXml();
		}
		return packageLabel;
		
	}
	
	public void setPackageVersion(String _packageVersion) {
		packageVersion = _packageVersion;
	}
	
	public void setPlatformVersion(String _platformVersion) {
		platformVersion = _platformVersion;
	}
	
	public void setPackageLabel(String _packageLabel) {
		packageLabel = _packageLabel;
	}
	
	/**
	 * Fills the package version, name, platform version, exec name and labels from the manifest in
	 * one pass. A missing file or a parse error leaves the fields as they were.
	 */
	public void loadManifestXml() {		
		File file = new File(path+name+File.separator+"tizen-manifest.xml");
		
		// The locale list is emptied first so that repeated loads do not add duplicate entries.
		if (labelItems!= null)
			labelItems.clear();

		if (file.isFile()) {
			DocumentBuilderFactory docBuildFact =
	        DocumentBuilderFactory.newInstance();
	        try {
	        	// DOCTYPE declarations are rejected, so the parser never reads external entities.
	        	docBuildFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        	DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
		        Document doc = docBuild.parse(file);
		        doc.getDocumentElement().normalize();
		        // Only the first manifest element is read. A missing attribute gives an empty
		        // string rather than null.
		        NodeList manifest = doc.getElementsByTagName("manifest");
		        Node manifestNode = manifest.item(0);
		        packageVersion = ((Element)manifestNode).getAttribute("version");
		        packageName = ((Element)manifestNode).getAttribute("package");
		        platformVersion = ((Element)manifestNode).getAttribute("api-version");
		        
		        // A label without xml:lang sets the plain label; a label with a locale becomes a
		        // LabelItem.
		        NodeList label = doc.getElementsByTagName("label");
		        for (int i = 0; i < label.getLength(); i++) {
		        	Node labelNode = label.item(i);
		        	Element labelElmt = (Element)labelNode;
		        	final String locale = labelElmt.getAttribute("xml:lang");
		        	if (locale.isEmpty()) {
		        		packageLabel = labelElmt.getTextContent();
		        	} else {
		        		if (labelItems == null)
		        			labelItems = new ArrayList<LabelItem>();
		        		final String str = labelElmt.getTextContent();
		        		final LabelItem item  = new LabelItem(locale, str);
		        		labelItems.add(item);
		        	}
		        }
		        
		        NodeList wApp = doc.getElementsByTagName("watch-application");
		        Node wAppNode = wApp.item(0);
		        execName = ((Element)wAppNode).getAttribute("exec");

		        // After the loop, packageLabel is set again from the first label element in the
		        // document.
		        NodeList label1 = doc.getElementsByTagName("label");
		        Node labelNode = label1.item(0);
		        packageLabel = ((Element)labelNode).getTextContent();
		        
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Without a manifest, a name that passes validatePackageName is used as it is, so "a.b.c"
	 * stays "a.b.c". Otherwise spaces are removed behind a fixed prefix, so "My Clock" gives
	 * "com.watchface.MyClock".
	 */
	public String getPackageName() {
		if (packageName == null) {
			File file = new File(path+name+File.separator+"tizen-manifest.xml");
			if (!file.isFile()) {
				/*
				 *  1st, use project name
				 *  2nd, if invalid char exist then use generated package name
				 */
				if (validatePackageName(name, false))
					return name;
				else
					return "com.watchface."+name.replace(" ", "");
			}
			// Loading fills every manifest field, not only the package name.
			loadManifestXml();
		}
		return packageName;
	}
	
	/**
	 * Uses the same defaults as getPackageName, since the generated manifest writes the package
	 * name as exec.
	 */
	public String getExecName() {
		if (execName == null) {
			File file = new File(path+name+File.separator+"tizen-manifest.xml");
			if (!file.isFile()) {
				if (validatePackageName(name, false))
					return name;
				else
					return "com.watchface."+name.replace(" ", "");
			}
			loadManifestXml();
		}
		return execName;
	}
	
	/**
	 * Reads the package attribute from any manifest file without changing this object's fields.
	 * Returns null if the file is absent or cannot be parsed.
	 */
	public String getPackageName(String manifest) {
		File file = new File(manifest);
		String packageName = null;
		if (file.isFile()) {
			DocumentBuilderFactory docBuildFact =
		    DocumentBuilderFactory.newInstance();
		    try {
		    	docBuildFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    	DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
			    Document doc = docBuild.parse(file);
			    doc.getDocumentElement().normalize();
			    NodeList manifestNodeList = doc.getElementsByTagName("manifest");
			    Node manifestNode = manifestNodeList.item(0);
			    packageName = ((Element)manifestNode).getAttribute("package");
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        
		}
		return packageName;
	}
	
	public void setPackageName(String _packageName) {
		packageName = _packageName;
	}
	
	/**
	 * Keeps up to ten recent projects in nodes recent1 to recent10, newest first. If the project
	 * is already listed, it is first removed by moving later entries up one slot.
	 */
	public void addToRecent() {
		final Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
		final Preferences sub1 = preferences.node("recent");
		
		// An unset slot ends the search, since slots are filled from recent1 onward.
		for (int i = 1; i <= 10; i++) {
			if (preferences.node("recent"+i).get("path", null)==null)
				break;
			if (path.compareTo(preferences.node("recent"+i).get("path", null))==0 &&
					name.compareTo(preferences.node("recent"+i).get("name", null))==0) {
				// Moves later entries up one slot. Slots after the last real entry get empty
				// strings, so readers must treat "" as an empty slot.
				for (int j = i; j <= 9; j++) {
					if (preferences.node("recent"+(j+1)).get("path", null) == null) {
						preferences.node("recent"+j).put("path", "");
						preferences.node("recent"+j).put("name", "");	
					} else {
						preferences.node("recent"+j).put("path", preferences.node("recent"+(j+1)).get("path", null));
						preferences.node("recent"+j).put("name", preferences.node("recent"+(j+1)).get("name", null));
					}
				}
				break;
			}
		}
		
		// Moves every entry down one slot from the bottom up, so recent10 falls off and recent1 is
		// free. Adding B to A, B, C gives B, A, C, followed by empty strings.
		for (int i = 10; i >= 2; i--) {
			if (preferences.node("recent"+(i-1)).get("name", null) == null) {
				preferences.node("recent"+i).put("path", "");
				preferences.node("recent"+i).put("name", "");
			} else {
				preferences.node("recent"+i).put("path", preferences.node("recent"+(i-1)).get("path", null));
				preferences.node("recent"+i).put("name", preferences.node("recent"+(i-1)).get("name", null));
			}
		}
		
		preferences.node("recent1").put("name", name);
		preferences.node("recent1").put("path", path);
		
		// The separate recent node holds only the last opened project, for getRecentName and
		// getRecentPath.
		sub1.put("name",name);
		sub1.put("path", path);
		
		// Listeners, such as a recent-projects menu, learn of the change through this event.
		View.getActiveComponents().getListener().firePropertyChange(ProjectConfig.RESENTS_CHANGED, null, null);
	}
	
	/**
	 * Returns null if no project has been recorded yet.
	 */
	public String getRecentName() {
		final Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");

		final Preferences sub1 = preferences.node("recent");
		
		return sub1.get("name", null);
	}
	
	public String getRecentPath() {
		final Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
		final Preferences sub1 = preferences.node("recent");
		
		return sub1.get("path", null);
	}
	
	/**
	 * The array is indexed 1 to 10 to match the slot names; index 0 stays null, as do slots never
	 * written.
	 */
	public String[] getResentNames() {
		final Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
		String[] resents = new String[11];
		for (int i=1; i<=10; i++)
		{
			resents[i] = preferences.node("recent"+i).get("name", null);
		}
		
		return resents;
	}
	
	public String[] getResentPaths() {
		final Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
		String[] resents = new String[11];
		for (int i=1; i<=10; i++)
		{
			resents[i] = preferences.node("recent"+i).get("path", null);
		}
		
		return resents;
	}
	
	/**
	 * Checks run in order: no spaces, at least three dot-separated parts, then ASCII only. Only
	 * the first failure is shown when showError is true.
	 */
	public boolean validatePackageName(String pkgname, boolean showError) {
		if (pkgname.indexOf(" ") != -1) {
			if (showError) 
				MessagePopup.openWarning("space character is not allowed in the package name");
			return false;
		}
		// "com.example" gives two parts and fails. split drops a trailing empty part, so "a.b."
		// also has only two.
		String[] tokens = pkgname.split(Pattern.quote("."));
		if (tokens.length < 3) {
			if (showError)
				MessagePopup.openWarning("Package name should be a 'xxx.yyy.zzz' format");
			return false;
		}
		CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();
		if (!asciiEncoder.canEncode(pkgname)) {
			if (showError)
				MessagePopup.openWarning("Package name should contains printable ascii only");
			return false;
		}
		return true;
	}
	
	/**
	 * Looks in the active project's custom fonts, then the platform font list, then for a fixed
	 * default font. It returns null only if none match.
	 */
	public CFontData getFontData(String fontName) {
		if (getActiveProject() != null) {
			for (CFontData data : getActiveProject().getCustomFont()) {
				if (data.getName().equals(fontName)) {
					return data;
				}
			}
		}
		
		for (CFontData fontData : View.tizenFontList) {
			if (fontData.getName().equals(fontName)) {
				return fontData;
			}
		}
		
		// default font : Gear BreezeSans-Light
		for (CFontData fontData : View.tizenFontList) {
			if (fontData.getName().equals(String.valueOf("Gear BreezeSans-Light"))) {
				return fontData;
			}
		}
		
		return null;
	}
	
	public void setActiveProject(Project _project) {
		activeProject = _project;
	}
	
	public Project getActiveProject() {
		return activeProject;
	}
	
	/**
	 * Each line containing "Host" sets the host. Otherwise a line containing "Port" sets the port
	 * when it is an integer once "Port=" and spaces are removed; other values are skipped.
	 */
	public void loadProxyInfo() throws IOException {
		// The proxy file lives in the install's conf folder; for example, "Port=8080" sets port
		// 8080.
		File proxyConf = new File(getBasePath()+File.separator+"conf"+File.separator+"proxy.conf");
		if (proxyConf.isFile()) {
	    	FileInputStream fis = new FileInputStream(proxyConf);
	    	BufferedReader br = new BufferedReader(new InputStreamReader(fis));
	    	try {
	    		String line = null;
	    		while ((line = br.readLine()) != null) {
	    			if (line.contains("Host")) {
	    				proxyHost = line.replace("Host=", "").replace(" ", "");
	    			} else if (line.contains("Port")) {
	    				try {
	    					proxyPort = Integer.parseInt(line.replace("Port=", "").replace(" ", ""));
	    				} catch (NumberFormatException e) {
	    				}
	    			}
	    			// Each line is also printed to standard output.
	    			System.out.println(line);
	    		}
	    	} finally {
	    		br.close();
	    	}
		}
	}
	
	public ArrayList<LabelItem> getLabelList() {
		return labelItems;
	}
	
	public void setLabelList(ArrayList<LabelItem> _labelItems) {
		labelItems = _labelItems;
	}
	
	/**
	 * On the first call this creates the keystore folder in the user's home and copies the
	 * distributor certificate from the install into it; a failed copy is only printed. The path is
	 * cached afterwards.
	 */
	public String getKeystorePath() {
		if (keystorePath!=null)
			return keystorePath;
		File tmp = new File(System.getProperty("user.home")+File.separator+"GearWatchDesigner");
		if (!tmp.isDirectory()) 
			tmp.mkdir();
		tmp = new File(System.getProperty("user.home")+File.separator+"GearWatchDesigner"+File.separator+"keystore");
		if (!tmp.isDirectory()) 
			tmp.mkdir();
		try {
			ImageUtil.fileCopy(
					new File(getBasePath()+File.separator+"tizen"+File.separator+"keystore"+File.separator+NAME_DISTRIBUTOR_CERT), 
					System.getProperty("user.home")+File.separator+"GearWatchDesigner"+File.separator+"keystore"+File.separator+NAME_DISTRIBUTOR_CERT);
		} catch (IOException e) {
			System.out.println("error : " + e.getMessage());
		}
		
		keystorePath = System.getProperty("user.home")+File.separator+"GearWatchDesigner"+File.separator+"keystore";
		return keystorePath;
	}
	
	/**
	 * Returns -1 when v1 is higher, 1 when v2 is higher and 0 when they are equal. This is the
	 * reverse of the usual compareTo sign.
	 */
	public int comparePlatformVersion(String v1, String v2) {
		String[] tokens1 = v1.split(Pattern.quote("."));
		String[] tokens2 = v2.split(Pattern.quote("."));
		for (int i = 0; i < 4; i++) {
			// A part that is not a number makes parseInt throw NumberFormatException to the
			// caller.
			int n1 = i < tokens1.length ? Integer.parseInt(tokens1[i]) : 0;
			int n2 = i < tokens2.length ? Integer.parseInt(tokens2[i]) : 0;
			if (n1 > n2)
				return -1;
			else if (n1 < n2)
				return 1;
		}
		return 0;
	}
}
