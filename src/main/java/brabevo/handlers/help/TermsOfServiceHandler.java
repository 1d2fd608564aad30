package brabevo.handlers.help;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.handlers.CAbstractHandler;

/**
 * Handler for showing the terms of service<br>
 * Currently it does nothing.<br>
 */
public class TermsOfServiceHandler extends CAbstractHandler {

    /**
     * Returns null without showing anything.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        return null;
    }

}
