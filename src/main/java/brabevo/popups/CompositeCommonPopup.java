/*
 * Builds a popup frame that fills a shell: a 30-pixel title bar that drags the shell and carries a
 * close button, a content area with a shadow strip along its top, and a 40-pixel footer.
 * Subclasses add their widgets to compContent and compFooter. All four bounds and size setters
 * route through setBounds(int,int,int,int), which lays out the three regions from the new size.
 * The close button swaps images on hover and press and, on release, calls onTerminate before
 * closing the shell. Drag state lives in mouseDown and the press coordinates, which the title's
 * listeners share.
 */
package brabevo.popups;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.TransparentLabel;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeCommonPopup
        extends Composite
{
  protected CLabel       lblTitle;
  String          title;
  TransparentLabel lblClose;

  protected Composite compContent;
  protected Composite compFooter;

  /**
   * True between a press and a release on the title; the press point is kept in title-label
   * coordinates.
   */
  boolean         mouseDown = false;
  int             mouseDownX, mouseDownY;

  /**
   * Static, so they are loaded once and shared by every popup instance.
   */
  static final NinePatch npTitle = new NinePatch(Util
          .getPluginImage("bg_main_top.9.png").getImageData(),
          new Rectangle(3, 3, 2, 2));
  static final NinePatch npShadow = new NinePatch(Util
          .getPluginImage("bg_shadow.9.png").getImageData(),
          new Rectangle(2, 2, 3, 3));

  public CompositeCommonPopup(Composite parent, int style)
  {
    super(parent, style);

    this.setBackgroundMode(1074003968);

    lblTitle = new CLabel(this, 1074003968);
    lblTitle.setForeground(new Color(null, 255, 255, 255));
    lblTitle.setBackground(new Color(null, 94, 100, 102));
    lblTitle.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
    lblTitle.setAlignment(SWT.CENTER);

    // Dragging the title bar moves the whole shell
    lblTitle.addMouseMoveListener(new MouseMoveListener()
    {

      @Override
      public void mouseMove(MouseEvent e)
      {
        // The label moves with the shell, so shifting by the offset from the press point keeps
        // that point under the cursor; e.g. press at (40,10), move to (45,12): the shell moves by
        // (+5,+2).
        if (mouseDown)
        {
          getShell()
                  .setLocation(getShell().getLocation().x + (e.x - mouseDownX),
                          getShell().getLocation().y + (e.y - mouseDownY));
        }
      }
    });

    lblTitle.addMouseListener(new MouseAdapter()
    {

      @Override
      public void mouseDown(MouseEvent e)
      {
        mouseDown = true;
        mouseDownX = e.x;
        mouseDownY = e.y;
      }

      @Override
      public void mouseUp(MouseEvent e)
      {
        mouseDown = false;
      }
    });

    // Created inside the title label, so the bounds set in setBounds are relative to the title
    // bar.
    lblClose = new TransparentLabel(lblTitle, 0);
    lblClose.setImage(Util.getPluginImage("btn_popup_close_normal.png"));
    lblClose.addMouseListener(new MouseAdapter()
    {

      @Override
      public void mouseDown(MouseEvent e)
      {
        lblClose.setImage(Util.getPluginImage("btn_popup_close_press.png"));
      }

      @Override
      public void mouseUp(MouseEvent e)
      {

        // Subclasses get onTerminate while their widgets still exist, since closing the shell
        // comes after it.
        onTerminate();

        getShell().close();
      }
    });

    lblClose.addMouseTrackListener(new MouseTrackAdapter()
    {

      @Override
      public void mouseEnter(MouseEvent e)
      {
        lblClose.setImage(Util.getPluginImage("btn_popup_close_mouseover.png"));
      }

      @Override
      public void mouseExit(MouseEvent e)
      {
        lblClose.setImage(Util.getPluginImage("btn_popup_close_normal.png"));
      }
    });

    compContent = new Composite(this, SWT.NONE);
    compContent.setBackground(new Color(null, 67, 74, 76));
    compContent.addPaintListener(new PaintListener()
    {

      @Override
      public void paintControl(PaintEvent e)
      {
        // getBounds here is the popup's, so the shadow spans the popup's full width in a 5-pixel
        // strip at the top of the content area.
        npShadow.fill(e.gc,
                new Rectangle(0, 0, getBounds().width,
                        5));
      }
    });

    compFooter = new Composite(this, SWT.NONE);
    compFooter.setBackground(new Color(null, 50, 53, 55));
  }

  public void setTitle(String title)
  {
    this.lblTitle.setText(title);
  }

  @Override
  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);

    // E.g. 381 by 481: title 0..30, content from 30 with height 411, footer from 441 with height
    // 40, close button at x 355, y 6, centred in the 30-pixel bar.
    lblTitle.setBounds(0, 0, width, 30);
    lblTitle.redraw();
    lblClose.setBounds(width - 26, 6, 18, 18);

    compContent.setBounds(0, 30, width, height - 30 - 40);
    compContent.redraw();

    compFooter.setBounds(0, height - 40, width, 40);
  }

  @Override
  public void setBounds(Rectangle rect)
  {
    setBounds(rect.x, rect.y, rect.width, rect.height);
  }

  @Override
  public void setSize(int width, int height)
  {
    // Keeps the current location and goes through setBounds so the regions are laid out again.
    setBounds(getLocation().x, getLocation().y, width, height);
  }

  @Override
  public void setSize(Point size)
  {
    setSize(size.x, size.y);
  }

  /**
   * Called when the close button is released, before the shell closes.
   */
  protected void onTerminate()
  {

  }
}
