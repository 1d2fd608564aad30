/*
 * Draws a fixed 90 by 28 button from one of three nine-patch images with centered text, and runs
 * its handler, if one is set, when the mouse is released inside it. The control registers itself
 * as its own paint, mouse and mouse-track listener. Mouse events swap the current nine-patch and
 * text color, and redraw then makes paintControl draw the new pair. mouseDown sets the press look.
 * On mouseUp, if the button still exists and is enabled, the focus look or the normal look
 * replaces it, depending on where the pointer is released.
 */
package brabevo.customwidgets;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CertificationButton extends WCanvas
{
	public final static int WIDTH = 90;
	public final static int HEIGHT = 28;

	static final Color COLOR_FOREGROUND_NORMAL = new Color ( null, 95, 95, 95 );
	/**
	 * Same RGB as the normal color, so hovering changes only the background image.
	 */
	static final Color COLOR_FOREGROUND_FOCUS = new Color ( null, 95, 95, 95 );
	static final Color COLOR_FOREGROUND_PRESS = new Color ( null, 255, 255, 255 );
	static final Color COLOR_FOREGROUND_DIM = new Color ( null, 171, 171, 171 );

	String text;

	CAbstractHandler handler;

	/**
	 * The static patches are initialized when the class loads, before any instance field, so
	 * npNormal is already set here.
	 */
	NinePatch npBackground = npNormal;

	final static NinePatch npNormal = new NinePatch ( Util.getPluginImage ( "btn_certification_nor.9.png" ).getImageData ( ), new Rectangle ( 3, 3, 4, 4 ) );
	final static NinePatch npFocus = new NinePatch ( Util.getPluginImage ( "btn_certification_focus.9.png" ).getImageData ( ), new Rectangle ( 3, 3, 4, 4 ) );
	final static NinePatch npPress = new NinePatch ( Util.getPluginImage ( "btn_certification_press.9.png" ).getImageData ( ), new Rectangle ( 3, 3, 4, 4 ) );

	public CertificationButton ( Composite parent, int style )
	{
		super ( parent, style | 0x40000000 | 0x40 | 0x40000 );

		setBounds ( 0, 0, WIDTH, HEIGHT );

		setFont ( ApplicationUX.FONT_DEFAULT_13_BOLD );
		setForeground ( COLOR_FOREGROUND_NORMAL );

		addPaintListener ( this );
		addMouseListener ( this );
		addMouseTrackListener ( this );
	}

	public void paintControl ( PaintEvent e )
	{
		// The background always covers 0,0 to WIDTH by HEIGHT, while the text is centered on the
		// current bounds: at width 90, a string 50 pixels wide starts at x 20.
		npBackground.fill ( e.gc, new Rectangle ( 0, 0, WIDTH, HEIGHT ) );
		e.gc.setFont ( getFont ( ) );
		e.gc.setForeground ( getForeground ( ) );
		final Point extent = e.gc.stringExtent ( text );
		e.gc.drawText ( text, ( getBounds ( ).width - extent.x ) / 2, ( getBounds ( ).height - extent.y ) / 2, true );
	}

	public void mouseUp ( MouseEvent e )
	{
		// A release outside the bounds does not fire the handler.
		if ( e.x >= 0 && e.y >= 0 && e.x < getBounds ( ).width && e.y < getBounds ( ).height )
		{
			try
			{
				if ( handler != null )
				{
					// The handler is called with a null event, so it must not read the event; an
					// ExecutionException is only printed.
					handler.execute ( null );
				}
			}
			catch ( ExecutionException e1 )
			{
				e1.printStackTrace ( );
			}
		}
		// The handler may have disposed the button, so the look is restored only while the button
		// still exists and is enabled.
		if ( !isDisposed ( ) && isEnabled ( ) )
		{
			// Restores the focus or normal look after the press look, depending on where the
			// pointer is; mouseEnter and mouseExit ignore their argument.
			if ( e.x >= 0 && e.y >= 0 && e.x < getBounds ( ).width && e.y < getBounds ( ).height )
				mouseEnter ( null );
			else
				mouseExit ( null );
			redraw ( );
		}
	}

	public void mouseDown ( MouseEvent e )
	{
		setForeground ( COLOR_FOREGROUND_PRESS );
		npBackground = npPress;
		redraw ( );
	}

	public void mouseExit ( MouseEvent e )
	{
		if ( isEnabled ( ) )
		{
			setForeground ( COLOR_FOREGROUND_NORMAL );
			npBackground = npNormal;
			redraw ( );
		}
	}

	public void mouseEnter ( MouseEvent e )
	{
		setForeground ( COLOR_FOREGROUND_FOCUS );
		npBackground = npFocus;
		redraw ( );
	}

	public void setText ( String text )
	{
		this.text = text;
		redraw ( );
	}

	public void setEnabled ( boolean enabled )
	{
		if ( enabled )
		{
			setForeground ( COLOR_FOREGROUND_NORMAL );
		}
		else
		{
			setForeground ( COLOR_FOREGROUND_DIM );
		}
		npBackground = npNormal;
		redraw ( );
		super.setEnabled ( enabled );
	}

	public void setForeground ( Color color )
	{
		super.setForeground ( color );
	}

	public void setHandler ( CAbstractHandler handler )
	{
		this.handler = handler;
	}
}
