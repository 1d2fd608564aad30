/*
 * Opens the curves popup in its own shell, placed near the centre of the main window. The handler
 * returns at once; the popup runs on its own in the application-modal shell.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import brabevo.Application;
import brabevo.handlers.CAbstractHandler;
import brabevo.popups.CompositeCurves;

public class CurveHandler extends CAbstractHandler {
	public CurveHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// TOOL, NO_TRIM and APPLICATION_MODAL give a shell without title bar or borders that
		// blocks input to the other windows while it is open.
		Shell shell = new Shell(Display.getDefault(), SWT.TOOL | SWT.NO_TRIM
				| SWT.APPLICATION_MODAL);
		Rectangle shellRect = Application.getMainShellBounds();
		// For example, a main shell at x=100 with width 800 gives shellX = 100 + 400 - 190 = 310.
		int shellX = shellRect.x + shellRect.width / 2 - 190;
		int shellY = shellRect.y + shellRect.height / 2 - 241;
		// Only the vertical position is kept from going negative; shellX is left as computed.
		if (shellY < 0) {
			shellY = 0;
		}
		shell.setLocation(shellX, shellY);
		CompositeCurves compCurves = new CompositeCurves(shell, SWT.NONE);
		// The shell takes its size from the composite, so the composite has to be built first.
		shell.setSize(compCurves.getSize());
		shell.open();

		return null;
	}
}
