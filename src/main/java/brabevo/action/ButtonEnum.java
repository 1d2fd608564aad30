/*
 * Action kinds and media-trigger sub-states used by ActionConfigure.
 */
package brabevo.action;

public class ButtonEnum {
	public enum ACTION_STATE {
		NONE,
		OPEN_APP,
		ACTION_TRIGGER,
		CHANGE_IMAGE,
	};

	public enum ACTION_DETAIL_TRIGGER_STATE {
		NONE,
		PLAY,
		PAUSE,
		STOP,
		PLAY_STOP_TOGGLE,
		PLAY_PAUSE_TOGGLE,
	}

}
