/*
 * Saves the active project: it refreshes the XML through ResourceCollector, writes normal and
 * ambient components to watchface.xml, captures a masked 360x360 PNG of the canvas when the shared
 * icon.png is missing, then saves the project and clears the dirty flag. A FileNotFoundException
 * brings up a warning, and if the user goes on, watchface.xml is made writable and execute runs
 * again from the start. Other IOExceptions are only printed, and in both failure paths the dirty
 * flag is left as it was.
 */
package brabevo.handlers.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.SaveXml;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.handlers.CAbstractHandler;
import brabevo.resource.ResourceCollector;
import brabevo.utils.CImage;
import brabevo.utils.Util;

/**
 * Save xml on active project <br>
 */
public class SaveHandler extends CAbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        if (ProjectConfig.getInstance().isActiveProjectExist()) {
            try {
                // if there is file which is in readonly or hidden, FileNotFoundException is thrown

                ResourceCollector.updateXml();
                new SaveXml(View.getNormalComponents(), View.getAmbientComponents(),
                        ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML, "watchface.xml");

                // The screenshot is written under the XML path as <projectName>_last.png, not as
                // this icon file, so this check only decides whether a capture happens.
                File f = new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator
                        + ProjectConfig.PATH_SHARED_RES + "icon.png");
                if (!f.exists()) { // If there is no icon file, save a screenshot of the watch face
                    // The selection is cleared through syncExec on the canvas's display so that
                    // selected components are not drawn as selected in the capture.
                    View.container.getDisplay().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            View.getActiveComponents().deselectAll();
                        }
                    });
                    // 清空rubberBandControl的选中状态
                    for (int i = 0; i < 10; i++) {
                        // This pumps up to 10 UI events, sleeping when the queue is empty, so the
                        // deselection is painted before the area is copied. Display.getCurrent()
                        // is non-null only on the UI thread, so execute must run there.
                        if (!Display.getCurrent().readAndDispatch()) {
                            Display.getCurrent().sleep();
                        }
                    }

                    String imgName = ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML
                            + ProjectConfig.getInstance().getProjectName() + "_last" + ".png";
                    saveScreenShot(imgName);
                }

                // Saving and clearDirty come last, so any exception above leaves the dirty flag
                // unchanged. The setDirty inside saveScreenShot is followed by this clear.
                ProjectConfig.getInstance().getActiveProject().save();
                ProjectConfig.getInstance().clearDirty();
            } catch (FileNotFoundException e) {
                int answer = MessagePopup.openWarning("SaveHandler readonly",
                        "Save XML failed, File is readonly, continue?", 3);
                // An answer of 1 is taken as going on. If watchface.xml is not a regular file,
                // nothing more happens and null is returned.
                if (answer == 1) {
                    File f = new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML
                            + "watchface.xml");
                    if (f.isFile()) {
                        f.setWritable(true);
                        try {
                            this.execute(event);
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    throw new ExecutionException("Aborting Saving XML...");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MessagePopup.openWarning("No project to save! Please create or import Project first.");
        }

        return null;
    }

    private void saveScreenShot(String imgName) {
        File f = new File(imgName);

        View.graphicalViewer.setZoomScale(1.0); // 截取屏幕图片前将Zoom设置为1:1
        Image buffer = new Image(null, 360, 360);
        Rectangle rectViewer = View.graphicalViewer.getControl().getBounds();
        // The 360x360 capture is centred in the viewer: for an 800x600 control, x = 400 - 180 =
        // 220 and y = 300 - 180 = 120.
        int x = (int) (rectViewer.width / 2.0 - 180) ;
        int y = (int) (rectViewer.height / 2.0 - 180) ;
        GC gc = new GC(View.graphicalViewer.getControl());
        gc.copyArea(buffer, x, y); // Capture screen shot.
        gc.dispose();
        Image image = Util.getPluginImage("bg_build_unshow_mask.png");
        CImage cImg = new CImage(buffer);
        // The plugin mask's alpha data is applied to the capture, so the saved PNG takes on that
        // image's transparency.
        cImg.setAlphaMask(image.getImageData().alphaData);
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { cImg.getImage().getImageData() };

        if (!f.canWrite()) {
            f.setWritable(true);
        }

        // On a failed save the buffer is still disposed, but the method returns before setDirty.
        try {
            loader.save(imgName, SWT.IMAGE_PNG);
        } catch (Exception eReadOnly) {
            eReadOnly.printStackTrace();
            buffer.dispose();
            return;
        }

        buffer.dispose(); // Rid of memory leak
        ProjectConfig.getInstance().setDirty();
    }

}
