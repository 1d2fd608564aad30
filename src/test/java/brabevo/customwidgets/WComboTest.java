/*
 * Checks two edge cases of WCombo: sorting a combo with no items, and disposing a combo. Each test
 * uses a fresh shell that its finally block disposes.
 */
package brabevo.customwidgets;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class WComboTest {
	@Test
	public void sortingAnEmptyComboLeavesItEmpty() {
		Shell shell = new Shell(Display.getCurrent());
		try {
			WCombo combo = new WCombo(shell, SWT.NONE);
			combo.sortItems();
			assertEquals("", combo.getText());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void disposingAComboDisposesItsDropdownShell() {
		Shell shell = new Shell(Display.getCurrent());
		try {
			new WCombo(shell, SWT.NONE).dispose();
			// Any dropdown shell the combo made under this shell must go with the combo, so no
			// child shells may remain.
			assertEquals(0, shell.getShells().length);
		} finally {
			shell.dispose();
		}
	}
}
