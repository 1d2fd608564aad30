/*
 * Implements a horizontal slider: a nine-patch track painted in a Label, and a thumb image painted
 * on a Canvas spanning the full width. Pressing on the thumb arms dragging. Each mouse move then
 * maps x to a value between minValue and maxValue and fires SWT.Selection on the composite, and
 * releasing the button disarms dragging. setBounds derives the track length pathWidth from the
 * width, and setPosition maps a value back to a thumb offset without firing Selection.
 */
package brabevo.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeProgress extends Composite {
	int pathWidth;
	/**
	 * With a 19 px thumb, indicatorWidth / 2 is 9 under integer division; that half width is the
	 * track inset at each end.
	 */
	int indicatorWidth = 19;
	int indicatorHeight = 19;
	int minValue = 0;
	int maxValue = 100;
	int currentValue;
	Label lblPath;
	Label lblProgress;
	
	Canvas canvasIndicator;
	int currentPosition;
	boolean bMoveIndicator = false;
	
	/**
	 * Lets the anonymous listeners reach the composite, because this inside them refers to the
	 * listener object.
	 */
	Composite self = this;
	
	final static NinePatch ninePath = new NinePatch(
			Util.getPluginImage("icn_build_progress.9.png").getImageData(), //$NON-NLS-1$
			new Rectangle(3, 2, 6, 3));
	
	public CompositeProgress(Composite parent, int style) {
		super(parent, style);
		
		
		
		canvasIndicator = new Canvas(this, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
		canvasIndicator.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				
				e.gc.drawImage(Util.getPluginImage("btn_progress.png") , currentPosition , 1); //$NON-NLS-1$
			}
		});
		
		
		// 마우스 이동에 대한 동작
		canvasIndicator.addMouseMoveListener(new MouseMoveListener() {
			
			public void mouseMove(MouseEvent e) {
			
				
				if (bMoveIndicator) {
				
					// Accepts only x values where the thumb's centre can sit on the track, and
					// subtracting 9 keeps the cursor at the thumb's middle. With width 219,
					// pathWidth is 200, and e.x = 109 gives position 100 and value 100 * (100 - 0)
					// / 200 + 0 = 50.
					if ( e.x >= indicatorWidth / 2
							&& e.x <= pathWidth + indicatorWidth / 2 ) {
						currentPosition = e.x - 9;
						
						
						 
						 
						 currentValue = (currentPosition * (maxValue - minValue))/pathWidth +minValue;
						 canvasIndicator.redraw();
						 self.notifyListeners(SWT.Selection, null);
					} else if (e.x > pathWidth + indicatorWidth / 2) {
						currentPosition = pathWidth;
						currentValue = maxValue;
						canvasIndicator.redraw();
						self.notifyListeners(SWT.Selection, null);
					} else if (e.x < indicatorWidth / 2) {
						currentPosition = 0;
						currentValue = minValue;
						canvasIndicator.redraw();
						self.notifyListeners(SWT.Selection, null);
					}
				}
				
			}
		});
		
		
		// 마우스를 누르고 떼는것에 관한 동작
		canvasIndicator.addMouseListener(new MouseListener() {
			
			
			
			public void mouseUp(MouseEvent e) {
				bMoveIndicator = false;
				
			}
			
			public void mouseDown(MouseEvent e) {
				
				// 해당구간을 누를경우 이동이 가능하게 됨
				if (e.x >= currentPosition &&
						e.x <= currentPosition + indicatorWidth) {
					bMoveIndicator = true;
				}
				
			}
			
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		
		
		lblPath = new Label(this, SWT.NONE);
		
		lblPath.setBounds(0, 8, 300, 5);
		
		lblPath.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				ninePath.fill(e.gc, new Rectangle(0, 0, pathWidth, 5));
			}
		});
		
		

		
		
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		lblPath.setBounds(indicatorWidth / 2, 8, width - indicatorWidth / 2, 5);
		// Leaves half a thumb at each side, e.g. width 219 gives pathWidth 200; this must run
		// before dragging or setPosition, which scale by it. The thumb then goes back to the left
		// end.
		pathWidth = width - indicatorWidth;

		lblPath.redraw();
		
		currentPosition = 0;
		canvasIndicator.setBounds(0, 1, width, indicatorHeight);
		canvasIndicator.redraw();
		
		
	}
	
	
        
	public void setBounds(Rectangle rect)
	{
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}
	
	public void setPosition(int value) 
	{
		if (value < minValue) {
			currentValue = minValue;
		} else if (value > maxValue) {
			currentValue = maxValue;
		} else {
			currentValue = value;
		}
		
	
		// Inverse of the drag formula: with min 0, max 100 and pathWidth 200, value 150 is clamped
		// to 100 and maps to offset 200.
		int pos = (currentValue  - minValue) * pathWidth / 
		(maxValue - minValue);
		
		currentPosition = pos;
		canvasIndicator.redraw();
	}
	public int getSelection() {
		return currentValue;
	}
	
	public void setMinimum(int _min)
	{
		minValue = _min;
	}
	
	public void setMaximum(int _max)
	{
		maxValue = _max;
		
	}

}
