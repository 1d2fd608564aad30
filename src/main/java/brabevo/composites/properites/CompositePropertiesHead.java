/*
 * Shows the "Properties" header with an editable single-line ID field for one model component and
 * a small clear icon. Typed text is committed to the component given to setModel, either on Enter
 * or when the field loses focus. A commit happens only if that component is still in View's active
 * list and no active component already uses the ID. On success, "UPDATE_LAYER" is fired to the
 * active components' listener. Enter on an empty field restores the current ID, and Enter on a
 * taken ID shows a warning. Focus loss ignores both cases silently.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.MessagePopup;
import brabevo.customwidgets.WStyledText;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.Util;

public class CompositePropertiesHead extends Composite {
	
	private WStyledText text;
	/**
	 * Component whose ID this field edits. It stays null until setModel, and while null the key
	 * and focus handlers do nothing.
	 */
	private ModelComponent obj = null;
	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	public CompositePropertiesHead(Composite parent, int style) {
		super(parent, style);
		
		setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		
		Label lblTitle = new Label(this, SWT.NONE);
		lblTitle.setBounds(20, 8, 222, 17);
		lblTitle.setText("Properties");
		lblTitle.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblTitle.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		Label lblDelete = new Label(this, SWT.NONE);
		lblDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Empties the field only and leaves the model's ID unchanged. A following Enter on
				// the empty field writes the current ID back.
				setText("");
			}
		});
		lblDelete.setImage(Util.getPluginImage("icn_namebox_del_after.png"));
		lblDelete.setBounds(250, 43, 12, 12);
		lblDelete.setBackground(ApplicationUX.COLOR_PROPERTIES_ID_BG);
		
		text = new WStyledText(this, SWT.SINGLE);
		text.setBounds(32, 40, 210, 20);
		text.setBackground(ApplicationUX.COLOR_PROPERTIES_ID_BG);
		text.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		text.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Either CR or LF counts as Enter. Any other key is left to normal editing.
				if(e.character!='\r' && e.character!='\n'){
					return;
				}				

				// A component removed from the active list is never renamed, even if it is still
				// bound here.
				if(obj==null || !View.getActiveComponents().getList().contains(obj)){
					return;
				}
				
				if(text.getText().isEmpty()){
					text.setText(obj.Model_ID);
					return;
				}

				// Returning here for an unchanged ID matters, because the duplicate scan below
				// would otherwise find obj itself and warn.
				if(text.getText().equals(obj.Model_ID)){
					return;
				}
				
				// Components with a null Model_ID are skipped. Example: if another component holds
				// "btn1", typing "btn1" warns and the model keeps its old ID.
				for(ModelComponent mc : View.getActiveComponents().getList()){
					if(mc.Model_ID!=null && mc.Model_ID.equals(text.getText())){
						MessagePopup.openWarning("Same name exist alreay");//loc
						return;
					}
				}
				obj.setModelID(text.getText());
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", obj, null);
			}
		});
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Follows the Enter rules, but empty or taken text is simply dropped. An unchanged
				// ID also matches obj itself in the scan, so nothing fires.
				if(obj==null || !View.getActiveComponents().getList().contains(obj)){
					return;
				}
				
				if(text.getText().isEmpty()){
					return;
				}

				for(ModelComponent mc : View.getActiveComponents().getList()){
					if(mc.Model_ID!=null && mc.Model_ID.equals(text.getText())){
						return;
					}
				}
				obj.setModelID(text.getText());
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", obj, null);
			}
		});
		
		// Background strip at (20,38) sized 250x22, which spans both the field and the clear icon,
		// in the same ID background colour.
		Label lblNameBg = new Label(this, SWT.NONE);
		lblNameBg.setBounds(20, 38, 250, 22);
		lblNameBg.setBackground(ApplicationUX.COLOR_PROPERTIES_ID_BG);
	}

	public void setText(String value){
		text.setText(value);
	}
	
	public String getText(){
		return text.getText();
	}
	
	public void setModel(ModelComponent obj){
		this.obj = obj;
	}
}
