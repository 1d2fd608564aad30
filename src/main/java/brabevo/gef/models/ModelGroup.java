/*
 * A named group with a role, a folder open flag, an element count and an optional launch action.
 * The copy constructor takes the same ModelGroups and ModelAction objects by reference, so changes
 * made through either group show in both.
 */
package brabevo.gef.models;

import org.eclipse.draw2d.geometry.Rectangle;

public class ModelGroup extends ModelComponent {

	public class ModelAction {
		public String onEvent;
		public String type;
		public String launchPreset;
	}

	public String name;

	public ModelGroups groups;

	public String role;

	public int elementNumber = 0;
	public boolean folderOpen = true;

	public ModelAction action;


	public ModelGroup() {
		super();
	}


	public ModelGroup(ModelGroup obj) {
		super(obj);

		name = obj.name;

		groups = obj.groups;

		role = obj.role;

		elementNumber = obj.elementNumber;
		folderOpen = obj.folderOpen;

		action = obj.action;
	}

	public ModelGroup(String name, Rectangle rect) {
		this.name = name;

		this.rect = rect;
	}

	public void setGroups(ModelGroups gps) {
		groups = gps;
	}

	/**
	 * Each call replaces any earlier action, and its type is always the string "launch".
	 */
	public void setActionLaunch(String event, String preset) {
		action = new ModelAction();
		action.onEvent = event; 
		action.type = "launch";
		action.launchPreset = preset;
	}
}
