/*
 * A button canvas that paints a nine-patch background stretched over its current bounds, then
 * either a centered icon or centered text with a one-pixel drop shadow. The icon takes precedence,
 * and text is drawn only when no icon is set.
 */
package brabevo.customwidgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CommonButton extends WCanvas
{
	String text;
	Image icon;

	static final Image IMAGE_BACKGROUND = Util.getPluginImage ( "btn_non_select.9.png" );

	static final NinePatch NINEPATCH_BACKGROUND = new NinePatch ( IMAGE_BACKGROUND.getImageData ( ), new Rectangle ( 3, 3, 14, 14 ) );

	static final Color COLOR_FOREGROUND = ApplicationUX.COLOR_WHITE;
	static final Color COLOR_SHADOW = ApplicationUX.COLOR_BLACK;

	public CommonButton ( Composite parent, int style )
	{
		super ( parent, style );

		addPaintListener ( this );

		setFont ( ApplicationUX.FONT_DEFAULT_11_REGULAR );
	}

	public void paintControl ( PaintEvent e )
	{
		NINEPATCH_BACKGROUND.fill ( e.gc, new Rectangle ( 0, 0, getBounds ( ).width, getBounds ( ).height ) );

		if ( icon != null )
		{
			e.gc.drawImage ( icon, ( getBounds ( ).width - icon.getBounds ( ).width ) / 2, ( getBounds ( ).height - icon.getBounds ( ).height ) / 2 );
		}
		else
		{
			if ( text != null )
			{
				final Point extent = e.gc.stringExtent ( text );
				e.gc.setFont ( getFont ( ) );

				// The shadow is drawn first at half alpha, offset one pixel right and down, then
				// the white text is drawn over it at full alpha.
				e.gc.setForeground ( COLOR_SHADOW );
				e.gc.setAlpha ( 127 );
				e.gc.drawText ( text, ( getBounds ( ).width - extent.x ) / 2 + 1, ( getBounds ( ).height - extent.y ) / 2 + 1, true );

				e.gc.setForeground ( COLOR_FOREGROUND );
				e.gc.setAlpha ( 255 );
				e.gc.drawText ( text, ( getBounds ( ).width - extent.x ) / 2, ( getBounds ( ).height - extent.y ) / 2, true );
			}
		}
	}

	public void setBounds ( int x, int y, int width, int height )
	{
		// Redraws so the background is stretched to the new size.
		super.setBounds ( x, y, width, height );
		redraw ( );
	}

	public void setBounds ( Rectangle rect )
	{
		// Calls the superclass directly, so unlike the four-argument form it does not redraw.
		super.setBounds ( rect.x, rect.y, rect.width, rect.height );
	}

	public void setText ( String text )
	{
		this.text = text;
		redraw ( );
	}

	public void setIcon ( Image icon )
	{
		// Setting an icon hides any text until the icon is set back to null.
		this.icon = icon;
		redraw ( );
	}
}
