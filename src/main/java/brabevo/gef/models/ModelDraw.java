/*
 * Holds the settings for a drawn element: a colour and colour code, an alpha, a label, and a
 * nested record of dial geometry (path, pivot, angles, values, radius, thickness, dash pattern,
 * source). setDraw builds a fresh record, so setSource and setDash must be called after it, or
 * `draw` is still null. A later setDraw also drops any source and dash set earlier.
 */
package brabevo.gef.models;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ModelDraw extends ModelComponent {
	public int					method;

	public Color	color;
	public String	colorCode;

	public int alpha;

	public Label label;
	public _ModelDraw draw;
	public class _ModelDraw{
	    public String path;
	    public String method;
	    public int pivot_x;
	    public int pivot_y;
	    public double start_angle;
	    public double end_angle;
	    public int start_value;
	    public String end_value;
	    public int radius;
	    public int thickness;
	    public double dash1;
	    public double dash2;
	    public String source;
	}

	public ModelDraw() {
		super();
	}

	public ModelDraw(Rectangle rect) {
		super(rect);
	}

	/**
	 * Replaces `draw` with a new record, so only the fields passed here are set; source stays null
	 * and both dash lengths stay 0.0 until set again.
	 */
	public void setDraw(String _path, int _pivot_x, int _pivot_y, double _start_angle, double _end_angle, int _start_value, String _end_value, int _radius, int _thickness){
		draw = new _ModelDraw();
		draw.path = _path;
	    draw.pivot_x  = _pivot_x;
	    draw.pivot_y  = _pivot_y;
	    draw.start_angle  = _start_angle;
	    draw.end_angle = _end_angle;
	    draw.start_value  = _start_value;
	    draw.end_value = _end_value;
	    draw.radius = _radius;
	    draw.thickness = _thickness;
	}

	public void setSource(String _source) {
		draw.source = _source;
	}
	public void setColor(Color _color){
		color = _color;
	}
	public void      setDash(double _dash1, double _dash2){
		draw.dash1 = _dash1;
		draw.dash2 = _dash2;
	}
	public void setAlpha(int _alpha){
		alpha = _alpha;
	}
	public void setLabel(Label _label){
		label = _label;
	}
}
