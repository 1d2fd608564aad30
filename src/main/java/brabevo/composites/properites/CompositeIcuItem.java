/*
 * Draws one selectable row of a popup list as four word-wrapped text columns, with the row height
 * growing to fit the tallest column. setItem stores the texts and measures them with a temporary
 * GC, filling the per-column line counts that paintControl later uses to center shorter columns
 * vertically. Mouse enter, press, exit and release switch the row between normal, focus and press
 * colors. A release also pushes the first column's text to the owner three getParent levels up,
 * notifies that owner's selection listeners and hides the shell.
 */
package brabevo.composites.properites;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.WComboSelectionChangedListener;

public class CompositeIcuItem extends Composite implements PaintListener, MouseListener, MouseTrackListener{
	public static final int VERTICAL_MARGIN = 8;


	public static final int WIDTH_SYMBOL = 55;
	public static final int WIDTH_TYPE = 293;
	public static final int WIDTH_EXAMPLE1 = 90;
	public static final int WIDTH_EXAMPLE2 = CompositeIcuMore.WIDTH- WIDTH_SYMBOL- WIDTH_TYPE- WIDTH_EXAMPLE1;

	public static final Font FONT_DEFAULT		= ApplicationUX.FONT_DEFAULT_10_REGULAR;
	
	static final Color COLOR_BACKGROUND_NORMAL  = new Color(null, 210, 210, 213);
	static final Color COLOR_BACKGROUND_FOCUS  	= ApplicationUX.COLOR_COMMON_POPUP_BACKGROUND_FOCUS;
	static final Color COLOR_BACKGROUND_PRESS  	= ApplicationUX.COLOR_COMMON_POPUP_BACKGROUND_PRESS;

	static final Color COLOR_FOREGROUND_NORMAL  = ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_NORMAL;
	static final Color COLOR_FOREGROUND_FOCUS  	= ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_FOCUS;
	static final Color COLOR_FOREGROUND_PRESS  	= ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_PRESS;

	CompositeIcuMore parent;
	/**
	 * Column texts in the order symbol, type, first example, second example; setItem must fill all
	 * four before the first paint, since drawing reads every entry.
	 */
	String[] texts = new String[4];
	/**
	 * Wrapped line count for each column; setHeight fills these, and drawText reads them for
	 * vertical centering.
	 */
	int[] lineNums = new int[4];
	
	public static final int[] widths = { 40, 250, 100, 110};
	/**
	 * Left edges follow from the widths plus gaps of 30, 20 and 10, giving 20, 90, 360 and 470, so
	 * WIDTH is 470 + 110 + 10 = 590.
	 */
	public static final int[] startXs = { 20, 20 + widths[0] + 30, 20 + widths[0] + 30 + widths[1] + 20, 20 + widths[0] + 30 + widths[1] + 20 + widths[2] + 10};
	public static final int WIDTH = startXs[3] + widths[3] + 10;
	int maxLineNum;
	
	public CompositeIcuItem(Composite parent, int style) {
		super(parent, style);
		
		setSize(WIDTH, 28);
		setFont(FONT_DEFAULT);					
		setForeground(COLOR_FOREGROUND_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);
		
		addPaintListener(this);
		addMouseListener(this);		
		addMouseTrackListener(this);

	}
	
	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setForeground(getForeground());
		e.gc.setFont(getFont());
		drawText(e);
	}
	
	// draws each column word-wrapped to its width, vertically centered against the tallest column
	private void drawText(PaintEvent e){
		int lineHeight = e.gc.stringExtent("dummy").y;
		
		for(int i=0;i<texts.length;i++){
			// Padding each newline with spaces makes it a token of its own that forces a line
			// break. Other tokens wrap greedily: the line is drawn as soon as adding the next word
			// would exceed the column width.
			String temp = texts[i].replace("\n", " \n ");
			temp = temp.replace("  ", " ");
			String[] tokens = temp.split(" ");
			
			temp = "";
			int lineNum = 0;
			for(String token : tokens){
				if(token.equals("\n")){
					// Shorter columns are shifted down by half their missing lines. For example,
					// with maxLineNum 3, a one-line column and a line height of 16, the offset is
					// (3-1)*16/2 = 16, so the line is drawn at 24, centered in the 48 px body.
					e.gc.drawText(temp,  startXs[i], VERTICAL_MARGIN + (maxLineNum-lineNums[i]) *lineHeight/2 + lineHeight * lineNum, true);
					lineNum++;
					temp = "";
					continue;
				}
				
				if(temp.equals("")){
					temp += token;
				} else if(e.gc.stringExtent(temp + " " + token).x > widths[i]){
					e.gc.drawText(temp,  startXs[i], VERTICAL_MARGIN + (maxLineNum-lineNums[i]) *lineHeight/2 + lineHeight * lineNum, true);
					lineNum++;
					temp = token;
				}else{
					temp += " " + token;
				}				
			}
			// Draws the last partial line, which the loop leaves undrawn.
			if(!temp.equals("")) e.gc.drawText(temp,  startXs[i], VERTICAL_MARGIN + (maxLineNum-lineNums[i]) *lineHeight/2 + lineHeight * lineNum, true);
		}
	}
	
	/**
	 * Must wrap with the same rules and font as drawText, or the counts used for centering will
	 * not match what is drawn. lineNum starts at 1 here because it counts lines, while drawText
	 * uses it as a zero-based row index.
	 */
	private void setHeight(GC gc){
		gc.setFont(getFont());
		
		maxLineNum = 0;
		for(int i=0;i<texts.length;i++){
			String temp = texts[i].replace("\n", " \n ");
			temp = temp.replace("  ", " ");
			String[] tokens = temp.split(" ");
			temp = "";
			
			int lineNum = 1;
			for(String token : tokens){
				if(token.equals("\n")){
					lineNum++;
					temp = "";
					continue;
				}
				
				if(temp.equals("")){
					temp += token;
				} else if(gc.stringExtent(temp + " " + token).x > widths[i]){
					lineNum++;
					temp = token;
				}else{
					temp += " " + token;
				}				
			}
			lineNums[i] = lineNum;
			
			if(lineNum>maxLineNum) maxLineNum = lineNum;
		}
		
		// The height is the line count times the line height plus both margins, e.g. two lines of
		// 16 px give 2*16 + 8*2 = 48.
		setSize(WIDTH, maxLineNum * gc.stringExtent("dummy").y + VERTICAL_MARGIN*2);	
	}
	
	void setItem(String symbol, String type, String examples1, String examples2){
		texts[0] = symbol;
		texts[1] = type;
		texts[2] = examples1;
		texts[3] = examples2;
		
		// Measuring needs a GC before any paint happens, so a temporary one is created on the
		// display and disposed in finally, even if measuring throws.
		GC gc = new GC(getDisplay());
		try {
			setHeight(gc);
		} finally {
			gc.dispose();
		}
		redraw();
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// getParent returns the stored CompositeIcuMore, so setParent must be called before any
		// click. The object three levels up takes the first column as its text, closes its
		// dropdown and passes that text to each selection listener.
		getParent().getParent().getParent().deselectAll();
		getParent().getParent().getParent().setText(texts[0]);
		getParent().getParent().getParent().setDropdownVisible(false);
		for(WComboSelectionChangedListener listener : getParent().getParent().getParent().getSelectionChangedListener())
			listener.selectionChanged(texts[0]);
		getShell().setVisible(false);
		
		// After the selection, the row returns to normal colors.
		setForeground(COLOR_FOREGROUND_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);		
		redraw();
	}

	@Override
	public void mouseDown(MouseEvent e) {
		setForeground(COLOR_FOREGROUND_PRESS);
		setBackground(COLOR_BACKGROUND_PRESS);
		redraw();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		setForeground(COLOR_FOREGROUND_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		setForeground(COLOR_FOREGROUND_FOCUS);
		setBackground(COLOR_BACKGROUND_FOCUS);
		redraw();
	}
	
	@Override
	public CompositeIcuMore getParent() {
		return parent;
	}
	public void setParent(CompositeIcuMore parent) {
		this.parent = parent;
	}

	@Override
	public void mouseHover(MouseEvent e) {}

	@Override
	public void mouseDoubleClick(MouseEvent e) {}

}
