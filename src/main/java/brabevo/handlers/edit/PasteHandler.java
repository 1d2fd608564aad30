/*
 * Runs the Paste command. On the frames composite it hands the paste to that composite. On the
 * preview or layers panel it builds a new component from each View.clipboard entry, adds and
 * positions all of them in one compound command, and then makes the pasted components the
 * selection. When the clipboard was filled from the resource panel, the image files behind pasted
 * images are also copied into the project folder.
 */
package brabevo.handlers.edit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.FocusManager;
import brabevo.composites.MessagePopup;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.composites.resourcepreview.CompositeResourcePreview;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.commands.SetRectangleCommand;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelText;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.ImageUtil;

public class PasteHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (FocusManager.getFocusComposite() == CompositeConditionalLineBody.compFrames) {
			CompositeConditionalLineBody.compFrames.paste();
		} else if (FocusManager.getFocusComposite() == View.compPreview
				|| FocusManager.getFocusComposite() == CompositeConditionalLineBody.compLayers) {
			CompoundCommand compoundCommand = new CompoundCommand();
			ArrayList<ModelComponent> list = new ArrayList<ModelComponent>();
			// A new object is built on every paste, so pasting the same clipboard twice gives two
			// separate sets of components.
			for (ModelComponent obj : View.clipboard) {
				ModelComponent clone = null;
				// The match is on the exact class, so an entry whose class is none of the eight
				// listed gets no clone and is skipped.
				if (obj.getClass() == ModelBackground.class) {
					clone = new ModelBackground((ModelBackground) obj);
				} else if (obj.getClass() == ModelIndex.class) {
					clone = new ModelIndex((ModelIndex) obj);
				} else if (obj.getClass() == ModelHands.class) {
					clone = new ModelHands((ModelHands) obj);
				} else if (obj.getClass() == ModelDigitalclock.class) {
					clone = new ModelDigitalclock((ModelDigitalclock) obj);
				} else if (obj.getClass() == ModelText.class) {
					clone = new ModelText((ModelText) obj);
				} else if (obj.getClass() == ModelImage.class) {
					clone = new ModelImage((ModelImage) obj);
				} else if (obj.getClass() == ModelAnimation.class) {
					clone = new ModelAnimation((ModelAnimation) obj);
				} else if (obj.getClass() == ModelComponent.class) {
					clone = new ModelComponent(obj);
				}
				if (clone == null)
					continue;

				list.add(clone);

				// Adds and moves go into one compound command, so the whole paste is a single undo
				// step.
				compoundCommand.add(new AddComponentCommand(clone));

				// 检查粘贴对象坐标是否与现有对象相同，若相同需要偏移一点
				// Check if the pasted object coordinates are the same as an
				// existing object; if they are the same, offset a little
				final Rectangle rect = clone.getRectangle();
				// The compound command has not run yet, so clones made earlier in this same paste
				// are not in this list and are not compared against. The list is walked once in
				// order: a clone at (10,10) that hits an item at (10,10) moves to (15,15), and it
				// moves again only if a later item sits at (15,15).
				for (ModelComponent model : View.getActiveComponents().getList()) {
					// Groups and pivots are left out of the overlap test.
					if (model instanceof ModelGroup
							|| model instanceof ModelPivot)
						continue;
					Rectangle rect2 = model.getRectangle();
					if (rect.x == rect2.x && rect.y == rect2.y) {
						rect.x += 5;
						rect.y += 5;
					}
				}
				// A shift past 355 wraps that coordinate to 0; for example, x=352 shifted to 357
				// becomes 0.
				if (rect.x > 355)
					rect.x = 0;
				if (rect.y > 355)
					rect.y = 0;

				// A new Rectangle with the adjusted values is passed to the command.
				compoundCommand.add(new SetRectangleCommand(clone, new Rectangle(
						rect.x, rect.y, rect.width, rect.height)));
			}

			View.commandStack.execute(compoundCommand);

			// The selection is replaced by exactly the pasted components.
			View.getActiveComponents().deselectAll();

			for (ModelComponent obj : list) {
				// Each clone's selected flag is cleared before select is called on it.
				obj.setSelected(false);
				View.getActiveComponents().select(obj);
				// An UPDATE_PROPERTIES event is fired for each pasted component.
				View.getActiveComponents().listeners.firePropertyChange(
						"UPDATE_PROPERTIES", obj, null);
			}

			// The flag is reset before the files are copied, so a later paste from the same
			// clipboard does not copy them again.
			if (CompositeResourcePreview.isCopiedFromResourcePanel) {
				CompositeResourcePreview.isCopiedFromResourcePanel = false;
				for (ModelComponent mComponent : list) {
					if (mComponent instanceof ModelImage) {
						// The source is the image's path joined with its name; the target is the
						// project path, then PATH_XML, then the file name.
						String fileUrl = ((ModelImage) mComponent).path
								+ ((ModelImage) mComponent).name;
						String fileName = ((ModelImage) mComponent)
								.getFileName();

						// With no project path, no image file is copied, but the pasted components
						// stay.
						if (ProjectConfig.getInstance()
								.getProjectFullPath() != null) {
							try {
								ImageUtil
										.dirCopyWithoutChecking(
												new File(fileUrl),
												new File(
														ProjectConfig
																.getInstance()
																.getProjectFullPath()
																+ ProjectConfig.PATH_XML
																+ fileName));
							} catch (IOException ex) {
								// A failed file copy is printed and shown to the user; the paste
								// itself is not undone.
								System.out.println(ex.getMessage());
								MessagePopup.openWarning("Could not copy image file " + fileName
										+ " into the project: " + ex.getMessage());
							}
						}
					}
				}
			}
		}
		return null;
	}
}
