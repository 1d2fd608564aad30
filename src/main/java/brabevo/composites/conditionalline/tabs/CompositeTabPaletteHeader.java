/*
 * A 30 px high search header, as wide as CompositeIcuMore.WIDTH. It has a 20 px search icon at the
 * left and a WStyledText field that starts with the text "Search" in the deselected tab text
 * color.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.composites.properites.CompositeIcuMore;
import brabevo.customwidgets.WStyledText;
import brabevo.utils.Util;

public class CompositeTabPaletteHeader extends Composite {

   public static final int WIDTH = CompositeIcuMore.WIDTH;
   public static final int HEIGHT = 30;

   public static final String TEXT_SEARCH = "Search";

   Label lblIcon;
   WStyledText txtSearch;

   Image imgIcon = Util.getPluginImage("icn_search_nor.png");

   public CompositeTabPaletteHeader(Composite parent, int style) {
      super(parent, style);

      // thiet lap vi tri
      setBounds(0, 0, WIDTH, HEIGHT);
      
      // label icon
      lblIcon = new Label(this, SWT.NONE);
      lblIcon.setBounds(5, 5, 20, 20);
      lblIcon.setImage(imgIcon);

      // text search
      txtSearch = new WStyledText(this, SWT.NONE);
      // The field starts at x 25, right after the icon, and leaves 10 px at the right; y 7 with
      // height 16 centers it in 30 (7 + 16 + 7).
      txtSearch.setBounds(25, 7, WIDTH - 35, 16);
      txtSearch.setForeground(ApplicationUX.COLOR_TIMELINE_TAB_TEXT_DESELECTED);
      txtSearch.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
      txtSearch.setText(TEXT_SEARCH);
   }
}
