/*
 * A tab named "Moon" with no option menu, so its dropdown arrow opens nothing.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.widgets.Composite;

public class CompositeTabMoon extends CompositeTabItem {

   public static final String NAME = "Moon";
   
   public CompositeTabMoon(Composite parent, int style) {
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
