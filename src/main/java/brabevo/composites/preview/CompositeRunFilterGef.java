/*
 * Shows the running preview: each paint draws the viewer through CompositeFilterGef.paintViewer,
 * optionally a dashed 360-pixel circle, and after an app-launch notice a centred message. A mouse
 * press finds the topmost visible button image under the pointer and runs its action when it is
 * ready. Launch notices arrive as "ACTION_APP_LAUNCH" property changes from the active components
 * and store the component and app name for the paint handler. On dispose the listener is removed
 * and the outline color released.
 */
package brabevo.composites.preview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import brabevo.View;
import brabevo.action.ActionConfigure;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.utils.ReverseIterator;

public class CompositeRunFilterGef extends Composite implements PropertyChangeListener
{
	/**
	 * Paints since the last launch notice; the message stays up for 50 paints.
	 */
	int count = 0;
	ModelComponent action_obj = null;
	/**
	 * Set by a launch notice so the next paint restarts count from zero.
	 */
	Boolean isNew = false;
	String appName = null;
	boolean useOutline;
	Color outlineColor;
	
	public CompositeRunFilterGef(Composite parent, int style)
	{
		this(parent, style, true);
	}
	
	public CompositeRunFilterGef(Composite parent, int style, boolean _useOutline)
	{
		super(parent, style);
		useOutline = _useOutline;
		outlineColor = new Color(getDisplay(), 138, 138, 138);
		// The same support object is kept for the dispose listener, which must remove this
		// composite from it.
		final PropertyChangeSupport launchListeners = View.getActiveComponents().listeners;
		launchListeners.addPropertyChangeListener("ACTION_APP_LAUNCH", this);
		this.addListener(SWT.Dispose, new Listener()
		{
			@Override
			public void handleEvent(Event event) {
				launchListeners.removePropertyChangeListener("ACTION_APP_LAUNCH", CompositeRunFilterGef.this);
				outlineColor.dispose();
			}
		});
		this.addListener(SWT.MouseDown, new Listener()
		{
			@Override
			public void handleEvent(Event event) {
				mouseDownHandler(event);				
			}
		});
		this.addPaintListener(new PaintListener(){

			@Override
			public void paintControl(PaintEvent e) 
			{
				paintHandler(e);
			}			
		});
	}

	void mouseDownHandler(Event event)
	{
		setFocus();
		ModelComponent obj = null;
		boolean bBodyPressed = false;
		
		
		// Walks the list from its end, so the last-added component wins when shapes overlap.
		ReverseIterator<ModelComponent> reverseItr = new ReverseIterator<ModelComponent>(View.getActiveComponents().getList());
		while(reverseItr.hasNext())
		{
			ModelComponent temp = reverseItr.next();
			
			// Only image components that are buttons count; index, animation and hands images and
			// hidden ones are skipped.
			if(!(temp instanceof ModelImage) || temp instanceof ModelIndex || temp instanceof ModelAnimation || temp instanceof ModelHands) continue;
			
			if(!temp.isButton() || !temp.isVisible() || !temp.condition.isVisable()) continue;
			
			// The last component in the list is also skipped when it has no Model_ID.
			if(temp.Model_ID==null&&View.getActiveComponents().getList().get(View.getActiveComponents().getList().size()-1)==temp)
				continue;
			// When no rotated polygon has been built yet, the component's rect is re-applied
			// before the polygon is read.
			if(temp.getRotate().getSelectHandle().rotatedPolygon == null) temp.setRect(temp.rect);

			Polygon rotatePolygon = temp.getRotate().getSelectHandle().rotatedPolygon;
			PointList polyPoints = rotatePolygon.getPoints();
			// The rotated outline's points are copied into a new Polygon, which is tested against
			// the press position.
			PointList tempPoints = new PointList();
			for(int i=0;i<polyPoints.size();i++)
			{
				tempPoints.addPoint(polyPoints.getPoint(i).x, polyPoints.getPoint(i).y);
			}
		
			Polygon tempPolygon = new Polygon();		
			tempPolygon.setPoints(tempPoints);

			if(tempPolygon.containsPoint(event.x,event.y))
			{
				obj = temp;
				bBodyPressed = true;
				break;
			}
		}


		if(bBodyPressed==false) 
		{
			return;
		}


		ActionConfigure actionConfig = obj.getActionConfig();
		// A hit on a button without a ready action configuration does nothing.
		if(actionConfig!=null && actionConfig.isActionReady())
		{
			actionConfig.runAction();
		}		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName()=="ACTION_APP_LAUNCH")
		{
			// The event carries the launching component as its old value and the app name as its
			// new value.
			action_obj = (ModelComponent) evt.getOldValue();
			appName = (String) evt.getNewValue();
			isNew = true;
		}
	}
	
	void paintHandler(PaintEvent e)
	{
		CompositeFilterGef.paintViewer(e.gc);
		if(useOutline)
		{
			e.gc.setForeground(outlineColor);
			e.gc.setLineAttributes(new LineAttributes(1f, SWT.CAP_FLAT, SWT.JOIN_MITER, SWT.LINE_CUSTOM, new float[]{4, 2}, 0F, 10f));
			e.gc.drawArc(0, 0, 359, 359, 0, 360);
		}
		
		// With no pending launch, only the viewer and outline are drawn.
		if(action_obj==null)
		{
			count = 0;
			return;
		}				
		if(isNew)
		{
			count = 0;
			isNew = false;
		}
		count++;
		// On the 51st paint after a notice the message is dropped: the component is cleared and
		// nothing more is drawn.
		if(count>50)
		{
			count = 0;
			this.action_obj = null;
			return;
		}
		
		Dimension dim = org.eclipse.draw2d.FigureUtilities.getTextExtents("Run \""+appName+"\". Please check real device!", e.gc.getFont());
		
		// The message is centred on (180, 180), the middle of the 360-pixel circle, so a 200 by 14
		// text starts at (80, 173).
		int center_x = 360/2;
		int center_y = 360/2;
		
		int start_x = center_x-dim.width/2;
		int start_y = center_y-dim.height/2;
		
		e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		e.gc.drawText("Run \""+appName+"\". Please check real device!", start_x, start_y);
	}
}
