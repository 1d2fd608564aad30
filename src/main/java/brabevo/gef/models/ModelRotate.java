/*
 * Rotation settings for a component: a pivot, an angle range mapped to a range of string values,
 * tension and frame counters, and a select handle that holds four corners and the polygon through
 * them. Each constructor builds its own handle, so copies never share one. The copy constructor
 * copies every scalar field, and the three-argument form also sets one named public field through
 * reflection.
 */
package brabevo.gef.models;

import java.lang.reflect.Field;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class ModelRotate {

	public int pivotX;
	public int pivotY;
	public double startAngle;
	public double endAngle;
	public String startValue;
	public String endValue;

	/**
	 * Tension settings and frame counters, copied as they are by the copy constructor.
	 */
	public boolean	tensionEnabled	= false;
	public int tension;
	public int tensionFrame;
	public double tensionAngle;
	public int remainedFrame;
	public double lastAngle;

	public static class RotateHandle {
		public Point	topLeft;
		public Point	topRight;
		public Point	bottomLeft;
		public Point	bottomRight;
		public Polygon	rotatedPolygon	= null;
	}
	/**
	 * Each constructor replaces the initial null, so the handle is never null once an object
	 * exists.
	 */
	RotateHandle	selectHandle	= null;

	/**
	 * The pivot starts at (0, 0), the angles at 0 and 360, and the values at null.
	 */
	public ModelRotate() {
		startAngle = 0.0;
		endAngle = 360.0;
		if (selectHandle == null) {
			selectHandle = new RotateHandle();
		}
	}

	public ModelRotate(int pivotX, int pivotY, double startAngle, double endAngle, String startValue, String endValue) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.startValue = startValue;
		this.endValue = endValue;
		if (selectHandle == null) {
			selectHandle = new RotateHandle();
		}
	}

	// Copies obj, then sets the public field with the given name to value.
	public ModelRotate(ModelRotate obj, String field, Object value) {

		// The class name is the second word of toString, as in "class
		// brabevo.gef.models.ModelRotate", so the runtime class is used. A boxed value is unboxed
		// for a primitive field, for example Integer 90 for "pivotX". An unknown name or a wrong
		// type is printed, and the plain copy is kept.
		this(obj);

		try {
			String classInfo = this.getClass().toString();
			Class<?> cls = Class.forName(classInfo.split(" ")[1]);
			Field clsField = cls.getField(field);
			clsField.set(this, value);

		}
		catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the scalar fields are copied; the select handle starts empty.
	 */
	public ModelRotate(ModelRotate obj) {
		this.pivotX = obj.pivotX;
		this.pivotY = obj.pivotY;
		this.startAngle = obj.startAngle;
		this.endAngle = obj.endAngle;
		this.startValue = obj.startValue;
		this.endValue = obj.endValue;

		this.tensionEnabled = obj.tensionEnabled;
		this.tension = obj.tension;
		this.tensionFrame = obj.tensionFrame;
		this.tensionAngle = obj.tensionAngle;
		this.remainedFrame = obj.remainedFrame;
		this.lastAngle = obj.lastAngle;

		if (selectHandle == null) {
			selectHandle = new RotateHandle();
		}
	}

	/**
	 * The polygon goes top-left, top-right, bottom-right, bottom-left, so the outline does not
	 * cross itself. The rectangle (10, 20, 30, 40) gives top-right (40, 20), bottom-left (10, 60)
	 * and bottom-right (40, 60).
	 */
	public void setSelectHandle(Rectangle rect) {
		selectHandle.topLeft = new Point(rect.x, rect.y);
		selectHandle.topRight = new Point(rect.x + rect.width, rect.y);
		selectHandle.bottomLeft = new Point(rect.x, rect.y + rect.height);
		selectHandle.bottomRight = new Point(rect.x + rect.width, rect.y + rect.height);

		PointList pl = new PointList();
		pl.addPoint(selectHandle.topLeft);
		pl.addPoint(selectHandle.topRight);
		pl.addPoint(selectHandle.bottomRight);
		pl.addPoint(selectHandle.bottomLeft);
		selectHandle.rotatedPolygon = new Polygon();
		selectHandle.rotatedPolygon.setPoints(pl);
	}

	/**
	 * The given Point objects are stored as they are and joined in the same order, so corners that
	 * have already been turned can be used.
	 */
	public void setSelectHandle(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
		selectHandle.topLeft = topLeft;
		selectHandle.topRight = topRight;
		selectHandle.bottomLeft = bottomLeft;
		selectHandle.bottomRight = bottomRight;

		PointList pl = new PointList();
		pl.addPoint(selectHandle.topLeft);
		pl.addPoint(selectHandle.topRight);
		pl.addPoint(selectHandle.bottomRight);
		pl.addPoint(selectHandle.bottomLeft);
		selectHandle.rotatedPolygon = new Polygon();
		selectHandle.rotatedPolygon.setPoints(pl);
	}

	/**
	 * Takes the four corner references from handle but builds a new polygon instead of using
	 * handle.rotatedPolygon.
	 */
	public void setSelectHandle(RotateHandle handle) {
		selectHandle.topLeft = handle.topLeft;
		selectHandle.topRight = handle.topRight;
		selectHandle.bottomLeft = handle.bottomLeft;
		selectHandle.bottomRight = handle.bottomRight;

		PointList pl = new PointList();
		pl.addPoint(selectHandle.topLeft);
		pl.addPoint(selectHandle.topRight);
		pl.addPoint(selectHandle.bottomRight);
		pl.addPoint(selectHandle.bottomLeft);
		selectHandle.rotatedPolygon = new Polygon();
		selectHandle.rotatedPolygon.setPoints(pl);
	}

	public RotateHandle getSelectHandle() {
		return selectHandle;
	}

	public void setPivot(int x, int y) {
		pivotX = x;
		pivotY = y;
	}

	public void setPivot(Point point) {
		setPivot(point.x, point.y);
	}

	/**
	 * A new Point is returned, so changing it does not move the pivot.
	 */
	public Point getPivot() {
		return new Point(pivotX, pivotY);
	}


}
