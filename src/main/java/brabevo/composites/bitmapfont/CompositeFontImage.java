/*
 * Lays out 18 glyph rows for the bitmap font editor, rows 0-9 for digits and rows 10-17 for extra
 * symbols, and copies images between these rows and a FontBitmapImageData. Rows 0-9 map to set 0
 * indexes 0-9 and rows 10-17 to set 3 indexes 0-7, in both directions.
 */
package brabevo.composites.bitmapfont;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class CompositeFontImage extends Composite
{
	ArrayList<CompositeFontImageControl> lblFontImageControlList;
	FontBitmapImageData bitmapImageData = null;
	
	
	public CompositeFontImage(Composite parent, int style)
	{
		super(parent, style);
		
		setBackground(new Color(null, 67, 74, 76));
		
		lblFontImageControlList = new ArrayList<CompositeFontImageControl>();
		
		for(int i=0; i<10; i++)
		{
			CompositeFontImageControl cmpFontImageControl = new CompositeFontImageControl(this, SWT.NONE);
			// Rows are 48 pixels tall on a 49-pixel stride, leaving a 1-pixel gap; row 3 starts at
			// y 147.
			cmpFontImageControl.setBounds(0, i*49, 447, 48);
			cmpFontImageControl.setNum(i);
			
			lblFontImageControlList.add(cmpFontImageControl);
		}
		
		for(int i=0; i<8; i++)
		{
			CompositeFontImageControl cmpFontImageControl = new CompositeFontImageControl(this, SWT.NONE);
			cmpFontImageControl.setBounds(0, (i+10)*49, 447, 48);
			cmpFontImageControl.setEtc(i);
			
			lblFontImageControlList.add(cmpFontImageControl);
		}
	}
	
	/**
	 * Only slots marked set are copied in; rows whose slot is unset keep whatever image they
	 * already show.
	 */
	public void setImage(FontBitmapImageData data)
	{
		bitmapImageData = data;
		
		for(int i=0; i<10; i++)
		{
			if(data.isSet(0, i))
			{
				lblFontImageControlList.get(i).setImage(data.getImage(0, i));	
				lblFontImageControlList.get(i).setPath(data.getPath(0, i));
			}
		}
		
		for(int i=0; i<8; i++)
		{
			if(data.isSet(3, i))
			{
				lblFontImageControlList.get(i+10).setImage(data.getImage(3, i));	
				lblFontImageControlList.get(i+10).setPath(data.getPath(3, i));
			}
		}
	}
	
	/**
	 * Builds a fresh data object on each call from rows whose is_image flag is true, so rows
	 * cleared with Reset are left out even if they still hold a path.
	 */
	public FontBitmapImageData getBitmapImage()
	{
		bitmapImageData = new FontBitmapImageData();
		
		for(int i=0; i<10; i++)
		{
			if(lblFontImageControlList.get(i).is_image == true)
			{
				Image tempImage = lblFontImageControlList.get(i).getImage();
				String tempPath = lblFontImageControlList.get(i).getImagePath();
				bitmapImageData.insertBitmap(0, i, tempPath, tempImage);
			}
		}
		
		for(int i=0; i<8; i++)
		{
			if(lblFontImageControlList.get(i+10).is_image == true)
			{
				Image tempImage = lblFontImageControlList.get(i+10).getImage();
				String tempPath = lblFontImageControlList.get(i+10).getImagePath();
				bitmapImageData.insertBitmap(3, i, tempPath, tempImage);
			}
		}
		
		return bitmapImageData;
	}
	
	
}
