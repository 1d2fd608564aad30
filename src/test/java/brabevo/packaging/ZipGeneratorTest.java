/*
 * Zips a small project folder with ZipGenerator, then opens the archive as a Project, which must
 * unpack it beside the archive into a folder named without the extension. The test then compares
 * the two trees: the same relative paths, the same bytes in every file, and mode 0755 on every
 * entry, with the entry names in a fixed order.
 */
package brabevo.packaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.Project;

public class ZipGeneratorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A project folder zipped as Project.save does unpacks, as a project opens, to the same files. */
	@Test
	public void archiveUnpacksToTheSameFilesAndModes() throws Exception {
		File source = folder.newFolder("source");
		new File(source, "res/images").mkdirs();
		// An empty directory checks that directories are stored as entries of their own.
		new File(source, "empty").mkdir();
		Files.write(new File(source, "res/watchface.xml").toPath(), "<watchface/>".getBytes("UTF-8"));
		Files.write(new File(source, "res/images/hand.png").toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1 });
		File archive = new File(folder.getRoot(), "face.gwd");

		// 0x1ED is octal 0755, the mode checked on each entry below.
		new ZipGenerator().zipping(source, archive.getPath(), 0x1ED);
		new Project(archive.getPath());

		File unpacked = new File(folder.getRoot(), "face");
		assertEquals(list(source, ""), list(unpacked, ""));
		for (String name : list(source, "")) {
			if (new File(source, name).isFile())
				assertArrayEquals(name, Files.readAllBytes(new File(source, name).toPath()),
						Files.readAllBytes(new File(unpacked, name).toPath()));
		}
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(archive)) {
			for (ZipArchiveEntry entry : Collections.list(zip.getEntries())) {
				entries.add(entry.getName());
				// Only the permission bits are compared; the file type bits above them are masked
				// off.
				assertEquals(entry.getName(), 0755, entry.getUnixMode() & 0777);
			}
		}
		assertEquals("[empty/, res/, res/images/, res/images/hand.png, res/watchface.xml]", entries.toString());
	}

	/**
	 * Walks dir recursively, naming each file and directory by its path from the root joined with
	 * '/'. The names are sorted because listFiles gives no set order.
	 */
	static List<String> list(File dir, String prefix) {
		List<String> names = new ArrayList<String>();
		for (File child : dir.listFiles()) {
			names.add(prefix + child.getName());
			if (child.isDirectory())
				names.addAll(list(child, prefix + child.getName() + "/"));
		}
		Collections.sort(names);
		return names;
	}
}
