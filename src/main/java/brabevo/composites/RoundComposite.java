/*
 * Clips a composite's corners to a small stepped rounding and, once a shadow is requested, mirrors
 * its bounds, location, visibility and z-order onto a separate DropShadowComposite created on
 * View.container. The clip is rebuilt from the current radius on each setBounds, so setRadius
 * takes effect only at the next resize. dispose releases both the shadow and the last region.
 */
package brabevo.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.View;

public class RoundComposite extends Composite {

	DropShadowComposite compDropShadow = null;
	int radius = 1;
	private Region clipRegion = null;
	
	public RoundComposite(Composite parent, int style) {
		super(parent, style);
	}
	
	public void setShadow(){
		if(compDropShadow == null){
			// Created once and reused; later calls only make it visible again.
			compDropShadow = new DropShadowComposite(View.container,SWT.NONE);
		}
		compDropShadow.setVisible(true);
	}
	
	public void setShadow(int distance){
		setShadow();
		compDropShadow.setDistance(distance);
	}
	
	public void setRadius(int radius){
		this.radius = radius;
	}

	@Override
	public void moveAbove(Control control){
		// Puts the shadow above control and this composite directly above the shadow, so the
		// shadow stays just beneath it.
		if(compDropShadow!=null){
			compDropShadow.moveAbove(control);
			super.moveAbove(compDropShadow);
		}else{
			super.moveAbove(control);
		}
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		// clip the corners with a region in the control's own coordinates; on GTK a region hides
		// the children of the control it is set on, so the corners stay there.
		if(radius > 0 && width > 2 && height > 2 && !"gtk".equals(SWT.getPlatform())){
			Region region = new Region(getDisplay());
			// The union of rectangles inset by different amounts at the sides and at the top and
			// bottom cuts staircase corners; for radius 2 on a 100 x 50 control the rectangles are
			// (2,0,96,50), (1,1,98,48) and (0,2,100,46). Any radius of 4 or more gets the same
			// five-step shape.
			if (radius == 1) {
				region.add(1, 0, width - 2, height);
				region.add(0, 1, width, height - 2);
			} else if (radius == 2) {
				region.add(2, 0, width - 4, height);
				region.add(1, 1, width - 2, height - 2);
				region.add(0, 2, width, height - 4);
			} else if (radius == 3) {
				region.add(3, 0, width - 6, height);
				region.add(1, 1, width - 2, height - 2);
				region.add(0, 3, width, height - 6);
			} else {
				region.add(5, 0, width - 10, height);
				region.add(3, 1, width - 6, height - 2);
				region.add(2, 2, width - 4, height - 4);
				region.add(1, 3, width - 2, height - 6);
				region.add(0, 5, width, height - 10);
			}
			// The new region is installed before the old one is disposed, so the control never
			// holds a disposed region.
			setRegion(region);
			if (clipRegion != null) {
				clipRegion.dispose();
			}
			clipRegion = region;
		}
		
		if(compDropShadow != null){
			// The shadow receives the same rectangle as this composite.
			compDropShadow.setBounds(x, y, width, height);
		}
	}

	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		
		if(compDropShadow != null){
			compDropShadow.setLocation(x, y);
		}
		
	}

	public void setLocation(Point location) {
		setLocation(location.x, location.y);
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if(compDropShadow != null){
			compDropShadow.setVisible(visible);
		}
	}
	
	@Override
	public void dispose() {
		// The shadow is not a child of this composite, so it is disposed here explicitly.
		if(compDropShadow != null && !compDropShadow.isDisposed()){
			compDropShadow.dispose();
		}
		super.dispose();
		// Disposed only after super.dispose, since the control used the region until then.
		if(clipRegion != null){
			clipRegion.dispose();
			clipRegion = null;
		}
	}

}
