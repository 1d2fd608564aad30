/*
 * Adds a bitmap-font mode to the font panel. The truetype and bitmap radio buttons clear each
 * other, switch isBitmpFont on the model and fire preview and properties updates. In bitmap mode,
 * setComponent hides the name, size and step controls and shows a custom-painted "Bitmap Font
 * Setting" label. Clicking that label runs FontRunAction on the current model.
 */
package brabevo.composites.properites;

import java.util.Locale;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.bitmapfont.FontRunAction;
import brabevo.customwidgets.RadioButton;
import brabevo.customwidgets.RadioButtonListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelText;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeFont2 extends CompositeFont{

	RadioButton radioBitmapFont;
	
	Label lblSetting;
	
	public CompositeFont2(Composite parent, int style) {
		super(parent, style);
		
		ShadowedLabel lblBitmapFont = new ShadowedLabel(this, SWT.NONE);
		lblBitmapFont.setAlignment(SWT.LEFT);
		lblBitmapFont.setBounds(190, 20, 90, 19);
		lblBitmapFont.setText("Bitmap Font");
		lblBitmapFont.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblBitmapFont.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblBitmapFont.setShadowLocation(0, 1);
		
		// radioTruetypeFont already exists because the superclass constructor created it;
		// radioBitmapFont is created just below, before any selection event can reach this
		// listener.
		radioTruetypeFont.addRadioButtonListener(new RadioButtonListener() {
			
			@Override
			public void selected(boolean selected) {
				if(selected){
					radioBitmapFont.setSelect(false);
					// Events fire only when the mode actually changes, so reselecting truetype
					// while it is already active sends nothing.
					if(((ModelText)obj).isBitmpFont){
						((ModelText)obj).isBitmpFont = false;
						View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
						View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", obj, null);
					}
				}
			}
		});
		radioBitmapFont = new RadioButton(this, SWT.NONE);
		radioBitmapFont.setLocation(164, 20);
		radioBitmapFont.addRadioButtonListener(new RadioButtonListener() {
			
			@Override
			public void selected(boolean selected) {
				// Unlike the truetype listener, this one ignores the selected flag and acts on
				// every notification.
				radioTruetypeFont.setSelect(false);
				if(!((ModelText)obj).isBitmpFont){
					((ModelText)obj).isBitmpFont = true;
					if(((ModelText)obj).getFontBitmapImageData() == null){
						((ModelText)obj).setFontBitmapImageData(null);
					}
					
					((ModelText)obj).locale = Locale.US;
					
					// The locale is reset to US whenever bitmap mode is switched on, before the
					// preview and properties updates go out.
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", obj, null);
				}
			}
		});
		
		lblSetting = new Label(this, SWT.NONE);
		lblSetting.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				FontRunAction ms = new FontRunAction();
				try {
					ms.setModel(obj);
					// The action receives the model and both radio buttons; an ExecutionException
					// is only printed, and the panel state is left unchanged.
					ms.setButton(radioTruetypeFont, radioBitmapFont);
					ms.execute(new ExecutionEvent());
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
			}
		});
		lblSetting.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblSetting.setBounds(78, 63, 134, 21);
		
		Image imageSetting = Util.getPluginImage("btn_non_select.9.png");
		// The nine-patch is built once and reused on each paint to stretch the button image over
		// the label's 134 by 21 area.
		final NinePatch ninePx = new NinePatch(imageSetting.getImageData(), new Rectangle(2, 3, 19, 18));
		
		lblSetting.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				ninePx.fill(e.gc, new Rectangle(0, 0, 134, 21));
				
				Point extent = e.gc.stringExtent("Bitmap Font Setting");
				
				// dark shadow one pixel above, then the white label text
				e.gc.setForeground(ApplicationUX.COLOR_BLACK);
				// Centered by halving the leftover space; a text 100 wide and 15 high starts at x
				// 17, y 2 for this darker copy, and the white copy follows at y 3.
				e.gc.drawText("Bitmap Font Setting", (134 - extent.x) / 2, (21 - extent.y) / 2 - 1, true);
				
				e.gc.setForeground(ApplicationUX.COLOR_WHITE);
				e.gc.drawText("Bitmap Font Setting", (134 - extent.x) / 2, (21 - extent.y) / 2, true);
			}
		});
	}
	
	@Override
	public void setComponent(ModelComponent obj){
		super.setComponent(obj);
		
		boolean bitmapFont = ((ModelText)obj).isBitmpFont;
		// Radio states and control visibility are derived from the model each time, so the panel
		// matches the model even after the model's mode changes elsewhere.
		radioTruetypeFont.setSelect(!bitmapFont);
		radioBitmapFont.setSelect(bitmapFont);
		
		comboFontName.setVisible(!bitmapFont);
		comboFontSize.setVisible(!bitmapFont);
		btnUp.setVisible(!bitmapFont);
		btnDown.setVisible(!bitmapFont);
		lblSetting.setVisible(bitmapFont);
		
	}

}
