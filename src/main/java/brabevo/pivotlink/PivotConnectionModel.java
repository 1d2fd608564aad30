/*
 * Records the source and target components of a pivot link; both start null, and this class offers
 * only setters for them.
 */
package brabevo.pivotlink;

import brabevo.gef.models.ModelComponent;

public class PivotConnectionModel
{
  private ModelComponent m_source = null;
  private ModelComponent m_target = null;

  public void setSource(ModelComponent iSource) {
    m_source = iSource;
  }

  public void setTarget(ModelComponent iTarget) {
    m_target = iTarget;
  }
}
