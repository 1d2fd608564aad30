/*
 * Callbacks from PropertiesText: textChanged fires on Enter or focus loss, and textOnChanging
 * fires while the user types.
 */
package brabevo.customwidgets;

public interface PropertiesTextListener {
	public void textChanged(String text);
	public void textOnChanging(String text);
}
