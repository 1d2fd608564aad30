/*
 * Shows a license text file from the project base path in a new read-only, wrapping text window
 * centred over the main window. The whole file is read into memory before the shell opens, and on
 * any IOException the shell is disposed and nothing is shown. Each call builds a new shell and
 * replaces the stored shell and viewer references.
 */
package brabevo.handlers.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.handlers.CAbstractHandler;

public class OpenSourceLicensesHandler extends CAbstractHandler {

    public static final int WIDTH = 600;
    public static final int HEIGHT = 500;

    Shell shell;
    StyledText viewer;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        Display display = Display.getCurrent();
        shell = new Shell(display);
        shell.setText("Open Source Licenses");

        // Center the shell over the main window
        int newProjectX = View.container.getShell().getBounds().width / 2 - WIDTH / 2;
        int newProjectY = View.container.getShell().getBounds().height / 2 - HEIGHT / 2;
        // Centring adds half the size difference to the main window's origin: for a 1200x800
        // window at (100, 50), x = 600 - 300 + 100 = 400 and y = 400 - 250 + 50 = 200.
        shell.setBounds(newProjectX + View.container.getShell().getBounds().x, newProjectY
                + View.container.getShell().getBounds().y, WIDTH, HEIGHT);

        shell.addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event event) {
                Shell s = (Shell) event.widget;
                // The viewer is the shell's only child, and it keeps the same 15 and 40 pixel
                // margins as its initial bounds.
                s.getChildren()[0].setBounds(0, 0, s.getBounds().width - 15, s.getBounds().height - 40);
            }
        });

        viewer = new StyledText(shell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);

        viewer.setEditable(false);
        viewer.setBounds(0, 0, WIDTH - 15, HEIGHT - 40);
        String textString = null;

        File file = new File(ProjectConfig.getInstance().getBasePath() + File.separator + "OpenSourceLicenses.txt");
        try {
            FileInputStream stream = new FileInputStream(file.getPath());
            try {
                Reader in = new BufferedReader(new InputStreamReader(stream));
                char[] readBuffer = new char[2048];
                // The file's byte length is only the starting capacity. The loop reads 2048-char
                // chunks with the platform default charset until read returns -1.
                StringBuffer buffer = new StringBuffer((int) file.length());
                int n;
                while ((n = in.read(readBuffer)) > 0) {
                    buffer.append(readBuffer, 0, n);
                }
                textString = buffer.toString();

                stream.close();

            } catch (IOException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                shell.dispose();
                return null;
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            shell.dispose();
            return null;
        }

        viewer.setText(textString);
        shell.open();

        return null;
    }
}
