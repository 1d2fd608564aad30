/*
 * A static event hub for the file chooser: widgets fire named actions through one shared
 * PropertyChangeSupport, and others subscribe by action name, so no widget needs a reference to
 * another. The string constants are those event names.
 */
package brabevo.composites.resourcepreview.dialog;

import java.beans.PropertyChangeSupport;

public class DialogControlListeners {

	/**
	 * Assigned only in the constructor, so an instance must exist before anyone registers or
	 * fires, and building another instance drops every earlier registration.
	 */
	public static PropertyChangeSupport mListeners;

	public static final String ACTION_DOUBLE_CLICK_FOLDER_OPEN = "DOUBLE_CLICK_FOLDER_OPEN";
	public static final String ACTION_DOUBLE_CLICK_FILE_SELECT = "DOUBLE_CLICK_FILE_SELECT";
	public static final String ACTION_SINGLE_CLICK = "SINGLE_CLICK";
	public static final String ACTION_CHANGED_FOLDER = "CHANGED_FOLDER";
	public static final String ACTION_UPDATE_FOLDER_HISTORY = "UPDATE_FOLDER_HISTORY";
	public static final String ACTION_FILTERED_FILE_TYPE = "FILTERED_FILE_TYPE";
	public static final String ACTION_PRESSED_OPEN = "OPEN";
	public static final String ACTION_PRESSED_BACK = "BACK";

	public DialogControlListeners() {

		mListeners = new PropertyChangeSupport(this);

	}

	public static void actionOpenFolder() {
		// With both values null, PropertyChangeSupport always delivers the event, so the same
		// action repeated is never suppressed.
		mListeners.firePropertyChange(ACTION_DOUBLE_CLICK_FOLDER_OPEN, null, null);
	}

	public static void actionFileSelect() {
		mListeners.firePropertyChange(ACTION_DOUBLE_CLICK_FILE_SELECT, null, null);
	}

	public static void actionBackPressed() {
		mListeners.firePropertyChange(ACTION_PRESSED_BACK, null, null);
	}

	public static void actionOpenPressed() {
		mListeners.firePropertyChange(ACTION_PRESSED_OPEN, null, null);
	}

	public static void actionSingleClick() {
		mListeners.firePropertyChange(ACTION_SINGLE_CLICK, null, null);
	}

	public static void actionFilterFiles(String type) {
		System.out.println("actionFilterFiles: " + type);
		// The type travels as the new value; the list reads it as a display name.
		mListeners.firePropertyChange(ACTION_FILTERED_FILE_TYPE, null, type);
	}

	public static void actionChangeFolder() {
		mListeners.firePropertyChange(ACTION_CHANGED_FOLDER, null, null);
	}

	public static void actionUpdateFolderHistory() {
		mListeners.firePropertyChange(ACTION_UPDATE_FOLDER_HISTORY, null, null);
	}

}
