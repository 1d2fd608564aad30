package brabevo.handlers.help;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PopupButton;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class CompositeAbout extends Composite {

    /**
     * Composite背景色
     */
    public static final Color COLOR_BACKGROUND = new Color(null, 59, 63, 64);

    /**
     * 宽度
     */
    public static final int WIDTH = 500;
    /**
     * 高度
     */
    public static final int HEIGHT = 230;

    boolean bInMouseDown = false; // 鼠标左键是否处于按下状态 
    int xPos = 0; // 鼠标按下时，鼠标所处的位置
    int yPos = 0; // 鼠标按下时，鼠标所处的位置
    PopupButton btnOK;
    CLabel lblClose;

    public CompositeAbout(final Composite parent, int style) {
        super(parent, style);

        setBackgroundMode(1074003968);
        setBackground(COLOR_BACKGROUND);
        getShell().setText("About");

        /**Title*/
        CLabel lblTitle = new CLabel(this, SWT.NONE);
        lblTitle.setForeground(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
        lblTitle.setBackground(new Color(null, 94, 100, 102));
        lblTitle.setAlignment(SWT.CENTER);
        lblTitle.setFont(ApplicationUX.FONT_DEFAULT_13_BOLD);
        lblTitle.setBounds(0, 0, WIDTH, 30);
        lblTitle.setText("About");

        // Dragging uses the press point recorded in mouseDown. The title moves with the shell, so
        // the pointer's offset within it stays fixed and each move shifts the shell by the
        // difference. Pressing at (100, 10) and moving to (110, 15) moves the shell 10 right and 5
        // down.
        lblTitle.addMouseMoveListener(new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                if (bInMouseDown) {
                    parent.getShell().setLocation(
                            parent.getShell().getLocation().x + (e.x - xPos),
                            parent.getShell().getLocation().y + (e.y - yPos));
                }
            }
        });

        lblTitle.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                bInMouseDown = true;

                xPos = e.x;
                yPos = e.y;
            }

            @Override
            public void mouseUp(MouseEvent e) {
                // Releasing the button ends the drag, so moves without a prior press on the title
                // are ignored.
                bInMouseDown = false;
            }
        });

        { // Close Button.
            lblClose = new CLabel(lblTitle, SWT.NONE);
            lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
            // At 18x18 and (476, 6), the label leaves a 6-pixel margin on the right of the
            // 500-wide title and centres the icon in its 30-pixel height.
            lblClose.setBounds(476, 6, 18, 18);
            lblClose.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDown(MouseEvent e) {
                    // Only the image changes on press; the shell is disposed on release in
                    // mouseUp.
                    lblClose.setBackground(Util.getPluginImage("btn_popup_close_press.png"));
                }

                @Override
                public void mouseUp(MouseEvent e) {
                    getShell().dispose();
                }
            });

            lblClose.addMouseTrackListener(new MouseTrackAdapter() {
                @Override
                public void mouseEnter(MouseEvent e) {
                    lblClose.setBackground(Util.getPluginImage("btn_popup_close_mouseover.png"));
                }

                @Override
                public void mouseExit(MouseEvent e) {
                    lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
                }
            });
        }

        Label lblIcon = new Label(this, SWT.NONE);
        lblIcon.setImage(Util.getPluginImage("sw_icon_96px.png"));
        lblIcon.setBounds(10, 55, 96, 96);

        final StyledText styledText = new StyledText(this, SWT.NONE);
        styledText.setBounds(130, 50, 330, 88);
        styledText.setEditable(false);
        // The text is disabled as well as read-only, so it cannot take focus or input.
        styledText.setEnabled(false);
        styledText.setFont(ApplicationUX.FONT_DEFAULT_12_BOLD);
        styledText.setForeground(new Color(null, 150, 150, 150));
        // The version comes from the Bundle-Version header of the bundle that defines the running
        // product.
        styledText.setText("Gear Watch Designer\r\n\r\nVersion: " + Platform.getProduct().getDefiningBundle().getHeaders().get("Bundle-Version") + "\r\nBuild id: 151221");

        btnOK = new PopupButton(this, SWT.NONE);
        btnOK.setLocation(186, 200);
        btnOK.setText("OK");
        // The OK button runs this handler, which disposes the same shell as the close label does.
        btnOK.setHandler(new CAbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                CompositeAbout.this.getShell().dispose();
                return null;
            }
        });

        Label lblNewLabel = new Label(this, SWT.NONE);
        lblNewLabel.setImage(Util.getPluginImage("copyright.png"));
        lblNewLabel.setBounds(122, 145, 343, 29);
    }
}
