/*
 * Edits the package label and an optional list of per-locale labels, keeping both in the shared
 * ProjectConfig singleton. The constructor builds the label field and a Localization checkbox,
 * then one CompositeBuildLabelItem row per saved locale plus a trailing blank row, stacked from y
 * 85 in 25-pixel steps. Rows report back through changed and removed, which add or drop rows,
 * restack them, resize this composite and call BuildHandler.compBuild.resizeLabels.
 * updateLabelList copies the rows back into ProjectConfig.
 */
package brabevo.composites;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.ProjectConfig.LabelItem;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.Checkbox;
import brabevo.customwidgets.CheckboxListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WStyledText;
import brabevo.handlers.project.BuildHandler;

public class CompositeBuildLabel extends Composite implements CompositeBuildLabelItemListener {

	public static final int WIDTH = 478;
	public static final int HEIGHT = 85;
	
	WStyledText styledTextLabel;
	Checkbox checkLocalization;
	
	// label item list.
	ArrayList<CompositeBuildLabelItem> items;
	
	// dirty checker - changed
	boolean dirty = false;
	
	public CompositeBuildLabel(Composite parent, int style) {
		super(parent, style);
		
		this.setBounds(0, 0, WIDTH, HEIGHT);
		
		int nextY = 20;
		
		//----------------------
		// Label
		//----------------------
		ShadowedLabel lblLabel = new ShadowedLabel(this, SWT.RIGHT);
		lblLabel.setBounds(26, nextY, 80, 24);
		lblLabel.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblLabel.setAlignment(SWT.RIGHT);
		lblLabel.setForeground(new Color(null, 169,170,171));
		lblLabel.setShadowLocation(0, 1);
		lblLabel.setText("Label :");
		
		styledTextLabel = new WStyledText(this, SWT.SINGLE);
		// Enter commits the text only when it differs from the stored label, so pressing Enter on
		// unchanged text does not mark the manifest dirty; losing focus below applies the same
		// check.
		styledTextLabel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// if enter key is pressed.
				if((e.character == '\r' || e.character == '\n') && !styledTextLabel.getText().equals(ProjectConfig.getInstance().getPackageLabel()))
				{
					ProjectConfig.getInstance().setPackageLabel(styledTextLabel.getText());
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				}
			}
		});
		styledTextLabel.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if(!styledTextLabel.getText().equals(ProjectConfig.getInstance().getPackageLabel()))
				{
					ProjectConfig.getInstance().setPackageLabel(styledTextLabel.getText());
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();					
				}
			}
		});
		styledTextLabel.setLeftMargin(14);
		styledTextLabel.setForeground(new Color(null, 158,158,158));
		styledTextLabel.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextLabel.setBackground(new Color(null, 0,0,0));
		styledTextLabel.setBounds(115, nextY, 337, 24);
		styledTextLabel.setText(ProjectConfig.getInstance().getPackageLabel());

		nextY += 43;
		
		//----------------------
		// Localization
		//----------------------
		CLabel lblLocalization = new CLabel(this, SWT.NONE);
		lblLocalization.setForeground(new Color(null, 145,146,147));
		lblLocalization.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblLocalization.setBounds(139, nextY-1, 500, 16);
		lblLocalization.setText("Localization");
		
		checkLocalization = new Checkbox(this, SWT.NONE);
		checkLocalization.setBounds(114, nextY, 16, 16);
		// Checking enables only the first row. Unchecking removes every row but the last and then
		// disables that survivor, which is items.get(0) once the loop ends.
		checkLocalization.addCheckboxListener(new CheckboxListener() {
			@Override
			public void changed(boolean checked) {
				if(checked)
				{
					if(items != null && !items.isEmpty())
					{
						items.get(0).setEnabled(true);
					}
				}
				else
				{
					if(items != null && !items.isEmpty())
					{	
						// remove from the end so no item is skipped; the last item is kept
						for(int i = items.size() - 1; i >= 0; i--)
						{
							removed(items.get(i));
						}
						items.get(0).setEnabled(false);
					}
				}
			}
		});
		
		// A null list turns localization off: the checkbox stays clear and a single row is made
		// but never enabled, so its inputs keep the disabled state the row constructor gives them.
		// A non-null list, even an empty one, turns it on and fills one enabled row per entry,
		// plus a blank enabled row for adding.
		ArrayList<LabelItem> lableItems = ProjectConfig.getInstance().getLabelList();
		items = new ArrayList<CompositeBuildLabelItem>();
		if(lableItems != null)
		{
			checkLocalization.setSelected(true);
			for(LabelItem labelItem : lableItems)
			{
				CompositeBuildLabelItem item = new CompositeBuildLabelItem(this, SWT.NONE);
				items.add(item);
				item.comboLocale.setText(labelItem.locale);
				item.txtLocale.setText(labelItem.value);
				item.setEnabled(true);
				item.addLabelItemListener(this);
			}
			
			CompositeBuildLabelItem item = new CompositeBuildLabelItem(this, SWT.NONE);
			items.add(item);
			item.addLabelItemListener(this);
			item.setEnabled(true);
			
		}
		else
		{
			checkLocalization.setSelected(false);
			CompositeBuildLabelItem item = new CompositeBuildLabelItem(this, SWT.NONE);
			items.add(item);
			item.addLabelItemListener(this);
		}
		
		nextY += 22;
		
		// Each row sits 25 pixels below the previous one (row height 21 plus 4 spacing), and the
		// composite grows by 25 per row, so two saved locales give three rows and a height of 85 +
		// 75 = 160.
		for(CompositeBuildLabelItem labelItem : items)
		{
			labelItem.setBounds(0, nextY, CompositeBuildLabelItem.WIDTH, CompositeBuildLabelItem.HEIGHT);
			nextY += 25;
		}
		// Resize
		Rectangle rect = this.getBounds();
		rect.height += items.size() * 25;
		this.setBounds(rect);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}


	/**
	 * Runs on every locale selection or text change in any row and always marks dirty. Only a
	 * change in the last row appends a new blank enabled row, so the list keeps ending in a row
	 * free for input. All rows are then restacked from y 85 and the composite grows by 25.
	 */
	@Override
	public void changed(CompositeBuildLabelItem item) {
		int nextY = HEIGHT;
		// if it is last item, append item
		setDirty();
		if(item == items.get(items.size()-1))
		{
			CompositeBuildLabelItem newItem = new CompositeBuildLabelItem(this, SWT.NONE);
			newItem.setEnabled(true);
			items.add(newItem);
			newItem.addLabelItemListener(this);

			for(CompositeBuildLabelItem labelItem : items)
			{
				labelItem.setBounds(0, nextY, CompositeBuildLabelItem.WIDTH, CompositeBuildLabelItem.HEIGHT);
				nextY += CompositeBuildLabelItem.HEIGHT + 4;
			}
			// Resize
			Rectangle rect = this.getBounds();
			rect.height += 25;
			this.setBounds(rect);
			BuildHandler.compBuild.resizeLabels();
		}
	}

	@Override
	public void removed(CompositeBuildLabelItem item) {
		int nextY = HEIGHT;
		
		// the last item is never removed
		if(item == items.get(items.size()-1))
			return;
		
		setDirty();
		if(items.contains(item))
		{
			items.remove(item);
			item.dispose();
		}
		for(CompositeBuildLabelItem labelItem : items)
		{
			labelItem.setBounds(0, nextY, CompositeBuildLabelItem.WIDTH, CompositeBuildLabelItem.HEIGHT);
			nextY += CompositeBuildLabelItem.HEIGHT + 4;
		}
		// Resize
		Rectangle rect = this.getBounds();
		rect.height -= 25;
		this.setBounds(rect);
		BuildHandler.compBuild.resizeLabels();
	}

	/**
	 * Set by changed and removed; nothing here clears it.
	 */
	public boolean getDirty() 
	{
		return dirty;
	}
	public void setDirty()
	{
		dirty = true;
	}
	
	/**
	 * Rebuilds the saved list from the rows, skipping any whose locale still reads the placeholder
	 * "--", such as the trailing blank row; if every row is skipped, an empty non-null list is
	 * stored.
	 */
	public void updateLabelList()
	{
		ArrayList<LabelItem> labelItems = new ArrayList<LabelItem>();
		for(CompositeBuildLabelItem labelItem : items)
		{
			if(labelItem.comboLocale.getText().equals("--"))
				continue;
			
			LabelItem item = new LabelItem(labelItem.comboLocale.getText(), labelItem.txtLocale.getText());
			System.out.println(String.format("updateLabelList : adding %s, %s", item.locale, item.value));
			labelItems.add(item);
		}
		
		ProjectConfig.getInstance().setLabelList(labelItems);
	}
}
