/*
 * A 16 by 16 image checkbox that flips its state on mouse release and tells every registered
 * CheckboxListener the new value. Painting picks the selected or the normal image and draws it at
 * 60 percent alpha (153 of 255) when the checkbox is disabled.
 */
package brabevo.customwidgets;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.utils.Util;

public class Checkbox extends WCanvas
{
	ArrayList < CheckboxListener > listeners = new ArrayList < CheckboxListener > ( );

	boolean selected = false;

	final Image imgCheckboxNor = Util.getPluginImage ( "btn_effect_checkbox_nor.png" );

	final Image imgCheckboxPre = Util.getPluginImage ( "btn_effect_checkbox_sel.png" );

	public Checkbox ( Composite parent, int style )
	{
		super ( parent, style );

		setSize ( 16, 16 );

		addPaintListener ( this );
		addMouseListener ( this );
	}

	public void paintControl ( PaintEvent e )
	{
		if ( isEnabled ( ) == false )
		{
			e.gc.setAlpha ( 153 );
		}

		if ( selected )
		{
			e.gc.drawImage ( imgCheckboxPre, 0, 0 );
		}
		else
		{
			e.gc.drawImage ( imgCheckboxNor, 0, 0 );
		}
	}

	public void mouseDoubleClick ( MouseEvent e )
	{
	}

	public void mouseDown ( MouseEvent e )
	{
	}

	public void mouseUp ( MouseEvent e )
	{
		// Notifies after redraw; setSelected does the reverse, but both report the final state.
		selected = !selected;
		redraw ( );

		for ( CheckboxListener listener: listeners )
		{
			listener.changed ( selected );
		}
	}

	public boolean isSelected ( )
	{
		return selected;
	}

	public void setSelected ( boolean selected )
	{
		// Calls on a disabled checkbox are dropped without changing state or notifying anyone.
		if ( isEnabled ( ) == false )
		{
			return;
		}

		this.selected = selected;

		// Listeners hear the value even when it equals the previous state.
		for ( CheckboxListener listener: listeners )
		{
			listener.changed ( selected );
		}

		redraw ( );
	}

	public void addCheckboxListener ( CheckboxListener listener )
	{
		// Duplicates are rejected by equals, so a listener is called once per change.
		if ( listeners.contains ( listener ) )
		{
			return;
		}
		listeners.add ( listener );
	}

	public void removeCheckboxListener ( CheckboxListener listener )
	{
		listeners.remove ( listener );
	}

	public void setEnabled ( boolean enabled )
	{
		super.setEnabled ( enabled );
		redraw ( );
	}
}
