/*
 * Lays out a fixed 368x140 progress panel with absolute bounds. It holds a draggable title bar
 * with a close button, a description label, a nine-patch progress bar with a percentage label, and
 * a footer with a Cancel button. Callers drive it through setProgress and setLabelText, which
 * update the widgets and redraw them. Cancel and close each call stop() on
 * BuildHandler.threadBuild when it is set and then dispose the popup; only Cancel also reports
 * PROGRESS_STOP through the optional PropertyChangeSupport.
 */
package brabevo.composites;

import java.beans.PropertyChangeSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.MovableTitleBar;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.handlers.project.BuildHandler;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeProgressPopup extends Composite {
    
	public static final int HEIGHT= 140;	/*	Popup height	*/
	public static final int WIDTH= 368;	/*	Popup width	*/
    Canvas progressBar;
    /**
     * Completion in percent, read by the progress bar's paint listener and stored unchanged by
     * setProgress.
     */
    int persent = 0;
    ShadowedLabel lblPersentText;
    String titleText; 
    ShadowedLabel lblText;
    public static final String PROGRESS_STOP = "PROGRESS_STOP";
    
    /**
     * Optional; while null, Cancel disposes the popup without sending any notification.
     */
    public PropertyChangeSupport listener = null;
    
    public CompositeProgressPopup(Composite parent, int style, String _titleText) {
        super(parent, style);
        
        setBackground(ApplicationUX.COLOR_BG_MAIN_9);
    
        titleText = _titleText;
        
		// 상단 타이틀바
		MovableTitleBar titleBar = new MovableTitleBar(this, SWT.CENTER);
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		titleBar.setText(titleText);
		titleBar.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		titleBar.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		
		titleBar.setBounds(0, 0, WIDTH, 30);
        
//      윈도우 바디 하단 라인
        CLabel lblSeperator = new CLabel(this, SWT.NONE);
        lblSeperator.setTopMargin(0);
        lblSeperator.setForeground(new Color(null, 45, 46, 49));
        lblSeperator.setBottomMargin(0);
        lblSeperator.setBackground(new Color(null, 45, 46, 49));
        // A one-pixel line at y 100 separates the body from the 40 px footer, which runs from y
        // 100 to the bottom edge at 140.
        lblSeperator.setBounds(0, 100, WIDTH, 1);
        
        
        
        
        // 윈도우바디 하단 취소
        final CLabel lblCancel = new CLabel(this, SWT.NONE);
        lblCancel.setForeground(new Color(null, 165, 168, 169));
        lblCancel.setFont(ApplicationUX.FONT_DEFAULT_13_BOLD);
        
        lblCancel.addMouseListener(new MouseAdapter() {
            // The build is stopped and PROGRESS_STOP fired before dispose(), while the popup is
            // still intact. Old and new values are both null, which PropertyChangeSupport still
            // delivers because it skips only equal non-null values.
            public void mouseUp(MouseEvent e) {
            	if (BuildHandler.threadBuild != null) {
            		BuildHandler.threadBuild.stop();
            	}
            	if (listener != null) {
            		listener.firePropertyChange(PROGRESS_STOP, null, null);
            	}
            	dispose();
            }
            
            public void mouseDown(MouseEvent e) {
                // Shows a darker pressed colour; it is not reset on mouseUp because the popup is
                // disposed there.
                lblCancel.setBackground(new Color(null, 75, 80, 82));
            }
        });
        
        lblCancel.setAlignment(SWT.CENTER);
        lblCancel.setBackground(new Color(null, 94, 100, 102));
        lblCancel.setText("Cancel");
        lblCancel.setBounds(130,107,100,25);
       
        

        // 윈도우바디 하단 배경
        Label lblBgCancel = new Label(this, SWT.NONE);
        lblBgCancel.setBounds(0, 100, WIDTH, 40);
        lblBgCancel.setBackground(new Color(null, 51, 53, 55));
        
        
        // 윈도우 바디 프로그레스 설명 텍스트
        lblText = new ShadowedLabel(this, SWT.NONE);
        lblText.setBounds(20,40, 85, 20);
       
        lblText.setForeground(new Color(null, 178, 180, 179));
        lblText.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
        lblText.setAlignment(SWT.RIGHT);
        lblText.setShadowLocation(0, 1);
        // 윈도우 타이틀바 ---> 종료 버튼
        final CLabel lblClose = new CLabel(titleBar, SWT.NONE);
        
        lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
        // Placed inside the title bar at x 344, so its 18 px width ends 6 px before the right edge
        // of the 368 px popup.
        lblClose.setBounds(344, 6, 18, 18);
        
        lblClose.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
            	lblClose.setBackground(Util.getPluginImage("btn_popup_close_press.png"));
            }
            
            // Stops the build the same way Cancel does, but fires no PROGRESS_STOP event.
            public void mouseUp(MouseEvent e) {
            	if(BuildHandler.threadBuild != null) {
            		BuildHandler.threadBuild.stop();
            	}
            	dispose();
            }
        });
        
        lblClose.addMouseTrackListener(new MouseTrackAdapter() {
            // Hovering swaps between the mouseover and normal images of the close button.
            public void mouseEnter(MouseEvent e) {
            	   lblClose.setBackground(Util.getPluginImage("btn_popup_close_mouseover.png"));
            }
            
            public void mouseExit(MouseEvent e) {
            	lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
            }
    });
        
    progressBar = new Canvas(this, SWT.NONE);
    
    //graphic Process.
    progressBar.setBounds(120, 45, 219,10);
    
    final Image imageProgressBg = Util.getPluginImage("icn_progress_disable.9.png");
    final Image imageProgress = 	Util.getPluginImage("icn_progress_activation.9.png");
    
    final NinePatch nineProgress = 		new NinePatch(imageProgress.getImageData(), new Rectangle(2, 2, 5, 5));
    final NinePatch nineProgressBg = 	new NinePatch(imageProgressBg.getImageData(), new Rectangle(2, 2, 5, 5));
    
    	progressBar.addPaintListener(new PaintListener() {
      
    		public void paintControl(PaintEvent e) {
    			
    				nineProgressBg.fill(e.gc, 			new Rectangle(0,0,progressBar.getBounds().width, progressBar.getBounds().height));
    				// The background patch fills the whole bar, then the active patch covers
    				// persent percent of it. Multiplying before dividing keeps precision: 45 * 219
    				// / 100 = 98 px, whereas 45 / 100 would truncate to 0.
    				nineProgress.fill(e.gc,  			new Rectangle(0,0,persent*progressBar.getBounds().width/100,progressBar.getBounds().height));																																
    	}});
    	
    lblPersentText = new ShadowedLabel(this, SWT.NONE);
    lblPersentText.setAlignment(SWT.CENTER);
    lblPersentText.setBounds(152,63,62,20);
    lblPersentText.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
    lblPersentText.setForeground(new Color(null, 0, 213, 255));
    lblPersentText.setShadowColor(new Color(null, 40, 44, 46));
    
}
	
    /**
     * Stores the value as given with no range check, then redraws the label and the bar so both
     * show the same number.
     */
    public void setProgress(int _persent)
    {
    	persent=_persent;
    	lblPersentText.setText(persent + "%");
    	
    	lblPersentText.redraw();
    	progressBar.redraw();
    }
    
    
    
    public void setLabelText(String text)
    {
        lblText.setText(text);
        lblText.redraw();
    }
    
    public void setListener(PropertyChangeSupport listener)
    {
    	this.listener = listener;
    }
    
}
