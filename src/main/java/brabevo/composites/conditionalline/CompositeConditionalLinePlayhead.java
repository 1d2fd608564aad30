/*
 * Draws a draggable playhead for the conditional line. A transparent canvas repaints the frames
 * header beneath it and then a nine-patch handle at the static playheadX, while a one-pixel label
 * in the parent draws the vertical line under the handle. Pressing or dragging the mouse clamps
 * the pointer to the tick range, stores it in playheadX, moves the line, repaints and fires
 * "PLAYHEAD_MOVED". During animation editing it also selects the layer row of the image at the
 * current value. "CURRENT_VALUE_CHANGED" events work the other way, turning the footer's current
 * value into a pixel offset through movePlayhead.
 */
package brabevo.composites.conditionalline;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Label;

import brabevo.common.EventManager;
import brabevo.composites.conditionalline.frames.CompositeFrames;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.composites.conditionalline.frames.CompositeFramesHeader;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelImage;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeConditionalLinePlayhead extends Composite implements PropertyChangeListener{

	public static final int X = 281;
	public static final int Y = 27;
	/**
	 * Not final: setBounds() recomputes WIDTH and HEIGHT from the outer widget's current size.
	 */
	public static int WIDTH = CompositeConditionalLine.WIDTH - 281;
	public static int HEIGHT = CompositeConditionalLine.HEIGHT - 27 - 26;
	public static final int PLAY_HEAD_TIME_MODE_WIDTH = 9;
	public static int PLAYHEAD_WIDTH = 9;
	public static final int PLAYHEAD_HEIGHT = 28;
	Canvas playhead;
	Label playheadLine;
	/**
	 * Static and shared by every instance; it is the handle's left edge in canvas pixels, and the
	 * line's x is X + playheadX + PLAYHEAD_WIDTH/2 in parent coordinates.
	 */
	public static int playheadX = 0;
	/**
	 * Set on press and cleared on release, so mouse moves only drag the handle between the two.
	 */
	boolean mouseDown = false;
	Image imgPlayhead = Util.getPluginImage("icn_playhead.9.png");
	NinePatch npPlayhead;
	
	public CompositeConditionalLinePlayhead(Composite parent, int style) {
		super(parent,style);
		EventManager.addPropertyChangeListener("CURRENT_VALUE_CHANGED", this);
		setBounds(X,Y, WIDTH,PLAYHEAD_HEIGHT);
		
		npPlayhead = new NinePatch(imgPlayhead.getImageData(), new Rectangle(2, 26, 9, 2));
				
		playhead = new Canvas(this, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
		playhead.setBounds(0,0,WIDTH,PLAYHEAD_HEIGHT);
		playhead.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e) {
				// GTK shows no sibling through a transparent canvas, so the header below is painted
				// here first.
				Event event = new Event();
				event.gc = e.gc;
				CompositeConditionalLineHeader.compFramesHeader.notifyListeners(SWT.Paint, event);
				// Filled after the header paint so the handle sits on top of the tick marks.
				npPlayhead.fill(e.gc, new Rectangle(playheadX,1,PLAYHEAD_WIDTH,27));
			}
		});
		playhead.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e) {	
		    }

			public void mouseDown(MouseEvent e) {
				mouseDown = true;   
				// Clamp the playhead to the tick range of the current mode
				if (!CompositeConditionalLine.MODE.toString().startsWith("TIMELINE"))
				{
					// With ticInterval 20, ticNum 10 and PLAYHEAD_WIDTH 9 (so 9/2 is 4): e.x 12 is
					// under 14 and gives 10; e.x 195 is over 190 and gives 190; e.x 100 gives 96.
					if (e.x < (PLAYHEAD_WIDTH/2 + CompositeFramesHeader.ticInterval/2))
					{
						playheadX = CompositeFramesHeader.ticInterval/2;
					}
					else if(e.x > (CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum - CompositeFramesHeader.ticInterval/2))
					{
						playheadX = CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum - CompositeFramesHeader.ticInterval/2;
					}
					else
					{
						playheadX = e.x-PLAYHEAD_WIDTH/2;
					}
				}
				else
				{
					// In timeline mode the range is 0 to ticInterval*ticNum, e.g. 0 to 200 with
					// the numbers above.
					if (e.x < (PLAYHEAD_WIDTH/2))
					{
						playheadX = 0;
					}
					else if(e.x > (CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum))
					{
						playheadX = CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum;
					}
					else
					{
						playheadX = e.x-PLAYHEAD_WIDTH/2;
					}
				}
				// The line lives in the parent, so the strip's own X offset is added to line it up
				// under the handle's centre.
				playheadLine.setLocation(X+playheadX+PLAYHEAD_WIDTH/2, 55);
				playhead.redraw();
				EventManager.firePropertyChange("PLAYHEAD_MOVED", null, playheadX);
				if (CompositeLayers.AnimationEditing){
					ModelAnimation animation = CompositeLayers.lastAnimation;
					ModelImage model = null;
					// The modulo wraps the current value into the animation's length, so a value
					// past the end maps back to an image within the animation.
					model = animation.getCurruntImage(CompositeFramesFooter.currentValue % animation.getDuration());					
					// No image at this value clears every row. Otherwise only that image's row is
					// left selected, and nothing changes if it is already selected.
					if(model == null){
						for(ModelImage img : animation.getImageList()){
							img.layersRow.setSelected(false);
						}
					}
					else if(!model.layersRow.isSelected()){
						//Deselect everything
						for(ModelImage img : animation.getImageList()){
							img.layersRow.setSelected(false);
						}
						//Select only current
						model.layersRow.setSelected(true);
					}					
				}
				
		    }

			public void mouseUp(MouseEvent e) {
				mouseDown = false;		
			}
		});
		playhead.addMouseMoveListener(new MouseMoveListener(){
			public void mouseMove(MouseEvent e) {
				// Repeats the press logic, including the clamping, the event and the row
				// selection, so a drag behaves like a series of clicks.
				if (mouseDown)
				{	
					if (!CompositeConditionalLine.MODE.toString().startsWith("TIMELINE"))
					{
						if (e.x < (PLAYHEAD_WIDTH/2 + CompositeFramesHeader.ticInterval/2))
						{
							playheadX = CompositeFramesHeader.ticInterval/2;
						}
						else if(e.x > (CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum - CompositeFramesHeader.ticInterval/2))
						{
							playheadX = CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum - CompositeFramesHeader.ticInterval/2;
						}
						else
						{
							playheadX = e.x-PLAYHEAD_WIDTH/2;
						}
					}
					else
					{
						if (e.x < (PLAYHEAD_WIDTH/2))
						{
							playheadX = 0;
						}
						else if(e.x > (CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum))
						{
							playheadX = CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum;
						}
						else
						{
							playheadX = e.x-PLAYHEAD_WIDTH/2;
						}
					}
					playheadLine.setLocation(X+playheadX + PLAYHEAD_WIDTH/2, 55);
					playhead.redraw();
					EventManager.firePropertyChange("PLAYHEAD_MOVED", null, playheadX);
					if (CompositeLayers.AnimationEditing){
						ModelAnimation animation = CompositeLayers.lastAnimation;
						ModelImage model = null;
						model = animation.getCurruntImage(CompositeFramesFooter.currentValue % animation.getDuration());					
						if(model == null){
							for(ModelImage img : animation.getImageList()){
								img.layersRow.setSelected(false);
							}
						}
						else if(!model.layersRow.isSelected()){
							//Deselect everything
							for(ModelImage img : animation.getImageList()){
								img.layersRow.setSelected(false);
							}
							//Select only current
							model.layersRow.setSelected(true);
						}					
					}						
				}			
			}			
		});
			
				
        // Created on the parent rather than on this composite, so it can reach below the 28-pixel
        // strip, down to HEIGHT - PLAYHEAD_HEIGHT pixels.
        playheadLine = new Label(parent, SWT.NONE);
        playheadLine.setBounds(X+playheadX+PLAYHEAD_WIDTH/2,55, 1, HEIGHT-PLAYHEAD_HEIGHT);
        playheadLine.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e) {
				// A new colour is made for each paint and disposed straight after, so no colour
				// outlives the paint call.
				Color lineColor = new Color(null,68,176,206);
				e.gc.setForeground(lineColor);
				e.gc.drawLine(0, 0, 0, playheadLine.getBounds().height);
				lineColor.dispose();
			}
        	
        });
        
	}
	
	public void movePlayhead(int x)
	{
		// When increase is false the offset is measured from the right end: with ticInterval 20,
		// ticNum 10 and x 30, playheadX becomes 170.
		if(CompositeFramesHeader.increase)
		{
			playheadX = x;
		}
		else
		{
			playheadX = CompositeFramesHeader.ticInterval * CompositeFramesHeader.ticNum - x;
		}
		playhead.redraw();
		playheadLine.setLocation(X+playheadX+PLAYHEAD_WIDTH/2, 55);		
	}
	
    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
    	if (arg0.getPropertyName()=="CURRENT_VALUE_CHANGED")
    	{
    		// Timeline mode scales the value relative to the window start. For example, value 50,
    		// window 30, ticInterval 20 and SCALE_ADJUSTMENT 10 give (20*20)/10 = 40.
    		if (CompositeConditionalLine.MODE.toString().startsWith("TIMELINE"))
    		{
    			movePlayhead(((CompositeFramesFooter.getCurrentValue() - CompositeFrames.currentWindowX) * CompositeFramesHeader.ticInterval)/CompositeFrames.SCALE_ADJUSTMENT);
    		}
    		else
    		{
    			// Other modes centre the handle on the value's tick: value 3 with ticInterval 20
    			// gives 60 + 10 = 70.
    			movePlayhead((CompositeFramesFooter.getCurrentValue() * CompositeFramesHeader.ticInterval)+CompositeFramesHeader.ticInterval/2);
    		}
    	}
    }

    /**
     * Recomputes the static sizes from CompositeConditionalLine and resizes the strip, the canvas
     * and the line, keeping the current playheadX.
     */
    public void setBounds()
    {
    	WIDTH = CompositeConditionalLine.WIDTH - 281;
    	HEIGHT = CompositeConditionalLine.HEIGHT - 27 - 26;
    	setBounds(X,Y, WIDTH,PLAYHEAD_HEIGHT);
    	playhead.setBounds(0,0,WIDTH,PLAYHEAD_HEIGHT);
		playheadLine.setBounds(X+playheadX+PLAYHEAD_WIDTH/2,55, 1, HEIGHT-PLAYHEAD_HEIGHT);
    	playhead.redraw(); 	
    }
}
