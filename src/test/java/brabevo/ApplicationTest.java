package brabevo;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The program starts: its workbench window is open and is the main shell. */
public class ApplicationTest {

	@Test
	public void mainWindowOpens() {
		Shell shell = Application.getMainShell();
		assertNotNull(shell);
		assertSame(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), shell);
		assertTrue(shell.isVisible());
		assertTrue("no OS trim", (shell.getStyle() & SWT.NO_TRIM) != 0);
	}
}
