/*
 * Data section for text components: it picks which live value a text shows, the format it is shown
 * in, and its locale. The dataType table drives the sync and display-type combos. Picking a sync
 * entry refills the display types and writes the first format plus its source into the ModelText.
 * If that source needs a privilege missing from the active privilege list, the project manifest is
 * marked dirty. Format edits fire "UPDATE_PREVIEW" and set the project dirty. The language choice
 * goes through a SetPropertyCommand on "locale". setComponent rebuilds all three combos from the
 * model, and obj is always cast to ModelText.
 */
package brabevo.composites.properites;

import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelText;
import brabevo.utils.LanguageItem;

public class CompositeTextData extends PropertiesComposite {
	WCombo comboSyncWith;
	WCombo comboDisplayType;
	WCombo comboLanguage;
	Locale [] locales;
	/**
	 * One selectable data source. sync is the combo label, and source is the key written to the
	 * model, null meaning plain text. display lists the offered formats, and the first one is the
	 * default.
	 */
	static class DataType{
		String sync;
		String source;
		String [] display;
		public DataType(String _sync, String _source, String [] _display){
			sync = _sync;
			source = _source;
			display = _display;
		}
	}
	/**
	 * Entries are matched by sync label in the listeners and by source in setComponent, and the
	 * first match wins. Entry 0 supplies the initial display type.
	 */
	public static DataType[] dataType = 
		{
			new DataType("Normal text", null, new String[]{"None"}),
			new DataType("Battery %", "battery.percent", new String[]{"%d %", "%d", "% %d"}),//loc
			new DataType("Steps %", "pedometer.stepPercent", new String[]{"%d %", "%d", "% %d"}),//loc
			new DataType("Step counts", "pedometer.step", new String[]{"%d steps", "%d"}),//loc
			new DataType("Speed (m/s)", "stepsPerSec", new String[]{"%d m/s", "%d"}),//loc
			new DataType("Burning calorie (cal)", "pedometer.calorie",new String[]{"%d cal", "%d"}),//loc
			new DataType("Moving distance (m)", "pedometer.distance", new String[]{"%d m", "%d"}),//loc
			new DataType("Steps goal", "pedometer.target", new String[]{"%d steps", "%d"}),//loc
			new DataType("Heart rate (bpm)", "heartrate.recent", new String[]{"%d bpm", "%d"}),//loc			
			new DataType("Water Intake", "water", new String[]{"%d"}),			
			new DataType("Caffeine Intake", "caffeine", new String[]{"%d"}),			
		};
	
	public CompositeTextData(Composite parent, int style) {
		super(parent, style);
		setHeight(137);
		setTitle("Data");
		

		// Fetched once so the language list and the later label-to-locale lookup use the same
		// locale set.
		locales = Locale.getAvailableLocales();
		
		ShadowedLabel lblSyncWith = new ShadowedLabel(compBody, SWT.NONE);
		lblSyncWith.setBounds(4, 20, 90, 19);
		lblSyncWith.setAlignment(SWT.RIGHT);
		lblSyncWith.setText("Data Sync:");//loc
		lblSyncWith.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblSyncWith.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblSyncWith.setShadowLocation(0, 1);
		
		comboSyncWith = new WCombo(compBody, SWT.READ_ONLY);
		comboSyncWith.setBounds(103, 20, 161, 19);
		String [] syncWithType = new String[dataType.length];
		for(int i=0;i<dataType.length;i++){
			syncWithType[i]=dataType[i].sync;
		}
		comboSyncWith.setItems(syncWithType);
		// Enter re-runs the first registered selection listener with the current text, which
		// re-applies the choice even if it is unchanged.
		comboSyncWith.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.character=='\r' || e.character=='\n'){
					comboSyncWith.getSelectionChangedListener().get(0).selectionChanged(comboSyncWith.getText());
				}
			}
		});
		comboSyncWith.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				System.out.println("selectionChanged listener called");
				// A value that matches no sync label skips the model update, but the preview event
				// and dirty flag below still fire.
				for(int i=0;i<dataType.length;i++){
					if(dataType[i].sync.equals(value)){
						comboDisplayType.setItems(dataType[i].display);
						comboDisplayType.setText(dataType[i].display[0]);

						List<String>  privilegeList = View.getActiveComponents().getPrivilegeList();	
						// Only sources with a condition whose privilege is absent from the active
						// privilege list mark the manifest dirty. Plain text, sources without a
						// condition, and already-granted privileges leave it alone.
						if(dataType[i].source != null) 
						{							
							SyncCondition.ConditionItem condItem = SyncCondition.getConditionBySource(dataType[i].source);
							if(condItem != null && condItem.privilege != null && !privilegeList.contains(condItem.privilege))
							{
								ProjectConfig projectConfig = ProjectConfig.getInstance();
								 
								projectConfig.getActiveProject().setManifestDirty();
							}
						}
						
						
						ModelText objText = ((ModelText)obj);
						// Example: "Battery %" writes format "%d %" with source "battery.percent".
						objText.setFormat( dataType[i].display[0],  dataType[i].source); 
						break;
					}
				}
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
				ProjectConfig.getInstance().setDirty();
			}
		});
		
		ShadowedLabel lblDisplayType = new ShadowedLabel(compBody, SWT.NONE);
		lblDisplayType.setBounds(4, 45, 90, 19);
		lblDisplayType.setAlignment(SWT.RIGHT);
		lblDisplayType.setText("Display Type:");//loc
		lblDisplayType.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblDisplayType.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblDisplayType.setShadowLocation(0, 1);
		
		comboDisplayType = new WCombo(compBody, SWT.READ_ONLY);
		comboDisplayType.setBounds(103, 45, 161, 19);
		comboDisplayType.setText(dataType[0].display[0]);
		// The format alone does not say which source it belongs to, so the current sync label is
		// looked up to pair the chosen format with its source.
		comboDisplayType.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				for(int i=0;i<dataType.length;i++){
					if(dataType[i].sync.equals(comboSyncWith.getText())){
						ModelText objText = ((ModelText)obj);
						objText.setFormat( comboDisplayType.getText(),  dataType[i].source); 
						View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
						ProjectConfig.getInstance().setDirty();
						break;
					}
				}
			}
		});
		// Enter applies the shown format the same way a selection does.
		comboDisplayType.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.character=='\r' || e.character=='\n'){
					for(int i=0;i<dataType.length;i++){
						if(dataType[i].sync.equals(comboSyncWith.getText())){
							ModelText objText = ((ModelText)obj);
							objText.setFormat( comboDisplayType.getText(),  dataType[i].source); 
							View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
							ProjectConfig.getInstance().setDirty();
							break;
						}
					}	
				}
			}
		});
		
		ShadowedLabel lblLanguage = new ShadowedLabel(compBody, SWT.NONE);
		lblLanguage.setBounds(4, 70, 90, 19);
		lblLanguage.setAlignment(SWT.RIGHT);
		lblLanguage.setText("Language:");//loc
		lblLanguage.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblLanguage.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblLanguage.setShadowLocation(0, 1);
		
		comboLanguage = new WCombo(compBody, SWT.NONE);
		comboLanguage.setBounds(103, 70, 161, 19);
		
		comboLanguage.addItem("Sync to Device");//loc
		
		// Locales with no display language are skipped. A locale is listed when its
		// language_country string, such as "en_US", equals a LanguageItem deviceValue. Its label
		// takes the form "Language(Country)", and the names follow the JVM default locale.
		for(int i=0;i<locales.length;i++){
			if(locales[i].getDisplayLanguage().isEmpty()){
				continue;
			}
			
			String javaLangName = locales[i].getLanguage() + "_" + locales[i].getCountry();
			for (LanguageItem langItem:LanguageItem.languages){
				if(javaLangName.equals(langItem.deviceValue)){
					String str = locales[i].getDisplayLanguage();
					if(!locales[i].getDisplayCountry().isEmpty()){
						str += "(" +locales[i].getDisplayCountry() + ")";
					}
					
					comboLanguage.addItem(str);
				}
			}
		}
		comboLanguage.sortItems();
		
		comboLanguage.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				Locale locale = null;
				// The label is rebuilt exactly as when the list was filled, so the reverse lookup
				// finds the locale. If no label matches, locale stays null, the same as "Sync to
				// Device".
				if(!value.equals("Sync to Device")){//loc
					for(int i=0;i<locales.length;i++){
						String str = locales[i].getDisplayLanguage();
						if(!locales[i].getDisplayCountry().isEmpty()){
							str += "(" +locales[i].getDisplayCountry() + ")";
						}
						
						if(value.equals(str)){
							locale = locales[i];
							break;
						}
					}
				}
				// Unlike the format edits, which write the model directly, the locale change goes
				// through View.commandStack.
				View.commandStack.execute(new SetPropertyCommand(obj, "locale", locale));				
			}
		});
		
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		
		
		// The model's source maps back to the first dataType entry with an equal source, which
		// selects its label and refills the display types. A null source selects "Normal text". A
		// source not in the table leaves both combos as they were.
		if(obj.getSource() != null){
			for(int i=0;i<dataType.length;i++){
				if( dataType[i].source!=null && dataType[i].source.equals(obj.getSource())){
					comboSyncWith.selectItem(dataType[i].sync);
					comboDisplayType.setItems(dataType[i].display);
					break;
				}
			}
		}
		else{
			comboSyncWith.selectItem("Normal text");
		}
		
		// A text with no format yet gets the first display string of the current sync entry, and
		// that string is also written into the model.
		if(((ModelText)obj).format==null){
			for(int i=0;i<dataType.length;i++){
				if(dataType[i].sync.equals(comboSyncWith.getText())){
					comboDisplayType.selectItem(dataType[i].display[0]);
					comboDisplayType.setItems(dataType[i].display);
									
					ModelText objText = ((ModelText)obj);
					objText.setFormat( dataType[i].display[0],  dataType[i].source); 
					comboDisplayType.selectItem(dataType[i].display[0]);
					break;
				}
			}
		}
		else{
			
			// Rebuilds the display string as front, then "%d" only when a source exists, then
			// back. Example: front null, back " bpm" and a source give "%d bpm".
			String tmpStr = "";
			
			if( ((ModelText)obj).format.front != null ){
				tmpStr = new String(((ModelText)obj).format.front);
			}
			
			if(((ModelText)obj).getSource() != null){
				tmpStr = tmpStr + "%d";
			}
			
			if( ((ModelText)obj).format.back != null ){
				tmpStr = tmpStr + ((ModelText)obj).format.back;
			}
			
			comboDisplayType.selectItem(tmpStr);
		}
		
		
		// A null locale shows "Sync to Device". Otherwise the label is built like the list entries
		// so selectItem can find it.
		if(((ModelText)obj).locale == null){
			comboLanguage.selectItem("Sync to Device");//loc
		}
		else{
			String str = ((ModelText)obj).locale.getDisplayLanguage();
			if(!((ModelText)obj).locale.getDisplayCountry().isEmpty()){
				str += "(" +((ModelText)obj).locale.getDisplayCountry() + ")";
			}
			
			comboLanguage.selectItem(str);
		}
	}	
}
