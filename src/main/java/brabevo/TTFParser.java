/*
 * Reads a TrueType font file's table directory to find the name, OS/2 and head tables by tag. It
 * then takes the family name from name records with ID 1, the weight class and italic/bold bits
 * from OS/2 fsSelection, and extra bold/italic bits from head macStyle. Results stay in fields for
 * the getters, so parse must run first; a path that is not a file leaves every field at its
 * default.
 */
package brabevo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TTFParser {
	static int TAG_NAME = 0x6E616D65;
	static int TAG_OS2 = 0x4F532F32;
	static int TAG_head = 0x68656164;
	
	/**
	 * An offset of 0 means the table was not found; the OS/2 and head steps check for it before
	 * seeking.
	 */
	int tag_name_offset;
	int tag_os2_offset;
	int tag_head_offset;
	
	short weight_class;
	String family_name;
	
	boolean isItalic;
	boolean isBold;
	
	public void parse(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		
		RandomAccessFile fp = new RandomAccessFile(file, "r");
		
		//get 'main' header
		int sfnt = fp.readInt();
		short numTables = fp.readShort();
		short searchRange = fp.readShort();
		short entrySelector = fp.readShort();
		short rangeShift = fp.readShort();
		
		//get table information
		for (int i = 0; i < numTables; i++) {
			int tag = fp.readInt();
			int checksum = fp.readInt();
			int offset = fp.readInt();
			int length = fp.readInt();
			if (tag == TAG_NAME) {
				tag_name_offset = offset;
			}
			else if (tag == TAG_OS2) {
				tag_os2_offset = offset;
			}
			else if (tag == TAG_head) {
				tag_head_offset = offset;
			}
		}
		
		//parse information[name]
		fp.seek(tag_name_offset);
		short format_selector = fp.readShort();
		short number_of_name_records = fp.readShort();
		short offset_to_start_of_string = fp.readShort();
		
		// Reading a string moves the file pointer into the string storage, so the next record's
		// position is saved here and restored at the start of each pass.
		long prePos = fp.getFilePointer();
		
		for (int i = 0; i < number_of_name_records; i++) {
			fp.seek(prePos);
			
			short platform_id = fp.readShort();
			short platform_specific_id = fp.readShort();
			short language_id = fp.readShort();
			short name_id = fp.readShort();
			short string_langth = fp.readShort();
			short string_offset = fp.readShort();
			
			prePos = fp.getFilePointer();
			
			// A string sits at the name table start plus the storage offset plus its own offset,
			// e.g. 1000 + 100 + 20 = 1120.
			fp.seek(tag_name_offset + offset_to_start_of_string + string_offset);
			
			byte[] bytes = new byte[string_langth];
			fp.read(bytes);
			
			// Microsoft strings are decoded as UTF-16 and Macintosh strings as UTF-8; other
			// platforms are ignored. A later ID 1 record overwrites an earlier one, so the last
			// match wins.
			switch (platform_id) {
			case PlatformID_MICROSOFT:
				String str = new String(bytes, "utf-16");
				switch (name_id) {
				case 1:
					family_name = str;
					break;
				default:
					break;
				}
				break;
			case PlatformID_Macintosh:
				str = new String(bytes, "utf-8");
				switch (name_id) {
				case 1:
					family_name = str;
					break;
				default:
					break;
				}
				break;
			}
		}
		
		if (tag_os2_offset != 0) {
			fp.seek(tag_os2_offset);
			
			// These fields are read in their file order only to reach fsSelection; the weight
			// class is the third field.
			short version = fp.readShort();
			short xAvgCharWidth = fp.readShort();
			weight_class = fp.readShort();
			short usWidthClass = fp.readShort();
			short fsType = fp.readShort();
			short ySubscriptXSize = fp.readShort();
			short ySubscriptYSize = fp.readShort();
			short ySubscriptXOffset = fp.readShort();
			short ySubscriptYOffset = fp.readShort();
			short ySuperscriptXSize = fp.readShort();
			short ySuperscriptYSize = fp.readShort();
			short ySuperscriptXOffset = fp.readShort();
			short ySuperscriptYOffset = fp.readShort();
			short yStrikeoutSize = fp.readShort();
			short yStrikeoutPosition = fp.readShort();
			short sFamilyClass = fp.readShort();
			
			char[] panose = new char[10];
			for (int i = 0; i < 10; i++) {
				panose[i] = (char)fp.read();
			}
			
			int ulUnicodeRange1 = fp.readInt();
			int ulUnicodeRange2 = fp.readInt();
			int ulUnicodeRange3 = fp.readInt();
			int ulUnicodeRange4 = fp.readInt();
			
			char[] achVendID = new char[4];
			for (int i = 0; i < 4; i++) {
				achVendID[i] = (char)fp.read();
			}
			short fsSelection = fp.readShort();
			
			String fsSelectionStr = String.format("fsSelection = 0x%X", fsSelection);
			// Of the fsSelection bits, only italic (0x01) and bold (0x20) set fields; the others
			// only add words to the text.
			if ((fsSelection & 0x01) == 0x01) {
				fsSelectionStr += " Italic";
				isItalic = true;
			}
			else
				isItalic = false;
			if ((fsSelection & 0x02) == 0x02) {
				fsSelectionStr += " Underscore";
			}
			if ((fsSelection & 0x04) == 0x04) {
				fsSelectionStr += " Negative";
			}
			if ((fsSelection & 0x08) == 0x08) {
				fsSelectionStr += " Outlined";
			}
			if ((fsSelection & 0x20) == 0x20) {
				fsSelectionStr += " Bold";
				isBold = true;
			}
			else
				isBold = false;
			if ((fsSelection & 0x40) == 0x40) {
				fsSelectionStr += " Regular";
			}
		}
		
		if (tag_head_offset != 0) {
			fp.seek(tag_head_offset);
			
			int version = fp.readInt();
			int fontRevision = fp.readInt();
			int checkSumAdjustment = fp.readInt();
			int magicNumber = fp.readInt();
			short flags = fp.readShort();
			short unitsPerEm = fp.readShort();
			long created = fp.readLong();
			long modified = fp.readLong();
			short xMin = fp.readShort();
			short yMin = fp.readShort();
			short xMax = fp.readShort();
			short yMax = fp.readShort();
			short macStyle = fp.readShort();
			
			// macStyle bits can only turn bold or italic on, never clear what fsSelection set.
			if ((macStyle & 0x01) == 0x01) {
				isBold = true;
			}
			if ((macStyle & 0x02) == 0x02) {
				isItalic = true;
			}
		}
		fp.close();
	}
	
	public short getWeightClass() {
		return weight_class;
	}
	
	public String getFamilyName() {
		return family_name;
	}
	
	public boolean isItalic() {
		return isItalic;
	}

	public boolean isBold() {
		return isBold;
	}
	

	/**
	 * Platform IDs matched in the name record switch; other IDs fall through with no case.
	 */
	static final short PlatformID_Macintosh = 1;
	static final short PlatformID_MICROSOFT = 3;
}
