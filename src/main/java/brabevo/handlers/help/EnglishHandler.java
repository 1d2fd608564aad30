package brabevo.handlers.help;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.handlers.CAbstractHandler;

/**
 * Handler for setting the display language to english<br>
 * Language settings are not supported, so it does nothing.<br>
 */
public class EnglishHandler extends CAbstractHandler {

    /**
     * Returns null without changing anything, so the bound command has no effect.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        return null;
    }

}
