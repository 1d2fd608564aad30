/*
 * Edits the width and height of the selected model's rectangle, in pixels or as a percentage of
 * 360 px, with an optional aspect-ratio link. Each text field parses its value and converts
 * percent to pixels. When linked, it derives the other side from the stored ratio, then sends a
 * SetRectangleCommand through the view's command stack only if its own side changed. Unit buttons
 * change only how a field shows and reads its value, and the link label toggles the model's link
 * flag and captures the ratio at that moment. setComponent refreshes the fields, lock state and
 * link drawing for a newly selected model.
 */
package brabevo.composites.properites;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.CommonButton;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.commands.SetRectangleCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeDimensions extends PropertiesComposite {

	PropertiesText textWidth;
	PropertiesText textHeight;
	CommonButton btnWidthUnit;
	CommonButton btnHeightUnit;

	/**
	 * When true, the matching field shows and accepts a percentage of 360 px instead of pixels.
	 */
	boolean isPersentWidth = false;
	boolean isPersentHeight = false;
	Label lblLink;
	int valueWidthChecker;
	int valueHeightChecker;
	/**
	 * Static, so it holds the link flag of whichever model was last set or toggled in any
	 * instance.
	 */
	public static boolean link = false;

	public CompositeDimensions(Composite parent, int style) {
		super(parent, style);
		setHeight(112);
		setTitle("Dimensions");

		textWidth = new PropertiesText(compBody, SWT.NONE);
		textWidth.setPostfix("px");
		textWidth.setBounds(103, 20, 121, 19);

		textWidth.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {

				int width;
				int height;
				// Zero and non-numeric input return early and leave the rectangle unchanged.
				try {
					width = Integer.parseInt(textWidth.getText());

					if (width == 0) {
						return;
					}

					if (isPersentWidth) {
						// For example 50 % becomes 50 * 360 / 100.0 = 180 px.
						width = (int) (width * 360 / 100.0);
					}
				} catch (NumberFormatException e) {
					return;
				}

				Rectangle rect = null;
				if (obj.link) {
					// Height follows width through the ratio, clamped between 1 and the display
					// height; with ratio 2.0 a width of 101 gives 50.
					height = (int) (width / obj.ratio);

					if (height < 1) {
						height = 1;
					}
					if (height > Display.getCurrent().getBounds().height) {
						height = Display.getCurrent().getBounds().height;
					}

					rect = new Rectangle(obj.rect.x, obj.rect.y, width, height);
				} else {
					rect = new Rectangle(obj.rect.x, obj.rect.y, width, obj.rect.height);
				}

				// Only the width is compared, so a linked edit that leaves the width as it was
				// sends no command.
				if (obj.rect.width != width)
					View.commandStack.execute(new SetRectangleCommand(obj, rect));
			}
		});

		textHeight = new PropertiesText(compBody, SWT.NONE);
		textHeight.setPostfix("px");
		textHeight.setBounds(103, 45, 121, 19);
		textHeight.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {

				int width;
				int height;
				try {
					height = Integer.parseInt(textHeight.getText());

					if (height == 0) {
						return;
					}

					// Same percent rule as the width field: 25 % becomes 90 px.
					if (isPersentHeight) {
						height = (int) (height * 360 / 100.0);
					}
				} catch (NumberFormatException e) {
					return;
				}

				Rectangle rect = null;
				if (obj.link) {
					// Width follows height, e.g. ratio 1.5 and height 40 give 60, clamped between
					// 1 and the display width.
					width = (int) (height * obj.ratio);

					if (width < 1) {
						width = 1;
					}
					if (width > Display.getCurrent().getBounds().width) {
						width = Display.getCurrent().getBounds().width;
					}

					rect = new Rectangle(obj.rect.x, obj.rect.y, width, height);
				} else {
					rect = new Rectangle(obj.rect.x, obj.rect.y, obj.rect.width, height);
				}

				if (obj.rect.height != height)
					View.commandStack.execute(new SetRectangleCommand(obj, rect));
			}
		});

		ShadowedLabel lblWidth = new ShadowedLabel(compBody, SWT.NONE);
		lblWidth.setAlignment(SWT.RIGHT);
		lblWidth.setBounds(44, 20, 50, 19);

		lblWidth.setText("Width:");
		lblWidth.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblWidth.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblWidth.setShadowLocation(0, 1);

		ShadowedLabel lblHeight = new ShadowedLabel(compBody, SWT.NONE);
		lblHeight.setAlignment(SWT.RIGHT);
		lblHeight.setBounds(44, 45, 50, 19);
		lblHeight.setText("Height:");
		lblHeight.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblHeight.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblHeight.setShadowLocation(0, 1);

		btnWidthUnit = new CommonButton(compBody, SWT.NONE);
		btnWidthUnit.setBounds(230, 19, 35, 21);
		btnWidthUnit.setText("px");
		btnWidthUnit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The shown value is converted with integer division, so 100 px shows 27 % here,
				// while setComponent rounds up and shows 28.
				isPersentWidth = !isPersentWidth;
				if (isPersentWidth) {
					btnWidthUnit.setText("%");
					textWidth.setPostfix("%");
					textWidth.setText("" + (obj.rect.width * 100 / 360));
				} else {
					btnWidthUnit.setText("px");
					textWidth.setPostfix("px");
					textWidth.setText("" + obj.rect.width);
				}
			}
		});

		Image imageLinkNormal = Util.getPluginImage("bg_link_nor.9.png");
		Image imageLinkPress = Util.getPluginImage("bg_link_press.9.png");
		// Both backgrounds are stretched over the whole 22 by 22 label when it is painted.
		final NinePatch nineLinkNormal = new NinePatch(imageLinkNormal.getImageData(),
				new org.eclipse.swt.graphics.Rectangle(3, 3, 4, 4));
		final NinePatch nineLinkPress = new NinePatch(imageLinkPress.getImageData(),
				new org.eclipse.swt.graphics.Rectangle(3, 3, 4, 4));

		lblLink = new Label(compBody, SWT.NONE);
		lblLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				obj.link = !obj.link;
				link = obj.link;
				// The ratio is recaptured from the current rectangle on every toggle, so later
				// edits keep the proportions the model had when it was linked.
				obj.ratio = (double) obj.rect.width / (double) obj.rect.height;

				lblLink.redraw();
			}

			public void mouseUp(MouseEvent e) {
				lblLink.redraw();
			}
		});
		lblLink.setBounds(20, 31, 22, 22);
		lblLink.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				// The pressed background and the alternate icon mark the linked state.
				if (obj.link) {
					nineLinkPress.fill(e.gc, new org.eclipse.swt.graphics.Rectangle(0, 0, 22, 22));
					e.gc.drawImage(Util.getPluginImage("btn_link_non.png"), 2, 5);
				} else {
					nineLinkNormal.fill(e.gc, new org.eclipse.swt.graphics.Rectangle(0, 0, 22, 22));
					e.gc.drawImage(Util.getPluginImage("btn_link.png"), 2, 5);
				}
			}
		});

		btnHeightUnit = new CommonButton(compBody, SWT.NONE);
		btnHeightUnit.setBounds(230, 44, 35, 21);
		btnHeightUnit.setText("px");
		btnHeightUnit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				isPersentHeight = !isPersentHeight;
				if (isPersentHeight) {
					btnHeightUnit.setText("%");
					textHeight.setPostfix("%");
					// Same integer conversion as the width button, e.g. 90 px shows 25 %.
					textHeight.setText("" + (obj.rect.height * 100 / 360));
				} else {
					btnHeightUnit.setText("px");
					textHeight.setPostfix("px");
					textHeight.setText("" + obj.rect.height);
				}
			}
		});
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		// Nothing is refreshed when the model has no rectangle.
		if (obj.rect != null) {
			if (isPersentWidth) {
				textWidth.setText("" + (int) Math.ceil(obj.rect.width * 100.0 / 360.0));
			} else {
				textWidth.setText("" + obj.rect.width);
			}
			if (isPersentHeight) {
				textHeight.setText("" + (int) Math.ceil(obj.rect.height * 100.0 / 360.0));
			} else {
				textHeight.setText("" + obj.rect.height);
			}

			// Locked models keep both size fields disabled.
			if (obj.isLocked()) {
				textWidth.setEnabled(false);
				textHeight.setEnabled(false);
			} else {
				textWidth.setEnabled(true);
				textHeight.setEnabled(true);
			}
			// Keeps the static flag and the link drawing in step with the newly selected model.
			link = obj.link;
			lblLink.redraw();
		}
	}
}
