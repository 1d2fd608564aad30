/*
 * Extends the opacity panel with a colour row made of a hex readout and a swatch that opens a
 * colour picker. Clicking the swatch opens a modal, borderless shell near the main window's centre
 * that holds a CompositeColorPicker. While the user picks, the colour is written straight onto obj
 * and the preview is refreshed. When picking finishes, one undoable command records the change
 * against the colour held before the picker opened. setComponent makes sure obj.color is set
 * before the hex text and the swatch read it, and setFontType hides the whole colour row when
 * isBitmap is true.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import brabevo.Application;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;

public class CompositeOpacity2 extends CompositeOpacity {	
	CLabel lblRGB;
	CLabel lblColorPick;	
	ShadowedLabel lblColor;
	
	public CompositeOpacity2(Composite parent, int style) {
		super(parent, style);
		
		// The panel is taller than the base panel to make room for the colour row below the
		// opacity row.
		this.setSize(290, 112);
		
		lblColor = new ShadowedLabel(this, SWT.NONE);
		lblColor.setText("Color:");
		lblColor.setAlignment(SWT.RIGHT);
		lblColor.setBounds(44, 45, 50, 19);
		lblColor.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR); 
		lblColor.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblColor.setShadowLocation(0, 1);

		lblRGB = new CLabel(this, SWT.NONE);
		lblRGB.setBounds(103, 45, 57, 19);
		lblRGB.setForeground(ApplicationUX.COLOR_WHITE);
		lblRGB.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		
		lblColorPick = new CLabel(this, SWT.NONE);
		lblColorPick.setBounds(207, 45, 57, 19);		
		lblColorPick.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
					Shell shell = new Shell(Display.getDefault(), SWT.NO_TRIM | SWT.TOOL | SWT.APPLICATION_MODAL);
		    		
		    		Rectangle shellRect = Application.getMainShellBounds();
		    		// The picker sits 140 px left of and 237 px above the main shell's centre.
		    		// With main bounds (0, 0, 1000, 400) that gives (360, -37), and the negative y
		    		// is then clamped to 0; x is left as it is.
		    		int shellX = shellRect.x + shellRect.width / 2 - 140;
		    		int shellY = shellRect.y + shellRect.height / 2 - 237;
		    		
		    		if(shellY < 0)
		    			shellY = 0;
		    		
		    		shell.setLocation(shellX, shellY);
		    		
		    		final CompositeColorPicker compColorPicker = new CompositeColorPicker(shell, SWT.NONE, obj.color);
		    		shell.setSize(compColorPicker.getSize());
		    		compColorPicker.setLocation(0, 0);
		    		
		    		// This is captured before any onChanging call overwrites obj.color, so the
		    		// command's undo value is the colour from before the picker opened.
		    		final Color oldColor = obj.color;
		    		compColorPicker.addColorPickerListener(new ColorPickerListener() {
						@Override
						public void onChanging(Color color) {
							obj.color = color;
							lblColorPick.setBackground(obj.color);
							View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
						}
						@Override
						public void onFinished(Color color) {
							View.commandStack.execute(new SetPropertyCommand(obj, "color", color, oldColor));
							lblColorPick.setBackground(obj.color);
							// The hex label updates only when picking finishes, not while
							// changing; for example, (255, 128, 0) shows as #FF8000.
							lblRGB.setText(String.format("#%02X%02X%02X",obj.color.getRed(), obj.color.getGreen(), obj.color.getBlue()));							
							View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
						}
					});
		    		
		    		shell.open();
			}
		});
		lblColorPick.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setBackground(obj.color);
				e.gc.fillRectangle(0, 0, lblColorPick.getBounds().width, lblColorPick.getBounds().height);
				
				// The border is the fill colour lightened by 30 per channel and capped at 255:
				// (240, 100, 0) gives (255, 130, 30).
				int r = obj.color.getRed() + 30;
				int g = obj.color.getGreen() + 30;
				int b = obj.color.getBlue() + 30;
				
				if(r > 255)
					r = 255;
				if(g > 255)
					g = 255;
				if(b > 255)
					b = 255;
				
				Color borderColor = new Color(null, r, g, b);
				e.gc.setForeground(borderColor);
				e.gc.drawRectangle(0, 0, lblColorPick.getBounds().width - 1, lblColorPick.getBounds().height - 1);
				// A new Color is built on every paint and holds a system resource until it is
				// disposed, so it is released right after drawing.
				borderColor.dispose();
			}
		});
	}
	
	public void setComponent(ModelComponent obj)
	{
		super.setComponent(obj);
		
		// A null colour is replaced with white on the model itself, so the hex label and the paint
		// listener have a colour to read.
		if(obj.color == null)
			obj.color = new Color(null, 255, 255, 255);
		
		lblRGB.setText(String.format("#%02X%02X%02X", obj.color.getRed(), obj.color.getGreen(), obj.color.getBlue()));
		lblColorPick.redraw();
	}
	
	public void setFontType(boolean isBitmap)
	{
		if(isBitmap)
		{
			lblRGB.setVisible(false);
			lblColorPick.setVisible(false);
			lblColor.setVisible(false);
		}
		else
		{
			lblRGB.setVisible(true);
			lblColorPick.setVisible(true);
			lblColor.setVisible(true);
		}
	}
}
