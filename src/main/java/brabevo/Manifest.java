/*
 * Loads an XML manifest into a DOM, reads the package attribute of its first manifest element,
 * lets api-version be set on that element, and writes the whole document back to the same file.
 * load must succeed before setApiVersion or save, since both use the document and file it sets.
 */
package brabevo;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A project's tizen-manifest.xml, read and written in place (see ProjectConfig.saveManifestXml).
 */
public class Manifest {
	/**
	 * Empty when the manifest element has no package attribute, as DOM getAttribute returns an
	 * empty string.
	 */
	public String packageName;

	/**
	 * Set by load even when parsing fails; save writes back to this same file.
	 */
	File file;
	Document doc;

	/**
	 * Returns false, after printing the cause, when the file is missing or not a manifest.
	 */
	public boolean load(String path) {
		file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		try {
			DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE declaration makes the parse throw, so load returns false.
			docBuildFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = docBuildFact.newDocumentBuilder().parse(file);
			packageName = getManifest().getAttribute("package");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared so a failed parse leaves no earlier document behind.
			doc = null;
			return false;
		}
	}

	public void setApiVersion(String version) {
		getManifest().setAttribute("api-version", version);
	}

	public void save() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no sign that nothing was written.
			e.printStackTrace();
		}
	}

	Element getManifest() {
		// With no manifest element this is null, and the getAttribute call in load then throws
		// into its catch, returning false.
		return (Element) doc.getElementsByTagName("manifest").item(0);
	}
}
