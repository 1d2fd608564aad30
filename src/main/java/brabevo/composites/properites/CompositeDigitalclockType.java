/*
 * Builds a "Type" properties panel for a digital clock text model with two rows: a format combo
 * and a language combo. Choosing a format, or typing one and pressing Enter, stores the combo text
 * as the model's ICU skeleton, asks the active view to refresh its preview and marks the project
 * dirty. Choosing a language instead goes through the view's command stack as a "locale" property.
 * The help icon swaps images on hover and press and opens a tooltip composite over the main
 * container. setComponent copies the current model's format and locale into the two combos.
 */
package brabevo.composites.properites;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.Checkbox;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelText;
import brabevo.utils.LanguageItem;
import brabevo.utils.Util;

public class CompositeDigitalclockType extends PropertiesComposite {

	WCombo comboSyncWith;
	WCombo comboUse24Hour;
	WCombo comboLanguage;
	/**
	 * Read once from the JVM and used both to fill the language list and to map a chosen display
	 * name back to a Locale.
	 */
	Locale[] locales;
	Label lblHelp;
	Checkbox checkSyncToDevice;

	/**
	 * Top of the current row; each row adds 25, so the format row sits at 20 and the language row
	 * at 45.
	 */
	int nextY;

	public CompositeDigitalclockType(Composite parent, int style) {
		super(parent, style);
		setHeight(112);
		setTitle("Type");

		locales = Locale.getAvailableLocales();

		nextY = 20;
		ShadowedLabel lblDigitalClock = new ShadowedLabel(compBody, SWT.NONE);
		lblDigitalClock.setBounds(4, nextY, 90, 19);
		lblDigitalClock.setText("Digital clock:");
		lblDigitalClock.setAlignment(SWT.RIGHT);
		lblDigitalClock.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblDigitalClock.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblDigitalClock.setShadowLocation(0, 1);

		// Borderless tool shell that holds the extra-format panel; its size is fixed at the panel
		// width by 500.
		Shell shellIcu = new Shell(getDisplay(), SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.NO_TRIM | SWT.TOOL);
		shellIcu.setSize(CompositeIcuMore.WIDTH, 500);
		CompositeIcuMore compIcu = new CompositeIcuMore(shellIcu, SWT.NONE);

		comboSyncWith = new WCombo(compBody, SWT.NONE);
		comboSyncWith.setItems(timeType);
		// The composite returned for the "More" entry becomes the parent of the extra-format
		// panel.
		compIcu.setParent(comboSyncWith.addItem("More", shellIcu));
		comboSyncWith.setBounds(103, nextY, 161, 19);
		comboSyncWith.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter commits free-typed text such as "HH : mm" the same way a selection does.
				if (e.character == '\r' || e.character == '\n') {
					((ModelText) obj).setIcuSkeleton(comboSyncWith.getText());
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
					ProjectConfig.getInstance().setDirty();
				}
			}
		});
		comboSyncWith.addSelectionChangedListener(new WComboSelectionChangedListener() {

			@Override
			public void selectionChanged(String value) {
				((ModelText) obj).setIcuSkeleton(comboSyncWith.getText());
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
				ProjectConfig.getInstance().setDirty();
			}
		});

		lblHelp = new Label(compBody, SWT.NONE);
		lblHelp.setImage(Util.getPluginImage("btn_q_nor.png"));
		lblHelp.setBounds(267, nextY, 19, 19);
		lblHelp.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {

				lblHelp.setImage(Util.getPluginImage("btn_q_sel.png"));

				// A new tooltip is placed at the help icon's top-left corner, converted from
				// display coordinates into the container's, and raised above its siblings.
				CompositeTooltip compTooltip = new CompositeTooltip(View.container, SWT.NONE);
				Point p = lblHelp.toDisplay(0, 0);
				Point p2 = View.container.toControl(p);
				compTooltip.setBounds(p2.x, p2.y, 320, 293);
				compTooltip.moveAbove(null);

			}

			public void mouseUp(MouseEvent e) {

				lblHelp.setImage(Util.getPluginImage("btn_q_nor.png"));

			}
		});

		lblHelp.addMouseTrackListener(new MouseTrackAdapter() {

			@Override
			public void mouseEnter(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_over.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_nor.png"));
			}

		});

		nextY += 25;

		ShadowedLabel lblLanguage = new ShadowedLabel(compBody, SWT.NONE);
		lblLanguage.setText("Language:");
		lblLanguage.setAlignment(SWT.RIGHT);
		lblLanguage.setForeground(new Color(null, new RGB(178, 180, 180)));
		lblLanguage.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblLanguage.setBounds(4, nextY, 90, 19);
		lblLanguage.setShadowLocation(0, 1);

		comboLanguage = new WCombo(compBody, SWT.NONE);
		comboLanguage.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r') {

				}
				if (e.character == SWT.DEL) {

				}
			}
		});
		// Display names are mapped back by a linear search over the cached locales; a name with no
		// match leaves locale null, which is stored just like "Sync to Device".
		comboLanguage.addSelectionChangedListener(new WComboSelectionChangedListener() {

			@Override
			public void selectionChanged(String value) {

				Locale locale = null;
				if (!value.equals("Sync to Device")) {
					for (int i = 0; i < locales.length; i++) {
						String str = locales[i].getDisplayName();
						if (value.equals(str)) {
							locale = locales[i];
							break;
						}
					}
				} else {
					locale = null;
				}

				View.commandStack.execute(new SetPropertyCommand(obj, "locale", locale));
			}
		});

		comboLanguage.addItem("Sync to Device");
		// For each supported language, add the display name of the first locale whose language and
		// country joined by "_" equal its device value, e.g. "en" and "US" give "en_US"; locales
		// with an empty display language are skipped.
		for (LanguageItem langItem : LanguageItem.languages) {
			for (int j = 0; j < locales.length; j++) {
				if (!locales[j].getDisplayLanguage().isEmpty()) {
					String javaLangName = locales[j].getLanguage() + "_" + locales[j].getCountry();
					if (javaLangName.equals(langItem.deviceValue)) {
						String str = locales[j].getDisplayName();
						comboLanguage.addItem(str);
						break;
					}
				}
			}
		}

		comboLanguage.setBounds(103, nextY, 161, 19);

		comboLanguage.sortItems();

	}

	/**
	 * Format choices; the combo's text, not an index, is what reaches the model.
	 */
	public static String[] timeType = { "HH : mm : ss", "h : mm a", "k : mm a,Z", "EEE, MMMd, \"yy" };

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);

		// The ICU string is applied after the source, so it wins when both are set.
		if (((ModelText) obj).formattedText != null) {
			if (obj.getSource() != null) {
				comboSyncWith.selectItem(obj.getSource());
				comboSyncWith.setText(obj.getSource());
			}
		}

		if (((ModelText) obj).icu != null) {
			if (((ModelText) obj).icu.str != null) {
				comboSyncWith.selectItem(((ModelText) obj).icu.str);
				comboSyncWith.setText(((ModelText) obj).icu.str);
			}
		}

		// A null locale means the device language and selects the "Sync to Device" entry.
		if (((ModelText) obj).locale == null) {
			comboLanguage.selectItem("Sync to Device");
		} else {
			String str = ((ModelText) obj).locale.getDisplayName();
			comboLanguage.selectItem(str);
		}

	}
}
