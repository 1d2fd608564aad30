/*
 * Single-line text field that shows a stored value followed by a postfix while idle, and the bare
 * value while editing. The text field holds the committed value, and focusGained strips the
 * postfix. Enter or focusLost hands the edited string to every registered PropertiesTextListener
 * through textChanged. Other typing fires textOnChanging when the shown text differs from the
 * stored value.
 */
package brabevo.customwidgets;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;

public class PropertiesText extends WStyledText {
	ArrayList<PropertiesTextListener> listeners = new ArrayList<>();

	/**
	 * Committed value without the postfix. Only setText changes it, so an edit becomes permanent
	 * only when a listener calls setText.
	 */
	String text = "";
	String postfix = "";

	Color textColor = ApplicationUX.COLOR_WHITE;
	Color textDisabledColor = new Color(null, 128, 128, 128);

	Color backgroundColor = new Color(null, 40, 40, 40);
	Color backgroundDisabledColor = new Color(null, 113, 116, 117);

	public PropertiesText(Composite parent, int style) {
		super(parent, style | SWT.SINGLE);	
		setForeground(textColor);	
		setBackground(backgroundColor);
		setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		setLeftMargin(8);
		setRightMargin(8);


		addFocusListener(this);
		addKeyListener(this);
	}

	public void focusGained(FocusEvent e) {
		removePostfix();
	}

	public void focusLost(FocusEvent e) {
		for(PropertiesTextListener listener : listeners)
			listener.textChanged(getText());

		// Redisplays the stored value with its postfix; if no listener called setText during the
		// loop, the edit is reverted.
		if (!isDisposed())	setText(text);
	}

	public void keyPressed(KeyEvent e) {
		if(e.character == '\r' || e.character == '\n')	{
			for(PropertiesTextListener listener : listeners)
				listener.textChanged(getText());

			// Shows the stored value without the postfix, keeping the field in editing form while
			// it still has focus.
			if (!isDisposed()) removePostfix();
			return;
		}

		// Navigation, deletion and modifier keys never fire textOnChanging, and neither does any
		// key pressed while the shown text equals the stored value.
		if(e.keyCode != SWT.ARROW_UP
				&& e.keyCode != SWT.ARROW_DOWN
				&& e.keyCode != SWT.ARROW_LEFT
				&& e.keyCode != SWT.ARROW_RIGHT
				&& e.keyCode != SWT.BS 
				&& e.keyCode != SWT.DEL 
				&& e.keyCode != SWT.SHIFT 
				&& e.keyCode != SWT.CTRL 
				&& e.keyCode != SWT.COMMAND
				&& !text.equals(getText())){

			for(PropertiesTextListener listener : listeners)
				listener.textOnChanging(getText());

			return;
		}	
	}

	@Override
	public void setEnabled(boolean enable){
		super.setEnabled(enable);
		if(enable){
			setForeground(textColor);	
			setBackground(backgroundColor);
		}
		else{
			setForeground(textDisabledColor);	
			setBackground(backgroundDisabledColor);
		}
	}

	public void setAlignment(int alignment){
		// Centering drops the 8-pixel left margin, while the right margin stays at 8.
		if(alignment == SWT.CENTER )	setLeftMargin(0);
		super.setAlignment(alignment);
	}

	public void setText(String text){
		this.text = text; 
		// Example: the text "12" with the postfix "px" displays as "12 px", and an empty postfix
		// adds no trailing space.
		if("".equals(postfix)) super.setText(text);
		else super.setText(text + " " + postfix);
		setSelection(getText().length());
	}

	public void setTextColor(Color textColor, Color textDisabledColor){
		this.textColor = textColor;
		this.textDisabledColor= textDisabledColor;

		if(isEnabled()){
			setForeground(textColor);
		}
		else{
			setForeground(textDisabledColor);
		}
	}

	public void setBackgroundColor(Color backgroundColor, Color backgroundDisabledColor){
		this.backgroundColor = backgroundColor;
		this.backgroundDisabledColor= backgroundDisabledColor;

		if(isEnabled()){
			setBackground(backgroundColor);
		}
		else{
			setBackground(backgroundDisabledColor);
		}
	}

	protected void removePostfix(){
		super.setText(text);
		setSelection(getText().length());
	}

	public void setPostfix(String postfix){
		this.postfix = postfix;
		super.setText(text + " "  + postfix);
	}

	public void addPropertiesTextListner(PropertiesTextListener listener){
		if(!listeners.contains(listener))	listeners.add(listener);
	}

	public void removePropertiesTextListner(PropertiesTextListener listener){
		listeners.remove(listener);
	}	
}
