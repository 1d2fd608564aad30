/*
 * Builds a property panel that edits a text model's font through a font-name combo, a size combo
 * with step-up and step-down buttons, and a truetype radio button. setComponent loads the model's
 * current size and font into the combos and rebuilds the name list from the project's custom fonts
 * plus a device font list kept on View. Each edit parses the size text and writes the result to
 * the ModelText held in obj. It then fires an "UPDATE_PREVIEW" property change and marks the
 * project dirty. The name listener reads fontItems, which only setComponent fills, so setComponent
 * has to run before names are edited.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

import brabevo.CFontData;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.CommonButton;
import brabevo.customwidgets.RadioButton;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelText;
import brabevo.utils.Util;

public class CompositeFont extends PropertiesCompositeBody{	
	
	RadioButton radioTruetypeFont;
	WCombo comboFontName;
	WCombo comboFontSize;
	CommonButton btnUp;
	CommonButton btnDown;
    String[] fontItems;
	/**
	 * Kept in ascending order because the up and down buttons search this array by position; from
	 * a typed size of 13, up selects 14 and down selects 12.
	 */
	String[] fontSizes = { "8", "9", "10",  "11",  "12",  "14",
            "16",  "18",  "20",  "22",  "24",  "28",  "32",  "36",
            "40",  "45",  "50",  "56",  "62",  "69",  "76",  "84", "93" };

	public CompositeFont(Composite parent, int style) {
		super(parent, style);
		setSize(290, 109);
		
		radioTruetypeFont = new RadioButton(this, SWT.NONE);
		radioTruetypeFont.setLocation(19, 20);
		radioTruetypeFont.setSelect(true);
		
		ShadowedLabel lblTruetypeFont = new ShadowedLabel(this, SWT.NONE);
		lblTruetypeFont.setAlignment(SWT.LEFT);
		lblTruetypeFont.setBounds(45, 19, 90, 20);
		lblTruetypeFont.setText("Truetype Font");
		lblTruetypeFont.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblTruetypeFont.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblTruetypeFont.setShadowLocation(0, 1);
		
		comboFontName = new WCombo(this, SWT.NONE);
		comboFontName.setBounds(20, 45, 250, 19);
		
		comboFontName.addSelectionChangedListener(new WComboSelectionChangedListener() {
			
			@Override
			public void selectionChanged(String value) {
				// only apply names that are in the list of known fonts
				boolean bFound = false;
				// Exact, case-sensitive match against the list built in setComponent, so a partly
				// typed or differently cased name is ignored.
				for(int i=0;i<fontItems.length;i++){
					if(comboFontName.getText().equals(fontItems[i])){
						bFound = true;
						break;
					}
				}
				
				// Name and size are applied together, so a size text that does not parse as an
				// integer, such as "12px", blocks the font change entirely.
				if(bFound){
					int valueSize;
					try{
						valueSize = Integer.parseInt(comboFontSize.getText());
					}catch(NumberFormatException exeption){
						return;
					}
					((ModelText)obj).setFont(comboFontName.getText(), valueSize);
					ProjectConfig.getInstance().setDirty();
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
				}
			}
		});
		
		comboFontSize = new WCombo(this, SWT.NONE);
		comboFontSize.setBounds(20, 70, 58, 19);
		comboFontSize.setItems(fontSizes);
		
		comboFontSize.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Typed sizes are applied only when Enter arrives as CR or LF; other keystrokes
				// leave the model untouched.
				if(e.character == SWT.CR || e.character == SWT.LF){
					int valueSize;
					try{
						valueSize = Integer.parseInt(comboFontSize.getText());
					}catch(NumberFormatException exeption){
						return;
					}
						
					((ModelText)obj).setFontSize(valueSize);
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
					ProjectConfig.getInstance().setDirty();
				}
			}
		});
		
		// Choosing a size from the list changes only the size and keeps the model's current font
		// name.
		comboFontSize.addSelectionChangedListener(new WComboSelectionChangedListener() {
			
			@Override
			public void selectionChanged(String value) {
				int valueSize;
				try{
					valueSize = Integer.parseInt(comboFontSize.getText());
				}catch(NumberFormatException exeption){
					return;
				}
					
				((ModelText)obj).setFontSize(valueSize);
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
				ProjectConfig.getInstance().setDirty();
			}
		});
		
		btnUp = new CommonButton(this, SWT.NONE);
		btnUp.setBounds(85, 69, 30, 21);
		btnUp.setIcon(Util.getPluginImage("btn_size_up.png"));
		btnUp.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// select the next larger size in the list
				int current;
				try{
					current = Integer.parseInt(comboFontSize.getText());
				}catch(NumberFormatException exeption){
					return;
				}
				// Takes the first listed size above the current one; at 93 or above nothing
				// matches, so the selection stays as it is.
				for(String size : fontSizes){
					if(Integer.parseInt(comboFontSize.findItem(size).getText()) > current){
						comboFontSize.selectItem(size, true);
						
						break;
					}
				}
			}
		});
		
		btnDown = new CommonButton(this, SWT.NONE);
		btnDown.setBounds(114, 69, 30, 21);
		btnDown.setIcon(Util.getPluginImage("btn_size_down.png"));
		btnDown.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// select the next smaller size in the list
				int current;
				try{
					current = Integer.parseInt(comboFontSize.getText());
				}catch(NumberFormatException exeption){
					return;
				}
				// Scans from the end to find the largest size below the current one; at 8 or below
				// nothing is selected.
				for(int i=fontSizes.length-1;i>=0;i--){
					String m = fontSizes[i];
						
					if(Integer.parseInt(comboFontSize.findItem(m).getText()) < current){
						comboFontSize.selectItem(m, true);
						
						break;
					}
				}
			}
		});
	}

	@Override
	public void setComponent(ModelComponent obj){
		super.setComponent(obj);
		
		// The size is preselected only when the model has one; otherwise the combo keeps its
		// previous text.
		if(((ModelText)obj).fontSizeInPixel != null){
			comboFontSize.selectItem(String.valueOf(((ModelText)obj).fontSizeInPixel));
		}
		
		int fontCount = 0;
		// One slot more than custom plus device fonts, for the "Sync to Device" entry at index 0;
		// with 2 custom and 3 device fonts the array holds 6 names, custom fonts first.
		fontItems = new String[ProjectConfig.getInstance().getActiveProject().getCustomFont().size() + View.tizenFontList.size() + 1];
		fontItems[fontCount++] = "Sync to Device";
		
		for(int i=0;i<ProjectConfig.getInstance().getActiveProject().getCustomFont().size();i++){
			fontItems[fontCount++] = ((CFontData)ProjectConfig.getInstance().getActiveProject().getCustomFont().get(i)).getName();
		}
		
		for(int i=0; i<View.tizenFontList.size(); i++){
			fontItems[fontCount++] = View.tizenFontList.get(i).getName();
		}
		
		comboFontName.setItems(fontItems);
		
		if(((ModelText)obj).typeface != null){
			// The device typeface value is shown as the "Sync to Device" entry, and any other
			// typeface is selected by its own name.
			if(((ModelText)obj).typeface.equals("Tizen")){
				comboFontName.selectItem("Sync to Device");
			}else{
				comboFontName.selectItem(((ModelText)obj).typeface);
			}
		}
		
		// Runs after the typeface check, so when both are set the file name is the last selection
		// made.
		if(((ModelText)obj).fileName != null){
			comboFontName.selectItem(((ModelText)obj).fileName);
		}
	}

}
