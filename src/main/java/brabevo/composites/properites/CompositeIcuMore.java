/*
 * A fixed-size popup panel that lists date and time pattern symbols, each with its meaning, sample
 * patterns and sample output. A search bar fills the top 30 pixels. The paint listener draws
 * column headers in the band from 30 to 58. A vertically scrollable container below that holds one
 * CompositeIcuItem per symbol. The constructor has to create the container before calling addItem,
 * because rows are parented to its content composite, and it calls deployItems only after every
 * row is added so the rows can be stacked and the scroll height set.
 */
package brabevo.composites.properites;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.composites.conditionalline.tabs.CompositeTabPaletteHeader;
import brabevo.customwidgets.ScrollableComposite;
import brabevo.customwidgets.WComboItem;

public class CompositeIcuMore extends Composite implements PaintListener {
	public static final int WIDTH = CompositeIcuItem.WIDTH;
	public static final int HEIGHT = 500;
	public static final int WIDTH_SYMBOL = 55;
	public static final int WIDTH_TYPE = 293;
	
	/**
	 * These colors are static, so all instances share them; each is created once when the class
	 * loads rather than once per panel.
	 */
	public static final Color COLOR_BG = new Color(null,193,196,196);
	public static final Color COLOR_SEARCH_BG = new Color(null,94,100,102);
	public static final Color COLOR_TEXT = new Color(null,44,46,46);
	public static final Color COLOR_SEPERATOR = new Color(null,160,166,166);
	/**
	 * Set through setParent and returned by getParent in place of the SWT parent widget; it stays
	 * null until setParent is called.
	 */
	WComboItem parent;
	Composite self = this;

	CompositeTabPaletteHeader compSearchBar;
	
	/**
	 * Rows in insertion order; deployItems stacks them top to bottom in this order, so the order
	 * of the addItem calls is the order shown.
	 */
	List<CompositeIcuItem> icuItems;
	ScrollableComposite compIcuContainer;
	
	public CompositeIcuMore(Composite parent, int style) {
		super(parent, style);
		setBounds(0,0,WIDTH,HEIGHT);
		setForeground(ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_NORMAL);
		setBackground(ApplicationUX.COLOR_COMMON_POPUP_BACKGROUND_NORMAL);
		setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);

		// The panel paints its own header labels and separators rather than using child widgets
		// for them.
		addPaintListener(this);

		//init search bar
		compSearchBar = new CompositeTabPaletteHeader(this, SWT.NONE);
		compSearchBar.setBounds(0,0,WIDTH,30);
		compSearchBar.setBackground(COLOR_SEARCH_BG);

		//init content composite
		compIcuContainer = new ScrollableComposite(this, SWT.V_SCROLL);
		// The container starts at y 58, which leaves the 30 to 58 band for the painted headers,
		// and fills the rest of the 500-pixel height (442 pixels).
		compIcuContainer.setBounds(0,58,WIDTH,HEIGHT-58);
		compIcuContainer.setFocus();
		
		// Must exist before the first addItem call below, which appends to it.
		icuItems = new ArrayList<CompositeIcuItem>();
		// The last two arguments are newline-separated lines matched by position: pattern line n
		// produces sample line n, so "yy" pairs with "96" and "y or yyyy" with "1996".
		addItem("G","era designator","G, GG, or GGG\nGGGG\nGGGGG","AD\nAnno Domini\nA");
		addItem("y","year", "yy\ny or yyyy","96\n1996");
		addItem("Y","year of \"Week of Year\"","Y","1997");
		addItem("Q","quarter","Q\nQQ\nQQQ\nQQQQ\nQQQQQ","2\n02\nQ2\n2nd quarter\n2");
		addItem("q","Stand Alone quarter","q\nqq\nqqq\nqqqq\nqqqqq","2\n02\nQ2\n2nd quarter\n2");
		addItem("M","month in year","M\nMM\nMMM\nMMMM\nMMMMM","9\n09\nSep\nSeptember\nS");
		addItem("L","Stand Alone month in year", "L\nLL\nLLL\nLLLL\nLLLLL","9\n09\nSep\nSeptember\nS");
		addItem("w","week of year","w\nww","27\n27");
		addItem("W","week of month","W","2");
		addItem("d","day in month","d\ndd","2\n02");
		addItem("F","day of week in month","F","2 (2nd Wed in July)");
		addItem("g","modified julian day","g","2451334");
		addItem("E","day of week","E, EE, or EEE\nEEEE\nEEEEE\nEEEEEE","Tue\nTuesday\nT\nTu");
		addItem("e","local day of week\nadds a numeric value that will depend on the local\nstarting day of the week\nexample: if Monday is 1st day, Tuesday is 2nd", "e or ee\neee\neeee\neeeee\neeeeee","2\nTue\nTuesday\nT\nTu");
		addItem("c","Stand Alone local day of week", "c or cc\nccc\ncccc\nccccc\ncccccc","2\nTue\nTuesday\nT\nTu");
		addItem("a","am/pm marker", "a","pm");
		addItem("h","hour in am/pm (1~12)", "h\nhh","7\n07");
		addItem("H","hour in day (0~23) ", "H\nHH","0\n00");
		addItem("k","hour in day (1~24)", "k\nkk","24\n24");
		addItem("K","hour in am/pm (0~11)", "K\nKK","0\n00");
		addItem("m","minute in hour", "m\nmm","4\n04");
		addItem("s","second in minute", "s\nss","5\n05");
		addItem("z","Time Zone: specific non-location", "z, zz, or zzz\nzzzz","PDT\nPacific Daylight Time");
		addItem("Z","Time Zone: ISO8601 basic hms? / RFC 822\nTime Zone: long localized GMT (=OOOO)\nTIme Zone: ISO8601 extended hms? (=XXXXX)","Z, ZZ, or ZZZ\nZZZZ\nZZZZZ","-0800\nGMT-08:00\n-0800,-07:52:58,Z");
		addItem("O","Time Zone: short localized GMT\nTime Zone: long localized GMT (=ZZZZ)","O\nOOOO","GMT-8\nGMT-08:00");
		addItem("v","Time Zone: generic non-location\n(falls back first to VVVV)","v\nvvvv","PT\nPacific Time or\nLos Angeles Time");
		addItem("V","Time Zone: short time zone ID\nTime Zone: long time zone ID\nTime Zone: time zone exemplar city\nTime Zone: generic location (falls back to OOOO)","V\nVV\nVVV\nVVVV","uslax\nAmerica/Los_Angeles\nLos Angeles\nLos Angeles Time");
		addItem("X","Time Zone: ISO8601 basic hm?, with Z for 0\nTime Zone: ISO8601 basic hm, with Z\nTime Zone: ISO8601 extended hm, with Z\nTime Zone: ISO8601 basic hms?, with Z\nTime Zone: ISO8601 extended hms?, with Z","X\nXX\nXXX\nXXXX\nXXXXX","-08, +0530, Z\n-0800, Z\n-08:00, Z\n-0800, -075258, Z\n-08:00, -07:52:58, Z");
		addItem("x","Time Zone: ISO8601 basic hm?, without Z for 0\nTime Zone: ISO8601 basic hm, without Z\nTime Zone: ISO8601 extended hm, without Z\nTime Zone: ISO8601 basic hms?, without Z\nTime Zone: ISO8601 extended hms?, without Z","x\nxx\nxxx\nxxxx\nxxxxx","-08, +0530\n-0800\n-08:00\n-0800, -075258\n-08:00, -07:52:58");
		addItem("'","escape for text","'","(nothing)");
		addItem("''","two single quotes produce one", "''","'");
		// Runs once, after all rows exist, so each row's y offset can add up the heights of the
		// rows above it.
		deployItems();
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setForeground(getForeground());
		e.gc.setFont(getFont());
		// The height of any sample string gives the font's line height, which centers the headers
		// in the 28-pixel band; for example, a 14-pixel line gives y = 30 + 7 = 37.
		int textHeight = e.gc.stringExtent("dummy").y;
		// The x positions come from CompositeIcuItem.startXs, so the headers line up with the
		// columns drawn in each row.
		e.gc.drawText("Symbol", CompositeIcuItem.startXs[0], 30+(28-textHeight)/2, true);
		e.gc.drawText("Type", CompositeIcuItem.startXs[1], 30+(28-textHeight)/2, true);
		e.gc.drawText("Examples", CompositeIcuItem.startXs[2], 30+(28-textHeight)/2, true);
		e.gc.setForeground(COLOR_SEPERATOR);
		// The separators sit 10 pixels left of the second and third column starts and span the
		// header band from 30 to 58.
		e.gc.drawLine(CompositeIcuItem.startXs[1]-10,30,CompositeIcuItem.startXs[1]-10,58);
		e.gc.drawLine(CompositeIcuItem.startXs[2]-10,30,CompositeIcuItem.startXs[2]-10,58);
		
	}
	
	public WComboItem getParent() {
		return parent;
	}
	
	public void setParent(WComboItem parent) {
		this.parent = parent;
	}
	
	/**
	 * Rows go into the container's content composite so they scroll with it; bounds are not set
	 * here but later by deployItems.
	 */
	private void addItem(String symbol, String type, String examples1, String examples2){
		CompositeIcuItem item = new CompositeIcuItem(compIcuContainer.getContent(), SWT.NONE);
		item.setItem(symbol,type, examples1, examples2);
		item.setParent(this);
		icuItems.add(item);
	}
	
	/**
	 * Each row keeps the height it already has and is placed at the sum of the heights above it;
	 * for rows 40 and 60 high, they land at y 0 and 40 and the content height is 100.
	 */
	private void deployItems(){
		int nextY = 0;
		for( CompositeIcuItem item : icuItems){
			item.setBounds(0,nextY,WIDTH,item.getBounds().height);
			nextY += item.getBounds().height;
		}
		// Sets the scrollable range to the total row height so the last row can be scrolled into
		// view.
		compIcuContainer.setContentHeight(nextY);
	}
}
