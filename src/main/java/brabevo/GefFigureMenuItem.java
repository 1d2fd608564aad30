package brabevo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import brabevo.composites.titlebar.popupmenus.CompositeEditMenuPopup;
import brabevo.composites.titlebar.popupmenus.CompositeImageSubmenuPopup;
import brabevo.gef.commands.RemoveComponentCommand;
import brabevo.gef.commands.SetAngleCommand;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelRotate;
import brabevo.handlers.edit.CopyHandler;
import brabevo.handlers.edit.CutHandler;
import brabevo.handlers.edit.PasteHandler;
import brabevo.handlers.edit.ShowPivotHandler;
import brabevo.handlers.edit.SwapImageHandler;

/**
 * Right-click menu of the canvas. Each item works on the selected components through the
 * existing handlers and commands.
 */
public class GefFigureMenuItem {
	Menu menu = new Menu(View.compPreview.getShell(), SWT.POP_UP);

	public void addCut() {
		addMenuItem(CompositeEditMenuPopup.TEXT_CUT, new CutHandler());
	}

	public void addCopy() {
		addMenuItem(CompositeEditMenuPopup.TEXT_COPY, new CopyHandler());
	}

	public void addPaste() {
		addMenuItem(CompositeEditMenuPopup.TEXT_PASTE, new PasteHandler());
	}

	public void addRemoveMenuItem() {
		addSelectionMenuItem("Remove", new SelectionCommand() {
			public Command create(ModelComponent obj) {
				return new RemoveComponentCommand(obj);
			}
		});
	}

	public void addPivotEnableMenuItem() {
		addMenuItem(CompositeImageSubmenuPopup.TEXT_SHOW_PIVOT, new ShowPivotHandler());
	}

	public void addResetAngleMenuItem() {
		addSelectionMenuItem("Reset Angle", new SelectionCommand() {
			public Command create(ModelComponent obj) {
				return obj instanceof ModelPivot ? null : new SetAngleCommand(obj, 0.0);
			}
		});
	}

	/**
	 * Moves the rotation pivot of each selected component to the centre of its own image.
	 */
	public void addSetCenterImage() {
		addSelectionMenuItem("Set Pivot to Image Center", new SelectionCommand() {
			public Command create(ModelComponent obj) {
				return obj instanceof ModelPivot ? null : setPivot(obj, obj.rect.x + obj.rect.width / 2, obj.rect.y + obj.rect.height / 2);
			}
		});
	}

	/**
	 * Moves the rotation pivot of each selected component to the centre of the 360 by 360 face.
	 * A member's pivot is relative to its group, as in CompositeRotateMovement.
	 */
	public void addSetCenterView() {
		addSelectionMenuItem("Set Pivot to View Center", new SelectionCommand() {
			public Command create(ModelComponent obj) {
				if (obj instanceof ModelPivot)
					return null;
				if (obj.group != null && obj.group.rect != null)
					return setPivot(obj, 180 - obj.group.rect.x, 180 - obj.group.rect.y);
				return setPivot(obj, 180, 180);
			}
		});
	}

	/**
	 * Enabled as in the Image submenu: one plain image is selected.
	 */
	public void addSetSwapImage() {
		MenuItem item = addMenuItem(CompositeImageSubmenuPopup.TEXT_SWAP_IMAGE, new SwapImageHandler());
		ModelComponent obj = View.getActiveComponents().getSelectList().get(0);
		item.setEnabled(View.getActiveComponents().getSelectList().size() == 1 && obj instanceof ModelImage
				&& !(obj instanceof ModelIndex) && !(obj instanceof ModelAnimation));
	}

	public void setLocation(int x, int y) {
		menu.setLocation(x, y);
	}

	public void setVisible(boolean visible) {
		menu.addListener(SWT.Hide, hide -> menu.getDisplay().asyncExec(menu::dispose));
		menu.setVisible(visible);
	}

	SetPropertyCommand setPivot(ModelComponent obj, int x, int y) {
		ModelRotate rotate = new ModelRotate(obj.getRotate());
		rotate.setPivot(x, y);
		return new SetPropertyCommand(obj, "rotate", rotate);
	}

	interface SelectionCommand {
		/** The command for one selected component, or null to leave it as it is. */
		Command create(ModelComponent obj);
	}

	/**
	 * The item runs one compound command for the whole selection, so a single undo reverts it.
	 */
	void addSelectionMenuItem(String text, final SelectionCommand factory) {
		addMenuItem(text, new Listener() {
			public void handleEvent(Event event) {
				CompoundCommand compoundCommand = new CompoundCommand();
				for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
					Command command = factory.create(obj);
					if (command != null)
						compoundCommand.add(command);
				}
				View.commandStack.execute(compoundCommand);
			}
		});
	}

	MenuItem addMenuItem(String text, final AbstractHandler handler) {
		return addMenuItem(text, new Listener() {
			public void handleEvent(Event event) {
				try {
					handler.execute(new ExecutionEvent());
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		});
	}

	MenuItem addMenuItem(String text, Listener listener) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, listener);
		return item;
	}
}
