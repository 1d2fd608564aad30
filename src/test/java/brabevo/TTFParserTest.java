/*
 * Writes minimal TrueType files to check which flag bits TTFParser reads for bold (OS/2
 * fsSelection) and italic (head macStyle).
 */
package brabevo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TTFParserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Parses a TrueType file of an empty name table, an OS/2 table with fsSelection and a head table with macStyle. */
	TTFParser parse(int fsSelection, int macStyle) throws IOException {
		// A 12-byte header plus three 16-byte table records puts name at 60, OS/2 at 66 and head
		// at 130. The 54 extra bytes reach past macStyle, giving a 184-byte file.
		int name = 12 + 3 * 16, os2 = name + 6, head = os2 + 64;
		ByteBuffer bytes = ByteBuffer.allocate(head + 54);
		bytes.putInt(0, 0x00010000).putShort(4, (short) 3);
		// Each record holds its tag at +0 and its table offset at +8; checksum and length stay
		// zero.
		bytes.putInt(12, TTFParser.TAG_NAME).putInt(20, name);
		// fsSelection is at offset 62 of OS/2, and macStyle is at offset 44 of head.
		bytes.putInt(28, TTFParser.TAG_OS2).putInt(36, os2).putShort(os2 + 62, (short) fsSelection);
		bytes.putInt(44, TTFParser.TAG_head).putInt(52, head).putShort(head + 44, (short) macStyle);
		File file = folder.newFile();
		Files.write(file.toPath(), bytes.array());
		TTFParser parser = new TTFParser();
		parser.parse(file.getPath());
		return parser;
	}

	@Test
	public void boldComesFromTheBoldBitNotTheStrikeoutBit() throws IOException {
		// 0x20 is the bold bit; 0x10, the strikeout bit, must not count as bold.
		assertTrue(parse(0x20, 0).isBold());
		assertFalse(parse(0x10, 0).isBold());
	}

	@Test
	public void italicComesFromTheHeadItalicBitNotTheShadowBit() throws IOException {
		// In macStyle, 0x02 is italic and 0x10 is shadow.
		assertTrue(parse(0, 0x02).isItalic());
		assertFalse(parse(0, 0x10).isItalic());
	}
}
