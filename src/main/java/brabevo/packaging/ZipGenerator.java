package brabevo.packaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.commons.compress.archivers.zip.UnixStat;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.IOUtils;

/**
 * Zips the contents of a folder. Entry names are relative to the folder with "/" separators, and
 * every entry gets the given unix permissions. A folder comes before its contents.
 */
public class ZipGenerator {
	OutputStream outputStream = null;

	/**
	 * When set, the archive is written to this stream instead of the named file.
	 */
	public void setOutputStream(OutputStream out) {
		outputStream = out;
	}

	public void zipping(File dir, String zip, int mode) throws IOException {
		OutputStream out = outputStream != null ? outputStream : new FileOutputStream(zip);
		ZipArchiveOutputStream zos = new ZipArchiveOutputStream(out);
		// The same charset Project uses when it unpacks an archive.
		zos.setEncoding(Charset.defaultCharset().name());
		try {
			addChildren(zos, dir, "", mode);
			zos.finish();
		} finally {
			if (outputStream == null) {
				zos.close();
			}
		}
	}

	void addChildren(ZipArchiveOutputStream zos, File dir, String prefix, int mode) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			throw new IOException("Cannot list " + dir);
		}
		Arrays.sort(children);
		for (File child : children) {
			String name = prefix + child.getName();
			if (child.isDirectory()) {
				ZipArchiveEntry entry = new ZipArchiveEntry(child, name + "/");
				entry.setUnixMode(UnixStat.DIR_FLAG | mode);
				zos.putArchiveEntry(entry);
				zos.closeArchiveEntry();
				addChildren(zos, child, name + "/", mode);
			} else {
				ZipArchiveEntry entry = new ZipArchiveEntry(child, name);
				entry.setUnixMode(UnixStat.FILE_FLAG | mode);
				zos.putArchiveEntry(entry);
				InputStream in = new FileInputStream(child);
				try {
					IOUtils.copy(in, zos);
				} finally {
					in.close();
				}
				zos.closeArchiveEntry();
			}
		}
	}
}
