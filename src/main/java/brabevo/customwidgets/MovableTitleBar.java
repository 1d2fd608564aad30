/*
 * Styled label used as a title bar that, when movable, lets the user drag its parent composite. A
 * mouse press records the press point in label coordinates and sets a flag. Each move while the
 * flag is set shifts the parent by the offset from that point, and release clears the flag.
 */
package brabevo.customwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;

public class MovableTitleBar extends CLabel {
	//----- Define Here ---------------------------------------------------//
	private final int DEFAULT_WIDTH = 150;
	private final int DEFAULT_HEIGHT = 30;

	private final String DEFAULT_TITLE = "Default Text";
	private final Color DEFAULT_BAR_BG = ApplicationUX.COLOR_BG_MAIN_TOP_9;
	private final Color DEFAULT_BAR_FG = ApplicationUX.COLOR_TITLE_TEXT;
	private final Font DEFAULT_BAR_FONT	= ApplicationUX.FONT_DEFAULT_11_REGULAR;

	boolean bInMouseDown = false;
	int xPos = 0;
	int yPos = 0;

	Composite comp = null;
	boolean movable = true;

	//----- Public Method Here ---------------------------------------------//
	public MovableTitleBar(Composite parent, int style) {
		this(parent, style, true);
	}

	public MovableTitleBar(Composite parent, int style, boolean movable) {
		super(parent, style);
		comp = parent;
		this.movable = movable;

		setForeground(DEFAULT_BAR_FG);
		setBackground(DEFAULT_BAR_BG);
		if ((style & SWT.CENTER)==SWT.CENTER ) setAlignment(SWT.CENTER);
		setFont(DEFAULT_BAR_FONT);

		setBounds(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setText(DEFAULT_TITLE);

		if(movable) {
			addMouseMoveListener(new MouseMoveListener() {
				@Override
				public void mouseMove(MouseEvent e) {
					if(bInMouseDown){
						// Because the label moves with its parent, the press point stays under the
						// cursor, so each offset is measured from the same stored point. Example:
						// a press at (10, 5) and a move to (14, 7) shift the parent by (4, 2).
						comp.setLocation(comp.getLocation().x + (e.x - xPos), comp.getLocation().y + (e.y - yPos));
					}
				}
			});

			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					bInMouseDown = true;
					xPos = e.x;
					yPos = e.y;
				}

				@Override
				public void mouseUp(MouseEvent e) {
					bInMouseDown = false;
				}
			});
		}
	}
}
