/*
 * Draws one 88x76 palette cell holding a styled sample of a ModelText above its name. A
 * transparent canvas covers the whole cell, takes all mouse input and paints the sample and name
 * into itself. On hover the cell grows one pixel on each side and recolors. On press it assigns a
 * model id and passes the model to every listener in the order they were added.
 */
package brabevo.composites.preview.components;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.WStyledText;
import brabevo.gef.models.ModelText;

public class CompositeTextPaletteItem extends Composite {

	public final static int WIDTH = 88;
	public final static int HEIGHT = 76;
	
	final int TEXT_WIDTH = 28;
	final int TEXT_HEIGHT = 28;
	
	final int NAME_X = 3;
	final int NAME_Y = 46;
	final int NAME_WIDTH = WIDTH - 10;
	final int NAME_HEIGHT = 24;
	
	/**
	 * The normal background comes from the shared theme, while the hover background and the text
	 * colors are created per cell.
	 */
	final Color COLOR_BACKGROUND_NORMAL = ApplicationUX.COLOR_TIMELINE_TAB_OPTION_MENU_BG_NORMAL;
	final Color COLOR_BACKGROUND_PRESS = new Color(null, 51, 175, 206);
	final Color COLOR_TEXT_NORMAL = new Color(null, 44, 46, 46);
	final Color COLOR_TEXT_PRESS = new Color(null, 255, 255, 255);
	
	WStyledText text;
	Label lblName;
	
	Canvas filter;
	
	ModelText txt;
	
	ArrayList<TextPaletteItemListener> listeners = new ArrayList<TextPaletteItemListener>();
	
	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	public CompositeTextPaletteItem(Composite parent, int style) 
	{
		super(parent, style);
		
		setBounds(0, 0, WIDTH, HEIGHT);
		setBackground(COLOR_BACKGROUND_NORMAL);
		
		filter = new Canvas(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// Covering the whole cell lets the canvas receive every mouse event in place of the sample
		// and label.
		filter.setBounds(0, 0, WIDTH, HEIGHT);
		 
		text = new WStyledText(this, SWT.SINGLE);
		text.setBounds(12, 10, 60, 30);

		lblName = new Label(this, SWT.NONE);
		lblName.setBounds(NAME_X, NAME_Y, NAME_WIDTH, NAME_HEIGHT);
		lblName.setForeground(COLOR_TEXT_NORMAL);
		lblName.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR); 

		lblName.setAlignment(SWT.CENTER);

		filter.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// GTK shows no sibling through a transparent canvas, so the sample and the name
				// below are painted here first.
				for (Control control : new Control[] { text, lblName }) {
					// Each control is printed through a translation to its own location, so it
					// lands where it sits in the cell. The transform is disposed per control and
					// reset after the loop.
					Transform transform = new Transform(getDisplay());
					transform.translate(control.getLocation().x, control.getLocation().y);
					e.gc.setTransform(transform);
					control.print(e.gc);
					transform.dispose();
				}
				e.gc.setTransform(null);
			}
		});
		filter.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) 
			{
				
				// Undoes mouseEnter exactly: a cell at (10,10) of 88x76 grows to (9,9) of 90x78 on
				// enter. The children move +1 so they stay still on screen, and they return here.
				setBounds(getBounds().x + 1, getBounds().y + 1, WIDTH, HEIGHT);
				text.setLocation(text.getLocation().x - 1, text.getLocation().y - 1);
				lblName.setLocation(NAME_X, NAME_Y);
				
				setBackground(COLOR_BACKGROUND_NORMAL);
				lblName.setForeground(COLOR_TEXT_NORMAL);
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				
				setBounds(getBounds().x - 1, getBounds().y - 1, WIDTH + 2, HEIGHT + 2);
				text.setLocation(text.getLocation().x + 1, text.getLocation().y + 1);
				lblName.setLocation(NAME_X + 1, NAME_Y + 1);
				
				setBackground(COLOR_BACKGROUND_PRESS);
				lblName.setForeground(COLOR_TEXT_PRESS);
			}
		});
		filter.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// The id is assigned before the listeners run, so the clone made by the palette is
				// built from a model that already carries it.
				txt.setModelID();
				for (TextPaletteItemListener listener : listeners) {
					listener.selected(txt);
				}
			}
		});
		
	}
	
	public void setText(ModelText _txt)
	{
		this.txt = _txt;
		// Font and string come from the model; setText is expected before the cell is shown.
		text.setFont(txt.font);
		text.setText(txt.str);
		
		// 4 = underline, 8 = line-through
		if((txt.style & 4) == 4 || (txt.style & ModelText.STRIKEOUT) == ModelText.STRIKEOUT
				|| (txt.style & SWT.ITALIC) == SWT.ITALIC || (txt.style & SWT.BOLD) == SWT.BOLD) {
			// One range over the whole text carries the underline and strikeout flags plus the
			// bold or italic style from getFontStyle; when none of the four bits is set, no range
			// is applied.
			StyleRange style1 = new StyleRange();
			style1.start = 0;
			style1.length = text.getCharCount();
			if ((txt.style & 4) == 4)
			{
				style1.underline = true;
			}
			if ((txt.style & ModelText.STRIKEOUT) == ModelText.STRIKEOUT)
			{
				style1.strikeout = true;
			}
			style1.fontStyle = txt.getFontStyle();
			text.setStyleRange(style1);
		}
		
		// Centered is the default, and only "left" or "right" change it, so a null or other align
		// value stays centered.
		text.setAlignment(SWT.CENTER);
		if(txt.align != null)
			if(txt.align.compareTo("left") == 0)
			{
				text.setAlignment(SWT.LEFT);
			}
			else if(txt.align.compareTo("right") == 0)
				text.setAlignment(SWT.RIGHT);
		text.setForeground(txt.color);
	}
	public void setName(String name)
	{
		lblName.setText(name);
	}
	
	public void addTextPaletteItemListener(TextPaletteItemListener listener) {
		listeners.add(listener);
	}

	public void removeTextPaletteItemListener(TextPaletteItemListener listener) {
		listeners.remove(listener);
	}
}
