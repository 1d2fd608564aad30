/*
 * 20x20 canvas toggle that paints an on or off image from its selected flag. Each mouse release
 * flips the flag, repaints and tells every listener the new state. setSelect changes the state
 * without notifying listeners.
 */
package brabevo.customwidgets;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.utils.Util;

public class RadioButton extends WCanvas {
	ArrayList<RadioButtonListener> listeners = new ArrayList<>();
	boolean selected = false;

	final Image imgRadioOn = Util.getPluginImage("btn_properties_radio_on.png");
	final Image imgRadioOff = Util.getPluginImage("btn_properties_radio_off.png");

	public RadioButton(Composite parent, int style) {
		super(parent, style);	
		setBounds(0, 0, 20, 20);
		addPaintListener(this);
		addMouseListener(this);
	}

	public void paintControl(PaintEvent e) {
		if(selected)	e.gc.drawImage(imgRadioOn, 0, 0);
		else	e.gc.drawImage(imgRadioOff, 0, 0);
	}

	public void mouseUp(MouseEvent e) {
		// Toggles on every release, wherever it lands, so a selected button can be cleared by
		// clicking it again.
		selected = !selected;
		redraw();
		for(RadioButtonListener listener : listeners)
			listener.selected(selected);
	}


	public boolean getSelect(){
		return selected;
	}

	public void setSelect(boolean selected){
		this.selected = selected;
		redraw();
	}

	public void addRadioButtonListener(RadioButtonListener listener){
		// Duplicates are not filtered, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	public void removeRadioButtonListener(RadioButtonListener listener){
		listeners.remove(listener);
	}
}
