/*
 * Hides the editor area and fixes the layout, so the page holds only View as an untitled
 * standalone view filling the whole area.
 */
package brabevo;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/** The view alone, without a title. */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "brabevo.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		layout.addStandaloneView(View.ID, false, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
	}
}
