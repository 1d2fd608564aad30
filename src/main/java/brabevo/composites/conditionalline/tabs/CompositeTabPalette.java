/*
 * A popup palette holding three items in three columns: Timeline, Battery % and Steps %. It is
 * made visible by show and hidden by hide. It also hides when it loses focus or when a
 * MOUSE_CLICKED event comes from something other than its items or the tab strip's btnPlus. Items
 * are built by newItem in the contents composite and registered with addItem. Each item fires its
 * own selection event.
 */
package brabevo.composites.conditionalline.tabs;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.customwidgets.ShadowPopupComposite;
import brabevo.utils.Util;

public class CompositeTabPalette extends ShadowPopupComposite {

   final Image iconTimelineNor = Util.getPluginImage("icon_time_nor.png");
   final Image iconTimelinePress = Util.getPluginImage("icon_time_press.png");
   
   final Image iconBatteryNor = Util.getPluginImage("icon_battery_nor.png");
   final Image iconBatteryPress = Util.getPluginImage("icon_battery_press.png");
   
   final Image iconWaterNor = Util.getPluginImage("icon_water_nor.png");
   final Image iconWaterPress = Util.getPluginImage("icon_water_press.png");
   
   final Image iconNotiNor = Util.getPluginImage("icon_noti_nor.png");
   final Image iconNotiPress = Util.getPluginImage("icon_noti_press.png");
   
   final Image iconShortcutNor = Util.getPluginImage("icon_shortcut_nor.png");
   final Image iconShortcutPress = Util.getPluginImage("icon_shortcut_press.png");

   final Image iconCalendarNor = Util.getPluginImage("icon_calendar_nor.png");
   final Image iconCalendarPress = Util.getPluginImage("icon_calendar_press.png");

   final Image iconMoonNor = Util.getPluginImage("icon_moon_nor.png");
   final Image iconMoonPress = Util.getPluginImage("icon_moon_press.png");

   final Image iconHeartNor = Util.getPluginImage("icon_heart_nor.png");
   final Image iconHeartPress = Util.getPluginImage("icon_heart_press.png");

   final Image iconWorkoutNor = Util.getPluginImage("icon_workout_nor.png");
   final Image iconWorkoutPress = Util.getPluginImage("icon_workout_press.png");

   final Image iconCaffeineNor = Util.getPluginImage("icon_caffeine_nor.png");
   final Image iconCaffeinePress = Util.getPluginImage("icon_caffeine_press.png");

   public CompositeTabPalette(Composite parent, int style) {
      super(parent, style);

      // Three columns, one per item added below.
      setColumnNum(3);

      getContentsComposite().setBackground(new Color(null, 159, 165, 166));

      // them cac item vao
      addItem(newItem("Timeline", iconTimelineNor, iconTimelinePress));
      addItem(newItem("Battery %", iconBatteryNor, iconBatteryPress));
      addItem(newItem("Steps %", iconWorkoutNor, iconWorkoutPress));
      
      // Losing focus hides the palette, just like an outside click does.
      addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent e) {
            hide();
         }
      });
   }
   
   /**
    * Each item is parented to the contents composite rather than the popup itself, with its normal
    * and pressed icon pair.
    */
   private CompositeTabPaletteItem newItem(String name, Image iconNor, Image iconPress) {
      CompositeTabPaletteItem item = new CompositeTabPaletteItem(getContentsComposite(), SWT.NONE);
      item.setName(name);
      item.setIcon(iconNor, iconPress);
      return item;
   }

   public void show() {
      this.setVisible(true);
   }

   public void hide() {
      this.setVisible(false);
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      // trong truong hop click ra ngoai thi hide menu
      if (evt.getPropertyName() == "MOUSE_CLICKED" && !items.contains(evt.getOldValue()) && !CompositeConditionalLine.compConditionalLineTabs.btnPlus.equals(evt.getOldValue())) {
         // Excluding items and btnPlus means choosing an item or pressing plus does not hide the
         // palette through this handler.
         hide();
      }
   }
}
