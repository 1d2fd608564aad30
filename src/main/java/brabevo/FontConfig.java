package brabevo;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Loads TrueType files into the display so their family can be used by name.
 */
public class FontConfig {

	/**
	 * Returns null when the file cannot be read or the display rejects it.
	 */
	public static CFontData LoadFont(String ttf) {
		TTFParser parser = new TTFParser();
		try {
			parser.parse(ttf);
		} catch (IOException | RuntimeException e) {
			// A file that is not a TrueType font fails while its tables are read.
			e.printStackTrace();
			return null;
		}
		if (parser.getFamilyName() == null || !Display.getDefault().loadFont(ttf)) {
			return null;
		}

		int style = SWT.NORMAL;
		if (parser.isBold())
			style |= SWT.BOLD;
		if (parser.isItalic())
			style |= SWT.ITALIC;

		String name = new File(ttf).getName().replaceFirst("\\.[^.]*$", "");
		return new CFontData(name, ttf, new FontData(parser.getFamilyName(), 10, style));
	}
}
