/*
 * Builds a two-button toolbar strip whose handlers call autoLeft and autoTop on the components
 * that View.getActiveComponents() returns at the moment each button is run.
 */
package brabevo.composites.toolbar;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class ToolbarToolsAuto extends Composite
{
	// Auto left
	ToolbarButton lblAutoLeft = new ToolbarButton ( this, SWT.CENTER );

	// Auto top
	ToolbarButton lblAutoTop;

	public ToolbarToolsAuto ( Composite parent, int style )
	{
		// lblAutoLeft is built in its field initializer, which runs after this super call, so this
		// can already serve as its parent.
		super ( parent, style );

		// Offsets start at 25 and step by 26 to 51 for the second button.
		lblAutoLeft.setBounds ( 25, 3 );
		lblAutoLeft.setImage ( Util.getPluginImage ( "icn_auto_left_nor.png" ) );
		lblAutoLeft.setToolTipText ( "Auto left" );
		lblAutoLeft.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).autoLeft ( );
				return null;
			}
		} );

		lblAutoTop = new ToolbarButton ( this, SWT.CENTER );
		lblAutoTop.setBounds ( 51, 3 );
		lblAutoTop.setImage ( Util.getPluginImage ( "icn_auto_top_nor.png" ) );
		lblAutoTop.setToolTipText ( "Auto top" );
		lblAutoTop.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).autoTop ( );
				return null;
			}
		} );
	}
}
