/*
 * Builds a four-button strip for stacking order: bring forward, send backward, bring to front and
 * send to back. Unlike the other toolbar strips, each button receives a dedicated handler class
 * instead of an inline one, so the behavior lives in those handler types.
 */
package brabevo.composites.toolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.handlers.toolbar.BringForwardHandler;
import brabevo.handlers.toolbar.BringToFrontHandler;
import brabevo.handlers.toolbar.SendBackwardHandler;
import brabevo.handlers.toolbar.SendToBackHandler;
import brabevo.utils.Util;

public class ToolbarToolsSelection extends Composite
{
	/**
	 * Bring forward button
	 */
	ToolbarButton lblBringForward = new ToolbarButton ( this, SWT.CENTER );

	/**
	 * Send backward button
	 */
	ToolbarButton lblSendBackward;

	/**
	 * Bring to front button
	 */
	ToolbarButton lblBringToFront;

	/**
	 * Send to back button
	 */
	ToolbarButton lblSendToBack;

	/**
	 * lblBringForward is made in a field initializer after super has run, so this is already a
	 * valid parent for it.
	 */
	public ToolbarToolsSelection ( Composite parent, int style )
	{
		super ( parent, style );

		// Offsets 25, 54, 83 and 112 step evenly by 29, with no group break.
		lblBringForward.setBounds ( 25, 3 );
		lblBringForward.setImage ( Util.getPluginImage ( "icn_up_non.png" ) );
		lblBringForward.setToolTipText ( "Bring forward" );
		lblBringForward.setHandler ( new BringForwardHandler ( ) );

		lblSendBackward = new ToolbarButton ( this, SWT.CENTER );
		lblSendBackward.setBounds ( 54, 3 );
		lblSendBackward.setImage ( Util.getPluginImage ( "icn_under_non.png" ) );
		lblSendBackward.setToolTipText ( "Send backward" );
		lblSendBackward.setHandler ( new SendBackwardHandler ( ) );

		lblBringToFront = new ToolbarButton ( this, SWT.CENTER );
		lblBringToFront.setBounds ( 83, 3 );
		// Front and back reuse the up and under icons with the sel suffix, while forward and
		// backward use the non suffix.
		lblBringToFront.setImage ( Util.getPluginImage ( "icn_up_sel.png" ) );
		lblBringToFront.setToolTipText ( "Bring to front" );
		lblBringToFront.setHandler ( new BringToFrontHandler ( ) );

		lblSendToBack = new ToolbarButton ( this, SWT.CENTER );
		lblSendToBack.setBounds ( 112, 3 );
		lblSendToBack.setImage ( Util.getPluginImage ( "icn_under_sel.png" ) );
		lblSendToBack.setToolTipText ( "Send to back" );
		lblSendToBack.setHandler ( new SendToBackHandler ( ) );
	}
}
