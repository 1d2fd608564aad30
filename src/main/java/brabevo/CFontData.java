package brabevo;

import org.eclipse.swt.graphics.FontData;

/**
 * A font loaded from a .ttf file: its name is the file name without the extension.
 */
public class CFontData {
	String name;
	String path;
	FontData data;

	public CFontData(String name, String path, FontData data) {
		this.name = name;
		this.path = path;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public FontData getData() {
		return data;
	}
}
