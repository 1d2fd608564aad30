/*
 * Builds a fixed-size panel for editing the action attached to a model component. A top combo
 * picks the action kind, and below the Action Detail bar the panel shows an app chooser with an
 * optional custom app id field, a trigger-detail combo, or an image-change panel. setComponent
 * binds the component's ActionConfigure, creating and attaching one if the component has none,
 * then fills the widgets from it, while reset hides every widget. Each listener writes its edit
 * into that shared ActionConfigure and marks the project dirty through ProjectConfig.
 */
package brabevo.action;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.properites.CompositeActionSetting;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.customwidgets.WStyledText;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.Util;

public class CompositeActionSettingDialog extends Composite {
	/**
	 * WIDTH sets the width of both title bars, and CompositeButtonAction uses WIDTH and HEIGHT
	 * when it sizes the panel.
	 */
	final public static int WIDTH = 290;
	final public static int HEIGHT = 500;

	ModelComponent obj;
	
	int xPos	 =	0;
	int yPos	 =	0;
	boolean	bInMouseDown		 =	false;
	
	CLabel lblTitle1;
	CLabel lblTitle3;
	CLabel lblClose;
	String	image_path;
	WCombo	comboOpenApp = null;
	WCombo	comboActionDetail = null;
	WCombo	comboAction = null;
	
	ShadowedLabel lblAppId = null;
	WStyledText styledCustomAppid = null;
	CompositeImageChange cmpImgCh = null;
	
    /**
     * Only setComponent sets this, so it is null until then, which is why the action and detail
     * combo listeners return early when it is null.
     */
    ActionConfigure actionConf; 

	CompositeActionSettingDialog(Composite parent, int style) {
		super(parent, style);
		setBackgroundMode(1074003968);
				
		setBackground(new Color(null, 67, 74, 76));
		lblTitle1 = new CLabel(this, SWT.NONE);
		lblTitle1.setForeground(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
		lblTitle1.setBackground(new Color(null,94,100,102));
		lblTitle1.setAlignment(SWT.CENTER);
		lblTitle1.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblTitle1.setBounds(0, 0, WIDTH, 28);
		lblTitle1.setText("Action");		
		// The close button is added only when the popup flag is set at construction. It is a child
		// of the title bar, so (266, 6) is relative to that bar: the 18-pixel icon ends at 284,
		// leaving 6 pixels on the 290-wide bar.
		if(CompositeActionSetting.actionPopup)
		{
			lblClose = new CLabel(lblTitle1,SWT.NONE);
			lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
			lblClose.setBounds(266, 6, 18, 18);
			lblClose.addMouseListener(new MouseAdapter()
			{
				public void mouseDown(MouseEvent e)
				{
					lblClose.setBackground(Util.getPluginImage("btn_popup_close_press.png"));
				}
				// The shell closes on release rather than press, so the pressed image shows during
				// the click.
				public void mouseUp(MouseEvent e)
				{
					getShell().close();
				}
			});
			lblClose.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent e) {
					lblClose.setBackground(Util.getPluginImage("btn_popup_close_mouseover.png"));
				}
				public void mouseExit(MouseEvent e) {
					lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
				}
			});
		}

		lblTitle3 = new CLabel(this, SWT.NONE);
		lblTitle3.setForeground(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
		lblTitle3.setBackground(new Color(null,94,100,102));
		lblTitle3.setAlignment(SWT.CENTER);
		lblTitle3.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblTitle3.setBounds(0, 87, WIDTH, 28);
		lblTitle3.setText("Action Detail");
		
		//action
		comboAction = new WCombo(this, SWT.FLAT);
		// The listener stores the chosen label, then reads it back as an ACTION_STATE enum, so the
		// branches work on the parsed state rather than the raw string.
		comboAction.addSelectionChangedListener(new WComboSelectionChangedListener ()
		{
			@Override
			public void selectionChanged(String value) 
			{
				if(actionConf==null)
				{
					return;
				}

				actionConf.setActionState(value);
				ProjectConfig.getInstance().setDirty();
				ButtonEnum.ACTION_STATE actionState = actionConf.getActionState();
				if(actionState==ButtonEnum.ACTION_STATE.OPEN_APP)
				{
					//open app
					cmpImgCh.setVisible(false);
					comboActionDetail.setVisible(false);
					comboOpenApp.setVisible(true);
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);

					// With no stored app, the app combo keeps its current selection and the id
					// field stays hidden.
					if(actionConf.getSelectApp()!=null)
					{
						comboOpenApp.selectItem(actionConf.getSelectApp());
						//the last app entry takes a custom app id
						if(actionConf.getSelectApp().compareTo(ActionConfigure.AppListTable[ActionConfigure.AppListTable.length-1].AppName)==0)
						{
							lblAppId.setVisible(true);
							styledCustomAppid.setVisible(true);
							styledCustomAppid.setText(actionConf.getSelectAppId());
						}						
					}
				}else if(actionState==ButtonEnum.ACTION_STATE.ACTION_TRIGGER)
				{
					//action trigger
					cmpImgCh.setVisible(false);
					comboOpenApp.setVisible(false);
					comboActionDetail.setVisible(true);
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
					if(actionConf.getTriggerState()!=null)
					{
						comboActionDetail.selectItem(actionConf.getTriggerState());
					}				
				}else if(actionState==ButtonEnum.ACTION_STATE.CHANGE_IMAGE) 
				{
					//image change
					comboActionDetail.setVisible(false);
					comboOpenApp.setVisible(false);
					cmpImgCh.setVisible(true);
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
				}else if(actionState==ButtonEnum.ACTION_STATE.NONE || actionState==null) 
				{
					//none
					comboActionDetail.setVisible(false);
					comboOpenApp.setVisible(false);
					cmpImgCh.setVisible(false);
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
				}
			}
		});

		// Only three StrActionState labels are offered, those at indices 0, 1 and 3.
		comboAction.setItems(new String[]{ActionConfigure.StrActionState[0], ActionConfigure.StrActionState[1],ActionConfigure.StrActionState[3]});
		comboAction.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboAction.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		comboAction.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		comboAction.setBounds(20, 48, 238, 19);

		//open app
		comboOpenApp = new WCombo(this, SWT.FLAT);
		comboOpenApp.addSelectionChangedListener(new WComboSelectionChangedListener ()
		{
			@Override
			public void selectionChanged(String value) 
			{
				// setSelectApp runs before getSelectAppId, so the field shows the id that the
				// configuration returns after the app change.
				if(value.compareTo(ActionConfigure.AppListTable[ActionConfigure.AppListTable.length-1].AppName)==0)
				{
					lblAppId.setVisible(true);
					styledCustomAppid.setVisible(true);
					actionConf.setSelectApp(value);
					styledCustomAppid.setText(actionConf.getSelectAppId());
				}
				else
				{
					lblAppId.setVisible(false);
					styledCustomAppid.setVisible(false);
					actionConf.setSelectApp(value);
				}
				ProjectConfig.getInstance().setDirty();
			}
		});
		comboOpenApp.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboOpenApp.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		comboOpenApp.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		// This combo has the same bounds as comboActionDetail, and each state branch shows at most
		// one of the two.
		comboOpenApp.setBounds(20, 135, 238, 19);

		// The combo is filled in table order, so entry 0 is the default that setComponent selects
		// when no app is stored.
		for(int i=0;i<ActionConfigure.AppListTable.length;i++)
		{
			comboOpenApp.addItem(ActionConfigure.AppListTable[i].AppName);
		}

		//action detail
		comboActionDetail = new WCombo(this, SWT.FLAT);
		comboActionDetail.addSelectionChangedListener(new WComboSelectionChangedListener ()
		{
			@Override
			public void selectionChanged(String value) 
			{
				if(actionConf==null)
				{
					return;
				}
				
				actionConf.setTriggerState(value);
				ProjectConfig.getInstance().setDirty();
			}
		});
		comboActionDetail.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboActionDetail.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		comboActionDetail.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		comboActionDetail.setBounds(20, 135, 238, 19);
		comboActionDetail.setItems(new String[]{
				ActionConfigure.StrActionDetailState[0], 
				ActionConfigure.StrActionDetailState[1],
				ActionConfigure.StrActionDetailState[2],
				ActionConfigure.StrActionDetailState[3],
				ActionConfigure.StrActionDetailState[4],
				ActionConfigure.StrActionDetailState[5]
				});

		//app id
		lblAppId = new ShadowedLabel(this, SWT.NONE);
		lblAppId.setAlignment(SWT.LEFT);
		lblAppId.setBounds(20, 174, 50, 19);
		lblAppId.setText("App ID :");
		lblAppId.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblAppId.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblAppId.setShadowLocation(0, 1);

		styledCustomAppid = new WStyledText(this, SWT.SINGLE);
		styledCustomAppid.setForeground(ApplicationUX.COLOR_WHITE);
		styledCustomAppid.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		styledCustomAppid.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		styledCustomAppid.setLeftMargin(8);

		styledCustomAppid.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			// Leaving the field commits its text, just as Enter does below.
			public void focusLost(FocusEvent e)
			{
				actionConf.setSelectAppId(styledCustomAppid.getText());
				ProjectConfig.getInstance().setDirty();
			}
		});
		styledCustomAppid.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Either a carriage return or a line feed commits the text.
				if(e.character=='\r'||e.character=='\n')
				{
					actionConf.setSelectAppId(styledCustomAppid.getText());
					styledCustomAppid.setText(styledCustomAppid.getText());
					ProjectConfig.getInstance().setDirty();
				}
			}
		});
		// The field starts right of the 50-pixel label at x=20, so 70 + 188 ends at 258, the same
		// right edge as the combos (20 + 238).
		styledCustomAppid.setBounds(70, 174, 188, 19);
		
		//image change
		cmpImgCh = new CompositeImageChange(this, SWT.NONE);
		// The image panel starts at y=115, right below the 28-pixel Action Detail bar at y=87, and
		// covers the area the combos use.
		cmpImgCh.setBounds(0, 115, 290, 257);
		
	}
	/**
	 * reset also hides both title bars and comboAction, and only setComponent makes them visible
	 * again.
	 */
	public void reset()
	{
		comboOpenApp.setVisible(false);
		comboActionDetail.setVisible(false);
		comboAction.setVisible(false);
		lblAppId.setVisible(false);
		styledCustomAppid.setVisible(false);
		cmpImgCh.setVisible(false);
		lblTitle1.setVisible(false);
		lblTitle3.setVisible(false);
	}
	/**
	 * _obj must be non-null, because its configuration is read at once.
	 */
	public void setComponent(ModelComponent _obj) 
	{
		obj = _obj;
		
		lblTitle1.setVisible(true);
		lblTitle3.setVisible(true);

		// A new configuration is stored on the component, so edits made here stay on the model and
		// later calls reuse the same object.
		if(obj.getActionConfig() == null)
		{
			actionConf = new ActionConfigure(obj);
			obj.setActionConfig(actionConf);
		}
		else
		{
			actionConf = obj.getActionConfig();
		}

		comboAction.selectItem(actionConf.getActionState2());
		
		// Missing values fall back to the first app entry and the first detail label.
		if(actionConf.getSelectApp()==null)
		{
			comboOpenApp.selectItem(ActionConfigure.AppListTable[0].AppName);
		}
		else
		{
			comboOpenApp.selectItem(actionConf.getSelectApp());
		}
		
		if(actionConf.getTriggerState()==null)
		{
			comboActionDetail.selectItem(ActionConfigure.StrActionDetailState[0]);
		}
		else
		{
			comboActionDetail.selectItem(actionConf.getTriggerState());
		}
		
		// The image panel edits the same configuration object.
		cmpImgCh.setAction(actionConf);

		comboAction.setVisible(true);

		// This repeats the action combo listener's branches, except that the final else also hides
		// everything for any state other than the three named ones.
		ButtonEnum.ACTION_STATE actionState = actionConf.getActionState();
		if(actionState==ButtonEnum.ACTION_STATE.OPEN_APP)
		{
			//open app
			cmpImgCh.setVisible(false);
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);

			if(actionConf.getSelectApp()!=null)
			{
				comboOpenApp.selectItem(actionConf.getSelectApp());
				if(actionConf.getSelectApp().compareTo(ActionConfigure.AppListTable[ActionConfigure.AppListTable.length-1].AppName)==0)
				{
					lblAppId.setVisible(true);
					styledCustomAppid.setVisible(true);
					styledCustomAppid.setText(actionConf.getSelectAppId());
				}						
			}		
		}else if(actionState==ButtonEnum.ACTION_STATE.ACTION_TRIGGER)
		{
			//action trigger
			cmpImgCh.setVisible(false);
			comboOpenApp.setVisible(false);
			comboActionDetail.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
			if(actionConf.getTriggerState()!=null)
			{
				comboActionDetail.selectItem(actionConf.getTriggerState());
			}			
		}else if(actionState==ButtonEnum.ACTION_STATE.CHANGE_IMAGE) 
		{
			//image change
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(false);
			cmpImgCh.setVisible(true);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
		}else 
		{
			//none
			comboActionDetail.setVisible(false);
			comboOpenApp.setVisible(false);
			cmpImgCh.setVisible(false);
			lblAppId.setVisible(false);
			styledCustomAppid.setVisible(false);
		}
	}
}
