/*
 * Builds the 26-pixel strip along the bottom of the preview, holding a zoom percentage field and a
 * fit toggle that both set the zoom of View.graphicalViewer. The field shows a bare number while
 * focused and a number with '%' otherwise. prevValue is taken on focus and is what a rejected edit
 * falls back to. After each text change, setMargins centres the value in its 48-pixel field.
 */
package brabevo.composites.preview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.WStyledText;
import brabevo.utils.Util;

public class CompositePreviewFooter extends Composite                      
{
	public static final int X = 0;
	public static final int HEIGHT = 26;
	/**
	 * WIDTH and Y are static, so every footer shares them; they are read from CompositePreview
	 * when the class loads and refreshed by setBounds().
	 */
	public static int WIDTH = CompositePreview.WIDTH;
	public static int Y = CompositePreview.HEIGHT - HEIGHT;
	double scaleValue = 1d;
	
	Composite compScale;
	final Label lblSplit;
	
	public final WStyledText text;
	public final Label lblFit;
	private boolean isFit = false;
	/**
	 * Whole percent held when the field gained focus, used to restore the text after a rejected
	 * edit.
	 */
	int prevValue;
		
	
	public CompositePreviewFooter(Composite parent, int style)
	{		
		super(parent, style);
		setBackground(new Color(null, 68, 75, 77));
		

		setBounds(X, Y, WIDTH, HEIGHT);			

		compScale = new Composite(this, SWT.NONE);
		// Placed 116 pixels in from the right edge, the same offset setBounds() reapplies so the
		// group stays right-aligned after a resize.
		compScale.setBounds(WIDTH-116, 3, 95, 20);
		
		lblSplit = new Label(compScale, SWT.NONE);
		lblSplit.setImage(Util.getPluginImage("icn_components_split.png"));
		lblSplit.setBounds(0, 0, 1, 20);
		
		text = new WStyledText(compScale, SWT.SINGLE);
		text.setText("100%");
		text.setBounds(11, 0, 48, 20);
		text.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		text.setBackground(new Color(null, 56, 60, 62));
		text.setForeground(new Color(null, 175, 176, 176));
		text.addFocusListener(new FocusListener(){

			@Override
			public void focusLost(FocusEvent e) {
				// Leaving the field without Enter leaves the bare number, or text that is no whole
				// percent, so the edit is discarded and the last value restored.
				if(!text.getText().matches("-?\\d+%"))
				{
					text.setText(prevValue+"%");
					setMargins();
				}				
			}

			@Override
			public void focusGained(FocusEvent e) {
				
				// Takes the digits before '%' and shows them without the sign for editing, e.g.
				// "150%" becomes "150" with prevValue 150.
				prevValue = Integer.parseInt(text.getText().split("%")[0]);
				text.setText(prevValue+"");
				setMargins();
				
			}

			
		});
		text.addKeyListener(new KeyAdapter(){
			
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
			 */
			public void keyPressed(KeyEvent e) {
				setMargins();
				if(e.character==SWT.CR||e.character=='\n')
				{				
					try {
						// Decimals are accepted: "12.7" gives zoom 0.127 and shows "12%" after the
						// int cast. Values above 400 are cut to 400, so "1000" gives zoom 4.0 and
						// "400%".
						double scale = Double.parseDouble(text.getText().split("%")[0]);
						if(scale>400) scale = 400;
						scaleValue = scale/100d;
						View.graphicalViewer.setZoomScale(scaleValue);
						text.setText(""+(int)scale+"%");
						setMargins();
					} catch (NumberFormatException e1) {
						text.setText(prevValue+"%");
						setMargins();
					}
					
					// Moving focus away fires focusLost; the text is now a whole percent, so it
					// is kept.
					View.compPreview.compFilterGef.setFocus();
				}
			}
		});
		
		lblFit = new Label(compScale, SWT.NONE);
		lblFit.setImage(Util.getPluginImage("icn_fit_nor.png"));
		lblFit.setBounds(76, 0, 20, 20);
		
		lblFit.addMouseListener(new MouseAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDown(MouseEvent e) {
				lblFit.setImage(Util.getPluginImage("icn_fit_press.png"));
				

				// Clicks alternate: when fitted, the zoom returns to exactly 100%; otherwise it is
				// derived from the viewer's height.
				if(isFit)
				{
					scaleValue = 1d;
					View.graphicalViewer.setZoomScale(scaleValue);
					text.setText(""+(int)(scaleValue*100)+"%");
				}
				else
				{
					// The fit factor is the viewer control's height over 360, so a height of 720
					// gives 2.0; the zoom applied and shown is 2 percent less, 1.98 and "198%",
					// while scaleValue keeps 2.0.
					scaleValue = View.graphicalViewer.getControl().getBounds().height/((double)360);
					View.graphicalViewer.setZoomScale(scaleValue-0.02);
					text.setText(""+(int)(scaleValue*100-2)+"%");
				}
				isFit = !isFit;
			}
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseUp(MouseEvent e) {
				lblFit.setImage(Util.getPluginImage("icn_fit_over.png"));
			}
		});
		
		lblFit.addMouseTrackListener(new MouseTrackAdapter(){
			public void mouseEnter(MouseEvent e) {
				lblFit.setImage(Util.getPluginImage("icn_fit_over.png"));
			}

			public void mouseExit(MouseEvent e) {
				lblFit.setImage(Util.getPluginImage("icn_fit_nor.png"));
			}
		});
		
		setMargins();
		
	}
	
	private void setMargins()
	{
		// Text width is measured with a temporary GC using the field's font, disposed straight
		// after.
		GC gc = new GC(Display.getCurrent());
		gc.setFont(text.getFont());
		Point extent = gc.stringExtent(text.getText());
		gc.dispose();
		// Left margin is half the unused width: a 28-pixel text in the 48-pixel field gets a
		// margin of 10.
		text.setLeftMargin((text.getBounds().width - extent.x)/2);
	}
	
	/**
	 * Call after CompositePreview.WIDTH or HEIGHT change; the static position fields are not
	 * updated otherwise.
	 */
	public void setBounds()
	{
		Y = CompositePreview.HEIGHT - HEIGHT;
		WIDTH = CompositePreview.WIDTH;
		setBounds(X, Y, WIDTH, HEIGHT);
		
		compScale.setLocation(WIDTH-116, 3);
	}
}
