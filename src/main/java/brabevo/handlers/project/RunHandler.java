/*
 * Starts a preview run in a new popup: it stops footer frame playback, hides the pivot, replaces
 * any previous run composite and starts it.
 */
package brabevo.handlers.project;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.View;
import brabevo.composites.CompositeRun;
import brabevo.composites.conditionalline.CompositeConditionalLineFooter;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.CAbstractHandler;

public class RunHandler extends CAbstractHandler {
	/**
	 * Holds the latest run composite, which BuildHandler also reads to drive its screenshot; each
	 * execute disposes the previous one first.
	 */
	public static CompositeRun compRun;
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		CompositeConditionalLineFooter.compFramesFooter.stop();
		View.getActiveComponents().setShowPivot(false);

		if (compRun != null) compRun.dispose();
			
		compRun = new CompositeRun(PopupShell.getNewShell(), SWT.NONE);

		compRun.setBounds(0, 0, 368, 800);

		// open the popup without blocking so the run can start right away
		PopupShell.openWithoutHolding(compRun.getBounds());
		compRun.startRun();
		
		return null;
	}
}
