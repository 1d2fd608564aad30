/*
 * Holds one draw2d point as a pivot anchor location, null until setLocation is called.
 */
package brabevo.pivotlink;

import org.eclipse.draw2d.geometry.Point;

public class PivotAnchorModel
{
  private Point m_location = null;

  public void setLocation(Point iLocation) {
    m_location = iLocation;
  }

  public Point getLocation() {
    return m_location;
  }
}
