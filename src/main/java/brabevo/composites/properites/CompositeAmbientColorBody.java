/*
 * Shows a grid of eight fixed color swatches and applies the clicked color to the component held
 * in the inherited obj field. Each swatch is a CLabel with two listeners: a paint listener that
 * fills it with its color and draws a dark one-pixel border, and a mouse-down listener that
 * branches on the component's type. For a ModelImage, the color is passed to a CImage built from
 * the model's image, which is saved under the project path and then replaces that image. For a
 * ModelText, the color is set on the model directly. Both branches then mark the project dirty and
 * fire UPDATE_PREVIEW on the active components' listener; any other type, or no component, is
 * ignored.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;
import brabevo.utils.CImage;

public class CompositeAmbientColorBody extends PropertiesCompositeBody {
	/**
	 * These are the eight swatches, and each paint listener reads its own swatch's bounds for
	 * size. White, red, green and blue form the first row; sky blue, pink, yellow and black form
	 * the second.
	 */
	CLabel lblColorWhite;
	CLabel lblColorRed;
	CLabel lblColorGreen;
	CLabel lblColorBlue;
	CLabel lblColorSkyBlue;
	CLabel lblColorPink;
	CLabel lblColorYellow;
	CLabel lblColorBlack;
	/**
	 * Layout cursor used only while the constructor builds the grid: nextX moves 42 px per swatch
	 * along a row and returns to 103 for the next row, and nextY moves down 25 px between rows.
	 */
	int nextX;
	int nextY;
	
	public CompositeAmbientColorBody(Composite parent, int style) {
		super( parent, style );
		// The 290 x 112 size holds both rows: the rightmost swatch ends at 229 + 36 = 265 px, and
		// the second row ends at 44 + 19 = 63 px.
		setSize( 290, 112 );
		
		// The caption sits left of the swatches: its right-aligned text ends at 23 + 73 = 96 px,
		// which is 7 px before the first swatch at x = 103.
		ShadowedLabel lblSyncWith = new ShadowedLabel( this, SWT.NONE );
		lblSyncWith.setAlignment( SWT.RIGHT );
		lblSyncWith.setBounds( 23, 19, 73, 18 );
		lblSyncWith.setText( "Color:" );
		lblSyncWith.setFont( ApplicationUX.FONT_DEFAULT_10_REGULAR );
		lblSyncWith.setForeground( ApplicationUX.COLOR_TITLE_TEXT );
		lblSyncWith.setShadowLocation( 0, 1 );
		
		// Row one starts level with the caption at y = 19, and its four swatches land at x = 103,
		// 145, 187 and 229.
		nextX = 103;
		nextY = 19;
		lblColorWhite = new CLabel( this, SWT.NONE );
		lblColorWhite.setBounds( nextX, nextY, 36, 19 );
		// The handler reads the obj field when the click arrives, not when the listener is added,
		// so it acts on whichever component is in obj at that moment.
		lblColorWhite.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// The type test also covers a null obj, since instanceof is false for null. A
				// click with no component, or with one that is neither image nor text, changes
				// nothing.
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				// The image branch wraps the model's current image and passes the color to it. It
				// writes the result under the project's full path joined with
				// ProjectConfig.PATH_XML and the model's name, and only then swaps in the new
				// image.
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 255, 255, 255 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				// Assigning img.image before UPDATE_PREVIEW is fired means any listener that reads
				// the model during the event finds the new image.
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				// The event passes the changed model as the old value and null as the new one;
				// every swatch and both branches use this same shape.
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 255, 255, 255 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		// The swatch's whole look comes from this listener, which runs each time the label
		// repaints.
		lblColorWhite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Colors are created for each paint and disposed at its end, because an SWT Color
				// holds a system resource that is not freed automatically.
				Color color = new Color(null, 255, 255, 255 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorWhite.getBounds().width, lblColorWhite.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				// The outline uses width - 1 and height - 1 because drawRectangle covers one extra
				// pixel on each axis; on a 36 x 19 swatch it spans pixels 0 to 35 and 0 to 18.
				e.gc.drawRectangle(0, 0, lblColorWhite.getBounds().width-1, lblColorWhite.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
		// Each 42 px step is the 36 px swatch width plus a 6 px gap.
		nextX += 42;
		lblColorRed = new CLabel( this, SWT.NONE );
		lblColorRed.setBounds( nextX, nextY, 36, 19 );
		lblColorRed.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 255, 0, 0 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 255, 0, 0 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		// The fill must use the same RGB triple as the click handler above it, or the swatch would
		// show a color other than the one it applies.
		lblColorRed.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color color = new Color(null, 255, 0, 0 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorRed.getBounds().width, lblColorRed.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				e.gc.drawRectangle(0, 0, lblColorRed.getBounds().width-1, lblColorRed.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
		// The third swatch of row one sits at x = 103 + 2 x 42 = 187.
		nextX += 42;
		lblColorGreen = new CLabel( this, SWT.NONE );
		lblColorGreen.setBounds( nextX, nextY, 36, 19 );
		lblColorGreen.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 0, 255, 0 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 0, 255, 0 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		// The border triple (45, 46, 48) is repeated in all eight paint listeners, so changing it
		// means editing each one to keep them matching.
		lblColorGreen.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color color = new Color(null, 0, 255, 0 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorGreen.getBounds().width, lblColorGreen.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				e.gc.drawRectangle(0, 0, lblColorGreen.getBounds().width-1, lblColorGreen.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
		// Blue at x = 229 ends the first row; its right edge at 265 px leaves 25 px spare in the
		// 290 px body.
		nextX += 42;
		lblColorBlue = new CLabel( this, SWT.NONE );
		lblColorBlue.setBounds( nextX, nextY, 36, 19 );
		lblColorBlue.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 0, 0, 255 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 0, 0, 255 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		lblColorBlue.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color color = new Color(null, 0, 0, 255 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorBlue.getBounds().width, lblColorBlue.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				e.gc.drawRectangle(0, 0, lblColorBlue.getBounds().width-1, lblColorBlue.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
		// The cursor returns to x = 103 so that the second row lines up under the first, column
		// for column.
		nextX = 103;
		// A 25 px step with 19 px swatches leaves a 6 px gap between rows, matching the horizontal
		// gap, so row two sits at y = 44.
		nextY += 25;
		lblColorSkyBlue = new CLabel( this, SWT.NONE );
		lblColorSkyBlue.setBounds( nextX, nextY, 36, 19 );
		// Sky blue applies (0, 255, 255), with green and blue full and red off; its image branch
		// saves and swaps the image exactly as row one does.
		lblColorSkyBlue.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 0, 255, 255 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 0, 255, 255 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		lblColorSkyBlue.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color color = new Color(null, 0, 255, 255 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorSkyBlue.getBounds().width, lblColorSkyBlue.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				e.gc.drawRectangle(0, 0, lblColorSkyBlue.getBounds().width-1, lblColorSkyBlue.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
		// Pink at x = 145 sits directly under red and applies (255, 0, 255).
		nextX += 42;
		lblColorPink = new CLabel( this, SWT.NONE );
		lblColorPink.setBounds( nextX, nextY, 36, 19 );
		lblColorPink.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 255, 0, 255 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 255, 0, 255 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		lblColorPink.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color color = new Color(null, 255, 0, 255 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorPink.getBounds().width, lblColorPink.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				e.gc.drawRectangle(0, 0, lblColorPink.getBounds().width-1, lblColorPink.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
		// Yellow at x = 187 sits under green and applies (255, 255, 0).
		nextX += 42;
		lblColorYellow = new CLabel( this, SWT.NONE );
		lblColorYellow.setBounds( nextX, nextY, 36, 19 );
		lblColorYellow.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 255, 255, 0 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 255, 255, 0 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		lblColorYellow.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color color = new Color(null, 255, 255, 0 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorYellow.getBounds().width, lblColorYellow.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				e.gc.drawRectangle(0, 0, lblColorYellow.getBounds().width-1, lblColorYellow.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
		// Black closes the grid at x = 229, y = 44, under blue; its bottom edge at 63 px lies
		// within the 112 px height.
		nextX += 42;
		lblColorBlack = new CLabel( this, SWT.NONE );
		lblColorBlack.setBounds( nextX, nextY, 36, 19 );
		// Black applies (0, 0, 0), the only swatch whose fill is darker than the shared border.
		lblColorBlack.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if( obj instanceof ModelImage ) {
				ModelImage img = (ModelImage) obj;
				CImage cImg = new CImage( img.image );
				cImg.setColor( new Color(null, 0, 0, 0 ) );
				cImg.save( ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML + img.name );
				img.image = cImg.getImage();
				ProjectConfig.getInstance().setDirty();
				View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", img, null );
				}
				else if( obj instanceof ModelText ) {
					ModelText txt = (ModelText) obj;
					txt.setColor(new Color(null, 0, 0, 0 ) );
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", txt, null );
				}
			}
		});
		
		lblColorBlack.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color color = new Color(null, 0, 0, 0 );
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorBlack.getBounds().width, lblColorBlack.getBounds().height);
				Color border = new Color(null, 45, 46, 48 );
				e.gc.setForeground(border);
				e.gc.drawRectangle(0, 0, lblColorBlack.getBounds().width-1, lblColorBlack.getBounds().height-1);
				color.dispose();
				border.dispose();
			}
		});
		
	}
	/**
	 * Only defers to the parent class; the swatches need no refresh because their fills are fixed
	 * and do not reflect the component's current color.
	 */
	public void setComponent( ModelComponent obj ) {
		super.setComponent(obj);

	}
}
