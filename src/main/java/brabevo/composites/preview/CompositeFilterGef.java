/*
 * Draws an interactive overlay above the GEF preview and turns mouse input into selection, moving,
 * resizing, rotating, rubber-band selection and inline text editing of the preview's components.
 * paintControl first repaints the graphical viewer onto its own GC, then draws the 360-unit guide
 * circle, optional axes and layer outlines, and rebuilds handleList from the current selection.
 * handleList and viewerOffsetX/Y are refreshed only by painting, so the mouse handlers hit-test
 * against the geometry of the most recent paint. mouseDown records what was pressed, mouseMove
 * applies live angles or moves the tracked cursor and calls redraw, and mouseUp commits resizes
 * and rotations as compound commands on View.commandStack. Events this overlay does not consume
 * are forwarded to the viewer control. Two custom thumbs act as scroll bars, and currX/currY keep
 * the guide drawing in step with the viewer's scroll position.
 */
package brabevo.composites.preview;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import brabevo.Application;
import brabevo.GefFigureMenuItem;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.Config;
import brabevo.common.EventManager;
import brabevo.composites.CompositeRunInjector;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.customwidgets.WCanvas;
import brabevo.customwidgets.WComposite;
import brabevo.gef.commands.SetAngleCommand;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.commands.SetRectangleCommand;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelRotate;
import brabevo.gef.models.ModelText;
import brabevo.utils.NinePatch;
import brabevo.utils.ReverseIterator;
import brabevo.utils.Util;

/* 
 * composite for GEF
 */
public class CompositeFilterGef extends WComposite {

	/**
	 * Property name fired on the active components' listeners, with true as the new value when a
	 * text enters inline edit mode and false when it leaves it.
	 */
	public final static String TEXT_EDITING = "TEXT_EDITING";

	public static final boolean USR_CUSTOM_SELECTION_HANDLE = true;

	/**
	 * Side of a square resize grip; grips are built from plus and minus half of it, which is 3 in
	 * integer math, so each grip spans 6 pixels around its anchor point.
	 */
	public static final int RESIZE_HANDLE_WIDTH = 7;
	public static final int RESIZE_HANDLE_HEIGHT = 7;

	/**
	 * Length in pixels of the dashed line between the top-middle grip and the rotate grip;
	 * ROTATE_HANDLE_SIZE is the side of the rotate grip.
	 */
	public static final int ROTATE_HANDLE_LENGTH = 20;
	public static final int ROTATE_HANDLE_SIZE = 7;
	/**
	 * Cursor-type codes. NORMAL_CURSOR means no grip is under the pointer; 0 to 7 name the eight
	 * resize grips clockwise from the top-left corner and also index SelectionHandle.resizeHandle,
	 * so range checks such as TOP_LEFT..LEFT_MIDDLE rely on them staying contiguous; 8 is the
	 * rotate grip.
	 */
	public static final int NORMAL_CURSOR = -1;
	public static final int TOP_LEFT = 0;
	public static final int TOP_MIDDLE = 1;
	public static final int TOP_RIGHT = 2;
	public static final int RIGHT_MIDDLE = 3;
	public static final int BOTTOM_RIGHT = 4;
	public static final int BOTTOM_MIDDLE = 5;
	public static final int BOTTOM_LEFT = 6;
	public static final int LEFT_MIDDLE = 7;
	public static final int ROTATE_HANDLE = 8;

	/**
	 * Shown whenever no grip is hovered and after every release that reaches the commit steps of
	 * mouseUp.
	 */
	private Cursor normalCursor = new Cursor(null, SWT.NONE);
	private Image rotateCursorImg;
	/**
	 * rotateCursor is built once in the constructor, while resizeCursor is replaced on every grip
	 * hover through setResizeCursor.
	 */
	private Cursor rotateCursor;
	private Cursor resizeCursor;

	/**
	 * True from a left press until its release; while set, mouseMove stops hover detection and
	 * drives the drag instead.
	 */
	private boolean bPressed = false;
	/**
	 * True when the press landed on a component's body rather than a grip, which makes a drag move
	 * the selection instead of resizing it.
	 */
	private boolean bBodyPressed = false;
	/**
	 * Set by mouseMove during a grip or body drag; it makes paint draw translucent ghost previews
	 * and mouseUp commit their rectangles.
	 */
	private boolean isResizing = false;
	private boolean isRotating = false;
	/**
	 * Cleared when a grip drag is clamped to its bounds; paint then skips the ghost once and sets
	 * it back to true.
	 */
	private boolean isDrawing = true;
	/**
	 * Set on the first move while pressed; it blocks the Ctrl-click deselect and the start of text
	 * editing on release.
	 */
	private boolean isMoving = false;
	private boolean isDragging = false;

	/**
	 * Set when Ctrl+press hits a component that is already selected; mouseUp deselects it only if
	 * the pointer did not move.
	 */
	private boolean isDeselected = false;

	private int currentCursorType = NORMAL_CURSOR;
	/**
	 * cursorX/Y hold the pointer during a drag, clamped when a resize leaves its bounds;
	 * cursorDownX/Y hold the press point. Paint reads both to build the ghost rectangle.
	 */
	private int cursorX;
	private int cursorY;
	private int cursorDownX;
	private int cursorDownY;

	/**
	 * Rubber-band corners in control pixels, where -1 means unset; paint draws no band until all
	 * four are set, so the band first appears on the first drag move.
	 */
	private int DragDownX = -1;
	private int DragDownY = -1;
	private int DragMoveX = -1; // represents current mouse cursor position
	private int DragMoveY = -1; // when dragging mouse

	/**
	 * Control position of the top-left of the scaled 360x360 area, refreshed on every paint and
	 * used by every hit test to map model coordinates times scale into control pixels. Example:
	 * viewer width 800, scale 1.5, no scroll gives 800 / 2 - 270 = 130.
	 */
	private int viewerOffsetX;
	private int viewerOffsetY;

	/**
	 * Geometry of one component's frame and grips. The Before points are corners relative to the
	 * scaled pivot before rotation; the After points and the resizeHandle and rotateHandle
	 * polygons are rotated about the pivot and shifted by the viewer offset into control pixels,
	 * which the mouse hit tests use. The Base fields are read only by paint, which draws them
	 * relative to the frame centre under a rotated GC transform; generateOutline leaves them
	 * unset.
	 */
	static public class SelectionHandle {
		ModelComponent obj;
		Point topLeftBefore;
		Point topRightBefore;
		Point bottomLeftBefore;
		Point bottomRightBefore;
		Point topLeftAfter;
		Point topRightAfter;
		Point bottomLeftAfter;
		Point bottomRightAfter;
		Point rotateLineTop;
		Point rotateLineBottom;
		Point rotateHandleCenter;
		Point rotateLineTopBase;
		Point rotateLineBottomBase;
		Point rotateHandleCenterBase;
		Polygon[] resizeHandle = new Polygon[8];
		Polygon[] resizeHandleBase = new Polygon[8];
		Polygon rotateHandle;
		Polygon rotateHandleBase;
		/**
		 * Ghost rectangle computed by paint during a resize or move drag; mouseUp commits each
		 * non-null one.
		 */
		org.eclipse.draw2d.geometry.Rectangle resizeRect;
		double oldAngle;
	}

	/**
	 * handleList is rebuilt on every paint from the selection, and its first entry computes its
	 * ghost from the pointer while later entries reuse that result. outlineList is rebuilt only
	 * while outlines are drawn.
	 */
	private List<SelectionHandle> handleList = new ArrayList<SelectionHandle>();
	private List<SelectionHandle> outlineList = new ArrayList<SelectionHandle>();
	/**
	 * Handle whose grip was last hovered; it stays fixed through a press because hover detection
	 * is skipped while bPressed is set.
	 */
	private SelectionHandle activeHandle;

	/**
	 * Inline editing needs two separate left clicks on the same single selected text: the first
	 * release stores it as editingTxtCandidate, the second enables editing and sets editingTxt and
	 * isEditing.
	 */
	private ModelText editingTxt;
	private ModelText editingTxtCandidate = null;
	private boolean isEditing = false;

	/**
	 * Component whose body was hit by the last press; it stays null when the press hit a grip, the
	 * pivot or empty space, and then mouseUp neither opens the popup nor starts editing.
	 */
	private ModelComponent latestModel = null;

	/**
	 * On macOS one of these four images is picked by angle sector; elsewhere only the north-south
	 * image is used, drawn rotated.
	 */
	private final Image imgCursorNS = Util.getPluginImage("icn_trans_over_height.png");
	private final Image imgCursorWE = Util.getPluginImage("icn_trans_over_width.png");
	private final Image imgCursorNWSE = Util.getPluginImage("icn_trans_over_co1.png");
	private final Image imgCursorNESW = Util.getPluginImage("icn_trans_over_co2.png");

	/**
	 * Thickness in pixels of each scroll track and thumb.
	 */
	private final int SCROLL_BAR_WIDTH = 8;

	private Composite compVScroll;
	private Composite compHScroll;
	private VScrollBar vScrollBar;
	private HScrollBar hScrollBar;

	/**
	 * Shared by both thumbs; mouseDownX/Y keep the grab point inside the thumb so that point stays
	 * under the pointer while dragging.
	 */
	private boolean mouseDown = false;

	private int mouseDownX;
	private int mouseDownY;

	/**
	 * Angle of the component when its rotate grip was pressed, recorded by getHandleSelect and
	 * used as the old value of the rotate command.
	 */
	private double downAngle;

	/**
	 * Shift applied to the guide circle and axes to follow the viewer's scroll; 0 when the content
	 * is centred, ranging over plus or minus half the overflow.
	 */
	private int currX = 0;
	private int currY = 0;

	private final Image imgLayerBg = Util.getPluginImage("bg_frame_text_over.9.png");
	/**
	 * Nine-patch used as the background of the layer-name labels.
	 */
	private final NinePatch npLayerBg = new NinePatch(imgLayerBg.getImageData(), new Rectangle(3, 3, 11, 15));

	private final LineAttributes lineAttributesNormal = new LineAttributes(1.0f);
	/**
	 * Dashed stroke, 4 pixels on and 2 off, used for the guide circle, outlines and rotate line.
	 */
	private final LineAttributes lineAttributesDash = new LineAttributes(1.0f, SWT.CAP_FLAT, SWT.JOIN_MITER, 6, new float[]{4f, 2f}, 0.0f, 10.0f);

	public CompositeFilterGef(Composite parent, int style) {
		super(parent, style);
		View.getActiveComponents().listeners.addPropertyChangeListener("PREVIEW_SCALE_CHANGED", this);
		// Must run before any setBounds call, because both setBounds overloads lay out compVScroll
		// and compHScroll.
		addScrollBar();

		rotateCursorImg = Util.getPluginImage("icn_trans_over_rotate.png");
		// The hotspot sits at the centre of the rotate image.
		rotateCursor = new Cursor(getDisplay(), rotateCursorImg.getImageData(),
				rotateCursorImg.getBounds().width / 2, rotateCursorImg.getBounds().height / 2);

		// The composite serves as its own paint, mouse and mouse-move listener.
		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
	}

	/**
	 * GTK shows no sibling through a transparent canvas, so the graphical viewer below a canvas is
	 * painted on it first; draw2d leaves its last figure's clip, alpha and turn on the GC.
	 */
	static void paintViewer(GC gc) {
		Rectangle clip = gc.getClipping();
		SWTGraphics graphics = new SWTGraphics(gc);
		((FigureCanvas) View.graphicalViewer.getControl()).getLightweightSystem().getRootFigure().paint(graphics);
		graphics.dispose();
		gc.setClipping(clip);
		gc.setAlpha(255);
		gc.setTransform(null);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// Painting the viewer first puts every later stroke on top of the preview.
		paintViewer(e.gc);
		e.gc.setAntialias(SWT.ON);
		e.gc.setInterpolation(SWT.HIGH);

		double scale = View.graphicalViewer.getZoomScale();

		// Guide circle of 360 model units at the current zoom; at scale 0.5 it is 180 pixels,
		// centred in the control and shifted by currX/currY. drawArc gets size - 1 so the stroke
		// stays inside size pixels.
		int size = (int) (360 * scale);

		e.gc.setForeground(new Color(null, 138, 138, 138));
		e.gc.setLineAttributes(lineAttributesDash);

		e.gc.drawArc(currX + (getBounds().width - size) / 2, currY + (getBounds().height - size) / 2, size - 1, size - 1, 0, 360);

		// The axes pass through the same shifted centre as the circle.
		if (Config.axis) {
			e.gc.setForeground(new Color(null, 74, 255, 255));
			e.gc.setLineAttributes(lineAttributesNormal);
			e.gc.drawLine(currX + getBounds().width / 2, 0, currX + getBounds().width / 2, getBounds().height);
			e.gc.drawLine(0, currY + getBounds().height / 2, getBounds().width, currY + getBounds().height / 2);
		}

		if (Config.outline) {
			// Outlines are hidden during playback, while the injector runs and while an animation
			// is being edited.
			if (!CompositeFramesFooter.play && !CompositeRunInjector.isRunning && CompositeLayers.AnimationEditing == false) {
				List<ModelComponent> objList = CompositeLayers.layers;

				int index;
				// Outlines are rebuilt each paint, walking the layers from last to first.
				outlineList.clear();
				for (index = objList.size() - 1; index >= 0; index--)
					generateOutline(objList.get(index));

				for (SelectionHandle handle : outlineList) {
					e.gc.setForeground(new Color(null, 74, 255, 255));
					e.gc.setLineAttributes(lineAttributesDash);
					e.gc.drawPolygon(new int[]{handle.topLeftAfter.x, handle.topLeftAfter.y,
							handle.topRightAfter.x, handle.topRightAfter.y,
							handle.bottomRightAfter.x, handle.bottomRightAfter.y,
							handle.bottomLeftAfter.x, handle.bottomLeftAfter.y});

					if (Config.label) {
						e.gc.setForeground(new Color(null, 0, 0, 0));
						e.gc.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
						// The label shows the layer row's text right of the outline's top-right
						// corner, in a box 20 pixels wider than the text and 27 high; a 40-pixel
						// text gets a 60-pixel box and starts 10 pixels in.
						String labelName = handle.obj.layersRow.getText();
						org.eclipse.swt.graphics.Point extent = e.gc.textExtent(labelName, SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);
						npLayerBg.fill(e.gc, new Rectangle(handle.topRightAfter.x + 5, handle.topRightAfter.y, extent.x + 20, 27));
						e.gc.drawText(labelName, handle.topRightAfter.x + 5 + ((extent.x + 20) - extent.x) / 2, handle.topRightAfter.y + (27 - extent.y) / 2, true);
					}
				}
			}
		}

		Rectangle rectPreview = View.graphicalViewer.getControl().getBounds();
		// Centre of the viewer minus half the scaled 360 area, then minus the viewport's scroll
		// location.
		viewerOffsetX = (int) (rectPreview.width / 2.0 - 180 * scale);
		viewerOffsetY = (int) (rectPreview.height / 2.0 - 180 * scale);
		Point pt = View.graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
		viewerOffsetX -= pt.x;
		viewerOffsetY -= pt.y;

		// With only a pivot selected, no frames, grips or ghosts are drawn.
		if (View.getActiveComponents().getSelectList().size() == 1) {
			ModelComponent obj = View.getActiveComponents().getSelectList().get(0);
			if (obj instanceof ModelPivot) {
				return;
			}
		}

		// The band is normalised so any drag direction works: down (100,80) and move (40,120) give
		// a rectangle at (40,80) of 60 by 40.
		if (isDragging) {
			if (DragDownX == -1 || DragDownY == -1 || DragMoveX == -1 || DragMoveY == -1)
				return;

			int x1, x2, y1, y2;

			if (DragDownX < DragMoveX) {
				x1 = DragDownX;
				x2 = DragMoveX;
			} else {
				x1 = DragMoveX;
				x2 = DragDownX;
			}

			if (DragDownY < DragMoveY) {
				y1 = DragDownY;
				y2 = DragMoveY;
			} else {
				y1 = DragMoveY;
				y2 = DragDownY;
			}

			e.gc.setForeground(new Color(null, 255, 255, 255));
			e.gc.setBackground(new Color(null, 255, 255, 255));
			e.gc.setInterpolation(SWT.LOW);
			e.gc.drawRectangle(x1, y1, x2 - x1, y2 - y1);
		}

		// Rebuilt from scratch each paint; an empty selection also drops the active grip and
		// resets the cursor type.
		handleList.clear();
		List<ModelComponent> selectedList = View.getActiveComponents().getSelectList();
		if (selectedList.isEmpty()) {
			activeHandle = null;
			currentCursorType = NORMAL_CURSOR;
			return;
		}

		for (ModelComponent model : selectedList) {
			if (model instanceof ModelPivot) {
				continue;
			}

			// A selected component with no rect ends the paint here, before any frame is drawn.
			if (model.rect == null) {
				return;
			}

			CompositeFilterControl control;
			// The active component's control gets the extra argument 0; below, the first entry of
			// handleList computes its ghost from the pointer and the rest reuse its ratio or
			// offset.
			if (activeHandle != null && model == activeHandle.obj)
				control = new CompositeFilterControl(handleList, 0);
			else
				control = new CompositeFilterControl(handleList);

			control.generateHandle(model);
		}

		e.gc.setForeground(new Color(null, 255, 35, 0));
		e.gc.setBackground(new Color(null, 255, 255, 255));

		int count = 0;
		double ratioX = 0.0, ratioY = 0.0;
		int moveX = 0, moveY = 0;

		for (SelectionHandle handle : handleList) {
			// The model rectangle is scaled to pixels and its centre moved into control
			// coordinates.
			org.eclipse.draw2d.geometry.Rectangle drawRect = new org.eclipse.draw2d.geometry.Rectangle(handle.obj.rect);
			drawRect.x = (int) (drawRect.x * scale);
			drawRect.y = (int) (drawRect.y * scale);
			drawRect.width = (int) (drawRect.width * scale);
			drawRect.height = (int) (drawRect.height * scale);
			Point center = new Point(drawRect.x + viewerOffsetX + drawRect.width / 2,
					drawRect.y + viewerOffsetY + drawRect.height / 2);

			// The centre is rotated about the scaled pivot. Example: pivot (0,0), rect 0,0,100,50,
			// scale 1, offsets 0 and angle 90 turn centre (50,25) into (-25,50).
			ModelRotate rotate = new ModelRotate(handle.obj.getRotate());
			rotate.setPivot((int) (rotate.pivotX * scale), (int) (rotate.pivotY * scale));
			Transform tx = new Transform();
			tx.setTranslation(rotate.pivotX + viewerOffsetX, rotate.pivotY + viewerOffsetY);
			tx.setRotation(Math.toRadians(handle.obj.angle));

			Point newCenter = tx.getTransformed(new Point(center.x - rotate.pivotX - viewerOffsetX,
					center.y - rotate.pivotY - viewerOffsetY));

			// The GC origin goes to the rotated centre with axes turned by the angle in degrees,
			// so frame and grips drawn relative to the unrotated centre appear rotated about the
			// pivot.
			org.eclipse.swt.graphics.Transform transform = new org.eclipse.swt.graphics.Transform(e.gc.getDevice());
			transform.translate(newCenter.x, newCenter.y);
			transform.rotate((float) handle.obj.angle);
			e.gc.setTransform(transform);

			e.gc.setForeground(new Color(null, 255, 35, 0));
			e.gc.drawRectangle(drawRect.x + viewerOffsetX - center.x, drawRect.y + viewerOffsetY - center.y,
					drawRect.width, drawRect.height);

			e.gc.setForeground(new Color(null, 255, 35, 0));
			e.gc.setBackground(new Color(null, 255, 255, 255));
			e.gc.setLineAttributes(lineAttributesNormal);
			// Each grip is filled white and outlined red from its four corner points, relative to
			// the centre.
			for (Polygon polygon : handle.resizeHandleBase) {
				e.gc.fillPolygon(new int[]{polygon.getPoints().getPoint(0).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(0).y + viewerOffsetY - center.y,
						polygon.getPoints().getPoint(1).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(1).y + viewerOffsetY - center.y,
						polygon.getPoints().getPoint(2).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(2).y + viewerOffsetY - center.y,
						polygon.getPoints().getPoint(3).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(3).y + viewerOffsetY - center.y});
				e.gc.drawPolygon(new int[]{polygon.getPoints().getPoint(0).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(0).y + viewerOffsetY - center.y,
						polygon.getPoints().getPoint(1).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(1).y + viewerOffsetY - center.y,
						polygon.getPoints().getPoint(2).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(2).y + viewerOffsetY - center.y,
						polygon.getPoints().getPoint(3).x + viewerOffsetX - center.x,
						polygon.getPoints().getPoint(3).y + viewerOffsetY - center.y});
			}

			// The rotate grip is a dashed line ending in a filled red circle.
			e.gc.setLineAttributes(lineAttributesDash);
			e.gc.setBackground(new Color(null, 255, 35, 0));
			e.gc.drawLine(handle.rotateLineTopBase.x + viewerOffsetX - center.x,
					handle.rotateLineTopBase.y + viewerOffsetY - center.y,
					handle.rotateLineBottomBase.x + viewerOffsetX - center.x,
					handle.rotateLineBottomBase.y + viewerOffsetY - center.y);

			e.gc.fillOval(handle.rotateHandleCenterBase.x + viewerOffsetX - center.x - ROTATE_HANDLE_SIZE / 2,
					handle.rotateHandleCenterBase.y + viewerOffsetY - center.y - ROTATE_HANDLE_SIZE / 2,
					ROTATE_HANDLE_SIZE, ROTATE_HANDLE_SIZE);

			// The rotation is undone by turning 360 minus the angle, then the origin is shifted by
			// the centre's offset turned back around the pivot; the ghost previews below are drawn
			// with this transform.
			transform.rotate(360 - (float) handle.obj.angle);
			e.gc.setTransform(transform);

			tx = new Transform();
			tx.setTranslation(-rotate.pivotX - viewerOffsetX, -rotate.pivotY - viewerOffsetY);
			tx.setRotation(Math.toRadians(360 - handle.obj.angle));

			Point reverse = tx.getTransformed(new Point(-center.x + rotate.pivotX + viewerOffsetX,
					-center.y + rotate.pivotY + viewerOffsetY));

			transform.translate(reverse.x, reverse.y);
			e.gc.setTransform(transform);
			transform.dispose();

			// Images get a half-transparent ghost of the rectangle the drag would produce.
			if (handle.obj instanceof ModelImage) {
				if (isResizing) {
					e.gc.setAlpha(127);
					CompositeFilterControl sizeController = new CompositeFilterControl(handle, handleList);

					// With two images selected, the first (count 0) builds its rect from the
					// cursor and stores the change ratios, and the second reuses them so both
					// scale alike. For a move, pressing at x 200 and dragging to 230 gives moveX
					// -30, which later images reuse.
					if (!bBodyPressed) {
						if (count == 0) {
							handle.resizeRect = sizeController.createResizeRect(currentCursorType, cursorX, cursorY);
							ratioX = sizeController.getChangedRatioX();
							ratioY = sizeController.getChangedRatioY();
						} else {
							handle.resizeRect = sizeController.createResizeRect(currentCursorType,
									ratioX, ratioY);
						}
					} else {
						if (count == 0) {
							handle.resizeRect = sizeController.createMoveRect(cursorDownX, cursorDownY, cursorX, cursorY);
							moveX = cursorDownX - cursorX;
							moveY = cursorDownY - cursorY;
						} else {
							handle.resizeRect = sizeController.createMoveRect(moveX, moveY);
						}
					}

					// A null or negative-size rect, or one whose corner lies left of or above the
					// control, ends the paint, so the remaining handles get no ghost this time.
					if (handle.resizeRect == null || handle.resizeRect.x + viewerOffsetX < 0 || handle.resizeRect.y + viewerOffsetY < 0 || handle.resizeRect.width < 0 || handle.resizeRect.height < 0) {
						return;
					}

					// After a clamped move, one ghost is skipped and drawing is re-enabled for the
					// next paint.
					if (!isDrawing || handle.resizeRect == null) {
						isDrawing = true;
						return;
					}

					sizeController.drawResizeImage(e);
				}
			} else if (handle.obj instanceof ModelText) {
				// The GC takes the text's font and colour before any ghost is drawn.
				ModelText txt = (ModelText) handle.obj;
				e.gc.setFont(txt.font);
				e.gc.setForeground(txt.color);
				if (isResizing) {
					e.gc.setAlpha(128);
					CompositeFilterControl sizeController = new CompositeFilterControl(handle, handleList);
					if (!bBodyPressed) {
						if (handleList.get(0) == handle) {
							handle.resizeRect = sizeController.createResizeRect(currentCursorType, cursorX, cursorY);
							ratioX = sizeController.getChangedRatioX();
							ratioY = sizeController.getChangedRatioY();
						} else {
							handle.resizeRect = sizeController.createResizeRect(currentCursorType,
									ratioX, ratioY);
						}
					} else {
						if (handleList.get(0) == handle) {
							handle.resizeRect = sizeController.createMoveRect(cursorDownX, cursorDownY, cursorX, cursorY);
							// For text the move offset comes from the controller's moved point
							// instead of the press minus the pointer used for images.
							moveX = sizeController.getMovedPonit().x;
							moveY = sizeController.getMovedPonit().y;
						} else {
							handle.resizeRect = sizeController.createMoveRect(moveX, moveY);
						}
					}

					if (handle.resizeRect == null || handle.resizeRect.width < 0 || handle.resizeRect.height < 0)
						return;

					if (!isDrawing || handle.resizeRect == null) {
						isDrawing = true;
						return;
					}

					sizeController.drawTextImage(e);
				}
			}
			count++;
		}
	}

	@Override
	public void mouseUp(MouseEvent event) {
		// Releases are ignored during playback.
		if (CompositeFramesFooter.play)
			return;

		bPressed = false;
		bBodyPressed = false;
		double scale = View.graphicalViewer.getZoomScale();

		ModelComponent obj = latestModel;
		boolean isMatchObj = false;

		// isMatchObj is true only when the release is still inside the pressed component's rotated
		// frame, scaled and offset into control pixels; only then can a click start editing.
		if (obj != null && obj.getRotate() != null && obj.getRotate().getSelectHandle() != null) {
			Polygon rotatePolygon = obj.getRotate().getSelectHandle().rotatedPolygon;
			PointList polyPoints = rotatePolygon.getPoints();
			PointList tempPoints = new PointList();
			for (int i = 0; i < polyPoints.size(); i++) {
				tempPoints.addPoint((int) (polyPoints.getPoint(i).x * scale) + viewerOffsetX,
						(int) (polyPoints.getPoint(i).y * scale) + viewerOffsetY);
			}
			Polygon tempPolygon = new Polygon();
			tempPolygon.setPoints(tempPoints);
			if (tempPolygon.containsPoint(event.x, event.y))
				isMatchObj = true;
		}

		// An empty selection ends any edit and forgets the candidate.
		if (View.getActiveComponents().getSelectList().size() == 0) {
			if (isEditing && editingTxt != null) {
				editingTxt.disableEditMode(true);
				View.getActiveComponents().listeners.firePropertyChange(TEXT_EDITING, null, false);
			}
			editingTxt = null;
			editingTxtCandidate = null;
		}

		// A clean release on the single selected text, with no move or band drag, may start
		// editing.
		if (View.getActiveComponents().getSelectList().size() == 1 && obj instanceof ModelText && !isMoving && !isDragging && isMatchObj) {
			// Any current edit ends before editing is considered again.
			if (isEditing && editingTxt != null) {
				editingTxt.disableEditMode(true);
				View.getActiveComponents().listeners.firePropertyChange(TEXT_EDITING, null, false);
				editingTxt = null;
				editingTxtCandidate = null;
			}

			if (event.button == 1) {
				editingTxt = (ModelText) obj;

				if (!editingTxt.isBitmpFont) {
					if (editingTxtCandidate != null && editingTxtCandidate == editingTxt) {
						// The editor sits 3 pixels inside the scaled rect and 7 pixels smaller;
						// rect 10,20,100,40 at scale 1 with zero offsets gives 13,23,93,33.
						editingTxt.enableEditMode(new Rectangle((int) (editingTxt.rect.x * scale) + viewerOffsetX + 3, (int) (editingTxt.rect.y * scale) + viewerOffsetY + 3,
								(int) (editingTxt.rect.width * scale) - 7, (int) (editingTxt.rect.height * scale) - 7));
						// Losing focus, or a non-left release inside the editor, ends the edit and
						// clears both text references.
						editingTxt.editText.addFocusListener(new FocusAdapter() {
							@Override
							public void focusLost(FocusEvent e) {
								if (isEditing && editingTxt != null) {
									editingTxt.disableEditMode(true);
									View.getActiveComponents().listeners.firePropertyChange(TEXT_EDITING, null, false);
									editingTxt = null;
									editingTxtCandidate = null;
								}
							}
						});
						editingTxt.editText.addMouseListener(new MouseAdapter() {
							@Override
							public void mouseUp(MouseEvent e) {
								if (isEditing && e.button != 1 && editingTxt != null) {
									editingTxt.disableEditMode(true);
									View.getActiveComponents().listeners.firePropertyChange(TEXT_EDITING, null, false);
									editingTxt = null;
									editingTxtCandidate = null;
								}
							}
						});
						View.getActiveComponents().listeners.firePropertyChange(TEXT_EDITING, null, true);
						isEditing = true;
					} else {
						// The first click only marks the text; the next click on it enables
						// editing.
						editingTxtCandidate = editingTxt;
					}
				}
			}
		} else {
			// Any other release ends an edit in progress.
			if (isEditing) {
				isEditing = false;
				if (editingTxt != null) {
					editingTxt.disableEditMode(true);
					View.getActiveComponents().listeners.firePropertyChange(TEXT_EDITING, null, false);
					editingTxt = null;
					editingTxtCandidate = null;
				}
			}
		}

		// A non-left release opens the popup for the pressed component unless an animation is
		// being edited, and returns before any commit step.
		if (event.button != 1) {
			if (latestModel == null) {
				return;
			}
			if (!CompositeLayers.AnimationEditing) {
				createPopupMenu(latestModel);
			}
			return;
		}

		// A pivot release is forwarded to the viewer and the selection moves back to the pivot's
		// parent.
		if (View.getActiveComponents().getSelectList().size() == 1 && View.getActiveComponents().isShowPivot()) {
			obj = View.getActiveComponents().getSelectList().get(0);
			if (obj instanceof ModelPivot) {
				View.graphicalViewer.getControl().notifyListeners(SWT.MouseUp, convertMouseEvent(event));
				View.getActiveComponents().deselectAll();
				View.getActiveComponents().select(((ModelPivot) obj).getParent());
				redraw();
				return;
			}
		}

		// A Ctrl-click on a selected component with no movement removes it from the selection.
		if (isDeselected && !isMoving) {
			View.getActiveComponents().deselect(latestModel);
			redraw();
			return;
		}

		// The band is converted to viewer space by subtracting the offset but not divided by
		// scale; the frame polygons are multiplied by scale instead, so both are compared in
		// scaled pixels.
		if (isDragging) {
			isDragging = false;
			org.eclipse.draw2d.geometry.Rectangle dragRect = new org.eclipse.draw2d.geometry.Rectangle();

			if (event.x > DragDownX) {
				dragRect.x = DragDownX - viewerOffsetX;
				dragRect.width = event.x - DragDownX;
			} else {
				dragRect.x = event.x - viewerOffsetX;
				dragRect.width = DragDownX - event.x;
			}

			if (event.y > DragDownY) {
				dragRect.y = DragDownY - viewerOffsetY;
				dragRect.height = event.y - DragDownY;
			} else {
				dragRect.y = event.y - viewerOffsetY;
				dragRect.height = DragDownY - event.y;
			}

			DragDownX = -1;
			DragDownY = -1;
			DragMoveX = -1;
			DragMoveY = -1;

			// Components are checked from the end of the list, and one is added only when every
			// corner of its frame lies inside the band; partly covered components stay unselected.
			ReverseIterator<ModelComponent> reverseItr = new ReverseIterator<ModelComponent>(View.getActiveComponents().getList());
			while (reverseItr.hasNext()) {
				ModelComponent temp = reverseItr.next();
				if (!(temp instanceof ModelImage) && !(temp instanceof ModelText)) {
					continue;
				}
				if (temp instanceof ModelPivot) {
					continue;
				}

				// A missing frame polygon is built from the component's rect first.
				if (temp.getRotate().getSelectHandle().rotatedPolygon == null) {
					temp.getRotate().setSelectHandle(temp.rect);
				}

				Polygon tempPolygon = temp.getRotate().getSelectHandle().rotatedPolygon;
				PointList polyPoints = tempPolygon.getPoints();
				PointList tempPoints = new PointList();

				for (int i = 0; i < polyPoints.size(); i++) {
					tempPoints.addPoint((int) (polyPoints.getPoint(i).x * scale),
							(int) (polyPoints.getPoint(i).y * scale));
				}
				boolean bfind = true;
				if (tempPoints.size() >= 4) {
					for (int i = 0; i < tempPoints.size(); i++) {
						if (!dragRect.contains(tempPoints.getPoint(i))) {
							bfind = false;
							break;
						}
					}

					if (bfind)
						View.getActiveComponents().select(temp);
				}
			}

			// handleList is cleared so the next paint rebuilds it from the new selection.
			redraw();
			handleList.clear();
			return;
		}

		// Every release except a rotation is also passed to the viewer.
		if (!isRotating) {
			View.graphicalViewer.getControl().notifyListeners(SWT.MouseUp, convertMouseEvent(event));
		}

		setCursor(normalCursor);

		// If the final grip position is out of bounds the resize is dropped and nothing is
		// committed.
		if (isResizing) {
			if (currentCursorType >= TOP_LEFT && currentCursorType <= LEFT_MIDDLE) {
				CompositeFilterCursorController controller = new CompositeFilterCursorController(activeHandle, currentCursorType);
				controller.setResizePosition(event.x, event.y);
				controller.resizeControl(false);

				if (controller.isOutBound()) {
					isResizing = false;
					isMoving = false;
					redraw();
					setFocus();
					return;
				}
			}

			// All ghost rects go into one compound command, so a single undo reverts the whole
			// multi-object resize.
			CompoundCommand compoundCommand = new CompoundCommand();

			for (SelectionHandle handle : handleList) {
				if (handle.resizeRect != null) {
					compoundCommand.add(new SetRectangleCommand(handle.obj, handle.resizeRect));
				}
			}

			if (compoundCommand.size() > 0)
				View.commandStack.execute(compoundCommand);
			isResizing = false;
		}

		if (isRotating) {
			isRotating = false;

			CompoundCommand compoundCommand = new CompoundCommand();
			obj = activeHandle.obj;
			ModelRotate rot = new ModelRotate(obj.rotate);

			// Angles are rounded into 0..359: -30 becomes 330 and 370.4 becomes 10.
			if (obj.angle < 0)
				obj.angle = 360 + Math.round(obj.angle % 360);
			else
				obj.angle = Math.round(obj.angle % 360);

			if (downAngle < 0)
				downAngle = 360 + Math.round(downAngle % 360);
			else
				downAngle = Math.round(downAngle % 360);

			// The live angles were already applied during the drag; here old and new values become
			// commands. Example: downAngle 10 and final 40 give diffAngle 30, shifting an image's
			// start and end angles by 30.
			double diffAngle = activeHandle.obj.angle - downAngle;

			if (obj instanceof ModelImage) {
				rot.startAngle += diffAngle;
				rot.endAngle += diffAngle;
				compoundCommand.add(new SetPropertyCommand(obj, "rotate", rot));
			}
			compoundCommand.add(new SetAngleCommand(obj, downAngle, obj.angle));

			// Each other selected component gets the same delta, with its old angle taken as its
			// current angle minus diffAngle.
			for (ModelComponent model : View.getActiveComponents().getSelectList()) {
				if (obj == model || model instanceof ModelPivot)
					continue;

				rot = new ModelRotate(model.rotate);
				if (model instanceof ModelImage) {
					rot.startAngle += diffAngle;
					rot.endAngle += diffAngle;
				}
				compoundCommand.add(new SetPropertyCommand(model, "rotate", rot));
				compoundCommand.add(new SetAngleCommand(model, model.angle - diffAngle, model.angle));
			}

			if (compoundCommand.size() > 0)
				View.commandStack.execute(compoundCommand);
		}

		isMoving = false;
		redraw();
		setFocus();
	}

	@Override
	public void mouseDown(MouseEvent event) {
		// Presses are ignored during playback.
		if (CompositeFramesFooter.play)
			return;

		setFocus();
		isDeselected = false;
		isDragging = false;
		latestModel = null;
		ModelComponent obj = null;

		// A press on the shown pivot is handled by the viewer alone.
		if (isPivotSelect(event.x, event.y)) {
			View.graphicalViewer.getControl().notifyListeners(SWT.MouseDown,
					convertMouseEvent(event));
			redraw();
			return;
		}

		// A grip press selects through getHandleSelect, which also records downAngle; latestModel
		// stays null on this path.
		if (isHandleSelect(event.x, event.y)) {
			obj = getHandleSelect(event.x, event.y);
		} else {
			double scale = View.graphicalViewer.getZoomScale();
			// Bodies are hit-tested from the end of the component list, and the first visible
			// component whose rotated frame holds the point wins.
			ReverseIterator<ModelComponent> reverseItr = new ReverseIterator<ModelComponent>(View.getActiveComponents().getList());
			while (reverseItr.hasNext()) {
				ModelComponent temp = reverseItr.next();
				if (!(temp instanceof ModelImage) && !(temp instanceof ModelText)) {
					continue;
				}

				if (temp.getRotate().getSelectHandle().rotatedPolygon == null) {
					temp.setRect(temp.rect);
				}
				Polygon rotatePolygon = temp.getRotate().getSelectHandle().rotatedPolygon;
				PointList polyPoints = rotatePolygon.getPoints();
				PointList tempPoints = new PointList();
				for (int i = 0; i < polyPoints.size(); i++) {
					tempPoints.addPoint(
							(int) (polyPoints.getPoint(i).x * scale) + viewerOffsetX,
							(int) (polyPoints.getPoint(i).y * scale) + viewerOffsetY);
				}
				Polygon tempPolygon = new Polygon();
				tempPolygon.setPoints(tempPoints);
				// check selected object is inside of rotate rectangle
				if (tempPolygon.containsPoint(event.x, event.y) && temp.isVisible()) {
					obj = temp;
					bBodyPressed = true;
					break;
				}
			}

			// A press on empty space does nothing for non-left buttons; a left press starts a
			// rubber band and clears the selection unless Ctrl is held.
			if (obj == null) {
				if (event.button != 1) {
					bBodyPressed = false;
					bPressed = false;
					isDragging = false;
					return;
				} else {
					isDragging = true;

					DragDownX = event.x;
					DragDownY = event.y;

					if (View.isCtrlKeyPressed == false)
						View.getActiveComponents().deselectAll();

					bPressed = true;
					redraw();
					return;
				}
			}

			// Without Ctrl, pressing an already selected component keeps the whole selection so
			// the group can be moved; any other component becomes the only selection.
			if (!View.isCtrlKeyPressed) {
				boolean bfind = false;
				for (ModelComponent model : View.getActiveComponents().getSelectList()) {
					if (obj == model) {
						bfind = true;
						break;
					}
				}

				if (!bfind) {
					View.getActiveComponents().deselectAll();
					View.getActiveComponents().select(obj);
				}
			} else {
				boolean bfind = false;
				for (ModelComponent model : View.getActiveComponents().getSelectList()) {
					if (obj == model) {
						isDeselected = true;
						bfind = true;
						break;
					}
				}

				if (!bfind)
					View.getActiveComponents().select(obj);
			}

			// The edit candidate survives only when the press hits that same text as the single
			// selection; otherwise any edit ends.
			if (!(View.getActiveComponents().getSelectList().size() == 1 && editingTxtCandidate == obj)) {
				editingTxtCandidate = null;
				if (isEditing) {
					isEditing = false;
					if (editingTxt != null) {
						editingTxt.disableEditMode(true);
						View.getActiveComponents().listeners.firePropertyChange(TEXT_EDITING, null, false);
						editingTxt = null;
					}
				}
			}
			latestModel = obj;
		}

		// Only the left button starts a drag.
		if (event.button != 1) {
			bBodyPressed = false;
			bPressed = false;
			isDragging = false;
			return;
		}

		// Both cursor positions start at the press point, so the first ghost shows no change.
		cursorDownX = event.x;
		cursorDownY = event.y;
		cursorX = event.x;
		cursorY = event.y;
		redraw();
		bPressed = true;
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {
		if (CompositeFramesFooter.play)
			return;

		// With no grips shown, a double click during animation editing fires IN_BASIC_LAYER; on a
		// single selected animation it either does the same or fires
		// ANIMATION_LAYER_DOUBLE_CLICKED with that model.
		if (handleList.isEmpty()) {
			if (CompositeLayers.AnimationEditing == true)
				View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
		} else if (View.getActiveComponents().getSelectList().size() == 1 && handleList.get(0).obj instanceof ModelAnimation) {
			if (CompositeLayers.AnimationEditing) {
				View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
			} else {
				EventManager.firePropertyChange(
						"ANIMATION_LAYER_DOUBLE_CLICKED", handleList.get(0).obj, null);
			}
		}
	}

	/** Shows a cursor made for the resize handle under the pointer and disposes the one made before it. */
	private void setResizeCursor(Cursor cursor) {
		setCursor(cursor);
		// The old cursor is disposed only after the new one is set, so the control never shows a
		// disposed cursor.
		if (resizeCursor != null)
			resizeCursor.dispose();
		resizeCursor = cursor;
	}

	@Override
	public void mouseMove(MouseEvent event) {
		if (CompositeFramesFooter.play)
			return;

		boolean bProcessed = false;
		int x, y;
		// In hover mode every handle is scanned and a later hit overrides an earlier one; the
		// rotate grip is tested after the resize grips, so it wins when both match.
		if (!bPressed) {
			currentCursorType = NORMAL_CURSOR;

			for (SelectionHandle handle : handleList) {
				for (int direction = 0; direction < 8; ++direction) {
					if (handle.resizeHandle[direction].containsPoint(event.x, event.y)) {
						activeHandle = handle;
						currentCursorType = direction;

						// The cursor angle is the component's angle plus the grip's own direction:
						// 45 degrees for corners, 90 for side middles.
						if (Application.isMacOS()) {
							Image img;
							double dAngle = 0;
							switch (currentCursorType) {
							case TOP_LEFT:
								dAngle = activeHandle.obj.angle - 45;
								break;
							case TOP_MIDDLE:
								dAngle = activeHandle.obj.angle;
								break;
							case TOP_RIGHT:
								dAngle = activeHandle.obj.angle + 45;
								break;
							case RIGHT_MIDDLE:
								dAngle = activeHandle.obj.angle + 90;
								break;
							case BOTTOM_RIGHT:
								dAngle = activeHandle.obj.angle - 45;
								break;
							case BOTTOM_MIDDLE:
								dAngle = activeHandle.obj.angle;
								break;
							case BOTTOM_LEFT:
								dAngle = activeHandle.obj.angle + 45;
								break;
							case LEFT_MIDDLE:
								dAngle = activeHandle.obj.angle + 90;
								break;
							default:
								break;
							}
							if (dAngle < 0)
								dAngle = 360 + dAngle;

							// Each image covers a 45-degree sector and its opposite; angle 30 with
							// TOP_RIGHT gives 75, the west-east image, and angle 10 with TOP_LEFT
							// gives -35, then 325, the NWSE image.
							dAngle = dAngle % 360;

							// the hotspot is always taken from the north-south cursor image
							if ((dAngle >= 22.5 && dAngle <= 67.5)
									|| (dAngle >= 202.5 && dAngle <= 247.5)) {
								img = imgCursorNESW;
								x = imgCursorNS.getBounds().width / 2;
								y = imgCursorNS.getBounds().height / 2;
								setResizeCursor(new Cursor(getDisplay(), img.getImageData(), x, y));
							} else if ((dAngle >= 67.5 && dAngle <= 112.5)
									|| (dAngle >= 247.5 && dAngle <= 292.5)) {
								img = imgCursorWE;
								x = imgCursorNS.getBounds().width / 2;
								y = imgCursorNS.getBounds().height / 2;
								setResizeCursor(new Cursor(getDisplay(), img.getImageData(), x, y));
							} else if ((dAngle >= 112.5 && dAngle <= 157.5)
									|| (dAngle >= 292.5 && dAngle <= 337.5)) {
								img = imgCursorNWSE;
								x = imgCursorNS.getBounds().width / 2;
								y = imgCursorNS.getBounds().height / 2;
								setResizeCursor(new Cursor(getDisplay(), img.getImageData(), x, y));
							} else {
								img = imgCursorNS;
								x = imgCursorNS.getBounds().width / 2;
								y = imgCursorNS.getBounds().height / 2;
								setResizeCursor(new Cursor(getDisplay(), img.getImageData(), x, y));
							}
						} else {
							// Elsewhere the north-south image is drawn rotated about its centre
							// into a temporary image of the same size; the cursor is built from
							// its pixel data, so the temporary image, GC and transform are
							// disposed right after.
							Image tempImage = new Image(Display.getDefault(),
									imgCursorNS.getBounds().width, imgCursorNS.getBounds().height);
							GC gc = new GC(tempImage);

							org.eclipse.swt.graphics.Transform transform = new org.eclipse.swt.graphics.Transform(gc.getDevice());

							transform.translate(imgCursorNS.getBounds().width / 2,
									imgCursorNS.getBounds().height / 2);

							switch (currentCursorType) {
							case TOP_LEFT:
								transform.rotate((float) activeHandle.obj.angle - 45);
								break;
							case TOP_MIDDLE:
								transform.rotate((float) activeHandle.obj.angle);
								break;
							case TOP_RIGHT:
								transform.rotate((float) activeHandle.obj.angle + 45);
								break;
							case RIGHT_MIDDLE:
								transform.rotate((float) activeHandle.obj.angle + 90);
								break;
							case BOTTOM_RIGHT:
								transform.rotate((float) activeHandle.obj.angle - 45);
								break;
							case BOTTOM_MIDDLE:
								transform.rotate((float) activeHandle.obj.angle);
								break;
							case BOTTOM_LEFT:
								transform.rotate((float) activeHandle.obj.angle + 45);
								break;
							case LEFT_MIDDLE:
								transform.rotate((float) activeHandle.obj.angle + 90);
								break;
							}
							gc.setTransform(transform);
							gc.drawImage(imgCursorNS, 0, 0, imgCursorNS.getBounds().width,
									imgCursorNS.getBounds().height, -imgCursorNS.getBounds().width / 2,
									-imgCursorNS.getBounds().height / 2, imgCursorNS.getBounds().width,
									imgCursorNS.getBounds().height);
							Cursor rotatedCursor = new Cursor(getDisplay(), gc.getGCData().image.getImageData(),
									imgCursorNS.getBounds().width / 2, imgCursorNS.getBounds().height / 2);
							setResizeCursor(rotatedCursor);
							transform.dispose();
							gc.dispose();
							tempImage.dispose();
						}
						// The break leaves only the grip loop; later handles are still tested.
						break;
					}
				}

				if (handle.rotateHandle.containsPoint(event.x, event.y)) {
					setCursor(rotateCursor);
					currentCursorType = ROTATE_HANDLE;
					activeHandle = handle;
				}
			}

			if (currentCursorType == NORMAL_CURSOR)
				setCursor(normalCursor);
		} else {
			// Rubber-band moves only update the band and are not passed to the viewer.
			if (isDragging) {
				DragMoveX = event.x;
				DragMoveY = event.y;
				redraw();
				return;
			}
			isMoving = true;

			// The angle is measured from the vector pivot to raised top-middle point of the
			// unrotated frame to the vector pivot to pointer, so it is absolute rather than a
			// delta; the viewer offsets cancel. Straight up to straight right gives 90.
			if (activeHandle != null && currentCursorType == ROTATE_HANDLE) {
				isRotating = true;
				bProcessed = true;
				double angle;

				ModelComponent img = activeHandle.obj;
				ModelRotate rotate = null;
				org.eclipse.draw2d.geometry.Rectangle rect = new org.eclipse.draw2d.geometry.Rectangle(img.rect);
				double scale = View.graphicalViewer.getZoomScale();
				rect.x = (int) (rect.x * scale);
				rect.y = (int) (rect.y * scale);
				rect.width = (int) (rect.width * scale);
				rect.height = (int) (rect.height * scale);
				rotate = new ModelRotate(img.getRotate());

				double temp_angle = img.angle;
				rotate.setPivot((int) (rotate.getPivot().x * scale), (int) (rotate.getPivot().y * scale));

				Point p1 = new Point((rect.x + viewerOffsetX) + rect.width / 2 - (rotate.getPivot().x + viewerOffsetX),
						(rect.y - ROTATE_HANDLE_LENGTH + viewerOffsetY) - (rotate.getPivot().y + viewerOffsetY));
				Point p2 = new Point(event.x - (rotate.getPivot().x + viewerOffsetX),
						event.y - (rotate.getPivot().y + viewerOffsetY));

				angle = -(Math.toDegrees(Math.atan2((double) p1.y * p2.x - (double) p1.x * p2.y,
						(double) p1.x * p2.x + (double) p1.y * p2.y)));

				// Rounded to a tenth, then to a whole degree within 0..359: -45.26 becomes -45.3,
				// then -45, then 315.
				double rotateAngle = Math.round(Math.round(angle * 10) / 10.0 % 360);

				if (rotateAngle < 0)
					rotateAngle += 360;
				img.setAngle(rotateAngle);
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", img, null);

				// Other selected components turn by the same delta: an active component going from
				// 10 to 40 takes a neighbour from 100 to 130.
				for (ModelComponent model : View.getActiveComponents().getSelectList()) {
					if (img == model || model instanceof ModelPivot)
						continue;

					rotateAngle = Math.round((model.angle - temp_angle + Math.round(angle * 10) / 10.0) % 360);

					if (rotateAngle < 0)
						rotateAngle += 360;
					model.setAngle(rotateAngle);
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", model, null);
				}
				redraw();
			} else {
				// During a grip drag the controller clamps the position; the clamped point
				// replaces both the tracked cursor and the event passed to the viewer, and one
				// ghost paint is skipped.
				if (currentCursorType >= TOP_LEFT && currentCursorType <= LEFT_MIDDLE) {
					isResizing = true;
					CompositeFilterCursorController controller = new CompositeFilterCursorController(activeHandle, currentCursorType);
					controller.setResizePosition(event.x, event.y);
					controller.resizeControl(false);

					if (controller.isOutBound()) {
						cursorX = controller.getResizePosition().x;
						cursorY = controller.getResizePosition().y;
						event.x = cursorX;
						event.y = cursorY;
						isDrawing = false;
					} else {
						cursorX = event.x;
						cursorY = event.y;
					}
				} else {
					// A body drag reuses the resize flag; paint chooses the move rect because
					// bBodyPressed is set.
					if (bBodyPressed) {
						isResizing = true;
					}
					cursorX = event.x;
					cursorY = event.y;
				}
				redraw();
			}
		}
		// Everything except a rotation step is forwarded to the viewer.
		if (!bProcessed)
			View.graphicalViewer.getControl().notifyListeners(SWT.MouseMove, convertMouseEvent(event));
	}

	/**
	 * Builds transparent tracks for the two thumbs; dragging a thumb scrolls the viewer in
	 * proportion and updates currX/currY.
	 */
	private void addScrollBar() {
		compVScroll = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		compHScroll = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		vScrollBar = new VScrollBar(compVScroll, SWT.NONE);
		vScrollBar.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				mouseDownX = e.x;
				mouseDownY = e.y;
			}

			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});
		vScrollBar.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				if (mouseDown) {
					// The thumb keeps its grab point under the pointer and is clamped to its
					// track.
					int targetY = vScrollBar.getBounds().y + e.y - mouseDownY;

					if (targetY < 0)
						targetY = 0;
					else if (targetY > compVScroll.getBounds().height - vScrollBar.getBounds().height)
						targetY = compVScroll.getBounds().height - vScrollBar.getBounds().height;

					vScrollBar.setLocation(0, targetY);

					FigureCanvas viewer = (FigureCanvas) View.graphicalViewer.getControl();
					int height = (int) (View.graphicalViewer.getZoomScale() * 360);
					// Example at scale 1 and control height 300: overflow 60, track 290 with a 233
					// thumb leaves 57; thumb at 57 gives scrollY 60, viewer scrolled to 30 and
					// currY -30, while thumb at 0 gives viewer -30 and currY 30.
					int scrollY = (int) ((double) (height - getBounds().height) * targetY / (compVScroll.getBounds().height - vScrollBar.getBounds().height));
					viewer.scrollToY(scrollY - (height - getBounds().height) / 2);
					currY = ((height - getBounds().height) / 2) - scrollY;
				}
			}
		});
		View.graphicalViewer.getControl().addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseScrolled(MouseEvent e) {
				// The wheel shifts currY by 36 pixels per notch, only while the vertical track is
				// visible.
				if (vScrollBar.isVisible()) {
					currY += e.count * 36;
				}
			}
		});
		hScrollBar = new HScrollBar(compHScroll, SWT.NONE);
		hScrollBar.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				mouseDownX = e.x;
				mouseDownY = e.y;
			}

			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});
		hScrollBar.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				if (mouseDown) {
					// Same clamping and proportional scroll as the vertical thumb, along x.
					int targetX = hScrollBar.getBounds().x + e.x - mouseDownX;

					if (targetX < 0)
						targetX = 0;
					else if (targetX > compHScroll.getBounds().width - hScrollBar.getBounds().width)
						targetX = compHScroll.getBounds().width - hScrollBar.getBounds().width;

					hScrollBar.setLocation(targetX, 0);

					FigureCanvas viewer = (FigureCanvas) View.graphicalViewer.getControl();
					int width = (int) (View.graphicalViewer.getZoomScale() * 360);
					int scrollX = (int) ((double) (width - getBounds().width) * targetX / (compHScroll.getBounds().width - hScrollBar.getBounds().width));
					viewer.scrollToX(scrollX - (width - getBounds().width) / 2);
					currX = ((width - getBounds().width) / 2) - scrollX;
				}
			}
		});
	}

	/**
	 * Builds the frame and grip geometry of one component in control pixels and appends it to
	 * outlineList: corners are taken relative to the scaled pivot, rotated by the component's
	 * angle and shifted by the pivot plus the viewer offset.
	 */
	private void generateOutline(ModelComponent obj) {
		Transform tx;
		ModelComponent img = obj;
		ModelRotate rotate = null;
		org.eclipse.draw2d.geometry.Rectangle rect = new org.eclipse.draw2d.geometry.Rectangle(img.rect);
		double scale = View.graphicalViewer.getZoomScale();
		rect.x = (int) (rect.x * scale);
		rect.y = (int) (rect.y * scale);
		rect.width = (int) (rect.width * scale);
		rect.height = (int) (rect.height * scale);
		rotate = new ModelRotate(img.getRotate());
		rotate.setPivot((int) (rotate.getPivot().x * scale), (int) (rotate.getPivot().y * scale));
		SelectionHandle handle = new SelectionHandle();
		handle.obj = img;
		handle.oldAngle = img.angle;
		// The handle is appended before its fields are filled; paint only reads it after this
		// method returns.
		outlineList.add(handle);
		tx = new Transform();
		tx.setTranslation(rotate.getPivot().x + viewerOffsetX, rotate.getPivot().y + viewerOffsetY);
		tx.setRotation(Math.toRadians(img.angle));

		handle.topLeftBefore = new Point(rect.x - rotate.getPivot().x, rect.y - rotate.getPivot().y);
		handle.topRightBefore = new Point(rect.x + rect.width - rotate.getPivot().x, rect.y - rotate.getPivot().y);
		handle.bottomRightBefore = new Point(rect.x + rect.width - rotate.getPivot().x, rect.y + rect.height - rotate.getPivot().y);
		handle.bottomLeftBefore = new Point(rect.x - rotate.getPivot().x, rect.y + rect.height - rotate.getPivot().y);
		handle.topLeftAfter = tx.getTransformed(handle.topLeftBefore);
		handle.topRightAfter = tx.getTransformed(handle.topRightBefore);
		handle.bottomRightAfter = tx.getTransformed(handle.bottomRightBefore);
		handle.bottomLeftAfter = tx.getTransformed(handle.bottomLeftBefore);

		Point handletopLeft;
		Point handletopRight;
		Point handlebottomRight;
		Point handlebottomLeft;
		PointList points;
		// Each grip is a square of plus or minus 3 pixels around a corner or edge midpoint, built
		// before rotation so it turns with the frame.
		handletopLeft = tx.getTransformed(new Point(handle.topLeftBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.topLeftBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point(handle.topLeftBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.topLeftBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point(handle.topLeftBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.topLeftBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point(handle.topLeftBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.topLeftBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[TOP_LEFT] = new Polygon();
		handle.resizeHandle[TOP_LEFT].setPoints(points);

		handletopLeft = tx.getTransformed(new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[TOP_MIDDLE] = new Polygon();
		handle.resizeHandle[TOP_MIDDLE].setPoints(points);

		handletopLeft = tx.getTransformed(new Point(handle.topRightBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.topRightBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point(handle.topRightBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.topRightBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point(handle.topRightBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.topRightBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point(handle.topRightBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.topRightBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[TOP_RIGHT] = new Polygon();
		handle.resizeHandle[TOP_RIGHT].setPoints(points);

		handletopLeft = tx.getTransformed(new Point((handle.topRightBefore.x + handle.bottomRightBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.topRightBefore.y + handle.bottomRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point((handle.topRightBefore.x + handle.bottomRightBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.topRightBefore.y + handle.bottomRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point((handle.topRightBefore.x + handle.bottomRightBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.topRightBefore.y + handle.bottomRightBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point((handle.topRightBefore.x + handle.bottomRightBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.topRightBefore.y + handle.bottomRightBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[RIGHT_MIDDLE] = new Polygon();
		handle.resizeHandle[RIGHT_MIDDLE].setPoints(points);

		handletopLeft = tx.getTransformed(new Point(handle.bottomRightBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.bottomRightBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point(handle.bottomRightBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.bottomRightBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point(handle.bottomRightBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.bottomRightBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point(handle.bottomRightBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.bottomRightBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[BOTTOM_RIGHT] = new Polygon();
		handle.resizeHandle[BOTTOM_RIGHT].setPoints(points);

		handletopLeft = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.bottomRightBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.bottomRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.bottomRightBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.bottomRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.bottomRightBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.bottomRightBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.bottomRightBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.bottomRightBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[BOTTOM_MIDDLE] = new Polygon();
		handle.resizeHandle[BOTTOM_MIDDLE].setPoints(points);

		handletopLeft = tx.getTransformed(new Point(handle.bottomLeftBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.bottomLeftBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point(handle.bottomLeftBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.bottomLeftBefore.y - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point(handle.bottomLeftBefore.x + RESIZE_HANDLE_WIDTH / 2, handle.bottomLeftBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point(handle.bottomLeftBefore.x - RESIZE_HANDLE_WIDTH / 2, handle.bottomLeftBefore.y + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[BOTTOM_LEFT] = new Polygon();
		handle.resizeHandle[BOTTOM_LEFT].setPoints(points);

		handletopLeft = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.topLeftBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.topLeftBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handletopRight = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.topLeftBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.topLeftBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2));
		handlebottomRight = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.topLeftBefore.x) / 2 + RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.topLeftBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		handlebottomLeft = tx.getTransformed(new Point((handle.bottomLeftBefore.x + handle.topLeftBefore.x) / 2 - RESIZE_HANDLE_WIDTH / 2, (handle.bottomLeftBefore.y + handle.topLeftBefore.y) / 2 + RESIZE_HANDLE_HEIGHT / 2));
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[LEFT_MIDDLE] = new Polygon();
		handle.resizeHandle[LEFT_MIDDLE].setPoints(points);

		// The rotate line runs from 1 pixel above the top-middle grip up ROTATE_HANDLE_LENGTH
		// pixels, and the grip centre sits 3 more above, 26 pixels above the top edge midpoint
		// before rotation.
		handle.rotateLineTop = tx.getTransformed(new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2 - ROTATE_HANDLE_LENGTH));
		handle.rotateLineBottom = tx.getTransformed(new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2 - 1));
		handle.rotateHandleCenter = tx.getTransformed(new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - RESIZE_HANDLE_HEIGHT / 2 - ROTATE_HANDLE_LENGTH - ROTATE_HANDLE_SIZE / 2));

		points = new PointList();
		// The rotate grip square is axis-aligned around its rotated centre.
		points.addPoint(handle.rotateHandleCenter.x - ROTATE_HANDLE_SIZE / 2, handle.rotateHandleCenter.y
				- ROTATE_HANDLE_SIZE / 2);
		points.addPoint(handle.rotateHandleCenter.x + ROTATE_HANDLE_SIZE / 2, handle.rotateHandleCenter.y
				- ROTATE_HANDLE_SIZE / 2);
		points.addPoint(handle.rotateHandleCenter.x + ROTATE_HANDLE_SIZE / 2, handle.rotateHandleCenter.y
				+ ROTATE_HANDLE_SIZE / 2);
		points.addPoint(handle.rotateHandleCenter.x - ROTATE_HANDLE_SIZE / 2, handle.rotateHandleCenter.y
				+ ROTATE_HANDLE_SIZE / 2);
		handle.rotateHandle = new Polygon();
		handle.rotateHandle.setPoints(points);
	}

	/**
	 * The first handle and grip containing the point decide; an invisible component yields false
	 * even if a later handle would match. Resize grips are tested before the rotate grip of each
	 * handle.
	 */
	private boolean isHandleSelect(int x, int y) {
		for (SelectionHandle handle : handleList) {
			for (int direction = 0; direction < 8; ++direction) {
				if (handle.resizeHandle[direction].containsPoint(x, y)) {
					if (handle.obj.isVisible())
						return true;
					else
						return false;
				}
			}

			if (handle.rotateHandle.containsPoint(x, y)) {
				if (handle.obj.isVisible())
					return true;
				else
					return false;
			}
		}

		return false;
	}

	/**
	 * Mirrors isHandleSelect in order; a rotate-grip hit also records downAngle for the rotate
	 * command committed on release.
	 */
	private ModelComponent getHandleSelect(int x, int y) {
		for (SelectionHandle handle : handleList) {
			for (int direction = 0; direction < 8; ++direction) {
				if (handle.resizeHandle[direction].containsPoint(x, y)) {
					if (handle.obj.isVisible())
						return handle.obj;
					else
						return null;
				}
			}

			if (handle.rotateHandle.containsPoint(x, y)) {
				downAngle = handle.obj.angle;
				if (handle.obj.isVisible())
					return handle.obj;
				else
					return null;
			}
		}

		return null;
	}

	/**
	 * Only with a single selection and the pivot shown; the point is moved into scaled viewer
	 * space by subtracting the offset, and the border of the pivot rect is excluded.
	 */
	private boolean isPivotSelect(int x, int y) {
		if (View.getActiveComponents().getSelectList().size() != 1)
			return false;
		if (!View.getActiveComponents().isShowPivot())
			return false;

		boolean bfind = false;
		double scale = View.graphicalViewer.getZoomScale();

		for (ModelComponent model : View.getActiveComponents().getSelectList()) {
			if (model.getPivotModel() == null)
				continue;
			if (model.getPivotModel().rect.x * scale < x - viewerOffsetX
					&& (model.getPivotModel().rect.x * scale +
					model.getPivotModel().rect.width * scale > x - viewerOffsetX)
					&& (model.getPivotModel().rect.y * scale < y - viewerOffsetY)
					&& (model.getPivotModel().rect.y * scale +
					model.getPivotModel().rect.height * scale > y - viewerOffsetY)) {
				bfind = true;
				break;
			}
		}

		return bfind;
	}

	/**
	 * Copies the typed mouse event into an untyped Event for notifyListeners, keeping coordinates
	 * relative to this composite.
	 */
	private Event convertMouseEvent(MouseEvent e) {
		Event event = new Event();
		event.button = e.button;
		event.count = e.count;
		event.data = e.data;
		event.display = e.display;
		event.stateMask = e.stateMask;
		event.time = e.time;
		event.widget = e.widget;
		event.x = e.x;
		event.y = e.y;
		return event;
	}

	/* show the popup to show shortcut menu. */
	public void createPopupMenu(ModelComponent obj) {
		// Returns silently for a pivot, a locked component or an empty selection.
		if (obj instanceof ModelPivot)
			return;
		if (obj.isLocked())
			return; // if this layer is locked, it musn't show the pop-up menu.
		if (View.getActiveComponents().getSelectList().isEmpty())
			return;
		GefFigureMenuItem menuItem = new GefFigureMenuItem();
		menuItem.addCut();
		menuItem.addCopy();
		menuItem.addPaste();
		menuItem.addRemoveMenuItem();
		menuItem.addPivotEnableMenuItem();
		menuItem.addResetAngleMenuItem();
		menuItem.addSetCenterImage();
		menuItem.addSetCenterView();
		menuItem.addSetSwapImage();

		// The menu opens at the pointer's screen position from the display, not at the event's
		// control coordinates.
		menuItem.setLocation(View.compPreview.getShell().getDisplay().getCursorLocation().x,
				View.compPreview.getShell().getDisplay().getCursorLocation().y);
		menuItem.setVisible(true);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		// Tracks run along the right and bottom edges; at 300 by 300 the vertical one is at
		// (292,2) sized 8 by 290 and the horizontal one at (2,292) sized 290 by 8.
		compVScroll.setBounds(width - SCROLL_BAR_WIDTH, 2, SCROLL_BAR_WIDTH, height - SCROLL_BAR_WIDTH - 2);
		compHScroll.setBounds(2, height - SCROLL_BAR_WIDTH, width - SCROLL_BAR_WIDTH - 2, SCROLL_BAR_WIDTH);

		double scale = View.graphicalViewer.getZoomScale();

		// The thumb is the track times its visible share: width 300 at scale 1.5 gives 290 * 290 /
		// 540, or 155, centred at 67.
		if (width < 360 * scale) {
			compHScroll.setVisible(true);
			hScrollBar.setSize((int) (compHScroll.getBounds().width * compHScroll.getBounds().width / scale / 360));
			hScrollBar.setLocation((compHScroll.getBounds().width - hScrollBar.getBounds().width) / 2, 0);
		} else {
			compHScroll.setVisible(false);
		}

		if (height < 360 * scale) {
			compVScroll.setVisible(true);
			vScrollBar.setSize((int) (compVScroll.getBounds().height * compVScroll.getBounds().height /
					scale / 360));
			vScrollBar.setLocation(0, (compVScroll.getBounds().height - vScrollBar.getBounds().height) / 2);
		} else {
			compVScroll.setVisible(false);
		}

		redraw();
	}

	@Override
	public void setBounds(Rectangle rect) {
		// Delegates so both overloads lay out the scroll bars.
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Vertical thumb painted as a nine-patch stretched over its bounds; setSize places it at the
	 * origin, so callers set the location afterwards.
	 */
	private class VScrollBar extends WCanvas {
		final Image imgVScroll = Util.getPluginImage("icn_horizontal_scroll.9.png");
		final NinePatch npVScroll = new NinePatch(imgVScroll.getImageData(), new Rectangle(2, 4, 4, 8));

		public VScrollBar(Composite parent, int style) {
			super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			addPaintListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			npVScroll.fill(e.gc, new Rectangle(0, 0, SCROLL_BAR_WIDTH, getBounds().height));
		}

		protected void setSize(int height) {
			setBounds(0, 0, SCROLL_BAR_WIDTH, height);
			redraw();
		}
	}

	/**
	 * Horizontal counterpart of VScrollBar with the same setSize contract.
	 */
	private class HScrollBar extends WCanvas {
		final Image imgHScroll = Util.getPluginImage("icn_vertical_scroll.9.png");
		final NinePatch npHScroll = new NinePatch(imgHScroll.getImageData(), new Rectangle(4, 2, 8, 4));

		public HScrollBar(Composite parent, int style) {
			super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			addPaintListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			npHScroll.fill(e.gc, new Rectangle(0, 0, getBounds().width, SCROLL_BAR_WIDTH));
		}

		protected void setSize(int width) {
			setBounds(0, 0, width, SCROLL_BAR_WIDTH);
			redraw();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// On a zoom change the tracks are re-evaluated; a thumb that stays visible is repositioned
		// from the old currX/currY and the offset is rescaled, while a new one starts centred.
		if ("PREVIEW_SCALE_CHANGED".equals(evt.getPropertyName())) {
			double scale = (double) evt.getNewValue();
			double oldScale = (double) evt.getOldValue();

			if (scale == oldScale)
				return;

			boolean hVisible = compHScroll.isVisible();
			boolean vVisible = compVScroll.isVisible();

			if (getBounds().width < 360 * scale) {
				compHScroll.setVisible(true);
				hScrollBar.setSize((int) (compHScroll.getBounds().width *
						compHScroll.getBounds().width / scale / 360));
			} else {
				compHScroll.setVisible(false);
			}

			if (getBounds().height < 360 * scale) {
				compVScroll.setVisible(true);
				vScrollBar.setSize((int) (compVScroll.getBounds().height *
						compVScroll.getBounds().height / scale / 360));
			} else {
				compVScroll.setVisible(false);
			}

			// setSize above already reset the thumb to the origin and gave its new size, so the
			// location is computed after it. Example: oldScale 1, scale 2, currX -30 put the thumb
			// at a third of the track, currX -60 and the viewer at 60.
			if (compHScroll.isVisible()) {
				if (hVisible) {
					hScrollBar.setLocation((int) (
							(currX / 180.0 / oldScale + 0.5) * (compHScroll.getBounds().width - hScrollBar.getBounds().width)), 0);
					FigureCanvas viewer = (FigureCanvas) View.graphicalViewer.getControl();
					currX = (int) (currX * scale / oldScale);
					viewer.scrollToX(-currX);
				} else {
					currX = 0;
					hScrollBar.setLocation((compHScroll.getBounds().width - hScrollBar.getBounds().width) / 2, 0);
					((FigureCanvas) View.graphicalViewer.getControl()).scrollToX(0);
				}
			} else {
				currX = 0;
				((FigureCanvas) View.graphicalViewer.getControl()).scrollToX(0);
			}

			// Same handling along y using currY and the vertical thumb.
			if (compVScroll.isVisible()) {
				if (vVisible) {
					vScrollBar.setLocation(0, (int) ((currY / 180.0 / oldScale + 0.5) *
							(compVScroll.getBounds().height - vScrollBar.getBounds().height)));
					FigureCanvas viewer = (FigureCanvas) View.graphicalViewer.getControl();
					currY = (int) (currY * scale / oldScale);
					viewer.scrollToY(-currY);
				} else {
					currY = 0;
					vScrollBar.setLocation(0, (compVScroll.getBounds().height - vScrollBar.getBounds().height) / 2);
					((FigureCanvas) View.graphicalViewer.getControl()).scrollToY(0);
				}
			} else {
				currY = 0;
				((FigureCanvas) View.graphicalViewer.getControl()).scrollToY(0);
			}
		}
	}
}
