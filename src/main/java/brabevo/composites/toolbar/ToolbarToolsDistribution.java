/*
 * Builds a strip of six toolbar buttons that distribute the active components: top, vertical and
 * bottom first, then left, horizontal and right. Each handler asks View.getActiveComponents() for
 * the current set when the button is run and calls the matching distribute method, and nothing is
 * cached between clicks. The layout mirrors the alignment strip, with the same two groups of
 * three, but starts at 26 instead of 0.
 */
package brabevo.composites.toolbar;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class ToolbarToolsDistribution extends Composite
{
	// Distribute top
	ToolbarButton lblDistributeTop = new ToolbarButton ( this, SWT.CENTER );

	// Distribute vertical
	ToolbarButton lblDistributeVertical;

	// Distribute bottom
	ToolbarButton lblDistributeBottom;

	// Distribute left
	ToolbarButton lblDistributeLeft;

	// Distribute horizontal
	ToolbarButton lblDistributeHorizontal;

	// Distribute right
	ToolbarButton lblDistributeRight;

	/**
	 * lblDistributeTop is created in a field initializer, which runs once the super constructor
	 * has finished, so this is a usable parent; the remaining buttons are created in this
	 * constructor.
	 */
	public ToolbarToolsDistribution ( Composite parent, int style )
	{
		super ( parent, style );

		// Offsets go 26, 52, 78 in the vertical group, then 109, 135, 161 in the horizontal group:
		// a step of 26 inside each group and 31 across the break.
		lblDistributeTop.setBounds ( 26, 3 );
		lblDistributeTop.setImage ( Util.getPluginImage ( "icn_distribute_top_nor.png" ) );
		lblDistributeTop.setToolTipText ( "Distribute top" );
		lblDistributeTop.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				// Looked up on every run, so the action follows the current selection rather than
				// the one present when the toolbar was built; null is the handler's empty result.
				View.getActiveComponents ( ).distributeTop ( );
				return null;
			}
		} );

		lblDistributeVertical = new ToolbarButton ( this, SWT.CENTER );
		lblDistributeVertical.setBounds ( 52, 3 );
		lblDistributeVertical.setImage ( Util.getPluginImage ( "icn_distribute_vertical_nor.png" ) );
		lblDistributeVertical.setToolTipText ( "Distribute vertical" );
		lblDistributeVertical.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).distributeVertical ( );
				return null;
			}
		} );

		lblDistributeBottom = new ToolbarButton ( this, SWT.CENTER );
		lblDistributeBottom.setBounds ( 78, 3 );
		lblDistributeBottom.setImage ( Util.getPluginImage ( "icn_distribute_bottom_nor.png" ) );
		lblDistributeBottom.setToolTipText ( "Distribute bottom" );
		lblDistributeBottom.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).distributeBottom ( );
				return null;
			}
		} );

		lblDistributeLeft = new ToolbarButton ( this, SWT.CENTER );
		// The jump from 78 to 109 creates the visual gap between the two groups.
		lblDistributeLeft.setBounds ( 109, 3 );
		lblDistributeLeft.setImage ( Util.getPluginImage ( "icn_distribute_left_nor.png" ) );
		lblDistributeLeft.setToolTipText ( "Distribute left" );
		lblDistributeLeft.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).distributeLeft ( );
				return null;
			}
		} );

		lblDistributeHorizontal = new ToolbarButton ( this, SWT.CENTER );
		lblDistributeHorizontal.setBounds ( 135, 3 );
		lblDistributeHorizontal.setImage ( Util.getPluginImage ( "icn_distribute_horizontal_nor.png" ) );
		lblDistributeHorizontal.setToolTipText ( "Distribute horizontal" );
		lblDistributeHorizontal.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).distributeHorizontal ( );
				return null;
			}
		} );

		lblDistributeRight = new ToolbarButton ( this, SWT.CENTER );
		lblDistributeRight.setBounds ( 161, 3 );
		lblDistributeRight.setImage ( Util.getPluginImage ( "icn_distribute_right_nor.png" ) );
		lblDistributeRight.setToolTipText ( "Distribute right" );
		lblDistributeRight.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).distributeRight ( );
				return null;
			}
		} );
	}
}
