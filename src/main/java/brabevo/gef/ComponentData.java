/*
 * Keeps the ordered list of model components shown in a GEF graphical viewer and carries out edits
 * on it: adding and removing with automatic group membership, selection helpers, layer moves,
 * alignment and spacing of the selection, and setting rotations from time, battery, step and date
 * values. Position in objList matters: later entries win hit tests, a newly created group is
 * placed just before its member, and neighbour lookups read entries by index. Edits either change
 * objList directly, then refresh the root edit part and fire PropertyChangeListener events, or go
 * through View.commandStack as one CompoundCommand so that a single undo reverts a whole alignment
 * or move. Coordinates assume a 360 by 360 canvas with its centre at (180, 180).
 */
package brabevo.gef;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractEditPart;

import brabevo.PivotControl;
import brabevo.View;
import brabevo.composites.CompositeRunInjector;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.composites.conditionalline.frames.ConditionItem;
import brabevo.composites.properites.SyncCondition;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.commands.RemoveComponentCommand;
import brabevo.gef.commands.SetRectangleCommand;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComplications;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelDraw;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelGroups;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelText;
import brabevo.handlers.project.RunHandler;
import brabevo.pivotlink.RotateState;
import brabevo.utils.MouseControl;
import brabevo.utils.ReverseIterator;

/**
 * Many methods reach the editor through static View fields such as graphicalViewer and
 * commandStack, so an instance only works once those are set.
 */
public class ComponentData{
	/**
	 * Event names for listeners. Each firing in this class passes the component as the old value
	 * and null as the new value. PropertyChangeSupport only suppresses an event when old and new
	 * values are equal and non-null, so every one of these firings is delivered.
	 */
	public static final String ADD_COMPONENT = "ADD_COMPONENT";
	public static final String IN_BASIC_LAYER = "IN_BASIC_LAYER";
	public static final String UPDATE_PROPERTIES = "UPDATE_PROPERTIES";
	public static final String UPDATE_PREVIEW = "UPDATE_PREVIEW";
	public static final String UPDATE_RUN = "UPDATE_RUN";
	public static final String UPDATE_LAYER = "UPDATE_LAYER";
	public static final String CHANGE_SELECTED_ITEM = "CHANGE_SELECTED_ITEM";
	public static final String REMOVE_COMPONENT = "REMOVE_COMPONENT";
	public static final String PROPERTY_LAYOUT = "elementbase layout change";
	public static final String DEFAULT_GROUP_NAME = "__DEFAULT_GROUP__";
	
	/**
	 * Created in the constructor with this instance as the event source. It is public and
	 * getListener also returns it, so code outside this class can fire through it too.
	 */
	public PropertyChangeSupport listeners;
	
	// save all components
	public List<ModelComponent> objList = new ArrayList<ModelComponent>();
	
	/**
	 * Static, so these counters are shared by every ComponentData instance instead of being kept
	 * per instance.
	 */
	public static int nextImageId = 0;
	public static int nextBackgroundId = 0;
	public static int nextHandId = 0;
	public static int nextIndexId = 0;
	public static int nextTextId = 0;
	public static int nextDisitalClockId = 0;
	public static int nextAnimationId = 0;

	/**
	 * Describes the span that a component and its group entry take up in objList. The code expects
	 * a group and its member to sit in adjacent slots, with the group first. This is an inner
	 * class, so each instance is tied to a ComponentData.
	 */
	public class ModelIndexInfo{
		public ModelComponent representModel;	//대표 객체
		public int representIndex;				//대표 객체의 인덱스
		public int firstIndex;	//첫번째 객체의 인덱스
		public int endIndex;	//마지막 객체의 인덱스
	}

	/**
	 * getModelIndexInfo chooses MODEL_NORMAL_GROUP for ModelGroup instances and
	 * MODEL_NORMAL_MEMBER for every other component.
	 */
	static final int MODEL_ANIMATION_GROPU = 0;
	static final int MODEL_ANIMATION_MEMBER = 1;
	static final int MODEL_NORMAL_GROUP = 2;
	static final int MODEL_NORMAL_MEMBER = 3;
	
	/**
	 * Owner given to groups created by addWithoutNotify(ModelComponent). The indexed overload also
	 * uses it, except when objList is empty.
	 */
	public ModelGroups defaultGroups = new ModelGroups();
	
	/**
	 * updateLocation asks this object for each selected component's moved position.
	 */
	MouseControl m_control = new MouseControl();
	/**
	 * setShowPivot sets this before its loop, so the flag stays changed even if that method
	 * returns early.
	 */
	private boolean showPivot = false;
	
	public ComponentData(){
		listeners = new PropertyChangeSupport(this);
	}
	
	public MouseControl getMouseContorl(){
		return m_control;
	}
	
	public ModelIndexInfo getModelIndexInfo(ModelComponent obj) {
		if(objList == null)
			return null;
		
		ModelIndexInfo indexInfo = null;

		int attribute;
		if(obj instanceof ModelGroup)
			attribute = MODEL_NORMAL_GROUP;
		else
			attribute = MODEL_NORMAL_MEMBER;
		
		// Assumes obj sits next to its group. For a group, the representative is the entry right
		// after it. For a member, the entry right before it is taken as its group.
		int index = objList.indexOf(obj);
		indexInfo = new ModelIndexInfo();
		switch(attribute){
		case MODEL_NORMAL_GROUP:
			// Example: with objList [G, A], getModelIndexInfo(G) gives representModel A,
			// representIndex 1, firstIndex 0, endIndex 1. getModelIndexInfo(A) gives the same four
			// values, so a group and its member map to one span.
			indexInfo.representModel = objList.get(index+1);
			indexInfo.representIndex = index + 1;
			indexInfo.firstIndex = index;
			indexInfo.endIndex = index + 1;
			break;
		case MODEL_NORMAL_MEMBER:
			indexInfo.representModel = obj;
			indexInfo.representIndex = index;
			indexInfo.firstIndex = index - 1;
			indexInfo.endIndex = index;
			break;
		}
		return indexInfo;
	}
	
	public void select(ModelComponent obj) {
		// Deselecting first and then appending puts the part at the end of the viewer's selection,
		// the slot GEF treats as the primary selection.
		View.graphicalViewer.deselect(obj.getEditpart());
		View.graphicalViewer.appendSelection(obj.getEditpart());
	}
	
	public void deselect(ModelComponent obj) {
		View.graphicalViewer.deselect(obj.getEditpart());
	}

	public void deselectAll() {
		View.graphicalViewer.deselectAll();
	}

	// delete one or more components
	public void remove(List<ModelComponent> selectList) {
		// Each element already raises REMOVE_COMPONENT inside removeWithoutNotify. The root edit
		// part's addNotify then runs once for the whole batch, which registers the edit parts
		// again and refreshes them against objList.
		removeWithoutNotify(selectList);
		View.graphicalViewer.getRootEditPart().addNotify();
	}

	/**
	 * This variant still fires REMOVE_COMPONENT for every element. Only the viewer refresh is left
	 * to the caller.
	 */
	public void removeWithoutNotify(List<ModelComponent> selectList) {
		// Iterating a copy lets a caller pass objList itself, as removeAll does. Removing from
		// objList while iterating it directly would throw ConcurrentModificationException.
		List<ModelComponent> selectListCopy = new ArrayList<>(selectList);
		List<ModelComponent> removeList = new ArrayList<ModelComponent>(); //remove list for filtering
		
		selectListCopy.removeAll(removeList);
		for(ModelComponent obj : selectListCopy) {
			removeWithoutNotify(obj);
			// The literal equals REMOVE_COMPONENT. Listeners receive the removed component as the
			// old value.
			listeners.firePropertyChange("REMOVE_COMPONENT", obj, null);
		}
	}
	// delete only one component
	public void remove(ModelComponent obj) {
		// Unlike the list version, the event here fires after the viewer refresh, so listeners
		// already see the rebuilt edit-part tree.
		removeWithoutNotify(obj);
		View.graphicalViewer.getRootEditPart().addNotify();
		listeners.firePropertyChange(REMOVE_COMPONENT, obj, null);
	}

	public void removeWithoutNotify(ModelComponent obj) {
		// List.remove(Object) drops only the first equal entry and does nothing when obj is
		// absent. The group entry the component was placed with stays in objList.
		objList.remove(obj);
	}

	public void removeAll() {
		// Passes the live list. removeWithoutNotify(List) copies it first, so objList is emptied
		// one element at a time, with one event per element and a single refresh at the end.
		remove(objList);
	}
	
	public boolean isSelected(ModelComponent obj) {
		// Reads the model's own flag, not the viewer selection that getSelectList builds from.
		return obj.isSelected();
	}

	public void updateLocation(Point pos) {
		// getSelectList builds a new list from the viewer's selection on every call.
		ListIterator<ModelComponent> listitr = getSelectList().listIterator();
		
		while(listitr.hasNext()) {
			ModelComponent temp = listitr.next();
			
			// This adds a second filter: a part selected in the viewer whose model flag is false
			// stays where it is.
			if(temp.isSelected())
				temp.setLocation(m_control.getMoveLocation(temp, pos));
		}
		// Requires a non-empty selection, because get(0) on an empty list throws
		// IndexOutOfBoundsException. Listeners receive the first selected component.
		listeners.firePropertyChange(UPDATE_PROPERTIES, getSelectList().get(0), null);
	}

	public List<ModelComponent> getSelectList() {		
		List<ModelComponent> selectList = new ArrayList<ModelComponent>();
		
		// Builds a new list on each call, so callers may sort or change it without touching the
		// viewer; the distribute methods rely on this. It follows the viewer's selection order and
		// skips edit parts whose model is not a ModelComponent.
		ListIterator<AbstractEditPart> editPartListIter = 
				View.graphicalViewer.getSelectedEditParts().listIterator();
		
		while(editPartListIter.hasNext()) {
			Object obj = editPartListIter.next().getModel();
			if(obj instanceof ModelComponent)
				selectList.add((ModelComponent) obj);
		}
		return selectList;
	}

	public List<ModelComponent> getPivotList() {
		List<ModelComponent> pivotList = new ArrayList<ModelComponent>();
		
		List<ModelComponent> children = getList();
		ListIterator<ModelComponent> listitr = children.listIterator();
		
		while(listitr.hasNext()) {
			ModelComponent temp = listitr.next();
			
			// Uses instanceof, so subclasses of ModelPivot are included. Results follow objList
			// order.
			if(temp instanceof ModelPivot) pivotList.add(temp);
		}
		return pivotList;
	}
	
	// add one component (with notify)
	public void add(ModelComponent obj) {
		addWithoutNotify(obj);

		// The viewer is refreshed before the events fire, so listeners can already find obj's edit
		// part. ADD_COMPONENT always comes before UPDATE_PROPERTIES.
		View.graphicalViewer.getRootEditPart().addNotify();
		listeners.firePropertyChange(ADD_COMPONENT, obj, null);
		listeners.firePropertyChange(UPDATE_PROPERTIES, obj, null);
	}

	//add one component with index
	public void add(ModelComponent obj, int index) {
		// The component may end up after index, because addWithoutNotify shifts it past any group
		// entry it inserts first.
		addWithoutNotify(obj, index);
		
		View.graphicalViewer.getRootEditPart().addNotify();
		listeners.firePropertyChange(ADD_COMPONENT, obj, null);
		listeners.firePropertyChange(UPDATE_PROPERTIES, obj, null);
	}

	public void addWithoutNotify(ModelComponent obj) {
		// Compares exact classes, so subclasses of ModelGroup or ModelGroups are handled as
		// ordinary members and placed in a group. ModelGroup and ModelGroups themselves are
		// appended with no group.
		if(obj.getClass() != ModelGroup.class 
				&& obj.getClass() != ModelGroups.class) {
			ModelGroup group;
			ModelGroups groups = defaultGroups;
			
			// Returns the component's current group name. When the component has no group, a fresh
			// random name comes back, so an ungrouped component always ends up in a new group of
			// its own.
			String groupName = getGroupName(obj);
			ModelGroup checkGroup = getGroup(groupName);

			if(checkGroup == null) {
				// A new group covers the whole 360 by 360 canvas from the origin. It is appended
				// before obj, which gives the group-then-member order that getModelIndexInfo
				// reads.
				group = new ModelGroup(groupName, new Rectangle(0, 0, 360, 360));
				objList.add(group);
				group.groups = groups;
			}
			else {
				if(!objList.contains(checkGroup))
					objList.add(checkGroup);
				
				// When the group already exists, obj is still appended at the end of objList, not
				// next to its group.
				group = checkGroup;
			}
			obj.setGroup(group); //set group of obj
		}
		// Always appended last, so obj gets the highest priority in getComponent.
		objList.add(obj);
	}
	
	public void addWithoutNotify(ModelComponent obj, int index) {
		if(obj.getClass() != ModelGroup.class
				&& obj.getClass() != ModelGroups.class) {
			ModelGroup group;
			ModelGroups groups;
			
			// Only a non-group component added to an empty list reaches this branch. A new
			// ModelGroups goes in first, and the new group is tied to it instead of defaultGroups.
			if(objList.size() == 0) {
				groups = new ModelGroups(); //create default groups
				objList.add(groups);
			}
			else {
				groups = defaultGroups;
			}
			String groupName = getGroupName(obj);
			ModelGroup checkGroup = getGroup(groupName);

			if(checkGroup == null) {
				group = new ModelGroup(groupName, new Rectangle(0, 0, 360, 360));
				// index++ keeps obj directly after its new group: with index 3, the group goes to
				// 3 and obj to 4. index must lie between 0 and the list size, or List.add throws
				// IndexOutOfBoundsException.
				objList.add(index++, group);
				group.groups = groups;
			}
			else {
				if(!objList.contains(checkGroup))
					objList.add(index++, checkGroup);
				
				group = checkGroup;
			}
			obj.setGroup(group); //set group of obj
		}
		// Without an inserted group, obj lands exactly at index and later entries shift up by one.
		objList.add(index, obj);
	}
	
	/**
	 * Scans objList in order and returns the first entry of exact class ModelGroup whose name
	 * equals the argument. A group with a null name never matches, and neither does a null
	 * argument, because equals(null) is false. Returns null when nothing matches.
	 */
	public ModelGroup getGroup(String name) {		
		List<ModelComponent> children = getList();
		ListIterator<ModelComponent> listitr = children.listIterator();
		
		ModelComponent comp;
		
		while(listitr.hasNext()) {
			comp = listitr.next();
			
			if(comp.getClass() == ModelGroup.class) {
				ModelGroup group = (ModelGroup) comp;
				if(group.name != null && group.name.equals(name)) {
					return (ModelGroup) comp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Example of a generated name: DEFAULT_GROUP_NAME followed by a value such as 0.4172... from
	 * Math.random, which lies in [0, 1). Two ungrouped components almost surely get different
	 * names and so separate groups.
	 */
	public String getGroupName(ModelComponent obj) {		
		if(obj.group != null) 
			return obj.group.name;
		else 
			return DEFAULT_GROUP_NAME + String.valueOf(Math.random());
	}
	
	public List<ModelComponent> getList() {
		// Returns the live list, not a copy, so changes a caller makes go straight into the model.
		return objList;
	}

	public void addListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Exposes the support object itself, so callers can fire or register directly.
	 */
	public PropertyChangeSupport getListener() {
		return listeners;
	}
	
	public List<ModelComponent> getGroupsList() {	
		// The local variable shadows the field. After the assignment below it refers to the same
		// live list.
		List<ModelComponent> objList = new ArrayList<ModelComponent>();
		List<ModelComponent> groupsList = new ArrayList<ModelComponent>();
		
		objList = getList();
		
		ListIterator<ModelComponent> listitr = objList.listIterator();
		
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			// Exact class match, so subclasses of ModelGroups are left out. The result keeps
			// objList order.
			if(obj.getClass() == ModelGroups.class) 
				groupsList.add(obj);
		}
		return groupsList;
	}
	
	public List<ModelGroup> getGroupList(ModelGroups groups) {	
		List<ModelComponent> objList = new ArrayList<ModelComponent>();
		List<ModelGroup> groupList = new ArrayList<ModelGroup>();
		
		objList = getList();
		
		ListIterator<ModelComponent> listitr = objList.listIterator();
		
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			if(obj.getClass() == ModelGroup.class) {
				// Compares owners by identity, so only groups tied to this exact ModelGroups
				// instance are returned.
				if(((ModelGroup)obj).groups == groups) {
					groupList.add((ModelGroup) obj);
				}
			}
		}
		return groupList;
	}
	
	public List<ModelComponent> getComponentList(ModelGroup group) {
		List<ModelComponent> obj_list = new ArrayList<ModelComponent>();
		List<ModelComponent> comp_list = new ArrayList<ModelComponent>();
		
		obj_list = getList();
		
		ListIterator<ModelComponent> listitr = obj_list.listIterator();
		
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			// Compares by identity. Passing null returns every entry whose group field is null.
			if(obj.group == group) 
				comp_list.add(obj);
		}
		return comp_list;
	}
	
	public void printList() {
		List<ModelComponent> obj_list = getList();
		ListIterator<ModelComponent> listitr = obj_list.listIterator();
		System.out.println("< Print component list >");
		
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			// Writes each entry to standard output through printObj, in objList order.
			printObj(obj);
		}
	}
	 
	public void setCondition(int dayOfWeek, int hour, int minute, int second, int frame, int battery, int pedometer) {
		// Passes -1 for both moon values. Each moon branch of the full overload treats -1 as
		// absent, so those hands are left alone.
		setCondition(-1, -1, dayOfWeek, hour, minute, second, frame, battery, pedometer);
	}
	
	/**
	 * Splits a frame count at 15 frames per second. Example: time 54915 gives hour 54915/54000 =
	 * 1, minute (54915/900) % 60 = 61 % 60 = 1, second (54915/15) % 60 = 3661 % 60 = 1, and frame
	 * 54915 % 15 = 0. The hour is not wrapped at 24, and dayOfWeek is passed as -1.
	 */
	public void setCondition(int time, int battery, int pedometer) {
		//time is counted in frames (15 frames per second)
		setCondition(-1, time/(60 * 60 * 15), (time/(60 * 15)) % 60, (time/15) % 60, (time%15), battery, pedometer);
	}
	
	public void setCondition(double moonPhasePosition, double moonPhaseType, int dayOfWeek, int hour, int minute, int second, int frame, int battery, int pedometer) {
		// Rebuilds a frame count from the parts. For 1:01:01 frame 0 this gives
		// (((1*60)+1)*60+1)*15+0 = 54915, the count the three-value overload started from. The
		// value goes into static fields of CompositeFramesFooter, so every reader of those fields
		// shares it.
		CompositeFramesFooter.currentValue = (((hour * 60) + minute) * 60 + second) * 15 + frame;
		CompositeFramesFooter.currentBatteryValue = battery;
		CompositeFramesFooter.currentWorkoutValue = pedometer;
		
		List<ModelComponent> obj_list = getList();
		ListIterator<ModelComponent> listitr = obj_list.listIterator();
		
		while(listitr.hasNext()) {		
			ModelComponent obj = listitr.next();
			
			// Only a ModelImage with rotate settings and a source is rotated. A ModelText with an
			// icu object gets the clock time, and all other component types are untouched.
			if(obj instanceof ModelImage) {
				ModelImage img = (ModelImage) obj;
				if(img.rotate != null) {
					if(img.getSource() != null) {
						// The start and end values are strings, parsed for each image on each
						// call. Non-numeric text throws NumberFormatException. Parsing happens
						// before the source is checked, so battery and moon sources need numeric
						// values here as well.
						double startValue = Double.parseDouble(img.rotate.startValue);
						double endValue = Double.parseDouble(img.rotate.endValue);
						
						// Uses startsWith, so any source beginning with "hour" takes this branch,
						// while the other sources must match exactly. The hour gets the minutes as
						// a fraction: 3:30 becomes 3.5, which maps to 105 degrees for angles 0 to
						// 360 over values 0 to 12.
						if(img.getSource().startsWith("hour")) {
							if(hour != -1) {
								img.setAngle(convertValueToAngle(hour + ((double)minute/(double)60), img.rotate.startAngle, img.rotate.endAngle, startValue, endValue));
							}
						}
						else if(img.getSource().equals("minute")) {
							if(minute != -1) {
								img.setAngle(convertValueToAngle(minute, img.rotate.startAngle, img.rotate.endAngle, startValue, endValue));
							}
						}
						else if(img.getSource().equals("minute.second")) {
							if(minute != -1) {
								img.setAngle(convertValueToAngle(minute + ((double)second/(double)60), img.rotate.startAngle, img.rotate.endAngle, startValue, endValue));
							}
						}
						else if(img.getSource().equals("second")) {														
							// The angle is computed and the tension state changes even when second
							// is -1. Only the final setAngle checks for -1.
							double newAngle = convertValueToAngle(second, img.rotate.startAngle, img.rotate.endAngle, startValue, endValue);
							
							double tensionAngle = 0;
							
							//tension effect
							if(img.rotate.tensionEnabled == true) {						
								// A new angle with no countdown running starts a countdown of
								// tensionFrame calls and records that angle. Every other call
								// counts down, and the counter keeps falling below zero until the
								// angle changes again.
								if(img.rotate.lastAngle != newAngle && img.rotate.remainedFrame <= 0) {
									img.rotate.remainedFrame = img.rotate.tensionFrame;
									img.rotate.lastAngle = newAngle;
								}
								else {
									img.rotate.remainedFrame--;
								}
								
								// Example with tensionFrame 4 and tensionAngle 3: the step is
								// 3/(4-1) = 1. As remainedFrame goes 4, 3, 2, 1, the offsets are
								// 0, 1, 2, 3. At 0 there is no offset.
								if(img.rotate.remainedFrame >= 1)
									tensionAngle = (img.rotate.tensionFrame - img.rotate.remainedFrame) * (img.rotate.tensionAngle/(img.rotate.tensionFrame - 1));
							}
							
							if(second != -1) {
								img.setAngle(newAngle + tensionAngle);
							}
						}
						else if(img.getSource().equals("second.millisecond")) {
							if(second != -1) {
								// The constant is 1/15, which turns a frame count into a fraction
								// of a second at 15 frames per second. Example: second 10 and
								// frame 7 give 10.4667.
								img.setAngle(convertValueToAngle(second + ((double)frame * 0.066666666666666666666666666), img.rotate.startAngle, img.rotate.endAngle, startValue, endValue));
							}
						}
						else if(img.getSource().equals("battery.percent")) {
							if(battery != -1) {
								// A linear map without the clamp in convertValueToAngle, so values
								// outside start..end give angles beyond the set range. Example:
								// start 0, end 100, angles 0 to 180 and battery 40 give 0.4 * 180
								// = 72. Integer.parseInt requires whole-number strings.
								double angle = (((double)(battery - Integer.parseInt(img.rotate.startValue))/(Integer.parseInt(img.rotate.endValue) - Integer.parseInt(img.rotate.startValue))) * (img.rotate.endAngle - img.rotate.startAngle)) + img.rotate.startAngle;
								img.setAngle(angle);
							}
						}
						else if(img.getSource().equals("pedometer.stepPercent")) {
							if(pedometer != -1) {
								// Same mapping as the battery branch, using the step value
								// instead.
								double angle = (((double)(pedometer - Integer.parseInt(img.rotate.startValue))/(Integer.parseInt(img.rotate.endValue) - Integer.parseInt(img.rotate.startValue))) * (img.rotate.endAngle - img.rotate.startAngle)) + img.rotate.startAngle;
								img.setAngle(angle);
							}
						}
						else if(img.getSource().equals("dayOfWeek")) {
							if(dayOfWeek != -1) {
								img.setAngle(convertValueToAngle(dayOfWeek, img.rotate.startAngle, img.rotate.endAngle, startValue, endValue));
							}
						}
						else if(img.getSource().equals("moonphase.position")) {
							if(moonPhasePosition != -1) {
								// Position 1 maps to 0 degrees, and each step adds 360/27.99,
								// about 12.86. Position 15 gives 180.06. That 0–360 value is then
								// scaled into startAngle..endAngle: with 90 to 270 it becomes 90 +
								// 180.06 * 0.5 = 180.03.
								double angle = ((double)((moonPhasePosition-1) * 360)/27.99);
								img.setAngle(angle * ((img.rotate.endAngle - img.rotate.startAngle) / 360) + img.rotate.startAngle);
							}
						}
						else if(img.getSource().equals("moonphase.type")) {
							if(moonPhaseType != -1) {
								// Each type step adds 360/7, about 51.43 degrees, starting from 0
								// for type 1. Type 5 gives 205.71 before the same scaling into the
								// angle range.
								double angle = ((moonPhaseType-1) * (double)360)/(double)7;
								img.setAngle(angle * ((img.rotate.endAngle - img.rotate.startAngle) / 360) + img.rotate.startAngle);
							}
						}
						else if(img.getSource().equals("day")) {
							// Day and month ignore the method's parameters and have no -1 check.
							// They read the date from RunHandler.compRun and are clamped by
							// convertValueToAngle. The month branch adds one to getMonth() before
							// mapping.
							img.setAngle(convertValueToAngle(RunHandler.compRun.getDate().getDate(), img.rotate.startAngle, img.rotate.endAngle, startValue, endValue));
						}
						else if(img.getSource().equals("month")) {
							img.setAngle(convertValueToAngle(RunHandler.compRun.getDate().getMonth()+1, img.rotate.startAngle, img.rotate.endAngle, startValue, endValue));
						}
					}
				}
			}
			else if(obj instanceof ModelText) {
				ModelText txt = (ModelText) obj;
				
				// No -1 check here, so whatever values were passed are written into the text's
				// date as given.
				if(txt.icu != null) {
					txt.icu.date.setHours(hour);
					txt.icu.date.setMinutes(minute);
					txt.icu.date.setSeconds(second);
				}
				
			}
		}	
		// Repaints only when a preview exists and neither playback nor the run injector is active.
		if(View.compPreview != null && !CompositeFramesFooter.play && !CompositeRunInjector.isRunning) {
			View.compPreview.compFilterGef.redraw();
		}
	}
	
	public void alignCenter() {
		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();

		CompoundCommand compoundCommand = new CompoundCommand();

		listitr = selectList.listIterator();
		
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			// Centres each item on (180, 180) using integer halves. Width 101 and height 40 give x
			// = 180 - 50 = 130 and y = 160. All moves go into one CompoundCommand, so a single
			// undo reverts them together.
			compoundCommand.add(new SetRectangleCommand(obj,
					new Rectangle(180 - obj.getRectangle().width / 2,
					180 - obj.getRectangle().height / 2,
					obj.getRectangle().width, obj.getRectangle().height)));
		}
		View.commandStack.execute(compoundCommand);
	}
		
	public void alignTop() {
		// Starts at the canvas edge. An item with y above 360 never lowers this value, so if every
		// selected y exceeds 360 the result stays 360.
		int topMinValue = 360; //topMinValue is initialized by the required maximum value.
		
		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		/*coordinate of the top of main and background component is zero,
		  and if a group is focused, the top does not use topMinValue that measures the height of the component currently constituting the group, 
		  use topMinValue that has no initial values from the constructor*/ 
		if(getSelectList().size() != 1) {
			// With several items, the target is the topmost top edge. With exactly one item, the
			// target is the canvas top, 0. With an empty selection nothing is scanned and no
			// command is added.
			while(listitr.hasNext()) {
				ModelComponent obj = listitr.next();
				
				if(obj.getRectangle().y < topMinValue) {
					topMinValue = obj.getRectangle().y;
				}
			}
		}
		else topMinValue = 0;

		CompoundCommand compoundCommand = new CompoundCommand();
		
		// Only y changes; x, width and height are kept.
		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, topMinValue,
						obj.getRectangle().width, obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, topMinValue,
						obj.getRectangle().width, obj.getRectangle().height)));
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void alignVertical() {
		int topMinValue = 360; //topMinValue is initialized by the required maximum value.
		int bottomMaxValue = 0;

		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		/*coordinate of the top of main and background component is zero,
		  and if a group is focused, the top does not use topMinValue that measures the height of the component currently constituting the group, 
		  use topMinValue that has no initial values from the constructor*/ 
		if (selectList.size() != 1) {
			// Collects the topmost top edge and the lowest bottom edge of the selection. A single
			// selected item uses the whole canvas, 0 to 360, instead.
			while (listitr.hasNext()) {
				ModelComponent obj = listitr.next();
				
				if (obj.getRectangle().y < topMinValue)
					topMinValue = obj.getRectangle().y;
				if (obj.getRectangle().y + obj.getRectangle().height > bottomMaxValue) {
					bottomMaxValue = obj.getRectangle().y + obj.getRectangle().height;
				}
			}
		}
		//if group is existed:
		else {
			topMinValue = 0;
			bottomMaxValue = 360;
		}
		// Example: items at y 20 with height 40 and y 100 with height 60 give top 20, bottom 160
		// and middle 90. Their new y values are 90 - 20 = 70 and 90 - 30 = 60.
		int middleValue = (topMinValue + bottomMaxValue) / 2;

		CompoundCommand compoundCommand = new CompoundCommand();
		
		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x,
								middleValue - obj.getRectangle().height / 2,
								obj.getRectangle().width, obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x,
								middleValue - obj.getRectangle().height / 2,
								obj.getRectangle().width, obj.getRectangle().height)));
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void alignBottom() {
		int bottomMaxValue = 0; //bottomMaxValue is initialized by the required minimum value.
		
		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		/*coordinate of the top of main and background component is zero,
		  and if a group is focused, the top does not use topMinValue that measures the height of the component currently constituting the group, 
		  use topMinValue that has no initial values from the constructor*/ 
		if(getSelectList().size() != 1) {
			// Finds the lowest bottom edge. A single item is aligned to the canvas bottom, 360.
			while(listitr.hasNext()) {
				ModelComponent obj = listitr.next();
				
				if(obj.getRectangle().y + obj.getRectangle().height > bottomMaxValue) {
					bottomMaxValue = obj.getRectangle().y + obj.getRectangle().height;
				}
			}
		}
		else bottomMaxValue = 360;

		CompoundCommand compoundCommand = new CompoundCommand();
		
		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			// The new y is the target minus the item's height. Example: target 200 and height 30
			// give y 170.
			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, bottomMaxValue
								- obj.getRectangle().height, obj
								.getRectangle().width, obj.getRectangle().height)));
			

			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, bottomMaxValue
								- obj.getRectangle().height, obj
								.getRectangle().width, obj.getRectangle().height)));
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void alignLeft() {
		int leftMinValue = 360; //leftMinValue is initialized by the required maximum value.
		
		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		/*coordinate of the top of main and background component is zero,
		  and if a group is focused, the top does not use topMinValue that measures the height of the component currently constituting the group, 
		  use topMinValue that has no initial values from the constructor*/ 
		if(getSelectList().size() != 1) {
			// Finds the leftmost x. A single item is moved to the canvas left edge, 0.
			while(listitr.hasNext()) {
				ModelComponent obj = listitr.next();
				
				if(obj.getRectangle().x < leftMinValue) {
					leftMinValue = obj.getRectangle().x;
				}
			}
		}
		else leftMinValue = 0;

		CompoundCommand compoundCommand = new CompoundCommand();

		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(leftMinValue, obj.getRectangle().y,
						obj.getRectangle().width, obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(leftMinValue, obj.getRectangle().y,
						obj.getRectangle().width, obj.getRectangle().height)));
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void alignHorizontal() {
		int leftMinValue = 360; //leftMinValue is initialized by the required maximum value.
		int rightMaxValue = 0;

		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		/*coordinate of the top of main and background component is zero,
		  and if a group is focused, the top does not use topMinValue that measures the height of the component currently constituting the group, 
		  use topMinValue that has no initial values from the constructor*/ 
		if(getSelectList().size() != 1) {
			// Collects the left and right extents. A single item is centred within 0 to 360
			// instead.
			while (listitr.hasNext()) {
				ModelComponent obj = listitr.next();
				
				if(obj.getRectangle().x < leftMinValue) {
					leftMinValue = obj.getRectangle().x;
				}
				if(obj.getRectangle().x + obj.getRectangle().width > rightMaxValue) {
					rightMaxValue = obj.getRectangle().x + obj.getRectangle().width;
				}
			}
		}
		else {
			leftMinValue = 0;
			rightMaxValue = 360;
		}
		// Example: x 10 with width 20 and x 90 with width 40 give left 10, right 130 and middle
		// 70. The new x values are 60 and 50.
		int middleValue = (leftMinValue + rightMaxValue) / 2;

		CompoundCommand compoundCommand = new CompoundCommand();
		
		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(middleValue - obj.getRectangle().width / 2,
						obj.getRectangle().y,
						obj.getRectangle().width,
						obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
					new Rectangle(middleValue - obj.getRectangle().width / 2,
					obj.getRectangle().y,
					obj.getRectangle().width,
					obj.getRectangle().height)));
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void alignRight() {
		int rightMaxValue = 0;

		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		/*coordinate of the top of main and background component is zero,
		  and if a group is focused, the top does not use topMinValue that measures the height of the component currently constituting the group, 
		  use topMinValue that has no initial values from the constructor*/ 
		if(getSelectList().size() != 1) {
			// Finds the rightmost right edge. A single item is aligned to the canvas right edge,
			// 360.
			while(listitr.hasNext()) {
				ModelComponent obj = listitr.next();
				
				if(obj.getRectangle().x + obj.getRectangle().width > rightMaxValue) {
					rightMaxValue = obj.getRectangle().x + obj.getRectangle().width;
				}
			}
		}
		else rightMaxValue = 360;
				
		CompoundCommand compoundCommand = new CompoundCommand();
		
		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			// The new x is the target minus the item's width, so all right edges meet.
			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(rightMaxValue - obj.getRectangle().width,
						obj.getRectangle().y,
						obj.getRectangle().width,
						obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(rightMaxValue - obj.getRectangle().width,
						obj.getRectangle().y,
						obj.getRectangle().width,
						obj.getRectangle().height)));
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void distributeTop() {		
		List<ModelComponent> select_list = getSelectList();
		
		// Fewer than three items leave no middle to spread, so the method returns without running
		// a command.
		if(select_list.size() < 3)
			return;
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				// The subtraction comparator is sufficient for canvas-sized coordinates.
				return obj1.getRectangle().y - obj2.getRectangle().y;
			}
		};
		
		// Sorts the fresh list from getSelectList, so the viewer's selection order is not changed.
		select_list.sort(comp);
		
		int startY = select_list.get(0).getRectangle().y;
		int endY = select_list.get(select_list.size()-1).getRectangle().y;
		// Integer division drops the remainder. Top edges at 0, 40 and 101 give an interval of 50,
		// so the items move to 0, 50 and 100, and the last one moves up by 1.
		int interval = (endY - startY) / (select_list.size()-1);
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		
		ListIterator<ModelComponent> listitr = select_list.listIterator();
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x,
						startY + (interval * index), obj.getRectangle().width,
						obj.getRectangle().height)));

			else 
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x,
						startY + (interval * index), obj.getRectangle().width,
						obj.getRectangle().height)));
			
	 		index++;
		}
		View.commandStack.execute(compoundCommand);	
	}
	
	public void distributeVertical() {
		List<ModelComponent> selectList = getSelectList();
		
		if(selectList.size() < 3)
			return;
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				// Orders the items by their vertical centre, using integer halves of the heights.
				return (obj1.getRectangle().y + obj1.getRectangle().height/2) 
							- (obj2.getRectangle().y + obj2.getRectangle().height/2);
			}
		};
		
		selectList.sort(comp);
		
		int startY = selectList.get(0).getRectangle().y + (selectList.get(0).getRectangle().height)/2;
		int endY = selectList.get(selectList.size()-1).getRectangle().y + (selectList.get(selectList.size()-1).getRectangle().height)/2;
		// Example: centres at 10, 30 and 110 give an interval of 50, so the centres become 10, 60
		// and 110. Each new y is the centre minus half the item's height.
		int interval = (endY - startY) / (selectList.size()-1);
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, (startY + (interval * index)) - obj.getRectangle().height/2, obj.getRectangle().width,
						obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
				new Rectangle(obj.getRectangle().x, (startY + (interval * index)) - obj.getRectangle().height/2, obj.getRectangle().width,
				obj.getRectangle().height)));
								
			index++;
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void distributeBottom() {
		List<ModelComponent> selectList = getSelectList();
		
		if(selectList.size() < 3)
			return;
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				// Orders the items by bottom edge. The first and last bottom edges stay put, and
				// the ones between are spaced evenly.
				return (obj1.getRectangle().y + obj1.getRectangle().height) - (obj2.getRectangle().y + obj2.getRectangle().height);
			}
		};
		
		selectList.sort(comp);
		
		int startY = selectList.get(0).getRectangle().y + selectList.get(0).getRectangle().height;
		int endY = selectList.get(selectList.size()-1).getRectangle().y + selectList.get(selectList.size()-1).getRectangle().height;
		int interval = (endY - startY) / (selectList.size()-1);
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, (startY + (interval * index) - obj.getRectangle().height ), obj.getRectangle().width,
						obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, (startY + (interval * index) - obj.getRectangle().height ), obj.getRectangle().width,
						obj.getRectangle().height)));
			index++;
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void distributeLeft() {
		List<ModelComponent> selectList = getSelectList();
		
		if(selectList.size() < 3)
			return;
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				// Horizontal counterpart of distributeTop: left edges are spaced evenly between
				// the leftmost and rightmost left edge.
				return obj1.getRectangle().x - obj2.getRectangle().x;
			}
		};
		
		selectList.sort(comp);
		
		int startX = selectList.get(0).getRectangle().x;
		int endX = selectList.get(selectList.size()-1).getRectangle().x;
		// Example: left edges at 0, 30 and 90 give an interval of 45, so they become 0, 45 and 90.
		int interval = (endX - startX) / (selectList.size()-1);
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(startX + (interval * index), obj.getRectangle().y, obj.getRectangle().width,
						obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(startX + (interval * index), obj.getRectangle().y, obj.getRectangle().width,
						obj.getRectangle().height)));
			index++;
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void distributeHorizontal() {
		List<ModelComponent> selectList = getSelectList();
		
		if(selectList.size() < 3)
			return;
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				// Orders the items by horizontal centre, using integer halves of the widths.
				return (obj1.getRectangle().x + obj1.getRectangle().width/2)
							- (obj2.getRectangle().x + obj2.getRectangle().width/2);
			}
		};
		
		selectList.sort(comp);

		int startX = selectList.get(0).getRectangle().x + selectList.get(0).getRectangle().width/2;
		int endX = selectList.get(selectList.size()-1).getRectangle().x + selectList.get(selectList.size()-1).getRectangle().width/2;
		// The centres are spaced evenly, and each new x is the centre minus half the item's width.
		int interval = (endX - startX) / (selectList.size()-1);
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle((startX + (interval * index) - obj.getRectangle().width/2), obj.getRectangle().y, obj.getRectangle().width,
						obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
					new Rectangle((startX + (interval * index) - obj.getRectangle().width/2), obj.getRectangle().y, obj.getRectangle().width,
					obj.getRectangle().height)));
			index++;
		}
		View.commandStack.execute(compoundCommand);	
	}
	
	public void distributeRight() {
		List<ModelComponent> selectList = getSelectList();
		
		if(selectList.size() < 3)
			return;
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				// Orders the items by right edge. Each new x is the spaced right edge minus the
				// item's width.
				return (obj1.getRectangle().x + obj1.getRectangle().width) - (obj2.getRectangle().x + obj2.getRectangle().width);
			}
		};
		
		selectList.sort(comp);
		
		int startX = selectList.get(0).getRectangle().x + selectList.get(0).getRectangle().width;
		int endX = selectList.get(selectList.size()-1).getRectangle().x + selectList.get(selectList.size()-1).getRectangle().width;
		int interval = (endX - startX) / (selectList.size()-1);
		int index = 0;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
					new Rectangle((startX + (interval * index) - obj.getRectangle().width), obj.getRectangle().y, obj.getRectangle().width,
					obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
					new Rectangle((startX + (interval * index) - obj.getRectangle().width), obj.getRectangle().y, obj.getRectangle().width,
					obj.getRectangle().height)));
			index++;
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void autoLeft() {
		int topMinValue = 360;
		int bottomMaxValue = 0;
		int heightTotal = 0;
		
		// Needs at least three items. The list is fetched again below, so it reflects the viewer
		// at that moment.
		if(getSelectList().size()<3)
			return;
		
		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		// Collects the vertical extent of the selection and the sum of the heights. The gaps are
		// whatever space is left over.
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj.getRectangle().y < topMinValue) 
				topMinValue = obj.getRectangle().y;
			if(obj.getRectangle().y + obj.getRectangle().height > bottomMaxValue) 
				bottomMaxValue = obj.getRectangle().y + obj.getRectangle().height;
			
			heightTotal += obj.getRectangle().height;
		}
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				return obj1.getRectangle().y - obj2.getRectangle().y;
			}
		};
		
		selectList.sort(comp);
		
		int range = bottomMaxValue - topMinValue;
		// Example: three items of height 20 at y 0, 30 and 100 give top 0, bottom 120 and total
		// height 60, so the gap is 30 and the items move to 0, 50 and 100. When the heights add up
		// to more than the extent, the gap is negative and the items overlap by equal amounts.
		int interval = (range - heightTotal) / (selectList.size()-1);
				
		int nextY = selectList.get(0).getRectangle().y;	
		CompoundCommand compoundCommand = new CompoundCommand();

		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, nextY,
						obj.getRectangle().width, obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(obj.getRectangle().x, nextY,
						obj.getRectangle().width, obj.getRectangle().height)));

			// The next item starts after this item's height plus the shared gap, so the visual
			// order follows the sort by y.
			nextY += obj.getRectangle().height + interval;
		}
		View.commandStack.execute(compoundCommand);
	}
	
	public void autoTop() 	{
		int leftMinValue = 360;
		int rightMaxValue = 0;
		int widthTotal = 0;
		
		// Horizontal counterpart of autoLeft: it needs at least three items and spaces them evenly
		// along x.
		if(getSelectList().size()<3)
			return;
		
		List<ModelComponent> selectList = getSelectList();
		ListIterator<ModelComponent> listitr = selectList.listIterator();
		
		// Collects the horizontal extent and the total width.
		while(listitr.hasNext()) {
			ModelComponent obj = listitr.next();
			
			if(obj.getRectangle().x < leftMinValue) 
				leftMinValue = obj.getRectangle().x;
			if(obj.getRectangle().x + obj.getRectangle().width > rightMaxValue) 
				rightMaxValue = obj.getRectangle().x + obj.getRectangle().width;
			
			widthTotal += obj.getRectangle().width;
		}
		
		Comparator<ModelComponent> comp = new Comparator<ModelComponent>(){
			@Override
			public int compare(ModelComponent obj1, ModelComponent obj2) {
				return obj1.getRectangle().x - obj2.getRectangle().x;
			}
		};
		
		selectList.sort(comp);
		
		int range = rightMaxValue - leftMinValue;
		// Example: widths 10, 20 and 10 at x 0, 40 and 90 give extent 100 and total width 40, so
		// the gap is 30 and the items move to 0, 40 and 90.
		int interval = (range - widthTotal) / (selectList.size()-1);
	
		int nextX = selectList.get(0).getRectangle().x;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		
		listitr = selectList.listIterator();
		while (listitr.hasNext()) {
			ModelComponent obj = listitr.next();

			if (obj instanceof ModelImage)
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(nextX, obj.getRectangle().y,
						obj.getRectangle().width, obj.getRectangle().height)));
			else
				compoundCommand.add(new SetRectangleCommand(obj,
						new Rectangle(nextX, obj.getRectangle().y,
						obj.getRectangle().width, obj.getRectangle().height)));

			// Each item is placed after the previous item's width plus the gap.
			nextX += obj.getRectangle().width + interval;
		}
		View.commandStack.execute(compoundCommand);
	}
	
	// move obj after objAfter
	public void moveAfter(ModelComponent obj, ModelComponent objAfter) {
		// Moving an item next to itself is a no-op.
		if(obj == objAfter)
			return;
		
		int index;
		index = objList.indexOf(objAfter);
		
		CompoundCommand compoundCommand = new CompoundCommand();
		// Removal and re-insertion run in one compound command, so a single undo restores the old
		// position.
		compoundCommand.add(new RemoveComponentCommand(obj));
		if(index >= objList.size()) {
			compoundCommand.add(new AddComponentCommand(obj));
		}
		else {
			// The anchor is objAfter's representative: the member right after it when objAfter is
			// a group, or objAfter itself otherwise. The flag is false here and true in
			// moveBefore.
			compoundCommand.add(new AddComponentCommand(obj, this.getModelIndexInfo(objAfter).representModel, false));
		}
		View.commandStack.execute(compoundCommand);
		
		// Refreshes the viewer after the command has run, then fires UPDATE_LAYER with the moved
		// component.
		View.graphicalViewer.getRootEditPart().addNotify();
		listeners.firePropertyChange(UPDATE_LAYER, obj, null);
	}
	
	// move obj before objBefore
	public void moveBefore(ModelComponent obj, ModelComponent objBefore) { 
		if(obj == objBefore)
			return;
		
		CompoundCommand compoundCommand = new CompoundCommand();
		compoundCommand.add(new RemoveComponentCommand(obj));
		// Uses the same anchor lookup as moveAfter but passes true to AddComponentCommand, and the
		// whole move can be undone in one step.
		compoundCommand.add(new AddComponentCommand(obj, this.getModelIndexInfo(objBefore).representModel, true));
		
		View.commandStack.execute(compoundCommand);
		
		View.graphicalViewer.getRootEditPart().addNotify();
		listeners.firePropertyChange(UPDATE_LAYER, obj, null);
	}
	
	public ModelComponent getUpper(ModelComponent _obj) {
		int index = objList.indexOf(_obj);
		
		// Returns the entry one position later in objList, or null when the component is the last
		// entry.
		if(index >= objList.size() -1)
			return null;
		else 
			return objList.get(index + 1);
	}

	public ModelComponent getLower(ModelComponent obj) {
		int index = objList.indexOf(obj);
		
		// Returns the entry one position earlier, or null for the first entry.
		if(index == 0)
			return null;
		else
			return objList.get(index - 1);
	}

	public void resetAngleAll() {
		 ListIterator<ModelComponent> listitr = objList.listIterator();
		 while(listitr.hasNext()){
			 ModelComponent obj = listitr.next();
			 // Sets every ModelImage, including subclasses, back to 0 degrees. No event is fired
			 // and the viewer is not refreshed.
			 if(obj instanceof ModelImage) {
				 ModelImage img = (ModelImage) obj;
				 img.setAngle(0);
			 }
		 }
	}

	public ModelComponent getComponent(int x, int y) {
		// Walks from the end of the list, so the most recently placed entry that contains the
		// point wins.
		ReverseIterator<ModelComponent> reverseItr = new ReverseIterator<ModelComponent>(objList);
		
		while(reverseItr.hasNext()) {
			ModelComponent obj = reverseItr.next();
			
			// Skips exact ModelGroup entries, so a click lands on a member and not on the
			// full-canvas group behind it.
			if(obj.getClass() != ModelGroup.class) {
				Rectangle rect = obj.rect;
				// Member rectangles are relative to their group. Example: member (10, 10, 50, 50)
				// in a group at (100, 0) is tested as (110, 10, 50, 50), so the point (120, 20)
				// hits it.
				if(obj.group != null && obj.group.rect != null) {
					rect = new Rectangle(obj.rect.x + obj.group.rect.x, obj.rect.y + obj.group.rect.y, obj.rect.width, obj.rect.height);
				}
				if(rect.contains(x, y)) {
					return obj;
				}
			}
		}
		return null;
	}

	public void setShowPivot(boolean isShow) {
		// Stored before the loop, so the flag stays set even when the loop returns early.
		showPivot = isShow;
		
		if(showPivot) {
			//selected components(origin)
			List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
			//model pivot 생성 & stored 복원
			for(int i=0; i<selectedList.size(); i++) {
				ModelComponent obj = selectedList.get(i);
				// Works on View.getActiveComponents(), which need not be this instance. A missing
				// pivot is created from the current angle, and a stored one is restored. Any other
				// state ends the method at once, leaving the remaining selected items untouched.
				if(obj.rotateState == RotateState.NO_PIVOT || obj.rotateState == RotateState.PIVOT_STORED) {
					if(obj.rotateState == RotateState.NO_PIVOT) {
						PivotControl.createPivot(obj, obj.angle);
					}
					else if(obj.rotateState == RotateState.PIVOT_STORED) {
						PivotControl.restorePivot(obj, null, false);
					}
				}
				else {
					return;
				}
			}
		}
		else {
			//remove and store the pivots of all components
			List<ModelComponent> list = View.getActiveComponents().getList();
			for(int i=0; i<list.size(); i++) {
				ModelComponent obj = list.get(i);
				// For each component with a pivot: drop the connection, remove the pivot model
				// from the active list, clear the reference, and mark the pivot as stored so the
				// next call with true restores it instead of creating a new one.
				if(obj.getPivotModel() != null) {
					obj.removePivotConnection();
					View.getActiveComponents().remove(obj.getPivotModel());
					obj.setPivotModel(null);
					obj.rotateState = RotateState.PIVOT_STORED;
				}
			}
		}
	}
	
	public boolean isShowPivot() {
		return showPivot;
	}
	
	public void printObj(ModelComponent obj) {
		// Matches exact classes, so a subclass not listed here is printed as unknown.
		if(obj.getClass() == ModelComponent.class) {
			System.out.println("ModelComponent : ");
		}
		else if(obj.getClass() == ModelBackground.class) {
			System.out.println("ModelBackground : ");
			// A ModelBackground is printed through ModelImage's detail output.
			ModelImage bg = (ModelImage) obj;
			bg.printDetailInfo();
		}
		else if(obj.getClass() == ModelIndex.class) {
			System.out.println("ModelIndex : ");
			ModelIndex idx = (ModelIndex) obj;
			System.out.println(String.format("    Range=%d, Number=%d", idx.getRange(), idx.getNumber()));
		}
		else if(obj.getClass() == ModelHands.class) {
			System.out.println("ModelHands : " + ((ModelImage) obj).name);
			System.out.println("    source : " + obj.getSource());
			((ModelImage)obj).printDetailInfo();
		}
		else if(obj.getClass() == ModelDigitalclock.class) {
			System.out.println("ModelDigitalclock : ");
		}
		else if(obj.getClass() == ModelText.class) {
			System.out.println("ModelText : ");
			System.out.println("    str : " + ((ModelText)obj).str);
			System.out.println("    source : " + ((ModelText)obj).getSource());
			if(((ModelText)obj).format != null)
				System.out.println(String.format("    format : %s,%s,%s", ((ModelText)obj).format.front, ((ModelText)obj).getSource(), ((ModelText)obj).format.back));
		}
		else if(obj.getClass() == ModelImage.class) {
			System.out.println("ModelImage : " + ((ModelImage) obj).name);
			System.out.println("    Rect : " + obj.rect);
			((ModelImage)obj).printDetailInfo();
				
		}
		else if(obj.getClass() == ModelComplications.class) {
			System.out.println("ModelComplications : ");
		}
		else if(obj.getClass() == ModelDraw.class) {
			System.out.println("ModelDraw : ");
		}
		else if(obj.getClass() == ModelGroups.class) {
			System.out.println("ModelGroups : ");
		}
		else if(obj.getClass() == ModelGroup.class) {
			// Reports whether the group has an owner and, if so, whether that owner has a type.
			if(((ModelGroup)obj).groups == null)
				System.out.println("ModelGroup : null groups");
			else if(((ModelGroup)obj).groups.type == null)
				System.out.println("ModelGroup : \"" + ((ModelGroup)obj).name + "\", " + "Normal group");
			else
				System.out.println("ModelGroup : \"" + ((ModelGroup)obj).name + "\"" + ((ModelGroup)obj).groups.type);
		}
		else if(obj.getClass() == ModelPivot.class) {
			System.out.println("ModelPivot : ");
		}
		else if(obj.getClass() == ModelAnimation.class) {
			System.out.println("ModelAnimation : ");
			System.out.println("    Rect : " + obj.rect);
		}
		else {
			System.out.println("Model Unknown : ");
		}
		
		// Expects every component to have a non-null condition. Prints its source and the start
		// and end of each condition item.
		if(obj.condition.isConditionExist() == true) {
			if(obj.condition.getSource() == Condition.ConditionSource.TIMELINE) {
				System.out.println(String.format("   Condition : timeline"));
			}
			else if(obj.condition.getSource() == Condition.ConditionSource.BATTERY) {
				System.out.println(String.format("   Condition : battery"));
			}
			else {
				System.out.println(String.format("   Condition : unknown source"));
			}
			
			for(ConditionItem item : obj.condition.items) {
				System.out.println(String.format("      start=%d, end=%d", item.getStart(), item.getEnd()));
			}
		}
	}

	public List<String> getPrivilegeList() {
		// Collects distinct privilege strings in first-seen order. The contains checks keep
		// duplicates out.
		List<String> privilegeList = new ArrayList<String>();
		
		for(ModelComponent obj:objList) {
			if(obj.getSource() != null) {
				// Every component with a source is also logged to standard output.
				System.out.println(String.format("source = %s", obj.getSource()));
				// Looks up the source's condition entry. A null entry or a null privilege adds
				// nothing.
				SyncCondition.ConditionItem condItem = SyncCondition.getConditionBySource(obj.getSource());
				if(condItem != null) {
					if(condItem.privilege != null && privilegeList.contains(condItem.privilege) == false) {
						privilegeList.add(condItem.privilege);
					}
				}
			}
			else {
				//health privilege
				if(obj.condition != null) {
					// A component without a source contributes only when its condition reads from
					// WORKOUT. That adds one fixed health privilege string.
					if(obj.condition.getSource() == Condition.ConditionSource.WORKOUT) {
						if(privilegeList.contains("http://tizen.org/privilege/healthinfo") == false) {
							privilegeList.add("http://tizen.org/privilege/healthinfo");
						}
					}
				}
			}
		}
		// The alarm privilege string is added whenever View.ambientComponents is set, whatever
		// objList holds.
		if(View.ambientComponents != null) {
			if(privilegeList.contains("http://tizen.org/privilege/alarm.set") == false) {
				privilegeList.add("http://tizen.org/privilege/alarm.set");
			}
		}
		
		return privilegeList;
	}

	private double convertValueToAngle(double value, double startAngle, double endAngle, double startValue, double endValue) {
		double newValue = value;
		// Clamps the value into startValue..endValue and then maps it linearly onto
		// startAngle..endAngle. Example: value 13 with values 0 to 12 and angles 0 to 360 is
		// clamped to 12 and gives 360.
		if(newValue < startValue)
			newValue = startValue;
		if(newValue > endValue)
			newValue = endValue;
		
		// Expects startValue below endValue. Equal values make the ratio 0/0, which is NaN in
		// double arithmetic.
		return startAngle + ((endAngle - startAngle) * ((newValue - startValue)/(endValue - startValue)));
	}
}
