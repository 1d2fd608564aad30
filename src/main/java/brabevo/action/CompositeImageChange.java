/*
 * Builds an SWT panel with a two-row grid of six image slots, numbered 0 to 2 in the upper row and
 * 3 to 5 in the lower, each bound to the same index in an ActionConfigure. Clicking an empty slot
 * opens a file dialog, copies the chosen files into the project's action/image folder and stores
 * the loaded image in the ActionConfigure. A small marker on each slot clears that one index, and
 * the Clear button clears the configuration and resets all six slots. Slots holding an image have
 * no label image, and their paint listener draws the stored picture scaled to fit. setAction must
 * run before any mouse or paint event reaches a slot or marker, because those handlers read
 * actionConf.
 */
package brabevo.action;

import java.io.File;
import java.io.IOException;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.MessagePopup;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.utils.ImageUtil;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeImageChange extends Composite {

	/**
	 * Upper-row slots for indices 0, 1 and 2. They are fields because the Clear, remove and
	 * setAction code reset their placeholder icons from outside the constructor.
	 */
	CLabel lblMatrix1_1;
	CLabel lblMatrix1_2;
	CLabel lblMatrix1_3;
	
	/**
	 * Lower-row slots for indices 3, 4 and 5, under the "4th" to "6th" headers.
	 */
	CLabel lblMatrix3_1;
	CLabel lblMatrix3_2;
	CLabel lblMatrix3_3;
	
	/**
	 * Holds the slot images. It stays null until setAction is called, and every slot and marker
	 * handler dereferences it.
	 */
	ActionConfigure	actionConf;
	/**
	 * Kept only so setImageChange can parent its FileDialog to this panel's shell.
	 */
	Composite parent;
	
	/**
	 * Every widget is placed with absolute setBounds coordinates and no layout manager, so moving
	 * one cell means adjusting the separator lines, markers and row constants that line up with
	 * it.
	 */
	CompositeImageChange(Composite parent, int style) {
		super(parent, style);

		setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		setBackground(new Color(null, 0x43, 0x4a, 0x4c));

		this.parent = parent;
		
		CLabel lblActionStr = new CLabel(this, SWT.NONE);
		lblActionStr.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblActionStr.setAlignment(SWT.LEFT);
		lblActionStr.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblActionStr.setBounds(26, 19, 138, 21);
		lblActionStr.setText("Action Detail:");
		
		// The Clear button draws itself in its paint listener, so the text set here is covered by
		// the custom drawing.
		final ShadowedLabel lClearButton = new ShadowedLabel(this, SWT.NONE);
		lClearButton.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lClearButton.setAlignment(SWT.CENTER);
		lClearButton.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lClearButton.setBounds(205, 19, 59, 21);
		lClearButton.setText("Clear");
		
		final Image buttonImage = Util.getPluginImage("btn_non_select.9.png");
		// Wraps the button bitmap in a NinePatch so it can be stretched to the button's 59x21 size
		// in the paint listener below.
		final NinePatch ninePatch = new NinePatch(buttonImage.getImageData(), new Rectangle(2, 3, 19, 18));

		lClearButton.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				// The fill rectangle repeats the 59x21 size from setBounds above, so the two must
				// change together.
				ninePatch.fill(e.gc, new Rectangle(0, 0, 59, 21));
				// The last argument true draws the text without filling its background, so the
				// nine-patch stays visible behind "Clear".
				e.gc.drawText("Clear", 12, 0, true);
			}
		});

		lClearButton.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				// Clears the configuration first, then puts the "add" placeholder back on all six
				// slots so each looks empty and its hover handlers work again.
				actionConf.clearImage();
				lblMatrix1_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix1_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix1_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));

				lblMatrix3_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix3_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix3_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
			}
		});
		
		// Top y of the upper slot row, just below the 1-pixel line at y 65 under the header row.
		int Y_1 = 66;
		
		
		// Small play-icon markers drawn 17 pixels below the row top, straddling the gaps between
		// neighbouring slots (x 130 sits over the 134 boundary, x 195 over 199).
		CLabel lblAllow1_1 = new CLabel(this, SWT.NONE);
		lblAllow1_1.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblAllow1_1.setBounds(130, Y_1+17, 10, 10);
		lblAllow1_1.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				e.gc.drawImage(Util.getPluginImage("icn_player_play_nor.png"), 0, 0);
			}
		});
		
		CLabel lblAllow1_2 = new CLabel(this, SWT.NONE);
		lblAllow1_2.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblAllow1_2.setBounds(195, Y_1+17, 10, 10);
		lblAllow1_2.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				e.gc.drawImage(Util.getPluginImage("icn_player_play_nor.png"), 0, 0);
			}
		});
		
		// Top y of the lower slot row: the "4th" to "6th" header row starts at 109, is 20 high,
		// and has a 1-pixel line at 129, so this row starts at 130.
		int Y = 130;
		
		// The lower row has an extra marker at x 67, on its left edge next to the "A" column; the
		// upper row has none there.
		CLabel lblAllow3_0 = new CLabel(this, SWT.NONE);
		lblAllow3_0.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblAllow3_0.setBounds(67, Y+17, 10, 10);
		lblAllow3_0.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				e.gc.drawImage(Util.getPluginImage("icn_player_play_nor.png"), 0, 0);
			}
		});
		
		CLabel lblAllow3_1 = new CLabel(this, SWT.NONE);
		lblAllow3_1.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblAllow3_1.setBounds(130, Y+17, 10, 10);
		lblAllow3_1.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				e.gc.drawImage(Util.getPluginImage("icn_player_play_nor.png"), 0, 0);
			}
		});
		
		CLabel lblAllow3_2 = new CLabel(this, SWT.NONE);
		lblAllow3_2.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblAllow3_2.setBounds(195, Y+17, 10, 10);
		lblAllow3_2.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				e.gc.drawImage(Util.getPluginImage("icn_player_play_nor.png"), 0, 0);
			}
		});

		
		// Remove markers sit in each slot's top-right corner; for example 124 is the slot's x 70
		// plus its width 64 minus the marker's width 10.
		CLabel lblRemove1 = new CLabel(this, SWT.NONE);
		lblRemove1.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblRemove1.setBounds(124, Y_1, 10, 10);
		lblRemove1.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				// The delete icon is painted only while index 0 holds an image, so the marker
				// shows only on filled slots.
				if (actionConf.isSetImage(0)) {
					e.gc.drawImage(Util.getPluginImage("icn_certification_del.png"), 0, 0);
				} else {
					redraw();
				}
			}
		});

		// This unqualified redraw() is not a method of MouseAdapter, so it calls the enclosing
		// panel's redraw after the slot has been emptied and given its placeholder again.
		lblRemove1.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				// Each remove marker uses a fixed index matching its slot: markers 1 to 3 use 0 to
				// 2 in the upper row, and markers 4 to 6 use 3 to 5 in the lower row.
				int index = 0;
				if (actionConf.isSetImage(index)) {
					actionConf.clearImage(index);
					lblMatrix1_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
					redraw();
				}
			}
		});

		CLabel lblRemove2 = new CLabel(this, SWT.NONE);
		lblRemove2.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblRemove2.setBounds(189, Y_1, 10, 10);
		lblRemove2.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (actionConf.isSetImage(1)) {
					e.gc.drawImage(Util.getPluginImage("icn_certification_del.png"), 0, 0);
				} else {
					redraw();
				}
			}
		});

		lblRemove2.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 1;
				if (actionConf.isSetImage(index)) {
					actionConf.clearImage(index);
					lblMatrix1_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
					redraw();
				}
			}
		});

		CLabel lblRemove3 = new CLabel(this, SWT.NONE);
		lblRemove3.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblRemove3.setBounds(254, Y_1, 10, 10);
		lblRemove3.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (actionConf.isSetImage(2)) {
					e.gc.drawImage(Util.getPluginImage("icn_certification_del.png"), 0, 0);
				} else {
					redraw();
				}
			}
		});

		lblRemove3.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 2;
				if (actionConf.isSetImage(index)) {
					actionConf.clearImage(index);
					lblMatrix1_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
					redraw();
				}
			}
		});
		
		// Lower-row markers use the same x positions as the upper row, with y set to the lower
		// row's top.
		CLabel lblRemove4 = new CLabel(this, SWT.NONE);
		lblRemove4.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblRemove4.setBounds(124, Y, 10, 10);
		lblRemove4.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (actionConf.isSetImage(3)) {
					e.gc.drawImage(Util.getPluginImage("icn_certification_del.png"), 0, 0);
				} else {
					redraw();
				}
			}
		});

		lblRemove4.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 3;
				if (actionConf.isSetImage(index)) {
					actionConf.clearImage(index);
					lblMatrix3_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
					redraw();
				}
			}
		});

		CLabel lblRemove5 = new CLabel(this, SWT.NONE);
		lblRemove5.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblRemove5.setBounds(189, Y, 10, 10);
		lblRemove5.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (actionConf.isSetImage(4)) {
					e.gc.drawImage(Util.getPluginImage("icn_certification_del.png"), 0, 0);
				}
			}
		});

		lblRemove5.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 4;
				if (actionConf.isSetImage(index)) {
					actionConf.clearImage(index);
					lblMatrix3_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
					redraw();
				}
			}
		});

		CLabel lblRemove6 = new CLabel(this, SWT.NONE);
		lblRemove6.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblRemove6.setBounds(254, Y, 10, 10);
		lblRemove6.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (actionConf.isSetImage(5)) {
					e.gc.drawImage(Util.getPluginImage("icn_certification_del.png"), 0, 0);
				}
			}
		});

		lblRemove6.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 5;
				if (actionConf.isSetImage(index)) {
					actionConf.clearImage(index);
					lblMatrix3_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
					redraw();
				}
			}
		});
		
		
		// Header row at y 45: an empty corner cell, then "1st", "2nd" and "3rd" above the upper
		// slots, separated by 1-pixel dark lines at x 69, 134 and 199.
		CLabel lblMatrix0_0 = new CLabel(this, SWT.NONE);
		lblMatrix0_0.setBackground(new Color(null, 0x34, 0x36, 0x38));
		lblMatrix0_0.setBounds(26, 45, 43, 20);

		CLabel lblColumnLine0_0 = new CLabel(this, SWT.NONE);
		lblColumnLine0_0.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine0_0.setBounds(69, 45, 1, 20);

		CLabel lblMatrix0_1 = new CLabel(this, SWT.NONE);
		lblMatrix0_1.setBackground(new Color(null, 0x34, 0x36, 0x38));
		lblMatrix0_1.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblMatrix0_1.setBounds(70, 45, 64, 20);
		lblMatrix0_1.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblMatrix0_1.setAlignment(SWT.CENTER);
		lblMatrix0_1.setText("1st");

		CLabel lblColumnLine0_1 = new CLabel(this, SWT.NONE);
		lblColumnLine0_1.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine0_1.setBounds(134, 45, 1, 20);

		CLabel lblMatrix0_2 = new CLabel(this, SWT.NONE);
		lblMatrix0_2.setBackground(new Color(null, 0x34, 0x36, 0x38));
		lblMatrix0_2.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblMatrix0_2.setBounds(135, 45, 64, 20);
		lblMatrix0_2.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblMatrix0_2.setAlignment(SWT.CENTER);
		lblMatrix0_2.setText("2nd");

		CLabel lblColumnLine0_2 = new CLabel(this, SWT.NONE);
		lblColumnLine0_2.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine0_2.setBounds(199, 45, 1, 20);

		CLabel lblMatrix0_3 = new CLabel(this, SWT.NONE);
		lblMatrix0_3.setBackground(new Color(null, 0x34, 0x36, 0x38));
		lblMatrix0_3.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblMatrix0_3.setBounds(200, 45, 64, 20);
		lblMatrix0_3.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblMatrix0_3.setAlignment(SWT.CENTER);
		lblMatrix0_3.setText("3rd");

		// Horizontal rule spanning the full grid width, from 26 to 264, between the header row and
		// the upper slots.
		CLabel lblRowLine1 = new CLabel(this, SWT.NONE);
		lblRowLine1.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblRowLine1.setBounds(26, 65, 238, 1);

		CLabel lblRowLine2 = new CLabel(this, SWT.NONE);
		lblRowLine2.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblRowLine2.setBounds(69, 108, 195, 1);

		// Second header row for the lower slots. It starts at x 69, because the "A" cell on the
		// left spans both slot rows.
		CLabel lblColumnLine2_0 = new CLabel(this, SWT.NONE);
		lblColumnLine2_0.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine2_0.setBounds(69, 109, 1, 20);

		CLabel lblMatrix2_1 = new CLabel(this, SWT.NONE);
		lblMatrix2_1.setBackground(new Color(null, 0x34, 0x36, 0x38));
		lblMatrix2_1.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblMatrix2_1.setBounds(70, 109, 64, 20);
		lblMatrix2_1.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblMatrix2_1.setAlignment(SWT.CENTER);
		lblMatrix2_1.setText("4th");

		CLabel lblColumnLine2_1 = new CLabel(this, SWT.NONE);
		lblColumnLine2_1.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine2_1.setBounds(134, 109, 1, 20);

		CLabel lblMatrix2_2 = new CLabel(this, SWT.NONE);
		lblMatrix2_2.setBackground(new Color(null, 0x34, 0x36, 0x38));
		lblMatrix2_2.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblMatrix2_2.setBounds(135, 109, 64, 20);
		lblMatrix2_2.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblMatrix2_2.setAlignment(SWT.CENTER);
		lblMatrix2_2.setText("5th");

		CLabel lblColumnLine2_2 = new CLabel(this, SWT.NONE);
		lblColumnLine2_2.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine2_2.setBounds(199, 109, 1, 20);

		CLabel lblMatrix2_3 = new CLabel(this, SWT.NONE);
		lblMatrix2_3.setBackground(new Color(null, 0x34, 0x36, 0x38));
		lblMatrix2_3.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblMatrix2_3.setBounds(200, 109, 64, 20);
		lblMatrix2_3.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblMatrix2_3.setAlignment(SWT.CENTER);
		lblMatrix2_3.setText("6th");

		CLabel lblRowLine3 = new CLabel(this, SWT.NONE);
		lblRowLine3.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblRowLine3.setBounds(69, 129, 195, 1);

		// The "A" cell covers y 66 to 172, which is the top of the upper row to the bottom of the
		// lower row (130 + 42).
		CLabel lblMatrix1_0 = new CLabel(this, SWT.NONE);
		lblMatrix1_0.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblMatrix1_0.setForeground(new Color(null, 0xb2, 0xb4, 0xb4));
		lblMatrix1_0.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblMatrix1_0.setAlignment(SWT.CENTER);
		lblMatrix1_0.setBounds(26, 66, 43, 106);
		lblMatrix1_0.setText("A");

		CLabel lblColumnLine1_0 = new CLabel(this, SWT.NONE);
		lblColumnLine1_0.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine1_0.setBounds(69, 66, 1, 42);

		// Each slot has a fixed index and three listeners: hover swaps the placeholder icon, click
		// starts the file pick for that index, and paint draws the stored image.
		lblMatrix1_1 = new CLabel(this, SWT.NONE);
		lblMatrix1_1.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblMatrix1_1.setBounds(70, Y_1, 64, 42);
		lblMatrix1_1.setAlignment(SWT.CENTER);
		lblMatrix1_1.addMouseTrackListener(new MouseTrackAdapter() {

			// Hover changes the icon only for empty slots. Otherwise setting a label image would
			// put the placeholder back over the drawn picture.
			public void mouseEnter(MouseEvent e) {

				if (actionConf.isSetImage(0))
					return;

				lblMatrix1_1.setImage(Util.getPluginImage("icn_bitmap_add_focus.png"));
				lblMatrix1_1.redraw();
			}

			public void mouseExit(MouseEvent e) {

				if (actionConf.isSetImage(0))
					return;

				lblMatrix1_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix1_1.redraw();
			}
		});
		lblMatrix1_1.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 0;
				// Passes the label and its index, so setImageChange can show the pressed icon on
				// this label and store the result under index 0.
				setImageChange(lblMatrix1_1, index);
			}
		});
		lblMatrix1_1.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				int index = 0;
				// Runs on every repaint, so the stored image is redrawn each time SWT paints the
				// label. It draws nothing while the index is empty.
				drawImageLabel(lblMatrix1_1, index, e);
			}
		});

		// Separators inside the slot rows are 1x42 labels between slots, matching the slot height.
		CLabel lblColumnLine1_1 = new CLabel(this, SWT.NONE);
		lblColumnLine1_1.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblColumnLine1_1.setBounds(134, Y_1, 1, 42);

		lblMatrix1_2 = new CLabel(this, SWT.NONE);
		lblMatrix1_2.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblMatrix1_2.setBounds(135, Y_1, 64, 42);
		lblMatrix1_2.setAlignment(SWT.CENTER);
		lblMatrix1_2.addMouseTrackListener(new MouseTrackAdapter() {

			public void mouseEnter(MouseEvent e) {

				if (actionConf.isSetImage(1))
					return;

				lblMatrix1_2.setImage(Util.getPluginImage("icn_bitmap_add_focus.png"));
				lblMatrix1_2.redraw();
			}

			public void mouseExit(MouseEvent e) {

				if (actionConf.isSetImage(1))
					return;

				lblMatrix1_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix1_2.redraw();
			}
		});
		lblMatrix1_2.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 1;
				setImageChange(lblMatrix1_2, index);
			}
		});
		lblMatrix1_2.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				int index = 1;
				drawImageLabel(lblMatrix1_2, index, e);
			}
		});

		CLabel lblColumnLine1_2 = new CLabel(this, SWT.NONE);
		lblColumnLine1_2.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblColumnLine1_2.setBounds(199, Y_1, 1, 42);

		lblMatrix1_3 = new CLabel(this, SWT.NONE);
		lblMatrix1_3.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblMatrix1_3.setBounds(200, Y_1, 64, 42);
		lblMatrix1_3.setAlignment(SWT.CENTER);
		lblMatrix1_3.addMouseTrackListener(new MouseTrackAdapter() {

			public void mouseEnter(MouseEvent e) {

				if (actionConf.isSetImage(2))
					return;

				lblMatrix1_3.setImage(Util.getPluginImage("icn_bitmap_add_focus.png"));
				lblMatrix1_3.redraw();
			}

			public void mouseExit(MouseEvent e) {

				if (actionConf.isSetImage(2))
					return;

				lblMatrix1_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix1_3.redraw();
			}
		});
		lblMatrix1_3.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 2;
				setImageChange(lblMatrix1_3, index);
			}
		});
		lblMatrix1_3.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				int index = 2;
				drawImageLabel(lblMatrix1_3, index, e);
			}
		});

		CLabel lblColumnLine3_0 = new CLabel(this, SWT.NONE);
		lblColumnLine3_0.setBackground(new Color(null, 0x21, 0x22, 0x24));
		lblColumnLine3_0.setBounds(69, 130, 1, 42);

		// Lower-row slot bound to index 3. Its listeners repeat the upper-row pattern, with the
		// row top Y instead of Y_1.
		lblMatrix3_1 = new CLabel(this, SWT.NONE);
		lblMatrix3_1.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblMatrix3_1.setBounds(70, Y, 64, 42);
		lblMatrix3_1.setAlignment(SWT.CENTER);
		lblMatrix3_1.addMouseTrackListener(new MouseTrackAdapter() {

			public void mouseEnter(MouseEvent e) {

				if (actionConf.isSetImage(3))
					return;

				lblMatrix3_1.setImage(Util.getPluginImage("icn_bitmap_add_focus.png"));
				lblMatrix3_1.redraw();
			}

			public void mouseExit(MouseEvent e) {

				if (actionConf.isSetImage(3))
					return;

				lblMatrix3_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix3_1.redraw();
			}
		});
		lblMatrix3_1.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 3;
				setImageChange(lblMatrix3_1, index);
			}
		});
		lblMatrix3_1.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				int index = 3;
				drawImageLabel(lblMatrix3_1, index, e);
			}
		});

		CLabel lblColumnLine3_1 = new CLabel(this, SWT.NONE);
		lblColumnLine3_1.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblColumnLine3_1.setBounds(134, Y, 1, 42);

		lblMatrix3_2 = new CLabel(this, SWT.NONE);
		lblMatrix3_2.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblMatrix3_2.setBounds(135, Y, 64, 42);
		lblMatrix3_2.setAlignment(SWT.CENTER);
		lblMatrix3_2.addMouseTrackListener(new MouseTrackAdapter() {

			public void mouseEnter(MouseEvent e) {

				if (actionConf.isSetImage(4))
					return;

				lblMatrix3_2.setImage(Util.getPluginImage("icn_bitmap_add_focus.png"));
				lblMatrix3_2.redraw();
			}

			public void mouseExit(MouseEvent e) {

				if (actionConf.isSetImage(4))
					return;

				lblMatrix3_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix3_2.redraw();
			}
		});
		lblMatrix3_2.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 4;
				setImageChange(lblMatrix3_2, index);
			}
		});
		lblMatrix3_2.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				int index = 4;
				drawImageLabel(lblMatrix3_2, index, e);
			}
		});

		CLabel lblColumnLine3_2 = new CLabel(this, SWT.NONE);
		lblColumnLine3_2.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblColumnLine3_2.setBounds(199, Y, 1, 42);

		lblMatrix3_3 = new CLabel(this, SWT.NONE);
		lblMatrix3_3.setBackground(new Color(null, 0x5e, 0x64, 0x66));
		lblMatrix3_3.setBounds(200, Y, 64, 42);
		lblMatrix3_3.setAlignment(SWT.CENTER);
		lblMatrix3_3.addMouseTrackListener(new MouseTrackAdapter() {

			public void mouseEnter(MouseEvent e) {

				if (actionConf.isSetImage(5))
					return;

				lblMatrix3_3.setImage(Util.getPluginImage("icn_bitmap_add_focus.png"));
				lblMatrix3_3.redraw();
			}

			public void mouseExit(MouseEvent e) {

				if (actionConf.isSetImage(5))
					return;

				lblMatrix3_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblMatrix3_3.redraw();
			}
		});
		lblMatrix3_3.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				int index = 5;
				setImageChange(lblMatrix3_3, index);
			}
		});
		lblMatrix3_3.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				int index = 5;
				drawImageLabel(lblMatrix3_3, index, e);
			}
		});

		
	}

	/**
	 * Binds the panel to a configuration and syncs each slot's label image: filled slots get no
	 * label image, so only the paint listener's scaled picture shows, and empty slots get the
	 * "add" placeholder. Call it before the panel receives any events.
	 */
	public void setAction(ActionConfigure action) {

		actionConf = action;

		if (actionConf.isSetImage(0) == false) {
			lblMatrix1_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		} else {
			lblMatrix1_1.setImage(null);
		}

		if (actionConf.isSetImage(1) == false) {
			lblMatrix1_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		} else {
			lblMatrix1_2.setImage(null);
		}

		if (actionConf.isSetImage(2) == false) {
			lblMatrix1_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		} else {
			lblMatrix1_3.setImage(null);
		}

		if (actionConf.isSetImage(3) == false) {
			lblMatrix3_1.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		} else {
			lblMatrix3_1.setImage(null);
		}

		if (actionConf.isSetImage(4) == false) {
			lblMatrix3_2.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		} else {
			lblMatrix3_2.setImage(null);
		}

		if (actionConf.isSetImage(5) == false) {
			lblMatrix3_3.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		} else {
			lblMatrix3_3.setImage(null);
		}

	}

	/**
	 * Draws the stored image for index, scaled by one factor to fit inside the label, centred
	 * horizontally and aligned to the top edge. It returns without drawing when the index is
	 * empty.
	 */
	private void drawImageLabel(CLabel label, int index, PaintEvent e) {

		if (!actionConf.isSetImage(index))
			return;

		Image image = actionConf.getChangeImage(index);

		// Scale factors per axis; the smaller one is used so both dimensions fit. Example: a
		// 128x128 image in a 64x42 slot gives 0.5 and 0.328125, so the rate is 0.328125 and the
		// image is drawn at 42x42.
		double cmpWidth =  (double)label.getBounds().width/image.getImageData().width;
		double cmpHeight =  (double)label.getBounds().height/image.getImageData().height;

		double rate = 0;

		if(cmpWidth < cmpHeight)
			rate = cmpWidth;
		else
			rate = cmpHeight;

		// A -1 width or height from the image bounds is treated as unusable, and nothing is drawn.
		if (image.getBounds().height == -1 || image.getBounds().width == -1)
			return;

		// Antialiasing and high interpolation apply to the scaled drawImage below, so a shrunken
		// bitmap is smoothed rather than sampled coarsely.
		e.gc.setAntialias(SWT.ON);
		e.gc.setInterpolation(SWT.HIGH);
		// Copies the whole source image into a destination of scaled size. In the 128x128 example,
		// x = 64/2 - 42/2 = 11, y = 0, and the size is 42x42.
		e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height,
			(label.getBounds().width/2)-(int)(image.getImageData().width*rate)/2,  0,
			(int)(image.getImageData().width*rate), (int)(image.getImageData().height*rate));
	}

	/**
	 * Handles a click on a slot: it ignores filled slots, asks the user for image files, copies
	 * each into the project's action/image folder and stores the result under index. Both a
	 * cancelled dialog and a missing project path leave the configuration unchanged.
	 */
	private void setImageChange(CLabel label, int index) {

		if (actionConf.isSetImage(index))
			return;

		// Shows the pressed placeholder while the modal dialog below is open. The normal
		// placeholder is restored once open() returns.
		label.setImage(null);
		label.setImage(Util.getPluginImage("icn_bitmap_add_pre.png"));
		label.redraw();

		// SWT.MULTI lets the user pick several files, and all of them are handled by the loop
		// below.
		FileDialog fd = new FileDialog(parent.getShell(), SWT.MULTI);

		// Starts the dialog in the folder last used, shared through the ProjectConfig singleton.
		if (ProjectConfig.getInstance().lastOpenedHandsFolder != null)
			fd.setFilterPath(ProjectConfig.getInstance().lastOpenedHandsFolder);

		fd.setText("Open");
		String[] filterExt = { "*.png", "*.*" };
		fd.setFilterExtensions(filterExt);
		// open() blocks until the dialog closes. It returns the first selected path, or null if
		// the user cancels.
		String selected = fd.open();
		// The folder is saved even after a cancel, so the next dialog opens where the user last
		// browsed.
		ProjectConfig.getInstance().lastOpenedHandsFolder = fd.getFilterPath();

		label.setImage(null);
		label.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		label.redraw();

		// A cancel or empty selection leaves the placeholder on the slot and stores nothing.
		if (selected == null || selected.isEmpty()) {
			label.setImage(null);
			label.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
			label.redraw();
			return;
		}

		// Without a project path there is nowhere to copy the files, so the slot stays empty and
		// the configuration is unchanged.
		if (ProjectConfig.getInstance().getProjectFullPath() == null)
			return;

		// Each file is copied and then stored under the same index, so when several are selected
		// the slot ends up holding the last one processed.
		for (String strFile : fd.getFileNames()) {
			// getFileNames returns bare names, so each is joined to the dialog's folder to form
			// the source path.
			File src = new File(fd.getFilterPath() + "/", strFile);
			// mkdir creates only one directory level, so the "action" folder is created here
			// before its "image" subfolder below.
			String fontBasePath = new String(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_XML
				+ File.separator + "action");
			File fontBase = new File(fontBasePath);
			if (!fontBase.isDirectory()) {
				try {
					fontBase.mkdir();
				} catch (SecurityException se) {
					se.printStackTrace();
				}

			}

			String dest_image = new String(ProjectConfig.getInstance().getProjectFullPath() + File.separator
				+ ProjectConfig.PATH_XML + File.separator + "action"
				+ File.separator + "image");
			File dir = new File(dest_image);
			if (!dir.isDirectory()) {
				try {
					dir.mkdir();
				} catch (SecurityException se) {
					se.printStackTrace();
				}

			}

			// The copy keeps the source file name, so picking a file whose name is already in
			// action/image targets the same destination path.
			String image_path = new String(dest_image + File.separator + strFile);
			File dest = new File(image_path);

			if (ProjectConfig.getInstance().getProjectFullPath() != null) {
				try {
					ImageUtil.dirCopy(src, dest);
				} catch (IOException e) {
					System.out.println(e.getMessage());
					actionConf.clearImage(index);
					MessagePopup.openWarning("The image could not be copied: " + strFile);
					ProjectConfig.getInstance().setDirty();
					return;
				}
			}

			// With no label image, the slot shows only what drawImageLabel paints from the stored
			// image.
			label.setImage(null);
			label.redraw();
			// Loads the image from the copied destination rather than the source, and stores it
			// with that path under index. The project is then marked dirty so the change is saved.
			actionConf.setChangeImage(Util.getImage(dest_image + File.separator + strFile), index, dest_image + File.separator + strFile);
			ProjectConfig.getInstance().setDirty();
		}

	}

}
