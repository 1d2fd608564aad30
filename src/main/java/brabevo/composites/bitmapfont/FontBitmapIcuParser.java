/*
 * Reduces an ICU-style time pattern to a list of field codes, one per run of identical characters,
 * and then measures how many characters of formatted text each code consumes.
 */
package brabevo.composites.bitmapfont;

import java.util.ArrayList;

public class FontBitmapIcuParser
{
	public static final int h = 0;
	public static final int m = 1;
	public static final int s = 2;
	public static final int space = 0x100;
	public static final int colon = 0x0004;
	public static final int unknown = -1;
	
	public ArrayList<Integer> config_state = null;
	
	public FontBitmapIcuParser(String text)
	{
		parseIcu(text);
	}
	
	void parseIcu(String text)
	{
		String prevStr = null;
		
		config_state = new ArrayList<Integer>();
		
		
		for(int i=0; i<text.length(); i++)
		{
			String tempStr = Character.toString(text.charAt(i));
		
			
			// Runs of the same character collapse to one entry: "hh:mm" gives codes h, 3, h, and
			// "hh mm" gives h, space, h.
			if(prevStr == null)
			{
				prevStr = tempStr;
			}
			else if (prevStr.equals(tempStr))
			{
				prevStr = tempStr;
				continue;
			}

			prevStr = tempStr;
					
			// h, m and s all map to the same code h (0); ':' maps to 3, a space to 0x100 and
			// anything else to unknown.
			if(tempStr.equals("h") || tempStr.equals("m") || tempStr.equals("s"))
			{
				config_state.add(h);
			}
			else if(tempStr.equals(":"))
			{
				config_state.add(3);
			}
			else if(tempStr.equals(" "))
			{
				config_state.add(space);
			}
			else
			{
				config_state.add(unknown);
			}
		}
	}
	
	public ArrayList<Integer> getIcuState()
	{
		return config_state;
	}
	
	/**
	 * index must be within getIcuState; for code h the size is the count of leading digits, so
	 * "12:30" gives 2.
	 */
	public int getStringSize(int index, String text)
	{
		
		int size = 0;
		if(this.getIcuState().get(index) == h)
		{
			for(int i=0; i<text.length(); i++)
			{
				if(Character.isDigit(text.charAt(i)) == false) // 숫자가 아닐 경우
					break;
				
				size +=1;
			}
		}
		else if(this.getIcuState().get(index) == 3)
		{
			// 한글자 단어의 경우. '/', ':', '-', ''', '.', ','
			String tempstr = Character.toString(text.charAt(0));
			// For code 3 the text must not be empty, and when it starts with A, P or G it needs
			// enough following characters for the two- or three-letter checks; unmatched text
			// gives 0.
			if( tempstr.equals("/") ||
				tempstr.equals(":") ||
				tempstr.equals("-") ||
				tempstr.equals("'") ||
				tempstr.equals(".") ||
				tempstr.equals(",")    	)
			{
				size = 1;
			}
			else if(tempstr.equals("A"))
			{
				if((tempstr.concat(Character.toString(text.charAt(1)))).equals("AM"))
				{
					size = 2;
				}
				else if((tempstr.concat(Character.toString(text.charAt(1)))).equals("AD"))
				{
					size = 2;
				}
			}
			else if(tempstr.equals("P"))
			{
				tempstr = tempstr.concat(Character.toString(text.charAt(1)));
				if((tempstr).equals("PM"))
				{
					size = 2;
				}
				else
				{
					tempstr = tempstr.concat(Character.toString(text.charAt(2)));
					if((tempstr).equals("PDT"))
					{
						size = 3;
					}
				}
			}
			else if(tempstr.equals("G"))
			{
				tempstr = tempstr.concat(Character.toString(text.charAt(1)));
				tempstr = tempstr.concat(Character.toString(text.charAt(2)));
				if((tempstr).equals("GMT"))
				{
					size = 3;
				}				
			}
		}
		else if(this.getIcuState().get(index) == space)
		{
			size = 1;
		}
		
		return size;
	}
}
