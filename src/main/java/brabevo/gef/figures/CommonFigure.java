/*
 * Paints one model component inside the graphical viewer, reading the model set by setModel on
 * every paint. Model rectangles are shifted by an offset worked out from the zoom and control size
 * of View.graphicalViewer. A component with a non-zero angle is rotated about its own centre,
 * after that centre has been carried around the model's pivot. With no model the figure paints as
 * a plain ImageFigure, and hidden models and groups paint nothing. drawBitmapImage draws
 * bitmap-font text glyph by glyph, each glyph clipped to the text box.
 */
package brabevo.gef.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;

import brabevo.View;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDraw;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelGroups;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;

public class CommonFigure extends ImageFigure {
	/**
	 * Placed at (5,5) by the XYLayout set up in the constructor. A width and height of -1 make
	 * XYLayout use its preferred size.
	 */
	public Label label;
	/**
	 * A null model makes paintFigure fall back to plain ImageFigure painting.
	 */
	public ModelComponent obj;
	
	public  CommonFigure(){
		XYLayout layout = new XYLayout();
		setLayoutManager(layout);
		label = new Label();
		add(label, 0);
		setConstraint(label, new Rectangle(5,5,-1,-1));
		// Not opaque, so no background is filled and the parent shows wherever nothing is drawn.
		setOpaque(false);
	}
	

	/**
	 * The same rectangle is stored as the parent's constraint, so the parent's layout keeps the
	 * figure there. A null rectangle is ignored, and with no parent only the bounds change.
	 */
	public void setLayout(Rectangle rect) {
		if (rect == null)
			return;
		setBounds(rect);
		IFigure f = getParent();
		if (f != null)
			f.setConstraint(this, rect);
	}

	public Label getLabel(){
		return label;
	}
	
	public void paintFigure(Graphics graphics) {
		int viewerOffsetX = 0;
		int viewerOffsetY = 0;
		Point center = null;
		// Hidden models, models whose condition is not visible, and group models draw nothing, not
		// even the inherited image.
		if( obj == null) {
			super.paintFigure(graphics); 
			return;
		}else if( obj.isVisible() == false ) {
			return;
		}else if( obj.condition.isVisable() == false ) {
			return;
		}else if( obj.getClass() == ModelGroups.class || obj.getClass() == ModelGroup.class ){
			return;
		}else {
			
			double scale = View.graphicalViewer.getZoomScale();
			org.eclipse.swt.graphics.Rectangle rectPreview = View.graphicalViewer.getControl().getBounds();				
			
			
			// Model coordinates are shifted into the viewer. For a 560-pixel-wide control at zoom
			// 1, the X offset is 560/2 - 180 = 100, so a model x of 10 lands at 110. At zoom 2 the
			// offset is (280 - 360)/2 = -40.
			viewerOffsetX = (int)((rectPreview.width/2.0-180*scale)/scale); 
			viewerOffsetY = (int)((rectPreview.height/2.0-180*scale)/scale); 
	
			Point newCenter = null;
			// newCenter is the box centre rotated about the pivot. The graphics origin is later
			// moved there and rotated, which is why the draw calls subtract center and draw
			// relative to the centre. For example, pivot (0,0), centre (10,0) and angle 90 give
			// newCenter (0,10).
			if( obj.angle != 0.0 ) {
				graphics.setAntialias(SWT.ON);
				graphics.setInterpolation(SWT.HIGH);
				int pivot_x = obj.rotate.getPivot().x+viewerOffsetX;
				int pivot_y = obj.rotate.getPivot().y+viewerOffsetY;
				center = new Point(obj.rect.x + viewerOffsetX + obj.rect.width/2, obj.rect.y+viewerOffsetY + obj.rect.height/2 );
	       		
				Transform tx1 = new Transform();
				tx1.setTranslation(pivot_x, pivot_y);
				tx1.setRotation(Math.toRadians(obj.angle));
				newCenter = tx1.getTransformed(new Point(center.x - pivot_x, center.y - pivot_y)); 
			}
			if(obj instanceof ModelImage ){
				if( obj.angle != 0.0 ) {
					graphics.translate(newCenter.x, newCenter.y);
			    	graphics.rotate((float)obj.angle);
				}
				// 255 means fully opaque, so only lower alphas are set.
				if( ((ModelImage)obj).alpha != 255 ){
					graphics.setAlpha(((ModelImage)obj).alpha);
				}				
				// Only rotated images are drawn here, relative to the centre. Unrotated images
				// fall through to the stretch-to-bounds draw at the end.
				if( ((ModelImage)obj).image != null && ((ModelImage)obj).angle != 0 ){
		    		Image image = getImage();
		    		Rectangle rect = ((ModelImage)obj).rect;
					graphics.drawImage(image, image.getBounds().x, image.getBounds().y, image.getBounds().width, image.getBounds().height,
							rect.x + viewerOffsetX - center.x, rect.y + viewerOffsetY - center.y, rect.width, rect.height);
		    		return;
		    	}
			}
			if(obj instanceof ModelText){
				ModelText txt = (ModelText)obj;
	    		Rectangle area = txt.rect;
				graphics.setTextAntialias(SWT.ON);
	    		graphics.setFont(txt.font);
				graphics.setForegroundColor(txt.color);
				String tmpStr = txt.getText(); 
				// Bitmap-font text returns before the whole graphics is rotated, because
				// drawBitmapImage rotates each glyph itself.
				if( txt.getFontBitmapImageData() != null && txt.isBitmpFont){
					drawBitmapImage(graphics);
					return;
				}
				if( obj.angle != 0.0 ) {
					graphics.translate(newCenter.x, newCenter.y);
			    	graphics.rotate((float)obj.angle);
				}
		    	Dimension dim = org.eclipse.draw2d.FigureUtilities.getTextExtents(tmpStr, txt.font);
		    	// Italic text counts as 5 pixels wider when it is aligned.
		    	if( (txt.getFontStyle() & SWT.ITALIC) == SWT.ITALIC ){
		    		dim.expand(5, 0);
		    	}
				// Text is centred vertically and, by default, horizontally. A 100x30 box with
				// 60x14 text gives x = 20 and y = 8, and right alignment gives x = 40. An unknown
				// alignment keeps the centred x. A null alignment is written back to the model as
				// center.
				int x = (area.width - dim.width)/2, y = (area.height - dim.height)/2;
				if(((ModelText)obj).getAlign()!=null){
					if( ((ModelText)obj).getAlign().compareTo("left") == 0){
						x = 0;
					}else if( ((ModelText)obj).getAlign().compareTo("right") == 0){
						x = area.width - dim.width;
					}else if(((ModelText)obj).getAlign().compareTo("center") == 0 ){
						x = (area.width - dim.width)/2;
					}
				}else{
					((ModelText)obj).align="center";
					x= (area.width - dim.width)/2;
				}


				graphics.setAlpha(((ModelText)obj).alpha);
				
	    		// Style bit 4 sets underline and bit 8 sets strikeout. Any non-zero style goes
	    		// through an SWT TextLayout, which is disposed after it is drawn.
	    		if(txt.style!=0){
	    			TextLayout layout = new TextLayout(null);
	    			TextStyle  textStyle = new TextStyle();
	    			if( (txt.style & 4) == 4){
	    				textStyle.underline = true;
	    			}else{
	    				textStyle.underline = false;
	    			}
	    			if( (txt.style & 8) == 8){
	    				textStyle.strikeout = true;
	    	 		}else{
	    	 			textStyle.strikeout = false;
	    			}
					layout.setText(tmpStr);
		    		layout.setFont(txt.font);
	    		    layout.setStyle(textStyle, 0, tmpStr.length());
	    		    if( obj.angle != 0.0 ) {
	    		    	graphics.drawTextLayout(layout, area.x + x +  viewerOffsetX - center.x, area.y + y - center.y + viewerOffsetY);
	    		    }else {
	    		    	graphics.drawTextLayout(layout, area.x + x + viewerOffsetX, area.y + y  + viewerOffsetY);
	    		    }
	    		    layout.dispose();
	    		}else{
	    			if( obj.angle != 0.0 ){
	    				graphics.drawText(tmpStr, area.x + x - center.x + viewerOffsetX, area.y + y - center.y + viewerOffsetY);
	    			}else{
	    				graphics.drawText(tmpStr, area.x + x + viewerOffsetX, area.y + y  + viewerOffsetY);
					}		    		
	    		}
	    		// In edit mode, the model's editText control is kept on the same font as the
	    		// painted text.
	    		if(txt.isEditMode == true) {
	    			txt.editText.setFont(txt.font);
	    		}
	    		return;
	    	 }
			 // A draw model gets an arc over its model rectangle, then continues to the image
			 // drawing below.
			 if(obj.getClass() == ModelDraw.class) {
				 graphics.setAntialias(SWT.ON);
				 graphics.drawArc(obj.rect, 2, 200);
				 graphics.drawText("test", 0, 0);
			 }
			// The whole image is stretched to the figure bounds. With no image, the ImageFigure
			// default runs.
			if( getImage() != null ) {
				graphics.drawImage(getImage(), new Rectangle(getImage().getBounds().x,getImage().getBounds().y, getImage().getBounds().width, getImage().getBounds().height), getBounds()); 
	    	}else {
	    		super.paintFigure(graphics);
	    	}
		}
    	return;
	}

	/**
	 * Only the reference is stored, so later changes to the model show on the next repaint.
	 */
	public void setModel(ModelComponent _obj){
		obj = _obj; 
	}
	
	
	/**
	 * The first pass adds up the glyph widths and finds the tallest glyph. The row is then aligned
	 * in the box. The second pass draws each glyph rotated about the pivot, or about the box
	 * centre when the model has no rotate, and clipped to the box.
	 */
	private void drawBitmapImage(Graphics graphics) {

		ModelText txt = (ModelText)obj;
		Rectangle area = new Rectangle(txt.rect);
		String parseStr = txt.getText();
	    int width=0, height=0;

	    double scale = View.graphicalViewer.getZoomScale();
	    org.eclipse.swt.graphics.Rectangle rectPreview = View.graphicalViewer.getControl().getBounds();
		
		int viewerOffsetX = (int)((rectPreview.width/2.0-180*scale)/scale); 
		int viewerOffsetY = (int)((rectPreview.height/2.0-180*scale)/scale); 
		
		area.x=area.x+viewerOffsetX;
		area.y=area.y+viewerOffsetY;
	    
	    // A digit uses image set 0 at its own value. Any other character uses set 3 at the index
	    // from changeEtcToIndex. An A or P followed by M is looked up as one two-letter token. An
	    // index of -1 or a null image adds nothing.
	    for(int i=0;i<parseStr.length();i++){
			  if(Character.isDigit(parseStr.charAt(i))){
			   String intIndex = Character.toString(parseStr.charAt(i));
			   Image tempImg = txt.getFontBitmapImageData().getImage(0, Integer.parseInt(intIndex));
			   if(tempImg != null){
				   width += tempImg.getImageData().width;
				   if(tempImg.getImageData().height>height) height = tempImg.getImageData().height;   
			   }
			  } else {   
				  String tempstr= Character.toString(parseStr.charAt(i));
				   Image tempImg=null;
				   // The i+1 check keeps a trailing A or P from reading past the end. On a match,
				   // i skips the M so it is not counted twice.
				   if((tempstr.equals("A")||tempstr.equals("P"))&&(i+1<parseStr.length())){
					   String nextstr = Character.toString(parseStr.charAt(i+1));
					   if(nextstr.equals("M")){
						   tempstr = new String(Character.toString(parseStr.charAt(i))+Character.toString(parseStr.charAt(i+1)));
						   i=i+1;
					   }
				   }
				   int index = txt.getFontBitmapImageData().changeEtcToIndex(tempstr);
				   if(index != -1)
				   {
					tempImg = txt.getFontBitmapImageData().getImage(3, index);	    
				   }
				   if(tempImg != null){
					   width += tempImg.getImageData().width;
					   if(tempImg.getImageData().height>height) height = tempImg.getImageData().height;
				   }	   
			  }
		}
	
	    
	    //width print position calc
	    int x = (area.width - width)/2;
		// Same rules as paintFigure, but a null alignment is not written back. For a 100-wide box
		// and a 70-wide row, centre gives x = 15 and right gives x = 30.
		if(((ModelText)obj).getAlign()==null){
			x = (area.width - width)/2 ;
		}else if( ((ModelText)obj).getAlign().compareTo("left") == 0){
			x = 0;
		}else if( ((ModelText)obj).getAlign().compareTo("right") == 0){
			x = area.width - width;
		}else if(((ModelText)obj).getAlign().compareTo("center") == 0 ){
			x = (area.width - width)/2;
		}else{		    	
			x= (area.width - width)/2;
		}
		
		//height print position calc.
	    int y = (area.height - height)/2;
	    // Every glyph is centred on center_y, so glyphs of different heights share one middle
	    // line.
	    int center_x = area.x + area.width/2;
	    int center_y = area.y + area.height/2;
		graphics.setAntialias(SWT.ON);
		graphics.setInterpolation(SWT.HIGH);
	    int pivot_x, pivot_y;
	    
	    if( obj.rotate == null) {
	    	pivot_x = center_x;
	    	pivot_y = center_y;
	    }else {
	     	pivot_x= obj.rotate.getPivot().x+viewerOffsetX;
		    pivot_y= obj.rotate.getPivot().y+viewerOffsetY;	    	
	    }
    	Point newCenter;
	    Point startPoint = new Point(area.x + x, area.y + y);
	    for(int i=0;i<parseStr.length();i++){
	    	Image tempImg;
			  
			   if(Character.isDigit(parseStr.charAt(i))){
			   String intIndex = Character.toString(parseStr.charAt(i));
			   tempImg = txt.getFontBitmapImageData().getImage(0, Integer.parseInt(intIndex));
			  } else {   
				  String tempstr= Character.toString(parseStr.charAt(i));
				   tempImg=null;
				   if((tempstr.equals("A")||tempstr.equals("P"))&&(i+1<parseStr.length())){
					   String nextstr = Character.toString(parseStr.charAt(i+1));
					   if(nextstr.equals("M")){
						   tempstr = new String(Character.toString(parseStr.charAt(i))+Character.toString(parseStr.charAt(i+1)));
						   i=i+1;
					   }
				   }
				   int index = txt.getFontBitmapImageData().changeEtcToIndex(tempstr);
				   if(index != -1){
						tempImg = txt.getFontBitmapImageData().getImage(3, index);	    
				   }
			  }
			   
			  
			  // A character with no glyph is skipped before any transform, so nothing has to be
			  // undone for it.
			  if(tempImg == null) continue;
			    graphics.setAlpha(txt.alpha);	

		   		// Each glyph rotates about its own centre after that centre has been carried
		   		// around the pivot. After drawing, the rotation by 360 - angle and the reverse
		   		// translation put the graphics back for the next glyph.
		   		Point image_center = new Point(startPoint.x + tempImg.getImageData().width/2, center_y);	    		
	    		
	    		Transform tx1 = new Transform();
	    		tx1.setTranslation(pivot_x, pivot_y);
	    		tx1.setRotation(Math.toRadians(obj.angle));
	    		newCenter = tx1.getTransformed(new Point(image_center.x - pivot_x, image_center.y - pivot_y)); 
		    	graphics.translate(newCenter.x, newCenter.y);
		    	graphics.rotate((float)obj.angle);
			  

			  Point drawPoint = new Point(startPoint.x,  center_y - tempImg.getImageData().height/2);
			   //image size limit
			   int diff_x=0, diff_y=0, diff_w=0, diff_h=0;
			   // The diffs trim the glyph's left, top, right and bottom edges to the box, and a
			   // glyph wholly outside is dropped. With a box spanning x 100 to 200 and a 20-wide
			   // glyph at 190, diff_w is 10, so a 10-wide slice is drawn.
			   boolean en_draw=true;
			   if(drawPoint.x < area.x ){
				   diff_x = area.x - drawPoint.x;
				   drawPoint.x = drawPoint.x + diff_x;
				   if(diff_x >= tempImg.getBounds().width) en_draw = false;
			   }
			   if(drawPoint.y < area.y){
				   diff_y = area.y - drawPoint.y;
				   drawPoint.y = drawPoint.y + diff_y;
				   if(diff_y >= tempImg.getBounds().height) en_draw = false;			   
			   }
			   if(drawPoint.x+tempImg.getBounds().width - diff_x > area.x+area.width){
				   if(drawPoint.x > area.x+area.width) en_draw = false;
				   diff_w = (drawPoint.x + tempImg.getBounds().width - diff_x) - (area.x+area.width);	
			   }
			   if(drawPoint.y+tempImg.getBounds().height - diff_y > area.y+area.height){
				   if(drawPoint.y > area.y+area.height) en_draw = false;
				   diff_h = (drawPoint.y + tempImg.getBounds().height - diff_y) - (area.y+area.height);	
			   }

			   if(en_draw==true){
				   // Source and destination share the trimmed size, so glyphs keep their natural
				   // scale. The destination is relative to image_center because the origin now
				   // sits at the rotated glyph centre.
				   graphics.drawImage(tempImg, tempImg.getBounds().x+diff_x,tempImg.getBounds().y+diff_y, tempImg.getBounds().width-diff_x-diff_w, tempImg.getBounds().height-diff_y-diff_h,
					   drawPoint.x-image_center.x, drawPoint.y-image_center.y, tempImg.getImageData().width-diff_x-diff_w, tempImg.getImageData().height-diff_y-diff_h);
		   		}
			   // The next glyph starts after the full glyph width, even when this one was clipped.
			   startPoint.x = startPoint.x + tempImg.getImageData().width;
		    	graphics.rotate(360 - (float)obj.angle);
		    	graphics.translate(-newCenter.x, -newCenter.y);
	    }
	}	
	
	
}
