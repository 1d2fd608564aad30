/*
 * Opens the author certification panel as a 900x704 composite centred in the main shell, raised
 * above the preview, components and conditional-line composites so it is drawn on top.
 */
package brabevo.handlers.project;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.View;
import brabevo.certificate.CompositeAuthorCertification;
import brabevo.composites.preview.CompositePreview;
import brabevo.handlers.CAbstractHandler;

public class AuthorCertificationHandler extends CAbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Half the panel size is subtracted from the shell's centre; a 1600x1000 shell gives x =
		// 800-450 = 350 and y = 500-352 = 148.
		int x = View.container.getShell().getBounds().width/2 - 450;
		int y = View.container.getShell().getBounds().height/2 - 352;
		CompositeAuthorCertification authorComp = new CompositeAuthorCertification(View.container, SWT.NONE);
		authorComp.setBounds(x, y, 900, 704);
		authorComp.moveAbove(View.compPreview);
		authorComp.moveAbove(CompositePreview.compComponents);
		authorComp.moveAbove(View.compConditionalLine);
		
		return null;
	}
}
