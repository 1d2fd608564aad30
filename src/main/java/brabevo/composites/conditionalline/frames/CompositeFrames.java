/*
 * A scrollable SWT panel that draws each layer's condition ranges as a row of frames and lets the
 * user select rectangular ranges and edit them through context menus. Three sibling canvases share
 * one area: backgroundCanvas draws the grid, framesCanvas draws the ranges, and selectCanvas
 * forwards its paint to both before drawing the selections and takes all mouse and menu input.
 * Selections are held in condition-value units and row indices, not pixels, and getValue and
 * getRealValue convert between the two using the shared static SCALE_ADJUSTMENT, TIC_INTERVAL,
 * currentWindowX and startX. Edits are built as GEF commands on View.commandStack. EventManager
 * events rescale or scroll the window, move the playhead and call setBounds, which resizes
 * everything and clears the selection through refreshFrames.
 */
package brabevo.composites.conditionalline.frames;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.EventManager;
import brabevo.composites.MessagePopup;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.composites.conditionalline.CompositeConditionalLinePlayhead;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.customwidgets.ScrollableComposite;
import brabevo.gef.commands.editframes.AddFrameCommand;
import brabevo.gef.commands.editframes.DeleteFrameCommand;
import brabevo.gef.commands.editframes.InsertFrameCommand;
import brabevo.gef.commands.editframes.PasteFramesCommand;
import brabevo.gef.commands.editframes.RemoveFrameCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * Listens to EventManager by property name. Most layout values are mutable statics, so they are
 * shared by every instance and read by code outside this class.
 */
public class CompositeFrames extends ScrollableComposite implements PropertyChangeListener {
	
	/**
	 * Left edge of this composite inside its parent. setBounds() rewrites it to shift the panel
	 * left when earlier content has to show.
	 */
	public static int X = 281;
	/**
	 * Pixel width and height of the drawing area. They start from the body's size, and setBounds()
	 * recomputes them from the tic settings and the layer count.
	 */
	public static int WIDTH = CompositeConditionalLineBody.WIDTH - X;
	public static int HEIGHT = CompositeConditionalLineBody.HEIGHT;
	/**
	 * Pixel height of one layer row. A y coordinate divided by this value gives the row index.
	 */
	public static final int FRAME_HEIGHT = 29;
	public static final int FRAME_RATE = 15;

	/**
	 * Colours are created with a null device and held statically, so every instance shares them.
	 */
	public static final Color COLOR_BACKGROUND = new Color(null, 52, 53, 56);
	public static final Color COLOR_VERTICAL_SEPERATOR = new Color(null, 61, 63, 66);
	public static final Color COLOR_HORIZONTAL_SEPERATOR = new Color(null, 52, 53,56);
	public static final Color COLOR_OFF_FRAME = new Color(null, 68, 71, 74);

	// ON FRAME
	public static final Color COLOR_ON_FRAME = new Color(null, 108, 109, 110);
	public static final Color COLOR_ON_FRAME_BORDER = new Color(null, 52, 53, 56);
	public static final Color COLOR_ON_FRAME_SHADOW = new Color(null, 123, 124, 125);
	public static final Color COLOR_ON_FRAME_TIC = new Color(null, 97, 98, 99);
	
	// INACTIVE FRAME
	public static final Color COLOR_INACTIVE_FRAME = new Color(null, 52, 53, 56);
	public static final Color COLOR_INACTIVE_FRAME_BORDER = new Color(null, 43, 44, 46);
	/**
	 * Set as the GC foreground just before the selection nine-patch is filled.
	 */
	private static final Color COLOR_SELECT_FOREGROUND = new Color(null, 208, 69, 59);

	/**
	 * The canvases start half a playhead width in from the composite's left edge.
	 */
	public static int FRAMES_X = CompositeConditionalLinePlayhead.PLAYHEAD_WIDTH / 2; 
	/**
	 * Condition-value units per tic. The tic-change handler sets it to 54000 for TIMELINE_HOUR,
	 * 900 for minutes, 15 for seconds, and 1 for frames, battery and workout.
	 * getValue/getRealValue divide and multiply by it.
	 */
	public static int SCALE_ADJUSTMENT = 54000;
	/**
	 * Copied from the header when the class loads, and copied again on each
	 * FRAMES_TIC_VALUE_CHANGE.
	 */
	public static int TIC_INTERVAL = CompositeFramesHeader.ticInterval;
	public static int TIC_NUM = CompositeFramesHeader.ticNum;
	public static int REPEAT = CompositeFramesHeader.repeat;
	/**
	 * Condition value shown at the left edge of the visible window. The event handlers move it,
	 * and setBounds() chooses the layout from it.
	 */
	public static int currentWindowX = 0;

	Canvas backgroundCanvas;
	Canvas framesCanvas;
	Canvas selectCanvas;
	/**
	 * Committed selections, each normalised so start <= end in both axes. Every edit command and
	 * the menu choice read this list.
	 */
	ArrayList<SelectItem> selectList;
	
	/**
	 * Pixel offset added by getValue. setBounds() sets it to 0 for the first window and to one
	 * block (TIC_INTERVAL * TIC_NUM) otherwise.
	 */
	int startX = 0;
	/**
	 * The selection being dragged, in condition values and row indices. A value of -1 means no
	 * drag is in progress, and paint and addItem both test for that.
	 */
	int selectStartX = -1;
	int selectEndX = -1;
	int selectStartFrameY = -1;
	int selectEndFrameY = -1;
	/**
	 * Anchor for shift-click extension. It is captured from the single existing selection and kept
	 * until a click without shift.
	 */
	int shiftSelectStartX = -1;
	int shiftSelectStartFrameY = -1;

	boolean mouseDown = false;
	boolean selectedAreaMouseDown = false;
	/**
	 * True once a timeline drag has crossed left of its start, which has shifted selectStartX by
	 * one unit (see updateSelectEndValues).
	 */
	boolean reverse = false;
	Clipboard clipboard = new Clipboard();
	
	/**
	 * Row remembered from the last paste made with a selection. paste() reuses it when nothing is
	 * selected, and while it is -1 such a paste does nothing.
	 */
	int pasteTargetY = -1;
	
	Image imgFrameSelected = Util.getPluginImage("bg_frame_selected.9.png");
	/**
	 * The Rectangle gives the nine-patch's stretchable centre area in source-image pixels.
	 */
	NinePatch npFrameSelected = new NinePatch(imgFrameSelected.getImageData(), new Rectangle(2, 2, 6, 6));
	Image imgFrameOn = Util.getPluginImage("bg_layer_pre.9.png");
	NinePatch npFrameOn = new NinePatch(imgFrameOn.getImageData(), new Rectangle(2, 2, 4, 4));

	public CompositeFrames(Composite parent, int style) {
		super(parent, style);

		EventManager.addPropertyChangeListener("FRAMES_TIC_VALUE_CHANGE", this);
		EventManager.addPropertyChangeListener("REWIND", this);
		EventManager.addPropertyChangeListener("FAST", this);
		EventManager.addPropertyChangeListener("PLAY", this);
		EventManager.addPropertyChangeListener("LAYERS_REDRAWN", this);
		EventManager.addPropertyChangeListener("FRAMES_EDITED", this);
		EventManager.addPropertyChangeListener("MODE_CHANGE", this);
		
		// The initial width is the body's width minus X. The first setBounds() call driven by an
		// event replaces it.
		this.setBounds(281, 0, WIDTH, HEIGHT);
		this.setContentHeight(0);
		this.setBackground(CompositeFrames.COLOR_BACKGROUND);
		
		this.selectCanvas = new Canvas(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		this.framesCanvas = new Canvas(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		this.backgroundCanvas = new Canvas(this, SWT.NONE);
		this.selectList = new ArrayList<SelectItem>();
		
		this.drawSelectedFrames();
		this.addListenersToSelectCanvas();
		this.drawFrames();
		this.drawFramesBackground();
	}

	/**
	 * Registers the paint listener for the top canvas. One paint call draws background, frames and
	 * selections together on the same GC.
	 */
	private void drawSelectedFrames() {
		this.selectCanvas.setBounds(FRAMES_X, 0, WIDTH - FRAMES_X, HEIGHT);
		this.selectCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// GTK shows no sibling through a transparent canvas, so the canvases below are
				// painted here first.
				Event event = new Event();
				event.gc = e.gc;
				backgroundCanvas.notifyListeners(SWT.Paint, event);
				framesCanvas.notifyListeners(SWT.Paint, event);
				e.gc.setForeground(COLOR_SELECT_FOREGROUND);
				for (SelectItem i : selectList) {
					// Converts the stored condition values to pixels. Values outside the window
					// are clamped to 0..WIDTH below, so the nine-patch is never asked to draw
					// off-canvas.
					int startX = getValue(i.startX);
					int endX = getValue(i.endX);
					
					// In non-timeline modes each value covers a whole tic, so the end is widened
					// by one TIC_INTERVAL. In timeline modes updateSelectEndValues already makes
					// the end exclusive.
					if (!CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) {
						endX += TIC_INTERVAL;
					}

					if (getValue(i.startX) < 0) {
						startX = 0;
					}
					
					if (getValue(i.endX) > WIDTH) {
						endX = WIDTH;
					}

					// Rows are inclusive. For example, rows 2..4 fill y = 58 with height 3 * 29 =
					// 87.
					npFrameSelected.fill(e.gc, 
						new Rectangle(
							startX,
							i.startFrameY * FRAME_HEIGHT,
							endX - startX,
							(i.endFrameY - i.startFrameY + 1) * FRAME_HEIGHT
						)
					);
				}

				// Live preview of a drag in progress. Start and end can still be reversed here
				// (mouseUp normalises them), so each axis is ordered before drawing.
				if (selectStartX != -1) {
					int startX;
					int endX;
					if (selectStartX < selectEndX) {
						startX = getValue(selectStartX);
						endX = getValue(selectEndX);
					} else {
						startX = getValue(selectEndX);
						endX = getValue(selectStartX);
					}
					
					int startY;
					int endY;
					if (selectStartFrameY < selectEndFrameY) {
						startY = selectStartFrameY * FRAME_HEIGHT;
						endY = selectEndFrameY * FRAME_HEIGHT;
					} else {
						startY = selectEndFrameY * FRAME_HEIGHT;
						endY = selectStartFrameY * FRAME_HEIGHT;
					}

					if (CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) {
						npFrameSelected.fill(e.gc, 
							new Rectangle(
								startX,
								startY,
								endX - startX,
								endY - startY + FRAME_HEIGHT
							)
						);
					} else {
						npFrameSelected.fill(e.gc, 
							new Rectangle(
								startX,
								startY,
								endX - startX + TIC_INTERVAL,
								endY - startY + FRAME_HEIGHT
							)
						);

					}
				}
			}
		});
	}

	private void addListenersToSelectCanvas() {
		this.selectCanvas.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Only the left button commits a selection. Ctrl keeps earlier selections so
				// several ranges can be collected.
				if (e.button == 1) {
					if (!View.isCtrlKeyPressed) {
						selectList.clear();
					}
					mouseDown = false;
					selectedAreaMouseDown = false;
					reverse = false;
					
					// Normalises the drag so SelectItem.contains and the per-row loops in the edit
					// commands can assume start <= end.
					if (selectStartX > selectEndX) {
						int temp = selectStartX;
						selectStartX = selectEndX;
						selectEndX = temp;
					}
					if (selectStartFrameY > selectEndFrameY) {
						int temp = selectStartFrameY;
						selectStartFrameY = selectEndFrameY;
						selectEndFrameY = temp;
					}
					
					// addItem drops the drag when it was never started (startX -1), drops it when
					// it exactly repeats an existing item, and removes any items it covers.
					addItem(new SelectItem(selectStartX, selectEndX, selectStartFrameY, selectEndFrameY));

					// Moves the footer's current value to the selection start. Clearing the drag
					// fields afterwards stops the preview from being drawn.
					if (selectStartX >= 0) {
						CompositeFramesFooter.setCurrentValue(selectStartX);
					}
					
					initSelectValues();
					selectCanvas.redraw();
				}
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Takes focus on any button, presumably so keyboard shortcuts reach this control.
				setFocus();
				if (e.button == 1) {
					mouseDown = true;
					
					// Shift with exactly one selection restarts the drag from that selection's
					// start and replaces it. Repeated shift-clicks reuse the same anchor.
					if (View.isShiftKeyPressed && selectList.size() == 1) {
						if (shiftSelectStartX == -1) {
							shiftSelectStartX = selectList.get(0).startX;
							shiftSelectStartFrameY = selectList.get(0).startFrameY;
						}
						selectStartX = shiftSelectStartX;
						selectStartFrameY = shiftSelectStartFrameY;
						selectList.clear();
					} else {
						shiftSelectStartX = -1;
						shiftSelectStartFrameY = -1;

						if (!View.isCtrlKeyPressed) {
							selectList.clear();
						}
						updateSelectStartValues(getRealValue(e.x), e.y);
					}
					// Sets the end at once, so a click without movement already selects one unit.
					// In TIMELINE_HOUR a click at value 100000 gives start 100000 - 100000 % 54000
					// = 54000 and end 108000.
					updateSelectEndValues(getRealValue(e.x), e.y);
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if (e.button == 1) {
					if (!View.isCtrlKeyPressed) {
						selectList.clear();
					}
					ConditionItem item = getConditionItem(e.x, e.y);
					if (item != null) {
						selectStartX = item.start;
						selectEndX = item.end;
						selectStartFrameY = getFrameY(e.y);
						selectEndFrameY = selectStartFrameY;
						selectCanvas.redraw();
					}
				}
			}
		});
		
		this.selectCanvas.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				// Updates the footer's mouse readout, with x clamped to the canvas so dragging
				// outside still reports a value in range.
				if (e.x < 0) {
					CompositeFramesFooter.currentMouseValue = 0;
				} else if (e.x > selectCanvas.getBounds().width) {
					CompositeFramesFooter.currentMouseValue = getRealValue(selectCanvas.getBounds().width);
				} else {
					CompositeFramesFooter.currentMouseValue = getRealValue(e.x);
				}
				CompositeFramesFooter.textCurrentMouse.setText(CompositeFramesFooter.convertToTime(CompositeFramesFooter.currentMouseValue));

				if (mouseDown) {
					int x;
					// Clamps the drag point to the canvas. y is capped at height - 1 so getFrameY
					// never rounds to the row past the last one.
					if (e.x < 0) {
						x = getRealValue(0);
					} else if (e.x > selectCanvas.getBounds().width) {
						x = getRealValue(selectCanvas.getBounds().width);
					} else {
						x = getRealValue(e.x);
					}

					int y;
					if (e.y < 0) {
						y = 0;
					} else if (e.y > selectCanvas.getBounds().height - 1) {
						y = selectCanvas.getBounds().height - 1;
					} else {
						y = e.y;
					}

					updateSelectEndValues(x, y);
					// The footer follows the smaller of start and end while dragging.
					if (selectStartX >= 0) {
						if (selectStartX < selectEndX) {
							CompositeFramesFooter.setCurrentValue(selectStartX);
						} else {
							CompositeFramesFooter.setCurrentValue(selectEndX);
						}
					}
					selectCanvas.redraw();
				}
			}
		});
		
		this.selectCanvas.addMenuDetectListener(new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				// Inactive rows take precedence, so a selection touching one only offers Activate.
				// Otherwise the menu depends on whether any selected range has frames turned on.
				if (containsDeactiveFrame(e.x, e.y)) {
					createDeactiveFrameContextMenu(e.x, e.y);
				} else if (containsOnFrame()) {
					 createOnFrameContextMenu(e.x, e.y);
				} else {
					createOffFrameContextMenu(e.x, e.y);
				}
			}
		});

	}
	
	/**
	 * Paints one row per entry of CompositeLayers.layers, in list order. The row counter y
	 * advances for both active and inactive rows so row indices match the layer indices.
	 */
	private void drawFrames() {
		this.framesCanvas.setBounds(FRAMES_X, 0, WIDTH - FRAMES_X, HEIGHT);
		this.framesCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				int y = 0;
				for (ModelComponent obj : CompositeLayers.layers) {
					if (obj.condition.isActive()) {
						for (ConditionItem item : obj.condition.items) {
							int start = getValue(item.start);
							int end = getValue(item.end);
							
							// Items from a non-TIMELINE source extend to the end of their last
							// tic, the same widening the selection paint uses.
							if (obj.condition.source != Condition.ConditionSource.TIMELINE) {
								end += TIC_INTERVAL;
							}
							
							if (getValue(item.start) < 0) {
								start = 0;
							}
							if (getValue(item.end) > WIDTH) {
								end = WIDTH;
							}
							
							e.gc.setForeground(COLOR_ON_FRAME_BORDER);
							e.gc.setBackground(COLOR_ON_FRAME);
							
							// Fill first, then the border, so the border is not painted over.
							e.gc.fillRectangle(start, y * FRAME_HEIGHT, end - start, FRAME_HEIGHT);
							e.gc.drawRectangle(start, y * FRAME_HEIGHT, end - start, FRAME_HEIGHT);
							
							e.gc.setForeground(COLOR_ON_FRAME_SHADOW);
							e.gc.drawLine(start + 1, y * FRAME_HEIGHT + 1, end - 1, y * FRAME_HEIGHT + 1);
							
							e.gc.setForeground(COLOR_ON_FRAME_TIC);
							// First tic line is the next multiple of TIC_INTERVAL strictly after
							// start. With start 23 and TIC_INTERVAL 10, that is 23 - 3 + 10 = 30;
							// start 20 also gives 30, leaving the border at 20 alone.
							int startTic = start - (start % TIC_INTERVAL) + TIC_INTERVAL;
							for(int x = startTic; x < end; x += TIC_INTERVAL) {
								e.gc.drawLine(x, y * FRAME_HEIGHT, x, y * FRAME_HEIGHT + FRAME_HEIGHT);
							}
						}
					} else {
						e.gc.setForeground(COLOR_INACTIVE_FRAME_BORDER);
						e.gc.setBackground(COLOR_INACTIVE_FRAME);
						
						// An inactive row is greyed across the full width. Its border starts one
						// pixel up so it sits on the horizontal separator.
						e.gc.fillRectangle(0, y * FRAME_HEIGHT, WIDTH, FRAME_HEIGHT);
						e.gc.drawRectangle(0, y * FRAME_HEIGHT - 1, WIDTH - 1, FRAME_HEIGHT);
					}
					y++;
				}
			}
		});
	}

	/**
	 * Grid lines use REPEAT * TIC_NUM + 1 verticals and layerNum + 1 horizontals, so both outer
	 * edges are drawn. Horizontals sit one pixel above each row boundary.
	 */
	private void drawFramesBackground() {
		this.backgroundCanvas.setBackground(COLOR_OFF_FRAME);
		this.backgroundCanvas.setBounds(FRAMES_X, 0, WIDTH - FRAMES_X, HEIGHT);
		this.backgroundCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {

				e.gc.setForeground(COLOR_VERTICAL_SEPERATOR);
				for(int i = 0; i < REPEAT * TIC_NUM + 1; i++) {
					e.gc.drawLine(i * TIC_INTERVAL, 0, i * TIC_INTERVAL, HEIGHT);
				}

				e.gc.setForeground(COLOR_HORIZONTAL_SEPERATOR);
				for(int i = 0; i < CompositeLayers.layerNum + 1; i++) {
					e.gc.drawLine(0, i * FRAME_HEIGHT - 1, WIDTH, i * FRAME_HEIGHT - 1);
				}
			}
		});
	}

	/**
	 * Maps a pixel y to a row, clamped to 0..layerNum-1; for example y = 70 gives row 2. With no
	 * layers it returns -1.
	 */
	private int getFrameY(int y) {
		int ret = y / FRAME_HEIGHT;
		if (ret < 0) {
			ret = 0;
		} else if (ret >= CompositeLayers.layerNum) {
			ret = CompositeLayers.layerNum - 1;
		}
		return ret;
	}

	/**
	 * Keeps selectList free of exact duplicates and of items the new one covers entirely.
	 * Iterating over a clone lets items be removed from the real list inside the loop.
	 */
	protected void addItem(SelectItem item) {
		if (item.startX == -1) 
			return;
		
		for (SelectItem i : selectList) {
			if (i.equal(item)) {
				return;
			}
		}

		ArrayList<SelectItem> clone = (ArrayList<SelectItem>)selectList.clone();
		for (SelectItem selected : clone) {
			if (item.contains(selected)) {
				selectList.remove(selected);
			}
		}
		selectList.add(item);
	}

	/**
	 * Looks up the condition item at the pointer's value on the pointer's row, or whatever
	 * findByValue returns when nothing is there.
	 */
	protected ConditionItem getConditionItem(int x, int y) {
		return CompositeLayers.layers.get(getFrameY(y)).condition.findByValue(getRealValue(x));
	}

	/**
	 * TIMELINE_FRAME keeps the exact value. Other modes snap down to a multiple of
	 * SCALE_ADJUSTMENT; with a scale of 1 that changes nothing.
	 */
	protected void updateSelectStartValues(int x, int y) {
		if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME) {
			selectStartX = x;
		} else {
			selectStartX = x - (x % SCALE_ADJUSTMENT);
		}
		selectStartFrameY = getFrameY(y);
	}

	/**
	 * In timeline modes the end is exclusive: x + 1, or the next SCALE_ADJUSTMENT boundary. On
	 * first crossing left of the start, the start moves up one unit so the starting unit stays
	 * selected, and this is undone when the drag comes back. In TIMELINE_FRAME, start 10 dragged
	 * to 7 gives start 11 and end 7, covering 7..10.
	 */
	protected void updateSelectEndValues(int x, int y) {
		if (!CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) {
			selectEndX = x;
		} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME) {
			if (x < selectStartX) {
				if (!reverse) {
					reverse = true;
					selectStartX++;
				}
				selectEndX = x;
			} else {
				if (reverse) {
					reverse = false;
					selectStartX--;
				}
				selectEndX = x + 1;
			}
		} else {
			if (x < selectStartX) {
				if (!reverse) {
					reverse = true;
					selectStartX = selectStartX + SCALE_ADJUSTMENT;
				}
				selectEndX = x - (x % SCALE_ADJUSTMENT);
			} else {
				if (reverse) {
					reverse = false;
					selectStartX = selectStartX - SCALE_ADJUSTMENT;
				}
				selectEndX = x - (x % SCALE_ADJUSTMENT) + SCALE_ADJUSTMENT;
			}
		}
		selectEndFrameY = getFrameY(y);
	}

	// Converts a condition value to an x position on the canvases
	protected int getValue(int realValue) {
		// Integer arithmetic truncates. For example, if TIC_INTERVAL were 10 with scale 54000,
		// window 0 and startX 0, value 108000 maps to 20 px, and 110000 also maps to 20.
		return (realValue - currentWindowX) * TIC_INTERVAL / SCALE_ADJUSTMENT + startX;
	}

	// Converts an x position on the canvases to a condition value
	private int getRealValue(int x) {
		// This also subtracts CompositeFramesHeader.HORIZONTAL_SPAN and adds 2, so it does not
		// exactly undo getValue. Mouse coordinates pass through it before being stored.
		return currentWindowX + (x - startX - CompositeFramesHeader.HORIZONTAL_SPAN + 2) * SCALE_ADJUSTMENT / TIC_INTERVAL;
	}
	
	/**
	 * Returns at the first row of any selection whose condition reports an on frame in that
	 * selection's range.
	 */
	private boolean containsOnFrame() {
		for (SelectItem item : selectList) {
			for (int i = item.startFrameY; i <= item.endFrameY; i++) {
				if (CompositeLayers.layers.get(i).condition.containsOn(item.startX, item.endX)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * With no selection, tests the row under the pointer. Menu-detect coordinates are
	 * display-relative, so toControl converts them first. With a selection, the pointer is ignored
	 * and every selected row is checked.
	 */
	private boolean containsDeactiveFrame(int x, int y) {
		if (selectList.size() == 0) {
			return !CompositeLayers.layers.get(getFrameY(toControl(x, y).y)).condition.isActive();
		}
		
		for (SelectItem item : selectList) {
			for (int i = item.startFrameY; i <= item.endFrameY; i++) {
				if (!CompositeLayers.layers.get(i).condition.isActive()) {
					return true;
				}
			}
		}
		return false;
	}

	private void initSelectValues() {
		selectStartX = -1;
		selectEndX = -1;
		selectStartFrameY = -1;
		selectEndFrameY = -1;
	}

	/**
	 * Clears any drag and all selections, repaints all three canvases, and calls addNotify on the
	 * root edit part of View.graphicalViewer.
	 */
	private void refreshFrames() {
		initSelectValues();
		selectList.clear();
		selectCanvas.redraw();
		framesCanvas.redraw();
		backgroundCanvas.redraw();
		View.graphicalViewer.getRootEditPart().addNotify();
	}
	
	private void addMenuItem(Menu parent, String name, Listener listener) {
	    MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
	    menuItem.setText(name);
	    
	    menuItem.addListener(SWT.Selection, listener);
	}
	
	/**
	 * Shown greyed out, with no listener attached.
	 */
	private void addDisableMenuItem(Menu parent, String name) {
		MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
	    menuItem.setText(name);
	    
	    menuItem.setEnabled(false);
	}

	/**
	 * Only the first selection is copied, since Clipboard.copy reads selectList.get(0).
	 */
	public void copy() {
		if (!selectList.isEmpty()) {
			clipboard.copy();
		}
	}
	
	/**
	 * An empty clipboard (startFrameY -1) is skipped. Without a selection, the paste goes to the
	 * footer's current value on the remembered row. With a selection, it goes to the first
	 * selection's start and row, and that row is remembered for later pastes.
	 */
	public void paste() {
		if (clipboard.startFrameY < 0) return;
		if(selectList.isEmpty()) {
			if (pasteTargetY != -1)
				View.commandStack.execute(new PasteFramesCommand(clipboard, CompositeFramesFooter.getCurrentValue(), pasteTargetY));
		} else {
			pasteTargetY = selectList.get(0).startFrameY;
			View.commandStack.execute(new PasteFramesCommand(clipboard, selectList.get(0).startX, selectList.get(0).startFrameY));
		}
	}
	
	/**
	 * All rows of all selections go into one CompoundCommand, so a single undo reverts the whole
	 * action. Afterwards the project is marked dirty and the active components are re-evaluated at
	 * the footer's current values.
	 */
	public void turnOn() {
		CompoundCommand compoundCommand = new CompoundCommand();
		for(SelectItem item : selectList) {
			for (int i = item.startFrameY; i <= item.endFrameY; i++) {
				compoundCommand.add(new AddFrameCommand(CompositeLayers.layers.get(i).condition, item.startX, item.endX));
			}
		}
		View.commandStack.execute(compoundCommand);
		ProjectConfig.getInstance().setDirty();
		View.activeComponents.setCondition(CompositeFramesFooter.currentValue, CompositeFramesFooter.currentBatteryValue, CompositeFramesFooter.currentWorkoutValue);
	}

	/**
	 * Mirrors turnOn with DeleteFrameCommand, for every selected row of every selection.
	 */
	public void turnOff() {
		CompoundCommand compoundCommand = new CompoundCommand();
		for(SelectItem item : selectList) {
			for (int i = item.startFrameY; i <= item.endFrameY; i++) {
				compoundCommand.add(new DeleteFrameCommand(CompositeLayers.layers.get(i).condition, item.startX, item.endX));
			}
		}
		View.commandStack.execute(compoundCommand);
		ProjectConfig.getInstance().setDirty();
		View.activeComponents.setCondition(CompositeFramesFooter.currentValue, CompositeFramesFooter.currentBatteryValue, CompositeFramesFooter.currentWorkoutValue);
	}
	
	/**
	 * Uses only the first selection and needs at least one, since get(0) throws on an empty list.
	 * The menus enable Insert only when exactly one selection exists.
	 */
	private void insert() {
		CompoundCommand compoundCommand = new CompoundCommand();
		SelectItem item = selectList.get(0);
		for (int i = item.startFrameY; i <= item.endFrameY; i++) {
			compoundCommand.add(new InsertFrameCommand(CompositeLayers.layers.get(i).condition, item.startX, item.endX));
		}
		View.commandStack.execute(compoundCommand);
		ProjectConfig.getInstance().setDirty();
		View.activeComponents.setCondition(CompositeFramesFooter.currentValue, CompositeFramesFooter.currentBatteryValue, CompositeFramesFooter.currentWorkoutValue);
	}

	/**
	 * Same pattern as turnOff, using RemoveFrameCommand for each selected row.
	 */
	private void remove() {
		CompoundCommand compoundCommand = new CompoundCommand();
		for(SelectItem item : selectList) {
			for (int i = item.startFrameY; i <= item.endFrameY; i++) {
				compoundCommand.add(new RemoveFrameCommand(CompositeLayers.layers.get(i).condition, item.startX, item.endX));
			}
		}
		View.commandStack.execute(compoundCommand);
		ProjectConfig.getInstance().setDirty();
		View.activeComponents.setCondition(CompositeFramesFooter.currentValue, CompositeFramesFooter.currentBatteryValue, CompositeFramesFooter.currentWorkoutValue);
	}

	/**
	 * Runs only when the confirmation box returns 1. The conditions are changed directly rather
	 * than through View.commandStack. With no selection, the row is taken from the menu's display
	 * y.
	 */
	protected void activate(int y) {
		if (MessagePopup.openMessageBox("CompositeFrames activate", "This action will delete all frames of other conditions. Do you want to continue?", 35) == 1) {
			if (selectList.size() != 0) {
				for(SelectItem item : selectList) {
					for (int i = item.startFrameY; i <= item.endFrameY; i++) {
						CompositeLayers.layers.get(i).condition.activate();
					}
				}
			} else {
				CompositeLayers.layers.get(getFrameY(toControl(0, y).y)).condition.activate();
			}
			ProjectConfig.getInstance().setDirty();
		}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see and can change this panel's selection.
	 */
	public ArrayList<SelectItem> getSelectedFrames() {
		return this.selectList;
	}
	
	/**
	 * Menu for selections that include on frames. Copy, Cut, Hide and Remove need a selection,
	 * Insert needs exactly one, and Paste and Show are always enabled.
	 */
	private void createOnFrameContextMenu(int x, int y) {
		Menu popupMenu = new Menu(getShell(), SWT.POP_UP);
		boolean emptySelectList = selectList.isEmpty();
		
		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Copy");
		} else {
			addMenuItem(popupMenu, "Copy", new Listener() {
				public void handleEvent(Event event) {
					copy();
				}
			});
		}

		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Cut");
		} else {
			addMenuItem(popupMenu, "Cut", new Listener() {
				public void handleEvent(Event event) {
					copy();
					turnOff();
				}
			});
		}

		addMenuItem(popupMenu, "Paste", new Listener() {
			public void handleEvent(Event event) {
				paste();
			}
		});
		
		addMenuItem(popupMenu, "Show", new Listener() {
			public void handleEvent(Event event) {
				turnOn();
			}
		});

		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Hide");
		} else {
			addMenuItem(popupMenu, "Hide", new Listener() {
				public void handleEvent(Event event) {
					turnOff();
				}
			});
		}
		
		if (selectList.size() == 1) {
			addMenuItem(popupMenu, "Insert", new Listener() {
				public void handleEvent(Event event) {
					insert();
				}
			});
		} else {
			addDisableMenuItem(popupMenu, "Insert");
		}
		
		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Remove");
		} else {
			addMenuItem(popupMenu, "Remove", new Listener() {
				public void handleEvent(Event event) {
					remove();
				}
			});
		}

		// Disposal is deferred with asyncExec so the chosen item's Selection event, which can
		// arrive after Hide, still finds the menu alive.
		popupMenu.addListener(SWT.Hide, hide -> popupMenu.getDisplay().asyncExec(popupMenu::dispose));
		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);		
	}

	/**
	 * Menu for selections with no on frames. Hide is always disabled here, and Show needs a
	 * selection.
	 */
	private void createOffFrameContextMenu(int x, int y) {
		Menu popupMenu = new Menu(getShell(), SWT.POP_UP);
		boolean emptySelectList = selectList.isEmpty();
		
		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Copy");
		} else {
			addMenuItem(popupMenu, "Copy", new Listener() {
				public void handleEvent(Event event) {
					copy();
				}
			});
		}

		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Cut");
		} else {
			addMenuItem(popupMenu, "Cut", new Listener() {
				public void handleEvent(Event event) {
					copy();
					turnOff();
				}
			});
		}

		addMenuItem(popupMenu, "Paste", new Listener() {
			public void handleEvent(Event event) {
				paste();
			}
		});
		
		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Show");
		} else {
			addMenuItem(popupMenu, "Show", new Listener() {
				public void handleEvent(Event event) {
					turnOn();
				}
			});
		}

		addDisableMenuItem(popupMenu, "Hide");
		
		if (selectList.size() == 1) {
			addMenuItem(popupMenu, "Insert", new Listener() {
				public void handleEvent(Event event) {
					insert();
				}
			});
		} else {
			addDisableMenuItem(popupMenu, "Insert");
		}
		
		if (emptySelectList) {
			addDisableMenuItem(popupMenu, "Remove");
		} else {
			addMenuItem(popupMenu, "Remove", new Listener() {
				public void handleEvent(Event event) {
					remove();
				}
			});
		}

		popupMenu.addListener(SWT.Hide, hide -> popupMenu.getDisplay().asyncExec(popupMenu::dispose));
		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);		
	}

	/**
	 * The only action is Activate. The y it passes on is the display coordinate from the menu
	 * event, and refreshFrames then clears the selection.
	 */
	private void createDeactiveFrameContextMenu(int x, int y) {
		Menu popupMenu = new Menu(getShell(), SWT.POP_UP);
		addMenuItem(popupMenu, "Activate", new Listener() {
			public void handleEvent(Event event) {
				activate(y);
				refreshFrames();
			}
		});
		popupMenu.addListener(SWT.Hide, hide -> popupMenu.getDisplay().asyncExec(popupMenu::dispose));
		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);		
	}
	
	public boolean isEmptySelectedList() {
		return selectList.isEmpty();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Event names are matched by reference against string literals.
		if (event.getPropertyName() == "FRAMES_EDITED") {
			refreshFrames();

		} else if (event.getPropertyName() == "FRAMES_TIC_VALUE_CHANGE") {
			// Sets the scale for the new mode, then aligns the window down to the start of the
			// span holding the current value. A span is 60 tics, or 30 in TIMELINE_FRAME. In
			// TIMELINE_MINUTE the span is 900 * 60 = 54000, so value 100000 gives window 54000. At
			// the maximum value the window becomes the last full span.
			int max = Condition.TIMELINE_MAX_VALUE;
			
			if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_HOUR) {
				SCALE_ADJUSTMENT = 54000;
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_MINUTE) {
				SCALE_ADJUSTMENT = 15 * 60;
				if (CompositeFramesFooter.currentValue == max) {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				} else {
					currentWindowX = CompositeFramesFooter.currentValue - (CompositeFramesFooter.currentValue % (SCALE_ADJUSTMENT * 60));
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_SECOND) {
				SCALE_ADJUSTMENT = 15;
				if (CompositeFramesFooter.currentValue == max) {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				} else {
					currentWindowX = CompositeFramesFooter.currentValue - (CompositeFramesFooter.currentValue % (SCALE_ADJUSTMENT * 60));
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME) {
				SCALE_ADJUSTMENT = 1;
				if (CompositeFramesFooter.currentValue == max) {
					currentWindowX = max - SCALE_ADJUSTMENT * 30;
				} else {
					currentWindowX = CompositeFramesFooter.currentValue - (CompositeFramesFooter.currentValue % (SCALE_ADJUSTMENT * 30));
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_INCREASE) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_DECREASE) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.WORKOUT_PEDOMETER) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			}
			// Playhead pixel = (current - window) * ticInterval / scale. It reads the header's
			// ticInterval directly because TIC_INTERVAL is only refreshed on the next line.
			CompositeConditionalLine.compConditionalLinePlayHead.movePlayhead((CompositeFramesFooter.getCurrentValue() - currentWindowX) * CompositeFramesHeader.ticInterval / SCALE_ADJUSTMENT);
			TIC_INTERVAL = CompositeFramesHeader.ticInterval;
			TIC_NUM = CompositeFramesHeader.ticNum;
			REPEAT = CompositeFramesHeader.repeat;
			setBounds();
			
		} else if (event.getPropertyName() == "LAYERS_REDRAWN") {
			setBounds();
			
		} else if (event.getPropertyName() == "REWIND") {
			// In TIMELINE_HOUR, steps back one scale unit. In the minute, second and frame modes,
			// a value already at the window start goes back one span (unless it is 0), otherwise
			// it snaps to the window start, and the window then starts at the new value.
			if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_HOUR) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue - SCALE_ADJUSTMENT);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_MINUTE) {
				if (CompositeFramesFooter.currentValue == currentWindowX) {
					if (CompositeFramesFooter.currentValue > 0) {
						CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue - SCALE_ADJUSTMENT * 60);
					}
				} else {
					CompositeFramesFooter.setCurrentValue(currentWindowX);
				}
				currentWindowX = CompositeFramesFooter.currentValue;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_SECOND) {
				if (CompositeFramesFooter.currentValue == currentWindowX) {
					if (CompositeFramesFooter.currentValue > 0) {
						CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue - SCALE_ADJUSTMENT * 60);
					}
				} else {
					CompositeFramesFooter.setCurrentValue(currentWindowX);
				}
				currentWindowX = CompositeFramesFooter.currentValue;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME) {
				if (CompositeFramesFooter.currentValue == currentWindowX) {
					if (CompositeFramesFooter.currentValue > 0) {
						CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue - SCALE_ADJUSTMENT * 30);
					}
				} else {
					CompositeFramesFooter.setCurrentValue(currentWindowX);
				}
				currentWindowX = CompositeFramesFooter.currentValue;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_INCREASE) {
				CompositeFramesFooter.setCurrentValue(0);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_DECREASE) {
				// Battery-decrease rewinds to 100, the opposite end from the increase and
				// pedometer modes.
				CompositeFramesFooter.setCurrentValue(100);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.WORKOUT_PEDOMETER) {
				CompositeFramesFooter.setCurrentValue(0);
				currentWindowX = 0;
			}
			CompositeConditionalLine.compConditionalLinePlayHead.movePlayhead((CompositeFramesFooter.getCurrentValue() - currentWindowX) * CompositeFramesHeader.ticInterval / SCALE_ADJUSTMENT);
			EventManager.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);
			setBounds();
			
		} else if (event.getPropertyName() == "FAST") {
			int max = Condition.TIMELINE_MAX_VALUE;
			
			// In TIMELINE_HOUR, steps forward one scale unit. In the minute, second and frame
			// modes, it jumps to the next span start while that stays below the maximum, otherwise
			// to the maximum itself, with the window set to the last full span.
			if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_HOUR) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue + SCALE_ADJUSTMENT);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_MINUTE) {
				if (currentWindowX + SCALE_ADJUSTMENT * 60 < max) {
					CompositeFramesFooter.setCurrentValue(currentWindowX + SCALE_ADJUSTMENT * 60);
					currentWindowX = CompositeFramesFooter.currentValue;
				} else {
					CompositeFramesFooter.setCurrentValue(max);
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_SECOND) {
				if (currentWindowX + SCALE_ADJUSTMENT * 60 < max) {
					CompositeFramesFooter.setCurrentValue(currentWindowX + SCALE_ADJUSTMENT * 60);
					currentWindowX = CompositeFramesFooter.currentValue;
				} else {
					CompositeFramesFooter.setCurrentValue(max);
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME) {
				if (currentWindowX + SCALE_ADJUSTMENT * 30 < max) {
					CompositeFramesFooter.setCurrentValue(currentWindowX + SCALE_ADJUSTMENT * 30);
					currentWindowX = CompositeFramesFooter.currentValue;
				} else {
					CompositeFramesFooter.setCurrentValue(max);
					currentWindowX = max - SCALE_ADJUSTMENT * 30;
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_INCREASE) {
				CompositeFramesFooter.setCurrentValue(100);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_DECREASE) {
				CompositeFramesFooter.setCurrentValue(0);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.WORKOUT_PEDOMETER) {
				CompositeFramesFooter.setCurrentValue(100);
				currentWindowX = 0;
			}
			CompositeConditionalLine.compConditionalLinePlayHead.movePlayhead((CompositeFramesFooter.getCurrentValue() - currentWindowX) * CompositeFramesHeader.ticInterval / SCALE_ADJUSTMENT);
			EventManager.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);
			setBounds();

		} else if (event.getPropertyName() == "PLAY") {
			// The rate comes from the event's new value as a string. The three time rates add
			// 3600, 60 or 1, and "%/fr" adds nothing here.
			int max = 1296000;
			String rate = (String)event.getNewValue();

			if (rate.compareTo("H/sec") == 0) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue + 3600);
			} else if (rate.compareTo("M/sec") == 0) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue + 60);
			} else if (rate.compareTo("S/sec") == 0) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentValue + 1);
			} else if (rate.compareTo("%/fr") == 0) {
			}
			
			// Re-aligns the window to the span holding the new value, or pins it to the last span.
			// Battery and workout modes step their own footer value by the scale (1).
			if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_HOUR) {
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_MINUTE) {
				if (currentWindowX + SCALE_ADJUSTMENT * 60 < max) {
					currentWindowX = CompositeFramesFooter.currentValue - (CompositeFramesFooter.currentValue % (SCALE_ADJUSTMENT * 60));
				} else {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_SECOND) {
				if (currentWindowX + SCALE_ADJUSTMENT * 60 < max) {
					currentWindowX = CompositeFramesFooter.currentValue - (CompositeFramesFooter.currentValue % (SCALE_ADJUSTMENT * 60));
				} else {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME) {
				// The frame case uses the literal 30 for its span.
				if (currentWindowX + 30 < max) {
					currentWindowX = CompositeFramesFooter.currentValue - (CompositeFramesFooter.currentValue % (30));
				} else {
					currentWindowX = max - SCALE_ADJUSTMENT * 30;
				}
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_INCREASE) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentBatteryValue + SCALE_ADJUSTMENT);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.BATTERY_DECREASE) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentBatteryValue - SCALE_ADJUSTMENT);
				currentWindowX = 0;
			} else if (CompositeConditionalLine.MODE == CompositeConditionalLine.ConditionalLineMode.WORKOUT_PEDOMETER) {
				CompositeFramesFooter.setCurrentValue(CompositeFramesFooter.currentWorkoutValue + SCALE_ADJUSTMENT);
				currentWindowX = 0;
			}
			CompositeConditionalLine.compConditionalLinePlayHead.movePlayhead((CompositeFramesFooter.getCurrentValue() - currentWindowX) * CompositeFramesHeader.ticInterval / SCALE_ADJUSTMENT);
			// Each PLAY event clears the selection through refreshFrames before the header and
			// layout update.
			refreshFrames();
			EventManager.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);
			setBounds();

		} else if (event.getPropertyName() == "MODE_CHANGE") {
			// Clearing resets startFrameY to -1, so paste() does nothing after a mode change.
			clipboard.clear();
		}
	}

	/**
	 * Recomputes the size from the tic settings and the layer count, then picks one of three
	 * layouts. For the first window it uses X 281 and no offset. For the last span (window + span
	 * == 1296000) it shifts left one block and uses a width of two blocks. Otherwise it shifts
	 * left one block with startX one block. If TIC_INTERVAL, TIC_NUM and REPEAT were 10, 6 and 3,
	 * WIDTH would be 180 and a middle window would give X 221 and startX 60.
	 */
	public void setBounds() {
		WIDTH = TIC_INTERVAL * TIC_NUM * REPEAT;
		HEIGHT = CompositeLayers.layerNum * FRAME_HEIGHT;
		
		if (currentWindowX == 0) {
			X = 281;
			startX = 0;
		} else if (CompositeConditionalLine.MODE != CompositeConditionalLine.ConditionalLineMode.TIMELINE_FRAME && currentWindowX + SCALE_ADJUSTMENT * 60 == 1296000) {
			X = 281 - WIDTH / REPEAT;
			WIDTH = TIC_INTERVAL * TIC_NUM * 2;
			startX = TIC_INTERVAL * TIC_NUM;
		} else if (currentWindowX + SCALE_ADJUSTMENT * 30 == 1296000) {
			X = 281 - WIDTH / REPEAT;
			WIDTH = TIC_INTERVAL * TIC_NUM * 2;
			startX = TIC_INTERVAL * TIC_NUM;
		} else {
			X = 281 - TIC_INTERVAL * TIC_NUM;
			startX = TIC_INTERVAL * TIC_NUM;
		}
		
		setBounds(X, 0, WIDTH + FRAMES_X, HEIGHT);

		// All three canvases must share the same bounds, because the select canvas paints the
		// other two onto its own GC. refreshFrames then clears the selection.
		this.backgroundCanvas.setBounds(FRAMES_X, 0, WIDTH, HEIGHT);
		this.framesCanvas.setBounds(FRAMES_X, 0, WIDTH, HEIGHT);
		this.selectCanvas.setBounds(FRAMES_X, 0, WIDTH, HEIGHT);
		
		refreshFrames();
	}

	/**
	 * One committed selection: a condition-value range and an inclusive range of row indices.
	 */
	public class SelectItem {
		int startX;
		int endX;
		int startFrameY;
		int endFrameY;

		SelectItem(int startX, int endX, int startFrameY, int endFrameY) {
			this.startX = startX;
			this.endX = endX;
			this.startFrameY = startFrameY;
			this.endFrameY = endFrameY;
		}
		
		boolean equal(SelectItem item) {
			if (this.startX == item.startX &&
				this.endX == item.endX &&
				this.startFrameY == item.startFrameY &&
				this.endFrameY == item.endFrameY) {
				return true;
			}
			return false;
		}
		
		/**
		 * Inclusive on every side, so an item contains itself and any item sharing its edges.
		 */
		boolean contains(SelectItem item) {
			if (startX <= item.startX &&
				endX >= item.endX &&
				startFrameY <= item.startFrameY &&
				endFrameY >= item.endFrameY) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Holds the copied condition items, each tagged with the row it came from. startFrameY -1
	 * marks an empty clipboard.
	 */
	public class Clipboard {
		public ArrayList<ClipboardItem> items = new ArrayList<ClipboardItem>();
		public int startX, endX;
		public int startFrameY = -1, endFrameY = -1;
		
		/**
		 * Needs a non-empty selectList (copy() in the outer class checks this first). Each row in
		 * the first selection's range contributes what its condition's copy returns for
		 * startX..endX.
		 */
		void copy() {
			items.clear();
			SelectItem item = selectList.get(0);
			startX = item.startX;
			endX = item.endX;
			startFrameY = item.startFrameY;
			endFrameY = item.endFrameY;
			
			for (int i = startFrameY; i <= endFrameY; i++) {
				addItems(CompositeLayers.layers.get(i).condition.copy(startX, endX), i);
			}
		}
		
		public void addItems(ArrayList<ConditionItem> items, int y) {
			for (ConditionItem item : items) {
				this.items.add(new ClipboardItem(item, y));
			}
		}
		
		/**
		 * Empties the items and the range; -1 rows mark an empty clipboard, which paste skips.
		 */
		public void clear() {
			items.clear();
			startFrameY = endFrameY = -1;
		}
	}
	
	/**
	 * y is the row index at copy time, not a pixel position.
	 */
	public class ClipboardItem {
		public ConditionItem conditionItem;
		public int y;

		public ClipboardItem(ConditionItem item, int y) {
			this.conditionItem = item;
			this.y = y;
		}
	}
}
