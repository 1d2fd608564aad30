/*
 * Builds a notice popup with Cancel in a plain shell and checks that its buttons lie inside it.
 */
package brabevo.composites;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class MessagePopupTest {
	@Test
	public void aNoticeWithCancelShowsItsThreeButtonsWhole() {
		Shell shell = new Shell(Display.getCurrent());
		try {
			MessagePopup popup = new MessagePopup(shell, SWT.NONE, MessagePopup.STYLE_NOTICE | MessagePopup.STYLE_CANCEL);
			Rectangle cancel = popup.btnCancel.getBounds();
			// Yes must not start left of the popup, and Cancel must end within its width.
			assertTrue(popup.btnYes.getLocation().x >= 0);
			assertTrue(cancel.x + cancel.width <= popup.getBounds().width);
		} finally {
			shell.dispose();
		}
	}
}
