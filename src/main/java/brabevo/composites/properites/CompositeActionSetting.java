package brabevo.composites.properites;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.action.ButtonRunAction;
import brabevo.action.CompositeButtonAction;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * Action section of the properties panel: an "Add Action:" label with an add button, or the action
 * configuration shown by compositeButtonAction in their place.
 */
public class CompositeActionSetting extends PropertiesComposite
{
	ShadowedLabel lAddAction = null;
	ShadowedLabel lblAddActionText = null;
	public static boolean actionPopup=false;
	ButtonRunAction buttonRunAction;
	CompositeButtonAction compositeButtonAction;
	
	public CompositeActionSetting(Composite parent, int style)
	{
		super(parent, style);
		setHeight(500);
		setTitle("Action");
		compositeButtonAction=new CompositeButtonAction(compBody);
		
		lblAddActionText = new ShadowedLabel(compBody, SWT.NONE );
		lblAddActionText.setBounds(34, 19, 122, 21);
		lblAddActionText.setText("Add Action:");
		lblAddActionText.setAlignment(SWT.LEFT);
		lblAddActionText.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblAddActionText.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblAddActionText.setBackground(parent.getBackground());
		lblAddActionText.setShadowLocation(0, 1);
		
		lAddAction = new ShadowedLabel(compBody, SWT.NONE );
		lAddAction.setAlignment(SWT.CENTER);
		lAddAction.setBounds(206, 19, 59, 21);
		
		// The rectangle passed here is the nine-patch's stretch region. The fill size on the next
		// lines is fixed at 59x21 to match the bounds set on lAddAction; change both together.
		final NinePatch ninePatch = new NinePatch(Util.getPluginImage("btn_non_select.9.png").getImageData(), new Rectangle(2, 3, 19, 18));
		lAddAction.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				ninePatch.fill(e.gc, new Rectangle(0, 0, 59, 21));
				// Places the add icon at 25,6 inside the 59x21 button.
				e.gc.drawImage(Util.getPluginImage("btn_add.png"), 25, 6);
			}
		});
		
		
		// Shows an existing action configuration if a component is already present. The add
		// controls are hidden while compositeButtonAction displays it.
		if( obj!=null && obj.actionConfig!=null){
			lAddAction.setVisible(false);
			lblAddActionText.setVisible(false);
			compositeButtonAction.setModel(obj);
			try {
				compositeButtonAction.execute(new ExecutionEvent());
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
		}
		
		lAddAction.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// actionPopup is static and shared by every instance. When true, each click builds
				// a new ButtonRunAction. When false, the add controls are hidden and the same
				// compositeButtonAction is reused.
				if(actionPopup){
					buttonRunAction=new ButtonRunAction();
				}else{
					lAddAction.setVisible(false);
					lblAddActionText.setVisible(false);
				}
				try {
					if(actionPopup){
						buttonRunAction.setModel(obj);
						buttonRunAction.execute(new ExecutionEvent());
					}else{
						compositeButtonAction.setModel(obj);
						compositeButtonAction.execute(new ExecutionEvent());
					}
					
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
			}
			
			
		});
		// Construction always ends here: both labels visible and compositeButtonAction reset.
		setDefault();	
	}
	public void setComponent( ModelComponent obj ) {
		super.setComponent(obj);
		// Without an action configuration, the add controls come back and compositeButtonAction
		// is cleared instead of executed.
		if(obj.getActionConfig()==null){
			setDefault();
			return;
		}
		try {
			lAddAction.setVisible(false);
			lblAddActionText.setVisible(false);
			compositeButtonAction.setModel(obj);
			compositeButtonAction.execute(new ExecutionEvent());
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}
		
	}
	public void setDefault(){
		lblAddActionText.setVisible(true);
		lAddAction.setVisible(true);
		compositeButtonAction.reset();
	}
}
