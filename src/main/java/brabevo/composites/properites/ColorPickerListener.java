/*
 * Reports a color both while it is being picked and once picking ends.
 */
package brabevo.composites.properites;

import org.eclipse.swt.graphics.Color;

public interface ColorPickerListener {
    public void onChanging(Color color);
    public void onFinished(Color color);
}
