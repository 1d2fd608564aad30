/*
 * One glyph row: a caption label, an image area and a Reset label. Clicking an empty image area
 * opens a file dialog, copies the chosen file into the project's custom font folder and shows it
 * scaled to fit, while Reset clears it. The fields image and is_image are the row state read by
 * CompositeFontImage, and the hover, click and paint handlers check image to decide whether the
 * row is empty.
 */
package brabevo.composites.bitmapfont;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.utils.ImageUtil;
import brabevo.utils.Util;

public class CompositeFontImageControl extends Composite
{
	CLabel lblFontNum;
	CLabel lblFontImage;
	
	CLabel lblReset;
	CLabel lblResetText;
	
	
	
	int index;
	
	/**
	 * is_image is what CompositeFontImage.getBitmapImage tests; image decides which icons and
	 * which paint path are used.
	 */
	boolean is_image = false;
	String image_path;
	Image image = null;
	Image scaledImage;

	boolean isResetPressed = false;
	
	public CompositeFontImageControl(Composite parent, int style)
	{
		super(parent, style);
		setBackground(new Color(null, 67, 74, 76));
		
		lblFontNum = new CLabel(this, SWT.NONE);
		lblFontNum.setForeground(new Color(null, 240, 240, 240));
		lblFontNum.setBackground(new Color(null, 56, 59, 62));
		lblFontNum.setAlignment(SWT.CENTER);
		lblFontNum.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblFontNum.setBounds(40, 0, 47, 48);
		
		lblFontImage = new CLabel(this, SWT.NONE);
		lblFontImage.setBackground(new Color(null, 56, 59, 62));
		lblFontImage.setAlignment(SWT.CENTER);
		lblFontImage.setBounds(88, 0, 266, 48);
		
		// image is always null at this point in the constructor, so every new row starts with the
		// add icon.
		if(image == null)
		{
			lblFontImage.setImage(null);
			lblFontImage.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
		}			
		
		lblReset = new CLabel(this, SWT.NONE);
		lblReset.setForeground(new Color(null, 109, 111, 112));
		lblReset.setBackground(new Color(null, 56, 59, 62));
		lblReset.setAlignment(SWT.CENTER);
		lblReset.setBounds(354, 0, 53, 48);
		lblReset.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblReset.setText("Reset");
		
		lblFontImage.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				if(image == null)
				{
					return;
				}
								
				// Scales by the smaller of the width and height ratios so the whole image fits
				// while keeping its aspect; e.g. a 100x200 image in the 266x48 area gives ratios
				// 2.66 and 0.24, so it is drawn 24x48.
				double cmpWidth = (double) (lblFontImage.getBounds().width) / (double)(image.getImageData().width);
				double cmpHeight = (double) (lblFontImage.getBounds().height) / (double)(image.getImageData().height);

				double rate = 0;

				if( cmpWidth < cmpHeight )
				{
					rate = cmpWidth;
				}
				else
				{
					rate = cmpHeight;
				}

				e.gc.setAntialias( SWT.ON );
				e.gc.setInterpolation( SWT.HIGH );				

				// The destination x centres the scaled width, 133 - 12 = 121 in that example; y
				// stays at 0, so the image is top aligned.
				e.gc.drawImage(image, 0, 0,
						image.getBounds().width, image.getBounds().height,
						lblFontImage.getBounds().width/2 - (int)(image.getImageData().width*rate)/2, 0,
						(int)(image.getImageData().width*rate), (int)(image.getImageData().height*rate) );
			}
		});
		
		lblFontImage.addMouseTrackListener(new MouseTrackAdapter()
		{
			public void mouseEnter(MouseEvent e)
			{
				if(image!=null) // 이미지가 있으면 아이콘을 바꾸지 않는다.
				{
					return;
				}
				
				lblFontImage.setImage(null);
				lblFontImage.setImage(Util.getPluginImage("icn_bitmap_add_focus.png"));
				lblFontImage.redraw();					
			}

			public void mouseExit(MouseEvent e)
			{
				if(image!=null) // 이미지가 있으면 아이콘을 바꾸지 않는다.
				{
					return;
				}		

				lblFontImage.setImage(null);
				lblFontImage.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblFontImage.redraw();					
			}
		});
		
		
		lblFontImage.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				// A filled row ignores clicks; the user must press Reset before choosing another
				// file.
				if(image != null)
					return;
				
				lblFontImage.setImage(null);
				lblFontImage.setImage(Util.getPluginImage("icn_bitmap_add_pre.png"));
				lblFontImage.redraw();	    
				
				final FileDialog fd = new FileDialog(parent.getShell(), SWT.NONE);
				if(ProjectConfig.getInstance().lastOpenedBitmapFontFolder != null)
					fd.setFilterPath(ProjectConfig.getInstance().lastOpenedBitmapFontFolder);
				fd.setText("Open");
				String[] filterExt = {"*.png", "*.*"};
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				// The dialog's folder is stored even on cancel, so the next dialog opens there.
				ProjectConfig.getInstance().lastOpenedBitmapFontFolder = fd.getFilterPath();
				
				lblFontImage.setImage(null);
				lblFontImage.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblFontImage.redraw();	
				
				// SWT's FileDialog returns null when cancelled, leaving the row empty.
				if(selected == null || selected.isEmpty() == true)
				{
					lblFontImage.setImage(null);
					lblFontImage.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
					lblFontImage.redraw();	
					return;
				}
				
				String file = fd.getFileName();
				File src = new File(fd.getFilterPath() + "/", file);
				
				/* 커스텀 폰트 기본 경로 만들기 */
				String basePath = new String(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_CUSTOM_FONT);
				File dir = new File(basePath);
				
				/* base 경로 없다면 디렉토리 생성 로직 */
				if (!dir.isDirectory())
				{
					try
					{
						// mkdir creates only the last directory level, so the project folder must
						// already exist.
						dir.mkdir(); 
					}
					catch(SecurityException ex)
					{
						ex.printStackTrace();
					}
				}

				// Glyph files go into a subfolder named by FontRunAction.compFont.obj.bitmapName
				// inside the custom font folder.
				String fontDataPath = new String(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_CUSTOM_FONT + FontRunAction.compFont.obj.bitmapName);
				File fontData = new File(fontDataPath);
				
				/* 비트맵 폰트 경로 없다면 디렉토리 생성 로직 */
				if (!fontData.isDirectory())
				{
					try
					{
						fontData.mkdir(); 
					}
					catch(SecurityException ex)
					{
						ex.printStackTrace();
					}
				}

			
				// image_path is set before the copy; when no project is open the copy is skipped
				// and the image is still loaded from this destination path.
				image_path = new String(fontData +File.separator + file);
				File dest = new File(image_path);
				
				/*
				 * 만약 현재 열린 프로젝트가 있을 경우에만 이미지 경로 복사  
				 */
				if(ProjectConfig.getInstance().getProjectFullPath() != null)
				{
					try
					{
						ImageUtil.dirCopy(src, dest);
					}
					catch (IOException ex)
					{
						System.out.println(ex.getMessage());
						
						// On a failed copy the row returns to empty, with the Reset label dimmed
						// and the label image cleared.
						image_path = null;
						is_image = false;
						image = null;
						
						lblReset.setForeground(new Color(null, 109, 111, 112));
						lblReset.redraw();
						
						lblFontImage.setImage(null);
						return;
					}	
				}
				setImage(Util.getImage(image_path));
			}
		});

		lblReset.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				if(!isResetPressed)
					isResetPressed = true;
				
				lblReset.setForeground(new Color(null, 68, 176, 206));
			}

			// Acts only after a mouseDown on this label set the flag; it clears the image and
			// flags but keeps image_path, which getBitmapImage then skips because is_image is
			// false.
			public void mouseUp(MouseEvent e)
			{
				if(!isResetPressed)
					return;
				
				is_image = false;
				image = null;
				scaledImage = null;
				
				lblReset.setForeground(new Color(null, 109, 111, 112));
				lblReset.redraw();
				
				lblFontImage.setImage(null);
				lblFontImage.setImage(Util.getPluginImage("icn_bitmap_add_nor.png"));
				lblFontImage.redraw();	
				
				isResetPressed = false;
			}
		});
	}

	public void setNum( int i )
	{
		index = i;
		
		lblFontNum.setText(new String(String.valueOf(i)));
	}
	
	/**
	 * The index also serves as the set-3 slot in CompositeFontImage; indexes 0-7 give / : - ' . ,
	 * AM PM, and any other value leaves the caption text null.
	 */
	public void setEtc( int i )
	{
		index = i;
		String etcstr = null;
		
		switch(i)
		{
			case 0:
				etcstr = new String("/");
				break;
			case 1:
				etcstr = new String(":");
				break;
			case 2:
				etcstr = new String("-");
				break;
			case 3:
				etcstr = new String("'");
				break;
			case 4:
				etcstr = new String(".");
				break;
			case 5:
				etcstr = new String(",");
				break;
			case 6:
				etcstr = new String("AM");
				break;
			case 7:
				etcstr = new String("PM");
				break;
				
		}
		
		lblFontNum.setText(etcstr);
	}
	
	/**
	 * Marks the row filled, brightens the Reset label and removes the label icon so the paint
	 * listener draws the image instead; the path is set separately through setPath.
	 */
	public void setImage(Image image)
	{
		is_image = true;
		this.image = image;
		
		lblReset.setForeground(new Color(null, 157, 159, 160));
		lblReset.redraw();
		
		lblFontImage.setImage(null);
		lblFontImage.redraw();					
	}
	
	public void setPath(String path)
	{
		image_path = path; 
	}
	
	public Image getImage()
	{
		return this.image;
	}
	
	public String getImagePath()
	{
		return this.image_path;
	}
}
