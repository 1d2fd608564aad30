/*
 * Wraps a single-line Text in a composite that paints a nine-patch frame behind it. The frame
 * switches between a focus image and a typed image as the inner Text gains or loses focus. The
 * focus listener only calls redraw, and the paint listener reads text.isFocusControl() to pick the
 * image. The inner Text is placed from the measured height of the current string, so it sits
 * vertically centered in the 24-pixel frame.
 */
package brabevo.customwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

import brabevo.common.ApplicationUX;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CertificationText extends Composite
{
	public final static int WIDTH = 515;
	public final static int HEIGHT = 24;
	
	Text text;
			
	final static NinePatch npTyped = new NinePatch ( Util.getPluginImage ( "bg_certification_text_typed.9.png" ).getImageData ( ),
			new Rectangle ( 2, 2, 4, 4 ) );
	final static NinePatch npFocus = new NinePatch ( Util.getPluginImage ( "bg_certification_text_focus.9.png" ).getImageData ( ),
			new Rectangle ( 2, 2, 4, 4 ) );

	public CertificationText ( Composite parent, int style )
	{
		super ( parent, style );

		// This goes through the overridden setBounds while text is still null, which is why that
		// method checks for null.
		setBounds ( 0, 0, WIDTH, HEIGHT );
		text = new Text ( this, style | SWT.SINGLE | SWT.WRAP );
		text.setFont ( ApplicationUX.FONT_DEFAULT_11_REGULAR );
		text.setForeground ( new Color ( null, 90, 90, 90 ) );
		text.setBackground ( new Color ( null, 255, 255, 255 ) );
		final GC gc = new GC ( Display.getCurrent ( ) );
		gc.setFont ( ApplicationUX.FONT_DEFAULT_11_REGULAR );
		// Measures the line height in the text font; at construction the string is empty. A
		// 14-pixel extent gives y (24 - 14) / 2 = 5, height 15, x 8 and width 515 - 14 = 501.
		final Point extent = gc.stringExtent ( getText ( ) );
		gc.dispose ( );
		text.setBounds ( 8, ( CertificationText.HEIGHT - extent.y ) / 2, WIDTH - 14, extent.y + 1 );

		addPaintListener ( new PaintListener ( )
		{
			public void paintControl ( PaintEvent e )
			{
				if ( text.isFocusControl ( ) )
				{
					npFocus.fill ( e.gc, new Rectangle ( 0, 0, getBounds ( ).width, CertificationText.HEIGHT ) );
				}
				else
				{
					npTyped.fill ( e.gc, new Rectangle ( 0, 0, getBounds ( ).width, CertificationText.HEIGHT ) );
				}
			}
		} );

		text.addFocusListener ( new FocusListener ( )
		{
			public void focusLost ( FocusEvent e )
			{
				redraw ( );
			}

			public void focusGained ( FocusEvent e )
			{
				redraw ( );
			}
		} );
	}

	public String getText ( )
	{
		return text.getText ( );
	}

	public void setText ( String text )
	{
		this.text.setText ( text );
	}
	
	public void setEditable ( boolean editable )
	{
		text.setEditable ( editable );
	}
	
	public void setBounds ( int x, int y, int width, int height )
	{
		super.setBounds ( x, y, width, height );
		if( text != null )
		{
			GC gc = new GC ( Display.getCurrent ( ) );
			gc.setFont ( ApplicationUX.FONT_DEFAULT_11_REGULAR );
			final Point extent = gc.stringExtent ( getText ( ) );
			gc.dispose ( );
			// Uses the WIDTH and HEIGHT constants, not the width and height passed in, so the
			// inner Text keeps its size when the composite is resized.
			text.setBounds ( 8, ( HEIGHT - extent.y ) / 2, WIDTH - 14, extent.y + 1 );
		}
	}
	
	public void setEnabled ( boolean enabled )
	{
		super.setEnabled ( enabled );		
		if( enabled )
		{
			GC gc = new GC ( Display.getCurrent ( ) );
			gc.setFont ( ApplicationUX.FONT_DEFAULT_11_REGULAR );
			final Point extent = gc.stringExtent ( getText ( ) );
			gc.dispose ( );
			text.setBounds ( 8, ( HEIGHT - extent.y ) / 2, WIDTH - 14, extent.y + 1 );
			text.setBackground ( new Color ( null, 255, 255, 255 ) );
		}
		else
		{
			// When disabled, the Text fills the frame minus a 1-pixel border, 513 by 22, on a grey
			// background.
			text.setBounds ( 1, 1, WIDTH - 2, HEIGHT - 2 );
			text.setBackground ( new Color ( null, 221, 221, 221 ) );
		}
	}
}
