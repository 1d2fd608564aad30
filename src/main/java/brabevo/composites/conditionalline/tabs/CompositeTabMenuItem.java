/*
 * One row of a tab option menu, made of a check image, a text label and a 1 px separator
 * underneath. Hovering switches to the pressed colors and to the focus check image. A mouse press
 * fires CONDITION_TAB_MENU_ITEM_SELECT through EventManager with the item itself as the new value.
 * The container uses that event to move the check mark, and the owning tab uses it to take the
 * item's text as its title.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.CompositeMouseListener;
import brabevo.utils.Util;

public class CompositeTabMenuItem extends Composite {

   public static final int WIDTH = 140;
   public static final int HEIGHT = 28;

   public static final Color COLOR_BACKGROUND_NORMAL = ApplicationUX.COLOR_TIMELINE_TAB_OPTION_MENU_BG_NORMAL;
   public static final Color COLOR_TEXT_NORMAL = ApplicationUX.COLOR_TIMELINE_TAB_OPTION_MENU_TEXT_NORMAL;
   
   public static final Color COLOR_BACKGROUND_PRESSED = ApplicationUX.COLOR_TIMELINE_TAB_OPTION_MENU_BG_PRESSED;
   public static final Color COLOR_TEXT_PRESSED = ApplicationUX.COLOR_TIMELINE_TAB_OPTION_MENU_TEXT_PRESSED;
   
   public static final Color COLOR_SEPERATOR = ApplicationUX.COLOR_TIMELINE_TAB_OPTION_MENU_SEPARATOR_BG;

   /**
    * Gives the anonymous mouse listener the item to send as the event value.
    */
   CompositeTabMenuItem self;

   Label lblSelect;
   CLabel lblText;

   boolean select;

   final Image imgSelect = Util.getPluginImage("icn_text_select.png");
   final Image imgSelectFocus = Util.getPluginImage("icn_text_focus.png");

   public CompositeTabMenuItem(Composite parent, int style) {
      super(parent, style);

      self = this;

      // Height is HEIGHT + 1 = 29 so the separator at y 28 fits inside the row.
      setBounds(0, 0, WIDTH, HEIGHT + 1);
      setBackground(COLOR_BACKGROUND_NORMAL);

      lblSelect = new Label(this, SWT.NONE);
      // A 12 px check image at y 8 is centered in the 28 px row: (28 - 12) / 2 = 8.
      lblSelect.setBounds(4, 8, 12, 12);

      lblText = new CLabel(this, SWT.NONE);
      lblText.setBounds(20, 0, 116, 28);
      lblText.setForeground(COLOR_TEXT_NORMAL);
      lblText.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);

      Label lblSeparator = new Label(this, SWT.NONE);
      lblSeparator.setBounds(0, 28, 140, 1);
      lblSeparator.setBackground(COLOR_SEPERATOR);

      MouseTrackListener mouseTrackListener = new MouseTrackListener() {
         @Override
         public void mouseHover(MouseEvent e) {
         }

         @Override
         public void mouseExit(MouseEvent e) {
            setBackground(COLOR_BACKGROUND_NORMAL);

            lblText.setForeground(COLOR_TEXT_NORMAL);

            // Only a selected item swaps its check image; an unselected one keeps no image on
            // hover or exit.
            if (select)
               lblSelect.setImage(imgSelect);
         }

         @Override
         public void mouseEnter(MouseEvent e) {
            setBackground(COLOR_BACKGROUND_PRESSED);

            lblText.setForeground(COLOR_TEXT_PRESSED);

            if (select)
               lblSelect.setImage(imgSelectFocus);
         }
      };
      CompositeMouseListener.addMouseTrackListener(this, mouseTrackListener);

      MouseListener mouseListener = new MouseAdapter() {
         @Override
         public void mouseDown(MouseEvent e) {
            // The old value is null and the new value is this item; listeners match it by identity
            // against their item lists.
            EventManager.firePropertyChange("CONDITION_TAB_MENU_ITEM_SELECT", null, self);
         }
      };
      CompositeMouseListener.addMouseListenerAction(this, mouseListener);
   }

   /**
    * Sets or clears the check image, and the hover handlers read select to choose between the
    * normal and focus images.
    */
   public void setSelect(boolean select) {
      this.select = select;

      if (select) {
         lblSelect.setImage(imgSelect);
      }

      else {
         lblSelect.setImage(null);
      }
   }

   /**
    * Read by CompositeTabItem to set its title when this item is chosen.
    */
   public String getText() {
      return lblText.getText();
   }

   public void setText(String text) {
      lblText.setText(text);
   }
}
