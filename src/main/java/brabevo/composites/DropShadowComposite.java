/*
 * Paints a soft shadow behind its content on a canvas child that covers the whole composite:
 * distance + 1 nested rounded outlines with rising alpha, then a filled inner rectangle, all in
 * bgColor. The overridden setBounds and setLocation shift the control 2 * distance right and
 * distance down, and setBounds also narrows it by distance. setSize subtracts that offset before
 * it delegates, so the position stays put. setDistance reapplies the bounds and repaints, but
 * setColor only takes effect on the next paint.
 */
package brabevo.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite with drop shadow
 */
public class DropShadowComposite extends Composite
{
  /**
   * Shadow width in pixels; at 0 the paint draws a single outline and the fill, and the bounds are
   * not shifted.
   */
  int distance = 0;

  Color bgColor = new Color(null, 0, 0, 0);

  protected Canvas canvasShadow;

  public DropShadowComposite(Composite parent, int style)
  {
    super(parent, style | SWT.TRANSPARENT | SWT.NO_BACKGROUND);
    canvasShadow = new Canvas(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
    canvasShadow.setBounds(0, 0, getBounds().width, getBounds().height);
    canvasShadow.addPaintListener(new PaintListener()
    {
      @Override
      public void paintControl(PaintEvent e)
      {
        e.gc.setAntialias(SWT.ON);
        e.gc.setForeground(bgColor);
        e.gc.setBackground(bgColor);
        // With distance 10, outline i is inset by i px with corner radius 10 - i, and its alpha is
        // 0 at i = 0, 75 at i = 5 and 150 at i = 10.
        for (int i = 0; i <= distance; i++)
        {
          // alpha grows towards the inner edge; avoid dividing by a zero distance
          e.gc.setAlpha(distance == 0 ? 150 : 150 * i / distance);
          e.gc.drawRoundRectangle(i, i, getBounds().width - i * 2,
              getBounds().height - i * 2, distance - i, distance - i);
        }
        // The fill uses the alpha left from the last loop pass, which is always 150.
        e.gc.fillRectangle(distance, distance, getBounds().width - distance * 2,
            getBounds().height - distance * 2);
      }
    });
  }

  @Override
  public void setBounds(int x, int y, int width, int height)
  {
    // With distance 5, setBounds(100, 50, 200, 80) places the control at (110, 55) with size 195
    // by 80.
    super.setBounds(x + distance * 2, y + distance, width - distance,
        height);
    canvasShadow.setBounds(0, 0, getBounds().width, getBounds().height);
  }

  @Override
  public void setBounds(Rectangle rect)
  {
    setBounds(rect.x, rect.y, rect.width, rect.height);
  }

  @Override
  public void setSize(int width, int height)
  {
    // Removing the offset here cancels the one setBounds adds back, so a resize keeps the current
    // position.
    setBounds(getBounds().x - distance * 2, getBounds().y - distance, width, height);
  }

  public void setSize(Point size)
  {
    setSize(size.x, size.y);
  }

  public void setDistance(int distance)
  {
    this.distance = distance;
    setBounds(getBounds().x, getBounds().y,
        getBounds().width, getBounds().height);
    canvasShadow.setBounds(0, 0, getBounds().width, getBounds().height);
    canvasShadow.redraw();
  }

  /** It is possible to set a drop shadow location also with an setLocation call. */
  @Override
  public void setLocation(int x, int y)
  {
    // The canvas is not resized here because the size does not change.
    super.setLocation(x + distance * 2, y + distance);
  }

  public void setLocation(Point location)
  {
    setLocation(location.x, location.y);
  }

  public void setColor(Color _color)
  {
    // Does not redraw; the new colour shows on the next paint.
    this.bgColor = _color;
  }

}
