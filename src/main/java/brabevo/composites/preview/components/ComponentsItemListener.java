/*
 * Callback an item fires when a press is released inside its bounds.
 */
package brabevo.composites.preview.components;

public interface ComponentsItemListener {

	public void selected();
	
}
