/*
 * Fills the common popup frame as a Curves dialog: a title, a 381 by 481 size, an empty tab strip
 * across the top of the content area, and OK and Cancel buttons in the footer that both only close
 * the shell.
 */
package brabevo.popups;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

import brabevo.customwidgets.PopupButton;

public class CompositeCurves
        extends CompositeCommonPopup
{

  Composite compTabs;

  public CompositeCurves(Composite parent, int style)
  {
    super(parent, style);

    setTitle("Curves");

    // Goes through the overridden setBounds, so the title, content and footer regions are laid out
    // before children are added.
    setSize(381, 481);

    compTabs = new Composite(compContent, SWT.NONE);
    compTabs.setBounds(0, 0, 381, 30);

    // compFooter
    PopupButton lblOk = new PopupButton(compFooter, SWT.NONE);
    lblOk.setWidth(120);
    // Buttons are 120 wide at x 115 and 245, leaving a 10-pixel gap and ending at 365 in the
    // 381-pixel footer.
    lblOk.setLocation(115, 10);
    lblOk.setText("OK");

    lblOk.addMouseListener(new MouseAdapter()
    {

      @Override
      public void mouseUp(MouseEvent e)
      {
        getParent().getShell().close();
      }
    });

    PopupButton lblCancel = new PopupButton(compFooter, SWT.NONE);
    lblCancel.setWidth(120);
    lblCancel.setLocation(245, 10);
    lblCancel.setText("Cancel");

    lblCancel.addMouseListener(new MouseAdapter()
    {

      @Override
      public void mouseUp(MouseEvent e)
      {
        getParent().getShell().close();
      }
    });
  }
}
