/*
 * Receives the new state from RadioButton after each toggle caused by a click.
 */
package brabevo.customwidgets;

public interface RadioButtonListener {
	public void selected(boolean select);	
}
