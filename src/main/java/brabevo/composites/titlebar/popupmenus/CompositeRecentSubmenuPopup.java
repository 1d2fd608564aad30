/*
 * Lists recent projects from ProjectConfig as numbered entries, each carrying a
 * RecentProjectHandler built from that slot's path and name. When there is no recent name, it
 * shows a single disabled Empty entry instead. The popup registers on the active components'
 * listeners for RESENTS_CHANGED and rebuilds its entries when that event arrives.
 */
package brabevo.composites.titlebar.popupmenus;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.handlers.file.RecentProjectHandler;

public class CompositeRecentSubmenuPopup extends AbstractCompositeTitleBarMenuPopup
{

	CompositeTitlebarMenuItem itemEmpty;

	public CompositeRecentSubmenuPopup(Composite parent, int style){
		super(parent, style);
		
		this.setBackground(this.COLOR_BACKGROUND);
		
		// Registration happens before the entries are built, so later history changes reach this
		// popup for its whole life.
		View.getActiveComponents().listeners.addPropertyChangeListener("RESENTS_CHANGED",this);

		width = 150;
		
		if (ProjectConfig.getInstance().getRecentName() == null){//No history
			itemEmpty = this.addItem("Empty", null);
			itemEmpty.setEnabled(false);
		}else{
			String[] paths = ProjectConfig.getInstance().getResentPaths();
			String[] names = ProjectConfig.getInstance().getResentNames();
			// Slots are read from index 1 up to 10, stopping at the first empty name, so entries
			// stay contiguous. A name Demo in slot 3 gets the label "3 Demo".
			for(int i=1 ; i<=10; i++){
				if ((names[i]).compareTo("") != 0){
					this.addItem((i) + " " + names[i], new RecentProjectHandler(paths[i], names[i]));
				}else{
					break;
				}
			}
		}

	}

	@Override
	protected void updateItems() {
	}

	public void show(){
		this.updateItems();
		this.setVisible(true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		if (evt.getPropertyName() == "RESENTS_CHANGED"){
			// After a change, the list is rebuilt from the slots alone and no Empty placeholder is
			// added again. A history with no names then yields no entries.
			if (itemEmpty != null){
				removeItem(itemEmpty);
				itemEmpty = null;
			}
			removeAllItem();
			{
				String[] paths = ProjectConfig.getInstance().getResentPaths();
				String[] names = ProjectConfig.getInstance().getResentNames();
				for(int i=1 ; i<=10; i++){
					if ((names[i]).compareTo("") != 0){
						this.addItem((i) + " " + names[i], new RecentProjectHandler(paths[i], names[i]));
					}else{
						break;
					}
				}
			}
			
		}
	}
	
}
