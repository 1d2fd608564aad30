/*
 * Callback that a palette cell calls with its ModelText when pressed.
 */
package brabevo.composites.preview.components;

import brabevo.gef.models.ModelText;

public interface TextPaletteItemListener {
	public void selected(ModelText obj);
}
