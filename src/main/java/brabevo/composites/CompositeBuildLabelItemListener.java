/*
 * Callbacks a label row uses to report edits and remove requests.
 */
package brabevo.composites;

public interface CompositeBuildLabelItemListener {
	public void changed(CompositeBuildLabelItem item);
	public void removed(CompositeBuildLabelItem item);
}
