/*
 * Shows a connection as a plain polyline figure and installs no edit policies, so the connection
 * adds no editing behaviour of its own.
 */
package brabevo.pivotlink;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

public class PivotConnectionEditPart extends AbstractConnectionEditPart
{
  @Override
  protected void createEditPolicies()
  {
    // empty
  }

  @Override
  protected IFigure createFigure()
  {
    PolylineConnection conn = new PolylineConnection();
    return conn;
  }
}
