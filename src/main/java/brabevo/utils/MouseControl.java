/*
 * Holds mouse state for figure editing: pressFigure records the pressed model and point,
 * releaseFigure clears the press flag but keeps the model, and getMoveLocation shifts a model's
 * rectangle by the pointer's travel since that press. Drag, deselect-ready and adjust-point values
 * are plain stored flags for callers.
 */
package brabevo.utils;

import org.eclipse.draw2d.geometry.Point;

import brabevo.gef.models.ModelComponent;

public class MouseControl {
	private boolean OnRectPress;
	private boolean OnViewClick;
	private ModelComponent target = null;
	private Point move_pos;
	private Point press_pos;
	private boolean is_drag = false;
	private boolean is_deselectReady = false;
	private Point adjpos;
	
	public MouseControl(){
		this.reset();
	}
	
	//四角を選択した
	public void pressFigure(ModelComponent model, Point pos){
		this.press_pos = pos;
		OnRectPress = true;
		this.target = model;
	}
	
	public void releaseFigure(ModelComponent model){
		OnRectPress = false;
		this.target = model;
	}
	
	public boolean isSelectedFigure(){
		return OnRectPress;
	}
	
	public void setRemoveSelectReady(boolean is_ready){
		is_deselectReady = is_ready;
	}
	
	public boolean getRemoveSelectReady(){
		return is_deselectReady;
	}
	
	public ModelComponent getClickModel(){
		return this.target;
	}
	
	public Point getClickLocation(){
		return this.press_pos;
	}
	
	/**
	 * The drag flag is not cleared here.
	 */
	public void reset(){
		OnRectPress = false;
		this.target = null;
		move_pos = null;
		press_pos = null;
		is_deselectReady = false;
		this.adjpos = null;
	}
	
	public void setDragged(boolean dragged){
		this.is_drag = dragged;
	}
	
	public boolean getDragged(){
		return this.is_drag;
	}

	/**
	 * Adds the pointer's travel since the press to the rectangle origin, e.g. rect.x 10, press at
	 * 50, pointer at 70 gives x 30; pressFigure must run first so press_pos is set.
	 */
	public Point getMoveLocation(ModelComponent model, Point pos) {
		return new Point(
			model.rect.x + pos.x - this.press_pos.x, 
			model.rect.y + pos.y - this.press_pos.y
		);
	}
	
	public void setAdjustPoint(Point _pos){
		this.adjpos = _pos;
	}
	
	public Point getAdjustPoint(){
		return this.adjpos;
	}
	
}
