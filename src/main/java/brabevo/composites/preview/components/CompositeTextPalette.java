/*
 * Holds a shadowed popup palette of ten text presets laid out in four columns. Each preset is a
 * ModelText sample shown by a palette cell. Picking one clones the model with a white color, adds
 * the clone through the command stack, selects it and hides the palette. A "MOUSE_CLICKED" event
 * on a control outside the palette hides it, and hiding also deselects the caller item.
 */
package brabevo.composites.preview.components;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.EventManager;
import brabevo.composites.CompositeSplitResizeBorder;
import brabevo.composites.properites.SyncCondition;
import brabevo.customwidgets.ShadowPopupComposite;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelText;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeTextPalette extends ShadowPopupComposite {

	public final static String TEXT_PALETTE_HIDE = "TEXT_PALETTE_DISPOSED";
	
	public final static int WIDTH = 355;
	public final static int HEIGHT = 307;
	
	public final static int SEPERATOR_WIDTH = 1;
	
	public final static int COLUMN_NUM = 4;
	
	/**
	 * Set through setCaller; hide deselects it so the opener no longer shows as active.
	 */
	CompositeComponentItem caller;

	public CompositeTextPalette(Composite parent, int style) 
	{
		super(parent, style);
		EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);
		
		setColumnNum(COLUMN_NUM);
		
		getContentsComposite().setBackground(new Color(null, 159, 165, 166));
		// The nine-patch stretches only the 2x2 centre at (4, 4), which keeps the scroll image's 4
		// px borders intact.
		compContents.setScrollImage(new NinePatch(Util.getPluginImage("icn_scroll.9.png").getImageData(), new Rectangle(4, 4, 2, 2)));
		
		ModelText txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		txt.setFontSize(28);
		addItem("Normal Text", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "100%";
		txt.setFontSize(25);

		// The source binds the text to a data value; "100%" is only the sample shown in the
		// palette and is cleared when the preset is picked.
		txt.setSource("battery.percent");
		addItem("Battery %", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "100%";
		txt.setFontSize(25);

		txt.setSource("pedometer.stepPercent");
		addItem("Steps %", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		txt.setFontStyle(SWT.BOLD);
		txt.setFontSize(28);
		addItem("Bold", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		txt.setFontStyle(SWT.ITALIC);
		txt.setFontSize(28);
		addItem("Italic", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		// Style bits 4 and 8 are the values the palette cell draws as underline and line-through.
		txt.setFontStyle(4);
		txt.setFontSize(28);
		addItem("Underline", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		txt.setFontStyle(8);
		txt.setFontSize(28);
		addItem("Line-through", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		txt.align = "left";
		txt.setFontSize(28);
		addItem("Align left", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		txt.align = "center";
		txt.setFontSize(28);
		addItem("Align center", txt);
		
		txt = new ModelText();
		txt.color = new Color(null, 0, 0, 0);
		txt.str = "Aa";
		txt.align = "right";
		txt.setFontSize(28);
		addItem("Align right", txt);
		
		// The maximum height is applied once all ten presets have been added.
		setMaxHeight(HEIGHT);
	}
	
	@Override
	public void setLocation(int x, int y)
	{
		int tempY = y;
		// Unlike the preview, which flips upward, the palette is pinned so that its bottom sits at
		// CompositeSplitResizeBorder.Y - 26; x is shifted one pixel right.
		if(tempY + getBounds().height > CompositeSplitResizeBorder.Y - 26)
			tempY = CompositeSplitResizeBorder.Y - 26 - getBounds().height;
		super.setLocation(x + 1, tempY);
	}
	
	public void show()
	{
		setVisible(true);
	}

	public void hide()
	{
		if(caller != null)
			caller.setSelect(false);
		setVisible(false);
	}
	
	private void addItem(String name, ModelText txt)
	{
		CompositeTextPaletteItem item = new CompositeTextPaletteItem(getContentsComposite(), SWT.NONE);
		item.setName(name);
		item.setText(txt);
		item.addTextPaletteItemListener(new TextPaletteItemListener() {
			@Override
			public void selected(ModelText obj) {
				// The sample string is cleared on the palette's own model before cloning, so the
				// added text shows its source value.
				if(obj.getSource() != null)
					obj.str = null;
				
				List<String> privilegeList = View.getActiveComponents().getPrivilegeList();
				
				if(obj.getSource() != null)
				{
					// The manifest is marked dirty when the source's condition needs a privilege
					// that the active components do not list yet.
					SyncCondition.ConditionItem condItem = SyncCondition.getConditionBySource(obj.getSource());
					
					if(condItem != null && condItem.privilege != null && privilegeList.contains(condItem.privilege) == false)
					{
						ProjectConfig.getInstance().getActiveProject().setManifestDirty();
					}
				}
				
				// Cloning leaves the palette's sample black and reusable, while the component
				// added to the design is white.
				ModelText clone = new ModelText(obj);
				clone.setColor(new Color(null, 255, 255, 255));
				
				// Going through the command stack makes the addition a command step; selection is
				// updated after it so the new clone's edit part exists.
				View.commandStack.execute(new AddComponentCommand(clone));
				View.getActiveComponents().deselectAll();
				View.getActiveComponents().select(clone);
				clone.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);
				hide();
			}
		});
		// This hands the finished cell to the popup's own layout, which places it in the four
		// columns.
		addItem(item);
	}
	
	public void setCaller(CompositeComponentItem caller)
	{
		this.caller = caller;
	}

	// true if obj is this palette or one of its descendants
	private boolean containsControl(Control obj) 
	{
		// Walks the whole widget tree under this palette without stopping early, and reports true
		// if obj is found anywhere in it.
		if(equals(obj))
			return true;
		boolean ret = false;
		for(Control child : getChildren())
		{
			if(contains(child, obj))
				ret = true;
		}
		return ret;
	}
	
	/**
	 * Checks c itself, then recurses into every child of any composite.
	 */
	private boolean contains(Control c, Control obj) 
	{
		if(c.equals(obj))
			return true;
		boolean ret = false;
		if(c instanceof Composite)
			for(Control child : ((Composite)c).getChildren())
			{
				if(contains(child, obj))
					ret = true;
			}
		return ret;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "MOUSE_CLICKED")
		{
			// The old value is the clicked control, so clicks inside the palette, including its
			// scroll area, leave it open.
			if(containsControl((Control)evt.getOldValue()) == false)
				hide();
		}
	}
}
