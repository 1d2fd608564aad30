/*
 * Builds the rotation section of a properties panel and keeps its widgets in step with the rotate
 * model of one component. The constructor lays out each row, using nextY as a running vertical
 * offset, and attaches listeners. Most edits become SetPropertyCommand executions on
 * View.commandStack, so they pass through the shared command stack; updateSource, parts of the
 * movement-effect listener and the tension parse fallback write obj directly instead. setComponent
 * fills the widgets from a component: it rebuilds the sync list for the active component set, adds
 * any group offset to the stored pivots, and splits the angle span into whole turns plus leftover
 * degrees. The listeners dereference obj, so a component must be set before any of them fire.
 */
package brabevo.composites.properites;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.CommonButton;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboDropdown;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelRotate;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

/**
 * Property panel for rotation; the widget fields below are created once in the constructor and
 * then read and rewritten by setComponent and the handlers.
 */
public class CompositeRotateMovement extends PropertiesComposite {

	PropertiesText textPivotX;
	PropertiesText textPivotY;
	PropertiesText textCount;
	PropertiesText textDegree;
	PropertiesText textStartValue;
	PropertiesText textEndValue;
	PropertiesText textTension;

	/**
	 * When true, the unit buttons show pivots as percent, and the pivot-Y parser scales typed
	 * percent to pixels by 360/100; for example, 50 becomes 180.
	 */
	boolean isPersentX = false;
	boolean isPersentY = false;

	/**
	 * Running y position in compBody: rows start at 18 and step by 26, with a 55 gap before
	 * Movement, so the last row sits at 255.
	 */
	int nextY;

	/**
	 * Frame range that tensionHandler maps tension onto; the frame count falls from 4 at 0% to 2
	 * at 100%.
	 */
	public static final int TENSION_MAX_FRAME = 4;
	public static final int TENSION_MIN_FRAME = 2;

	/**
	 * Angle range for tension: 0 at 0% up to 5 at 100%, negated for counter-clockwise.
	 */
	public static final double TENSION_MAX_ANGLE = 5;
	public static final double TENSION_MIN_ANGLE = 0;

	/**
	 * Its text is the key passed to getCondition in updateSource; the dropdown and shell are built
	 * lazily by getCondtionsSubMenu and then reused.
	 */
	WCombo comboSyncWith;
	WComboDropdown conditionsSubmenu;
	Shell shellSubMenu;

	WCombo comboDirection;
	WCombo comboMovementEffect;

	CommonButton btnPivotXUnit;
	CommonButton btnPivotYUnit;

	/**
	 * These strings are both the labels in comboMovementEffect and the keys its listener and
	 * setComponent compare with equals.
	 */
	public static String ITEM_SWEEP = "Sweep";
	public static String ITEM_TENSION = "Tension";
	public static String ITEM_NORMAL = "Normal";

	public CompositeRotateMovement(Composite parent, int style) {
		super(parent, style);

		// Fixed panel height; the rows laid out below end near y=274 inside compBody.
		this.setHeight(344);
		this.setTitle("Rotation Properties");

		nextY = 18;
		final ShadowedLabel lblSyncWith = new ShadowedLabel(compBody, SWT.NONE);
		lblSyncWith.setAlignment(SWT.RIGHT);
		lblSyncWith.setBounds(25, nextY, 73, 18);
		lblSyncWith.setText("Sync with:");
		lblSyncWith.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblSyncWith.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblSyncWith.setShadowLocation(0, 1);

		comboSyncWith = new WCombo(compBody, SWT.FLAT);
		// On a new sync choice, updateSource rewrites the source, values and angles on the model
		// directly rather than through the command stack, so the project is marked dirty here.
		comboSyncWith.addSelectionChangedListener(new WComboSelectionChangedListener() {

			@Override
			public void selectionChanged(String value) {

				System.out.println("Combo select changed : " + value);
				updateSource();
				ProjectConfig.getInstance().setDirty();
			}

		});

		comboSyncWith.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboSyncWith.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		comboSyncWith.setBounds(104, nextY, 160, 19);
		comboSyncWith.setEditable(false);

		nextY += 26;
		final ShadowedLabel lblPivotX = new ShadowedLabel(compBody, SWT.NONE);
		lblPivotX.setAlignment(SWT.RIGHT);
		lblPivotX.setBounds(38, nextY, 60, 18);
		lblPivotX.setText("Pivot-X:");
		lblPivotX.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblPivotX.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblPivotX.setShadowLocation(0, 1);

		textPivotX = new PropertiesText(compBody, SWT.NONE);
		textPivotX.setPostfix("px");
		textPivotX.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
				// ignore
			}

			@Override
			public void textChanged(String text) {
				// A non-numeric entry returns through the catch with the model unchanged. With a
				// group, the typed value is in display coordinates: typed 150 with a group x of
				// 100 stores pivotX 50.
				int valuepivotX;
				try {
					valuepivotX = Integer.parseInt(textPivotX.getText());
					// Without a group offset the typed value is compared directly. With one, the check
					// after the subtraction decides whether a command is issued.
					if ((obj.group == null || obj.group.rect == null) && obj.rotate.getPivot().x == valuepivotX) {
						return;
					}
				} catch (NumberFormatException e) {
					return;
				}
				// minus base offset if group exist
				if (obj.group != null && obj.group.rect != null) {
					valuepivotX -= obj.group.rect.x;
				}
				// The ModelRotate copy carries only the new pivotX. The command runs only when it
				// differs from the stored value, so re-entering the same number adds nothing to
				// the stack.
				SetPropertyCommand propertyCmd = new SetPropertyCommand(obj,
						"rotate", new ModelRotate(obj.rotate, "pivotX",
								valuepivotX));

				if (obj.rotate.pivotX != valuepivotX) {
					View.commandStack.execute(propertyCmd);
				}
			}
		});
		textPivotX.setBounds(104, nextY, 121, 21);

		btnPivotXUnit = new CommonButton(compBody, SWT.NONE);
		btnPivotXUnit.setBounds(230, nextY, 35, 21);
		btnPivotXUnit.setText("px");
		btnPivotXUnit.addMouseListener(new MouseAdapter() {

			// Rebuilds the button text, postfix and field value from the stored pivot on mouse
			// release. In percent mode a pivot of 180 shows as 50; in pixel mode the group x is
			// added back, undoing the subtraction in the text handler.
			public void mouseUp(MouseEvent e) {
				if (isPersentX) {
					btnPivotXUnit.setText("%");
					textPivotX.setPostfix("%");
					textPivotX.setText(String.valueOf(obj.rotate.pivotX * 100
							/ 360));
				} else {
					btnPivotXUnit.setText("px");
					textPivotX.setPostfix("px");
					textPivotX.setText(String.valueOf(obj.rotate.pivotX + (obj.group != null && obj.group.rect != null ? obj.group.rect.x : 0)));
				}

			}
		});

		nextY += 26;
		final ShadowedLabel lblPivotY = new ShadowedLabel(compBody, SWT.NONE);
		lblPivotY.setAlignment(SWT.RIGHT);
		lblPivotY.setBounds(38, nextY, 60, 18);
		lblPivotY.setText("Pivot-Y:");
		lblPivotY.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblPivotY.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblPivotY.setShadowLocation(0, 1);

		textPivotY = new PropertiesText(compBody, SWT.NONE);
		textPivotY.setPostfix("px");
		textPivotY.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
				// ignore
			}

			@Override
			public void textChanged(String text) {
				int valuepivotY;
				try {
					valuepivotY = Integer.parseInt(textPivotY.getText());
					// The percent scaling runs before both the equality check and the group
					// subtraction, so those steps see pixel values.
					if (isPersentY)
						valuepivotY = valuepivotY * 360 / 100;

					if ((obj.group == null || obj.group.rect == null) && obj.rotate.getPivot().y == valuepivotY) {
						return;
					}
				} catch (NumberFormatException e) {
					return;
				}
				// minus base offset if group exist
				if (obj.group != null && obj.group.rect != null) {
					// Stored pivotY is relative to the group: typed 120 with a group y of 20
					// stores 100.
					valuepivotY -= obj.group.rect.y;
				}
				SetPropertyCommand propertyCmd = new SetPropertyCommand(obj,
						"rotate", new ModelRotate(obj.rotate, "pivotY",
								valuepivotY));

				// The comparison is against the group-relative value, so an unchanged entry inside
				// a group issues no command.
				if (obj.rotate.pivotY != valuepivotY) {
					View.commandStack.execute(propertyCmd);
				}

			}
		});
		textPivotY.setBounds(104, nextY, 121, 21);

		btnPivotYUnit = new CommonButton(compBody, SWT.NONE);
		btnPivotYUnit.setBounds(230, nextY, 35, 21);
		btnPivotYUnit.setText("px");
		btnPivotYUnit.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				if (isPersentY) {
					btnPivotYUnit.setText("%");
					textPivotY.setPostfix("%");
					textPivotY.setText(String.valueOf(obj.rotate.pivotY * 100
							/ 360));
				} else {
					btnPivotYUnit.setText("px");
					textPivotY.setPostfix("px");
					// The group y is added back so the field shows the same coordinates the user
					// types in.
					textPivotY.setText(String.valueOf(obj.rotate.pivotY + (obj.group != null && obj.group.rect != null ? obj.group.rect.y : 0)));
				}

			}
		});

		nextY += 26;
		final ShadowedLabel lblRangeAngle = new ShadowedLabel(compBody,
				SWT.NONE);
		lblRangeAngle.setAlignment(SWT.RIGHT);
		lblRangeAngle.setBounds(48, nextY, 50, 18);
		lblRangeAngle.setText("Rotate:");
		lblRangeAngle.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblRangeAngle.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblRangeAngle.setShadowLocation(0, 1);

		final ShadowedLabel lblmiddle = new ShadowedLabel(compBody, SWT.NONE);
		lblmiddle.setBounds(165, nextY, 42, 18);
		lblmiddle.setText("times  +");
		lblmiddle.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblmiddle.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblmiddle.setShadowLocation(0, 1);

		final Label lblAngleIcon = new Label(compBody, SWT.NONE);
		lblAngleIcon.setImage(Util.getPluginImage("icn_rotate_angle.png"));
		lblAngleIcon.setBounds(265, nextY, 12, 12);

		// Count holds whole turns and degree the remainder; both fields call rotateCountHandler,
		// which recombines them into one span.
		textCount = new PropertiesText(compBody, SWT.NONE);
		textCount.setBounds(104, nextY, 57, 19);
		textCount.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				rotateCountHandler();
			}
		});

		textDegree = new PropertiesText(compBody, SWT.NONE);
		textDegree.setBounds(207, nextY, 57, 19);
		textDegree.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				rotateCountHandler();

			}
		});

		nextY += 26;
		final ShadowedLabel lblDirection = new ShadowedLabel(compBody,
				SWT.NONE);
		lblDirection.setAlignment(SWT.RIGHT);
		lblDirection.setBounds(25, nextY, 73, 18);
		lblDirection.setText("Direction:");
		lblDirection.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblDirection.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblDirection.setShadowLocation(0, 1);

		comboDirection = new WCombo(compBody, SWT.FLAT);
		comboDirection.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboDirection.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		comboDirection.setBounds(104, nextY, 160, 19);
		comboDirection.setItems(new String[] { "CW", "CCW" });
		comboDirection.setEditable(false);
		comboDirection
				.addSelectionChangedListener(new WComboSelectionChangedListener() {

					@Override
					public void selectionChanged(String value) {
						// CW means start < end and CCW means start > end. If the angles already
						// match the chosen direction, nothing changes. With equal angles neither
						// early return fires, so the swap below still runs.
						if (value.equals("CW")) {
							if (obj.rotate.startAngle < obj.rotate.endAngle) {
								return;
							}
						} else {
							if (obj.rotate.startAngle > obj.rotate.endAngle) {
								return;
							}
						}

						// Swapping start and end flips the sign of the span and keeps its size:
						// 0→450 chosen as CCW becomes 450→0.
						double tmpStart = obj.rotate.startAngle;
						double tmpEnd = obj.rotate.endAngle;

						ModelRotate rot = new ModelRotate(obj.rotate);
						rot.startAngle = tmpEnd;
						rot.endAngle = tmpStart;

						View.commandStack.execute(new SetPropertyCommand(obj, "rotate", rot));

					}
				});

		nextY += 26;
		final ShadowedLabel lblRangeValue = new ShadowedLabel(compBody,
				SWT.NONE);
		lblRangeValue.setAlignment(SWT.RIGHT);
		lblRangeValue.setBounds(28, nextY, 70, 18);
		lblRangeValue.setText("Start Value:");
		lblRangeValue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblRangeValue.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblRangeValue.setShadowLocation(0, 1);

		textStartValue = new PropertiesText(compBody, SWT.NONE);
		textStartValue.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
				// ignore
			}

			@Override
			public void textChanged(String text) {
				try {
					String str = textStartValue.getText();
					// The ModelRotate copy carries the new string, and the command applies it to
					// the model.
					if (!str.equals(obj.rotate.startValue)) {
						View.commandStack.execute(new SetPropertyCommand(obj,
								"rotate", new ModelRotate(obj.rotate,
										"startValue", str)));
					}
				} catch (NumberFormatException e) {
				}
			}
		});
		textStartValue.setBounds(104, nextY, 121, 19);

		nextY += 26;
		final ShadowedLabel lblEndValue = new ShadowedLabel(compBody,
				SWT.NONE);
		lblEndValue.setAlignment(SWT.RIGHT);
		lblEndValue.setBounds(28, nextY, 70, 18);
		lblEndValue.setText("End Value:");
		lblEndValue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblEndValue.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblEndValue.setShadowLocation(0, 1);

		textEndValue = new PropertiesText(compBody, SWT.NONE);
		textEndValue.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
				// ignore
			}

			@Override
			public void textChanged(String text) {
				try {
					String str = textEndValue.getText();
					// Only text that differs from the stored endValue string produces a command.
					if (!str.equals(obj.rotate.endValue)) {
						View.commandStack.execute(new SetPropertyCommand(obj,
								"rotate", new ModelRotate(obj.rotate,
										"endValue", str)));
					}
				} catch (NumberFormatException e) {
				}

			}
		});
		textEndValue.setBounds(104, nextY, 121, 19);

		nextY += 55;
		final ShadowedLabel lblMovementEffect = new ShadowedLabel(compBody, SWT.NONE);
		lblMovementEffect.setAlignment(SWT.RIGHT);
		lblMovementEffect.setText("Movement:");
		lblMovementEffect.setBounds(15, nextY, 83, 18);
		lblMovementEffect.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblMovementEffect.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblMovementEffect.setShadowLocation(0, 1);

		comboMovementEffect = new WCombo(compBody, SWT.FLAT);
		comboMovementEffect.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboMovementEffect.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		comboMovementEffect.setBounds(104, nextY, 160, 19);
		// Starts with Normal only; setComponent and updateSource replace the items with the
		// matched condition's effectMenu. Only the Second entries in the tables offer Sweep and
		// Tension.
		comboMovementEffect.setItems(new String[] { ITEM_NORMAL });
		comboMovementEffect.setEditable(false);
		comboMovementEffect.addSelectionChangedListener(new WComboSelectionChangedListener() {

			@Override
			public void selectionChanged(String value) {
				// Tension forces the plain second source. tensionHandler runs first and applies
				// the current field text as a command, and only then is tensionEnabled set
				// directly on the model.
				if (value.equals(ITEM_TENSION)) {
					obj.setSource("second");
					tensionHandler();
					textTension.setEnabled(true);

					obj.rotate.tensionEnabled = true;
				} else if (value.equals(ITEM_SWEEP)) {
					// Sweep switches to the millisecond source, clears tension, and forces one
					// full turn (count 1, degree 0). rotateCountHandler then writes endAngle =
					// start ± 360 according to the direction combo.
					obj.setSource("second.millisecond");
					obj.rotate.tension = 0;
					textTension.setEnabled(false);
					ProjectConfig.getInstance().setDirty();
					obj.rotate.tensionEnabled = false;
					textCount.setText("1");
					textDegree.setText("0");
					rotateCountHandler();
				} else if (value.equals(ITEM_NORMAL)) {
					// Normal maps the current source back to its base condition by prefix. For
					// example, hour0-23.minute returns to the Hour entry's source, and
					// second.millisecond returns to second. getCondition looks only in the table
					// of the active component set.
					if (obj.getSource().toString().startsWith("hour")) {
						obj.setSource(getCondition("Hour").source);
					} else if (obj.getSource().toString().startsWith("minute")) {
						obj.setSource(getCondition("Minute").source);
					} else if (obj.getSource().toString().startsWith("second")) {
						obj.setSource("second");
					} else {
						System.out.println("CompositeRotateMovement: Unsupported source.");
					}

					// Tension is cleared on the model directly; this path issues no command.
					obj.rotate.tension = 0;
					obj.rotate.tensionEnabled = false;
					textTension.setEnabled(false);
					ProjectConfig.getInstance().setDirty();

				}
			}
		});

		nextY += 26;
		final ShadowedLabel lblTension = new ShadowedLabel(compBody,
				SWT.NONE);
		lblTension.setBounds(25, nextY, 113, 18);
		lblTension.setText("Tension Strength:");
		lblTension.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblTension.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblTension.setShadowLocation(0, 1);

		textTension = new PropertiesText(compBody, SWT.NONE);
		textTension.setBounds(209, nextY, 55, 19);
		textTension.setEnabled(false);
		textTension.setPostfix("%");
		textTension.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
				// ignore
			}

			@Override
			public void textChanged(String text) {
				tensionHandler();
			}
		});

	}

	/**
	 * Created on first call only. Each SyncCondition item gets a handler that acts on the panel
	 * stored in CompositeProperties.compRotateMovement rather than on this instance: it selects
	 * the item, re-applies the source, marks the project dirty and hides the tool shell.
	 */
	private WComboDropdown getCondtionsSubMenu() {
		if (conditionsSubmenu == null) {

			shellSubMenu = new Shell(getShell(), SWT.NO_TRIM | SWT.TOOL);
			conditionsSubmenu = new WComboDropdown(shellSubMenu, SWT.NONE);

			conditionsSubmenu.setSize(250, 10);

			for (final SyncCondition.ConditionItem item : SyncCondition.conditions) {

				conditionsSubmenu.addItem(item.text, new CAbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event)
							throws ExecutionException {

						CompositeProperties.compRotateMovement.comboSyncWith
								.selectItem(item.text);
						CompositeProperties.compRotateMovement.updateSource();
						ProjectConfig.getInstance().setDirty();

						// command has finished , then hide it
						shellSubMenu.setVisible(false);

						return null;
					}
				});
			}
			// Selects the text of this class's first conditions entry, Hour, when the dropdown is
			// first built.
			comboSyncWith.selectItem(conditions[0].text);

			// The shell is sized to the dropdown's bounds after all items are added, so it fits
			// the full list.
			shellSubMenu.setBounds(0, 0, conditionsSubmenu.getBounds().width,
					conditionsSubmenu.getBounds().height);
		}
		return conditionsSubmenu;
	}

	/**
	 * Loads a component into the panel: rebuilds the sync choices, converts pivots to display
	 * coordinates, derives the turn count, degrees and direction from the angles, picks the effect
	 * from the source and tension flag, and applies the lock state.
	 */
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);

		// The list is rebuilt on every call because the active component set may differ between
		// calls. The normal set lists only entries with show true, so the second.millisecond entry
		// is hidden but is still found by source below.
		comboSyncWith.deleteAllItems();

		if ( View.getActiveComponents() == View.normalComponents ) {
			for ( int i = 0; i < conditions.length; i++ ) {
				if ( conditions[i].show )
					comboSyncWith.addItem(conditions[i].text);
			}

			comboSyncWith.addItem("Conditions", getCondtionsSubMenu());

		} else if ( View.getActiveComponents() == View.ambientComponents )  {
			for ( int i = 0; i < ambientConditions.length; i++ ) {
				comboSyncWith.addItem(ambientConditions[i].text);
			}

			comboSyncWith.addItem("Conditions", getCondtionsSubMenu());

		}

		comboSyncWith.selectItem(comboSyncWith.getText());

		if (obj.rotate != null) {
			// if display offset exist , should add to correct
			if (obj.group != null && obj.group.rect != null) {
				textPivotX.setText(String.valueOf(obj.rotate.getPivot().x
						+ obj.group.rect.x));
				textPivotY.setText(String.valueOf(obj.rotate.getPivot().y
						+ obj.group.rect.y));
			} else {
				textPivotX.setText(String.valueOf(obj.rotate.getPivot().x));
				textPivotY.setText(String.valueOf(obj.rotate.getPivot().y));
			}

			// The (int) cast binds to the absolute span before dividing by 360, so the count is a
			// whole number and degree keeps any fraction. For example, start 0 and end -450 give
			// count 1 and degree 90.0.
			textCount.setText(String.valueOf((int) Math.abs((obj.rotate.endAngle - obj.rotate.startAngle))/360));
			textDegree.setText(String.valueOf(Math.abs((obj.rotate.endAngle - obj.rotate.startAngle)) % 360));
			textStartValue.setText(String.valueOf(obj.rotate.startValue));
			textEndValue.setText(String.valueOf(obj.rotate.endValue));
			textTension.setText(String.valueOf(obj.rotate.tension));

			if (obj.getSource() != null) {
				// First searches this class's table for the active set. On a match, the effect
				// list is restored from the item and the widgets are refilled from the model.
				ConditionItem condItem = getConditionBySource(obj.getSource());
				if (condItem != null) {
					comboSyncWith.selectItem(condItem.text);
					comboMovementEffect.setItems(condItem.effectMenu);

					obj.setSource(condItem.source);

					textStartValue.setText(obj.rotate.startValue);
					textEndValue.setText(obj.rotate.endValue);
					textCount.setText(String.valueOf((int) Math.abs((obj.rotate.endAngle - obj.rotate.startAngle))/360));
					textDegree.setText(String.valueOf(Math.abs((obj.rotate.endAngle - obj.rotate.startAngle)) % 360));

					// A set tension flag shows Tension. Otherwise a millisecond source shows Sweep
					// and any other source shows Normal; in each case the tension field's enabled
					// state follows.
					if (obj.rotate.tensionEnabled) {
						textTension.setEnabled(true);
						comboMovementEffect.selectItem(ITEM_TENSION);
					} else {
						textTension.setEnabled(false);
						if (obj.getSource().contains("millisecond")) {
							comboMovementEffect.selectItem(ITEM_SWEEP);
						} else {
							comboMovementEffect.selectItem(ITEM_NORMAL);
						}
					}

				} else {	// condition does not found in ConditionItem
					// Falls back to SyncCondition's table. Here the effect list is left as it was;
					// if neither table knows the source, the combo is given an Unknown source text
					// that names it.
					SyncCondition.ConditionItem syncCondItem = SyncCondition.getConditionBySource(obj.getSource());
					if (syncCondItem != null) {
						comboSyncWith.selectItem(syncCondItem.text);
						textStartValue.setText(obj.rotate.startValue);
						textEndValue.setText(obj.rotate.endValue);
						textCount.setText(String.valueOf((int) Math.abs((obj.rotate.endAngle - obj.rotate.startAngle))/360));
						textDegree.setText(String.valueOf(Math.abs((obj.rotate.endAngle - obj.rotate.startAngle)) % 360));
					} else {
						comboSyncWith.selectItem("Unknown source(" + obj.getSource() + ")");
					}
				}
			}

			// Equal angles count as CW, so a zero span shows clockwise.
			if (obj.rotate.startAngle <= obj.rotate.endAngle) {
				comboDirection.selectItem("CW");
			} else {
				comboDirection.selectItem("CCW");
			}

		} else {
			// Without a rotate model the panel shows pivot 0,0 with one clockwise turn.
			textPivotX.setText("0");
			textPivotY.setText("0");
			textCount.setText("1");
			textDegree.setText("0");
			comboDirection.selectItem("CW");
		}

		// Locking disables every listed control. The start and end value fields are left out of
		// both branches, so their state does not change here.
		if (obj.isLocked()) {
			textPivotX.setEnabled(false);
			textPivotY.setEnabled(false);
			textCount.setEnabled(false);
			textDegree.setEnabled(false);
			textTension.setEnabled(false);
			comboSyncWith.setEnabled(false);
			comboDirection.setEnabled(false);
			comboMovementEffect.setEnabled(false);
		} else {
			textPivotX.setEnabled(true);
			textPivotY.setEnabled(true);
			textCount.setEnabled(true);
			textDegree.setEnabled(true);
			comboSyncWith.setEnabled(true);
			comboDirection.setEnabled(true);
			comboMovementEffect.setEnabled(true);
			// the tension text keeps the state set from the movement effect above
		}
	}

	/**
	 * Applies the condition named by the sync combo. Matches in this class's table return early,
	 * so SyncCondition is consulted only when none is found. In both cases the model fields are
	 * assigned directly and the text fields are refreshed from the new values.
	 */
	public void updateSource() {

		CompositeRotateMovement.ConditionItem condItem = getCondition(comboSyncWith
				.getText());
		if (condItem != null) {

			comboMovementEffect.setItems(condItem.effectMenu);

			obj.setSource(condItem.source);
			obj.rotate.startValue = condItem.startValue;
			obj.rotate.endValue = condItem.endValue;

			textStartValue.setText(obj.rotate.startValue);
			textEndValue.setText(obj.rotate.endValue);

			obj.rotate.startAngle = condItem.startAngle;
			obj.rotate.endAngle = condItem.endAngle;
			// The span is not made absolute here; every entry in both tables has an end angle at
			// least as large as its start. For example, Hour's 0→720 gives count 2 and degree 0.0.
			textCount.setText(String.valueOf((int)((condItem.endAngle - condItem.startAngle) / 360)));
			textDegree.setText(String.valueOf((condItem.endAngle - condItem.startAngle)% 360));

			// The tension field follows the model flag, which this method leaves as it is.
			if (obj.rotate.tensionEnabled) {
				textTension.setEnabled(true);
			} else {
				textTension.setEnabled(false);
			}
			return;
		}

		// This fallback path changes the source, values and angles but leaves the effect list and
		// tension field untouched.
		SyncCondition.ConditionItem syncCondItem = SyncCondition.getCondition(comboSyncWith.getText());
		if (syncCondItem != null) {
			List<String> privilegeList = View.getActiveComponents().getPrivilegeList();
			if (syncCondItem.source != null && syncCondItem.privilege != null && !privilegeList.contains(syncCondItem.privilege)) {
				// need to add a value to permissions list
				ProjectConfig.getInstance().getActiveProject().setManifestDirty();
			}
			obj.setSource(syncCondItem.source);
			obj.rotate.startValue = syncCondItem.startValue;
			obj.rotate.endValue = syncCondItem.endValue;

			textStartValue.setText(String.valueOf(syncCondItem.startValue));
			textEndValue.setText(String.valueOf(syncCondItem.endValue));

			obj.rotate.startAngle = syncCondItem.startAngle;
			obj.rotate.endAngle = syncCondItem.endAngle;

			textCount.setText(String.valueOf((int)((syncCondItem.endAngle - syncCondItem.startAngle) / 360)));
			textDegree.setText(String.valueOf((syncCondItem.endAngle - syncCondItem.startAngle)% 360));

		}

	}

	/**
	 * Rebuilds endAngle from the count and degree fields while startAngle stays fixed. A
	 * non-numeric entry in either field is swallowed, and nothing changes.
	 */
	void rotateCountHandler() {

		try {
			int valueCount = Integer.parseInt(textCount.getText());
			// Degrees are rounded to one decimal: 45.67 → 456.7 → 457 → 45.7.
			double valueDegree = (double) Math.round(Double.parseDouble(textDegree.getText()) * 10) / 10;

			double oldDuration = Math.abs(obj.rotate.endAngle - obj.rotate.startAngle);
			// Example: count 1 and degree 90 give 450. With start 0, CW sets end to 450 and CCW
			// sets end to -450.
			double newDuration = valueCount * 360 + valueDegree;

			if (oldDuration != newDuration) {

				if (comboDirection.getText().equals("CW")) {
					View.commandStack.execute(new SetPropertyCommand(obj,
							"rotate",
							new ModelRotate(obj.rotate, "endAngle",
									obj.rotate.startAngle + newDuration)));
				} else {
					View.commandStack.execute(new SetPropertyCommand(obj,
							"rotate",
							new ModelRotate(obj.rotate, "endAngle",
									obj.rotate.startAngle - newDuration)));

				}

				// Sweep only applies to one full turn from 0, otherwise fall back to normal
				if (obj.rotate.startAngle != 0 || newDuration != 360) {
					// Invoking each registered listener with Normal runs the same source and
					// tension reset as a user choice of Normal.
					if (comboMovementEffect.getText().equals(ITEM_SWEEP)) {
						comboMovementEffect.selectItem(ITEM_NORMAL);
						for (WComboSelectionChangedListener listener : comboMovementEffect.getSelectionChangedListener()) {
							listener.selectionChanged(ITEM_NORMAL);
						}
					}
				}

			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Parses the tension percent, clamps it to 0..100 (150 → 100, -5 → 0), and issues one command
	 * carrying the tension, frame and angle together, but only when the value differs from the
	 * stored tension.
	 */
	void tensionHandler() {
		try {
			int valueTension = Integer.parseInt(textTension.getText());
			if (valueTension > 100) {
				valueTension = 100;
			} else if (valueTension < 0) {
				valueTension = 0;
			}

			if (valueTension != obj.rotate.tension) {
				ModelRotate rot = new ModelRotate(obj.rotate, "tension", valueTension);
				// Because of the subtraction, frame falls as tension rises. At 30%, 2*0.3+2 = 2.6
				// and 6-2.6 = 3.4, which the cast truncates to 3; at 0% the frame is 4 and at 100%
				// it is 2.
				rot.tensionFrame = (int) ((TENSION_MAX_FRAME + TENSION_MIN_FRAME) - ((TENSION_MAX_FRAME - TENSION_MIN_FRAME) * valueTension / 100.0 + TENSION_MIN_FRAME));
				if (comboDirection.getText().equals("CW")) {
					// Linear from 0 to 5 degrees: 50% gives 2.5, and it is negated for CCW so the
					// angle follows the rotation direction.
					rot.tensionAngle = (TENSION_MAX_ANGLE - TENSION_MIN_ANGLE) * valueTension / 100.0 + TENSION_MIN_ANGLE;
				} else {
					rot.tensionAngle = -((TENSION_MAX_ANGLE - TENSION_MIN_ANGLE) * valueTension / 100.0 + TENSION_MIN_ANGLE);
				}

				View.commandStack.execute(new SetPropertyCommand(obj, "rotate", rot));
			}
		} catch (NumberFormatException e) {
			// Unparsable text resets the field and writes tension 0 straight to the model,
			// bypassing the command stack.
			textTension.setText("0");
			obj.rotate.tension = 0;
		}
	}

	/**
	 * One row of a sync table. text is the combo label and the getCondition key, and source is the
	 * string stored on the component and the getConditionBySource key. The start and end values
	 * and angles are copied onto the model by updateSource, effectMenu fills the movement combo,
	 * and show controls whether setComponent lists the row for the normal set.
	 */
	public class ConditionItem {
		public String text;
		public String source;
		public String startValue;
		public String endValue;
		public String privilege;
		public String[] effectMenu;

		public double startAngle;
		public double endAngle;

		public boolean show;

		public ConditionItem(String _text, String _source, String _startValue,
				String _endValue, String _privilege, String[] _effectMenu, double startAngle, double endAngle, boolean _show) {
			text = _text;
			source = _source;
			startValue = _startValue;
			endValue = _endValue;
			privilege = _privilege;
			this.effectMenu = _effectMenu;
			this.startAngle = startAngle;
			this.endAngle = endAngle;
			this.show = _show;
		}
	}

	/**
	 * Two rows share the text Second. getCondition returns the first match, source second, so the
	 * hidden second.millisecond row can only be reached through its source.
	 */
	public ConditionItem[] conditions = {
			new ConditionItem("Hour", "hour0-23.minute", "0", "24", null, new String[]{ITEM_NORMAL}, 0, 720, true),
			new ConditionItem("Minute", "minute.second", "0", "60", null, new String[]{ITEM_NORMAL}, 0, 360, true),
			new ConditionItem("Second", "second", "0", "60", null, new String[]{ITEM_NORMAL, ITEM_SWEEP, ITEM_TENSION}, 0, 360, true),
			new ConditionItem("Second", "second.millisecond", "0", "60", null, new String[]{ITEM_NORMAL, ITEM_SWEEP, ITEM_TENSION}, 0, 360, false),
			new ConditionItem("Day", "day", "0", "31", null, new String[]{ITEM_NORMAL}, 0, 360, true),
			new ConditionItem("Month", "month", "0", "12", null, new String[]{ITEM_NORMAL}, 0, 360, true),
			new ConditionItem("Day of Week", "dayOfWeek", "1", "8", null, new String[]{ITEM_NORMAL}, 0, 360, true),
			};

	/**
	 * Only Hour and Minute here; this Minute row's source is minute, so a minute.second source
	 * from the normal table has no match in this table.
	 */
	public ConditionItem[] ambientConditions = {
			new ConditionItem("Hour", "hour0-23.minute", "0", "24", null, new String[]{ITEM_NORMAL}, 0, 720, true),
			new ConditionItem("Minute", "minute", "0", "60", null, new String[]{ITEM_NORMAL}, 0, 360, true)

	};

	/**
	 * Linear search by label in the table of the active component set; the first match wins.
	 * Returns null when nothing matches or when the active set is neither normal nor ambient.
	 */
	ConditionItem getCondition(String name) {

		if ( View.getActiveComponents() == View.normalComponents ) {
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i].text.equals(name)) {
					return conditions[i];
				}
			}
			return null;
		} else if (View.getActiveComponents() == View.ambientComponents) {
			for (int i = 0; i < ambientConditions.length; i++) {
				if (ambientConditions[i].text.equals(name)) {
					return ambientConditions[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Same search keyed on source. Every row in both tables has a non-null source, so equals is
	 * called on a real string and a null argument simply finds no match.
	 */
	ConditionItem getConditionBySource(String source) {

		if ( View.getActiveComponents() == View.normalComponents ) {
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i].source.equals(source)) {
					return conditions[i];
				}
			}
			return null;
		} else if (View.getActiveComponents() == View.ambientComponents) {
			for (int i = 0; i < ambientConditions.length; i++) {
				if (ambientConditions[i].source.equals(source)) {
					return ambientConditions[i];
				}
			}
			return null;
		}
		return null;
	}

}
