/*
 * Opens the font settings popup for the text component given earlier. setModel and setButton must
 * be called before execute, because execute hands the stored component and both radio buttons to a
 * new CompositeFontSetting. The settings composite sits in a static field, so each run replaces
 * the one from the run before.
 */
package brabevo.composites.bitmapfont;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.customwidgets.PopupShell;
import brabevo.customwidgets.RadioButton;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelText;
import brabevo.handlers.CAbstractHandler;

public class FontRunAction extends CAbstractHandler {
	
	public static CompositeFontSetting compFont;
	
	RadioButton radioTruetypeFont;
	RadioButton radioBitmapFont;
	
	ModelComponent obj;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		/* popup shell 생성 */
		compFont = new CompositeFontSetting(PopupShell.getNewShell(), SWT.NONE);
		compFont.setComponent(obj);
		compFont.setBounds(0, 0, 447, 412);
		
		compFont.setButton(radioTruetypeFont, radioBitmapFont);
		
		// A text model with no bitmap name yet gets the string form of a random double; once set,
		// the name is kept on later runs.
		if (((ModelText)obj).bitmapName == null)
			((ModelText)obj).bitmapName = String.valueOf(Math.random());
		
		/** 비트맵폰트 세팅창 활성화 */
		PopupShell.open(compFont.getBounds());
		
		return null;
	}
	
	/**
	 * The cast happens here, so a component that is not a ModelText fails with ClassCastException
	 * at this call rather than in execute.
	 */
	public void setModel(ModelComponent _obj) {
		obj = (ModelText)_obj;
	}
	
	/**
	 * truetype, bitmap 두가지 라디오 버튼을 설정하며<br/>
	 * 세팅창 생성 시 함께 전달된다.
	 * @param truetypeFont
	 * @param bitmapFont
	 */
	public void setButton(RadioButton truetypeFont, RadioButton bitmapFont) {
		radioTruetypeFont = truetypeFont;
		radioBitmapFont = bitmapFont;
	}
}
