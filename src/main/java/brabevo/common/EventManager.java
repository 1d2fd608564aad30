package brabevo.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * 이벤트 매니저 클래스
 * 
 */
public class EventManager {
	
	/**
	 * Event broadcaster using {@link PropertyChangeSupport}
	 */
	private static PropertyChangeSupport eventBroadcaster;
	
	//========================this part is using for broadcast==================================
	/**
	 * 마우스 캔버스 클릭 이벤트 유형
	 */
	public static final String MOUSE_CLICKED = "MOUSE_CLICKED", MOUSE_SCROLLED = "MOUSE_SCROLLED";
	//MAIN_WINDOW_CHANGED
	public static final String MAIN_WINDOW_CHANGED = "MAIN_WINDOW_CHANGED";
	//COMPONENTS_POPUP_ITEM_FOCUSED,CONTEXT_MENU_ITEM_FOCUSED,CONTEXT_MENU_ITEM_SELECTED
	public static final String COMPONENTS_POPUP_ITEM_FOCUSED = "COMPONENTS_POPUP_ITEM_FOCUSED", CONTEXT_MENU_ITEM_FOCUSED = "CONTEXT_MENU_ITEM_FOCUSED", CONTEXT_MENU_ITEM_SELECTED = "CONTEXT_MENU_ITEM_SELECTED";
	//MODE_CHANGED,PLAYHEAD_MOVED,FRAMES_EDITED
	public static final String MODE_CHANGED = "MODE_CHANGE", PLAYHEAD_MOVED = "PLAYHEAD_MOVED", FRAMES_EDITED = "FRAMES_EDITED";
	//CURRENT_VALUE_CHANGED,FRAMES_TIC_VALUE_CHANGE,UPDATE_FRAMES_TIC_VALUE
	public static final String CURRENT_VALUE_CHANGED = "CURRENT_VALUE_CHANGED",FRAMES_TIC_VALUE_CHANGE = "FRAMES_TIC_VALUE_CHANGE", UPDATE_FRAMES_TIC_VALUE = "UPDATE_FRAMES_TIC_VALUE";
	//LAYERS_REDRAWN
	public static final String LAYERS_REDRAWN = "LAYERS_REDRAWN";
	//ANIMATION_LAYER_DOUBLE_CLICKED
	public static final String ANIMATION_LAYER_DOUBLE_CLICKED = "ANIMATION_LAYER_DOUBLE_CLICKED";
	//CONDITION_CHANGE_ANIMATION_MODE,CONDITION_CHANGE_NORMAL_MODE,CONDITION_TAB_MENU_ITEM_SELECT,CONDITION_PALETTE_ITEM_SELECTED
	public static final String CONDITION_CHANGE_ANIMATION_MODE = "CONDITION_CHANGE_ANIMATION_MODE", CONDITION_CHANGE_NORMAL_MODE = "CONDITION_CHANGE_NORMAL_MODE", CONDITION_TAB_MENU_ITEM_SELECT = "CONDITION_TAB_MENU_ITEM_SELECT" ,CONDITION_PALETTE_ITEM_SELECTED = "CONDITION_PALETTE_ITEM_SELECTED";
	public static final String REWIND = "REWIND", FAST = "FAST", PLAY = "PLAY";
	/**
	 * Condition 내부의 값이 변한 경우
	 */
	public static final String CONDITION_CHANGED = "CONDITION_CHANGED";
	
	//========================this part is using for broadcast==================================
	
	/**
	 * 기본 생성자
	 */
	public EventManager() {
		// The broadcaster is static but created here, so an instance must exist before any static
		// method runs, or they throw NullPointerException. Each new instance replaces it and drops
		// every listener registered before.
		eventBroadcaster = new PropertyChangeSupport(this);
	}
	
	/**
	 * 해당 이벤트에 따른 리스너의 동작을 등록시키는 메소드
	 * 
	 * @param propName 이벤트 유형
	 * @param listener 연결할 리스너
	 */
	public static void addPropertyChangeListener(String propName, PropertyChangeListener listener) {
		// The listener receives only events fired under this exact name.
		eventBroadcaster.addPropertyChangeListener(propName, listener);
	}
	
	/**
	 * 리스너를 삭제하는 메소드
	 * 
	 * @param propName 이벤트 유형
	 * @param listener 삭제할 리스너
	 */
	public static void removePropertyChangeListener(String propName, PropertyChangeListener listener) {
		// Removing a listener that is not registered under propName does nothing.
		eventBroadcaster.removePropertyChangeListener(propName, listener);
	}
	
	
	/**
	 * 해당 이벤트를 발생시키기 위한 메소드
	 * 
	 * @param propName 이벤트 유형
	 * @param oldValue 보내는 자원의 이전객체(없을경우 null)
	 * @param newValue 보내는 자원의 이후객체(없을경우 null)
	 */
	public static void firePropertyChange(String propName, Object oldValue, Object newValue) { 
		// As with PropertyChangeSupport, nothing is delivered when oldValue and newValue are equal
		// and non-null. Listeners run synchronously on the calling thread.
		eventBroadcaster.firePropertyChange(propName, oldValue, newValue);
	}
}
