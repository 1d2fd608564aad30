/*
 * Builds a fixed-layout dialog body with a dark "Warning" or "Notice" title bar, word-wrapped
 * message text, an optional "Do not show again" checkbox and a footer of buttons chosen from style
 * bit flags. The static openPopup path first reads a per-name preference flag and may return
 * without showing anything. Otherwise it creates the popup in a new popup shell and calls setText
 * to measure the message and resize the composite. It then opens the shell with the resulting
 * bounds, stores the checkbox choice and returns ret. Each footer button and the close button
 * write a STYLE_* code into ret and dispose the shell, so ret stays 0 if no handler runs.
 */
package brabevo.composites;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.osgi.service.prefs.Preferences;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.Checkbox;
import brabevo.customwidgets.ImageButton;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class MessagePopup extends Composite {

    public static final int WARNING_WIDTH = 478;
    public static final int NORMAL_WIDTH = 368;

    /**
     * Bit flags meant to be OR-ed together; the same values double as the result codes stored in
     * ret, e.g. pressing No yields STYLE_NO (2).
     */
    public static final int STYLE_YES = 1;
    public static final int STYLE_NO = 2;
    public static final int STYLE_CANCEL = 4;
    public static final int STYLE_OK = 8;
    public static final int STYLE_LATER = 16;
    public static final int STYLE_NOT_SHOW_AGAIN = 32;
    public static final int STYLE_WARNING = 64;
    public static final int STYLE_NOTICE = 128;

    /**
     * Either 478 or 368, fixed in the constructor and used by every layout step.
     */
    int width;
    int popupStyle;
    int ret;

    CLabel lblTitle;
    String text;
    /**
     * Text box origin and wrap width in pixels; textHeight holds the last measured, unclamped text
     * height and starts at 68 so the first measurement gets no vertical offset.
     */
    int textX;
    int textY;
    int textWidth;
    int textHeight;

    Checkbox checkbox;
    Label lblCheckboxText;

    CLabel lblSeperator;
    Composite compFooter;
    PopupButton btnYes;
    PopupButton btnNo;
    PopupButton btnCancel;
    PopupButton btnOK;
    PopupButton btnLater;

    /**
     * Title-bar drag state: set on mouse down together with the press point in label coordinates,
     * cleared on mouse up.
     */
    boolean bInMouseDown = false;
    int xPos = 0;
    int yPos = 0;

    /**
     * Shared by all popups and loaded once when the class initializes.
     */
    static final NinePatch npTitleBg = new NinePatch(Util.getPluginImage("bg_title_popup.9.png")
        .getImageData(), new Rectangle(3, 3, 4, 4));

    public MessagePopup(Composite parent, int style, int popupStyleFlags) {
        super(parent, style);

        this.popupStyle = popupStyleFlags;

        // Warnings always take the wide layout and put an icon left of the text, so the text
        // starts at 93 instead of 32.
        if ((this.popupStyle & STYLE_WARNING) == STYLE_WARNING) {
            this.width = WARNING_WIDTH;
            this.textX = 93;
            // Leaves a 30 px right margin, e.g. 478 - 30 - 93 = 355 for warnings and 368 - 30 - 32
            // = 306 for a normal-width notice.
            this.textWidth = this.width - 30 - this.textX;
            Label lblWarningIcon = new Label(this, SWT.NONE);
            lblWarningIcon.setBounds(26, 59, 50, 50);
            lblWarningIcon.setImage(Util.getPluginImage("icon_popup_alert.png"));
        } else {
            // Yes, No and Cancel need 404 px, so a notice showing them takes the warning width.
            this.width = (this.popupStyle & (STYLE_OK | STYLE_CANCEL)) == STYLE_CANCEL ? WARNING_WIDTH : NORMAL_WIDTH;
            this.textX = 32;
            this.textWidth = this.width - 30 - this.textX;
        }
        this.textY = 50;
        this.textHeight = 68;
        // Provisional size; 178 equals the smallest height setTextHeight can produce (68 + 30 + 40
        // + 20 + 20), so the later resize never shrinks it.
        this.setBounds(0, 0, this.width, 178);
        this.setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        this.setBackground(new Color(null, 67, 74, 76));

        this.lblTitle = new CLabel(this, SWT.NONE);
        this.lblTitle.setBounds(0, 0, this.width, 30);
        if ((this.popupStyle & STYLE_WARNING) == STYLE_WARNING) this.lblTitle
            .setText("Warning");
        else this.lblTitle.setText("Notice");
        this.lblTitle.setAlignment(SWT.CENTER);
        this.lblTitle.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
        this.lblTitle.setForeground(new Color(null, 220, 221, 221));
        // dragging the title bar moves the popup shell
        this.lblTitle.addMouseMoveListener(new MouseMoveListener() {

            @Override
            public void mouseMove(MouseEvent e) {
                // e.x and e.y are relative to the label, which moves with the shell, so the offset
                // from the press point is the step the shell must take; pressing at x 100 and
                // moving to x 104 shifts it 4 px right.
                if (bInMouseDown) {
                    getShell().setLocation(
                        getShell().getLocation().x + (e.x - xPos),
                        getShell().getLocation().y + (e.y - yPos));
                }
            }
        });
        this.lblTitle.addMouseListener(new MouseAdapter() {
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
        this.lblTitle.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                // Background and text are painted here rather than by CLabel; with a 368 px label,
                // a centered title 60 px wide starts at x = (368 - 60) / 2 = 154, and y centers it
                // in the 30 px height.
                npTitleBg.fill(e.gc, new Rectangle(0, 0, lblTitle.getBounds().width,
                    lblTitle.getBounds().height));
                int x = 0;
                int y = 0;
                Point extent = e.gc.textExtent(lblTitle.getText(),
                    SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);
                if (lblTitle.getAlignment() == SWT.CENTER) x = (lblTitle.getBounds().width - extent.x) / 2;
                else if (lblTitle.getAlignment() == SWT.RIGHT) x = lblTitle.getBounds().width - extent.x;
                y = (lblTitle.getBounds().height - extent.y) / 2;
                e.gc.drawText(lblTitle.getText(), x, y, true);
            }
        });

        ImageButton btnClose = new ImageButton(this.lblTitle, SWT.NONE, Util
            .getPluginImage("btn_popup_close_normal.png"), Util
            .getPluginImage("btn_popup_close_mouseover.png"), Util
            .getPluginImage("btn_popup_close_press.png"));
        // On a wide popup this gives x = 478 - 25 = 453, leaving 7 px to the right of the 18 px
        // button.
        btnClose.setBounds(this.width - 25, 6, 18, 18);
        btnClose.setBackground(new Color(null, 104, 113, 115));
        btnClose.setHandler(new CAbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                // Closing through the title bar reports the same code as the Cancel button.
                ret = STYLE_CANCEL;
                getShell().dispose();
                return null;
            }
        });

        this.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                e.gc.setForeground(new Color(null, 253, 255, 255));
                // The text is repainted on every paint by rerunning the wrapping pass with drawing
                // on, so setText must have supplied the text beforehand.
                estimateTextHeight(e.gc, true);
            }
        });

        this.checkbox = new Checkbox(this, SWT.NONE);
        this.checkbox.setVisible(false);

        this.lblCheckboxText = new Label(this, SWT.NONE);
        this.lblCheckboxText.setSize(478, 17);
        this.lblCheckboxText.setText("Do not show again"); //$NON-NLS-1$
        this.lblCheckboxText.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
        this.lblCheckboxText.setForeground(new Color(null, 178, 180, 180));
        this.lblCheckboxText.setVisible(false);

        this.compFooter = new Composite(this, SWT.NONE);
        this.compFooter.setBackground(new Color(null, 50, 53, 55));

        // A one-pixel line just above the footer; setTextHeight gives it, the footer and the
        // checkbox their final positions.
        this.lblSeperator = new CLabel(this, SWT.NONE);
        this.lblSeperator.setTopMargin(0);
        this.lblSeperator.setForeground(new Color(null, 46, 46, 46));
        this.lblSeperator.setBottomMargin(0);
        this.lblSeperator.setBackground(new Color(null, 46, 46, 46));

        // Each handler records its own code in ret and disposes the shell, which ends the popup.
        this.btnYes = new PopupButton(this.compFooter, SWT.NONE);
        this.btnYes.setText("Yes"); //$NON-NLS-1$
        this.btnYes.setHandler(new CAbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                ret = STYLE_YES;
                getShell().dispose();
                return null;
            }
        });

        this.btnNo = new PopupButton(this.compFooter, SWT.NONE);
        this.btnNo.setText("No"); //$NON-NLS-1$
        this.btnNo.setHandler(new CAbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                ret = STYLE_NO;
                getShell().dispose();
                return null;
            }
        });

        this.btnCancel = new PopupButton(this.compFooter, SWT.NONE);
        this.btnCancel.setText("Cancel"); //$NON-NLS-1$
        this.btnCancel.setHandler(new CAbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                ret = STYLE_CANCEL;
                getShell().dispose();
                return null;
            }
        });

        this.btnOK = new PopupButton(this.compFooter, SWT.NONE);
        this.btnOK.setText("OK"); //$NON-NLS-1$
        this.btnOK.setHandler(new CAbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                ret = STYLE_OK;
                getShell().dispose();
                return null;
            }
        });

        this.btnLater = new PopupButton(this.compFooter, SWT.NONE);
        this.btnLater.setText("Later"); //$NON-NLS-1$
        this.btnLater.setHandler(new CAbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                ret = STYLE_LATER;
                getShell().dispose();
                return null;
            }
        });

        // Runs last because it places and shows buttons and the checkbox, which must already
        // exist.
        this.setPopupStyle(this.popupStyle);

    }

    /**
     * Measures with a temporary GC on the default display without drawing, resizes through
     * setTextHeight, and disposes the GC before the redraw.
     */
    private void setText(String text) {
        this.text = text;
        GC gc = new GC(Display.getDefault());
        this.setTextHeight(this.estimateTextHeight(gc, false));
        gc.dispose();
        this.redraw();
    }

    /**
     * Word-wraps the text to the text width and returns the resulting height;
     * draws the lines as well when draw is true.
     */
    private int estimateTextHeight(GC gc, boolean draw) {
        // Setting the font here keeps the measuring and drawing passes on the same metrics.
        gc.setFont(ApplicationUX.FONT_DEFAULT_12_REGULAR);
        Point extent = gc.textExtent(this.text, SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);

        int height = 0;
        // Centers short text in the 68 px band: setText measures while textHeight is still 68, so
        // the offset is 0; if that returns 17 (one line), later paints start at textY + (68 - 17)
        // / 2 = 25.
        if (this.textHeight < 68) height = (68 - this.textHeight) / 2;
        String temp = ""; //$NON-NLS-1$
        for (int i = 0; i < text.length(); i++) {
            // Turns each newline into a standalone token once split on spaces, e.g. "a\nb" becomes
            // "a \n b" and splits into a, \n, b.
            if (text.charAt(i) == '\n') temp += " \n "; //$NON-NLS-1$
            else temp += text.charAt(i);
        }
        String tok[] = temp.split(" "); //$NON-NLS-1$
        temp = ""; //$NON-NLS-1$
        int index = 0;
        while (index < tok.length) {
            // The next token always opens a line, even when it alone is wider than textWidth.
            temp += tok[index++];
            extent = gc.textExtent(temp, SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);
            if (extent.x > this.textWidth) {
                // a single word wider than the line is broken per character
                String ttemp = ""; //$NON-NLS-1$
                // Draws every full-width chunk of the oversized word and keeps the remainder in
                // temp as the start of the current line.
                for (int i = 0; i < temp.length(); i++) {
                    extent = gc.textExtent(ttemp + temp.charAt(i), SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC);
                    if (extent.x > this.textWidth) {
                        if (draw) gc.drawText(ttemp, this.textX, this.textY + height, true);
                        ttemp = "" + temp.charAt(i); //$NON-NLS-1$
                        height += extent.y;
                    } else ttemp += temp.charAt(i);
                }
                temp = ttemp;
            }

            // Appends following tokens while the line still fits: a "\n" token ends the line and
            // is consumed, empty tokens from repeated spaces are skipped, and a token that would
            // overflow is left at index to open the next line.
            for (int i = index; i < tok.length; i++) {
                if (tok[i].equals("\n")) { //$NON-NLS-1$
                    index = i + 1;
                    break;
                }
                if (tok[i].equals("")) { //$NON-NLS-1$
                    index = i + 1;
                    continue;
                }
                extent = gc.textExtent(temp + " " + tok[i], SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC); //$NON-NLS-1$
                if (extent.x > this.textWidth) {
                    index = i;
                    break;
                } else {
                    temp += " " + tok[i]; //$NON-NLS-1$
                    index = i + 1;
                }
            }
            if (draw) gc.drawText(temp, this.textX, this.textY + height, true);
            temp = ""; //$NON-NLS-1$
            // extent holds the last measured string, whose height serves as the line height; for
            // "a\n\nb" the empty token between the two newlines becomes a blank line that still
            // adds one line height.
            height += extent.y;
        }

        return height;

    }

    private void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
        // The layout never uses less than the 68 px band, while the field keeps the raw value for
        // centering.
        if (textHeight < 68) textHeight = 68;
        int height;
        // Fixed pads add 110 px, and the checkbox row adds 54 more, giving minimums of 178 and
        // 232; five 17 px lines (85) give 195 without the checkbox.
        if ((this.popupStyle & STYLE_NOT_SHOW_AGAIN) == STYLE_NOT_SHOW_AGAIN) height = textHeight
            + 30 + 40 + 20 + 20 + 30 + 14 + 10;
        else height = textHeight + 30 + 40 + 20 + 20;
        this.setBounds(0, 0, this.width, height);
        if ((this.popupStyle & STYLE_WARNING) == STYLE_WARNING) {
            // The checkbox row sits 85 px above the bottom, e.g. at y 147 in a 232 px popup; on
            // warnings it lines up with the text column at x 93.
            this.checkbox.setLocation(93, height - 40 - 45);
            this.lblCheckboxText.setLocation(116, height - 40 - 45);
        } else {
            this.checkbox.setLocation(30, height - 40 - 45);
            this.lblCheckboxText.setLocation(53, height - 40 - 45);
        }
        this.lblSeperator.setBounds(0, height - 40 - 1, this.width, 1);
        this.compFooter.setBounds(0, height - 40, this.width, 40);
    }

    private void setPopupStyle(int popupStyle) {
        this.btnYes.setVisible(false);
        this.btnNo.setVisible(false);
        this.btnCancel.setVisible(false);
        this.btnOK.setVisible(false);
        this.btnLater.setVisible(false);
        if ((popupStyle & STYLE_NOT_SHOW_AGAIN) == STYLE_NOT_SHOW_AGAIN) {
            this.checkbox.setVisible(true);
            this.lblCheckboxText.setVisible(true);
        }
        // Only one button set shows, checked in the order OK, Cancel, Later, with Yes/No when none
        // of those is set. Buttons are 128 px wide with 10 px gaps (404 px for three, 266 for two)
        // and centered, so three at width 478 start at (478 - 404) / 2 = 37 and a lone OK at 368
        // starts at 120.
        if ((popupStyle & STYLE_OK) == STYLE_OK) {
            this.btnOK.setLocation((this.width - 128) / 2, 11);
            this.btnOK.setVisible(true);
        } else if ((popupStyle & STYLE_CANCEL) == STYLE_CANCEL) {
            this.btnYes.setLocation((this.width - 404) / 2, 11);
            this.btnNo.setLocation((this.width - 404) / 2 + 128 + 10, 11);
            this.btnCancel.setLocation((this.width - 404) / 2 + 128 + 10 + 128 + 10, 11);
            this.btnYes.setVisible(true);
            this.btnNo.setVisible(true);
            this.btnCancel.setVisible(true);
        } else if ((popupStyle & STYLE_LATER) == STYLE_LATER) {
            this.btnYes.setLocation((this.width - 266) / 2, 11);
            this.btnLater.setLocation((this.width - 266) / 2 + 128 + 10, 11);
            this.btnYes.setVisible(true);
            this.btnLater.setVisible(true);
        } else {
            this.btnYes.setLocation((this.width - 266) / 2, 11);
            this.btnNo.setLocation((this.width - 266) / 2 + 128 + 10, 11);
            this.btnYes.setVisible(true);
            this.btnNo.setVisible(true);
        }
    }

    private static int openPopup(String name, String text, int style) {
        // Suppression is stored per caller-supplied name under the key notShowAgain, so distinct
        // names keep separate flags.
        Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface"); //$NON-NLS-1$
        Preferences node = preferences.node(name);
        boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain", "false")); //$NON-NLS-1$ //$NON-NLS-2$
        if (notShowAgain == true) {
            // A suppressed popup counts as accepted: OK when OK is offered, otherwise Yes.
            if ((style & STYLE_OK) == STYLE_OK) return STYLE_OK;
            else return STYLE_YES;
        }

        MessagePopup compPopup = new MessagePopup(PopupShell.getNewShell(), SWT.NONE, style);
        // setText must come before open so that the shell is opened with bounds already grown to
        // fit the text.
        compPopup.setText(text);
        PopupShell.open(compPopup.getBounds());

        // Only a ticked box is written; an unticked one leaves any stored value as it was.
        if (compPopup.checkbox.isSelected()) node.put("notShowAgain", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        return compPopup.ret;
    }

    public static int openWarning(String name, String text, int style) {
        return openPopup(name, text, STYLE_WARNING | style);
    }

    public static void openWarning(String text) {
        // Every call through this overload shares the preference name "Warning" and offers only
        // OK.
        openWarning("Warning", text, STYLE_OK); //$NON-NLS-1$
    }

    public static int openMessageBox(String name, String text, int style) {
        // Without STYLE_WARNING the title reads "Notice", the text starts at x 32, and the width
        // is 368 unless Cancel is requested without OK.
        return openPopup(name, text, STYLE_NOTICE | style);
    }
}
