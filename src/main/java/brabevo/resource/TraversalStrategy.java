/*
 * Names two orders for walking a tree: depth-first and breadth-first.
 */
package brabevo.resource;

public enum TraversalStrategy {
	DEPTH_FIRST,
	BREADTH_FIRST
}
