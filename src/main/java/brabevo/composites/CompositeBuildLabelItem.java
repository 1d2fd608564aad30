/*
 * Builds one localized-label row: a locale combo filled from LanguageItem.languages, a value text
 * field and a painted Remove label. Combo selections and text edits notify every registered
 * listener through changed, and a mouse press on Remove notifies them through removed, leaving the
 * parent to add, drop or restack rows. Both inputs start disabled and show the placeholder "--"
 * until setEnabled(true) is called.
 */
package brabevo.composites;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.utils.LanguageItem;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeBuildLabelItem extends Composite {
	public static final int WIDTH = 478;
	public static final int HEIGHT = 21;
	
	WCombo comboLocale;
	PropertiesText txtLocale;
	Label btnRemove;
	boolean btnRemoveEnabled;
	/**
	 * Holds this row so the anonymous listeners below can pass it on; inside them, this names the
	 * listener object instead.
	 */
	Composite self;
	
	ArrayList<CompositeBuildLabelItemListener> listeners = new ArrayList<CompositeBuildLabelItemListener>();
	
	public CompositeBuildLabelItem(Composite parent, int style) {
		super(parent, style);
		self = this;
		comboLocale = new WCombo(this, SWT.NONE);
		comboLocale.setBounds(115, 0, 101, 21);
		comboLocale.addSelectionChangedListener(new WComboSelectionChangedListener() {
			
			@Override
			public void selectionChanged(String value) {
				for(CompositeBuildLabelItemListener listener : listeners)
				{
					listener.changed((CompositeBuildLabelItem) self);
				}
			}
		});
		// The combo lists each language's deviceValue2 in array order.
		String[] texts = new String[LanguageItem.languages.length];
		int index= 0;
		for(LanguageItem langItem : LanguageItem.languages)
		{
			texts[index++] = langItem.deviceValue2;
		}
		comboLocale.addItems(texts);
		comboLocale.setText("--");
		comboLocale.setEnabled(false);
		
		txtLocale = new PropertiesText(this, SWT.SINGLE);
		txtLocale.setTextColor(new Color(null, 171,171,171), new Color(null,157,159,159));
		txtLocale.setBackgroundColor(new Color(null,0,0,0), new Color(null,109,109,109));
		txtLocale.setBounds(222, 0, 166, 21);
		// Listeners run before the text is applied, so typing into the last row makes the parent
		// append a new blank row first.
		txtLocale.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
				for(CompositeBuildLabelItemListener listener : listeners)
				{
					listener.changed((CompositeBuildLabelItem) self);
				}
				txtLocale.setText(text);
			}
			
			@Override
			public void textChanged(String text) {
			}
		});
		
		txtLocale.setText("--");
		txtLocale.setEnabled(false);

		btnRemove = new Label(this, SWT.NONE);
		btnRemove.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		btnRemove.setBounds(393, 0, 59, 21);
		Image imagePxWidth = Util.getPluginImage("btn_non_select.9.png");
		final NinePatch ninePxWidth = new NinePatch(imagePxWidth.getImageData(), new Rectangle(2,3,19,18));

		// Fills the 59 by 21 area from the nine-patch, then draws the caption: when enabled, black
		// at y 1 under white at y 2 for a drop shadow; when disabled, grey at y 2 only.
		btnRemove.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Color shadowColor = new Color(null, 0,0,0);

				ninePxWidth.fill(e.gc, new Rectangle(0,0,59,21));
				e.gc.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
				if(btnRemoveEnabled)
				{
					e.gc.setForeground(shadowColor);
					e.gc.drawText("Remove", 8, 1, true);
					e.gc.setForeground(new Color(null, 255,255,255));
				}
				else
				{
					e.gc.setForeground(new Color(null, 128,128,128));					
				}
				e.gc.drawText("Remove", 8, 2, true);	
			}
		});
		
		btnRemove.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				for(CompositeBuildLabelItemListener listener : listeners)
				{
					listener.removed((CompositeBuildLabelItem) self);
				}
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Besides the composite itself, toggles both inputs and the flag the Remove painter reads,
	 * then redraws the label so its colors change at once.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(enabled)
		{
			comboLocale.setEnabled(true);
			txtLocale.setEnabled(true);
			btnRemoveEnabled = true;
		}
		else
		{
			comboLocale.setEnabled(false);
			txtLocale.setEnabled(false);
			btnRemoveEnabled = false;
		}
		btnRemove.redraw();
	}
	
	/**
	 * Ignores a listener already registered, so a parent added twice still gets one callback per
	 * event.
	 */
	public void addLabelItemListener(CompositeBuildLabelItemListener listener)
	{
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	public void removeLabelItemListener(CompositeBuildLabelItemListener listener)
	{
		listeners.remove(listener);
	}
}
