/*
 * Lists six pivot rotation states; the code here attaches no behaviour to them.
 */
package brabevo.pivotlink;

public enum RotateState
{
  NO_PIVOT,
  PIVOT_INIT,
  PIVOT_MOVE_READY,
  PIVOT_STORED,
  PIVOT_MOVE_FORCE,
  PIVOT_HIDDEN
}
