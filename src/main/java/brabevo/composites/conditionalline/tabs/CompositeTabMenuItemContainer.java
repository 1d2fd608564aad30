/*
 * A rounded container that stacks CompositeTabMenuItem rows and grows upward as items are added.
 * When CONDITION_TAB_MENU_ITEM_SELECT names one of its own items, it clears every check and then
 * checks that item.
 */
package brabevo.composites.conditionalline.tabs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.EventManager;
import brabevo.composites.RoundComposite;

public class CompositeTabMenuItemContainer extends RoundComposite implements PropertyChangeListener {

   public List<CompositeTabMenuItem> menuItems;

   public CompositeTabMenuItemContainer(Composite parent, int style) {
      super(parent, style);
      EventManager.addPropertyChangeListener("CONDITION_TAB_MENU_ITEM_SELECT", this);

      menuItems = new ArrayList<CompositeTabMenuItem>();
      // Placed above View.compTitlebar in its parent's z-order.
      this.moveAbove(View.compTitlebar);
   }

   /**
    * Each add extends the top edge upward and keeps the bottom fixed. For example, starting from
    * height 0, the first item gives y - 28 and height 28. The second item is placed at y 29, with
    * the container moving up 29 to height 57.
    */
   public void add(CompositeTabMenuItem item) {
      menuItems.add(item);

      if (menuItems.size() == 1) {
         item.setLocation(0, 0);
         setBounds(getBounds().x, getBounds().y - CompositeTabMenuItem.HEIGHT, getBounds().width, getBounds().height + CompositeTabMenuItem.HEIGHT);
      }

      else {
         item.setBounds(0, this.getBounds().height + 1, getBounds().width, CompositeTabMenuItem.HEIGHT);
         setBounds(getBounds().x, getBounds().y - CompositeTabMenuItem.HEIGHT - 1, getBounds().width, getBounds().height + CompositeTabMenuItem.HEIGHT + 1);
      }
   }

   private void deselectAll() {
      for (CompositeTabMenuItem menu : menuItems) {
         menu.setSelect(false);
      }
   }

   @Override
   public void propertyChange(PropertyChangeEvent arg0) {
      CompositeTabMenuItem temp = (CompositeTabMenuItem) arg0.getNewValue();

      if (arg0.getPropertyName() == "CONDITION_TAB_MENU_ITEM_SELECT" && menuItems.contains(temp)) {
         // Clearing all checks before setting one leaves a single checked item.
         deselectAll();
         temp.setSelect(true);
      }
   }
}
