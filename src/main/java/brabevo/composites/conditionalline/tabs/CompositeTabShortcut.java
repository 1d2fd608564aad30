/*
 * A tab named "Shortcut" with no option menu, so its dropdown arrow opens nothing.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.widgets.Composite;

public class CompositeTabShortcut extends CompositeTabItem {

   public static final String NAME = "Shortcut";
   
   public CompositeTabShortcut(Composite parent, int style) {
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
