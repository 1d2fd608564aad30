/*
 * Abstract collapsible property section: a 28-pixel title bar with a title label and an arrow,
 * above a body composite whose top 5 pixels are painted with a shadow. setHeight records the
 * expanded height in HEIGHT and sizes the body to the rest. Clicking the arrow toggles between
 * HEIGHT and the title bar alone, then fires "UPDATE_PROPERTIES" through View's active components
 * listener, with the stored component as the old value and null as the new value.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public abstract class PropertiesComposite extends Composite
{
	public static final int WIDTH = 290;
	public static final int TITLE_HEIGHT = 28;

	/**
	 * This is an instance field, despite the constant-style name. Expanding uses whatever value
	 * setHeight last stored, which is 0 before the first call.
	 */
	public int HEIGHT;

	public boolean showBody = true;

	ModelComponent obj;

	Composite compTitle;
	CLabel lblTitle;
	Label lblArrow;

	Composite compBody;


	/**
	 * The images and nine-patch are static, loaded once at class initialization and shared by
	 * every section.
	 */
	static final Image imgShadow = Util.getPluginImage("bg_shadow.9.png");
	static final NinePatch npShadow = new NinePatch(imgShadow.getImageData(), new Rectangle(2, 2, 3, 3));

	static final Image imgArrowOpen = Util.getPluginImage("icn_arrow_close.png");
	static final Image imgArrowClose = Util.getPluginImage("icn_arrow_open.png");

	public PropertiesComposite(Composite parent, int style)
	{
		super(parent, style);

		compTitle = new Composite(this, SWT.NONE);
		compTitle.setBounds(0, 0, WIDTH, TITLE_HEIGHT);
		compTitle.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);

		lblTitle = new CLabel(compTitle, SWT.NONE);
		lblTitle.setBounds(20, 6, 230, 16);
		lblTitle.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblTitle.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		lblArrow = new Label(compTitle, SWT.NONE);
		lblArrow.setBounds(WIDTH-20, 8, 12, 12);
		lblArrow.setImage(imgArrowOpen);
		// Collapse or expand the body to the title bar
		lblArrow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e)
			{
				showBody = !showBody;

				if (showBody)
				{
					lblArrow.setImage(imgArrowOpen);
					// Both branches also move the section to 0,0 within its parent.
					setBounds(0, 0, WIDTH, HEIGHT);
				}
				else
				{
					lblArrow.setImage(imgArrowClose);
					setBounds(0, 0, WIDTH, TITLE_HEIGHT);
				}

				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", obj, null);
			}
		});

		compBody = new Composite(this, SWT.NONE);
		compBody.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e)
			{
				// Paints only a 5-pixel strip across the top of the body, under the title bar.
				npShadow.fill(e.gc, new Rectangle(0, 0, WIDTH, 5));
			}
		});
	}

	protected void setTitle(String title)
	{
		lblTitle.setText(title);
	}

	public void setHeight(int height)
	{
		HEIGHT = height;
		setSize(WIDTH, HEIGHT);

		// The body sits below the title bar; for example, setHeight(162) gives a body 134 tall at
		// y=28.
		compBody.setBounds(0, TITLE_HEIGHT, WIDTH, HEIGHT - TITLE_HEIGHT);
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// Forces a repaint after every resize, including each collapse and expand.
		redraw();
	}

	@Override
	public void setBounds(Rectangle rect)
	{
		// Sends the Rectangle overload to the four-int version so both paths redraw.
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	public void setComponent(ModelComponent obj)
	{
		this.obj = obj;
	}
}
