/*
 * Callbacks from Scale: live values during a drag, then the start and end values on release.
 */
package brabevo.customwidgets;

public interface ScaleSelectionListener {
	public abstract void selectionOnChanging(int value);
	public abstract void selectionChanged(int oldValue, int newValue);
}
