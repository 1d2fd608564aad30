// Stand-in for the updater that the update package carries (update/UpdateManager.jar): the program
// starts it with its base folder and the new version, then quits. It installs nothing; it records
// the hand-over in updater.log beside the jar.
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Updater {
	public static void main(String[] args) throws Exception {
		File jar = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (FileWriter log = new FileWriter(new File(jar.getParentFile(), "updater.log"), true)) {
			log.write("update of " + args[0] + " to version " + args[1] + " handed over\n");
		}
	}
}
