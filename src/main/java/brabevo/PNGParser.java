package brabevo;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the header (IHDR) of a PNG file: the 8-byte signature, then the first chunk's length and
 * type, width, height and bit depth.
 */
public class PNGParser {
	static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;
	static final int TAG_IHDR = 0x49484452;

	int bitDepth;

	public void parse(String path) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(path));
		try {
			if (in.readLong() != PNG_SIGNATURE) {
				throw new IOException("Not a PNG file : " + path);
			}
			int length = in.readInt();
			if (in.readInt() != TAG_IHDR || length < 13) {
				throw new IOException("No IHDR chunk : " + path);
			}
			in.readLong(); // width and height
			bitDepth = in.readUnsignedByte();
		} finally {
			in.close();
		}
	}

	public int getBitDepth() {
		return bitDepth;
	}
}
