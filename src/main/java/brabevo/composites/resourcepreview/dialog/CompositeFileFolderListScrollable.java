/*
 * Wraps a CompositeFileFolderList in a scrollable container and keeps the container's content
 * height equal to the list's height, recomputing it whenever the list reports a change.
 */
package brabevo.composites.resourcepreview.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.customwidgets.ScrollableComposite;

public class CompositeFileFolderListScrollable extends ScrollableComposite implements CompositeFileFolderList.OnFileFolderListChangeListener {
	

	CompositeFileFolderList cmpFileFolderList = null;
	final static int X = 0;
	final static int Y = 95;
	final static int WIDTH = 567;
	final static int HEIGHT = 349;
	
	public CompositeFileFolderListScrollable(Composite parent, int style) {
		super(parent, style);
		
		setBounds(X, Y, WIDTH, HEIGHT);
		
		cmpFileFolderList = new CompositeFileFolderList(this.getContent(), SWT.NONE);
		cmpFileFolderList.setFileFolderListChangeListener(this);
		
		setScrollableListHeight();
		
	}
	
	public void setScrollableListHeight() {
		
		int row = cmpFileFolderList.getListSize();
		// Rows are 24 pixels with 1-pixel gaps between them, so n rows take n*24 + (n-1); 3 rows
		// give 74.
		cmpFileFolderList.setBounds(0, 0, WIDTH, row*24 + (row-1));
		setContentHeight(cmpFileFolderList.getBounds().height);
		System.out.println("setScrollableListHeight: row no: " + row);
		
	}
	
	@Override
	public void onFileFolderListChanged()  {
		
		setScrollableListHeight();
		
	}

}
