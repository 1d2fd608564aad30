/*
 * Holds the shared state of every widget on the canvas: its bounding rectangle, a preview
 * rectangle, rotation angle and pivot parameters, visibility, lock and selection flags, and group,
 * layer, condition and action settings. Moves and resizes go through setRect,
 * setRectWithoutRotateControl and setLocation, which update rect and rectPreview and notify
 * listeners. setAngle, setRect and setRectWithoutRotateControl also rebuild the rotated outline
 * (updatePolygon) and the rotated handle corners (updatePolygon2). Selection changes move
 * rotateState between NO_PIVOT, PIVOT_STORED, PIVOT_INIT, PIVOT_HIDDEN, PIVOT_MOVE_READY and
 * PIVOT_MOVE_FORCE while creating, restoring, showing or hiding the pivot model. Public fields can
 * also be read and written by name through reflection.
 */
package brabevo.gef.models;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Color;

import brabevo.PivotControl;
import brabevo.View;
import brabevo.action.ActionConfigure;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.composites.conditionalline.layers.CompositeLayersRow;
import brabevo.gef.editparts.ComponentEditPart;
import brabevo.pivotlink.PivotConnectionModel;
import brabevo.pivotlink.RotateState;
import brabevo.utils.Util;

/**
 * ModelComponentクラス.
 * すべてのウィジェットの親クラス.座標系の制御を受け持つ.
 * Widget Model.
 * @see ModelText
 * @see ModelImage
 * @see ModelCircle
 * @see ModelSquare
 * @see ModelLine
 * @see ModelPivot
 * @see ModelBitmapNumber
 *
 */
public class ModelComponent {
	/**
	 * コンストラクタ.
	 */
	public ModelComponent() {}

	/**
	 * コンストラクタ.
	 * @param rect 描画領域
	 */
	public ModelComponent(Rectangle rect){
		this.rect = rect;
		// Width over height as a double, e.g. a 200x100 rect gives 2.0; a zero height gives
		// Infinity, or NaN when the width is also zero.
		ratio = (double)rect.width/(double)rect.height;
	}

	/**
	 * コンストラクタ.
	 * @param obj 元になるウィジェット
	 */
	public ModelComponent(ModelComponent obj){
		// The rectangles are copied, so moving the copy leaves the source in place.
		this.rect = new Rectangle(obj.rect.x,obj.rect.y,obj.rect.width,obj.rect.height);
		if(obj.rectPreview==null){
			rectPreview = null;
		}else{
			this.rectPreview = new Rectangle(obj.rectPreview.x,obj.rectPreview.y,obj.rectPreview.width,obj.rectPreview.height);
		}
		this.visible = obj.visible;
		this.locked = obj.locked;
		this.link = obj.link;
		this.group = obj.group;
		this.layersRow = obj.layersRow;
		this.layerIdx = obj.layerIdx;
		// Condition, rotation and action settings get their own instances, while the fields below
		// are shared by reference with the source.
		this.condition = new Condition(obj.condition);
		this.parent = obj.parent;

		this.editpart = obj.editpart;
		// The listener support object is shared, so both models notify the same listeners, and
		// events carry the source model as their bean because the support object was built for it.
		this.listeners = obj.listeners;
		this.sourceConnections = obj.sourceConnections;
		this.targetConnections = obj.targetConnections;
		this.pivotInit = obj.pivotInit;

		this.angle = obj.angle;
		this.rotateState = obj.rotateState;

		// A copy taken while the pivot is ready to move is marked stored, so that setSelected
		// later goes through PivotControl.restorePivot instead of reusing the pivot as it is.
		if(this.rotateState!=null && this.rotateState == RotateState.PIVOT_MOVE_READY){ // 回転 pivot開始時の回転パラメータ復元
			this.rotateState = RotateState.PIVOT_STORED;
		}
		if(obj.rotate != null){
			this.rotate = new ModelRotate(obj.rotate);
		}
		// Sharing is harmless for later recalculation because updatePolygon assigns new PointList
		// and Polygon objects instead of changing these.
		this.points = obj.points;
		this.polygon = obj.polygon;
		this.source = obj.source;

		this.color = obj.color;
		this.hue = obj.hue;
		this.saturation = obj.saturation;
		this.brightness = obj.brightness;
		this.alpha = obj.alpha;

		this.Model_ID = obj.Model_ID;

		// The action settings are rebuilt from the source's settings with this copy as their
		// owner.
		actionConfig = new ActionConfigure(this, obj.actionConfig);
	}

	/**
	 * IDをセットします.
	 */
	public void setModelID(String id) {
		// A new String is stored, so the model never holds the caller's String instance.
		Model_ID = new String(id);
	}

	/**
	 * 回転のセッター.
	 * @param x pivot x座標
	 * @param y pivot y座標
	 */
	public void setRotate(int x, int y){
		// Creates the rotation parameters lazily, and only the pivot is set here, unlike the
		// six-argument setRotate.
		if(this.rotate == null){
			this.rotate = new ModelRotate();
		}
		this.rotate.setPivot(x, y);
	}

	/**
	 * プロパティの値をゲットします.
	 * @param name プロパティ名
	 * @param model 登録されたモデル
	 * @return プロパティ値
	 */
	public Object getPropertyValue(String name, Object model){
		Object res = null;

		try {
			String clsName = this.getClass().toString();
			// Class.toString gives "class <qualified name>", and the part after the space is
			// reloaded with Class.forName. getField finds only public fields, inherited ones
			// included. The value is read from model, not from this.
			Class cls = Class.forName(clsName.split(" ")[1]);
			Field field = cls.getField(name);
			res = field.get(model);
		} catch (NoSuchFieldException e) {
			// Every failure is printed and leaves res at null, so a null result cannot be told
			// apart from a field that holds null.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 同じIDが存在しないか探して、無ければIDを生成します.
	 * @param base 新規IDのベース
	 * @param id 元になるID
	 * @return 新規ID
	 */
	public String createModulId(String base, int id){
		// Appends "_" plus id until no active component has that ID, rescanning the whole list
		// each time. For example, base "Text" and id 3 give "Text3", then "Text3_3", then
		// "Text3_3_3".
		String nameStr = new String(base + id);
		boolean bfind = true;
		while(bfind){
			bfind = false;
			for(int i=0;i<View.activeComponents.objList.size();i++){
				if(View.activeComponents.objList.get(i).Model_ID != null && View.activeComponents.objList.get(i).Model_ID.equals(nameStr)){
					bfind = true;
					break;
				}
			}
			if(bfind){
				nameStr = new String(nameStr + "_" + id);
			}
		}
		return nameStr;
	}
	/**
	 * プロパティの値をセットします.
	 * @param name プロパティ名
	 * @param value セットする値
	 * @param isFireEvent 呼び出し元がundo/redoによるものか判別するフラグ
	 */
	public void setPropertyValue(String name, Object value, boolean isFireEvent){
		try {
			String clsName = this.getClass().toString();
			// The field lookup is the same as in getPropertyValue, but the value is written to
			// this.
			Class cls = Class.forName(clsName.split(" ")[1]);
			Field field = cls.getField(name);

			// A value of the wrong type raises IllegalArgumentException, which is printed, and the
			// field keeps its old value.
			field.set(this, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	/**
	 * pivotをセットします.基準点：画像．
	 * @param name
	 * @param value
	 * @param isFireEvent
	 */
	public void setPivotValue(String name, Object value, boolean isFireEvent){
		// Only image models that are not pivots accept a pivot value, and only as a ModelRotate.
		// Other models and values are ignored.
		if(this instanceof ModelImage && !(this instanceof ModelPivot)){
			if(value instanceof ModelRotate){
				((ModelImage)this).setRotate(((ModelRotate)value).getPivot().x,((ModelRotate)value).getPivot().y);
				// pivotが無い、または保存状態の場合はpivotを新規作成
				if(((ModelImage)this).rotateState==RotateState.NO_PIVOT || ((ModelImage)this).rotateState==RotateState.PIVOT_STORED){
					// The new pivot icon is centred on the pivot point. For example, a pivot at
					// (100,80) with a 16x16 icon puts the icon at (92,72). setAngle with the
					// unchanged angle then rebuilds the outline around the new pivot before the
					// state becomes PIVOT_INIT.
					ModelPivot pivotModel = new ModelPivot(Util.getPluginImage("icn_transform_pivot.png"));
					this.setPivotModel(pivotModel);
					pivotModel.setParent(this);
					pivotModel.setLocation(new Point(((ModelRotate)value).getPivot().x-pivotModel.getRectangle().width/2,((ModelRotate)value).getPivot().y-pivotModel.getRectangle().height/2));
					((ModelImage)this).setAngle(((ModelImage)this).angle);

					((ModelImage)this).rotateState = RotateState.PIVOT_INIT;

					// The pivot model is added to the active components so it becomes part of the
					// canvas.
					View.getActiveComponents().add(pivotModel);
				}else{
					// In every other state a pivot model is expected to exist already, and it is
					// recentred on the new pivot point.
					this.getPivotModel().setLocation(new Point(((ModelRotate)value).getPivot().x-this.pivot.getRectangle().width/2,((ModelRotate)value).getPivot().y-this.pivot.getRectangle().height/2));
					((ModelImage)this).setAngle(((ModelImage)this).angle);
				}
			}
		}
	}
	/**
	 * EditPartをセットします.
	 * @param editpart
	 */
	public void setEditpart(ComponentEditPart editpart) {
		this.editpart = editpart;
	}
	/**
	 * Editpartをゲットします.
	 * @return Editpart
	 */
	public ComponentEditPart getEditpart() {
		return editpart;
	}
	/**
	 * pivotの接続を削除します.
	 */
	public void removePivotConnection(){
		// These lists may be shared with copies made by the copy constructor, so clearing them
		// also empties the copies' connections.
		sourceConnections.clear();
		targetConnections.clear();
	}
	/**
	 * PIVOTをセットします.
	 * @param pivotModel
	 */
	public void setPivotModel(ModelPivot pivotModel) {
		// Setting null also drops all pivot connections, since there is no pivot left for them to
		// refer to.
		pivot = pivotModel;
		// pivotが無くなる場合は接続を削除
		if(pivotModel == null){
			removePivotConnection();
		}
	}
	/**
	 * Pivotをゲットします.
	 * @return pivot
	 */
	public ModelPivot getPivotModel() {
		return pivot;
	}
	/**
	 * pivot状態をセットします.
	 */
	public void setPivotInit(){
		pivotInit = true;
	}
	/**
	 * pivot状態チェック.
	 * @return true: pivot状態
	 */
	public boolean isPivotInit(){
		return pivotInit;
	}
	/**
	 * 選択状態をセットします.Pivot枠・ピボットコントロールの表示をセットします．
	 * @param select true: 選択
	 */
	public void setSelected(boolean select){
		selected = select;
		// Listeners are notified and the preview redrawn before any pivot handling, and on
		// deselection the properties view receives a null model.
		View.getActiveComponents().getListener().firePropertyChange("CHANGE_SELECTED_ITEM", this, select);
		if(select){
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);
		}else{
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", null, null);
		}
		View.compPreview.compFilterGef.redraw();

		// Pivot visibility and rotateState are handled only while pivot display is on.
		if(View.getActiveComponents().isShowPivot()){
			// Pivot
			if(this instanceof ModelPivot && selected){
				if(!this.isVisible()){
					this.setVisible(true);
				}
				return;
			}else if(this instanceof ModelPivot && !selected){
				if(this.isVisible()){
					this.setVisible(false);
				}
				return;
			}else if(this instanceof ModelPivot){
				return;
			}

			// A selected widget gets a pivot: NO_PIVOT creates one at angle 0.0, PIVOT_STORED
			// restores it, and PIVOT_HIDDEN becomes PIVOT_MOVE_READY. The next line expects a
			// pivot model to exist after these calls.
			if(selected){
				if(rotateState == RotateState.NO_PIVOT){
					PivotControl.createPivot(this, 0.0);
				}else if(rotateState == RotateState.PIVOT_STORED){
					PivotControl.restorePivot(this, null, false);
				}else if(rotateState == RotateState.PIVOT_HIDDEN){
					rotateState = RotateState.PIVOT_MOVE_READY;
				}
				this.getPivotModel().setVisible(true);
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);
			}else{
				if(this.getPivotModel() != null){
					// When selection moves from the widget to its own pivot, the pivot stays shown
					// and ready to move. Otherwise it is hidden and marked hidden.
					if(this.getPivotModel().getEditpart().getSelected()!=EditPart.SELECTED_NONE){
						this.getPivotModel().setVisible(true);
						rotateState = RotateState.PIVOT_MOVE_READY;
					}else{
						rotateState = RotateState.PIVOT_HIDDEN;
						this.getPivotModel().setVisible(false);
					}
				}
			}
		}
	}
	/**
	 * 選択状態チェック.
	 * @return true: 選択状態
	 */
	public boolean isSelected(){
		return selected;
	}
	/**
	 * グループをセットします.
	 * @param group グループ
	 */
	public void setGroup(ModelGroup group){
		this.group = group;
		// Each call adds one to the group's member count, even when the same group is set twice. A
		// null group throws a NullPointerException.
		this.group.elementNumber++;
	}
	/**
	 * 座標をセットします.
	 * @param point 座標
	 */
	public void setLocation(Point point) {
		Point oldPoint = new Point(rect.x, rect.y);
		// Only the top-left corner moves, and the size, pivot and rotated outline are left as they
		// are. rectPreview must not be null. When it is the same object as rect, as setRect and
		// the unrotated branch of updatePolygon leave it, the second pair of writes changes the
		// same fields.
		rect.x = point.x;
		rect.y = point.y;
		rectPreview.x = point.x;
		rectPreview.y = point.y;
		listeners.firePropertyChange(PROPERTY_POS_MOVE, oldPoint, new Point(rect.x, rect.y));
	}

	/**
	 * 描画領域・座標のセッター.setRectへ呼び出し.
	 * @param rect
	 */
	public void setRectangle(Rectangle rect) {
		setRect(rect);
	}
	/**
	 * 描画領域・座標のゲッター.
	 * @return 描画領域
	 */
	public Rectangle getRectangle(){
		// A copy is returned, so callers cannot change the model's bounds through it.
		return new Rectangle(rect);
	}
	/**
	 * 座標のゲッター.描画領域の左上.
	 * @return 座標
	 */
	public Point getLocation() {
		return new Point(rect.x, rect.y);
	}
	/**
	 * イベント登録.
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/**
	 * イベント発行.
	 * @param prop イベント名
	 * @param oldValue 変更前の値
	 * @param newValue 変更後の値
	 */
	protected void firePropertyChange(String prop, Object oldValue, Object newValue) {
		listeners.firePropertyChange(prop, oldValue, newValue);
	}

	/**
	 * イベント登録解除.
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}


	/**
	 * 表示状態をセットします.
	 * @param visible true: 表示
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	/**
	 * 表示状態チェック.
	 * @return true: 表示
	 */
	public boolean isVisible() {
		return visible;
	}


	/**
	 * ロック状態をセットします.
	 * @param locked true: ロック
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	/**
	 * ロック状態チェック.
	 * @return true: ロック
	 */
	public boolean isLocked() {
		return locked;
	}
	/**
	 * 接続先(pivot)のための変数.
	 */
	List<PivotConnectionModel> sourceConnections = new ArrayList<PivotConnectionModel>();
	/**
	 * 接続元(pivot)のための変数.
	 */
	List<PivotConnectionModel> targetConnections = new ArrayList<PivotConnectionModel>();
	/**
	 * Pivot接続先のgetter.
	 * @return 接続先リスト
	 */
	public List<PivotConnectionModel> getSourceConnections(){
		return sourceConnections;
	}
	/**
	 * Pivot接続元のgetter.
	 * @return 接続元リスト
	 */
	public List<PivotConnectionModel> getTargetConnections(){
		return targetConnections;
	}
	/**
	 * Pivot接続先のsetter.
	 * @param iConnection 接続
	 */
	public void addSourceConnection(PivotConnectionModel iConnection){
		sourceConnections.add(iConnection);
	}
	/**
	 * Pivot接続元のsetter.
	 * @param iConnection 接続
	 */
	public void addTargetConnection(PivotConnectionModel iConnection){
		targetConnections.add(iConnection);
	}
	/**
	 * 回転角度のsetter.<br>
	 * 小数点第一位まで.<br>
	 * 回転パラメータが無く角度が0以外の場合は自動的に作成します.
	 * @param angle 角度
	 */
	public void setAngle(double angle){
		// A first non-zero angle creates rotation parameters centred on rect. For example, rect
		// (10,20,100,50) puts the pivot at (60,45), over a 0.0 to 360.0 range with values "0" to
		// "12".
		if(rotate==null && angle != 0.0){
			rotate = new ModelRotate();
			this.setRotate(rect.x+rect.width/2, rect.y+rect.height/2, 0.0, 360.0, "0", "12");
		}

		if(angle < 0.0){
			// Normalises into [0, 360) at one decimal. -30 gives 330.0, -370.25 gives 349.8
			// (Math.round(-102.5) is -102) and 725.36 gives 5.4. An exact negative multiple of
			// 360, -0.04 or 359.96 gives 0.0.
			this.angle = 360.0 + Math.round((angle%360.0)*10.0)/10.0;
		}else{
			this.angle = Math.round((angle%360.0)*10.0)/10.0;
		}
		// Rounding to one decimal can produce exactly 360.0, and this step wraps that result to
		// 0.0.
		if(this.angle >= 360.0){
			this.angle -= 360.0;
		}

		// Both outlines are rebuilt. updatePolygon2 goes through getRotate, so rotation parameters
		// exist afterwards even when the angle is 0.
		updatePolygon();
		updatePolygon2();
	}
	/**
	 * 辺の更新.単純な矩形用.新しい座標系の計算.
	 */
	public void updatePolygon2(){
		// Each corner is taken as an offset from the pivot, rotated by angle, and shifted back by
		// the pivot, which rotates the rect about its pivot. For example, rect (0,0,100,100) with
		// pivot (50,50) at 90 degrees sends the top-left corner from offset (-50,-50) to (100,0).
		ModelRotate rotate = new ModelRotate(this.getRotate());
		Transform tx1 = new Transform();
		tx1.setTranslation(rotate.getPivot().x, rotate.getPivot().y);
		tx1.setRotation(Math.toRadians(this.angle));

		Point topLeftBefore = new Point(rect.x - rotate.getPivot().x, rect.y - rotate.getPivot().y);
		Point topRightBefore = new Point((rect.x+rect.width) - rotate.getPivot().x, rect.y - rotate.getPivot().y);
		Point bottomRightBefore = new Point((rect.x+rect.width) - rotate.getPivot().x, (rect.y+rect.height) - rotate.getPivot().y);
		Point bottomLeftBefore = new Point((rect.x) - rotate.getPivot().x, (rect.y+rect.height) - rotate.getPivot().y);

		Point topLeftAfter = tx1.getTransformed(topLeftBefore);
		Point topRightAfter = tx1.getTransformed(topRightBefore);
		Point bottomRightAfter = tx1.getTransformed(bottomRightBefore);
		Point bottomLeftAfter = tx1.getTransformed(bottomLeftBefore);

		// Only the selection handles of the live rotation parameters receive the rotated corners.
		// The copy above is used just to read the pivot.
		this.getRotate().setSelectHandle(new Point(topLeftAfter.x, topLeftAfter.y), new Point(topRightAfter.x, topRightAfter.y),
				new Point(bottomLeftAfter.x, bottomLeftAfter.y), new Point(bottomRightAfter.x, bottomRightAfter.y));
	}
	/**
	 * 回転パラメータのsetter.
	 * @param x pivot x座標
	 * @param y pivot y座標
	 * @param startAngle 0度の位置
	 * @param endAngle 最大角度
	 * @param startValue 開始の値
	 * @param endValue 終了の値
	 */
	public void setRotate(int x, int y, double startAngle, double endAngle, String startValue, String endValue) {
		// Creates the rotation parameters if needed, then overwrites the pivot and all four range
		// values.
		if(this.rotate == null){
			this.rotate = new ModelRotate();
		}
		this.rotate.setPivot(x, y);
		this.rotate.startAngle = startAngle;
		this.rotate.endAngle = endAngle;
		this.rotate.startValue = startValue;
		this.rotate.endValue = endValue;
	}
	/**
	 * 回転パラメータのgetter.
	 * @return 回転パラメータ
	 */
	public ModelRotate getRotate(){
		// getRotate never returns null: when rotate is missing it is created with a pivot at the
		// rect centre and the same defaults that setAngle uses.
		if(rotate==null){
			rotate = new ModelRotate();
			rotate.setPivot(rect.x+rect.width/2, rect.y+rect.height/2);
			rotate.startAngle = 0.0;
			rotate.endAngle = 360.0;
			rotate.startValue = "0";
			rotate.endValue = "12";
		}
		return rotate;
	}
	/**
	 * 回転描画復元のための変数.
	 */
	PointList points = null;
	/**
	 * 回転描画復元のための変数.
	 */
	Polygon polygon = null;
	/**
	 * 辺の更新.
	 */
	public void updatePolygon(){
		// The outline is built only for a rotated widget that has rotation parameters. Otherwise
		// the else branch resets the preview to rect.
		if(rotate!=null && angle != 0.0){
			double scale = View.graphicalViewer.getZoomScale();
			org.eclipse.swt.graphics.Rectangle preview = View.graphicalViewer.getControl().getBounds();
			// Viewer-dependent offset: half the control size minus 180 at the current zoom,
			// converted back to model units. For example, a width of 800 at scale 1.0 gives 220,
			// and at scale 2.0 gives (400-360)/2 = 20.
			int x = (int)((preview.width/2.0-(180.0*scale))/scale);
			int y = (int)((preview.height/2.0-(180.0*scale))/scale);

			Transform tx1 = new Transform();
			// The same rotation about the pivot as in updatePolygon2, with the result shifted by
			// the viewer offset (x, y).
			tx1.setTranslation(rotate.getPivot().x+x, rotate.getPivot().y+y);
			tx1.setRotation(Math.toRadians(this.angle)); // angle は 0.0~360.0

			Point topLeft = tx1.getTransformed( new Point(rect.x-rotate.getPivot().x, rect.y-rotate.getPivot().y) );
			Point topRight = tx1.getTransformed( new Point((rect.x+rect.width)-rotate.getPivot().x, rect.y-rotate.getPivot().y) );
			Point bottomRight = tx1.getTransformed( new Point((rect.x+rect.width)-rotate.getPivot().x, (rect.y+rect.height)-rotate.getPivot().y) );
			Point bottomLeft = tx1.getTransformed( new Point((rect.x)-rotate.getPivot().x, (rect.y+rect.height)-rotate.getPivot().y) );

			// Edge midpoints, so the list below runs corner, midpoint, corner around the rectangle
			// as eight points starting at the top-left.
			Point toplect = new Point((topLeft.x+topRight.x)/2, (topLeft.y+topRight.y)/2);
			Point rightlect = new Point((topRight.x+bottomRight.x)/2, (topRight.y+bottomRight.y)/2);
			Point bottomlect = new Point((bottomLeft.x+bottomRight.x)/2, (bottomLeft.y+bottomRight.y)/2);
			Point leftlect = new Point((bottomLeft.x+topLeft.x)/2, (bottomLeft.y+topLeft.y)/2);

			points = new PointList();
			points.addPoint(new Point(topLeft.x, topLeft.y));
			points.addPoint(new Point(toplect.x, toplect.y));
			points.addPoint(new Point(topRight.x, topRight.y));
			points.addPoint(new Point(rightlect.x, rightlect.y));
			points.addPoint(new Point(bottomRight.x, bottomRight.y));
			points.addPoint(new Point(bottomlect.x, bottomlect.y));
			points.addPoint(new Point(bottomLeft.x, bottomLeft.y));
			points.addPoint(new Point(leftlect.x, leftlect.y));

			// The polygon starts at the top-left corner and ends at the left-edge midpoint.
			Point start = new Point(topLeft.x, topLeft.y);
			Point end = new Point(leftlect.x, leftlect.y);

			// rectメイン + 回転による拡張領域
			int left = 360;
			// The box starts at left and top 360 and at right and bottom 0, so it always covers
			// those limits. For example, corners whose x values run from 400 to 500 give left 360
			// and right 500, and corners all left of 0 leave right at 0.
			int right = 0;
			int top = 360;
			int bottom = 0;

			// Each corner is shifted back by the viewer offset before it widens the box, so
			// rectPreview does not depend on the viewer offset.
			if((topLeft.x-x) < left){
				left = (topLeft.x-x);
			}
			if((topLeft.x-x) > right){
				right = (topLeft.x-x);
			}

			if((topLeft.y-y) < top){
				top = (topLeft.y-y);
			}
			if((topLeft.y-y) > bottom){
				bottom = (topLeft.y-y);
			}

			if((topRight.x-x) < left){
				left = topRight.x-x;
			}
			if((topRight.x-x) > right){
				right = topRight.x-x;
			}

			if((topRight.y-y) < top){
				top = topRight.y-y;
			}
			if((topRight.y-y) > bottom){
				bottom = topRight.y-y;
			}

			if((bottomLeft.x-x) < left){
				left = bottomLeft.x-x;
			}
			if((bottomLeft.x-x) > right){
				right = bottomLeft.x-x;
			}

			if((bottomLeft.y-y) < top){
				top = bottomLeft.y-y;
			}
			if((bottomLeft.y-y) > bottom){
				bottom = bottomLeft.y-y;
			}

			if((bottomRight.x-x) < left){
				left = bottomRight.x-x;
			}
			if((bottomRight.x-x) > right){
				right = bottomRight.x-x;
			}

			if((bottomRight.y-y) < top){
				top = bottomRight.y-y;
			}
			if((bottomRight.y-y) > bottom){
				bottom = bottomRight.y-y;
			}

			// 回転描画の復元に最低限必要となる領域
			rectPreview = new Rectangle(left,top,right-left,bottom-top);

			polygon = new Polygon();
			polygon.setPoints(points);
			polygon.setStart(start);
			polygon.setEnd(end);
		}else{
			// Without rotation the preview becomes the same object as rect, so later changes to
			// rect's fields also appear in rectPreview.
			points = null;
			polygon = null;
			rectPreview = rect;
		}
	}
	/**
	 * データ参照用.
	 */
	String source = null;
	/**
	 * データ参照セッター.
	 * @param _source
	 */
	public void setSource(String _source) {
		source = _source;
	}
	/**
	 * データ参照ゲッター.
	 * @return データ参照
	 */
	public String getSource(){
		return source;
	}
	/**
	 * 座標を設定する.
	 * @param rect 座標
	 */
	public void setRectWithoutRotateControl(Rectangle rect){
		// Replaces the bounds without moving the pivot. The caller's Rectangle is kept by
		// reference, so changing it later changes the model.
		Rectangle oldRect = null;
		if(this.rect != null){
			oldRect = new Rectangle(this.rect);
		}
		this.rect = rect;
		rectPreview = rect;
		if(angle != 0.0){
			updatePolygon();
		}
		updatePolygon2();
		// Events fire only when there were previous bounds, so a first assignment to an empty
		// model is silent.
		if(oldRect != null){
			listeners.firePropertyChange(PROPERTY_POS_MOVE_RESIZE, oldRect, new Rectangle(rect));
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);
		}
	}

	/**
	 * 座標を設定する.
	 * @param _rect 座標
	 */
	public void setRect(Rectangle _rect){
		// The previous reference is kept so the pivot can follow the centre. It must not be null
		// when rotation parameters exist.
		Rectangle beforeRect = rect;
		Rectangle oldRect = null;
		if(this.rect != null){
			oldRect = new Rectangle(this.rect);
		}
		this.rect = _rect;
		rectPreview = _rect;

		// The pivot keeps its place relative to the centre. For example, old bounds (0,0,100,100)
		// with centre (50,50) and new bounds (10,0,120,100) with centre (70,50) shift the pivot by
		// (20,0).
		if(rotate != null){ // pivot再計算
			// 基準点静止の拡大処理.
			int breforCenterX = beforeRect.x + beforeRect.width/2;
			int breforCenterY = beforeRect.y + beforeRect.height/2;

			int afterCenterX = _rect.x + _rect.width/2;
			int afterCenterY = _rect.y + _rect.height/2;

			int adjust_x = afterCenterX - breforCenterX;
			int adjust_y = afterCenterY - breforCenterY;

			rotate.setPivot(rotate.getPivot().x+adjust_x, rotate.getPivot().y+adjust_y);
			if(this.getPivotModel() != null){
				// The pivot icon is moved and the state forced before updatePolygon runs, so the
				// outline is built around the new pivot.
				rotateState = RotateState.PIVOT_MOVE_FORCE;
				this.getPivotModel().setLocation(new Point(rotate.getPivot().x-this.getPivotModel().getRectangle().width/2,rotate.getPivot().y-this.getPivotModel().getRectangle().height/2));
			}
		}
		if(angle != 0.0){
			updatePolygon();
		}
		updatePolygon2();
		if(oldRect != null){
			listeners.firePropertyChange(PROPERTY_POS_MOVE_RESIZE, oldRect, new Rectangle(_rect));
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);
		}
	}
	/**
	 * 描画領域.
	 */
	public Rectangle rect;
	/**
	 * プレビュー領域.
	 */
	public Rectangle rectPreview;
	/**
	 * 比率.
	 * 計算で調整.
	 */
	public double ratio;
	/**
	 * 縦横比の固定.
	 */
	public boolean link;

	/**
	 * 角度.
	 */
	public double angle;
	/**
	 * 回転状態.
	 */
	public RotateState rotateState = RotateState.NO_PIVOT;
	/**
	 * 回転パラメータ.
	 */
	public ModelRotate rotate;

	/**
	 * 座標変更のモデル.イベント発行.
	 */
	public PropertyChangeSupport listeners = new PropertyChangeSupport(this);


	/**
	 * グループ関係の変数.
	 */
	public ModelGroup group;

	/**
	 * レイヤー設定のための変数.
	 */
	public CompositeLayersRow layersRow;

	/**
	 * レイヤーの位置.
	 */
	public int layerIdx;

	/**
	 * 条件設定の変数.
	 */
	public Condition condition = new Condition(Condition.ConditionSource.TIMELINE);

	/**
	 * 親のモデル.
	 */
	ModelComponent parent = null;
	/**
	 * Pivotのモデル.
	 */
	ModelPivot pivot = null;
	/**
	 * Editpart.
	 */
	ComponentEditPart editpart = null;
	/**
	 * 表示状態の変数.
	 */
	boolean visible = true;

	/**
	 * ロック状態の変数.
	 */
	boolean locked = false;
	/**
	 * ロック状態のバックアップ変数.
	 */
	public boolean locked_backup;

	/**
	 * 選択状態の変数.
	 */
	boolean selected = false;

	/**
	 * pivot状態の変数.
	 */
	boolean pivotInit = false;

	/**
	 * ボタン状態.
	 * true: ボタン設定
	 */
	boolean button = false;

	/**
	 * ID変数.
	 */
	public String Model_ID = null;

	/**
	 * filterのsmartcomponent表示有無
	 */
	public boolean showSmartComponent = false;

	/**
	 * Image用プロパティ.
	 */
	public int hue;

	/**
	 * Image用プロパティ.
	 */
	public int saturation;

	/**
	 * Image用プロパティ.
	 */
	public int brightness;

	/**
	 * Image用プロパティ.
	 */
	public int alpha = 255;

	/**
	 * 表示色.
	 */
	public Color color = null;

	/**
	 * 描画更新変数.
	 */
	public static final String PROPERTY_POS_MOVE = "Component.Pos.Move";
	/**
	 * Event name fired by setRect and setRectWithoutRotateControl with copies of the old and new
	 * bounds, while setLocation fires PROPERTY_POS_MOVE with points.
	 */
	public static final String PROPERTY_POS_MOVE_RESIZE = "Component.Pos.Move.resize";

	/**
	 * Event Action変数.
	 */
	public ActionConfigure actionConfig = null;

	/**
	 * Event Actionセッター.
	 * @param action Event Action.
	 */
	public void setActionConfig(ActionConfigure action) {
		actionConfig = action;
	}
	/**
	 * Event Actionゲッター.
	 * @return Event Action.
	 */
	public ActionConfigure getActionConfig() {
		return actionConfig;
	}
	/**
	 * ボタンゲッター.
	 * @return button true: ボタン設定
	 */
	public boolean isButton() {
		return button;
	}
	/**
	 * ボタンセッター.
	 * @param button true: ボタン設定
	 */
	public void setButton(boolean button) {
		this.button = button;
		// The properties view is refreshed each time, even when the flag value does not change.
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, true);
	}
	/**
	 * スタイルをコピーします.
	 */
	public void styleCopy(ModelComponent obj){
		// Only alpha is treated as style. Hue, saturation, brightness and color are not copied.
		this.alpha = obj.alpha;
	}
	/**
	 * 親セッター.
	 * @param parent 親のモデル
	 */
	public void setParent(ModelComponent parent) {
		this.parent = parent;
	}
	/**
	 * 親のゲット.
	 * @return 親のモデル
	 */
	public ModelComponent getParent() {
		return parent;
	}
}
