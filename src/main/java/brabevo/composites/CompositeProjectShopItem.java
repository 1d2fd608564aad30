/*
 * Draws one project thumbnail: a round preview image clipped to a circle, with the project name
 * and a size caption below it, highlighted when selected. setName and setPath load the content,
 * and setSelected and setEnabled change how it is painted. Clicks go to the registered
 * CompositeProjectShopListener objects, single clicks as onItemChange and double clicks as
 * onItemLoad, both with the last folder name of path.
 */
package brabevo.composites;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeProjectShopItem extends Composite {

	public final static int WIDTH = 106, HEIGHT = 150;
	
	/**
	 * Project folder with any ".gwd" removed; clearItem leaves it unchanged because setPath
	 * ignores null, so an empty name is what marks the slot as blank.
	 */
	String path;
	String name = "", size;
	boolean selected;
	ArrayList<CompositeProjectShopListener> listeners = new ArrayList<CompositeProjectShopListener>();
	Image image;
	
	static final NinePatch nineMiddleNameFocus = new NinePatch(Util.getPluginImage("bg_middle_name_focus.9.png").getImageData(), new Rectangle(7, 2, 4, 14));
	
	public CompositeProjectShopItem(final Composite parent, int style) {
		super(parent, style);
		setSize(WIDTH, HEIGHT);
		addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				
				// Nothing is drawn for a blank slot; a disabled slot draws at half opacity (alpha
				// 127 of 255).
				if(path == null || name.isEmpty()) return;
				if(!isEnabled()) e.gc.setAlpha(127);
				
				// clip to the round thumbnail plus the label area below it
				Region region = new Region();
				// circle returns 360 outline points of radius 54 around (53, 53); together with
				// the 106x34 strip below, this limits drawing to the thumbnail disc and the
				// caption area.
				region.add(circle(54, 53, 53));
				region.add(new Rectangle(0, 116, 106, 34));
				e.gc.setClipping(region);
				
				e.gc.setForeground(new Color(null, 85, 85, 85));
				e.gc.drawArc(0, 0, WIDTH-1, WIDTH-1, 0, 360);
				if (image != null)
					e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, 106, 106);
				
				e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
				// Text is centered horizontally: a 40-pixel name starts at (106 - 40) / 2 = 33.
				int strWidth = e.gc.stringExtent(name).x;
				if(selected) {
					nineMiddleNameFocus.fill(e.gc, new Rectangle(0, 116, 106, 16));
					
					e.gc.setForeground(new Color(null, 0, 0, 0));
					e.gc.drawText(name, (WIDTH-strWidth)/2, 116, true);
				}
				else {					
					e.gc.setForeground(new Color(null, 157, 159, 160));
					e.gc.drawText(name, (WIDTH-strWidth)/2, 116, true);
				}
				
				if(size != null) {
					strWidth = e.gc.stringExtent(size).x;
					if(selected) {
						e.gc.setForeground(new Color(null, 48, 173, 206));
						e.gc.drawText(size, (WIDTH-strWidth)/2, 135, true);
					} else {					
						e.gc.setForeground(new Color(null, 109, 111, 112));
						e.gc.drawText(size, (WIDTH-strWidth)/2, 135, true);
					}
				}
				e.gc.setClipping((Rectangle) null);
				region.dispose();
			}
		});		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Clicks on a blank slot are ignored, so no listener gets an empty selection.
				if(name.isEmpty()) return;
				setSelected(true);
				redraw();
								
				for(CompositeProjectShopListener listener:listeners) {
					listener.onItemChange(ProjectConfig.getInstance().getLastFolderName(path));
				}
			}
			
			public void mouseDoubleClick(MouseEvent e) {
				if(name.isEmpty()) return;
				
				for(CompositeProjectShopListener listener:listeners) {
					listener.onItemLoad(ProjectConfig.getInstance().getLastFolderName(path));
				}
			};
		});
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
		redraw();
	}
		
	public String getText() {
		return name;
	}
	
	public void setName(String name) {
		// The shown name drops ".gwd", while the tooltip uses the argument as given; any non-empty
		// name gets the fixed caption "360x360".
		this.name = name.replace(".gwd", "");
		redraw();
		setToolTipText(name);
		
		if(name.isEmpty())
			size = "";
		else
			size = "360x360";
		redraw();
	}
	
	/**
	 * Loads the preview: the shared-resource icon.png if present, otherwise the project's
	 * "_last.png" under the XML path, otherwise no image. The previous image is disposed first,
	 * and the Project opened to read its name is closed at the end.
	 */
	public void setPath(String path) {
		if(path==null) return;
		this.path = path.replace(".gwd", "");	
		Project prj = new Project(this.path);		
		File file = new File(this.path + File.separator + ProjectConfig.PATH_SHARED_RES + "icon.png");
		if(image != null) { image.dispose(); image = null; }
		if(file.isFile()) {
			image = new Image(Display.getCurrent(), file.getAbsolutePath());
		}
		else {
			file = new File(this.path + ProjectConfig.PATH_XML + prj.getName() + "_last" + ".png");
			if(file.isFile()) {
				image = new Image(Display.getCurrent(), file.getAbsolutePath());
			}
			else {
				if(image != null) {
					image.dispose();
					image = null;
				}
			}
		}
		prj.close();
	}
	
	/**
	 * Samples one point per degree; for i = 0 the point is (53 + 54, 53) = (107, 53), and the int
	 * casts truncate.
	 */
	private int[] circle(int r, int offsetX, int offsetY) {	
		int[] points = new int[360*2];
	    for (int i = 0; i < 360; i++) {
	    	points[i*2] = offsetX + (int) (r * Math.cos(Math.toRadians(i)));
	    	points[i*2+1] = offsetY + (int) (r * Math.sin(Math.toRadians(i)));
	    }	
	    return points;
	}
	
	public void addProjectShopListener(CompositeProjectShopListener listener) {
		listeners.add(listener);
	}
	
	public void removeProjectShopListener(CompositeProjectShopListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Disposes the image itself because setPath(null) returns without touching it.
	 */
	public void clearItem() {
		setName("");
		setPath(null);
		if(image!=null) {
			image.dispose();
			image = null;
		}
		redraw();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}
}
