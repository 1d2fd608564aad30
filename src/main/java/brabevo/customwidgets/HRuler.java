/*
 * A canvas sized 50 by 15 that stores a number and redraws when the number is set; its paint
 * listener has an empty body.
 */
package brabevo.customwidgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class HRuler extends Canvas
{
	int num;

	public HRuler ( Composite parent, int style )
	{
		super ( parent, style );

		setSize ( 50, 15 );

		addPaintListener ( new PaintListener ( )
		{
			public void paintControl ( PaintEvent e )
			{
			}
		} );
	}
	
	public void setNum( int num )
	{
		this.num = num;
		redraw ( );
	}
}
