/*
 * Builds the text-formatting strip of the toolbar: a text-colour button, bold, italic, underline
 * and strikethrough toggles, and left, center and right alignment buttons, laid out left to right
 * at fixed pixel offsets. Clicks read the current selection from View.getActiveComponents() and
 * push SetPropertyCommand objects through View.commandStack, so each change goes through the
 * shared command stack. Each toggle paints itself from model state on every paint: a selected
 * background when all selected text components share the setting, a hover background while the
 * mouse is over it. Mouse-track listeners set per-button hover flags that the paint listeners
 * read, and a selection-change event repaints every toggle.
 */
package brabevo.composites.toolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import brabevo.Application;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.properites.ColorPickerListener;
import brabevo.composites.properites.CompositeColorPicker;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelText;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * A Composite that also listens for selection changes, so its buttons can be repainted whenever
 * the set of selected components changes.
 */
public class ToolbarToolsText extends Composite implements PropertyChangeListener {
	/**
	 * Running x offset used only during construction; each widget adds its gap before taking its
	 * bounds, giving bold 63, italic 90, underline 117, strike 144, second separator 186, left
	 * 211, center 243 and right 275.
	 */
	int nextX;

	Label lblBold;
	/**
	 * Hover flag written by the mouse-track listener and read by the paint listener; the same
	 * pattern holds for every isMouseOver field below.
	 */
	boolean isMouseOverBold;
	/**
	 * Icon loaded once in the constructor and drawn at (3,3) on every paint; the other image
	 * fields work the same way.
	 */
	Image imageBold;

	Label lblItalic;
	boolean isMouseOverItalic;
	Image imageItalic;

	Label lblUnderline;
	boolean isMouseOverUnderline;
	Image imageUnderline;

	Label lblStrike;
	boolean isMouseOverStrike;
	Image imageStrike;

	Label lblAlignLeft;
	boolean isMouseOverAlignLeft;
	Image imageAlignLeft;

	Label lblAlignCenter;
	boolean isMouseOverAlignCenter;
	Image imageAlignCenter;

	Label lblAlignRight;
	boolean isMouseOverAlignRight;
	Image imageAlignRight;


	public ToolbarToolsText(Composite parent, int style) {
		super(parent, style);

		// Subscribes only to CHANGE_SELECTED_ITEM on the listener set of the components active at
		// construction time; propertyChange relies on this to refresh the toggles.
		View.getActiveComponents().listeners.addPropertyChangeListener("CHANGE_SELECTED_ITEM", this);

		nextX = 0;

		// Both nine-patch backgrounds are built once and captured by every paint listener, so all
		// toggles share the same selected and hover artwork.
		Image imageSelectBg = Util.getPluginImage("icn_select.9.png");
		final NinePatch nineSelectBg = new NinePatch(imageSelectBg.getImageData(), new Rectangle(3, 4, 4, 3));
		Image imageOverBg = Util.getPluginImage("icn_over.9.png");
		final NinePatch nineOverBg = new NinePatch(imageOverBg.getImageData(), new Rectangle(3, 4, 4, 3));

		// The text-colour button swaps between dim and normal icons and three background colours
		// instead of using a paint listener, so it carries no selected state.
		final Label lblToolText = new Label(this, SWT.CENTER);
		lblToolText.setBounds(nextX, 3, 22, 22);
		lblToolText.setImage(Util.getPluginImage("icn_tool_text_dim.png"));
		lblToolText.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
		lblToolText.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblToolText.setImage(Util.getPluginImage("icn_tool_text_nor.png"));
				lblToolText.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_HOVERED);
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblToolText.setImage(Util.getPluginImage("icn_tool_text_dim.png"));
				lblToolText.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
			}
		});
		lblToolText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblToolText.setImage(Util.getPluginImage("icn_tool_text_nor.png"));
				lblToolText.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_PRESSED);

				// Seeds the picker with the colour of the first text component in the selection;
				// with no text component selected the picker receives null.
				Color color = null;
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						color = ((ModelText) obj).color;
						break;
					}
				}

				// Borderless tool shell that is application-modal, so the selection cannot change
				// while the picker is open.
				Shell shell = new Shell(Display.getDefault(), SWT.NO_TRIM | SWT.TOOL | SWT.APPLICATION_MODAL);

				Rectangle shellRect = Application.getMainShellBounds();

				// center the color picker over the main window
				int shellX = shellRect.x + shellRect.width / 2 - (280 / 2);
				// Example: a main window at y=50 with height 800 gives 50 + 400 - 237 = 213; a
				// 300-pixel window at y=0 gives -87, which the next line raises to 0.
				int shellY = shellRect.y + shellRect.height / 2 - (474 / 2);
				// Only the vertical position is clamped; shellX may still go negative when the
				// main window is narrower than 280 pixels.
				if (shellY < 0) shellY = 0;

				shell.setLocation(shellX, shellY);

				CompositeColorPicker compColorPicker = new CompositeColorPicker(shell, SWT.NONE, color);
				// The shell takes the picker's own size, so the 280 and 474 used for centering
				// must match that size to keep it centred.
				shell.setSize(compColorPicker.getSize());
				compColorPicker.setLocation(0, 0);
				// Snapshot of every selected component's colour before any preview runs, needed
				// because onChanging overwrites obj.color directly while the user drags.
				final Map<ModelComponent, Color> oldColors = new HashMap<ModelComponent, Color>();
				for (ModelComponent obj : View.getActiveComponents().getSelectList()) oldColors.put(obj, obj.color);
				compColorPicker.addColorPickerListener(new ColorPickerListener() {
					@Override
					public void onChanging(Color color) {
						List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
						// Fires one UPDATE_PREVIEW per text component on every color step, with the
						// component as the old value and null as the new one.
						for (ModelComponent obj : selectedList) {
							if (obj instanceof ModelText) {
								// Assigns the field directly, bypassing the command stack, so
								// intermediate colours are never recorded as undo steps.
								obj.color = color;
								View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
							}
						}
					}
					@Override
					public void onFinished(Color color) {
						List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
						for (ModelComponent obj : selectedList) {
							if (obj instanceof ModelText) {
								// Passes the snapshot as the old value because obj.color already
								// holds the last preview colour; undoing this command therefore
								// restores the colour from before the picker opened.
								View.commandStack.execute(new SetPropertyCommand(obj, "color", color, oldColors.get(obj)));
								// Tells listeners to refresh property views after the committed
								// change, once per text component.
								View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", obj, null);
							}
						}
					}
				});

				// Opening the shell returns immediately; the listener above does all further work
				// as the picker reports changes.
				shell.open();
			}
			@Override
			public void mouseUp(MouseEvent e) {
				// On release the icon returns to dim but the background stays hovered, since the
				// pointer is still over the button.
				lblToolText.setImage(Util.getPluginImage("icn_tool_text_dim.png"));
				lblToolText.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_HOVERED);
			}
		});

		Label lblSeparator1 = new Label(this, SWT.CENTER);
		nextX += 42;
		// Separators are 1 pixel wide and span the full 28-pixel height from y=0, while buttons
		// are 22x22 at y=3.
		lblSeparator1.setBounds(nextX, 0, 1, 28);
		lblSeparator1.setImage(Util.getPluginImage("icn_split.png"));

		lblBold = new Label(this, SWT.NONE);
		nextX += 21;
		lblBold.setBounds(nextX, 3, 22, 22);
		lblBold.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
		lblBold.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverBold = true;
				lblBold.redraw();
			}
			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverBold = false;
				lblBold.redraw();
			}
		});
		lblBold.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Each text component is toggled by its own current state, not made uniform: with
				// A bold and B plain, one click makes A plain and B bold. Non-text components in
				// the selection are ignored.
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						if ((((ModelText) obj).getFontStyle() & SWT.BOLD) == SWT.BOLD) {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() & ~SWT.BOLD));
						} else {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() | SWT.BOLD));
						}
					}
				}
				// The paint listener derives the highlighted state from the model, so a repaint is
				// enough to show the new state.
				lblBold.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {

			}
		});
		imageBold = Util.getPluginImage("icn_ecllips_nor.png");
		lblBold.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Starts true and is cleared by the first text component lacking bold; an empty
				// selection clears it directly in the else branch.
				boolean boldAll = true;

				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				if (!selectedList.isEmpty()) {
					for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
						if (obj instanceof ModelText) {
							// Reads the style field, while the click handler reads getFontStyle().
							if ((((ModelText) obj).style & SWT.BOLD) != SWT.BOLD) {
								boldAll = false;
								break;
							}
						}
					}
				} else {
					boldAll = false;
				}

				// The selected background takes priority over hover; when neither applies nothing
				// is filled and the label's own background shows under the icon.
				if (boldAll) {
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				} else {
					if(isMouseOverBold) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
					}
				}
				// The icon is drawn after the background so it stays on top, inset 3 pixels inside
				// the 22-pixel button.
				e.gc.drawImage(imageBold, 3, 3);
			}
		});

		lblItalic = new Label(this, SWT.CENTER);
		nextX += 27;
		lblItalic.setBounds(nextX, 3, 22, 22);
		lblItalic.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
		lblItalic.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverItalic = true;
				lblItalic.redraw();
			}
			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverItalic = false;
				lblItalic.redraw();
			}
		});
		lblItalic.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Same per-component toggle as bold, flipping SWT.ITALIC independently on each
				// selected text component.
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						if ((((ModelText) obj).getFontStyle() & SWT.ITALIC) == SWT.ITALIC) {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() & ~SWT.ITALIC));
						} else {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() | SWT.ITALIC));
						}
					}
				}
				lblItalic.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {

			}
		});
		imageItalic = Util.getPluginImage("icn_itallic_nor.png");
		lblItalic.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Cleared by the first text component without italic, or at once for an empty
				// selection.
				boolean italicAll = true;

				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				if (!selectedList.isEmpty()) {
					for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
						if (obj instanceof ModelText) {
							if ((((ModelText) obj).style & SWT.ITALIC) != SWT.ITALIC) {
								italicAll = false;
								break;
							}
						}
					}
				} else {
					italicAll = false;
				}

				// Selected background wins over hover, exactly as for bold.
				if (italicAll) {
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				} else {
					if(isMouseOverItalic) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
					}
				}
				e.gc.drawImage(imageItalic, 3, 3);
			}
		});

		lblUnderline = new Label(this, SWT.CENTER);
		nextX += 27;
		lblUnderline.setBounds(nextX, 3, 22, 22);
		lblUnderline.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
		lblUnderline.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverUnderline = true;
				lblUnderline.redraw();
			}
			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverUnderline = false;
				lblUnderline.redraw();
			}
		});
		lblUnderline.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Per-component toggle of the underline bit; a mixed selection flips each
				// component separately.
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						// bit 4 of the font style marks underline
						if ((((ModelText) obj).getFontStyle() & 4) == 4) {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() & ~4));
						} else {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() | 4));
						}
					}
				}
				lblUnderline.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageUnderline = Util.getPluginImage("icn_underline_nor.png");
		lblUnderline.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Cleared by the first text component whose style lacks the underline bit, or at
				// once for an empty selection.
				boolean underlineAll = true;

				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				if (!selectedList.isEmpty()) {
					for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
						if (obj instanceof ModelText) {
							if ((((ModelText) obj).style & 4) != 4) {
								underlineAll = false;
								break;
							}
						}
					}
				} else {
					underlineAll = false;
				}

				// Same paint priority as the other toggles: selected, then hover, then icon.
				if (underlineAll) {
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				} else {
					if(isMouseOverUnderline) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
					}
				}
				e.gc.drawImage(imageUnderline, 3, 3);
			}
		});

		lblStrike = new Label(this, SWT.CENTER);
		nextX += 27;
		lblStrike.setBounds(nextX, 3, 22, 22);
		lblStrike.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
		lblStrike.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverStrike = true;
				lblStrike.redraw();
			}
			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverStrike = false;
				lblStrike.redraw();
			}
		});
		lblStrike.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Per-component toggle using the ModelText.STRIKEOUT mask, mirroring the bold
				// handler.
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						// bit 8 of the font style marks strikethrough
						if ((((ModelText) obj).getFontStyle() & ModelText.STRIKEOUT) == ModelText.STRIKEOUT) {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() & ~ModelText.STRIKEOUT));
						} else {
							View.commandStack.execute(new SetPropertyCommand(obj, "style", ((ModelText) obj).getFontStyle() | ModelText.STRIKEOUT));
						}
					}
				}
				lblStrike.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageStrike = Util.getPluginImage("icn_strikethrough_nor.png");
		lblStrike.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Cleared by the first text component missing the strikeout mask, or at once for
				// an empty selection.
				boolean strikeAll = true;

				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				if (!selectedList.isEmpty()) {
					for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
						if (obj instanceof ModelText) {
							if ((((ModelText) obj).style & ModelText.STRIKEOUT) != ModelText.STRIKEOUT) {
								strikeAll = false;
								break;
							}
						}
					}
				} else {
					strikeAll = false;
				}

				// Selected background first, hover background second, icon always last.
				if (strikeAll) {
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				} else {
					if(isMouseOverStrike) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
					}
				}
				e.gc.drawImage(imageStrike, 3, 3);
			}
		});

		Label lblSeparator2 = new Label(this, SWT.CENTER);
		nextX += 42;
		lblSeparator2.setBounds(nextX, 0, 1, 28);
		lblSeparator2.setImage(Util.getPluginImage("icn_split.png"));

		lblAlignLeft = new Label(this, SWT.CENTER);
		nextX += 25;
		lblAlignLeft.setBounds(nextX, 3, 22, 22);
		lblAlignLeft.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverAlignLeft = true;
				lblAlignLeft.redraw();
			}
			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverAlignLeft = false;
				lblAlignLeft.redraw();
			}
		});
		// Unlike the style toggles, alignment is set rather than flipped: every selected text
		// component gets "left" whatever it had before.
		lblAlignLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						View.commandStack.execute(new SetPropertyCommand(obj, "align", "left"));
					}
				}
				// All three alignment buttons are repainted because choosing one alignment changes
				// which of the other two may still show the selected background.
				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageAlignLeft = Util.getPluginImage("icn_left_aligntext_nor.png");
		lblAlignLeft.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// A text component with null align counts as not left-aligned, so it clears the
				// flag like any other value.
				boolean leftAll = true;

				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				if (!selectedList.isEmpty()) {
					for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
						if (obj instanceof ModelText) {
							// compareTo is only reached for a non-null align, because the null
							// check comes first.
							if (((ModelText) obj).align == null || ((ModelText) obj).align.compareTo("left") != 0) {
								leftAll = false;
								break;
							}
						}
					}
				} else {
					leftAll = false;
				}

				// Selected background when every text component is left-aligned, hover otherwise,
				// then the icon.
				if (leftAll) {
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				} else {
					if(isMouseOverAlignLeft) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
					}
				}
				e.gc.drawImage(imageAlignLeft, 3, 3);
			}
		});

		lblAlignCenter = new Label(this, SWT.CENTER);
		nextX += 32;
		lblAlignCenter.setBounds(nextX, 3, 22, 22);
		lblAlignCenter.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverAlignCenter = true;
				lblAlignCenter.redraw();
			}
			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverAlignCenter = false;
				lblAlignCenter.redraw();
			}
		});
		// Sets "center" on every selected text component and repaints all three alignment buttons,
		// as the left handler does.
		lblAlignCenter.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						View.commandStack.execute(new SetPropertyCommand(obj, "align", "center"));
					}
				}
				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageAlignCenter = Util.getPluginImage("icn_center_aligntext_nor.png");
		lblAlignCenter.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Cleared by the first text component whose align is null or not "center", or at
				// once for an empty selection.
				boolean centerAll = true;

				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				if (!selectedList.isEmpty()) {
					for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
						if (obj instanceof ModelText) {
							if (((ModelText) obj).align == null || ((ModelText) obj).align.compareTo("center") != 0) {
								centerAll = false;
								break;
							}
						}
					}
				} else {
					centerAll = false;
				}

				// Same selected, hover, icon order as the other paint listeners.
				if (centerAll) {
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				} else {
					if(isMouseOverAlignCenter) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
					}
				}
				e.gc.drawImage(imageAlignCenter, 3, 3);
			}
		});

		lblAlignRight = new Label(this, SWT.CENTER);
		nextX += 32;
		lblAlignRight.setBounds(nextX, 3, 22, 22);
		lblAlignRight.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
		lblAlignRight.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverAlignRight = true;
				lblAlignRight.redraw();
			}
			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverAlignRight = false;
				lblAlignRight.redraw();
			}
		});
		// Sets "right" on every selected text component and repaints the three alignment buttons
		// so only the matching one can stay highlighted.
		lblAlignRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				for (ModelComponent obj : selectedList) {
					if (obj instanceof ModelText) {
						View.commandStack.execute(new SetPropertyCommand(obj, "align", "right"));
					}
				}
				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageAlignRight = Util.getPluginImage("icn_right_aligntext_nor.png");
		lblAlignRight.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Cleared by the first text component whose align is null or not "right", or at
				// once for an empty selection.
				boolean rightAll = true;

				List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
				if (!selectedList.isEmpty()) {
					for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
						if (obj instanceof ModelText) {
							if (((ModelText) obj).align == null || ((ModelText) obj).align.compareTo("right") != 0) {
								rightAll = false;
								break;
							}
						}
					}
				} else {
					rightAll = false;
				}

				// Selected background first, then hover, then the icon on top.
				if (rightAll) {
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				} else {
					if(isMouseOverAlignRight) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
					}
				}
				e.gc.drawImage(imageAlignRight, 3, 3);
			}
		});

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName() == "CHANGE_SELECTED_ITEM") {
			lblBold.redraw();
			lblItalic.redraw();
			lblUnderline.redraw();
			lblStrike.redraw();
			lblAlignLeft.redraw();
			lblAlignCenter.redraw();
			lblAlignRight.redraw();
		}
	}


}
