/*
 * Maps key presses to command handlers through a two-level map, keyed first by the modifier state
 * mask and then by the key code. The constructor installs a display-wide KeyDown filter and
 * registers every binding, picking the primary modifier and delete key code by platform. For each
 * key press the filter bails out while the popup shell exists, rewrites the key code on macOS
 * through translate, then looks up the exact mask and key pair and runs the handler found. Masks
 * must match exactly, so extra modifiers select a different binding or none.
 */
package brabevo.common;

import java.util.HashMap;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import brabevo.Application;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.DeleteKeyHandler;
import brabevo.handlers.ZoomInHandler;
import brabevo.handlers.ZoomOutHandler;
import brabevo.handlers.edit.CopyHandler;
import brabevo.handlers.edit.CutHandler;
import brabevo.handlers.edit.InsertFrameHandler;
import brabevo.handlers.edit.MoveDownHandler;
import brabevo.handlers.edit.MoveLeftHandler;
import brabevo.handlers.edit.MoveRightHandler;
import brabevo.handlers.edit.MoveUpHandler;
import brabevo.handlers.edit.PasteHandler;
import brabevo.handlers.edit.RedoHandler;
import brabevo.handlers.edit.SelectAllHandler;
import brabevo.handlers.edit.StyleCopyHandler;
import brabevo.handlers.edit.StylePasteHandler;
import brabevo.handlers.edit.UndoHandler;
import brabevo.handlers.file.ImportAnimationHandler;
import brabevo.handlers.file.NewProjectHandler;
import brabevo.handlers.file.OpenProjectHandler;
import brabevo.handlers.file.QuitHandler;
import brabevo.handlers.file.SaveAsHandler;
import brabevo.handlers.file.SaveHandler;
import brabevo.handlers.project.BuildHandler;
import brabevo.handlers.project.RunHandler;
import brabevo.handlers.project.RunOnDeviceHandler;

/**
 * 주요 기능들에 대한 단축키를 등록하고 실행하는 클래스
 * 
 * 
 */
public class ShortcutManager extends HashMap<Integer, HashMap<Integer, CAbstractHandler>>
		implements Listener {
	/**
	 * Needed because the class extends the serializable HashMap.
	 */
	private static final long serialVersionUID = 1L;

	public ShortcutManager() {
		// A display filter sees KeyDown for every widget before it is delivered; a second instance
		// would add a second filter and run each shortcut twice.
		Application.getMainShell().getDisplay().addFilter(SWT.KeyDown, this);

		int DELETE, CNTR;

		// The same bindings thus use the command modifier on macOS and control elsewhere.
		if (Application.isMacOS()) {
			DELETE = 8;
			CNTR = SWT.COMMAND;
		} else {
			DELETE = 127;
			CNTR = SWT.CTRL;
		}
		
		// Mask 0 means no modifier, so these fire only when no modifier is held.
		register(0, DELETE, new DeleteKeyHandler());
		register(0, SWT.F6, new InsertFrameHandler());
		register(0, SWT.F8, new RunHandler());
		register(0, SWT.F9, new RunOnDeviceHandler());
		register(0, SWT.F10, new BuildHandler());

		register(0, SWT.ARROW_UP, new MoveUpHandler());
		register(0, SWT.ARROW_DOWN, new MoveDownHandler());
		register(0, SWT.ARROW_LEFT, new MoveLeftHandler());
		register(0, SWT.ARROW_RIGHT, new MoveRightHandler());
		// Alt+N and the primary modifier with N both create a project, each through its own
		// handler instance.
		register(SWT.ALT, 'n', new NewProjectHandler());
		register(CNTR, 'c', new CopyHandler());
		register(CNTR, 'x', new CutHandler());
		register(CNTR, 'v', new PasteHandler());
		register(CNTR, 'z', new UndoHandler());
		register(CNTR, 'y', new RedoHandler());
		register(CNTR, '=', new ZoomInHandler());
		register(CNTR, '-', new ZoomOutHandler());
		register(CNTR, 'n', new NewProjectHandler());
		register(CNTR, 'o', new OpenProjectHandler());
		register(CNTR, 's', new SaveHandler());
		register(CNTR, 'w', new QuitHandler());
		register(CNTR, 'a', new SelectAllHandler());
		// Combined masks are separate outer keys, so primary+Shift+C reaches StyleCopyHandler and
		// never CopyHandler.
		register(CNTR | SWT.SHIFT, 'c', new StyleCopyHandler());
		register(CNTR | SWT.SHIFT, 'v', new StylePasteHandler());
		register(CNTR | SWT.SHIFT, 'i', new ImportAnimationHandler());
		register(CNTR | SWT.SHIFT, 's', new SaveAsHandler());
	}

	/**
	 * event filter to execute the command for menu item shortcut.
	 */
	@Override
	public void handleEvent(Event event) {
		// While the popup shell is not disposed, shortcuts are skipped.
		if (!PopupShell.getShell().isDisposed()) {
			return;
		}

		//Translate keycode
		if (Application.isMacOS()) {
			// Runs before the lookup so translated codes match the letter bindings registered
			// above.
			translate(event);
		}

		try {
			// The event is left unconsumed, so the key still reaches the focused widget as well.
			CAbstractHandler handler = get(event.stateMask, event.keyCode);
			if (handler != null) {
				// Prints the matched handler's class to standard output on every hit.
				System.out.println(handler.getClass());
				// Handlers get a null ExecutionEvent and must not depend on it.
				handler.execute(null);
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Register new shortcut
	 * 
	 * @param stateMask
	 *            The state mask to mask in with the returned key value
	 * @param VKey
	 *            Virtual key code to interpret the key event
	 * @param handler
	 *            CAbstract command handler
	 */
	private void register(int stateMask, int VKey, CAbstractHandler handler) {
		// Fetches the inner map for this mask or a fresh one; the put below stores a fresh map,
		// and a repeated mask and key pair replaces the earlier handler.
		HashMap<Integer, CAbstractHandler> map = getOrDefault(stateMask, new HashMap<Integer, CAbstractHandler>());
		map.put(VKey, handler);
		put(stateMask, map);
	}

	/**
	 * Get corresponding handler
	 * 
	 * @param stateMask
	 *            The state mask to mask in with the returned key value
	 * @param VKey
	 *            Virtual key code to interpret the key event
	 * @return CAbstract command handler
	 */
	private CAbstractHandler get(int stateMask, int VKey) {
		// An unknown mask falls back to an empty map, so the result is null instead of an
		// exception.
		return getOrDefault(stateMask, new HashMap<Integer, CAbstractHandler>()).get(VKey);
	}

	/**
	 * Convert Hangul jamo key codes reported on macOS to the corresponding latin key codes.
	 * 
	 * @param event
	 *            key down
	 */
	private void translate(Event event) {
		// Only keyCode changes; the state mask stays, so a translated key still matches bindings
		// such as the primary modifier with 's'.
		switch (event.keyCode) {
		case 0x3131:
			event.keyCode = 'r';
			break;
		case 0x3134:
			event.keyCode = 's';
			break;
		case 0x3137:
			event.keyCode = 'e';
			break;
		case 0x3139:
			event.keyCode = 'f';
			break;
		case 0x3141:
			event.keyCode = 'a';
			break;
		case 0x3142:
			event.keyCode = 'q';
			break;
		case 0x3145:
			event.keyCode = 't';
			break;
		case 0x3147:
			event.keyCode = 'd';
			break;
		case 0x3148:
			event.keyCode = 'w';
			break;
		case 0x314a:
			event.keyCode = 'c';
			break;
		case 0x314b:
			event.keyCode = 'z';
			break;
		case 0x314c:
			event.keyCode = 'x';
			break;
		case 0x314d:
			event.keyCode = 'v';
			break;
		case 0x314e:
			event.keyCode = 'g';
			break;
		case 0x314f:
			event.keyCode = 'k';
			break;
		case 0x3150:
			event.keyCode = 'o';
			break;
		case 0x3151:
			event.keyCode = 'i';
			break;
		case 0x3153:
			event.keyCode = 'j';
			break;
		case 0x3154:
			event.keyCode = 'p';
			break;
		case 0x3155:
			event.keyCode = 'u';
			break;
		case 0x3157:
			event.keyCode = 'h';
			break;
		case 0x315b:
			event.keyCode = 'y';
			break;
		case 0x315c:
			event.keyCode = 'n';
			break;
		case 0x3160:
			event.keyCode = 'b';
			break;
		case 0x3161:
			event.keyCode = 'm';
			break;
		case 0x3163:
			event.keyCode = 'l';
			break;
		// Codes outside the table pass through unchanged.
		default:
			break;
		}
	}
}
