/*
 * A tab named "Notification" with no option menu, so its dropdown arrow opens nothing.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.widgets.Composite;

public class CompositeTabNotification extends CompositeTabItem {

   public static final String NAME = "Notification";
   
   public CompositeTabNotification(Composite parent, int style) {
      super(parent, style);
   }

   @Override
   public void createOptionMenu() {
   }
   
   @Override
   public String getName() {
      return NAME;
   }
}
