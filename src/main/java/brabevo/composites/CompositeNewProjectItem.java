/*
 * Draws a fixed 100x120 thumbnail tile on a Canvas: an optional background, an 80x80 picture inset
 * by 10 px, a centered caption, and a focus overlay when selected. The instance is its own paint
 * and mouse listener. mouseDown and mouseUp toggle the mouseDown flag and redraw, so paintControl
 * switches between the normal and pressed image pairs. setImage resizes and masks the given
 * pictures, setBackgroundImage and setText only store values for the next paint, and setSelected
 * redraws at once.
 */
package brabevo.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.utils.CImage;
import brabevo.utils.Util;

public class CompositeNewProjectItem extends Canvas implements
PaintListener, MouseListener {

    public static final int WIDTH = 100;
    public static final int HEIGHT = 120;

    public static final int IMAGE_WIDTH = 80;
    public static final int IMAGE_HEIGHT = 80;

    public static final int IMAGE_BG_WIDTH = 100;
    public static final int IMAGE_BG_HEIGHT = 100;

    Image imgNormal;
    Image imgPress;

    Image imgBgNormal;
    Image imgBgPress;

    String text;

    boolean selected = false;
    boolean mouseDown = false;

    /**
     * Its alpha channel is inverted in setImage and applied to both 80x80 pictures.
     */
    final Image imgMask = Util.getPluginImage("bg_thumbnail_mask.png"); //$NON-NLS-1$
    final Image imgFocus = Util.getPluginImage("icn_thumb_focus.png"); //$NON-NLS-1$

    final Color COLOR_TEXT_NORMAL = new Color(null, 165, 168, 169);
    final Color COLOR_TEXT_SELECTED = new Color(null, 255, 255, 255);

    public CompositeNewProjectItem(Composite parent, int style) {
        super(parent, style);
        addPaintListener(this);
        addMouseListener(this);
    }

    public void paintControl(PaintEvent e) {
        e.gc.setAntialias(SWT.ON);
        e.gc.setInterpolation(SWT.HIGH);

        // setAlpha(153) in the unselected branch stays in effect for every later draw, so the
        // background, picture and caption all paint at about 60% opacity; the focus image is drawn
        // only when selected, at full opacity.
        if (selected) {
            e.gc.drawImage(imgFocus, 0, 0);
            e.gc.setForeground(COLOR_TEXT_SELECTED);
        } else {
            e.gc.setAlpha(153); // 60%
            e.gc.setForeground(COLOR_TEXT_NORMAL);
        }

        if (mouseDown) {
            if (imgBgPress != null) {
                e.gc.drawImage(imgBgPress, 0, 0);
            }

            if (imgPress != null) {
                // Offset 10 centers the 80 px picture on the 100 px background: (100 - 80) / 2 =
                // 10.
                e.gc.drawImage(imgPress, 10, 10);
            }
        } else {
            if (imgBgNormal != null) {
                e.gc.drawImage(imgBgNormal, 0, 0);
            }
            if (imgNormal != null) {
                e.gc.drawImage(imgNormal, 10, 10);
            }
        }

        e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
        // Centers the caption within WIDTH, e.g. a 60 px string starts at (100 - 60) / 2 = 20; y
        // 100 places it under the 100 px background.
        e.gc.drawText(text, (WIDTH - e.gc.stringExtent(text).x) / 2, 100, true);
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
        mouseDown = true;
        redraw();
    }

    public void mouseUp(MouseEvent e) {
        mouseDown = false;
        redraw();
    }

    /**
     * set the image for project item
     * 
     * @param imgNormal
     * @param imgPress
     */
    public void setImage(Image imgNormal, Image imgPress) {
        byte[] alphaMask = imgMask.getImageData().alphaData;

        // Inverts the first 80*80 alpha values. Java bytes are signed, so an opaque 0xFF is read
        // as -1: 0xFF - (-1) = 256, which casts to 0, while 0 becomes 255.
        for (int y = 0; y < 80 * 80; y++) {
            alphaMask[y] = (byte) (0xFF - alphaMask[y]);
        }

        CImage tmpImage = new CImage(imgNormal);
        tmpImage.resize(IMAGE_WIDTH, IMAGE_HEIGHT);
        tmpImage.setAlphaMask(alphaMask);
        this.imgNormal = tmpImage.getImage();

        tmpImage = new CImage(imgPress);
        tmpImage.resize(IMAGE_WIDTH, IMAGE_HEIGHT);
        tmpImage.setAlphaMask(alphaMask);
        this.imgPress = tmpImage.getImage();
    }

    public void setBackgroundImage(Image imgBgNormal, Image imgBgPress) {
        this.imgBgNormal = imgBgNormal;
        this.imgBgPress = imgBgPress;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        redraw();
    }

    public boolean isSelected() {
        return this.selected;
    }
}
