/*
 * Draws the selection frame of one rotated text or image object in the preview viewer, and turns
 * mouse drags on that frame into new model rectangles and pivots. Three coordinate spaces are in
 * play: model units (the object's rect and the handle's resizeRect), scaled units (model times the
 * zoom scale) and viewer coordinates (scaled units plus viewerOffsetX/Y). generateHandle fills the
 * shared SelectionHandle with rotated corner points and handle polygons. The move, ratio and
 * resize methods read those corners, turn them back by the angle so the frame is axis-aligned,
 * apply the drag and return a rectangle in model units. The draw methods paint the handle's
 * resizeRect turned about the object's pivot, and scale and offsets are read once when an instance
 * is built.
 */
package brabevo.composites.preview;

import java.util.List;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;

import brabevo.View;
import brabevo.composites.properites.CompositeDimensions;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelRotate;
import brabevo.gef.models.ModelText;

/**
 * Holds one SelectionHandle and the zoom and offset values used to convert between its coordinate
 * spaces. Every method works on handle.obj, which is treated as a ModelText when it is one and is
 * otherwise cast to ModelImage, so any other ModelComponent makes those casts throw
 * ClassCastException.
 */
public class CompositeFilterControl {

	/**
	 * Side of each square resize handle in viewer pixels; the code halves it with integer
	 * division, so 7/2 = 3 and each square spans from -3 to +3, which is 6 pixels.
	 */
	static public final int	RESIZE_HANDLE_WIDTH = 7;
	static public final int	RESIZE_HANDLE_HEIGHT= 7;

	/**
	 * Length of the line from just above the top-middle resize handle up to the rotate handle;
	 * ROTATE_HANDLE_SIZE is the side of that handle's square, halved the same way.
	 */
	static public final int	ROTATE_HANDLE_LENGTH= 20;
	static public final int	ROTATE_HANDLE_SIZE= 7;

	// Position of a handle around the selection rectangle.
	static public final int	TOP_LEFT	= 0;
	/**
	 * These values also serve as indexes into handle.resizeHandle and handle.resizeHandleBase,
	 * which generateHandle fills in this same clockwise order starting at the top-left corner.
	 */
	static public final int	TOP_MIDDLE	= 1;
	static public final int	TOP_RIGHT	= 2;
	static public final int	RIGHT_MIDDLE= 3;
	static public final int	BOTTOM_RIGHT= 4;
	static public final int	BOTTOM_MIDDLE= 5;
	static public final int	BOTTOM_LEFT = 6;
	static public final int	LEFT_MIDDLE = 7;

	// Variable to contain information of a sellected object.
	CompositeFilterGef.SelectionHandle	handle;

	/**
	 * generateHandle has a parameter with this same name that hides the field; the methods here
	 * read handle.obj instead.
	 */
	ModelComponent obj;
	// Offset of the model area inside the preview viewer.
	int viewerOffsetX;
	int viewerOffsetY;

	/**
	 * Zoom factor read at construction: model values are multiplied by it for the viewer and
	 * divided by it on the way back. No method here updates it, so a zoom change needs a new
	 * instance.
	 */
	double scale;
	/**
	 * Per-axis resize factors written by createResizeRatio, and so by each call of the integer
	 * createResizeRect; 1.0 means that axis is unchanged.
	 */
	double changedRatioX;
	double changedRatioY;

	// CompositeFilterGef used SelectionHandle class instances that refer to a sellected instance.
	List<CompositeFilterGef.SelectionHandle> handleList;
	CompositeFilterGef.SelectionHandle movingHandle;

	/**
	 * Inserts a new empty SelectionHandle at the given position in the shared list. index must lie
	 * between 0 and the list size, or List.add throws IndexOutOfBoundsException before any offset
	 * is computed.
	 */
	public CompositeFilterControl (List<CompositeFilterGef.SelectionHandle> handleList, int index) {
		handle = new CompositeFilterGef.SelectionHandle();
		this.handleList = handleList;
		this.handleList.add( index, handle );
		movingHandle = new CompositeFilterGef.SelectionHandle();

		// Zoom and offsets come from the static View.graphicalViewer, so it must already have a
		// control and a root edit part with a zoom manager whenever any constructor runs.
		scale = View.graphicalViewer.getZoomScale();
		Rectangle rectPreview = View.graphicalViewer.getControl().getBounds();
		// The offset places the model area relative to the middle of the preview control, pulled
		// back by 180 scaled units on each axis.
		viewerOffsetX = (int) ( (rectPreview.width / 2.0) - (180.0 * scale) );
		viewerOffsetY = (int) ( (rectPreview.height / 2.0) - (180.0 * scale) );
		Point adjust_pt = View.graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
		// Subtracting the viewport's view location accounts for scrolling. For example, control
		// width 800, scale 1.0 and view location x 20 give viewerOffsetX = 400 - 180 - 20 = 200.
		viewerOffsetX -= adjust_pt.x;
		viewerOffsetY -= adjust_pt.y;

    }

	/**
	 * Same as the indexed constructor, except that the new handle is appended to the end of the
	 * list.
	 */
	public CompositeFilterControl (List<CompositeFilterGef.SelectionHandle> handleList) {
		handle = new CompositeFilterGef.SelectionHandle();

		this.handleList = handleList;
		this.handleList.add( handle );

		movingHandle = new CompositeFilterGef.SelectionHandle();

		scale = View.graphicalViewer.getZoomScale();
		Rectangle rectPreview = View.graphicalViewer.getControl().getBounds();
		viewerOffsetX = (int) ( (rectPreview.width / 2.0) - (180.0 * scale) );
		viewerOffsetY = (int) ( (rectPreview.height / 2.0) - (180.0 * scale) );
		Point adjust_pt = View.graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
		viewerOffsetX -= adjust_pt.x;
		viewerOffsetY -= adjust_pt.y;
    }

	/**
	 * Wraps a handle the caller already has, without adding it to handleList, so list membership
	 * stays as the caller left it. The offsets are still recomputed from the viewer's current
	 * state.
	 */
	public CompositeFilterControl (CompositeFilterGef.SelectionHandle handle, List<CompositeFilterGef.SelectionHandle> handleList) {
		this.handle = handle;
		this.handleList = handleList;

		movingHandle = new CompositeFilterGef.SelectionHandle();

		scale = View.graphicalViewer.getZoomScale();
		Rectangle rectPreview = View.graphicalViewer.getControl().getBounds();
		viewerOffsetX = (int) ( (rectPreview.width / 2.0) - (180.0 * scale) );
		viewerOffsetY = (int) ( (rectPreview.height / 2.0) - (180.0 * scale) );
		Point adjust_pt = View.graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
		viewerOffsetX -= adjust_pt.x;
		viewerOffsetY -= adjust_pt.y;
    }


	/**
	 * Paints a red-orange outline of handle.resizeRect for a text object, turned by the object's
	 * angle. handle.obj must be a ModelText and handle.resizeRect must be non-null; generateHandle
	 * seeds the latter when it is null.
	 */
	void drawTextImage( PaintEvent e ) {
		// Variables used in the middle
		ModelText 	txt = null;
		org.eclipse.draw2d.geometry.Rectangle	rect = null;
		org.eclipse.draw2d.geometry.Rectangle	resizeRect = null;
		org.eclipse.swt.graphics.Transform 	transform = null;

		txt = (ModelText) handle.obj;
		// Both rectangles are copied before scaling, so the model rect and the handle's stored
		// resizeRect keep their model units.
		rect = new org.eclipse.draw2d.geometry.Rectangle( txt.rect );
		rect.x = (int)( rect.x * scale );
		rect.y = (int)( rect.y * scale );
		rect.width = (int) ( rect.width * scale );
		rect.height = (int) ( rect.height * scale );

		resizeRect = new org.eclipse.draw2d.geometry.Rectangle( handle.resizeRect );
		resizeRect.x = (int)( resizeRect.x * scale );
		resizeRect.y = (int)( resizeRect.y * scale );
		resizeRect.width = (int) ( resizeRect.width * scale );
		resizeRect.height = (int) ( resizeRect.height * scale );

		// The pivot is scaled on a new ModelRotate built from the object's rotate data, not on the
		// object's own rotate.
		ModelRotate rotate = new ModelRotate( txt.getRotate() );
		rotate.setPivot((int) (rotate.pivotX * scale), (int) (rotate.pivotY * scale));

		// Calulate new center point. The calscuated by subtracting a reference mark from a moved reference mark.
		//(center point of befirce move rectangle)
		int breforCenterX = rect.x + (rect.width/2);
		int breforCenterY = rect.y + (rect.height/2);
		//(Center point of rectangle subtracting whitespace from resize)
		int afterCenterX = resizeRect.x + (resizeRect.width /2);
		int afterCenterY = resizeRect.y + (resizeRect.height /2);
		//(differential)
		int adjust_x = afterCenterX - breforCenterX;
		int adjust_y = afterCenterY - breforCenterY;

		// The pivot is moved by the shift between the two centers. For example, a rect centered at
		// x 50 and a resizeRect centered at x 60 give adjust_x 10, so the pivot moves 10 pixels
		// right, and it also gains the viewer offset.
		int pivot_x = rotate.pivotX + viewerOffsetX + adjust_x;
		int pivot_y = rotate.pivotY + viewerOffsetY + adjust_y;

		// Midpoint of the resized rectangle in viewer coordinates, before any rotation.
		Point center = new Point(resizeRect.x + viewerOffsetX + (resizeRect.width /2), 	resizeRect.y + viewerOffsetY + (resizeRect.height /2));

		Transform tx1 = new Transform();
		tx1.setTranslation( pivot_x, pivot_y );
		// Draw2D's Transform takes radians, while the SWT transform below takes degrees, so the
		// same angle is converted here but passed unchanged to rotate further down.
		tx1.setRotation( Math.toRadians( handle.obj.angle ) );
		// Turning the pivot-to-center vector by the angle and adding the pivot back gives the
		// point on screen where the rotated frame's center lands.
		Point newCenter = tx1.getTransformed( new Point( center.x - pivot_x, center.y - pivot_y ) );

		transform = new org.eclipse.swt.graphics.Transform( e.gc.getDevice() );
		// The GC is moved to that rotated center and turned by the angle, so the rectangle below
		// is drawn around its own center.
		transform.translate( newCenter.x, newCenter.y );
		transform.rotate( (float) handle.obj.angle );
		e.gc.setTransform( transform );
		Color outlineColor = new Color(null, 255, 35, 0);
		e.gc.setForeground(outlineColor);
		// In that center-origin space, x is resizeRect.x + offset - center.x, which is -width/2 in
		// integer division. For example, width 80 draws from -40 to 40 around the rotated center.
		e.gc.drawRectangle( (resizeRect.x + viewerOffsetX - center.x), (resizeRect.y + viewerOffsetY - center.y), resizeRect.width, resizeRect.height );

		// Turning by 360 minus the angle cancels the GC's rotation. The translation by tx2's
		// result is then applied as the last step on the GC transform.
		transform.rotate( 360f - (float) handle.obj.angle );
		e.gc.setTransform( transform );

		Transform tx2 = new Transform();
		tx2.setTranslation( -pivot_x, -pivot_y );
		tx2.setRotation( Math.toRadians( 360 - handle.obj.angle ) );
		// reverse is the center-to-pivot vector turned by 360 minus the angle, minus the pivot, in
		// viewer coordinates.
		Point reverse = tx2.getTransformed( new Point( (-center.x + pivot_x), (-center.y + pivot_y) )  );
		transform.translate( reverse.x, reverse.y );
		transform.rotate( 0f );
		e.gc.setTransform( transform );
		// The SWT Transform and Color hold operating-system resources, so both are disposed at the
		// end of each paint.
		transform.dispose();
		outlineColor.dispose();
	}

	/**
	 * Places the frame of an image object the same way drawTextImage does. The outline uses
	 * whatever foreground the GC already has, and the source image is then stretched into the same
	 * rotated rectangle.
	 */
	void drawResizeImage( PaintEvent e ) {
		// Variables used in the middle
		ModelImage img = null;
		org.eclipse.draw2d.geometry.Rectangle rect = null;
		org.eclipse.draw2d.geometry.Rectangle resizeRect = null;
		org.eclipse.swt.graphics.Transform transform = null;

		img = (ModelImage) handle.obj;
		rect = new org.eclipse.draw2d.geometry.Rectangle(img.rect);
		rect.x = (int)( rect.x * scale );
		rect.y = (int)( rect.y * scale );
		rect.width = (int) ( rect.width * scale );
		rect.height = (int) ( rect.height * scale );

		resizeRect = new org.eclipse.draw2d.geometry.Rectangle(handle.resizeRect);
		resizeRect.x = (int)( resizeRect.x * scale );
		resizeRect.y = (int)( resizeRect.y * scale );
		resizeRect.width = (int) ( resizeRect.width * scale );
		resizeRect.height = (int) ( resizeRect.height * scale );

		ModelRotate rotate = null;

		rotate = new ModelRotate( img.getRotate() );
		rotate.setPivot((int) (rotate.pivotX * scale), (int) (rotate.pivotY * scale));

		// Calulate new center point. The calscuated by subtracting a reference mark from a moved reference mark.
		//(center point of befirce move rectangle)
		int breforCenterX = rect.x + (rect.width/2);
		int breforCenterY = rect.y + (rect.height/2);
		//(Center point of rectangle subtracting whitespace from resize)
		int afterCenterX = resizeRect.x + (resizeRect.width /2);
		int afterCenterY = resizeRect.y + (resizeRect.height /2);
		//(differential)
		int adjust_x = afterCenterX - breforCenterX;
		int adjust_y = afterCenterY - breforCenterY;

		int pivot_x = rotate.pivotX + viewerOffsetX + adjust_x;
		int pivot_y = rotate.pivotY + viewerOffsetY + adjust_y;

		Point center = new Point(resizeRect.x + viewerOffsetX + (resizeRect.width /2), 	resizeRect.y + viewerOffsetY + (resizeRect.height /2));

		Transform tx1 = new Transform();
		tx1.setTranslation( pivot_x, pivot_y );
		tx1.setRotation( Math.toRadians( handle.obj.angle ) );
		Point newCenter = tx1.getTransformed( new Point( center.x - pivot_x, center.y - pivot_y ) );

		transform = new org.eclipse.swt.graphics.Transform( e.gc.getDevice() );
		transform.translate( newCenter.x, newCenter.y );
		transform.rotate( (float) handle.obj.angle );
		e.gc.setTransform( transform );
		e.gc.drawRectangle( (resizeRect.x + viewerOffsetX - center.x), (resizeRect.y + viewerOffsetY - center.y), resizeRect.width, resizeRect.height );

		// The image is drawn only when the model holds one. Its full bounds form the source area
		// and the destination matches the outline, so the bitmap scales with the resize.
		if (img != null && img.image != null) {
			e.gc.drawImage( img.image, img.image.getBounds().x, img.image.getBounds().y, img.image.getBounds().width,  img.image.getBounds().height, (resizeRect.x + viewerOffsetX - center.x), (resizeRect.y + viewerOffsetY - center.y), resizeRect.width, resizeRect.height);
		}
		// Unlike drawTextImage, no Color is created here, so only the transform is disposed.
		transform.rotate( 360f - (float) handle.obj.angle );
		e.gc.setTransform( transform );

		Transform tx2 = new Transform();
		tx2.setTranslation( -pivot_x, -pivot_y );
		tx2.setRotation( Math.toRadians( 360 - handle.obj.angle ) );
		Point reverse = tx2.getTransformed( new Point( (-center.x + pivot_x), (-center.y + pivot_y) )  );
		transform.translate( reverse.x, reverse.y );
		transform.rotate( 0f );
		e.gc.setTransform( transform );
		transform.dispose();
	}

	/**
	 * Returns the object's new pivot in scaled units, without the viewer offset, for a drag of
	 * handle cursorHandle to viewer point (cursorX, cursorY). For example, at angle 0 with pivot
	 * (50,50), offsets 0 and corners (0,0)-(100,100), dragging BOTTOM_RIGHT to (120,140) moves the
	 * center from (50,50) to (60,70), so the result is (60,70), ignoring rounding.
	 */
	Point findMovingPivot( int cursorHandle,  int cursorX, int cursorY ) {
		ModelRotate rotate = null;
		ModelComponent img =  null;

		if( handle.obj instanceof ModelText ) {
			img = (ModelText) handle.obj;
		}else {
			img = (ModelImage) handle.obj;
		}
		rotate = new ModelRotate( img.getRotate() );
		// The pivot is scaled on this new ModelRotate so that it matches the scaled After corners
		// once the offset is added.
		rotate.setPivot((int) (rotate.pivotX * scale), (int) (rotate.pivotY * scale));

		double angle = img.angle;
		Point		topLeft = handle.topLeftAfter;
		Point		topRight = handle.topRightAfter;
		Point		bottomLeft = handle.bottomLeftAfter;
		Point		bottomRight = handle.bottomRightAfter;

		Point originCenter = new Point((topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2);	// The center point of the selection rectangle.

		// Rotating by 360 minus the angle about the pivot in viewer coordinates undoes the frame's
		// rotation. Only the top-left and bottom-right results feed the new center below.
		Transform transform = new Transform();
		transform.setTranslation( rotate.pivotX + viewerOffsetX, rotate.pivotY + viewerOffsetY );
		transform.setRotation( Math.toRadians( 360 - angle ) );

		Point newTopLeft = transform.getTransformed( new Point( ( topLeft.x - rotate.pivotX - viewerOffsetX), topLeft.y - rotate.pivotY - viewerOffsetY ) );
		Point newTopRight = transform.getTransformed( new Point( ( topRight.x - rotate.pivotX - viewerOffsetX), topRight.y - rotate.pivotY - viewerOffsetY ) );
		Point newBottomLeft = transform.getTransformed( new Point( ( bottomLeft.x - rotate.pivotX - viewerOffsetX), bottomLeft.y - rotate.pivotY - viewerOffsetY ) );
		Point newBottomRight = transform.getTransformed( new Point( ( bottomRight.x - rotate.pivotX - viewerOffsetX), bottomRight.y - rotate.pivotY - viewerOffsetY ) );
		// The cursor goes through the same un-rotation, so it can be compared directly with the
		// axis-aligned corners.
		Point resizePos = transform.getTransformed( new Point( cursorX - rotate.pivotX - viewerOffsetX, cursorY - rotate.pivotY - viewerOffsetY ) );
	switch (cursorHandle) {
	case TOP_LEFT:
		// With Shift held or the dimensions linked, the cursor is pulled onto the diagonal through
		// the dragged corner and its opposite corner, which keeps the aspect ratio. incline is
		// that diagonal's slope and valueY its intercept. The two corners must differ in x,
		// because the slope divides by their x distance.
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			double incline = (double) (newTopLeft.y - newBottomRight.y) / (newTopLeft.x - newBottomRight.x);
			double valueY = newTopLeft.y - (incline * newTopLeft.x);

			double candidate_y = (incline * resizePos.x) + valueY;

			// y is snapped when that brings the cursor no nearer the fixed corner and keeps it
			// above that corner; otherwise x is solved from y. For example, with a diagonal from
			// (0,0) to (100,50) (slope 0.5), cursor (20,30) becomes (20,10), and cursor (20,5)
			// becomes (10,5).
			if (Math.abs(newBottomRight.y - resizePos.y) <= Math.abs(newBottomRight.y - candidate_y) &&
					newBottomRight.y > candidate_y) {
				resizePos.y = (int) candidate_y;
			}else {
				resizePos.x = (int) ((resizePos.y - valueY) / incline);
			}
		}

		// With Ctrl held the resize is symmetric: the opposite corner moves by the same amount the
		// other way, so the center stays put. For example, dragging the top-left 10 right and 5
		// down moves the bottom-right 10 left and 5 up.
		if( View.isCtrlKeyPressed ){
			Point margin = new Point( (resizePos.x - newTopLeft.x), (resizePos.y - newTopLeft.y) );
			newTopLeft.x = resizePos.x;
			newTopLeft.y = resizePos.y;
			newBottomRight.x-=margin.x;
			newBottomRight.y-=margin.y;
		}else {
			// Without Ctrl, only the dragged corner follows the cursor and the opposite corner
			// stays.
			newTopLeft.x = resizePos.x;
			newTopLeft.y = resizePos.y;
		}
		break;
	// Edge handles change one axis only and skip the aspect-ratio snap.
	case TOP_MIDDLE:
		if( View.isCtrlKeyPressed ){
			Point margin = new Point( 0, (resizePos.y - newTopLeft.y) );
			newTopLeft.y = resizePos.y;
			newBottomRight.y-=margin.y;

		}else {
			newTopLeft.y = resizePos.y;
		}
		break;
	// The top-right corner is not stored directly: its y change goes into the top-left and its x
	// change into the bottom-right, because only those two corners set the center.
	case TOP_RIGHT:
		// This snap uses the other diagonal, from the top-right to the bottom-left, with the
		// bottom-left fixed.
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			double incline = (double) (newTopRight.y - newBottomLeft.y) / (newTopRight.x - newBottomLeft.x);
			double valueY = newTopRight.y - (incline * newTopRight.x);

			double candidate_y = (incline * resizePos.x) + valueY;

			if (Math.abs(newBottomLeft.y - resizePos.y) <= Math.abs(newBottomLeft.y - candidate_y) &&
					newBottomLeft.y > candidate_y) {
				resizePos.y = (int) candidate_y;
			}else {
				resizePos.x = (int) ((resizePos.y - valueY) / incline);
			}
		}

		// With Ctrl, the left edge moves by minus the x change and the bottom edge by minus the y
		// change, mirroring the dragged corner.
		if( View.isCtrlKeyPressed ){
			Point margin = new Point( (resizePos.x - newTopRight.x), (resizePos.y - newTopRight.y) );
			newTopLeft.x -= margin.x;
			newTopLeft.y += margin.y;
			newBottomRight.x += margin.x;
			newBottomRight.y -= margin.y;
		}else {
			// Without Ctrl, only the top edge and the right edge move.
			Point margin = new Point((resizePos.x - newTopRight.x), (resizePos.y - newTopRight.y));

			newTopLeft.y += margin.y;
			newBottomRight.x += margin.x;
		}
		break;
	// With Ctrl, the left edge mirrors the right edge's motion.
	case RIGHT_MIDDLE:
		if( View.isCtrlKeyPressed ){
			Point margin = new Point( (resizePos.x - newTopRight.x), 0 );
			newTopLeft.x -= margin.x;
			newBottomRight.x = resizePos.x;
		}else {
			newBottomRight.x = resizePos.x;
		}
		break;
	// Here the fixed corner is the top-left, so the snap test requires the snapped point to stay
	// below it.
	case BOTTOM_RIGHT:
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			double incline = (double) (newTopLeft.y - newBottomRight.y) / (newTopLeft.x - newBottomRight.x);
			double valueY = newTopLeft.y - (incline * newTopLeft.x);

			double candidate_y = (incline * resizePos.x) + valueY;

			if (Math.abs(newTopLeft.y - resizePos.y) <= Math.abs(newTopLeft.y - candidate_y) &&
					newTopLeft.y < candidate_y) {
				resizePos.y = (int) candidate_y;
			}else {
				resizePos.x = (int) ((resizePos.y - valueY) / incline);
			}
		}

		if( View.isCtrlKeyPressed ){
			Point margin = new Point( (resizePos.x - newBottomRight.x), (resizePos.y - newBottomRight.y) );
			newTopLeft.x -= margin.x;
			newTopLeft.y -= margin.y;
			newBottomRight.x = resizePos.x;
			newBottomRight.y = resizePos.y;
		}else {
			newBottomRight.x = resizePos.x;
			newBottomRight.y = resizePos.y;
		}
		break;
	case BOTTOM_MIDDLE:
		if( View.isCtrlKeyPressed ){
			// In the axis-aligned frame the bottom-left lies on the same bottom edge as the
			// bottom-right, so it gives the bottom edge's move.
			Point margin = new Point( 0, (resizePos.y - newBottomLeft.y) );
			newTopLeft.y -= margin.y;
			newBottomRight.y = resizePos.y;
		}else {
			newBottomRight.y = resizePos.y;
		}
		break;
	// The bottom-left's x change goes into the top-left and its y into the bottom-right; the snap
	// keeps the top-right fixed.
	case BOTTOM_LEFT:
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			double incline = (double) (newTopRight.y - newBottomLeft.y) / (newTopRight.x - newBottomLeft.x);
			double valueY = newTopRight.y - (incline * newTopRight.x);

			double candidate_y = (incline * resizePos.x) + valueY;

			if (Math.abs(newTopRight.y - resizePos.y) <= Math.abs(newTopRight.y - candidate_y) &&
					newTopRight.y < candidate_y) {
				resizePos.y = (int) candidate_y;
			}else {
				resizePos.x = (int) ((resizePos.y - valueY) / incline);
			}
		}

		if( View.isCtrlKeyPressed ){
			Point margin = new Point( (resizePos.x - newBottomLeft.x), (resizePos.y - newBottomLeft.y) );
			newTopLeft.x += margin.x;
			newTopLeft.y -= margin.y;
			newBottomRight.x -= margin.x;
			newBottomRight.y += margin.y;
		}else {
			Point margin = new Point((resizePos.x - newBottomLeft.x), (resizePos.y - newBottomLeft.y));

			newTopLeft.x += margin.x;
			newBottomRight.y = resizePos.y;
		}
		break;
	// With Ctrl, the right edge mirrors the left edge's motion.
	case LEFT_MIDDLE:
		if( View.isCtrlKeyPressed ){
			Point margin = new Point( (resizePos.x - newTopLeft.x), 0 );
			newTopLeft.x = resizePos.x;
			newBottomRight.x -= margin.x;
		}else {
			newTopLeft.x = resizePos.x;
		}
		break;
	}
		Point newCenter = new Point((newTopLeft.x + newBottomRight.x) / 2, (newTopLeft.y + newBottomRight.y) / 2);	// new center point of resize rectangle

		// Turning the new center forward by the angle about the unchanged pivot gives its screen
		// position.
		Transform reverse = new Transform();
		reverse.setTranslation( rotate.pivotX + viewerOffsetX, rotate.pivotY + viewerOffsetY );
		reverse.setRotation( Math.toRadians( angle ) );

		Point reverseCenter = reverse.getTransformed( new Point( newCenter.x - (rotate.pivotX + viewerOffsetX), newCenter.y - (rotate.pivotY + viewerOffsetY) ) );

		// The move is measured against originCenter, which was taken from the rotated corners, so
		// both points are in the same rotated viewer space.
		int move_x = reverseCenter.x - originCenter.x;
		int move_y = reverseCenter.y - originCenter.y;

		// The result leaves out the viewer offset, like the scaled pivot it started from;
		// createResizeRect adds the offset back.
		return new Point( rotate.pivotX + move_x, rotate.pivotY + move_y );
	}

	/*************************************************************************/
	org.eclipse.draw2d.geometry.Rectangle createMoveRect(int cursorDownX, int cursorDownY, int cursorX, int cursorY) {

		// Returns the object's rectangle in model units after a drag from (cursorDownX,
		// cursorDownY) to (cursorX, cursorY) in viewer pixels. Corners and pivot shift by the same
		// vector and are then turned back by the angle about the shifted pivot, so the result is
		// the unrotated frame moved by the drag.
		ModelRotate rotate = null;
		ModelComponent img;

		if( handle.obj instanceof ModelText ) {
			img = (ModelText) handle.obj;
		}else {
			img = (ModelImage) handle.obj;
		}
		rotate = new ModelRotate( img.getRotate() );
		rotate.setPivot((int) (rotate.pivotX * scale), (int) (rotate.pivotY * scale));
		org.eclipse.draw2d.geometry.Rectangle resizeRect = null;

		double angle = img.angle;

		// Constrain the movement to one axis while shift is pressed.
		if( View.isShiftKeyPressed ){
			// Shift keeps only the larger drag axis. For example, dx 12 and dy -5 give a move of
			// (12,0); a tie such as 10 and 10 resets x and keeps only the vertical move.
			if (Math.abs(cursorX - cursorDownX) >  Math.abs(cursorY - cursorDownY)) {
				cursorY = cursorDownY;
			}else {
				cursorX = cursorDownX;
			}
		}


		// Check moved.
		Point moveCursor = new Point((cursorX - cursorDownX), (cursorY - cursorDownY));

		// New pivot.
		Point newPivot = new Point( rotate.pivotX + moveCursor.x, rotate.pivotY + moveCursor.y );

		// These corners are the rotated frame in viewer coordinates as generateHandle left it.
		Point topLeft = handle.topLeftAfter;
		Point topRight = handle.topRightAfter;
		Point bottomLeft = handle.bottomLeftAfter;
		Point bottomRight = handle.bottomRightAfter;

		// Add offset.
		newPivot.x += viewerOffsetX;
		// From here newPivot is in viewer coordinates, the same space as the After corners.
		newPivot.y += viewerOffsetY;

		Transform transform = new Transform();
		transform.setTranslation( newPivot.x, newPivot.y);
		transform.setRotation( Math.toRadians( 360 - angle ) );

		// Each moved corner is made relative to the pivot before the un-rotation adds the pivot
		// back. Because pivot and corners move together, the drag only translates the unrotated
		// frame.
		Point newTopLeft = transform.getTransformed( new Point( topLeft.x + moveCursor.x - newPivot.x, topLeft.y + moveCursor.y - newPivot.y ) );
		transform.getTransformed( new Point( topRight.x + moveCursor.x - newPivot.x, topRight.y + moveCursor.y - newPivot.y ) );
		transform.getTransformed( new Point( bottomLeft.x + moveCursor.x - newPivot.x, bottomLeft.y + moveCursor.y - newPivot.y ) );
		Point newBottomRight =transform.getTransformed( new Point( bottomRight.x + moveCursor.x - newPivot.x, bottomRight.y + moveCursor.y - newPivot.y ) );

		// Position comes from the top-left, and size from the absolute distances to the
		// bottom-right, so a flipped frame never gives a negative width or height.
		resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopLeft.x - newBottomRight.x ), Math.abs( newTopLeft.y - newBottomRight.y ) );

		if( resizeRect == null ) return null;

		// Back to model units. For example, top-left at viewer (300,260) with offsets 200 and
		// scale 2 becomes (50,30); the int casts truncate, so 101/2 gives 50.
		resizeRect.x = (int) (resizeRect.x / scale);
		resizeRect.y = (int) (resizeRect.y / scale);
		resizeRect.width = (int) (resizeRect.width / scale);
		resizeRect.height = (int) (resizeRect.height / scale);

		return resizeRect;
	}

	/**
	 * Returns the ratio from the latest createResizeRatio call, or 0.0 if that has not run on this
	 * instance.
	 */
	double	getChangedRatioX() {
		return changedRatioX;
	}

	double	getChangedRatioY() {
		return changedRatioY;
	}

/*******************************/
	Point getMovedPonit(){

		// How far the object's stored rect lies from the handle's resizeRect origin, in model
		// units. For example, rect.x 40 and resizeRect.x 55 give x -15. handle.resizeRect must
		// already be set.
		return new Point(handle.obj.rect.x - handle.resizeRect.x, handle.obj.rect.y - handle.resizeRect.y );

	}

	/**
	 * Turns per-axis rates back into a cursor position and resizes with it, which is the inverse
	 * of createResizeRatio. In the unrotated frame, the cursor is the fixed opposite point plus
	 * rate times the span to the dragged handle. For example, TOP_LEFT with corners (0,0) and
	 * (100,50) and rates 0.5 gives cursor (50,25).
	 */
	org.eclipse.draw2d.geometry.Rectangle createResizeRect( int cursorHandle, double rateX, double rateY ) {

		ModelComponent img = null;
		if( handle.obj instanceof ModelText ) {
			img = (ModelText) handle.obj;
		}else {
			img = (ModelImage) handle.obj;
		}

		double angle = img.angle;
		Point topLeft = handle.topLeftAfter;
		Point topRight = handle.topRightAfter;
		Point bottomLeft = handle.bottomLeftAfter;
		Point bottomRight = handle.bottomRightAfter;
		Point topMiddle = new Point(( topLeft.x + topRight.x ) / 2, ( topLeft.y + topRight.y ) / 2);
		Point rightMiddle = new Point(( bottomRight.x + topRight.x ) / 2, ( bottomRight.y + topRight.y ) / 2);
		Point bottomMiddle = new Point(( bottomRight.x + bottomLeft.x ) / 2, ( bottomRight.y + bottomLeft.y ) / 2);
		Point leftMiddle = new Point(( topLeft.x + bottomLeft.x ) / 2, ( topLeft.y + bottomLeft.y ) / 2);
		Point originCenter = new Point(( topLeft.x + bottomRight.x ) / 2, ( topLeft.y + bottomRight.y ) / 2);

		// Here the frame is un-rotated about its center rather than its pivot; it still comes out
		// axis-aligned, and reverse below undoes the turn about the same center.
		Transform transform = new Transform();
		transform.setTranslation( originCenter.x, originCenter.y );
		transform.setRotation( Math.toRadians( 360 - angle ) );

		Point newTopLeft = transform.getTransformed( new Point( topLeft.x - originCenter.x, topLeft.y - originCenter.y ) );
		Point newTopRight = transform.getTransformed( new Point( topRight.x - originCenter.x, topRight.y - originCenter.y ) );
		Point newBottomLeft = transform.getTransformed( new Point( bottomLeft.x - originCenter.x, bottomLeft.y - originCenter.y ) );
		Point newBottomRight = transform.getTransformed( new Point( bottomRight.x - originCenter.x, bottomRight.y - originCenter.y ) );
		Point newTopMiddle = transform.getTransformed( new Point( topMiddle.x - originCenter.x, topMiddle.y - originCenter.y ) );
		Point newRightMiddle = transform.getTransformed( new Point( rightMiddle.x - originCenter.x, rightMiddle.y - originCenter.y ) );
		Point newBottomMiddle = transform.getTransformed( new Point( bottomMiddle.x - originCenter.x, bottomMiddle.y - originCenter.y ) );
		Point newLeftMiddle = transform.getTransformed( new Point( leftMiddle.x - originCenter.x, leftMiddle.y - originCenter.y ) );

		// These stay 0 when cursorHandle is none of the eight positions; the integer
		// createResizeRect then returns null for that handle.
		int cursorX = 0;
		int cursorY = 0;
		switch (cursorHandle) {
		case TOP_LEFT:
			cursorX = (int) ( rateX * ( newTopLeft.x - newBottomRight.x ) + newBottomRight.x );
			cursorY = (int) ( rateY * ( newTopLeft.y - newBottomRight.y ) + newBottomRight.y );
			break;
		case TOP_MIDDLE:
			// Edge handles keep the handle's own coordinate on the other axis, so TOP_MIDDLE uses
			// only rateY.
			cursorX = newTopMiddle.x;
			cursorY = (int) ( rateY * ( newTopMiddle.y - newBottomMiddle.y ) + newBottomMiddle.y );
			break;
		case TOP_RIGHT:
			cursorX = (int) ( rateX * ( newTopRight.x - newBottomLeft.x ) + newBottomLeft.x );
			cursorY = (int) ( rateY * ( newTopRight.y - newBottomLeft.y ) + newBottomLeft.y );
			break;
		case RIGHT_MIDDLE:
			cursorX = (int) ( rateX * ( newRightMiddle.x - newLeftMiddle.x ) + newLeftMiddle.x );
			cursorY = newRightMiddle.y;
			break;
		case BOTTOM_RIGHT:
			cursorX = (int) ( rateX * ( newBottomRight.x - newTopLeft.x ) + newTopLeft.x );
			cursorY = (int) ( rateY * ( newBottomRight.y - newTopLeft.y ) + newTopLeft.y );
			break;
		case BOTTOM_MIDDLE:
			cursorX = newBottomMiddle.x;
			cursorY = (int) ( rateY * ( newBottomMiddle.y - newTopMiddle.y ) + newTopMiddle.y );
			break;
		case BOTTOM_LEFT:
			cursorX = (int) ( rateX * ( newBottomLeft.x - newTopRight.x ) + newTopRight.x );
			cursorY = (int) ( rateY * ( newBottomLeft.y - newTopRight.y ) + newTopRight.y );
			break;
		case LEFT_MIDDLE:
			cursorX = (int) ( rateX * ( newLeftMiddle.x - newRightMiddle.x ) + newRightMiddle.x );
			cursorY = newLeftMiddle.y;
			break;
		}

		Transform reverse = new Transform();
		reverse.setTranslation( originCenter.x, originCenter.y );
		reverse.setRotation( Math.toRadians( angle ) );
		Point newCursor = reverse.getTransformed( new Point( cursorX - (originCenter.x), cursorY - (originCenter.y) ) );

		// newCursor has int fields, so this call resolves to the int overload of createResizeRect,
		// not back to this double version.
		return createResizeRect( cursorHandle, newCursor.x, newCursor.y );
	}
	//*************************************************************************************************
	/**
	 * Creates and returns a new move rectangle based on the given move direction.
	 * @param moveX The X coordinate of the movement.
	 * @param moveY The Y coordinate of the movement.
	 * @return The new move rectangle.
	 */
	org.eclipse.draw2d.geometry.Rectangle createMoveRect( int moveX, int moveY ) {

		// moveX and moveY are viewer pixels and are negated. Positive values move the frame left
		// and up; for example, moveX 10 at scale 2 shifts the result's x by about -5 model units.
		ModelComponent img = null;
		ModelRotate rotate = null;

		if( handle.obj instanceof ModelText ) {
			img = (ModelText) handle.obj;
		}else {
			img = (ModelImage) handle.obj;
		}

		rotate = new ModelRotate( img.getRotate() );
		rotate.setPivot((int) (rotate.pivotX * scale), (int) (rotate.pivotY * scale));

		org.eclipse.draw2d.geometry.Rectangle resizeRect = null;

		double angle = img.angle;

		// check moved
		Point moveCursor = new Point(-1 * moveX, -1 * moveY);

		// New pivot
		Point newPivot = new Point( rotate.pivotX + moveCursor.x, rotate.pivotY + moveCursor.y );

		// From here the steps match the cursor-based createMoveRect; only the drag vector differs.
		Point	topLeft = handle.topLeftAfter;
		Point	topRight = handle.topRightAfter;
		Point	bottomLeft = handle.bottomLeftAfter;
		Point	bottomRight = handle.bottomRightAfter;

		// Add offset
		newPivot.x += viewerOffsetX;
		newPivot.y += viewerOffsetY;

		Transform transform = new Transform();
		transform.setTranslation( newPivot.x, newPivot.y);
		transform.setRotation( Math.toRadians( 360 - angle ) );


		Point newTopLeft = transform.getTransformed( new Point( topLeft.x + moveCursor.x - newPivot.x, topLeft.y + moveCursor.y - newPivot.y ) );
		transform.getTransformed( new Point( topRight.x + moveCursor.x - newPivot.x, topRight.y + moveCursor.y - newPivot.y ) );
		transform.getTransformed( new Point( bottomLeft.x + moveCursor.x - newPivot.x, bottomLeft.y + moveCursor.y - newPivot.y ) );
		Point newBottomRight =transform.getTransformed( new Point( bottomRight.x + moveCursor.x - newPivot.x, bottomRight.y + moveCursor.y - newPivot.y ) );


		resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopLeft.x - newBottomRight.x ), Math.abs( newTopLeft.y - newBottomRight.y ) );

		if( resizeRect == null ) return null;

		resizeRect.x = (int) (resizeRect.x / scale);
		resizeRect.y = (int) (resizeRect.y / scale);
		resizeRect.width = (int) (resizeRect.width / scale);
		resizeRect.height = (int) (resizeRect.height / scale);

		return resizeRect;
	}


	/**
	 * Computes the resize ratio for the given handle and cursor position.
	 * @param cursorHandle Which handle the cursor is moving
	 * @param cursorX The X coordinate of the cursor.
	 * @param cursorY The Y coordinate of the cursor.
	 **/
	void createResizeRatio( int cursorHandle, int cursorX, int cursorY ) {

		// Writes changedRatioX/Y as the new span divided by the old span, both measured from the
		// fixed opposite handle in the frame un-rotated about its center. For example,
		// BOTTOM_RIGHT with corners (0,0) and (100,50) and the cursor at (150,75) gives 1.5 on
		// both axes; a cursor past the fixed side, such as x -50, gives -0.5.
		ModelComponent img = null;
		if( handle.obj instanceof ModelText ) {
			img = (ModelText) handle.obj;
		}else {
			img = (ModelImage) handle.obj;
		}

		double angle = img.angle;

		Point	topLeft = handle.topLeftAfter;
		Point	topRight = handle.topRightAfter;
		Point	bottomLeft = handle.bottomLeftAfter;
		Point	bottomRight = handle.bottomRightAfter;

		Point topMiddle = new Point(( topLeft.x + topRight.x ) / 2, ( topLeft.y + topRight.y ) / 2);
		Point rightMiddle = new Point(( bottomRight.x + topRight.x ) / 2, ( bottomRight.y + topRight.y ) / 2);
		Point bottomMiddle = new Point(( bottomRight.x + bottomLeft.x ) / 2, ( bottomRight.y + bottomLeft.y ) / 2);
		Point leftMiddle = new Point(( topLeft.x + bottomLeft.x ) / 2, ( topLeft.y + bottomLeft.y ) / 2);

		Point originCenter = new Point(( topLeft.x + bottomRight.x ) / 2, ( topLeft.y + bottomRight.y ) / 2);	// The center point of the selection rectangle.
		Transform transform = new Transform();
		transform.setTranslation( originCenter.x, originCenter.y );
		transform.setRotation( Math.toRadians( 360 - angle ) );

		Point newTopLeft = transform.getTransformed( new Point( topLeft.x - originCenter.x, topLeft.y - originCenter.y ) );
		Point newTopRight = transform.getTransformed( new Point( topRight.x - originCenter.x, topRight.y - originCenter.y ) );
		Point newBottomLeft = transform.getTransformed( new Point( bottomLeft.x - originCenter.x, bottomLeft.y - originCenter.y ) );
		Point newBottomRight = transform.getTransformed( new Point( bottomRight.x - originCenter.x, bottomRight.y - originCenter.y ) );

		Point newTopMiddle = transform.getTransformed( new Point( topMiddle.x - originCenter.x, topMiddle.y - originCenter.y ) );
		Point newRightMiddle = transform.getTransformed( new Point( rightMiddle.x - originCenter.x, rightMiddle.y - originCenter.y ) );
		Point newBottomMiddle = transform.getTransformed( new Point( bottomMiddle.x - originCenter.x, bottomMiddle.y - originCenter.y ) );
		Point newLeftMiddle = transform.getTransformed( new Point( leftMiddle.x - originCenter.x, leftMiddle.y - originCenter.y ) );

		// The cursor is turned with the same transform, so it sits in the same axis-aligned frame
		// as the handles.
		Point resizePos = transform.getTransformed( new Point( cursorX - originCenter.x, cursorY - originCenter.y ) );

		// Reset first, so an unrecognized handle leaves both ratios at 1.0; edge handles also fix
		// the untouched axis at 1.0.
		changedRatioX = 1.0;
		changedRatioY = 1.0;

		switch (cursorHandle) {
		case TOP_LEFT:

			// The division is done in double, so a frame with zero width or height yields an
			// infinite or NaN ratio instead of throwing.
			changedRatioX = (double) ( resizePos.x - newBottomRight.x ) / (double) ( newTopLeft.x - newBottomRight.x );
			changedRatioY = (double) ( resizePos.y - newBottomRight.y ) / (double) ( newTopLeft.y - newBottomRight.y );

			break;
		case TOP_MIDDLE:

			changedRatioX = 1.0;
			changedRatioY = (double) ( resizePos.y - newBottomMiddle.y ) / (double) ( newTopMiddle.y - newBottomMiddle.y );

			break;
		case TOP_RIGHT:

			changedRatioX = (double) ( resizePos.x - newBottomLeft.x ) / (double) ( newTopRight.x - newBottomLeft.x );
			changedRatioY = (double) ( resizePos.y - newBottomLeft.y ) / (double) ( newTopRight.y - newBottomLeft.y );

			break;
		case RIGHT_MIDDLE:

			changedRatioX = (double) ( resizePos.x - newLeftMiddle.x ) / (double) ( newRightMiddle.x - newLeftMiddle.x );
			changedRatioY = 1.0;

			break;
		case BOTTOM_RIGHT:

			changedRatioX = (double) ( resizePos.x - newTopLeft.x ) / (double) ( newBottomRight.x - newTopLeft.x );
			changedRatioY = (double) ( resizePos.y - newTopLeft.y ) / (double) ( newBottomRight.y - newTopLeft.y );

			break;
		case BOTTOM_MIDDLE:

			changedRatioX = 1.0;
			changedRatioY = (double) ( resizePos.y - newTopMiddle.y ) / (double) ( newBottomMiddle.y - newTopMiddle.y );

			break;
		case BOTTOM_LEFT:

			changedRatioX = (double) ( resizePos.x - newTopRight.x ) / (double) ( newBottomLeft.x - newTopRight.x );
			changedRatioY = (double) ( resizePos.y - newTopRight.y ) / (double) ( newBottomLeft.y - newTopRight.y );

			break;
		case LEFT_MIDDLE:

			changedRatioX = (double) ( resizePos.x - newRightMiddle.x ) / (double) ( newLeftMiddle.x - newRightMiddle.x );
			changedRatioY = 1.0;

			break;
		}
	}


	/**
	 * Main resize path: returns the object's new rectangle in model units after dragging handle
	 * cursorHandle to viewer point (cursorX, cursorY), or null when cursorHandle is none of the
	 * eight positions. It applies the same Shift/link snapping and Ctrl mirroring as
	 * findMovingPivot, but keeps all four corners.
	 */
	org.eclipse.draw2d.geometry.Rectangle createResizeRect(  int cursorHandle, int cursorX, int cursorY  ) {
		ModelComponent img = null;
		if( handle.obj instanceof ModelText ) {
			img = (ModelText) handle.obj;
		}else {
			img = (ModelImage) handle.obj;
		}

		org.eclipse.draw2d.geometry.Rectangle resizeRect = null;

		double angle = img.angle;

		Point	topLeft = handle.topLeftAfter;
		Point	topRight = handle.topRightAfter;
		Point	bottomLeft = handle.bottomLeftAfter;
		Point	bottomRight = handle.bottomRightAfter;

		// Update changed ratio
		createResizeRatio( cursorHandle, cursorX, cursorY );

		// The ratio refresh above runs first, so getChangedRatioX/Y match this drag. Un-rotating
		// about the moved pivot instead of the old one changes where the axis-aligned corners land
		// whenever the angle is not 0; at angle 0 the pivot has no effect on them.
		Point newPivot = findMovingPivot( cursorHandle, cursorX, cursorY );

		newPivot.x += viewerOffsetX;
		newPivot.y += viewerOffsetY;

		Transform transform = new Transform();
		transform.setTranslation( newPivot.x, newPivot.y);
		transform.setRotation( Math.toRadians( 360 - angle ) );

		// All four corners are tracked, because width and height are read from the top-right,
		// bottom-left or bottom-right rather than only from the diagonal pair.
		Point newTopLeft = transform.getTransformed( new Point( topLeft.x - newPivot.x, topLeft.y - newPivot.y ) );
		Point newTopRight = transform.getTransformed( new Point( topRight.x - newPivot.x, topRight.y - newPivot.y ) );
		Point newBottomLeft = transform.getTransformed( new Point( bottomLeft.x - newPivot.x, bottomLeft.y - newPivot.y ) );
		Point newBottomRight = transform.getTransformed( new Point( bottomRight.x - newPivot.x, bottomRight.y - newPivot.y ) );

		// The cursor is un-rotated about the same moved pivot as the corners.
		Point resizePos = transform.getTransformed( new Point( cursorX - newPivot.x, cursorY - newPivot.y ) );

		switch (cursorHandle) {
		case TOP_LEFT:
			// Same diagonal snap as findMovingPivot, now applied to corners un-rotated about the
			// moved pivot.
			if (View.isShiftKeyPressed || CompositeDimensions.link) {
				double incline = (double) (newTopLeft.y - newBottomRight.y) / (newTopLeft.x - newBottomRight.x);
				double valueY = newTopLeft.y - (incline * newTopLeft.x);

				double candidate_y = (incline * resizePos.x) + valueY;

				if (Math.abs(newBottomRight.y - resizePos.y) <= Math.abs(newBottomRight.y - candidate_y) &&
						newBottomRight.y > candidate_y) {
					resizePos.y = (int) candidate_y;
				}else {
					resizePos.x = (int) ((resizePos.y - valueY) / incline);
				}
			}

			// With Ctrl, the far sides mirror the move, so width shrinks by twice the x move. For
			// example, width 100 and a top-left drag 10 to the right give width 80.
			if( View.isCtrlKeyPressed ){
				Point margin = new Point( (resizePos.x - newTopLeft.x), (resizePos.y - newTopLeft.y) );
				newTopLeft.x = resizePos.x;
				newTopLeft.y = resizePos.y;
				newTopRight.x -= margin.x;
				newBottomLeft.y -= margin.y;
				// x and y always come from the top-left, and the sizes are absolute distances, so
				// dragging past the opposite side never gives a negative size.
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				// Without Ctrl, the top-left takes the cursor and the bottom-left follows in x
				// only; the right and bottom edges stay.
				newTopLeft.x = resizePos.x;
				newTopLeft.y = resizePos.y;
				newBottomLeft.x = resizePos.x;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}
			break;
		case TOP_MIDDLE:
			if( View.isCtrlKeyPressed ){
				Point margin = new Point( 0, (resizePos.y - newTopLeft.y) );
				newTopLeft.y = resizePos.y;
				newBottomLeft.y -= margin.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				newTopLeft.y = resizePos.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}
			break;
		case TOP_RIGHT:
			if (View.isShiftKeyPressed || CompositeDimensions.link) {
				double incline = (double) (newTopRight.y - newBottomLeft.y) / (newTopRight.x - newBottomLeft.x);
				double valueY = newTopRight.y - (incline * newTopRight.x);

				double candidate_y = (incline * resizePos.x) + valueY;

				if (Math.abs(newBottomLeft.y - resizePos.y) <= Math.abs(newBottomLeft.y - candidate_y) &&
						newBottomLeft.y > candidate_y) {
					resizePos.y = (int) candidate_y;
				}else {
					resizePos.x = (int) ((resizePos.y - valueY) / incline);
				}
			}

			if( View.isCtrlKeyPressed ){
				Point margin = new Point( (resizePos.x - newTopRight.x), (resizePos.y - newTopRight.y) );
				newTopLeft.x -= margin.x;
				newTopLeft.y += margin.y;
				newTopRight.x = resizePos.x;
				newTopRight.y = resizePos.y;
				newBottomLeft.y -= margin.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				// The top edge moves through newTopLeft.y, because the rectangle's y is read from
				// the top-left.
				Point margin = new Point((resizePos.x - newTopRight.x), (resizePos.y - newTopRight.y));

				newTopLeft.y += margin.y;
				newTopRight.x = resizePos.x;
				newTopRight.y = resizePos.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}
			break;
		case RIGHT_MIDDLE:
			if( View.isCtrlKeyPressed ){
				Point margin = new Point( (resizePos.x - newTopRight.x), 0 );
				newTopLeft.x -= margin.x;
				newTopRight.x = resizePos.x;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				newTopRight.x = resizePos.x;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}
			break;
		case BOTTOM_RIGHT:
			if (View.isShiftKeyPressed || CompositeDimensions.link) {
				double incline = (double) (newTopLeft.y - newBottomRight.y) / (newTopLeft.x - newBottomRight.x);
				double valueY = newTopLeft.y - (incline * newTopLeft.x);

				double candidate_y = (incline * resizePos.x) + valueY;

				if (Math.abs(newTopLeft.y - resizePos.y) <= Math.abs(newTopLeft.y - candidate_y) &&
						newTopLeft.y < candidate_y) {
					resizePos.y = (int) candidate_y;
				}else {
					resizePos.x = (int) ((resizePos.y - valueY) / incline);
				}
			}

			if( View.isCtrlKeyPressed ){
				Point margin = new Point( (resizePos.x - newBottomRight.x), (resizePos.y - newBottomRight.y) );
				newTopLeft.x -= margin.x;
				newTopLeft.y -= margin.y;
				newBottomRight.x = resizePos.x;
				newBottomRight.y = resizePos.y;
				// newBottomLeft.y moves down by the y change, so the height, read from the
				// bottom-left, includes both the dragged bottom edge and the mirrored top edge:
				// height h becomes h + 2m.
				newBottomLeft.y += margin.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newBottomRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				// In this branch, width and height are read from the bottom-right corner directly.
				new Point((resizePos.x - newBottomRight.x), (resizePos.y - newBottomRight.y));

				newBottomRight.x = resizePos.x;
				newBottomRight.y = resizePos.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newBottomRight.x - newTopLeft.x ), Math.abs( newBottomRight.y - newTopLeft.y ) );
			}
			break;
		case BOTTOM_MIDDLE:
			if( View.isCtrlKeyPressed ){
				Point margin = new Point( 0, (resizePos.y - newBottomLeft.y) );
				newTopLeft.y -= margin.y;
				newBottomLeft.y = resizePos.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				newBottomLeft.y = resizePos.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}
			break;
		case BOTTOM_LEFT:
			if (View.isShiftKeyPressed || CompositeDimensions.link) {
				double incline = (double) (newTopRight.y - newBottomLeft.y) / (newTopRight.x - newBottomLeft.x);
				double valueY = newTopRight.y - (incline * newTopRight.x);

				double candidate_y = (incline * resizePos.x) + valueY;

				if (Math.abs(newTopRight.y - resizePos.y) <= Math.abs(newTopRight.y - candidate_y) &&
						newTopRight.y < candidate_y) {
					resizePos.y = (int) candidate_y;
				}else {
					resizePos.x = (int) ((resizePos.y - valueY) / incline);
				}
			}

			if( View.isCtrlKeyPressed ){
				Point margin = new Point( (resizePos.x - newBottomLeft.x), (resizePos.y - newBottomLeft.y) );
				newTopLeft.x += margin.x;
				newTopLeft.y -= margin.y;
				newBottomLeft.x = resizePos.x;
				newBottomLeft.y = resizePos.y;
				newBottomRight.x -= margin.x;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newBottomRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				// The left edge moves through the top-left's x; the width is then read from the
				// bottom-right, which stays where it was.
				Point margin = new Point((resizePos.x - newBottomLeft.x), (resizePos.y - newBottomLeft.y));
				newTopLeft.x += margin.x;
				newBottomLeft.x = resizePos.x;
				newBottomLeft.y = resizePos.y;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newBottomRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}
			break;
		case LEFT_MIDDLE:
			if( View.isCtrlKeyPressed ){
				Point margin = new Point( (resizePos.x - newTopLeft.x), 0 );
				newTopLeft.x = resizePos.x;
				newTopRight.x -= margin.x;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}else {
				newTopLeft.x = resizePos.x;
				resizeRect = new org.eclipse.draw2d.geometry.Rectangle( newTopLeft.x - viewerOffsetX, newTopLeft.y - viewerOffsetY, Math.abs( newTopRight.x - newTopLeft.x ), Math.abs( newBottomLeft.y - newTopLeft.y ) );
			}
			break;
		}

		// Reached with null only when cursorHandle matched no case, since every case assigns
		// resizeRect.
		if( resizeRect == null ) return null;

		// Back to model units; truncation toward zero means, for example, viewer x 5 at scale 2
		// becomes 2.
		resizeRect.x = (int) (resizeRect.x / scale);
		resizeRect.y = (int) (resizeRect.y / scale);
		resizeRect.width = (int) (resizeRect.width / scale);
		resizeRect.height = (int) (resizeRect.height / scale);

		return resizeRect;
	}


	/**
	 * Builds all the selection geometry for obj from its current rect, angle and pivot, and stores
	 * it in the shared handle. Among the methods here, only this one sets the After corners, so it
	 * has to run for the current object before any move or resize call. Points named Before are
	 * relative to the scaled pivot; the After points are the same points turned by the angle and
	 * placed in viewer coordinates.
	 */
	void generateHandle( ModelComponent obj ) {
		ModelComponent img = obj;

		ModelRotate rotate = null;

		org.eclipse.draw2d.geometry.Rectangle rect = null;

		rect = new org.eclipse.draw2d.geometry.Rectangle(img.rect);

		// resizeRect is seeded in model units, before scaling, only when the handle has none, so
		// an existing resize rectangle is kept when the handle is regenerated.
		if (handle.resizeRect == null) {
			handle.resizeRect = new org.eclipse.draw2d.geometry.Rectangle(rect);
		}
		rect.x = (int)( rect.x * scale );
		rect.y = (int)( rect.y * scale );
		rect.width = (int) ( rect.width * scale );
		rect.height = (int) ( rect.height * scale );

		rotate = new ModelRotate( img.getRotate() );
		rotate.setPivot((int) (rotate.getPivot().x * scale), (int) (rotate.getPivot().y * scale));
		handle.obj = img;

		handle.oldAngle = img.angle;

		Transform tx1 = new Transform();
		// tx1 turns a pivot-relative point by the object's angle and then adds the pivot in viewer
		// coordinates.
		tx1.setTranslation( rotate.getPivot().x + viewerOffsetX, rotate.getPivot().y + viewerOffsetY );
		tx1.setRotation( Math.toRadians( img.angle ) );
		handle.topLeftBefore = new Point( rect.x - rotate.getPivot().x, rect.y - rotate.getPivot().y );
		handle.topRightBefore = new Point( rect.x + rect.width - rotate.getPivot().x, rect.y - rotate.getPivot().y );
		handle.bottomRightBefore = new Point( rect.x + rect.width - rotate.getPivot().x, rect.y + rect.height - rotate.getPivot().y );
		handle.bottomLeftBefore = new Point( rect.x - rotate.getPivot().x, rect.y + rect.height - rotate.getPivot().y );
		handle.topLeftAfter = tx1.getTransformed( handle.topLeftBefore );
		handle.topRightAfter = tx1.getTransformed( handle.topRightBefore );
		handle.bottomRightAfter = tx1.getTransformed( handle.bottomRightBefore );
		handle.bottomLeftAfter = tx1.getTransformed( handle.bottomLeftBefore );

		// The rotated corners are written back to the model's rotate data in model units, in the
		// order top-left, top-right, bottom-left, bottom-right. For example, viewer x 300 with
		// offset 200 and scale 2 becomes 50.
		obj.getRotate().setSelectHandle( new Point((int) ( ( handle.topLeftAfter.x - viewerOffsetX ) / scale ),  (int) ( ( handle.topLeftAfter.y - viewerOffsetY ) / scale  ) ),
				new Point((int) ( ( handle.topRightAfter.x - viewerOffsetX ) / scale ),  (int) ( ( handle.topRightAfter.y - viewerOffsetY ) / scale  ) ),
				new Point((int) ( ( handle.bottomLeftAfter.x - viewerOffsetX ) / scale ),  (int) ( ( handle.bottomLeftAfter.y - viewerOffsetY ) / scale  ) ),
				new Point((int) ( ( handle.bottomRightAfter.x - viewerOffsetX ) / scale ),  (int) ( ( handle.bottomRightAfter.y - viewerOffsetY ) / scale  ) ) );

		// Each resize handle is a square around a frame point, built relative to the pivot and
		// passed through tx1 so that it turns with the frame. Slot 0 is the top-left, matching
		// TOP_LEFT.
		Point	handletopLeft = tx1.getTransformed( new Point( handle.topLeftBefore.x - (RESIZE_HANDLE_WIDTH/2), handle.topLeftBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		Point	handletopRight = tx1.getTransformed( new Point( handle.topLeftBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.topLeftBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		Point	handlebottomRight = tx1.getTransformed( new Point( handle.topLeftBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.topLeftBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		Point	handlebottomLeft = tx1.getTransformed( new Point( handle.topLeftBefore.x - (RESIZE_HANDLE_WIDTH/2), handle.topLeftBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		PointList points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[0] = new Polygon();
		handle.resizeHandle[0].setPoints(points);

		// The Base polygons are the same squares without rotation, in scaled units and without the
		// viewer offset.
		handletopLeft = new Point( rect.x - (RESIZE_HANDLE_WIDTH/2), rect.y - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + (RESIZE_HANDLE_WIDTH/2), rect.y - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + (RESIZE_HANDLE_WIDTH/2), rect.y + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x - (RESIZE_HANDLE_WIDTH/2), rect.y + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[0] = new Polygon();
		handle.resizeHandleBase[0].setPoints(points);

		// Slot 1 is centered on the midpoint of the top edge, matching TOP_MIDDLE.
		handletopLeft = tx1.getTransformed( new Point( (handle.topLeftBefore.x + handle.topRightBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2), (handle.topLeftBefore.y + handle.topRightBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		handletopRight = tx1.getTransformed( new Point( (handle.topLeftBefore.x + handle.topRightBefore.x)/2 + (RESIZE_HANDLE_WIDTH/2), (handle.topLeftBefore.y + handle.topRightBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		// The lower-right point takes RESIZE_HANDLE_HEIGHT for its x offset, as do slots 5 and 7.
		// The square stays square only while both constants are equal.
		handlebottomRight = tx1.getTransformed( new Point( (handle.topLeftBefore.x + handle.topRightBefore.x)/2 + (RESIZE_HANDLE_HEIGHT/2), (handle.topLeftBefore.y + handle.topRightBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomLeft = tx1.getTransformed( new Point( (handle.topLeftBefore.x + handle.topRightBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2), (handle.topLeftBefore.y + handle.topRightBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[1] = new Polygon();
		handle.resizeHandle[1].setPoints(points);

		handletopLeft = new Point( rect.x + rect.width/2 - (RESIZE_HANDLE_WIDTH/2), rect.y - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + rect.width/2 + (RESIZE_HANDLE_WIDTH/2), rect.y - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + rect.width/2 + (RESIZE_HANDLE_WIDTH/2), rect.y + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x + rect.width/2 - (RESIZE_HANDLE_WIDTH/2), rect.y + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[1] = new Polygon();
		handle.resizeHandleBase[1].setPoints(points);

		// Slot 2 is the top-right corner.
		handletopLeft = tx1.getTransformed( new Point( handle.topRightBefore.x - (RESIZE_HANDLE_WIDTH/2), handle.topRightBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		handletopRight = tx1.getTransformed( new Point( handle.topRightBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.topRightBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomRight = tx1.getTransformed( new Point( handle.topRightBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.topRightBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomLeft = tx1.getTransformed( new Point( handle.topRightBefore.x - (RESIZE_HANDLE_WIDTH/2), handle.topRightBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[2] = new Polygon();
		handle.resizeHandle[2].setPoints(points);

		handletopLeft = new Point( rect.x + rect.width - ( RESIZE_HANDLE_WIDTH/2),  rect.y - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + rect.width + ( RESIZE_HANDLE_WIDTH/2), rect.y - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + rect.width + (RESIZE_HANDLE_WIDTH/2), rect.y + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x + rect.width - (RESIZE_HANDLE_WIDTH/2), rect.y + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[2] = new Polygon();
		handle.resizeHandleBase[2].setPoints(points);

		// Slot 3 is the midpoint of the right edge.
		handletopLeft = tx1.getTransformed( new Point( (handle.topRightBefore.x + handle.bottomRightBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2),  (handle.topRightBefore.y + handle.bottomRightBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		handletopRight = tx1.getTransformed( new Point( (handle.topRightBefore.x + handle.bottomRightBefore.x)/2 + (RESIZE_HANDLE_WIDTH/2), (handle.topRightBefore.y + handle.bottomRightBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomRight = tx1.getTransformed( new Point( (handle.topRightBefore.x + handle.bottomRightBefore.x)/2 + (RESIZE_HANDLE_WIDTH/2), (handle.topRightBefore.y + handle.bottomRightBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomLeft = tx1.getTransformed( new Point( (handle.topRightBefore.x + handle.bottomRightBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2), (handle.topRightBefore.y + handle.bottomRightBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[3] = new Polygon();
		handle.resizeHandle[3].setPoints(points);

		handletopLeft = new Point( rect.x + rect.width - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height/2 - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + rect.width + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height/2 - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + rect.width + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height/2 + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x + rect.width - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height/2 + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[3] = new Polygon();
		handle.resizeHandleBase[3].setPoints(points);

		// Slot 4 is the bottom-right corner.
		handletopLeft = tx1.getTransformed( new Point( handle.bottomRightBefore.x - (RESIZE_HANDLE_WIDTH/2), handle.bottomRightBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		handletopRight = tx1.getTransformed( new Point( handle.bottomRightBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.bottomRightBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomRight = tx1.getTransformed( new Point( handle.bottomRightBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.bottomRightBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomLeft = tx1.getTransformed( new Point( handle.bottomRightBefore.x - (RESIZE_HANDLE_WIDTH/2), handle.bottomRightBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[4] = new Polygon();
		handle.resizeHandle[4].setPoints(points);

		handletopLeft = new Point( rect.x + rect.width - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + rect.width + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + rect.width + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x + rect.width - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[4] = new Polygon();
		handle.resizeHandleBase[4].setPoints(points);

		// Slot 5 is the midpoint of the bottom edge.
		handletopLeft = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.bottomRightBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2),  (handle.bottomLeftBefore.y + handle.bottomRightBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		handletopRight = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.bottomRightBefore.x)/2 + (RESIZE_HANDLE_WIDTH/2), (handle.bottomLeftBefore.y + handle.bottomRightBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomRight = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.bottomRightBefore.x)/2 + (RESIZE_HANDLE_HEIGHT/2), (handle.bottomLeftBefore.y + handle.bottomRightBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomLeft = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.bottomRightBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2), (handle.bottomLeftBefore.y + handle.bottomRightBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[5] = new Polygon();
		handle.resizeHandle[5].setPoints(points);

		handletopLeft = new Point( rect.x + rect.width / 2 - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + rect.width / 2 + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + rect.width / 2 + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x + rect.width / 2 - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[5] = new Polygon();
		handle.resizeHandleBase[5].setPoints(points);

		// Slot 6 is the bottom-left corner.
		handletopLeft = tx1.getTransformed( new Point( handle.bottomLeftBefore.x - (RESIZE_HANDLE_WIDTH/2),  handle.bottomLeftBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		handletopRight = tx1.getTransformed( new Point( handle.bottomLeftBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.bottomLeftBefore.y - (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomRight = tx1.getTransformed( new Point( handle.bottomLeftBefore.x + (RESIZE_HANDLE_WIDTH/2), handle.bottomLeftBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomLeft = tx1.getTransformed( new Point( handle.bottomLeftBefore.x - (RESIZE_HANDLE_WIDTH/2), handle.bottomLeftBefore.y + (RESIZE_HANDLE_HEIGHT/2) ) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[6] = new Polygon();
		handle.resizeHandle[6].setPoints(points);

		handletopLeft = new Point( rect.x - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[6] = new Polygon();
		handle.resizeHandleBase[6].setPoints(points);

		// Slot 7 is the midpoint of the left edge.
		handletopLeft = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.topLeftBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2),  (handle.bottomLeftBefore.y + handle.topLeftBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		handletopRight = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.topLeftBefore.x)/2 + (RESIZE_HANDLE_WIDTH/2), (handle.bottomLeftBefore.y + handle.topLeftBefore.y)/2 - (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomRight = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.topLeftBefore.x)/2 + (RESIZE_HANDLE_HEIGHT/2), (handle.bottomLeftBefore.y + handle.topLeftBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		handlebottomLeft = tx1.getTransformed( new Point( (handle.bottomLeftBefore.x + handle.topLeftBefore.x)/2 - (RESIZE_HANDLE_WIDTH/2), (handle.bottomLeftBefore.y + handle.topLeftBefore.y)/2 + (RESIZE_HANDLE_HEIGHT/2) ) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandle[7] = new Polygon();
		handle.resizeHandle[7].setPoints(points);

		handletopLeft = new Point( rect.x - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height / 2 - (RESIZE_HANDLE_HEIGHT/2) );
		handletopRight = new Point( rect.x + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height /2 - (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomRight = new Point( rect.x + (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height /2 + (RESIZE_HANDLE_HEIGHT/2) );
		handlebottomLeft = new Point( rect.x - (RESIZE_HANDLE_WIDTH/2), rect.y + rect.height /2 + (RESIZE_HANDLE_HEIGHT/2) );
		points = new PointList();
		points.addPoint(handletopLeft);
		points.addPoint(handletopRight);
		points.addPoint(handlebottomRight);
		points.addPoint(handlebottomLeft);
		handle.resizeHandleBase[7] = new Polygon();
		handle.resizeHandleBase[7].setPoints(points);

		// The rotate line runs from 1 pixel above the top-middle square up by
		// ROTATE_HANDLE_LENGTH, and the rotate square's center sits half a square beyond it. With
		// the top edge at y 0, these points are at y -4, -23 and -26 before rotation.
		handle.rotateLineTop = tx1.getTransformed( new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - (RESIZE_HANDLE_HEIGHT/2) - ROTATE_HANDLE_LENGTH  ) );				//(rotate line(top point))
		handle.rotateLineBottom = tx1.getTransformed( new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - (RESIZE_HANDLE_HEIGHT/2) - 1 ) );	//(rotate line(bottom point))
		handle.rotateHandleCenter = tx1.getTransformed( new Point((handle.topLeftBefore.x + handle.topRightBefore.x) / 2, (handle.topLeftBefore.y + handle.topRightBefore.y) / 2 - (RESIZE_HANDLE_HEIGHT/2) - ROTATE_HANDLE_LENGTH - ROTATE_HANDLE_SIZE/2 ) );	//(rotate rectangle center)
		// The rotate square is laid out axis-aligned around its rotated center, so, unlike the
		// resize squares, it does not tilt with the frame.
		points = new PointList();
		points.addPoint( handle.rotateHandleCenter.x - ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenter.y - ROTATE_HANDLE_SIZE/2 );
		points.addPoint( handle.rotateHandleCenter.x + ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenter.y - ROTATE_HANDLE_SIZE/2 );
		points.addPoint( handle.rotateHandleCenter.x + ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenter.y + ROTATE_HANDLE_SIZE/2 );
		points.addPoint( handle.rotateHandleCenter.x - ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenter.y + ROTATE_HANDLE_SIZE/2 );
		handle.rotateHandle = new Polygon();
		handle.rotateHandle.setPoints(points);

		// The Base copies use the scaled, unrotated rect without the viewer offset.
		handle.rotateLineTopBase = new Point( rect.x + rect.width / 2, rect.y - (RESIZE_HANDLE_HEIGHT/2) - ROTATE_HANDLE_LENGTH  );				//(rotate line(top point))
		handle.rotateLineBottomBase = new Point( rect.x + rect.width / 2, rect.y - (RESIZE_HANDLE_HEIGHT/2) - 1 );	//(rotate line(bottom point))
		handle.rotateHandleCenterBase =new Point( rect.x + rect.width / 2, rect.y - (RESIZE_HANDLE_HEIGHT/2) - ROTATE_HANDLE_LENGTH - ROTATE_HANDLE_SIZE/2 );	//(rotate rectangle center)
		points = new PointList();
		points.addPoint( handle.rotateHandleCenterBase.x - ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenterBase.y - ROTATE_HANDLE_SIZE/2 );
		points.addPoint( handle.rotateHandleCenterBase.x + ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenterBase.y - ROTATE_HANDLE_SIZE/2 );
		points.addPoint( handle.rotateHandleCenterBase.x + ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenterBase.y + ROTATE_HANDLE_SIZE/2 );
		points.addPoint( handle.rotateHandleCenterBase.x - ROTATE_HANDLE_SIZE/2, handle.rotateHandleCenterBase.y + ROTATE_HANDLE_SIZE/2 );
		handle.rotateHandleBase = new Polygon();
		handle.rotateHandleBase.setPoints(points);

	}
}
