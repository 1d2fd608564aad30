/*
 * Offers the user an application update and copies bundled TrueType fonts into a system font
 * folder. checkUpdate drives an UpdateManager through these steps in order: version lookup, a
 * yes/no prompt, the download, launching the external updater process, and quitting the
 * application. checkFontload acts only while a stored preference flag is unset. It calls
 * generateFontList to fill the two instance lists with paths relative to the tool's font folder.
 * It then creates the matching folders and copies each file.
 */
package brabevo.update;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.Preferences;

import brabevo.ProjectConfig;
import brabevo.composites.MessagePopup;
import brabevo.handlers.file.QuitHandler;
import brabevo.utils.ImageUtil;

public class UpdateChecker {
    /**
     * Relative paths of the .ttf files found under watchToolFontDir, filled by generateFontList.
     */
    List<String> FontlistFiles = new ArrayList<String>();
    /**
     * Relative paths of the subfolders under watchToolFontDir; each one becomes a folder to create
     * under systemFontDir.
     */
    List<String> FontlistSubDirs = new ArrayList<String>();
    /**
     * Absolute font folder path starting at the file system root; copied files land here and keep
     * their relative paths.
     */
    String systemFontDir = new String(File.separator + "Library" + File.separator + "Fonts");
    String watchToolFontDir = new String(ProjectConfig.getInstance().getBasePath() + File.separator + "font");

    public UpdateChecker() {

    }

    /**
     * Runs the whole update dialogue on the calling thread. Nothing happens when the server has no
     * newer version or the user declines. A failed download or a missing command shows a message,
     * and the application keeps running.
     */
    public static void checkUpdate() {
        int answer;

        // Constructing the manager already picks the server address and reads the local bundle
        // version, so isNewVersion can be called right away.
        UpdateManager updateMgr = new UpdateManager();
        if (updateMgr.isNewVersion()) {
            // 3 = yes/no buttons, 1 = yes, 8 = ok (MessagePopup codes)
            answer = MessagePopup.openMessageBox("Application update1", "A new version(v" + updateMgr.getNewVersion()
                    + ") is released. Do you want to download the new verson?", 3);
            if (answer == 1) {
                // run blocks until the download popup ends and returns the download's success
                // flag.
                if (updateMgr.run())
                {
                    answer = MessagePopup.openMessageBox("Application update2",
                            "Downloading is finished!. The new version of GearWatchDesigner will be started automaically after about 5 - 10 seconds.", 8);
                    if (answer == 8) {
                        // A null list means java.home or the updater path is unset. The Windows
                        // branch builds its own list below, but only after this check passes.
                        if (updateMgr.getExecCmdStringArray() != null) {
                            try {
                                // Outside Windows, the five elements (java binary, -jar, updater
                                // jar, base path, new version) are started directly. On Windows a
                                // script is written that relaunches them with elevated rights, and
                                // only cscript with that script is started.
                                if (!System.getProperty("os.name").contains("Windows")) {
                                    List<String> cmdArray = updateMgr.getExecCmdStringArray();
                                    ProcessBuilder pb = new ProcessBuilder(cmdArray.get(0), cmdArray.get(1), cmdArray.get(2), cmdArray.get(3), cmdArray.get(4));
                                    pb.start();
                                } else {
                                    List<String> cmdArray = updateMgr.getExecCmdStringArrayWithPrivilege();
                                    if (cmdArray == null) {
                                        MessagePopup.openMessageBox("Application update4", "Update is failed", 8);
                                        return;
                                    }
                                    ProcessBuilder pb = new ProcessBuilder(cmdArray.get(0), cmdArray.get(1), cmdArray.get(2));
                                    pb.start();
                                }
                            } catch (IOException e) {
                                // A failed process start is only printed, and the quit below still
                                // runs.
                                e.printStackTrace();
                            }

                            // The application quits right after launching the updater, whether or
                            // not the launch threw.
                            QuitHandler handler = new QuitHandler();
                            try {
                                handler.execute(new ExecutionEvent());
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            answer = MessagePopup.openMessageBox("Application update4", "Update is failed", 8);
                        }
                    }
                } else {
                    answer = MessagePopup.openMessageBox("Application update3", "download is failed", 8);
                }
            }
        }
    }

    /**
     * Copies the fonts at most once per stored flag. The flag is written as true before any
     * copying, so a failed or partial copy is not retried on later calls.
     */
    public void checkFontload() {
        String preferenceNode = "org.tizen.watchface";
        Preferences prefs = InstanceScope.INSTANCE.getNode(preferenceNode);
        // The flag is kept as the text true or false under a CopyToSystemFont child of the
        // instance-scope preference node.
        Preferences prefsFontHandling = prefs.node("CopyToSystemFont");
        boolean notShowAgain=Boolean.parseBoolean(prefsFontHandling.get("notShowAgain", "false"));

        if(notShowAgain==false){
            prefsFontHandling.put("notShowAgain", "true");
                // Folders are created before any file is copied, so every copied file has its
                // parent directory. Because mkdirs also creates missing parents, the order of
                // FontlistSubDirs does not matter.
                generateFontList(watchToolFontDir);
                for(int i=0; i<FontlistSubDirs.size();i++){
                    String dest = new String(systemFontDir+File.separator+FontlistSubDirs.get(i));
                    File desfile = new File(dest);
                    if(!desfile.exists()){
                        desfile.mkdirs();
                    }
                }
                System.out.println("Font local copy start");
                for(int i=0; i<FontlistFiles.size();i++){
                    // Example with a base path of /opt/tool: the entry a/x.ttf copies
                    // /opt/tool/font/a/x.ttf to /Library/Fonts/a/x.ttf.
                    String source = new String(watchToolFontDir+File.separator+FontlistFiles.get(i));
                    String dest = new String(systemFontDir+File.separator+FontlistFiles.get(i));
                    File desfile = new File(dest);
                    // Deleting first lets the copy replace an older file of the same name; a
                    // failed delete is ignored.
                    desfile.delete();
                    try {
                        File srcfile = new File(source);
                        ImageUtil.fileCopy(srcfile, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }


    /**
     * Walks dirname recursively and appends to both lists. A path that can't be listed, or isn't a
     * folder, ends that branch of the walk silently.
     */
    private void generateFontList(String dirname) {
        File dir = new File(dirname);
        File[] fileList = dir.listFiles();

        if (fileList == null) return;

        try {
            for(int i=0; i<fileList.length; i++){
                File tempfile = fileList[i];
                if(tempfile.isDirectory()){
                    // Recursing before adding means a subfolder's own subfolders are listed ahead
                    // of it.
                    generateFontList(tempfile.getCanonicalPath());
                    // Removing the font root plus a separator turns the canonical path into a path
                    // relative to the font folder, for example /opt/tool/font/a becomes a.
                    FontlistSubDirs.add(tempfile.getCanonicalPath().replace(watchToolFontDir+File.separator, ""));
                }
                else if(tempfile.getCanonicalPath().contains(".ttf")){
                    FontlistFiles.add(tempfile.getCanonicalPath().replace(watchToolFontDir+File.separator,""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
