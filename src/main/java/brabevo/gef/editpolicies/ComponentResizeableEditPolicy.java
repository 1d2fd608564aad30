/*
 * Sets how image, text and draw components look while selected and dragged. One borderless move
 * handle replaces the resize handles. During a drag, a CommonFigure ghost of the component is the
 * feedback. When a drag changes both width and height, the feedback keeps the component's
 * width-to-height ratio. The edit part given to the constructor supplies the model that both
 * feedback methods read. GEF builds the feedback figure through createDragSourceFeedbackFigure
 * before showChangeBoundsFeedback resizes it.
 */
package brabevo.gef.editpolicies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.handles.ResizableHandleKit;
import org.eclipse.gef.requests.ChangeBoundsRequest;

import brabevo.gef.figures.CommonFigure;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelText;

public class ComponentResizeableEditPolicy extends ResizableEditPolicy{
	/**
	 * The model of this edit part decides which kind of feedback figure is built and gives the
	 * reference rectangle for the aspect ratio.
	 */
	EditPart editpart= null;
	ComponentResizeableEditPolicy(EditPart editpart){
		this.editpart = editpart;
	}
		 
	 /**
	  * An unrotated image gets a half-transparent copy at the initial feedback bounds: a throwaway
	  * ModelImage with alpha 128 makes CommonFigure paint it at that alpha. Unrotated text gets a
	  * ghost with a label inside it. Rotated components and all other models fall back to the
	  * default feedback rectangle.
	  */
	 protected IFigure createDragSourceFeedbackFigure() {
		 Object model = editpart.getModel();
		 CommonFigure figure= new CommonFigure();
		 if( model instanceof ModelImage ){
			 if(((ModelImage)model).angle == 0 ) {
				 if( model.getClass() == ModelIndex.class  ) {
					 figure.setForegroundColor(ColorConstants.white);
					 figure.setBounds(getInitialFeedbackBounds());
					 figure.setImage(((ModelIndex)model).image);
					 ModelImage model2 = new ModelImage(); model2.alpha = 128;
					 figure.setModel(model2);
					 figure.validate();
					 addFeedback(figure);
					 return figure;
				 }else {
					 figure.setForegroundColor(ColorConstants.white);
					 figure.setBounds(getInitialFeedbackBounds());
					 figure.setImage(((ModelImage)model).image);
					 ModelImage model2 = new ModelImage(); model2.alpha = 128;
					 figure.setModel(model2);
					 addFeedback(figure);
					 figure.validate();					 
					 
					 return figure;
				 }
			 }
		 }else  if( model instanceof ModelText ){
			 if(((ModelText)model).angle == 0 ) {
				 Label label = new Label();
					label.setFont(((ModelText)model).font);
					label.setText(((ModelText)model).getText());
					Dimension dim = org.eclipse.draw2d.FigureUtilities.getTextExtents(((ModelText)model).getText(), ((ModelText)model).font);
					int x = 0; 
					// Label centres its text, and the label is as wide as the box, so the label is
					// shifted by half the spare width. For a 100-wide box and 60-wide text, left
					// gives x = 20 and the text starts at the box's left edge. Right gives x = -20
					// and the text ends at the right edge.
					if( "left".equals(((ModelText)model).getAlign()) ) x = (((ModelText)model).rect.width - dim.width)/2;
					else if( "right".equals(((ModelText)model).getAlign()) ) x = (((ModelText)model).rect.width - dim.width)/2 * -1;
					else if( "center".equals(((ModelText)model).getAlign()) ) x = 0;
					Rectangle figRect = new Rectangle( ((ModelText)model).rect.x - x, ((ModelText)model).rect.y, ((ModelText)model).rect.width, ((ModelText)model).rect.height);
					label.setBounds(figRect);
					figure.setForegroundColor(((ModelText)model).color);
					figure.setBounds(((ModelText)model).rect);					
					figure.add(label,0);			
					figure.validate();
					addFeedback(figure);
					return figure;

			 }
		 }
		return super.createDragSourceFeedbackFigure();
	 }
	
	 public void showTargetFeedback(Request request) {
		super.showTargetFeedback(request);
	 }

	 public void showSourceFeedback(Request request) {
		 super.showSourceFeedback(request);
	 }

	 /**
	  * When a drag changes both sides, the new box is put back to the model's ratio. Of two
	  * candidates, the one with the larger diagonal wins. For example, a 100x50 box dragged to
	  * 120x80 gives a candidate height of 60 (18000 squared) and a candidate width of 160 (32000
	  * squared), so the feedback becomes 160x80. Moves and one-axis resizes use the default
	  * feedback.
	  */
	 protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		Object model = editpart.getModel();
		Rectangle old_rect = ((ModelComponent)model).getRectangle();
		PrecisionRectangle rect = new PrecisionRectangle(getInitialFeedbackBounds().getCopy());
		getHostFigure().translateToAbsolute(rect);
		rect.translate(request.getMoveDelta());
		rect.resize(request.getSizeDelta());
		IFigure feedback = getDragSourceFeedbackFigure();
		if( old_rect.height!=rect.height && old_rect.width !=rect.width   ) {
			int canditate_heigh  = 0; 
			int canditate_width  = 0; 
			canditate_heigh = rect.width*old_rect.height/old_rect.width;
			canditate_width = rect.height*old_rect.width/old_rect.height;
			if( (canditate_heigh*canditate_heigh + rect.width*rect.width)>(canditate_width*canditate_width + rect.height*rect.height)){
				rect.height=canditate_heigh;
			}else{
				rect.width=canditate_width;
			}
			   // The corrected box is in absolute coordinates, so it is turned back into the
			   // feedback figure's coordinates before it is applied.
			   feedback.translateToRelative(rect);
			   feedback.setBounds(rect);
			   feedback.validate(); 
		} else{
			super.showChangeBoundsFeedback(request);
		}
	 }


	 /**
	  * Empty, so this policy adds no resize handles.
	  */
	 protected void createResizeHandle(List handles, int direction) {}
	 
	 /**
	  * A host that can be dragged gets a drag tracker with the four-way cursor. Otherwise the
	  * handle only selects, with the arrow cursor.
	  */
	 protected void createMoveHandle(List handles) {
	 	if (isDragAllowed()) {
	 		ResizableHandleKit.addMoveHandle(
	 			(GraphicalEditPart)getHost(), 
	 			handles, 
	 			new org.eclipse.gef.tools.DragEditPartsTracker(getHost()), 
	 			SharedCursors.SIZEALL);
	 	}
	 	else {
	 		ResizableHandleKit.addMoveHandle(
	 			(GraphicalEditPart)getHost(), 
	 			handles, 
	 			new org.eclipse.gef.tools.SelectEditPartTracker(getHost()),	 			
	 			SharedCursors.ARROW);
	 	}
	 }
	 
	 
	 /**
	  * Only the move handle is built, with its border removed. A selected component therefore
	  * shows no handle outline but can still be dragged.
	  */
	 protected List createSelectionHandles() {
		 Object model = null;
		 List list = new ArrayList();
		
		 createMoveHandle(list);
		 for(Iterator iter = list.iterator(); iter.hasNext();){
			 Handle handle = (Handle)iter.next();
			 ((MoveHandle)handle).setBorder(null);
		 }
		 return list;
	 }


}
