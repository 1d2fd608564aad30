/*
 * Opens the About dialog: a CompositeAbout is built on the shell from PopupShell.getNewShell(),
 * sized to its fixed 500x230 constants, and those bounds are passed to PopupShell.open.
 */
package brabevo.handlers.help;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.customwidgets.PopupShell;
import brabevo.handlers.CAbstractHandler;

public class AboutHandler extends CAbstractHandler {
    public CompositeAbout compAbout;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        compAbout = new CompositeAbout(PopupShell.getNewShell(), SWT.NONE);
        compAbout.setBounds(0, 0, CompositeAbout.WIDTH, CompositeAbout.HEIGHT);
        PopupShell.open(compAbout.getBounds());

        return null;
    }
}
