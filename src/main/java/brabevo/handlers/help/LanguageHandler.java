package brabevo.handlers.help;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.handlers.CAbstractHandler;

/**
 * Handler for setting languages for display<br>
 * Language settings are not supported, so it does nothing.<br>
 */
public class LanguageHandler extends CAbstractHandler {

    /**
     * Returns null without changing anything, so the bound command has no effect.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        return null;
    }

}
