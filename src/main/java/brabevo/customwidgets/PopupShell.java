/*
 * Keeps one static popup shell that every caller shares. getNewShell creates it and replaces any
 * earlier reference. open and openWithoutHolding center it over the main application shell and
 * show it, and open then runs the event loop until the shell is disposed.
 */
package brabevo.customwidgets;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import brabevo.Application;

public class PopupShell {
	private static Shell shell;

	public static Shell getNewShell(){
		// style bits for a modal popup shell without trim
		shell = new Shell(Display.getDefault(), 1074069516);
		return shell;
	}

	public static Shell getShell(){
		return shell;
	}

	public static void open(Rectangle rect){
		openWithoutHolding(rect);		
		while (!shell.isDisposed()) {		
			if (!shell.getDisplay().readAndDispatch()){
				shell.getDisplay().sleep();
			}
		}
	}
	
	public static void openWithoutHolding(Rectangle rect){
		final Rectangle mainShellRect = Application.getMainShellBounds(); 
	
		int runDialogX = mainShellRect.x + mainShellRect.width / 2 - rect.width / 2;
		int runDialogY = mainShellRect.y + mainShellRect.height / 2 - rect.height / 2;
		// Only the top is clamped, so the popup's top edge is never placed above y = 0.
		if(runDialogY < 0) runDialogY = 0;
		shell.setBounds(runDialogX, runDialogY, rect.width, rect.height);
		
		shell.open();
		shell.setActive();
		shell.moveAbove(null);
	}
}
