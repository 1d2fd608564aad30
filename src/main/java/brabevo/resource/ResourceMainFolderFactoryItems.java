/*
 * Builds a scrollable tree of rows inside a ScrolledComposite. Each row is drawn by a
 * MyCompositeBuilderMainFolderTreeView, and the list resourceMainFolderFactoryItemsInnerTemp holds
 * them in display order. reDrawTree disposes every row widget and rebuilds it from that list,
 * storing each row's list index as widget data so the listeners can find its model entry. Clicking
 * a row either collapses it, by removing the following rows with a larger margin, or expands it,
 * by inserting three generated child rows and moving later rows down by 29 pixels each. Both paths
 * keep the static alocatedSpaceForScrollBar and the scrolled content height in step, and hovering
 * toggles a row's selected state.
 */
package brabevo.resource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class ResourceMainFolderFactoryItems extends Composite{
	/**
	 * Shared by all instances and raised once for each row drawn; it is only printed.
	 */
	static int counter = 1;
	/**
	 * Y offset of the first top-level row, which gives folder rows the positions 0, 29, 58 and so
	 * on.
	 */
	int composite_position_y = 0;
	/**
	 * Indent of top-level rows. Children get their parent's margin plus 40, and collapsing relies
	 * on this ordering to find nested rows.
	 */
	int margin = 14;
	MyCompositeBuilderMainFolderTreeView.ModelType modelType = MyCompositeBuilderMainFolderTreeView.ModelType.FOLDER;
	/**
	 * Running content height in pixels, 29 per visible row, shared by all instances and pushed to
	 * setContentHeight after every change.
	 */
	static int alocatedSpaceForScrollBar = 0;
	
	List<String> titleList = new ArrayList<String>();
	Composite compResourcePreviewMainFolderItemsInner;
	/**
	 * Row widgets currently drawn, one for each model entry and in the same order; they are
	 * disposed and replaced on each redraw.
	 */
	List<Composite> compResourcePreviewMainFolderItemsInnerList;
	Composite compMainFolderTreeRow;
	MyCompositeBuilderMainFolderTreeView resourceMainFolderFactoryItemsInner;
	/**
	 * Model rows in top-to-bottom order; a row's index here is the data stored on its widget.
	 */
	List<MyCompositeBuilderMainFolderTreeView> resourceMainFolderFactoryItemsInnerTemp;
	List<Composite> compResourcePreviewMainFolderItemsInnerChildList;
	/**
	 * The three rows made by the most recent expand, before they are merged into the model list.
	 */
	List<MyCompositeBuilderMainFolderTreeView> resourceMainFolderFactoryItemsInnerChildTemp;
	
	/**
	 * Shared by all instances and set as the scrolled parent's background.
	 */
	public static final Color COLOR_MAIN_FOLDER_TREE = new Color(null, 70, 75, 77);
	protected static final int RESOURCE_PREVIEW_MAIN_FOLDER_TREE_HEIGHT = 128;

	public ResourceMainFolderFactoryItems(final ScrolledComposite parent, int style) {
		super(parent, style);
		parent.setExpandVertical(true);
		parent.setBackgroundMode(1074003968);
		parent.setBackground(COLOR_MAIN_FOLDER_TREE);
		
		// Rows are hosted in a separate composite on the scrolled parent, not in this composite;
		// it becomes the scrolled content at the end of the constructor.
		compResourcePreviewMainFolderItemsInner = new Composite(parent, SWT.NONE);
		compResourcePreviewMainFolderItemsInner.setBounds(0,0,290,RESOURCE_PREVIEW_MAIN_FOLDER_TREE_HEIGHT); //first composite area
		// All four lists must exist before updateTreeView, which fills the model list and draws
		// it.
		resourceMainFolderFactoryItemsInnerTemp = new ArrayList<MyCompositeBuilderMainFolderTreeView>();
		resourceMainFolderFactoryItemsInnerChildTemp = new ArrayList<MyCompositeBuilderMainFolderTreeView>();
		compResourcePreviewMainFolderItemsInnerList = new ArrayList<Composite>();
		compResourcePreviewMainFolderItemsInnerChildList = new ArrayList<Composite>();
		updateTreeView(style);
		
		System.out.println("resourceMainFolderFactoryItemsInnerTemp: "+ resourceMainFolderFactoryItemsInnerTemp.toString());
		
		parent.setContent(compResourcePreviewMainFolderItemsInner);
	}

	/**
	 * Order matters: old widgets are disposed first, then one widget is built per model row, and
	 * only then are listeners attached, so each listener closes over a live widget.
	 */
	protected void reDrawTree(){
			int i = 0;				
			System.out.println("resourceMainFolderFactoryItemsInnerTemp: "+ resourceMainFolderFactoryItemsInnerTemp);
			System.out.println("compResourcePreviewMainFolderItemsInnerList.size(): "+ compResourcePreviewMainFolderItemsInnerList.size());
			// Disposing before rebuilding keeps stale widgets from staying on screen under the new
			// ones.
			for(Composite iterator : compResourcePreviewMainFolderItemsInnerList)
			{	
				iterator.dispose();
			}
			compResourcePreviewMainFolderItemsInnerList = new ArrayList<Composite>();
			
			for(MyCompositeBuilderMainFolderTreeView iterator : resourceMainFolderFactoryItemsInnerTemp)
			{			
				System.out.println("Object Titles are: "+ resourceMainFolderFactoryItemsInnerTemp.get(i).getTitle());
				//construct a new row of tree view after deleting the previous one
				compMainFolderTreeRow = iterator.createComposite(compResourcePreviewMainFolderItemsInner, SWT.NONE);
	    	    
				addComposite(compMainFolderTreeRow);
				// Stored as a string and parsed back by the listeners; it stays valid only until
				// the model list changes, which is why every change ends with a redraw.
				compMainFolderTreeRow.setData(String.valueOf(i));
				System.out.println("Counter: "+counter);			
				counter++;			
				i++;
			}
			
			for(final Composite c : compResourcePreviewMainFolderItemsInnerList) {

				MouseListener mouseAction = new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent e) {
						// Recovers the model index this widget was drawn for.
						int index = Integer.valueOf(c.getData().toString());
						resourceMainFolderFactoryItemsInnerTemp.get(index).toggleArrowIcn();
						//collapse: remove the rows nested below this one and move the rest back up
						int removed = 0;
						// Removes following rows while their margin is deeper than the clicked
						// row's. Example: with margins 14, 54, 54, 54, 14, clicking index 0
						// removes three rows and stops at the next 14.
						while ((index+1) < resourceMainFolderFactoryItemsInnerTemp.size() && resourceMainFolderFactoryItemsInnerTemp.get(index+1).margin > resourceMainFolderFactoryItemsInnerTemp.get(index).margin) {
							resourceMainFolderFactoryItemsInnerTemp.remove(index+1);
							removed++;
						}
						if (removed > 0) {
							for (int newIndex = index+1; newIndex < resourceMainFolderFactoryItemsInnerTemp.size(); newIndex++) {
								MyCompositeBuilderMainFolderTreeView row = resourceMainFolderFactoryItemsInnerTemp.get(newIndex);
								// Later rows move up by the removed height, for example 29*3 = 87
								// pixels.
								row.setCompositePositionY(row.composite_position_y - 29*removed);
							}
							alocatedSpaceForScrollBar -= 29*removed;
							ResourceMainFolderFactory.compResourcePreviewMainFolderItems.setContentHeight(alocatedSpaceForScrollBar);
							// Returning here keeps the expand path below from running on the same
							// click.
							reDrawTree();
							return;
						}
					    
						// Builds three fresh child rows positioned just under the clicked row.
						updateTreeChild(SWT.NONE, index);
						//move all the below rows by the height of 3 childs
					    for(int newIndex=index; (newIndex+1) < resourceMainFolderFactoryItemsInnerTemp.size(); newIndex++)
					    {
					    	// Runs once per child, so every row after the clicked one moves down
					    	// 29*3 = 87 pixels.
					    	for (int i = 0; i < resourceMainFolderFactoryItemsInnerChildTemp.size(); i++){
			    				resourceMainFolderFactoryItemsInnerTemp.get(newIndex+1).incrementCompositePositionY(29);
			    			}
					    }
					    //insert children list into main resources list
					    resourceMainFolderFactoryItemsInnerTemp.addAll(index+1, resourceMainFolderFactoryItemsInnerChildTemp);
				    	
					    reDrawTree();
				    	System.out.println("After Clicked Object.size: "+resourceMainFolderFactoryItemsInnerTemp.size());
					}
				};
				
				// Hover only highlights: entering marks the row selected and leaving clears it.
				MouseTrackListener mouseMove = new MouseTrackListener() {
					@Override
					public void mouseHover(MouseEvent e) {

					}
					@Override
					public void mouseExit(MouseEvent e) {
						int index = Integer.valueOf(c.getData().toString());
						resourceMainFolderFactoryItemsInnerTemp.get(index).setItemNotSelected();
						
					}
					@Override
					public void mouseEnter(MouseEvent e) {
						int index = Integer.valueOf(c.getData().toString());
						resourceMainFolderFactoryItemsInnerTemp.get(index).setItemSelected();
						
					}
				};

				// Both listeners go on the row and, recursively, on every widget inside it, so
				// pointer events on inner widgets reach the same handlers.
				ResourceMainFolderFactoryMouseListener.addMouseListener(c, mouseAction);
				ResourceMainFolderFactoryMouseListener.addMouseListenerMove(c, mouseMove);
			}
		}
	/**
	 * Creates three IMAGE rows indented 40 past the row at index, at y offsets of that row plus
	 * 29, 58 and 87, and grows the content height by 87 in total.
	 */
	private void updateTreeChild(int style, int index) {
		resourceMainFolderFactoryItemsInnerChildTemp = new ArrayList<MyCompositeBuilderMainFolderTreeView>();
					
		for(int i=0,k=0 ; i < 3; i++,k+=29)
			{				
				alocatedSpaceForScrollBar+=29;
				resourceMainFolderFactoryItemsInnerChildTemp.add(new MyCompositeBuilderMainFolderTreeView(compResourcePreviewMainFolderItemsInner, style));
				resourceMainFolderFactoryItemsInnerChildTemp.get(i).setMargin(resourceMainFolderFactoryItemsInnerTemp.get(index).margin + 20 + 20);
				resourceMainFolderFactoryItemsInnerChildTemp.get(i).setModelType(MyCompositeBuilderMainFolderTreeView.ModelType.IMAGE);
				resourceMainFolderFactoryItemsInnerChildTemp.get(i).setTitle("Child"+(i+1));
				resourceMainFolderFactoryItemsInnerChildTemp.get(i).setCompositePositionY(resourceMainFolderFactoryItemsInnerTemp.get(index).composite_position_y + 29 + k);
				
				ResourceMainFolderFactory.compResourcePreviewMainFolderItems.setContentHeight(alocatedSpaceForScrollBar);
			}		
	}

	/**
	 * Appends ResourceMainFolderFactory.rowNumber folder rows titled "Folder 1", "Folder 2" and so
	 * on, with margin 14, at y 0, 29, 58 and so on, redrawing after each one.
	 */
	public void updateTreeView(int style){
		for(int i=0,k=0; i < ResourceMainFolderFactory.rowNumber; i++,k+=29)
		{			
			// Assigned, not added, so after the loop the shared height is exactly 29 times
			// rowNumber, replacing any earlier value.
			alocatedSpaceForScrollBar = 29*(i+1);
			
			resourceMainFolderFactoryItemsInnerTemp.add(new MyCompositeBuilderMainFolderTreeView(compResourcePreviewMainFolderItemsInner, style));
			resourceMainFolderFactoryItemsInnerTemp.get(i).setMargin(margin);
			resourceMainFolderFactoryItemsInnerTemp.get(i).setModelType(modelType);
			resourceMainFolderFactoryItemsInnerTemp.get(i).setTitle("Folder "+(i+1));
			resourceMainFolderFactoryItemsInnerTemp.get(i).setCompositePositionY(composite_position_y + k);
			
			reDrawTree();
			
			ResourceMainFolderFactory.compResourcePreviewMainFolderItems.setContentHeight(alocatedSpaceForScrollBar);
					
		}				
	}

	private void addComposite(Composite newRow) {
		compResourcePreviewMainFolderItemsInnerList.add(newRow);
	}
}
