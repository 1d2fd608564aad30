/*
 * Builds a strip of six toolbar buttons that align the active components: top, vertical and bottom
 * first, then left, horizontal and right. Each button gets an icon, a tooltip and a handler. When
 * a handler runs, it looks up View.getActiveComponents() and calls the matching align method on
 * the result. The buttons are children of this composite and are created left to right, and the
 * composite keeps no state beyond the six button fields.
 */
package brabevo.composites.toolbar;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class ToolbarToolsAlignment extends Composite
{
	// Align top
	ToolbarButton lblAlignTop = new ToolbarButton ( this, SWT.CENTER );

	// Align vertical
	ToolbarButton lblAlignVertical;

	// Align bottom
	ToolbarButton lblAlignBottom;

	// Align left
	ToolbarButton lblAlignLeft;

	// Align horizontal
	ToolbarButton lblAlignHorizontal;

	// Align right
	ToolbarButton lblAlignRight;

	/**
	 * lblAlignTop is created in its field initializer, which Java runs right after the super
	 * constructor, so this is already a valid parent; the other five buttons are created in the
	 * body below.
	 */
	public ToolbarToolsAlignment ( Composite parent, int style )
	{
		super ( parent, style );

		// The first argument steps by 26 within a group (0, 26, 52), then jumps to 83 for the left
		// button, leaving a gap of 31 that separates the vertical group from the horizontal one.
		lblAlignTop.setBounds ( 0, 3 );
		lblAlignTop.setImage ( Util.getPluginImage ( "icn_aline_top_nor.png" ) );
		lblAlignTop.setToolTipText ( "Align top" );
		lblAlignTop.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				// The active components are fetched when the button is run, not when it is built,
				// so the command applies to whatever is active at that moment; returning null
				// follows the handler's execute contract of giving no result.
				View.getActiveComponents ( ).alignTop ( );
				return null;
			}
		} );

		lblAlignVertical = new ToolbarButton ( this, SWT.CENTER );
		lblAlignVertical.setBounds ( 26, 3 );
		lblAlignVertical.setImage ( Util.getPluginImage ( "icn_aline_vertical_nor.png" ) );
		lblAlignVertical.setToolTipText ( "Align vertical" );
		lblAlignVertical.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).alignVertical ( );
				return null;
			}
		} );

		lblAlignBottom = new ToolbarButton ( this, SWT.CENTER );
		lblAlignBottom.setBounds ( 52, 3 );
		lblAlignBottom.setImage ( Util.getPluginImage ( "icn_aline_bottom_nor.png" ) );
		lblAlignBottom.setToolTipText ( "Align bottom" );
		lblAlignBottom.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).alignBottom ( );
				return null;
			}
		} );

		lblAlignLeft = new ToolbarButton ( this, SWT.CENTER );
		lblAlignLeft.setBounds ( 83, 3 );
		lblAlignLeft.setImage ( Util.getPluginImage ( "icn_aline_left_nor.png" ) );
		lblAlignLeft.setToolTipText ( "Align left" );
		lblAlignLeft.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).alignLeft ( );
				return null;
			}
		} );

		lblAlignHorizontal = new ToolbarButton ( this, SWT.CENTER );
		lblAlignHorizontal.setBounds ( 109, 3 );
		lblAlignHorizontal.setImage ( Util.getPluginImage ( "icn_aline_horizontal_nor.png" ) );
		lblAlignHorizontal.setToolTipText ( "Align horizontal" );
		lblAlignHorizontal.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).alignHorizontal ( );
				return null;
			}
		} );

		lblAlignRight = new ToolbarButton ( this, SWT.CENTER );
		lblAlignRight.setBounds ( 135, 3 );
		lblAlignRight.setImage ( Util.getPluginImage ( "icn_aline_right_nor.png" ) );
		lblAlignRight.setToolTipText ( "Align right" );
		lblAlignRight.setHandler ( new CAbstractHandler ( )
		{
			@ Override
			public Object execute ( ExecutionEvent event ) throws ExecutionException
			{
				View.getActiveComponents ( ).alignRight ( );
				return null;
			}
		} );
	}
}
