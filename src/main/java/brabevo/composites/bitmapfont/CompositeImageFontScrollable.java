/*
 * Wraps CompositeFontImage in a vertically scrollable area that shows part of the 18 rows at a
 * time.
 */
package brabevo.composites.bitmapfont;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.customwidgets.ScrollableComposite;

public class CompositeImageFontScrollable extends ScrollableComposite {
	
	CompositeFontImage cmpFontImage;
	
	// bounds
	final static int X = 0;
	final static int Y = 95;
	final static int WIDTH = 417;
	final static int HEIGHT = 244;

	/**
	 * 이미지가 스크롤 가능한 컴포짓
	 * 비트맵 폰트 글자별 이미지들이 위치
	 * 
	 * @param parent
	 * @param style
	 */
	public CompositeImageFontScrollable(Composite parent, int style)
	{
		super(parent, style);
		cmpFontImage = null;
		
		// Owners may set bounds again afterwards; CompositeFontSetting moves it to y 65.
		setBounds(X, Y, WIDTH, HEIGHT);
		
		cmpFontImage = new CompositeFontImage(getContent(), SWT.NONE);
		int low = 18;
		// 18 rows of 48 pixels plus 17 one-pixel gaps give 881 pixels, which becomes the scroll
		// content height.
		cmpFontImage.setBounds(0, 0, 407, low*48+(low-1));
		
		setContentHeight(cmpFontImage.getBounds().height);
	}
	
	public CompositeFontImage getCompositeFontImage()
	{
		return cmpFontImage;
	}
}
