/*
 * Wraps the label editor in a scrollable view whose height shows at most four rows: 85 + min(rows,
 * 4) times 25, so five rows give 185. The content height is set to the editor's full height, so
 * the rows beyond four scroll.
 */
package brabevo.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.customwidgets.ScrollableComposite;

public class CompositeBuildLabelScrollable extends ScrollableComposite {

	CompositeBuildLabel compLabelList = null;
	
	public CompositeBuildLabelScrollable(Composite parent, int style) {
		super(parent, style);
		compLabelList = new CompositeBuildLabel(this.getContent(), SWT.NONE);
		
		resizeHeight();
	}
	
	protected void checkSubclass() {
		//Disable the check that prevents subclassing of SWT components
	}
	
	public void resizeHeight()
	{
		if(compLabelList.items.size() > 4)
		{
			setBounds(0, this.getBounds().y, CompositeBuildLabel.WIDTH, CompositeBuildLabel.HEIGHT + 4 * (CompositeBuildLabelItem.HEIGHT + 4)); 
		}
		else
		{
			setBounds(0, this.getBounds().y, CompositeBuildLabel.WIDTH, CompositeBuildLabel.HEIGHT + compLabelList.items.size() * (CompositeBuildLabelItem.HEIGHT + 4)); 
		}
		setContentHeight(compLabelList.getBounds().height);
	}
}
