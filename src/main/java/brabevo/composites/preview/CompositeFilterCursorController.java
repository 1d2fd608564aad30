/*
 * Works out where a resize drag on one of the eight handles of a rotated selection box must stop.
 * The constructor fixes the box centre and a transform that turns points around it by the negative
 * of the component's angle, so the resize methods compare the cursor with the box corners in an
 * unrotated frame. Callers set the cursor with setResizePosition and then call resizeControl,
 * which dispatches on the handle index. The chosen method resets and sets the out-of-bounds flag
 * and, when moving, stores a clamp point in changed_X and changed_Y. getResizePosition rotates
 * that point back to screen space.
 */
package brabevo.composites.preview;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Transform;

import brabevo.View;
import brabevo.composites.properites.CompositeDimensions;
import brabevo.gef.models.ModelComponent;

public class CompositeFilterCursorController {
	
	CompositeFilterGef.SelectionHandle handle;
	
	/**
	 * Handle index, running clockwise from 0 at the top-left to 7 at the left-middle;
	 * resizeControl ignores any other value.
	 */
	int cursorHandle;
	double angle;
	ModelComponent obj;
	int quadrant;
	/**
	 * resizeX and resizeY are the raw cursor position. changed_X and changed_Y are the clamp point
	 * in the unrotated frame, and they keep their previous value until an out-of-bounds move
	 * rewrites them.
	 */
	int resizeX, resizeY, changed_X, changed_Y;
	/**
	 * True when the cursor has crossed the opposite corner or edge or, with Ctrl held, the centre.
	 * Every resize method clears it first.
	 */
	boolean ResizeOutbound = false;
	Point originCenter;
	Transform transform;
	

	public CompositeFilterCursorController(CompositeFilterGef.SelectionHandle handle, int cursorHandle) {
	
	this.handle = handle;
	this.cursorHandle = cursorHandle;
	obj = handle.obj;
	// The centre is the midpoint of the top-right and bottom-left corners, which is also the pivot
	// for every rotation in this class.
	originCenter =new Point((handle.topRightAfter.x+handle.bottomLeftAfter.x)/2,
			(handle.topRightAfter.y + handle.bottomLeftAfter.y)/2);
	angle = obj.angle;
	transform = new Transform();
	transform.setTranslation(originCenter.x, originCenter.y);
	// 360 minus the angle undoes the component's rotation. For example, a box at 30 degrees is
	// turned by 330 degrees, which brings its edges back to the axes.
	transform.setRotation(Math.toRadians(360-angle));
	}

	public void resizeControl(boolean move) {
		switch(cursorHandle) {
		case 0:this.resizeControlTopLeft(move); break;
		case 1:this.resizeControlTopMiddle(move); break;
		case 2:this.resizeControlTopRight(move); break;
		case 3:this.resizeControlRightMiddle(move); break;
		case 4:this.resizeControlBottomRight(move); break;
		case 5:this.resizeControlBottomMiddle(move); break;
		case 6:this.resizeControlBottomLeft(move); break;
		case 7:this.resizeControlLeftMiddle(move); break;
		default:break;
		}
	}
	
	public void setResizePosition(int x, int y) {
		this.resizeX = x ;
		this.resizeY = y ;
	}
	
	public boolean isOutBound() {
		return ResizeOutbound;
	}
	
	public Point getResizePosition() {
		transform = new Transform();
		transform.setTranslation(originCenter.x, originCenter.y);
		transform.setRotation(Math.toRadians(angle));
		// Uses the opposite rotation to the constructor's and stores it in the same transform
		// field, so changed_X and changed_Y come back out in screen coordinates.
		return transform.getTransformed(new Point(changed_X-originCenter.x, changed_Y-originCenter.y));
	}
	
	public void resizeControlTopLeft(boolean move) {
		ResizeOutbound = false;
		double incline, value_y, candidate_y;
		// All three points are shifted to be relative to the centre before rotating, and the
		// transform's translation adds the centre back, so comparing them with originCenter stays
		// valid.
		Point topLeft = transform.getTransformed(new Point(handle.topLeftAfter.x - originCenter.x, handle.topLeftAfter.y - originCenter.y));
		Point bottomRight = transform.getTransformed(new Point(handle.bottomRightAfter.x - originCenter.x, handle.bottomRightAfter.y - originCenter.y));
		Point resizePos = transform.getTransformed(new Point(resizeX - originCenter.x, resizeY - originCenter.y));
		
		// Shift or a linked size keeps the aspect ratio by moving the cursor onto the diagonal
		// through the dragged and opposite corners.
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			// Example: with the top-left corner at (-50,-25) and the bottom-right at (50,25),
			// incline is 0.5 and value_y is 0. A cursor at (-80,-20) gives candidate_y -40, so y
			// snaps to -40.
			incline = (double)(topLeft.y-bottomRight.y) / (topLeft.x - bottomRight.x);
			value_y = (topLeft.y) - (incline* topLeft.x);
			candidate_y = incline * resizePos.x + value_y;
			
			// y snaps to the diagonal only when the cursor is at least as near the opposite corner
			// in y and the diagonal point lies above that corner; otherwise x is snapped to match
			// the cursor's y instead.
			if (Math.abs(bottomRight.y - resizePos.y) <= Math.abs(bottomRight.y - candidate_y) && bottomRight.y > candidate_y)	resizePos.y = (int)candidate_y;
			else resizePos.x = (int)((resizePos.y - value_y) / incline);
		}
		
		if (View.isCtrlKeyPressed) {
			// With Ctrl held the resize grows about the centre, so the top-left handle may not
			// pass the centre on either axis.
			if (originCenter.x < resizePos.x || originCenter.y < resizePos.y ) ResizeOutbound = true;
			if (ResizeOutbound == true  && move) {
				changed_X = originCenter.x;
				changed_Y = originCenter.y;
			}
		}
		else {
			// Without Ctrl the handle may not pass the opposite bottom-right corner. When it does
			// during a move, the clamp point becomes that corner.
			if ( bottomRight.x < resizePos.x || bottomRight.y < resizePos.y ) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = bottomRight.x;
				changed_Y = bottomRight.y;
			}
		}
	}
	
	public void resizeControlTopMiddle(boolean move) {
		ResizeOutbound = false;
		// Only the opposite corner is needed, because a middle handle moves along one axis.
		Point bottomRight = transform.getTransformed(new Point(handle.bottomRightAfter.x - originCenter.x, handle.bottomRightAfter.y- originCenter.y));
		Point resizePos = transform.getTransformed(new Point(resizeX - originCenter.x, resizeY - originCenter.y));
		if (View.isCtrlKeyPressed) {
			// Only y is tested. The clamp keeps the bottom-right x, so the point stays on the
			// box's right side.
			if (originCenter.y < resizePos.y ) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_Y = originCenter.y;
				changed_X = bottomRight.x;
			}
		}
		else {
			if (bottomRight.y < resizePos.y ) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_Y = bottomRight.y;
				changed_X = bottomRight.x;
			}
		}
	}
	
	public void resizeControlTopRight(boolean move) {
		ResizeOutbound = false;
		double incline, value_y, candidate_y;
		Point topRight = transform.getTransformed(new Point(handle.topRightAfter.x - originCenter.x, handle.topRightAfter.y - originCenter.y));
		Point bottomLeft = transform.getTransformed(new Point(handle.bottomLeftAfter.x- originCenter.x, handle.bottomLeftAfter.y- originCenter.y));
		Point resizePos = transform.getTransformed(new Point (resizeX - originCenter.x, resizeY - originCenter.y));
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			// The diagonal runs through the top-right and bottom-left corners, the same snapping
			// rule as the top-left handle mirrored across x.
			incline = (double)(topRight.y-bottomLeft.y)/(topRight.x-bottomLeft.x);
			value_y = (topRight.y) - (incline*topRight.x);
			candidate_y = incline * resizePos.x + value_y;
			
			if (Math.abs(bottomLeft.y - resizePos.y) <= Math.abs(bottomLeft.y - candidate_y) && bottomLeft.y > candidate_y)	resizePos.y = (int)candidate_y;
			else resizePos.x = (int)((resizePos.y - value_y) / incline);
		}
		if (View.isCtrlKeyPressed) {
			// The top-right handle is out of bounds once it is left of, or below, the centre.
			if (originCenter.x > resizePos.x || originCenter.y < resizePos.y) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = originCenter.x;
				changed_Y = originCenter.y;
			}
		}
		else {
			// Without Ctrl the limit is the bottom-left corner: the handle may not go left of it
			// or below it.
			if (bottomLeft.x > resizePos.x || bottomLeft.y < resizePos.y ) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = bottomLeft.x;
				changed_Y = bottomLeft.y;
			}
		}
		
	}
	
	public void resizeControlRightMiddle(boolean move) {
		ResizeOutbound = false;
		Point bottomLeft = transform.getTransformed(new Point(handle.bottomLeftAfter.x- originCenter.x, handle.bottomLeftAfter.y- originCenter.y));
		Point resizePos = transform.getTransformed(new Point(resizeX - originCenter.x, resizeY - originCenter.y));
		
		if (View.isCtrlKeyPressed) {
			// Only x matters for the right-middle handle; it may not go left of the centre or,
			// without Ctrl, left of the bottom-left corner.
			if (originCenter.x > resizePos.x) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = originCenter.x;
				changed_Y = originCenter.y;
			}
		}
		else {
			if (bottomLeft.x > resizePos.x) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = bottomLeft.x;
				changed_Y = bottomLeft.y;
			}
		}
	
	}
	
	public void resizeControlBottomRight(boolean move) {
		ResizeOutbound = false;
		double incline, value_y, candidate_y;
		Point bottomRight = transform.getTransformed(new Point(handle.bottomRightAfter.x - originCenter.x, handle.bottomRightAfter.y - originCenter.y));
		Point topLeft = transform.getTransformed(new Point(handle.topLeftAfter.x- originCenter.x, handle.topLeftAfter.y- originCenter.y));
		Point resizePos = transform.getTransformed(new Point(resizeX - originCenter.x, resizeY - originCenter.y));
		
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			incline = (double)(topLeft.y-bottomRight.y) / (topLeft.x-bottomRight.x);
			value_y = (topLeft.y) - (incline * topLeft.x);
			candidate_y = (incline * resizePos.x) + value_y;
			
			// Here the opposite corner is the top-left, so the test requires the diagonal point to
			// lie below it (greater y) before snapping y.
			if (Math.abs(topLeft.y - resizePos.y) <= Math.abs(topLeft.y - candidate_y) && topLeft.y < candidate_y) resizePos.y = (int)candidate_y;
			else resizePos.x = (int)((resizePos.y - value_y) / incline);
		}
		if (View.isCtrlKeyPressed) {
			// The bottom-right handle may not move left of, or above, the centre when Ctrl is
			// held.
			if (originCenter.x > resizePos.x || originCenter.y> resizePos.y) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = originCenter.x;
				changed_Y = originCenter.y;
			}
		}
		else {
			// Without Ctrl, crossing the top-left corner on either axis clamps the point to that
			// corner.
			if (topLeft.x > resizePos.x || topLeft.y > resizePos.y) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = topLeft.x;
				changed_Y = topLeft.y;
			}
		}
		
		
		
		
	}
	
	public void resizeControlBottomMiddle(boolean move) {
		ResizeOutbound = false;
		Point topLeft = transform.getTransformed(new Point(handle.topLeftAfter.x- originCenter.x , handle.topLeftAfter.y - originCenter.y));
		Point resizePos = transform.getTransformed( new Point(resizeX - originCenter.x, resizeY - originCenter.y));
		if (View.isCtrlKeyPressed) {
			// Only y is tested. With Ctrl held the clamp point is the centre itself.
			if (originCenter.y > resizePos.y) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_Y = originCenter.y;
				changed_X = originCenter.x;
			}
		}
		else {
			// The bottom-middle handle may not rise above the top edge, and the clamp takes the
			// top-left corner.
			if (topLeft.y > resizePos.y) ResizeOutbound =true;
			if (ResizeOutbound == true && move) {
				changed_Y = topLeft.y;
				changed_X = topLeft.x;
			}
		}
	}
	
	public void resizeControlBottomLeft(boolean move) {
		ResizeOutbound  = false;
		double incline, value_y, candidate_y;
		Point topRight = transform.getTransformed(new Point(handle.topRightAfter.x - originCenter.x, handle.topRightAfter.y - originCenter.y));
		Point bottomLeft = transform.getTransformed(new Point(handle.bottomLeftAfter.x - originCenter.x, handle.bottomLeftAfter.y - originCenter.y));
		Point resizePos = transform.getTransformed(new Point(resizeX - originCenter.x, resizeY - originCenter.y));
		
		if (View.isShiftKeyPressed || CompositeDimensions.link) {
			incline = (double)(topRight.y-bottomLeft.y)/(topRight.x-bottomLeft.x);
			value_y = (topRight.y) - (incline*topRight.x); 
			candidate_y = (incline*resizePos.x)+value_y;
			
			// The bottom-left handle snaps against the top-right corner and requires the diagonal
			// point to lie below it.
			if (Math.abs(topRight.y - resizePos.y) <= Math.abs(topRight.y - candidate_y) && topRight.y < candidate_y) resizePos.y = (int)candidate_y;
			else resizePos.x = (int)((resizePos.y - value_y) / incline);
		}
		
		if (View.isCtrlKeyPressed) {
			// With Ctrl held the handle may not go right of, or above, the centre.
			if (originCenter.x < resizePos.x || originCenter.y > resizePos.y) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = originCenter.x;
				changed_Y = originCenter.y;
			}
		}
		else {
			// Without Ctrl, crossing the top-right corner on either axis clamps the point to that
			// corner.
			if (topRight.x < resizePos.x || topRight.y > resizePos.y) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = topRight.x;
				changed_Y = topRight.y;
			}
		}
	}
	
	public void resizeControlLeftMiddle(boolean move) {
		ResizeOutbound = false;
		Point topRight = transform.getTransformed(new Point(handle.topRightAfter.x - originCenter.x, handle.topRightAfter.y - originCenter.y));
		Point resizePos = transform.getTransformed(new Point(resizeX - originCenter.x, resizeY - originCenter.y));
		
		if (View.isCtrlKeyPressed) {
			// Only x matters for the left-middle handle; it may not go right of the centre or,
			// without Ctrl, right of the top-right corner.
			if (originCenter.x < resizePos.x) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = originCenter.x;
				changed_Y = originCenter.y;
			}
		}
		else {
			if (topRight.x < resizePos.x) ResizeOutbound = true;
			if (ResizeOutbound == true && move) {
				changed_X = topRight.x;
				changed_Y = topRight.y;
			}
		}
	}
}
