/*
 * One palette tile that paints its own icon and centered name. While the mouse is over it, it
 * grows by 1 px on each side, uses the focus colors and switches to the pressed icon. Releasing
 * the mouse inside the tile fires CONDITION_PALETTE_ITEM_SELECTED with its name. setIcon and
 * setName store their values and redraw, and mouseOver decides what paint draws.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;

public class CompositeTabPaletteItem extends Composite implements PaintListener, MouseListener, MouseTrackListener {

   public static final int WIDTH = 86;
   public static final int HEIGHT = 76;

   public static final int ICON_X = 28;
   public static final int ICON_Y = 12;
   public static final int ICON_WIDTH = 28;
   public static final int ICON_HEIGHT = 28;

   public static final int NAME_X = 3;
   public static final int NAME_Y = 46;

   public static final int NAME_WIDTH = 78;
   public static final int NAME_HEIGHT = 24;

   public static final Color COLOR_BACKGROUND_NORMAL = ApplicationUX.COLOR_TIMELINE_TAB_OPTION_MENU_BG_NORMAL;
   public static final Color COLOR_BACKGROUND_FOCUS = new Color(null, 51, 175, 206);
   public static final Color COLOR_TEXT_NORMAL = new Color(null, 44, 46, 46);
   public static final Color COLOR_TEXT_FOCUS = new Color(null, 255, 255, 255);

   Image iconNor;
   Image iconFocus;
   String text;

   boolean mouseOver = false;

   public CompositeTabPaletteItem(Composite parent, int style) {
      super(parent, style);

      setBounds(0, 0, WIDTH, HEIGHT);
      setBackground(COLOR_BACKGROUND_NORMAL);

      addPaintListener(this);
      addMouseListener(this);
      addMouseTrackListener(this);
   }

   @Override
   public void paintControl(PaintEvent e) {
      e.gc.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);

      // The name is centered horizontally and within the 24 px name band, e.g. a 40 x 12 extent
      // gives x = (86 - 40) / 2 = 23 and y = 46 + (24 - 12) / 2 = 52.
      Point extent = e.gc.stringExtent(text);

      if (mouseOver) {
         // Drawing 1 px further in offsets the bounds having moved 1 px up and left on enter, so
         // the icon and text stay at the same screen position.
         e.gc.drawImage(iconFocus, ICON_X + 1, ICON_Y + 1);

         e.gc.setForeground(COLOR_TEXT_FOCUS);
         e.gc.drawText(text, (WIDTH - extent.x) / 2 + 1, NAME_Y + (NAME_HEIGHT - extent.y) / 2 + 1, true);
      }

      else {
         e.gc.drawImage(iconNor, ICON_X, ICON_Y);

         e.gc.setForeground(COLOR_TEXT_NORMAL);
         e.gc.drawText(text, (WIDTH - extent.x) / 2, NAME_Y + (NAME_HEIGHT - extent.y) / 2, true);
      }
   }

   @Override
   public void mouseHover(MouseEvent e) {
   }

   @Override
   public void mouseExit(MouseEvent e) {
      mouseOver = false;
      // Undoes mouseEnter exactly; enter and exit must stay paired, or the tile drifts by a pixel
      // each time.
      setBounds(getBounds().x + 1, getBounds().y + 1, WIDTH, HEIGHT);
      setBackground(COLOR_BACKGROUND_NORMAL);

      redraw();
   }

   @Override
   public void mouseEnter(MouseEvent e) {
      mouseOver = true;
      // Grows to 88 x 78, one pixel beyond the normal tile on every side.
      setBounds(getBounds().x - 1, getBounds().y - 1, WIDTH + 2, HEIGHT + 2);
      setBackground(COLOR_BACKGROUND_FOCUS);

      redraw();
   }

   @Override
   public void mouseDoubleClick(MouseEvent e) {

   }

   @Override
   public void mouseDown(MouseEvent e) {
   }

   @Override
   public void mouseUp(MouseEvent e) {

      // Release coordinates are relative to the tile and compared strictly against 86 x 76, so
      // releasing after dragging off the tile, or on its edge, fires nothing.
      if (e.x > 0 && e.y > 0 && e.x < WIDTH && e.y < HEIGHT) {
         // The new value is the item's display name, e.g. "Battery %".
         EventManager.firePropertyChange("CONDITION_PALETTE_ITEM_SELECTED", null, text);

      }

   }

   /**
    * The pressed icon is the one painted while the mouse is over the tile.
    */
   public void setIcon(Image iconNor, Image iconPress) {
      this.iconNor = iconNor;
      this.iconFocus = iconPress;

      redraw();
   }

   public void setName(String text) {
      this.text = text;

      redraw();
   }
}
