/*
 * Holds the click action configured for one canvas component and carries it out in the preview. A
 * label chosen in the UI is turned into an ACTION_STATE, an app entry, a trigger state or up to
 * six replacement images, and runAction later acts on whichever state is set. Each setter resets
 * the click counter so the next run starts from the beginning. Changing images cycles the
 * component's ModelImage through the stored slots and back to its original picture, while opening
 * an app fires ACTION_APP_LAUNCH on the active components' listener.
 */
package brabevo.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.action.ButtonEnum.ACTION_DETAIL_TRIGGER_STATE;
import brabevo.action.ButtonEnum.ACTION_STATE;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelPivot;

public class ActionConfigure {
	public static final String ACTION_APP_LAUNCH="ACTION_APP_LAUNCH";

	static class AppTable{
		String AppName;
		String AppId;
		boolean preset;
		public AppTable(String Name, String Id, boolean PreSet){
			AppName=Name;
			AppId=Id;
			preset=PreSet;
		}
	};

	/**
	 * Matched by index in setActionState and getActionState2, so reordering these labels changes
	 * which state each one selects.
	 */
	public static String[] StrActionState = { "None", "Open App", "Action tirgger", "Change Image" };
	/**
	 * Matched by index in setTriggerState and getTriggerState, so the order must follow the
	 * trigger states those methods assign.
	 */
	public static String[] StrActionDetailState = { "None", "Play", "Pause", "Stop", "Play-Stop Toggle", "Play-Pause Toggle" };
	/**
	 * Preset entries come first, then app ids. The last entry must stay the custom one, because
	 * setSelectAppId, getSelectAppId and runAction find it at position length-1.
	 */
	public static AppTable[] AppListTable = { 
		new AppTable( "None", null, false),
		new AppTable( "Battery status","battery", true),
		new AppTable( "Alarm","alarm", true),
		new AppTable( "S Health > Steps","pedometer", true),
		new AppTable( "S Health > Mesuring Heart Rate","heartrate", true),
		new AppTable( "S Health > Caffeine","caffeine", true),
		new AppTable( "S Health > Water","water", true),
		new AppTable( "S Health > Steps Speed","speed", true),

		new AppTable ("Weather","com.samsung.weather", false),
		new AppTable ("Music Player","com.samsung.w-music-player", false),
		new AppTable ("Logs","samsung-log-relay-mobile", false),
		new AppTable ("Gallery","com.samsung.w-gallery", false),
		new AppTable ("Phone","com.samsung.w-logs2", false),
		new AppTable ("Contacts","com.samsung.w-contacts2", false),
		new AppTable ("Email","com.samsung.wemail", false),
		new AppTable ("Running","oQbQH11Tzv", false),
		new AppTable ("Settings","com.samsung.clocksetting", false),
		new AppTable ("Messages","com.samsung.message", false),
		new AppTable ("S Health","com.samsung.shealth", false),
		new AppTable ("S Voice","com.samsung.svoice-n66", false),
		new AppTable ("Schedule","com.samsung.w-calendar2", false),
		new AppTable ("Find My Device","com.samsung.wfmd", false),
		new AppTable ("--Custom--","", false)
	};

	class ActionImage{
		Image image;
		String path;
	}

	/**
	 * is_image[i] marks slot i as holding an image; slots run from 0 to 5.
	 */
	boolean[] is_image = new boolean[6];
	ActionImage[] actionImage = new ActionImage[6];
	/**
	 * One past the highest slot ever set: setting only slot 3 gives 4. Only clearImage() with no
	 * argument lowers it.
	 */
	int image_num;
	public static int maxImage=6;
	AppTable selectedApp = null;
	ACTION_STATE actionState = null;
	ACTION_DETAIL_TRIGGER_STATE triggerState = null;
	/**
	 * Picture the component showed before the first image swap, captured on the first CHANGE_IMAGE
	 * run and restored after the last slot.
	 */
	Image origin_image = null;
	ModelComponent obj = null;
	/**
	 * Position in the image cycle used by runAction; every setter resets it to zero.
	 */
	private int clickcnt; 
	String customAppId = "";

	public ActionConfigure(){ }

	public ActionConfigure(ModelComponent obj) {
		this.clickcnt=0;
		this.image_num=0;
		this.obj = obj;
	}

	/**
	 * Copies the settings but shares the actionImage and is_image arrays with actionConfig, so
	 * image edits through either object show in both. The click cycle always restarts at zero.
	 */
	public ActionConfigure(ModelComponent obj, ActionConfigure actionConfig) {
		if(actionConfig == null) {
			this.clickcnt=0;
			this.image_num=0;
			this.obj = obj;
		} else {
			this.selectedApp = actionConfig.selectedApp;
			this.actionState = actionConfig.actionState;
			this.triggerState = actionConfig.triggerState;
			this.origin_image = actionConfig.origin_image;
			this.actionImage = actionConfig.actionImage;
			this.customAppId = actionConfig.customAppId;
			this.is_image = actionConfig.is_image;
			this.clickcnt=0;
			this.image_num=actionConfig.image_num;
			this.obj = obj;
		}
	}

	/**
	 * ACTION_TRIGGER needs a trigger state, OPEN_APP needs an app, and CHANGE_IMAGE needs at least
	 * one filled slot. Any other non-null state counts as ready.
	 */
	public boolean isActionReady() {
		if ( actionState == null ) return false;
		if (actionState == ACTION_STATE.OPEN_APP) {
			if ( selectedApp == null ) return false;
		} else if (actionState == ACTION_STATE.ACTION_TRIGGER) {
			if ( triggerState == null ) return false;
		} else if (actionState == ACTION_STATE.CHANGE_IMAGE) {
			// Every slot up to maxImage counts toward readiness here.
			if (!isExistImage()) return false;
		}

		return true;
	}

	/**
	 * Unknown labels, including "None", clear the state. A null label throws, because equals is
	 * called on it.
	 */
	public void setActionState(String action) {
		if (action.equals(StrActionState[1])) {
			actionState = ACTION_STATE.OPEN_APP;
		} else if (action.equals(StrActionState[2])) {
			actionState = ACTION_STATE.ACTION_TRIGGER;
		} else if (action.equals(StrActionState[3])) {
			actionState = ACTION_STATE.CHANGE_IMAGE;
		} else {
			actionState = null;
		}
		this.clickcnt=0;
	}

	public ACTION_STATE getActionState() {
		return actionState;
	}

	public String getActionState2() {
		if (actionState == ACTION_STATE.OPEN_APP) {
			return StrActionState[1];
		} else if (actionState == ACTION_STATE.ACTION_TRIGGER) {
			return StrActionState[2];
		} else if (actionState == ACTION_STATE.CHANGE_IMAGE) {
			return StrActionState[3];
		} else {
			return StrActionState[0];
		}
	}

	/**
	 * Returns the Model_ID of each image component on the active canvas, excluding pivots, in
	 * canvas order, after a leading "None" entry.
	 */
	public List<String> getListenerList() {
		List<String> modelList = new ArrayList<String>();
		modelList.add("None");
		List<ModelComponent> objList = View.getActiveComponents().getList();
		List<ModelComponent> lithenerList = new ArrayList<ModelComponent>();

		for (int i=0; i <objList.size(); i++) {
			ModelComponent temp = objList.get(i);
			if ((temp instanceof ModelImage)&&!(temp instanceof ModelPivot)) {
				lithenerList.add(temp);
			}
		}
		for (int i = 0; i < lithenerList.size(); i++) {
			ModelComponent temp = lithenerList.get(i);
			if (temp instanceof ModelImage) {
				modelList.add(((ModelImage) temp).Model_ID);
			}
		}
		return modelList;
	}

	/**
	 * A name not found in the table leaves the previous selection unchanged.
	 */
	public void setSelectApp(String app) {
		for (int i=0; i<AppListTable.length; i++) {
			if (app.equals(AppListTable[i].AppName))
			{
				selectedApp = AppListTable[i];
				break;
			}
		}
		this.clickcnt=0;
	}

	public void setSelectAppId(String appId) {
		this.clickcnt=0;
		for (int i=0; i<AppListTable.length; i++)
		{
			if (appId.equals(AppListTable[i].AppId))
			{
				selectedApp = AppListTable[i];
				return;
			}
		}
		// An id not in the table selects the custom entry and keeps the raw id, so an id such as
		// "myapp" gives "--Custom--" here and "myapp" from getSelectAppId.
		selectedApp= AppListTable[AppListTable.length-1];
		customAppId = appId;

	}

	public String getSelectApp() {
		if(selectedApp!=null&&selectedApp.AppName!=null) {
			return new String(selectedApp.AppName);
		} else {
			return null;
		}
	}

	public String getSelectAppId() {
		if(selectedApp!=null&&selectedApp.AppName!=null) {
			// The custom entry is recognised by its name, and its id comes from customAppId rather
			// than from the table.
			if(selectedApp.AppName.compareTo(AppListTable[AppListTable.length-1].AppName)==0){
				return customAppId;
			} else {
				return selectedApp.AppId;
			}
		} else{
			return null;
		}
	}

	public boolean isPreset() {
		// Throws if no app has been selected yet.
		return selectedApp.preset;
	}

	public void setTriggerState(String state) {
		if (state.equals(StrActionDetailState[1])) {
			triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY;
		} else if (state.equals(StrActionDetailState[2])) {
			triggerState = ACTION_DETAIL_TRIGGER_STATE.PAUSE;
		} else if (state.equals(StrActionDetailState[3])) {
			triggerState = ACTION_DETAIL_TRIGGER_STATE.STOP;
		} else if (state.equals(StrActionDetailState[4])) {
			triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE;
		} else if (state.equals(StrActionDetailState[5])) {
			triggerState = ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE;
		} else {
			triggerState = null;
		}
		this.clickcnt=0;
	}

	public String getTriggerState() {
		if (triggerState==null){
			return null;
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY){
			return new String(StrActionDetailState[1]);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PAUSE){
			return new String(StrActionDetailState[2]);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.STOP){
			return new String(StrActionDetailState[3]);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE){
			return new String(StrActionDetailState[4]);
		} else if (triggerState == ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE){
			return new String(StrActionDetailState[5]);
		}

		return null;
	}

	public ACTION_DETAIL_TRIGGER_STATE getTriggerState2(){
		return triggerState;
	}

	/**
	 * Index must be 0 to 5. A copy of the image is stored, and the slot's previous image is
	 * disposed only after it has been replaced, so the caller keeps its own image. A null image
	 * empties the slot but still raises image_num. A non-null image needs a non-null path.
	 */
	public void setChangeImage(Image image, int index, String path) {
		if(image_num < index+1) {
			image_num = index+1;
		}
		Image oldImage = (actionImage[index]!=null) ? actionImage[index].image : null;
		if(image==null) {
			is_image[index]=false;
			actionImage[index] = new ActionImage();
			actionImage[index].image = null;
			actionImage[index].path = null;
		} else {
			is_image[index]=true;
			actionImage[index] = new ActionImage();
			actionImage[index].image = new Image(Display.getDefault(), image.getImageData());
			actionImage[index].path = new String(path);
		}
		if(oldImage!=null && !oldImage.isDisposed()) {
			oldImage.dispose();
		}
		this.clickcnt=0;
	}

	public boolean isSetImage(int index) {
		return is_image[index];
	}

	public boolean isExistImage() {
		for (int i=0; i<maxImage; i++) {
			if (is_image[i]) return true;
		}
		return false;
	}


	public Image getChangeImage(int index) {
		if(isSetImage(index)&&actionImage[index]!=null)
			return actionImage[index].image;
		else
			return null;
	}

	public String getChangeImagePath(int index) {
		if(isSetImage(index)&&actionImage[index]!=null)
			return actionImage[index].path;
		else
			return null;
	}

	/**
	 * Disposes each filled slot, empties it and marks the project as modified.
	 */
	public void clearImage() {
		image_num=0;
		for(int i=0; i<maxImage; i++) {
			if(isSetImage(i)&&actionImage[i]!=null) {
				actionImage[i].image.dispose();
				actionImage[i] = null;
				is_image[i] = false;
			}
		}
		this.clickcnt=0;
		ProjectConfig.getInstance().setDirty();
	}

	/**
	 * Unlike clearImage(), leaves image_num as it is, so runAction still counts up to the old
	 * highest slot.
	 */
	public void clearImage(int index) {
		if(isSetImage(index)&&actionImage[index]!=null) {
			actionImage[index].image.dispose();
			actionImage[index] = null;
			is_image[index] = false;
		}
		this.clickcnt=0;
		ProjectConfig.getInstance().setDirty();
	}

	/**
	 * Each call advances one step. With images in slots 0 and 2 (image_num 3), the calls show slot
	 * 0, leave the picture unchanged at slot 1, show slot 2, and the fourth call restores
	 * origin_image and restarts the count.
	 */
	public void runAction() {
		// Does nothing until a model is attached. ACTION_TRIGGER and unset states also do nothing
		// here. For CHANGE_IMAGE the component must be a ModelImage, since it is cast.
		if(obj == null) {
			return;
		}
		if (actionState == ACTION_STATE.CHANGE_IMAGE) {
			if(image_num==0) { 
				return;
			}
			if(origin_image == null) {
				origin_image = ((ModelImage)obj).image;
			}
			// after the last image, go back to the original one
			if(clickcnt==image_num) {
				((ModelImage)obj).setImage(origin_image);
				View.getActiveComponents().getListener().firePropertyChange(
						"UPDATE_PREVIEW", obj, null);
				this.clickcnt=0;
				return;
			}

			if(isSetImage(clickcnt)&&actionImage[clickcnt]!=null) {
				((ModelImage)obj).setImage(actionImage[clickcnt].image);
				View.getActiveComponents().getListener().firePropertyChange(
						"UPDATE_PREVIEW", obj, null);
			}
			clickcnt++;
		} else if (actionState == ACTION_STATE.OPEN_APP) {
			if (selectedApp==null || "None".equals(selectedApp.AppName)) {
				return;
			}

			// Table apps send their display name, not their AppId, as the event value; the custom
			// entry sends customAppId.
			if (AppListTable[AppListTable.length-1].AppName.compareTo(selectedApp.AppName)==0) {//custom app
				View.getActiveComponents().getListener().
					firePropertyChange(ACTION_APP_LAUNCH, obj, customAppId);
			} else {
				View.getActiveComponents().getListener().
					firePropertyChange(ACTION_APP_LAUNCH, obj, selectedApp.AppName);
			}
		}

	}

	public void setModel(ModelComponent obj) {
		this.obj = obj;
	}
}
