/*
 * Shows a paged strip of up to four project thumbnails found under a folder. setLocation scans the
 * folder, keeps in objList the children that ProjectConfig accepts as projects, rebuilds the
 * page-dot labels and shows page 0. showPage fills the four CompositeProjectShopItem slots from
 * objList and syncs the arrows and dots. The arrows and dots change currentPageNum and call
 * showPage, and the arrows then re-mark the item whose name equals selectedItemName. Item clicks
 * reach a caller only through setListener, which hands the listener to all four items.
 */
package brabevo.composites;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.utils.ThreePatch;
import brabevo.utils.Util;

public class CompositeProjectShop extends Composite {
	
	public final static int HEIGHT = 217;
	public final static int WIDTH = 620;	
	public final static int PAGE_INDICATOR_GAP = 10;
	/**
	 * Number of thumbnail slots per page; showPage, setListener and the item click handlers
	 * hard-code exactly four slots.
	 */
	public final static int ITEM_COUNT = 4;
	
	CompositeProjectShopItem[] items = new CompositeProjectShopItem[ITEM_COUNT];
	
	/**
	 * Name, not path, of the last clicked item; kept across page changes so the arrow handlers can
	 * re-mark the matching slot.
	 */
	String selectedItemName;
	Image imgAlpha;
	
	int currentPageNum = 0;
	int focusedProject = -1;
	/**
	 * Pages needed for objList, rounded up; set only by setLocation.
	 */
	int totalPageNum;
	final Label lblLeftArrow, lblRightArrow;
	/**
	 * Absolute paths of the projects found by setLocation, in the order File.list returned them.
	 */
	List<String> objList = new ArrayList<String>();
	Label[] pageIndicator;
	
	public CompositeProjectShop(Composite parent, int style) {
		super(parent, style);
		setBackground(CompositeNewProject.COLOR_MID_PART);
		imgAlpha = Util.getPluginImage("bg_middle_thumbnail.png");
		
		Label lblShadow = new Label(this, SWT.NONE);
		lblShadow.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblShadow.setBounds(0, 0, WIDTH, 4);
		
		Image imageShadow = Util.getPluginImage("icn_shadow.9.png");
		// Paints the shadow image over the 4-pixel strip at the top, stretched by ThreePatch to
		// the full width on each repaint.
		final ThreePatch threeShadow = new ThreePatch(imageShadow.getImageData(), new Rectangle(2, 1, 2, 4));
		lblShadow.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
            	 threeShadow.fill(e.gc, new Rectangle(0, 0, WIDTH, 4));
            }
        });
		
		lblLeftArrow = new Label(this, SWT.NONE);
		lblLeftArrow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblLeftArrow.setImage(Util.getPluginImage("btn_arrow_left_sel.png"));
				
				// The arrow is hidden on page 0, so this step stays in range; going back always
				// leaves a next page, hence the right arrow is shown.
				currentPageNum--;
				lblRightArrow.setVisible(true);			
				showPage(currentPageNum);
				
				if(currentPageNum==0)
					lblLeftArrow.setVisible(false);
				for(CompositeProjectShopItem item : items) 
				{
					// With no selection yet the handler ends here; otherwise each slot is marked
					// only if its name equals selectedItemName, so other pages show no highlight.
					if(selectedItemName == null) return;
					if(item.getText().compareTo(selectedItemName) == 0)
						item.setSelected(true);
					else
						item.setSelected(false);
				}					
			}				
			@Override
			public void mouseUp(MouseEvent e) {					
				lblLeftArrow.setImage(Util.getPluginImage("btn_arrow_left.png"));					
			}
		});
		lblLeftArrow.setImage(Util.getPluginImage("btn_arrow_left.png"));
		lblLeftArrow.setBounds(12, 79, 14, 14);	
		lblLeftArrow.setVisible(false);
		if(currentPageNum==0)
			lblLeftArrow.setVisible(false);
		
		lblRightArrow = new Label(this, SWT.NONE);
		lblRightArrow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblRightArrow.setImage(Util.getPluginImage("btn_arrow_right_sel.png"));
				
				currentPageNum++;
				lblLeftArrow.setVisible(true);
				showPage(currentPageNum);
				
				// Hides the arrow on the last page: with 8 projects, page 1 gives (1+1)*4 = 8 >=
				// 8.
				if((currentPageNum+1)*ITEM_COUNT >= objList.size())
					lblRightArrow.setVisible(false);
				for(CompositeProjectShopItem item : items) 
				{
					if(selectedItemName == null) return;
					if(item.getText().compareTo(selectedItemName) == 0)
						item.setSelected(true);
					else
						item.setSelected(false);
				}	
			}								
			@Override
			public void mouseUp(MouseEvent e) {
				lblRightArrow.setImage(Util.getPluginImage("btn_arrow_right.png"));					
			}
		});
		lblRightArrow.setImage(Util.getPluginImage("btn_arrow_right.png"));
		lblRightArrow.setBounds(596, 79, 14, 14);		
		lblRightArrow.setVisible(false);
						
		items[0] = new CompositeProjectShopItem(this, SWT.NONE);
		items[0].setLocation(45, 28);
		// The item's own listener marks it selected; this one records its name and clears the
		// other three slots, so only one is highlighted. The other three handlers do the same for
		// their slots.
		items[0].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectedItemName = items[0].getText();
				items[1].setSelected(false);
				items[2].setSelected(false);
				items[3].setSelected(false);
			}
		});
		
		items[1] = new CompositeProjectShopItem(this, SWT.NONE);
		items[1].setLocation(187, 28);
		items[1].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectedItemName = items[1].getText();		
				items[0].setSelected(false);
				items[2].setSelected(false);
				items[3].setSelected(false);
			}
		});
		
		items[2] = new CompositeProjectShopItem(this, SWT.NONE);
		items[2].setLocation(329, 28);
		items[2].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectedItemName = items[2].getText();
				items[0].setSelected(false);
				items[1].setSelected(false);
				items[3].setSelected(false);
			}
		});
		
		items[3] = new CompositeProjectShopItem(this, SWT.NONE);
		items[3].setLocation(471, 28);
		items[3].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectedItemName = items[3].getText();
				items[0].setSelected(false);
				items[1].setSelected(false);
				items[2].setSelected(false);
			}
		});						
	}
	
	/**
	 * Replaces the project list with the subfolders of path that ProjectConfig.isExist accepts,
	 * then rebuilds the page dots and returns to page 0. If path is not a directory, a warning is
	 * shown and objList stays empty.
	 */
	public void setLocation(String path) {
		
		objList.clear();
		File file = new File(path);
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				if (ProjectConfig.getInstance().isExist(file.getAbsolutePath() + File.separator + children[i]))
				{
					objList.add(file.getAbsolutePath() + File.separator + children[i]);
				}
			}
			// Rounds up: 9 projects give 9/4 = 2, plus 1 for the remainder, so 3 pages.
			totalPageNum = objList.size()/ITEM_COUNT;
			if(objList.size()%ITEM_COUNT != 0) totalPageNum++;
		}
		else {
			MessagePopup.openWarning("invalid project path \"" + path + "\"");
		}
		
		
		// Old dots are disposed before new ones are made, so repeated calls do not stack labels.
		if(pageIndicator!=null) {
			for(Label label: pageIndicator)
				label.dispose();
		}
		pageIndicator = new Label[totalPageNum];
		// lay out the page indicators centered under the items
		int length = totalPageNum*8+(totalPageNum-1)*PAGE_INDICATOR_GAP;
		// Each dot is 8 pixels wide with a 10-pixel gap; for 3 pages length = 24 + 20 = 44 and
		// startX = (620 - 44) / 2 = 288, giving dots at x = 288, 306 and 324.
		final int startX = (620-length)/2;
		for(int i=0;i<totalPageNum;i++) {	
			pageIndicator[i] = new Label(this, SWT.NONE);
			pageIndicator[i].setImage(Util.getPluginImage("icn_page_navi_disable.png"));		
			pageIndicator[i].setBounds(startX+i*(8+PAGE_INDICATOR_GAP), 191, 8, 8);			
			pageIndicator[i].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					Rectangle rect = ((Label)e.widget).getBounds();
					// Recovers the page from the dot's x: a click on the dot at 306 gives (306 -
					// 288) / 18 = 1.
					currentPageNum = (rect.x-startX)/(8+PAGE_INDICATOR_GAP);
					showPage(currentPageNum);
				}
			});
		}
		// Every new location starts at page 0.
		currentPageNum = 0;
		showPage(0);		
	}
	
	/**
	 * Slot k on page p shows objList entry p*4 + k, and slots past the end are cleared; with 9
	 * projects, page 2 fills slot 0 from entry 8 and clears slots 1 to 3. It also resets
	 * focusedProject and updates both arrows and the dot images.
	 */
	public void showPage(int pageNum) {
		focusedProject = -1;
		if(objList.size()>pageNum*ITEM_COUNT+0) {
			String path = objList.get(pageNum*ITEM_COUNT+0);
			items[0].setName(ProjectConfig.getInstance().getLastFolderName(path));
			items[0].setPath(path);
		}
		else
			items[0].clearItem();
		items[0].redraw();
		
		if(objList.size()>pageNum*ITEM_COUNT+1) {
			String path = objList.get(pageNum*ITEM_COUNT+1);
			items[1].setName(ProjectConfig.getInstance().getLastFolderName(path));
			items[1].setPath(path);
		}
		else
			items[1].clearItem();
		items[1].redraw();
		
		if(objList.size()>pageNum*ITEM_COUNT+2) {
			String path = objList.get(pageNum*ITEM_COUNT+2);
			items[2].setName(ProjectConfig.getInstance().getLastFolderName(path));
			items[2].setPath(path);
		}
		else
			items[2].clearItem();
		items[2].redraw();
		
		if(objList.size()>pageNum*ITEM_COUNT+3) {
			String path = objList.get(pageNum*ITEM_COUNT+3);
			items[3].setName(ProjectConfig.getInstance().getLastFolderName(path));
			items[3].setPath(path);
		}
		else
			items[3].clearItem();
		items[3].redraw();
		
		if(pageNum == 0)
			lblLeftArrow.setVisible(false);
		else
			lblLeftArrow.setVisible(true);
		
		if((currentPageNum+1)*ITEM_COUNT < objList.size())
			lblRightArrow.setVisible(true);
		else
			lblRightArrow.setVisible(false);
		
		// pageIndicator holds totalPageNum labels after setLocation, and before it both are empty,
		// so the loop is skipped.
		for(int i=0;i<totalPageNum;i++) {
			if(i == pageNum)
				pageIndicator[i].setImage(Util.getPluginImage("icn_page_navi_sel.png"));
			else
				pageIndicator[i].setImage(Util.getPluginImage("icn_page_navi_disable.png"));
		}
	}
	
	/**
	 * Registers the same listener on all four slots; calling it twice makes each slot notify
	 * twice.
	 */
	public void setListener(CompositeProjectShopListener _listener) {
		items[0].addProjectShopListener(_listener);
		items[1].addProjectShopListener(_listener);
		items[2].addProjectShopListener(_listener);
		items[3].addProjectShopListener(_listener);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for(CompositeProjectShopItem item:items) {
			item.setEnabled(enabled);
			item.setSelected(false);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		for(CompositeProjectShopItem item:items) {
			item.setSelected(false);
		}
	}
}
