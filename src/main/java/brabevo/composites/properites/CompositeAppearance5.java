/*
 * Adds five effect toggle rows (drop shadow, inner shadow, outer glow, inner glow, stroke) beneath
 * the HSB panel inherited from CompositeAppearance3. Each row pairs an icon label with a captioned
 * ShadowedLabel; a mouse press on the icon flips a boolean field, swaps the icon between two
 * shared images and recolors the caption. The constructor must build the rows before attaching
 * listeners, and setComponent only forwards to the inherited editors, so the toggles keep their
 * state across component changes.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.Util;

public class CompositeAppearance5 extends CompositeAppearance3{
	Label btnImageEffect;
	
	Label btnDropShadow;
	Label btnInnerShadow;
	Label btnOuterGlow;
	Label btnInnerGlow;
	Label btnStroke;
	
	/**
	 * Both icons load once per panel during field initialization, which runs after the super
	 * constructor and before initializeComposite, so shadowDeactive is ready when the rows are
	 * built; all five icons share these two images.
	 */
	Image shadowActive = Util.getPluginImage("btn_shadow_active.png");
	Image shadowDeactive = Util.getPluginImage("btn_shadow_deactive.png");
	
	ShadowedLabel lblDropShadow;
	ShadowedLabel lblInnerShadow;
	ShadowedLabel lblOuterGlow;
	ShadowedLabel lblInnerGlow;
	ShadowedLabel lblStroke;
	
	/**
	 * Each flag records whether its row currently shows the active icon; starting false matches
	 * the deactive icon and title color set in initializeComposite.
	 */
	boolean activeDropShadow = false;
	boolean activeInnerShadow = false;
	boolean activeOuterGlow = false;
	boolean activeInnerGlow = false;
	boolean activeStroke = false;

	public CompositeAppearance5(Composite parent, int style) {
		super(parent, style);
		setHeight(213);
		// Order matters: addListenerToScale dereferences the labels created here, so swapping the
		// calls would throw a NullPointerException.
		initializeComposite();
		addListenerToScale();
	}
	/**
	 * Rows are 25 px apart from y 234 (234, 259, 284, 309, 334) and each is 24 px tall, leaving a
	 * one-pixel gap; icons sit at x 102 and are 24 px wide, captions start at x 136.
	 */
	private void initializeComposite(){
		btnDropShadow = new Label(compBody, SWT.NONE);
		btnDropShadow.setBounds(102, 234, 24, 24);
		btnDropShadow.setImage(shadowDeactive);
		
		lblDropShadow = new ShadowedLabel(compBody, SWT.NONE);
		lblDropShadow.setText("Drop Shadow");
		lblDropShadow.setBounds(136, 234, 129, 24);
		lblDropShadow.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblDropShadow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblDropShadow.setShadowLocation(0,1);
		
		btnInnerShadow = new Label(compBody, SWT.NONE);
		btnInnerShadow.setBounds(102, 259, 24, 24);
		btnInnerShadow.setImage(shadowDeactive);
		
		lblInnerShadow = new ShadowedLabel(compBody, SWT.NONE);
		lblInnerShadow.setText("Inner Shadow");
		lblInnerShadow.setBounds(136, 259, 129, 24);
		lblInnerShadow.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblInnerShadow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblInnerShadow.setShadowLocation(0,1);
		
		btnOuterGlow = new Label(compBody, SWT.NONE);
		btnOuterGlow.setBounds(102, 284, 24, 24);
		btnOuterGlow.setImage(shadowDeactive);
		
		lblOuterGlow = new ShadowedLabel(compBody, SWT.NONE);
		lblOuterGlow.setText("Outer Glow");
		lblOuterGlow.setBounds(136, 284, 129, 24);
		lblOuterGlow.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblOuterGlow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblOuterGlow.setShadowLocation(0,1);
		
		btnInnerGlow = new Label(compBody, SWT.NONE);
		btnInnerGlow.setBounds(102, 309, 24, 24);
		btnInnerGlow.setImage(shadowDeactive);
		
		lblInnerGlow = new ShadowedLabel(compBody, SWT.NONE);
		lblInnerGlow.setText("Inner Glow");
		lblInnerGlow.setBounds(136, 309, 129, 24);
		lblInnerGlow.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblInnerGlow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblInnerGlow.setShadowLocation(0,1);
		
		btnStroke = new Label(compBody, SWT.NONE);
		btnStroke.setBounds(102, 334, 24, 24);
		btnStroke.setImage(shadowDeactive);
		
		lblStroke = new ShadowedLabel(compBody, SWT.NONE);
		lblStroke.setText("Stroke");
		lblStroke.setBounds(136, 334, 129, 24);
		lblStroke.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblStroke.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblStroke.setShadowLocation(0,1);
	}
	/**
	 * Listeners go only on the icon labels, not the captions; mouseDown fires on press, so each
	 * press toggles once.
	 */
	private void addListenerToScale(){
		btnDropShadow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				activeDropShadow = !activeDropShadow;
				// Active shows shadowActive and a white caption; inactive restores exactly the
				// startup look, so repeated presses alternate between two states.
				if(activeDropShadow) {
					btnDropShadow.setImage(shadowActive);
					lblDropShadow.setForeground(ApplicationUX.COLOR_WHITE);
				}
				else {
					btnDropShadow.setImage(shadowDeactive);
					lblDropShadow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
				}
				btnDropShadow.redraw();
			}
		});
		// The remaining four listeners repeat the drop-shadow toggle, each bound to its own flag,
		// icon and caption.
		btnInnerShadow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				activeInnerShadow = !activeInnerShadow;
				if(activeInnerShadow) {
					btnInnerShadow.setImage(shadowActive);
					lblInnerShadow.setForeground(ApplicationUX.COLOR_WHITE);
				}
				else {
					btnInnerShadow.setImage(shadowDeactive);
					lblInnerShadow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
				}
				btnInnerShadow.redraw();
			}
		});
		btnOuterGlow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				activeOuterGlow = !activeOuterGlow;
				if(activeOuterGlow) {
					btnOuterGlow.setImage(shadowActive);
					lblOuterGlow.setForeground(ApplicationUX.COLOR_WHITE);
				}
				else {
					btnOuterGlow.setImage(shadowDeactive);
					lblOuterGlow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
				}
				btnOuterGlow.redraw();
			}
		});
		btnInnerGlow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				activeInnerGlow = !activeInnerGlow;
				if(activeInnerGlow) {
					btnInnerGlow.setImage(shadowActive);
					lblInnerGlow.setForeground(ApplicationUX.COLOR_WHITE);
				}
				else {
					btnInnerGlow.setImage(shadowDeactive);
					lblInnerGlow.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
				}
				btnInnerGlow.redraw();
			}
		});
		btnStroke.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				activeStroke = !activeStroke;
				if(activeStroke) {
					btnStroke.setImage(shadowActive);
					lblStroke.setForeground(ApplicationUX.COLOR_WHITE);
				}
				else {
					btnStroke.setImage(shadowDeactive);
					lblStroke.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
				}
				btnStroke.redraw();
			}
		});
	}
	
	
	/**
	 * Adds nothing beyond the inherited chain, which reaches the opacity editor and the HSB
	 * editor.
	 */
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
	}
}
