/*
 * Lets the user choose a color in a popup through three linked inputs: a hue/saturation disc, a
 * brightness slider under it, and decimal R/G/B plus hex text fields. On the disc, the angle of
 * the picker from the center gives hue and its distance gives saturation. Every edit turns its
 * input into pickedColor, paints the new-color swatch, calls onChanging on each listener and then
 * refreshes the other inputs. Disc and slider edits go through convertToRGB then updateText; text
 * edits go through updateVisual, which maps RGB back to picker and slider positions. OK reports
 * pickedColor through onFinished, while Cancel and onTerminate report the starting color.
 */
package brabevo.composites.properites;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.handlers.CAbstractHandler;
import brabevo.popups.CompositeCommonPopup;
import brabevo.utils.Util;

public class CompositeColorPicker extends CompositeCommonPopup {

	/**
	 * Receives onChanging during edits and onFinished once a choice is made;
	 * addColorPickerListener keeps duplicates out.
	 */
	ArrayList<ColorPickerListener> listeners = new ArrayList<ColorPickerListener>();
	
	Composite compPalette, compBrightness, compRGB;
	Canvas canvasPicker, canvasBrightness, canvasIndicator, canvasOldColor, canvasNewColor;
	PropertiesText txtR, txtG, txtB, txtRGB;
	int mouseDownX, mouseDownY;
	/**
	 * Top-left of the picker image in canvasPicker coordinates; (120, 120) is the disc center,
	 * meaning zero saturation, and the rim lies 120 px away.
	 */
	int pickX = 120, pickY = 120;
	/**
	 * Slider position from 0 to 240; brightness is 1 - indicatorX/240, so 0 is full brightness and
	 * 240 is black.
	 */
	int indicatorX = 0;
	/**
	 * oldColor is what Cancel and onTerminate report; pickedColor is the color shown in the
	 * new-color swatch.
	 */
	Color oldColor, pickedColor;
	/**
	 * Shared by the disc and the slider: set on mouse down, cleared on mouse up, so move events
	 * only edit while a button is held.
	 */
	boolean mouseDown = false;
	/**
	 * Tells updateVisual to read the hex field instead of the R/G/B fields; only edits to the hex
	 * field set it.
	 */
	boolean hexEdited = false;
	
	final Image imgPalette = Util.getPluginImage("palette_colorpicker.png");
	final Image imgPicker = Util.getPluginImage("icn_components_position.png");
	final Image imgIndicatorUp = Util.getPluginImage("icn_floating_up.png");
	final Image imgIndicatorDown = Util.getPluginImage("icn_floating_down.png");
	
	public CompositeColorPicker(Composite parent, int style, final Color color) {
		super(parent, style);
		setTitle("Color Picker");
		setSize(280, 415 + 60);
		
		oldColor = color;
		pickedColor = color;
		// Inverse mapping from RGB to disc and slider positions, the same as in updateVisual: hue
		// is the angle of the color projected on the chroma plane, and saturation is chroma over
		// value. For pure red (255,0,0): c=1, h=atan2(0,255)=0, v=1, s=1, so pickX=240, pickY=120
		// (rightmost rim point) and indicatorX=0.
		int r = pickedColor.getRed();
		int g = pickedColor.getGreen();
		int b = pickedColor.getBlue();
		int max = Math.max(Math.max(r, g), b);
		int min = Math.min(Math.min(r, g), b);
		double c = (max - min) / 255.0;
		double h = Math.atan2(((g - b) * Math.sqrt(3.0) / 2.0), ((2 * r - g - b) / 2.0));
		double v = max / 255.0;
		double s = c / v;
		pickX = (int) (Math.cos(h) * s * 120.0) + 120;
		// The sine is negated because screen y grows downward while hue angles grow
		// counter-clockwise.
		pickY = (int) -(Math.sin(h) * s * 120.0) + 120;
		indicatorX = (int) (240 - (v * 240.0));
		
		// palette
		compPalette = new Composite(compContent, SWT.NONE);
		compPalette.setBounds(0, 0, 280, 256);
		compPalette.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(imgPalette, 20, 8);
			}
		});
		
		canvasPicker = new Canvas(compPalette, SWT.TRANSPARENT | SWT.BACKGROUND);
		canvasPicker.setBounds(14, 2, 255, 255);
		canvasPicker.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(imgPicker, pickX, pickY);
			}
		});
		canvasPicker.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// mouseDown is set before the circle test, so a press outside the disc still lets
				// a following drag move the picker, and mouseMove then clamps it to the rim.
				mouseDown = true;
				// only react to clicks inside the palette circle
				if ((e.x - 126) * (e.x - 126) + (e.y - 126) * (e.y - 126) < 14641) {
					pickX = e.x - 6; pickY = e.y - 6;
					if (pickX < 0) pickX = 0;
					if (pickY < 0) pickY = 0;
					
					canvasPicker.redraw();
					canvasBrightness.redraw();
					int x = pickX - 120;
					int y = pickY - 120;
					
					// Hue is the atan2 angle in degrees with y negated, saturation is the distance
					// from the center over the 120 px radius, and brightness comes from the
					// slider. For example, a picker at (120, 0) gives x=0, y=-120, so hue is 90
					// degrees and saturation is 1.
					pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), 
							Math.sqrt(x * x + y * y) / 120.0,
							1.0 - indicatorX/240.0);
				} else return;
				
				canvasNewColor.setBackground(pickedColor);
				for (ColorPickerListener listener : listeners)
					listener.onChanging(pickedColor);
				
				updateText();
			}
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});
		canvasPicker.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (!mouseDown) return;
				
				if ((e.x - 126) * (e.x - 126) + (e.y - 126) * (e.y - 126) < 14641) {
					pickX = e.x - 6; pickY = e.y - 6;
					if (pickX < 0) pickX = 0;
					if (pickY < 0) pickY = 0;
					
					canvasPicker.redraw();
					canvasBrightness.redraw();
				} else {
					// Outside the disc the drag is projected onto the rim: the angle from (126,
					// 126) to the pointer is kept and the radius is fixed at 120, so saturation
					// stays 1 while hue follows the pointer.
					pickX = (int)(120 * Math.cos(Math.atan2(e.y - 126, e.x - 126))) + 120;
					pickY = (int)(120 * Math.sin(Math.atan2(e.y - 126, e.x - 126))) + 120;
					
					canvasPicker.redraw();
					canvasBrightness.redraw();
				}
				
				int x = pickX - 120;
				int y = pickY - 120;
				pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), 
						Math.sqrt(x * x + y * y) / 120.0,
						1.0 - indicatorX/240.0);
				
				canvasNewColor.setBackground(pickedColor);
				for (ColorPickerListener listener : listeners)
					listener.onChanging(pickedColor);
				
				updateText();
			}
		});
		
		//brightness
		compBrightness = new Composite(compContent, SWT.NONE);
		compBrightness.setBounds(0, 256, 280, 66);
		
		canvasIndicator = new Canvas(compBrightness, SWT.TRANSPARENT | SWT.BACKGROUND);
		canvasIndicator.setBounds(11, 6, 256, 44);
		canvasIndicator.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(imgIndicatorUp, indicatorX - 1, 0);
				e.gc.drawImage(imgIndicatorDown, indicatorX - 1, 30);
			}
		});
		canvasIndicator.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				// canvasIndicator sits at x=11, so this is e.x - 8; the result is clamped to the
				// 0..240 span of the brightness bar.
				indicatorX = canvasIndicator.getLocation().x + e.x - 19;
				
				if (indicatorX < 0) indicatorX = 0;
				else if (indicatorX > 240) indicatorX = 240;
				
				// Only brightness changes here; hue and saturation are derived again from the
				// unchanged picker position.
				int x = pickX - 120;
				int y = pickY - 120;
				
				canvasIndicator.redraw();
				pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), 
						Math.sqrt(x * x + y * y) / 120.0,
						1.0 - indicatorX/240.0);
				
				canvasNewColor.setBackground(pickedColor);
				for (ColorPickerListener listener : listeners)
					listener.onChanging(pickedColor);
				
				updateText();
			}
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});
		canvasIndicator.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (!mouseDown) return;
				indicatorX = canvasIndicator.getLocation().x + e.x - 19;
				
				if (indicatorX < 0) indicatorX = 0;
				else if (indicatorX > 240) indicatorX = 240;
				
				int x = pickX - 120;
				int y = pickY - 120;
				
				canvasIndicator.redraw();
				pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), 
						Math.sqrt(x * x + y * y) / 120.0,
						1.0 - indicatorX/240.0);
				
				canvasNewColor.setBackground(pickedColor);
				for (ColorPickerListener listener : listeners)
					listener.onChanging(pickedColor);
				
				updateText();
			}
		});
		
		canvasBrightness = new Canvas(compBrightness, SWT.NONE);
		canvasBrightness.setBounds(20, 23, 240, 10);
		canvasBrightness.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Shades the current hue and saturation from full brightness at the left to black
				// at the right, matching indicatorX = 0 meaning brightness 1; the pattern and both
				// colors are created on each paint and disposed at its end.
				int x = pickX - 120;
				int y = pickY - 120;
				Color startColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), 
						Math.sqrt(x * x + y * y) / 120.0,
						1);
				Color endColor = new Color(null, 0, 0, 0);
				Pattern pattern = new Pattern(null, 0, 0, 240, 10, startColor, endColor);
				e.gc.setBackgroundPattern(pattern);
				e.gc.fillRectangle(0, 0, 241, 10);
				e.gc.setBackgroundPattern(null);
				pattern.dispose();
				startColor.dispose();
				endColor.dispose();
			}
		});
		
		//rgb
		compRGB = new Composite(compContent, SWT.NONE);
		compRGB.setBounds(0, 323, 280, 78);
		
		canvasOldColor = new Canvas(compRGB, SWT.NONE);
		canvasOldColor.setBounds(20, 23, 43, 16);
		canvasOldColor.setBackground(oldColor);
		
		canvasNewColor = new Canvas(compRGB, SWT.NONE);
		canvasNewColor.setBounds(20, 39, 43, 16);
		canvasNewColor.setBackground(pickedColor);
		
		ShadowedLabel lblR = new ShadowedLabel(compRGB, SWT.NONE);
		lblR.setBounds(62, 10, 22, 20);
		lblR.setText("R:");
		lblR.setAlignment(SWT.RIGHT);
		lblR.setForeground(new Color(null, 178, 180, 180));
		lblR.setShadowLocation(0, 1);
		
		txtR = new PropertiesText(compRGB, SWT.NONE);
		txtR.setBounds(88, 10, 40, 20);
		txtR.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		txtR.setAlignment(SWT.CENTER);
		txtR.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
				updateVisual();
			}
			@Override
			public void textChanged(String text) {}
		});
		
		ShadowedLabel lblG = new ShadowedLabel(compRGB, SWT.NONE);
		lblG.setBounds(130, 10, 20, 20);
		lblG.setText("G:");
		lblG.setAlignment(SWT.RIGHT);
		lblG.setForeground(new Color(null, 178, 180, 180));
		lblG.setShadowLocation(0, 1);
		
		txtG = new PropertiesText(compRGB, SWT.NONE);
		txtG.setBounds(154, 10, 40, 20);
		txtG.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		txtG.setAlignment(SWT.CENTER);
		txtG.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
				updateVisual();
			}
			@Override
			public void textChanged(String text) {}
		});
		
		ShadowedLabel lblB = new ShadowedLabel(compRGB, SWT.NONE);
		lblB.setBounds(196, 10, 20, 20);
		lblB.setText("B:");
		lblB.setAlignment(SWT.RIGHT);
		lblB.setForeground(new Color(null, 178, 180, 180));
		lblB.setShadowLocation(0, 1);
		
		txtB = new PropertiesText(compRGB, SWT.NONE);
		txtB.setBounds(220, 10, 40, 20);
		txtB.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		txtB.setAlignment(SWT.CENTER);
		txtB.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
				updateVisual();
			}
			@Override
			public void textChanged(String text) {}
		});
		
		ShadowedLabel lblRGB = new ShadowedLabel(compRGB, SWT.NONE);
		lblRGB.setBounds(62, 48, 22, 20);
		lblRGB.setText("#:");
		lblRGB.setAlignment(SWT.RIGHT);
		lblRGB.setForeground(new Color(null, 178, 180, 180));
		lblRGB.setShadowLocation(0, 1);
		
		txtRGB = new PropertiesText(compRGB, SWT.NONE);
		txtRGB.setBounds(88, 48, 172, 20);
		txtRGB.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		txtRGB.setAlignment(SWT.LEFT);
		txtRGB.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
				hexEdited = true;
				updateVisual();
			}
			@Override
			public void textChanged(String text) {}
		});
		
		// Fills the text fields from the starting color, so it has to run after all four fields
		// exist.
		updateText();
		
		// footer
		PopupButton lblOk = new PopupButton(compFooter, SWT.NONE);
		lblOk.setWidth(120);
		lblOk.setLocation(15, 10);
		lblOk.setText("OK");
		lblOk.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				for (ColorPickerListener listener : listeners)
					listener.onFinished(pickedColor);
				// Closes the enclosing shell only after every listener has received the final
				// color.
				getParent().getShell().close();
				return null;
			}
		});
		
		PopupButton lblCancel = new PopupButton(compFooter, SWT.NONE);
		lblCancel.setWidth(120);
		lblCancel.setLocation(145, 10);
		lblCancel.setText("Cancel");
		lblCancel.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Cancel reports the color the picker opened with, not the last onChanging
				// preview.
				for (ColorPickerListener listener : listeners)
					listener.onFinished(oldColor);
				getParent().getShell().close();
				return null;
			}
		});
	}
	
	@Override
	protected void onTerminate() {
		// Reports the starting color, as Cancel does, whenever the base class ends the popup
		// through onTerminate.
		for (ColorPickerListener listener : listeners)
			listener.onFinished(oldColor);
	}
	
	/**
	 * Writes the decimal channels, then builds the uppercase hex string by reading them back; for
	 * example, (255,128,0) gives "FF8000".
	 */
	private void updateText() {
		txtR.setText(pickedColor.getRed() +"");
		txtG.setText(pickedColor.getGreen() +"");
		txtB.setText(pickedColor.getBlue() +"");
		txtRGB.setText(String.format("%02x%02x%02x", 
				Integer.parseInt(txtR.getText()), 
				Integer.parseInt(txtG.getText()), 
				Integer.parseInt(txtB.getText())).toUpperCase());
	}
	
	/**
	 * Reads the color from the hex field when hexEdited is set, otherwise from the R/G/B fields.
	 * It clamps each channel to 0..255, rewrites all four fields in normalized form and publishes
	 * the result as pickedColor. It then moves the picker and slider with the same inverse mapping
	 * as the constructor.
	 */
	private void updateVisual() {
		int r, g, b;
		try { 
			if (hexEdited) {
				// Cleared before parsing, so a failed hex parse doesn't leave the next decimal
				// edit reading the hex field.
				hexEdited = false;
				// Hex is read as three two-digit pairs, so "FF8000" gives 255, 128, 0; text
				// shorter than six characters throws StringIndexOutOfBoundsException, which is
				// caught below.
				r = Integer.parseInt(txtRGB.getText().substring(0, 2), 16);
				g = Integer.parseInt(txtRGB.getText().substring(2, 4), 16);
				b = Integer.parseInt(txtRGB.getText().substring(4, 6), 16);
			} else {
				r = Integer.parseInt(txtR.getText());
				g = Integer.parseInt(txtG.getText());
				b = Integer.parseInt(txtB.getText());
			}
			if (r < 0) r = 0; else if (r > 255) r = 255;
			if (g < 0) g = 0; else if (g > 255) g = 255;
			if (b < 0) b = 0; else if (b > 255) b = 255;
			
			txtR.setText(r +"");
			txtG.setText(g +"");
			txtB.setText(b +"");
			txtRGB.setText(String.format("%02x%02x%02x", r, g, b).toUpperCase());
			pickedColor = new Color(null, r, g, b);
			
			canvasNewColor.setBackground(pickedColor);
			for (ColorPickerListener listener : listeners)
				listener.onChanging(pickedColor);
		} catch (NumberFormatException e) {
			// Partial or malformed input leaves pickedColor, the fields and the picker unchanged,
			// so typing can pass through invalid states.
			return;
		} catch (StringIndexOutOfBoundsException e) {
			return;
		}
		
		int max = Math.max(Math.max(r, g), b);
		int min = Math.min(Math.min(r, g), b);
		double c = (max - min) / 255.0;
		double h = Math.atan2(((g - b) * Math.sqrt(3.0) / 2.0), ((2 * r - g - b) / 2.0));
		double v = max / 255.0;
		double s = c / v;
		pickX = (int) (Math.cos(h) * s * 120.0) + 120;
		pickY = (int) -(Math.sin(h) * s * 120.0) + 120;
		indicatorX = (int) (240 - (v * 240.0));
		
		canvasPicker.redraw();
		canvasBrightness.redraw();
		canvasIndicator.redraw();
	}
	
	/**
	 * HSV to RGB with h in degrees and s and v in 0..1. A negative hue from atan2 is shifted into
	 * 0..360, and s is capped because the picker can sit up to about 121 px from the center. For
	 * h=90, s=1, v=0.5: c=0.5, x=0.5*(1-|1.5-1|)=0.25, m=0, the h<120 branch gives (0.25, 0.5, 0),
	 * and the cast truncates to (63, 127, 0).
	 */
	protected Color convertToRGB(double h, double s, double v) 
	{
		if (h < 0) h += 360;
		if (s > 1.0) s = 1.0;
		if (v > 1.0) v = 1.0;
		
		double c, x;
		double r, g, b;
		c = v * s;
		x = c * (1.0 - Math.abs(((h / 60.0) % 2.0) - 1.0));
		double m = v - c;
		if (h < 60) { 
			r = c; g = x; b = 0;
		} else if (h < 120) {
			r = x; g = c; b = 0;
		} else if (h < 180) {
			r = 0; g = c; b = x;
		} else if (h < 240) {
			r = 0; g = x; b = c;
		} else if (h < 300) {
			r = x; g = 0; b = c;
		} else {
			r = c; g = 0; b = x;
		}
		r += m; g += m; b += m;
		return new Color(null, (int) (r*255.0), (int) (g*255.0), (int) (b*255.0));
		
	}
	
	/**
	 * Ignores a listener that is already registered, so each one is notified once per event.
	 */
	public void addColorPickerListener(ColorPickerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeColorPickerListener(ColorPickerListener listener) {
		listeners.remove(listener);
	}
}
