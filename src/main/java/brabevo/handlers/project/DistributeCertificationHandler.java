/*
 * Opens the distribute certification panel as a 900x784 composite centred in the main shell,
 * raised above the preview, components and conditional-line composites.
 */
package brabevo.handlers.project;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.View;
import brabevo.certificate.CompositeDistributeCertification;
import brabevo.composites.preview.CompositePreview;
import brabevo.handlers.CAbstractHandler;

public class DistributeCertificationHandler extends CAbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// For example, a 1600x1000 shell gives x = 800-450 = 350 and y = 500-392 = 108. The values
		// go negative when the shell is smaller than the panel.
		int x = View.container.getShell().getBounds().width/2 - 450;
		int y = View.container.getShell().getBounds().height/2 - 392;
		CompositeDistributeCertification compDistribution = new CompositeDistributeCertification(View.container, SWT.NONE);
		compDistribution.setBounds(x, y, 900, 784);
		compDistribution.moveAbove(View.compPreview);
		compDistribution.moveAbove(CompositePreview.compComponents);
		compDistribution.moveAbove(View.compConditionalLine);
		
		return null;
	}
}
