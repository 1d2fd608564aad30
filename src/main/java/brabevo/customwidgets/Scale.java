/*
 * A horizontal slider whose position is kept as a pixel offset from 0 to 94 along the track and
 * mapped linearly onto minValue..maxValue. Pressing or dragging sets the offset from the pointer
 * x, redraws, and sends selectionOnChanging to every listener. Releasing sends selectionChanged
 * with the value saved at the press and the current value. paintControl draws the track, an active
 * fill up to the offset unless noForeground is set, and the handle.
 */
package brabevo.customwidgets;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class Scale extends WCanvas {
	ArrayList<ScaleSelectionListener> listeners = new ArrayList<ScaleSelectionListener>();
	/**
	 * A double, so setValue can keep a fractional pixel position between redraws.
	 */
	double value = 0;
	/**
	 * Captured in mouseDown so mouseUp can report where the drag started.
	 */
	int oldValue;
	int minValue = 0;
	int maxValue = 94;
	boolean noForeground = false;
	boolean mouseDown = false;
	Image imgBarBackground = Util.getPluginImage("icn_contrast.png");
	Color colorBarBackground = null;

	static final NinePatch npBarActive = new NinePatch(Util.getPluginImage("icn_bar_activity.9.png").getImageData(),
			new Rectangle(3, 2, 6, 3));
	static final Image imgHandle = Util.getPluginImage("icn_handle.png");

	public Scale(Composite parent, int style) {
		super(parent, style);

		this.setSize(113, 20);

		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (colorBarBackground != null) {
			e.gc.setBackground(colorBarBackground);
			e.gc.fillRoundRectangle(9, 7, 95, 5, 4, 4);
		}
		e.gc.drawImage(imgBarBackground, 9, 7);

		if (!noForeground) {
			// The fill width rounds up: an offset of 47.3 draws 48 pixels.
			npBarActive.fill(e.gc, new Rectangle(9, 7, (int) Math.ceil(value), 5));
		}

		// Drawn 2 pixels left of the offset so the handle sits over the current position.
		e.gc.drawImage(imgHandle, (int) Math.ceil(value) - 2, 0);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;

		for (ScaleSelectionListener listener : listeners) {
			listener.selectionChanged(oldValue, getValue());
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		oldValue = getValue();

		// Pointer x 7 to 101 maps to offset 0 to 94, and anything outside is clamped; e.g. x 50
		// gives 43.
		if (e.x < 7) {
			value = 0;
		} else if (e.x > 101) {
			value = 94;
		} else {
			value = e.x - 7;
		}
		redraw();

		for (ScaleSelectionListener listener : listeners) {
			listener.selectionOnChanging(getValue());
		}

	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (mouseDown) {
			if (e.x < 7) {
				value = 0;
			} else if (e.x > 101) {
				value = 94;
			} else {
				value = e.x - 7;
			}
			redraw();

			for (ScaleSelectionListener listener : listeners) {
				listener.selectionOnChanging(getValue());
			}
		}
	}

	public int getValue() {
		// Truncates toward zero: with range 0..200, offset 47 gives 47/94*200 = 100 and offset 46
		// gives 97.
		return (int) ((value / 94d) * (maxValue - minValue) + minValue);
	}

	public void setValue(int value) {
		// The inverse of getValue: with range 0..200, setValue(100) stores 47.0.
		this.value = (double) (value - minValue) / (maxValue - minValue) * 94;
		redraw();
	}

	/**
	 * Neither this nor setMinValue moves the stored offset, so getValue then reports that same
	 * offset on the new range; set the bounds before setValue.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setBarBackground(Image image) {
		imgBarBackground = image;
		redraw();
	}

	public void setNoForeground(boolean noForeground) {
		this.noForeground = noForeground;
		redraw();
	}

	public void addSelectionListener(ScaleSelectionListener listener) {
		// Duplicates are ignored, and listeners are called in the order they were added.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeSelectionListener(ScaleSelectionListener listener) {
		listeners.remove(listener);
	}

	public void setBarBackgroundColor(Color color) {
		colorBarBackground = color;
		redraw();
	}
}
