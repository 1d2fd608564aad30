/*
 * Holds one text element of the preview, including its font, size, style bits, alignment and
 * colour, and produces the string it displays. getText picks the first that applies: a literal
 * string, a date pattern rendered against the preview frame clock, or a front/back format around a
 * synced source value. The default text is used otherwise. Font changes rebuild the SWT Font from
 * the project's font data, converting pixel sizes to points with the screen DPI. enableEditMode
 * and disableEditMode must be paired. The first puts an SWT StyledText over the preview, and the
 * second writes the edited text back into whichever form is active and disposes the editor.
 */
package brabevo.gef.models;

import com.ibm.icu.text.SimpleDateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

import brabevo.CFontData;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.CompositeRun;
import brabevo.composites.bitmapfont.FontBitmapImageData;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.composites.properites.SyncCondition;
import brabevo.gef.ComponentData;
import brabevo.handlers.project.RunHandler;
import brabevo.utils.ImageUtil;

public class ModelText extends ModelComponent {
	/**
	 * Bit value tested together with 4 (underline) against style; when either is set, the matching
	 * decoration goes on the editor's StyleRange.
	 */
	public static final int STRIKEOUT = 8;

	public static final String DEFAULT_FONT_NAME = "Tizen"; // $NON-NLS-1$

	/**
	 * Created by enableEditMode and disposed by disableEditMode, but the reference is kept
	 * afterwards, so it may point at a disposed widget.
	 */
	public StyledText editText;

	public String typeface; // / font family name (font family : typeface )
	/**
	 * Null when the default font is in use; set to the font name when setCustomFont applies a
	 * project font.
	 */
	public String fileName; // / custom font name
	public String colorCode;
	public int style; // / font style : [bold, italic ,underline,strikeout]
	public String styleCode;
	/**
	 * Kept as a decimal string; constructors and setters write it with String.valueOf.
	 */
	public String fontSizeInPixel; // / font size
	public Label label;
	public Font font;
	public String align; // / left / right / center
	
	public String defaultStr = new String("Text"); // $NON-NLS-1$
	/**
	 * When non-null it overrides the date pattern and format: getText returns it directly.
	 */
	public String str;
	public Locale locale;
	
	public boolean isBitmpFont = false;
	public FontBitmapImageData bitmapImageData = null;
	public String bitmapName;
	public boolean isEditMode = false;

	public ModelIcuSkeleton icu;
	public ModelFormattedText formattedText;
	public ModelFormat format;


	public ModelText() {
		this(new Rectangle(0, 0, 110, 70));
	}
	
	/**
	 * Defaults to opaque white, 40 px and the default typeface.
	 */
	public ModelText(Rectangle rect) {
		super(rect);
		this.rectPreview=rect;
		color = new Color(null, 255, 255, 255);
		alpha = 255;
		fontSizeInPixel = String.valueOf(40);
		
		typeface = DEFAULT_FONT_NAME;

		// Pixels to points: with a DPI of 96, 40*72/96 = 30; integer division truncates, so 41 px
		// also gives 30.
		int fontSizeInPoint = Integer.parseInt(fontSizeInPixel)*72/Display.getDefault().getDPI().y;
		CFontData fData=ProjectConfig.getInstance().getFontData(typeface);
		fData.getData().setHeight(fontSizeInPoint);
		font = new Font(Display.getCurrent(),fData.getData());
	}
	
	/**
	 * Copies field by field. The font, editor, date pattern, format and bitmap data objects are
	 * shared with the source by reference, while label gets a fresh Label.
	 */
	public ModelText(ModelText obj) {
		super(obj);
		typeface = obj.typeface;
		fileName = obj.fileName;
		style = obj.style;
		styleCode = obj.styleCode;
		fontSizeInPixel = obj.fontSizeInPixel;
		colorCode = obj.colorCode;
		label = new Label();
		str= obj.str;
		defaultStr= obj.defaultStr;
		font= obj.font;
		align=obj.align;
		locale=obj.locale;
		isBitmpFont=obj.isBitmpFont;
		bitmapImageData=obj.bitmapImageData;
		bitmapName=obj.bitmapName;
		isEditMode=obj.isEditMode;
		editText=obj.editText;
		icu=obj.icu;
		formattedText=obj.formattedText;
		format=obj.format;
		
	}	
	
	public void setModelID() {
		// The shared counter is read and then advanced, so each call receives the next text id.
		Model_ID = createModulId("Text", ComponentData.nextTextId); //$NON-NLS-1$
		ComponentData.nextTextId++;
	}
	
	public String getAlign() {
		return align;
	}
	
	public void setFontBitmapImageData(FontBitmapImageData bitmapImage) {
		// A null argument is replaced by a new empty instance, so the getter does not return null
		// after this call.
		if (bitmapImage != null)
			bitmapImageData = bitmapImage;
		else
			bitmapImageData = new FontBitmapImageData();
	}
	
	public FontBitmapImageData getFontBitmapImageData() {
		return bitmapImageData;
	}
	
	public void setColor(Color color) {
		this.color = color;
		// Any new colour is treated as fully opaque.
		this.alpha = 255;
	}	
	
	/** The style goes through setFontStyle, so the font follows it on execute and undo alike. */
	@Override
	public void setPropertyValue(String name, Object value, boolean isFireEvent) {
		if (name.equals("style"))
			setFontStyle((Integer) value);
		else
			super.setPropertyValue(name, value, isFireEvent);
	}

	/**
	 * Replaces the date-pattern holder on each call; the date is captured at call time.
	 */
	public void setIcuSkeleton(String _str) {
		icu = new ModelIcuSkeleton();
		icu.str = _str;
		icu.date = new Date();
	}

	/**
	 * The source is stored through setSource rather than on the holder.
	 */
	public void setFormattedText(String format, String source) {
		formattedText = new ModelFormattedText();
		formattedText.format = format;
		this.setSource(source);
	}

	public class ModelFormattedText {
		public String format;
		public String fill;
		public int width;
		public String precision;
	}


	public class ModelIcuSkeleton {
		public String str;
		public String source;
		public String bestPattern;
		public boolean bUse24Hour;
		public Date date;
	}


	public void setLabel(Label label) {
		this.label = label;
	}

	public Label getLabel() {
		return label;
	}
	
	/**
	 * Null, empty and "Sync to Device" all fall back to the default font, which also clears
	 * fileName. Any other name goes to setCustomFont, which leaves typeface unchanged.
	 */
	public void setFont(String fontName, int fontSizeInPixel) {
		
		if (fontName == null )
			fontName = DEFAULT_FONT_NAME;
		
		if(fontName.isEmpty())
			fontName = DEFAULT_FONT_NAME;
		
		if(fontName.equals("Sync to Device"))
			fontName = DEFAULT_FONT_NAME;
		
		if(fontName.equals(DEFAULT_FONT_NAME)){
			int fontSizeInPoint = fontSizeInPixel*72/Display.getDefault().getDPI().y;
			CFontData fData = ProjectConfig.getInstance().getFontData(fontName);
			fData.getData().setHeight(fontSizeInPoint);
			font = new Font(Display.getCurrent(), fData.getData());
			typeface = fontName;
			this.fontSizeInPixel = String.valueOf(fontSizeInPixel);
			fileName=null;
		}else{
			setCustomFont(fontName, fontSizeInPixel);
		}		
	}
	
	/**
	 * Builds the font from the project's font data, then copies its file into the project's
	 * custom-font folder. The copy is made only if no file with that name exists yet. A failed
	 * copy is printed, and the font stays applied.
	 */
	public void setCustomFont(String fontName,int fontSizeInPixel) {
		int fontSizeInPoint = fontSizeInPixel*72/Display.getDefault().getDPI().y;
		CFontData fData = ProjectConfig.getInstance().getFontData(fontName);
		fData.getData().setHeight(fontSizeInPoint);
		font = new Font(Display.getCurrent(), fData.getData());
		this.fileName=fontName;
		this.fontSizeInPixel = String.valueOf(fontSizeInPixel);
		
		// The target is <project>/<PATH_CUSTOM_FONT>/<fontName>.ttf; the folder is created first
		// so the copy has a destination.
		String destFileLocation = ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_CUSTOM_FONT +File.separator+ fontName+".ttf";
		new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_CUSTOM_FONT).mkdirs();

		if(!new File(destFileLocation).exists()){
			try {
				ImageUtil.dirCopyWithoutChecking(new File(fData.getPath()), new File(destFileLocation));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts from the current font's first FontData, so family and style carry over and only the
	 * height changes.
	 */
	public void setFontSize(int fontSizePixel) {

		int fontSizeInPoint = fontSizePixel*72/Display.getDefault().getDPI().y;
		FontData[] fontData = font.getFontData();
		FontData fData = fontData[0];
		fData.setHeight(fontSizeInPoint);
		fontSizeInPixel = String.valueOf(fontSizePixel);
		font = new Font(Display.getCurrent(),fData);
		
		// The box only grows. A box 30 high set to 40 px becomes 40 high and the canvas is
		// redrawn, while a taller box is left alone.
		if(getRectangle().height < fontSizePixel){
			setRectangle(new Rectangle(getRectangle().x,getRectangle().y,getRectangle().width,fontSizePixel));
			View.compPreview.compFilterGef.redraw();
		}
	}

	/**
	 * The whole value, including the underline and strikeout bits, goes to FontData. When the
	 * editor exists, those bits are also drawn on its text. When neither bit is set, the editor's
	 * style range is not touched here.
	 */
	public void setFontStyle(int _style) {
	
		FontData[] fontData = font.getFontData();
		FontData fData = fontData[0];
	
		fData.setStyle(_style);
		font = new Font(Display.getCurrent(),fData);

		// bit 4 marks underline
		if((_style & 4) == 4 || (_style & STRIKEOUT) == STRIKEOUT){
			StyleRange style = new StyleRange();
			style.start = 0;
			if(editText!=null){
				style.length = editText.getCharCount();
				if((_style & 4) == 4)
					style.underline = true;
				if((_style & STRIKEOUT) == STRIKEOUT)
					style.strikeout = true;
				editText.setStyleRange(style);
			}
		}
		style = _style;
	}

	public int getFontStyle() {
		return style;
	}

	
	/**
	 * Without a literal string, the value comes from the clock or the synced source, so it changes
	 * with the preview.
	 */
	public String getText(){
		if(str == null) {
			// preview time derived from the frame counter (15 frames per second)
			Date _date = new Date();
			// The frame counter runs at 15 frames per second: 55350 frames is 3690 s, which gives
			// 30 s, 1 min (61 % 60) and 1 h, that is 01:01:30.
			_date.setSeconds(((CompositeFramesFooter.currentValue/15 % 60)));
			_date.setMinutes(((CompositeFramesFooter.currentValue/15 / 60 % 60)));
			_date.setHours(((CompositeFramesFooter.currentValue/15/60/60)));
			// While a run is active the date part comes from the run composite; otherwise it stays
			// today's date.
			if(CompositeRun.isRunning()){
				_date.setYear(RunHandler.compRun.getDate().getYear());
				_date.setMonth(RunHandler.compRun.getDate().getMonth());
				_date.setDate(RunHandler.compRun.getDate().getDate());
			}
			
			if(icu != null) {
				SimpleDateFormat sdf;
				String strDate;
				strDate = icu.str;
				try {
					// This reduces to a bitmap font with a pattern containing 'a', which is
					// formatted in the US locale. Otherwise the element's locale is used, or the
					// default locale when it is null.
					if(isBitmpFont&&(!isBitmpFont||icu.str.contains("a")))
						sdf = new SimpleDateFormat(icu.str.replace("r","y"), Locale.US);
					else {
						if(locale == null)
							sdf = new SimpleDateFormat(icu.str.replace("r","y"));
						else sdf = new SimpleDateFormat(icu.str.replace("r","y"), locale);
					}
					// An invalid pattern throws, and the raw pattern string is returned instead.
					strDate = sdf.format(_date);
					
				} catch(IllegalArgumentException e) {
					e.printStackTrace();
				}
				return strDate;
			} else if(condition != null) {

				String result="";
				if(format != null) {
					if(format.front != null) {
						result += format.front;
					}

					// Battery and pedometer sources use the footer's live counters. Moon-phase
					// sources add nothing, and other known sources add their start value. An
					// unknown source leaves only front and back.
					SyncCondition.ConditionItem condItem = SyncCondition.getConditionBySource(source);
					if(condItem!=null){
						if(source.equals("battery.percent") ) {
							result += String.valueOf(CompositeFramesFooter.currentBatteryValue);
						}else  if(source.equals("pedometer.stepPercent") ) {
							result += String.valueOf(CompositeFramesFooter.currentWorkoutValue);
						}else  if(!source.equals("moonphase.position") && !source.equals("moonphase.type")
								&& condItem.startValue != null) {
							result += condItem.startValue;
						}
					}
					if(format.back != null) {
						result += format.back;
					}
					return result;
				} else {
					return defaultStr;
				}
			} else {
				return defaultStr;
			}
		} else {
			return str;
		}
	}

	/**
	 * Applies only to date-pattern text; the box widens or heightens to fit the rendered string
	 * but never shrinks.
	 */
	public void setBestRect() {
		if(icu != null) {
			Dimension dim = org.eclipse.draw2d.FigureUtilities.getTextExtents(getText(), font);
			if(dim.width > rect.width) {
				rect.width = dim.width;
			}
			if(dim.height > rect.height) {
				rect.height = dim.height;
			}
			setRectangle(rect);
		}
	}

	public class ModelFormat {
		public String front;
		public String back;
	}

	/**
	 * Replaces any earlier format; a null front or back is simply skipped by getText.
	 */
	public void setFormat(String _front, String _source, String _back) {
		format = new ModelFormat();
		format.front = _front;
		this.setSource(_source);
		format.back = _back;
	}

	/**
	 * The editor shows the editable form rather than the rendered one: the raw date pattern, front
	 * + "%d" + back, the literal string, or the default text.
	 */
	public void enableEditMode(org.eclipse.swt.graphics.Rectangle _rect) {
		
		final ModelText txt=this;
		isEditMode = true;
		editText = new StyledText(View.compPreview.compFilterGef, SWT.SINGLE);
		editText.setLeftMargin(3);
		editText.setTopMargin(3);

		editText.setBounds(_rect);
		editText.setFocus();
		
		editText.setForeground(color);
		editText.setFont(font);
		editText.moveAbove(null);

		if(str == null) {
       if(icu != null) {
				editText.setText(icu.str);
       } else {
         String result="";
         if(format != null) {
           if(format.front != null) {
             result += format.front;
           }
           // The placeholder lets the two-argument setFormat split the edited text back into front
           // and back on commit.
           result += "%d";
           if(format.back != null) {
            result += format.back;
           }
           editText.setText(result);
         } else {
           editText.setText(defaultStr);
         }
       }
     } else {
			editText.setText(str);
     }
		
		if(getAlign()!=null){
				if(getAlign().compareTo("left")==0)
					editText.setAlignment(SWT.LEFT);
				else if(getAlign().compareTo("right")==0)
					editText.setAlignment(SWT.RIGHT);
				else if(getAlign().compareTo("center")==0)
					editText.setAlignment(SWT.CENTER);
		}else{
				// A missing alignment is stored as "center", so it stays set after editing ends.
				align = "center";
				editText.setAlignment(SWT.CENTER);
		}
		
		StyleRange style = new StyleRange();
		style.start = 0;
		style.length = editText.getCharCount();
		if((this.style & 4) == 4)
			style.underline = true;
		else
			style.underline = false;
		if((this.style & STRIKEOUT) == STRIKEOUT)
			style.strikeout = true;
		else
			style.strikeout = false;
		editText.setStyleRange(style);
		// Enter or Return commits the edit. Any other key reapplies underline and strikeout across
		// the current character count, so the decoration covers the new text.
		editText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.character == '\r' || e.character == '\n') {
					disableEditMode(true);
					// Preview and properties are refreshed only for date-pattern text.
					if(icu != null) {
						View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", txt, null);
						View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", txt, null);
					}
				} else {
					StyleRange style = new StyleRange();
					style.start = 0;
					style.length = editText.getCharCount();
					if((ModelText.this.style & 4) == 4)
						style.underline = true;
					else
						style.underline = false;
					if((ModelText.this.style & STRIKEOUT) == STRIKEOUT)
						style.strikeout = true;
					else
						style.strikeout = false;
					editText.setStyleRange(style);
				}
			}
		});
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * With bSync, the edited text is written back into the active form: the date pattern, the
	 * parsed format, or the literal string. The editor is disposed in either case.
	 */
	public void disableEditMode(boolean bSync) {
		if(bSync && editText != null && editText.isDisposed() == false) {
			if(icu != null) {
				setIcuSkeleton(editText.getText());
			} else if(format != null) {
				setFormat(editText.getText(), source);
			} else {
				str = editText.getText();
			}
		}
		isEditMode = false;
		if(editText != null) {
			editText.dispose();
		}
	}
	
	/**
	 * Colour and colour code are copied only when the other component is also text.
	 */
	public void styleCopy(ModelComponent obj) {
		super.styleCopy(obj);
		if (obj instanceof ModelText) {
			color = obj.color;
			colorCode = ((ModelText)obj).colorCode;
		}
	}

	/**
	 * A null source clears the format. Otherwise the literal string is dropped so getText uses the
	 * format, and the text is split around its placeholder. If neither "%d" nor "%f" appears, the
	 * previous format stays.
	 */
	public void setFormat(String displayText, String source) {
		
		setSource(source);
		if(source == null) {
			format = null;
			return;
		}
		if(str != null) {
			str = null;
		}
		
		// "Steps %d" gives front "Steps " and no back; "%d%" gives no front and back "%".
		if (displayText.contains("%d")) {
			String front = null;
			String back = null;
			
			// case : <front>%d
			if(displayText.indexOf("%d") !=0)
				front = displayText.substring(0,displayText.indexOf("%d"));
			// case : %d<back> or %d
			if(!displayText.endsWith("%d"))
				back = displayText.substring(displayText.indexOf("%d")+2);

			setFormat(front, source, back);
		}
		
		// Same split for "%f"; if both placeholders appear, this result replaces the one from
		// "%d".
		if (displayText.contains("%f")) {
			String front = null;
			String back = null;
			
			// case : <front>%f
			if(displayText.indexOf("%f") !=0)
				front = displayText.substring(0,displayText.indexOf("%f"));
			// case : %f<back> or %f
			if(!displayText.endsWith("%f"))
				back = displayText.substring(displayText.indexOf("%f")+2);

			setFormat(front, source, back);
		}
	}
}
