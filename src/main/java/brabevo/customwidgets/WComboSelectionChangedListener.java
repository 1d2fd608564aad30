/*
 * Callback that receives a combo's text when an item is chosen or Enter is pressed.
 */
package brabevo.customwidgets;

public interface WComboSelectionChangedListener {
	public void selectionChanged(String value);
}
