/*
 * An abstract tab in the conditional line's tab strip. Paint draws its title text, and the tab
 * carries a close button and a dropdown arrow that opens and closes an option menu. The
 * constructor calls createOptionMenu and then hideOptionMenu, so subclasses build the menu in
 * menuItemContainer and it starts hidden. Clicking an inactive tab asks the shared tab strip to
 * deactivate every tab and then activates this one. Activation records this tab as the static
 * active tab and restores its lastMode. EventManager events close the menu on outside clicks, and
 * a choice from this tab's menu replaces the title.
 */
package brabevo.composites.conditionalline.tabs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.customwidgets.TransparentLabel;
import brabevo.utils.Util;

public abstract class CompositeTabItem extends Composite implements PaintListener, MouseListener, PropertyChangeListener {

   /**
    * The tab's fixed size, also used to place the buttons, e.g. close x = 172 - (15 + 7) = 150 and
    * vertical center y = (27 - 15) / 2 = 6.
    */
   public static final int WIDTH = 172;
   public static final int HEIGHT = 27;

   public static final int OPTION_BUTTON_WIDTH = 15;
   public static final int OPTION_BUTTON_HEIGHT = 15;

   public static final Color COLOR_TAB_SELECTED = ApplicationUX.COLOR_TIMELINE_TAB_BG_SELECTED;
   public static final Color COLOR_TAB_DESELECTED = ApplicationUX.COLOR_TIMELINE_TAB_BG_DESELECTED;

   public static final Color COLOR_TEXT_SELECTED = ApplicationUX.COLOR_TIMELINE_TAB_TEXT_SELECTED;
   public static final Color COLOR_TEXT_DESELECTED = ApplicationUX.COLOR_TIMELINE_TAB_TEXT_DESELECTED;

   public static final Color COLOR_SEPERATOR = new Color(null, 50, 53, 55);

   String text;
   TransparentLabel lblTabDropdown;
   Label lblSeparator;
   Label lblClose;
   CompositeTabMenuItemContainer menuItemContainer;

   boolean active = false;
   boolean menuOpen = false;
   String currentText;
   /**
    * Passed to CompositeConditionalLine.changeMode each time this tab becomes active, so every tab
    * keeps and restores its own mode.
    */
   public CompositeConditionalLine.ConditionalLineMode lastMode;

   /**
    * Lets the anonymous listeners below hand the tab itself to removeTab.
    */
   CompositeTabItem self;

   final Image imgCloseSel = Util.getPluginImage("btn_tap_close_01.png");
   final Image imgCloseNor = Util.getPluginImage("btn_tap_close_02.png");

   final Image imgArrowNormal = Util.getPluginImage("btn_smartobject_nor.png");
   final Image imgArrowDim = Util.getPluginImage("btn_smartobject_02_nor.png");
   final Image imgArrowSelected = Util.getPluginImage("btn_smartobject_sel.png");

   public CompositeTabItem(Composite parent, int style) {
      super(parent, style);
      self = this;

      // Both registrations are undone in dispose, so a disposed tab stops receiving these events.
      EventManager.addPropertyChangeListener("CONDITION_TAB_MENU_ITEM_SELECT", this);
      EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);

      addPaintListener(this);
      addMouseListener(this);

      lblSeparator = new Label(this, SWT.NONE);
      // A 1 px divider at x 140, between the arrow (x 117 to 132) and the close button.
      lblSeparator.setBounds(140, (HEIGHT - OPTION_BUTTON_HEIGHT) / 2, 1, OPTION_BUTTON_HEIGHT);
      lblSeparator.setImage(Util.getPluginImage("icn_tap_split.png"));

      lblClose = new Label(this, SWT.NONE);
      lblClose.setBounds(WIDTH - (OPTION_BUTTON_WIDTH + 7), (HEIGHT - OPTION_BUTTON_HEIGHT) / 2, OPTION_BUTTON_WIDTH, OPTION_BUTTON_HEIGHT);
      lblClose.setImage(imgCloseNor);
      lblClose.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseDown(MouseEvent e) {
            // Closing is blocked while an animation is being edited; the strip itself removes and
            // handles the tab.
            if (!CompositeLayers.AnimationEditing)
               CompositeConditionalLine.compConditionalLineTabs.removeTab(self);
         }
      });

      lblTabDropdown = new TransparentLabel(this, 0x1000000);
      lblTabDropdown.setBounds(117, (HEIGHT - OPTION_BUTTON_HEIGHT) / 2, OPTION_BUTTON_WIDTH, OPTION_BUTTON_HEIGHT);
      lblTabDropdown.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseUp(MouseEvent e) {
            // Only the active tab toggles its menu; clicks on an inactive tab's arrow are ignored.
            if (active) {
               menuOpen = !menuOpen;

               if (menuOpen)
                  showOptionMenu();
               else
                  hideOptionMenu();
            }
         }
      });

      setSize(WIDTH, HEIGHT);
      // hideOptionMenu runs while active is still false, so the arrow starts with the dim image.
      createOptionMenu();
      hideOptionMenu();
   }

   @Override
   public void paintControl(PaintEvent e) {
      e.gc.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
      // Title drawn at x 12 and centered vertically, e.g. a 13 px high extent gives y = (27 - 13)
      // / 2 = 7.
      Point extent = e.gc.stringExtent(text);
      if (active)
         e.gc.setForeground(COLOR_TEXT_SELECTED);
      else
         e.gc.setForeground(COLOR_TEXT_DESELECTED);
      e.gc.drawText(text, 12, (HEIGHT - extent.y) / 2, true);

      // Re-evaluated on every paint: the close button is hidden during animation editing and when
      // the strip holds exactly one tab, so the last tab cannot be closed.
      if (!CompositeLayers.AnimationEditing && CompositeConditionalLine.compConditionalLineTabs.tabs.size() != 1)
         lblClose.setVisible(true);
      else
         lblClose.setVisible(false);
   }

   @Override
   public void mouseUp(MouseEvent e) {
      if (!active && !CompositeLayers.AnimationEditing) {
         // The other tabs are deselected first, so the previously active tab loses its selected
         // look before this one takes it.
         CompositeConditionalLine.compConditionalLineTabs.deactivateAllTabs();
         activate(true);
      }
   }

   @Override
   public void setSize(int width, int height) {
      super.setSize(width, height);
      // Keeps the close button 7 px from the right edge at y 6 whatever width is set.
      lblClose.setLocation(width - (OPTION_BUTTON_WIDTH + 7), 6);
   }

   public void activate(boolean active) {
      if (isDisposed())
         return;

      // Colors and images change only on a real state change, but redraw runs either way so the
      // title color follows active.
      if (this.active != active) {
         this.active = active;

         if (active) {
            setBackground(COLOR_TAB_SELECTED);
            lblClose.setImage(imgCloseSel);
            lblTabDropdown.setImage(imgArrowNormal);

            // The static activeTab and the line's mode are updated together, so the mode shown is
            // always the one stored on the newly active tab.
            CompositeConditionalLineTabs.activeTab = this;
            CompositeConditionalLine.changeMode(lastMode);
         }

         else {
            setBackground(COLOR_TAB_DESELECTED);
            lblClose.setImage(imgCloseNor);
            lblTabDropdown.setImage(imgArrowDim);

            // Deactivating closes any open menu and clears menuOpen, so the next arrow click on
            // this tab opens it again.
            if (menuOpen) {
               hideOptionMenu();
            }

            menuOpen = false;
         }
      }

      this.redraw();
   }

   public void setText(String text) {
      this.text = text;
      redraw();
   }

   public boolean isActive() {
      return this.active;
   }

   /**
    * Called from the base constructor, before the subclass's own field initializers run; leaving
    * menuItemContainer null makes showOptionMenu do nothing.
    */
   public abstract void createOptionMenu();

   public void showOptionMenu() {
      if (menuItemContainer == null)
         return;
      menuItemContainer.setVisible(true);
      // The menu sits above the line, aligned to the tab's x: with 3 items y =
      // CompositeConditionalLine.Y - 3 * 28 - 4 = Y - 88.
      menuItemContainer.setLocation(getBounds().x, CompositeConditionalLine.Y - (menuItemContainer.menuItems.size() * CompositeTabMenuItem.HEIGHT) - 4);
      lblTabDropdown.setImage(imgArrowSelected);
   }

   public void hideOptionMenu() {
      if (menuItemContainer != null)
         menuItemContainer.setVisible(false);

      // Closing restores the arrow image that matches the active state.
      if (active)
         lblTabDropdown.setImage(imgArrowNormal);
      else
         lblTabDropdown.setImage(imgArrowDim);
   }

   public abstract String getName();

   @Override
   public void dispose() {
      EventManager.removePropertyChangeListener("CONDITION_TAB_MENU_ITEM_SELECT", this);
      EventManager.removePropertyChangeListener("MOUSE_CLICKED", this);
      super.dispose();
   }

   @Override
   public void mouseDoubleClick(MouseEvent e) {
   }

   @Override
   public void mouseDown(MouseEvent e) {
   }

   @Override
   public void propertyChange(PropertyChangeEvent arg0) {
      // Only items in this tab's own container count, checked via contains. The menu closes and
      // the chosen item's text becomes the tab title.
      if (arg0.getPropertyName() == "CONDITION_TAB_MENU_ITEM_SELECT" && menuItemContainer != null && menuItemContainer.menuItems.contains((CompositeTabMenuItem) arg0.getNewValue())) {
         menuOpen = false;
         hideOptionMenu();

         setText(((CompositeTabMenuItem) arg0.getNewValue()).getText());
      }

      // trong truong hop click ra ngoai thi hide menu
      else if (arg0.getPropertyName() == "MOUSE_CLICKED" && !arg0.getOldValue().equals(lblTabDropdown)) {
         // Any click whose source (old value) is not this tab's arrow closes the menu; arrow
         // clicks are left to the arrow's own toggle handler.
         hideOptionMenu();
         menuOpen = false;
      }
   }
}
