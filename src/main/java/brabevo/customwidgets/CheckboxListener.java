/*
 * Callback for a change in a Checkbox's selection.
 */
package brabevo.customwidgets;

public interface CheckboxListener
{
	/**
	 * Receives the new selected state.
	 */
	void changed ( boolean isChecked );
}
