package brabevo.composites.preview;

import java.io.IOException;

import org.eclipse.swt.widgets.Control;

/**
 * Callback for a press on a preset item; the handler receives the pressed control and may throw
 * IOException.
 */
public interface CompositePresetItemListener {
	public void onItemPressed(Control control) throws IOException;
}
