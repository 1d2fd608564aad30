/*
 * Edit part for each model component other than the body: it builds a CommonFigure, links model
 * and edit part both ways, and redraws the figure whenever a property change arrives. An edit part
 * listener keeps the model's selected flag in step with the viewer and refuses selection of locked
 * or hidden components, judging a pivot by its parent. Mouse presses run the component's action or
 * open a context menu, and the drag tracker swaps a hidden pivot in the selection for its parent.
 * Drawing dispatches on the model type and places the figure relative to its group's rectangle.
 */
package brabevo.gef.editparts;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

import brabevo.GefFigureMenuItem;
import brabevo.View;
import brabevo.action.ActionConfigure;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.gef.figures.CommonFigure;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDraw;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelGroups;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelText;
import brabevo.pivotlink.RotateState;

public class ComponentEditPart extends ComponentRootEditPart implements PropertyChangeListener{

	/**
	 * Set in createFigure and read by the draw methods, which rely on createFigure having run
	 * first.
	 */
	CommonFigure figure=null;
	@Override
	protected IFigure createFigure() {
		IFigure f=new CommonFigure();
		figure=(CommonFigure)f;
		// create a new Figure for self
		((ModelComponent)getModel()).setEditpart(this);
		((CommonFigure)f).setModel((ModelComponent)getModel());
		
		addEditPartListener(new EditPartListener.Stub() {			
			@Override
			public void selectedStateChanged(EditPart editpart) {
				ModelComponent obj = (ModelComponent)getModel();
				if(obj instanceof ModelPivot){
					// A pivot is judged by its parent's lock and visibility, not its own.
					if(((ModelPivot)obj).getParent().isLocked() || !((ModelPivot)obj).getParent().isVisible()){
						// Deselecting in the viewer and clearing the model flag together keep both
						// sides agreeing that the component is not selected.
						View.graphicalViewer.deselect(editpart);
						((ModelComponent)getModel()).setSelected(false);
						return;
					}
				}else if(obj.isLocked() || !obj.isVisible()){
					View.graphicalViewer.deselect(editpart);
					((ModelComponent)getModel()).setSelected(false);
					return;
				}
				// Primary and secondary selection both count as selected; the flag is written only
				// when it differs from the viewer state.
				if( (editpart.getSelected()==EditPart.SELECTED_PRIMARY || editpart.getSelected()==EditPart.SELECTED) && !obj.isSelected() ){
					((ModelComponent)getModel()).setSelected(true);
				}
				if( editpart.getSelected()==EditPart.SELECTED_NONE && obj.isSelected() ){
					((ModelComponent)getModel()).setSelected(false);
				}
			}
		});
		
		f.addMouseListener(new MouseListener.Stub(){
			public void mousePressed(MouseEvent me) {
				// Button 1 runs the component's action; any other button opens the context menu.
				if (me.button == 1) {
					effectAction();
				} else {
					createPopupMenu();
				}

		    }});
		return f;
	}
	
	@SuppressWarnings("deprecation")
	public void createPopupMenu(){
		// No menu for pivots, for locked or hidden components, or when nothing is selected.
		if((ModelComponent)getModel() instanceof ModelPivot){
				return;
		}
		
		if(((ModelComponent)getModel()).isLocked() || !((ModelComponent)getModel()).isVisible()){
			return;	
		}
		
		if(View.getActiveComponents().getSelectList().size() == 0) return;
		
		GefFigureMenuItem menuItem = new GefFigureMenuItem();
		menuItem.addCut();
		menuItem.addCopy();
		menuItem.addPaste();
		menuItem.addRemoveMenuItem();
								
		menuItem.addPivotEnableMenuItem();
		menuItem.addResetAngleMenuItem();

		menuItem.addSetCenterImage();
		menuItem.addSetCenterView();
		menuItem.addSetSwapImage();

		// The menu opens at the display's current cursor location.
		menuItem.setLocation(View.compPreview.getShell().getDisplay().getCursorLocation().x, View.compPreview.getShell().getDisplay().getCursorLocation().y);
		menuItem.setVisible(true);
	}
	
	
	public void effectAction(){
		if((ModelComponent)getModel() instanceof ModelPivot){
			return;
		}
		
		if(((ModelComponent)getModel()).isLocked() || !((ModelComponent)getModel()).isVisible()){
			return;
		}
		
		// The action runs only with exactly one component selected, and only if the component has
		// an action configuration that reports ready.
		if(View.getActiveComponents().getSelectList().size() != 1)
			return;
		ActionConfigure actionConfig = ((ModelComponent)getModel()).getActionConfig();
		if (actionConfig!=null && actionConfig.isActionReady()) {
			actionConfig.runAction();
		}		
	}	
	
	@Override
	protected void refreshVisuals() {
		
		ModelComponent obj = (ModelComponent)getModel();
		CommonFigure figure=(CommonFigure) getFigure();
		
		// A hidden component, or one whose condition hides it, leaves the figure as it was last
		// drawn.
		if(!obj.isVisible()) return;

		if(!obj.condition.isVisable()) return;
			
		// Exact class tests: a subclass of ModelGroup or ModelGroups does not match here and goes
		// on to the checks below.
		if ((obj.getClass()==ModelGroups.class) || (obj.getClass()==ModelGroup.class)) {
			// groups have no visuals of their own
		}else if (obj instanceof ModelAnimation) {
			drawModelAnimation((ModelAnimation)obj);
		}else if (obj instanceof ModelImage) {
			drawModelImage((ModelImage)obj);
		} else if (obj instanceof ModelText) {
			drawModelText((ModelText)obj);
		}else if(obj.getClass()==ModelDraw.class){
			ModelDraw draw=(ModelDraw)obj;
			draw.setLabel(figure.getLabel());			
			figure.setForegroundColor(draw.color);

			// The draw rectangle is relative to its group: with the group at (100, 50) and rect
			// (10, 20, 30, 40), the constraint becomes (110, 70, 30, 40).
			if (draw.group != null && draw.group.rect != null) {
				figure.getParent().setConstraint(figure, new Rectangle(draw.group.rect.x+draw.rect.x, draw.group.rect.y+draw.rect.y, draw.rect.width, draw.rect.height));
			} else {
				figure.getParent().setConstraint(figure, draw.rect);
			}

		}else{
			System.out.println("drawEachComponent : Can't draw "+obj.getClass().toString()+"type");
		}
	}
	
	/**
	 * Any selected state other than SELECTED_NONE marks the model selected.
	 */
	public void setSelectModel(){
		if(getSelected()==EditPart.SELECTED_NONE){
			((ModelComponent)getModel()).setSelected(false);
		}else{
			((ModelComponent)getModel()).setSelected(true);
		}
	}
	
/* 
 * Draw Functions
 */
	void drawModelText(ModelText obj) {
		ModelText txt = obj;
		txt.setLabel(figure.getLabel());		
		figure.setForegroundColor(txt.color);
		figure.getLabel().setFont(txt.font);
		
		Rectangle tmpRect;

		// Position comes from rectPreview, offset by the group's rectangle when the text belongs
		// to a group that has one.
		if (txt.group != null && txt.group.rect != null) {
			tmpRect = new Rectangle(txt.group.rect.x+txt.rectPreview.x, txt.group.rect.y+txt.rectPreview.y,
					txt.rectPreview.width, txt.rectPreview.height);
		} else {
			tmpRect = new Rectangle(txt.rectPreview.x, txt.rectPreview.y,
					txt.rectPreview.width, txt.rectPreview.height);
		}
		figure.getParent().setConstraint(figure, tmpRect);
		
		// In edit mode the alignment is copied to the editing widget. A null alignment is stored
		// as center, while an unknown string leaves the widget's alignment unchanged.
		if(txt.isEditMode){
			if( txt.getAlign()!=null ){
				if(txt.getAlign().compareTo("left")==0)				txt.editText.setAlignment(SWT.LEFT);
				else if(txt.getAlign().compareTo("right")==0)		txt.editText.setAlignment(SWT.RIGHT);
				else if(txt.getAlign().compareTo("center")==0)	txt.editText.setAlignment(SWT.CENTER);
			}else{
				txt.align = "center";
				txt.editText.setAlignment(SWT.CENTER);
			}
			
			// font style flags: 4 = underline, 8 = strikeout
			int style = txt.getFontStyle();
			// One style range spans the whole text: a style of 12 sets underline and strikeout,
			// and 4 sets only underline.
			StyleRange style1 = new StyleRange();
			style1.start = 0;
			style1.length = txt.editText.getCharCount();
			if ( (style & 4) == 4 )		style1.underline = true;
			else style1.underline = false;
			if ( (style & 8) == 8 )			style1.strikeout = true;
			else style1.strikeout = false;
			txt.editText.setStyleRange(style1);
		}
	}
	
	@SuppressWarnings("unused")
	private void drawBitmapImage(ModelText txt) {
		Rectangle rect = figure.obj.rect;

		int index;
		int width, height;
		String parseStr = txt.getText();

		width = 0; height = 0;

		for (int i=0; i<parseStr.length(); i++) {
			if (Character.isDigit(parseStr.charAt(i))) {
				String intIndex = Character.toString(parseStr.charAt(i));
				org.eclipse.swt.graphics.Image tempImg = txt.getFontBitmapImageData().getImage(0, Integer.parseInt(intIndex));
				if (tempImg != null) {
					width += tempImg.getImageData().width;
					if (tempImg.getImageData().height > height) height = tempImg.getImageData().height;
				}
			} else {
				String tempstr = Character.toString(parseStr.charAt(i));
				org.eclipse.swt.graphics.Image tempImg = null;

				if ( (tempstr.equals("A") || tempstr.equals("P")) && i+1 < parseStr.length() ) {
					String nextstr = Character.toString(parseStr.charAt(i+1));
					if (nextstr.equals("M")) {
						tempstr = new String(Character.toString(parseStr.charAt(i)) + Character.toString(parseStr.charAt(i+1)));
						i++;
					}
				}

				index = txt.getFontBitmapImageData().changeEtcToIndex(tempstr);
				if (index != -1) {
					tempImg = txt.getFontBitmapImageData().getImage(3, index);
				}
				if (tempImg != null) {
					width += tempImg.getImageData().width;
					if (tempImg.getImageData().height > height) height = tempImg.getImageData().height;
				}
			}
		}
		if (width > rect.width) rect.width = width;
		if (height > rect.height) rect.height = height;

		figure.setLayout(rect);
	}
	
	private void drawModelAnimation(ModelAnimation obj) {
		// animation only!
		obj.setCurruntImage(CompositeFramesFooter.currentValue);
		// The current frame is set from CompositeFramesFooter.currentValue before the shared image
		// drawing places it.
		drawModelImage(obj);
	}

	void drawModelImage(ModelImage obj){
		// Index models are drawn from the image field read through the ModelIndex type.
		if(obj instanceof ModelIndex){
			figure.setImage(((ModelIndex)obj).image);
		}else{
			figure.setImage(obj.image);
		}

		Rectangle tmpRect;
		if (obj.group != null && obj.group.rect != null) {
			tmpRect = new Rectangle(obj.group.rect.x+obj.rectPreview.x, obj.group.rect.y+obj.rectPreview.y,
					obj.rectPreview.width, obj.rectPreview.height);
		} else {
			tmpRect = new Rectangle(obj.rectPreview.x, obj.rectPreview.y,
					obj.rectPreview.width, obj.rectPreview.height);
		}
		
		
		// A pivot's figure marks its parent's rotation centre, the middle of tmpRect: for (40, 60,
		// 20, 10) that is (50, 65).
		if(obj instanceof ModelPivot){
			ModelComponent imgParent= ((ModelPivot)obj).getParent();
			
			figure.setLayout(new Rectangle(tmpRect.x, tmpRect.y, tmpRect.width, tmpRect.height));
			
			// When ready, a changed centre resets the parent's angle to 0 and fires UPDATE_PREVIEW
			// for the parent; a forced move sets the centre with neither.
			if(imgParent.rotateState==RotateState.PIVOT_MOVE_READY){
				if(imgParent.rotate.getPivot().x!=tmpRect.x+tmpRect.width/2 || imgParent.rotate.getPivot().y!=tmpRect.y+tmpRect.height/2){
					imgParent.rotate.setPivot(tmpRect.x+tmpRect.width/2, tmpRect.y+tmpRect.height/2);
					imgParent.setAngle(0);		
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", imgParent, null);
				}
			}else if(imgParent.rotateState==RotateState.PIVOT_MOVE_FORCE){
				imgParent.rotate.setPivot(tmpRect.x+tmpRect.width/2, tmpRect.y+tmpRect.height/2);
			}
			// The state always returns to ready here, so a forced move applies to one redraw only.
			imgParent.rotateState=RotateState.PIVOT_MOVE_READY;
		}else{
			figure.setLayout(tmpRect);
		}
	}
	
	@Override
	public DragTracker getDragTracker(final Request request) {
		return new DragEditPartsTracker(this){
			protected void performConditionalSelection(){
				
				if(!View.getActiveComponents().isShowPivot()){
					super.performConditionalSelection();
				}else{
					
					// Whether the pivot is hidden is read before the default selection runs.
					// Afterwards a hidden pivot is swapped for its parent in the selection.
					boolean pivot_invisible=false;
					if( this.getSourceEditPart().getModel() instanceof ModelPivot &&
						!( (ModelPivot)this.getSourceEditPart().getModel() ).isVisible()){
						pivot_invisible=true;
					}
						super.performConditionalSelection();
						
						if(pivot_invisible){
							View.getActiveComponents().deselect((ModelPivot)this.getSourceEditPart().getModel());
							View.getActiveComponents().select(((ModelPivot)this.getSourceEditPart().getModel()).getParent());
						}
				}
				
			}
		};
	}
}
