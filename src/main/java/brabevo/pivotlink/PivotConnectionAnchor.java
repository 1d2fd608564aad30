/*
 * Computes a connection endpoint at fixed pixel offsets inside the owner figure, measured from the
 * corner chosen by leftToRight and topDown, ignoring the reference point.
 */
package brabevo.pivotlink;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class PivotConnectionAnchor extends AbstractConnectionAnchor
{
  public boolean leftToRight = true;
  public boolean topDown   = true;
  public int offsetH;
  public int offsetV;

  public PivotConnectionAnchor(IFigure iOwner)
  {
    super(iOwner);
  }

  @Override
  public Point getLocation(Point iReference)
  {
    Rectangle r = getOwner().getBounds();

    int y;
   // E.g. bounds y 20, height 50, offsetV 5: topDown gives 25, otherwise 20+50-5 = 65.
   if(topDown)
      y = r.y+offsetV;
    else
      y = (r.y+r.height)-offsetV;
    int x;
    if(leftToRight)
      x = r.x+offsetH;
    else
      x = (r.x+r.width)-offsetH;
    
    Point p  = new Point(x,y);
    getOwner().translateToAbsolute(p);
    return p;
  }
}
