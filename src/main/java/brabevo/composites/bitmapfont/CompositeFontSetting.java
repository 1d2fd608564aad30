/*
 * Popup for choosing per-glyph bitmap images for a text component. setComponent loads the
 * component's existing data into the scrollable rows; OK reads the rows back into a new
 * FontBitmapImageData, stores it on the ModelText, marks the project dirty and the component as a
 * bitmap font, fires preview and property updates, switches the radio buttons and closes the
 * popup. Cancel closes without writing anything back.
 */
package brabevo.composites.bitmapfont;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.RadioButton;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelText;
import brabevo.handlers.CAbstractHandler;
import brabevo.popups.CompositeCommonPopup;

public class CompositeFontSetting extends CompositeCommonPopup
{
	public static final int WIDTH = 447;
	public static final int HEIGHT = 412;
	
	String image_path;
	CompositeImageFontScrollable cmpFontScroll;
	ModelText obj;
	
	RadioButton radioTruetypeFont;
	RadioButton radioBitmapFont;
	
	public CompositeFontSetting(Composite parent, int style)
	{
		super(parent, style);
		
		setTitle("Bitmap Font");
		
		Label lblFontVar = new Label(compContent, SWT.NONE);
		lblFontVar.setForeground(new Color(null, 178, 180, 180));
		lblFontVar.setAlignment(SWT.LEFT);
		lblFontVar.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblFontVar.setBounds(40, 30, 367, 20);
		lblFontVar.setText("Select Bitmap font");
		
		cmpFontScroll = new CompositeImageFontScrollable(compContent, SWT.VERTICAL);
		cmpFontScroll.setBounds(0, 65, 417, 244);
	
		// Separator line
		CLabel belowBound = new CLabel(compContent, SWT.NONE);
		belowBound.setBounds(0, 341, 447, 1);
		belowBound.setBackground(new Color(null, 45, 46, 48));
		
		/*
		 * OK button
		 */
		
		final PopupButton lblOk = new PopupButton(compFooter, SWT.NONE);
		int pos_x = 90;
		lblOk.setLocation(pos_x, 10);
		lblOk.setText("OK");
		// Both setComponent and setButton must have been called before OK is pressed, since the
		// handler dereferences obj and both radio buttons.
		lblOk.setHandler(new CAbstractHandler()
		{
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException
			{
				FontBitmapImageData bitmapFontImageData = cmpFontScroll.getCompositeFontImage().getBitmapImage();
				obj.setFontBitmapImageData(bitmapFontImageData);
				ProjectConfig.getInstance().setDirty();
				obj.isBitmpFont = true;
				
				// The data and flags are stored first, so the model already carries them when
				// these events fire.
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", obj, null);
				radioTruetypeFont.setSelect(false);
				radioBitmapFont.setSelect(true);
				getShell().dispose();
				return null;
			}
		});
		
		/* Cancel button */
		PopupButton lblCancel = new PopupButton(compFooter, SWT.NONE);
		// Cancel sits 138 pixels right of OK, at x 228.
		pos_x += 138;
		lblCancel.setLocation(pos_x, 10);
		lblCancel.setText("Cancel");
		lblCancel.setHandler(new CAbstractHandler()
		{
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException
			{
				getShell().dispose();
				return null;
			}
		});
		
		
		cmpFontScroll.setFocus();
	}
	
	/**
	 * The cast means only ModelText components can be passed; rows are filled only when the
	 * component already has bitmap data.
	 */
	public void setComponent(ModelComponent _obj)
	{
		obj = (ModelText)_obj;
		
		if(obj.getFontBitmapImageData() != null)
		{
			cmpFontScroll.getCompositeFontImage().setImage(obj.getFontBitmapImageData());
		}
	}
	
	/**
	 * Keeps the caller's truetype and bitmap radio buttons so OK can switch the selection to
	 * bitmap.
	 */
	public void setButton(RadioButton truetypeFont, RadioButton bitmapFont)
	{
		radioTruetypeFont = truetypeFont;
		radioBitmapFont = bitmapFont;
	}
}
