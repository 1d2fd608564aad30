package brabevo.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class Util
{
	
	/**
	 * Returns <code>true</code> if the receiver has <code>potentialDescendant</code> as a descendant, or if the receiver is <code>potentialDescendant</code>.
	 * 
	 * @param control the control to search from
	 * @param potentialDescendant the object to search for
	 * @return <code>true</code> if the receiver has <code>potentialDescendant</code> as a descendant, or if the receiver is <code>potentialDescendant</code>
	 */
	public static boolean isAncestorControlOf( Control control, Object potentialDescendant )
	{
		// A control counts as its own ancestor, so passing the same control returns true.
		if ( control.equals(potentialDescendant) )
			return true;
		else if ( control instanceof Composite )
		{
			// Depth-first over the whole subtree; returns on the first match.
			for (final Control c : ( (Composite) control ).getChildren() )
			{
				if ( Util.isAncestorControlOf(c, potentialDescendant) )
					return true;
			}
		}
		return false;
	}
	
	/**
	 * path is relative to the icons/ folder of the "brabevo" bundle. Returns null if the file
	 * cannot be read.
	 */
	public static Image getPluginImage(String path){
        //プラグイン内部のファイルを取得するときは以下の様に

        Bundle bundle = Platform.getBundle("brabevo");
        URL url = bundle.getEntry("icons/"+path);
        if (url == null)
            return null;
        
        InputStream stream = null;
        try {
            stream = url.openStream();
            return getImage(stream);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
	public static Image getImage(String path){
		InputStream stream;
		try {
			// Returns null when the file does not exist.
			stream = new FileInputStream(path);
			return getImage(stream);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * 画像ファイルからイメージオブジェクトを作成します
     */
    protected static Image getImage(InputStream stream)
    {
        // The stream is read fully here and then closed, so callers must not reuse it.
        ImageData data;
        try {
            data = new ImageData(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Display.getCurrent() is only non-null on the UI thread, so call this from that thread.
        // The caller owns the Image and must dispose it.
        return new Image(Display.getCurrent(), data);
    }
	public static Font getFont(String name, int height, int mode) {
		// mode takes SWT style bits such as SWT.NORMAL, SWT.BOLD or SWT.ITALIC, and height is in
		// points. The caller owns the Font and must dispose it.
		FontData fontData = new FontData(name, height, mode);
		return new Font(Display.getCurrent(), fontData);
	}
}
