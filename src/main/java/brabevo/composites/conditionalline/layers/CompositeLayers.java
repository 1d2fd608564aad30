package brabevo.composites.conditionalline.layers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.frames.CompositeFrames;
import brabevo.gef.ComponentData;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelGroups;
import brabevo.gef.models.ModelPivot;

/**
 * Layers list left of the frames. Row i of layers is frame row i: the topmost component first,
 * each folder followed by its components, or the frames of lastAnimation while it is edited.
 */
public class CompositeLayers extends Composite implements PropertyChangeListener {

	public static final int X = 0;
	public static final int Y = 0;
	public static final int WIDTH = ApplicationUX.TIMELINE_LAYERS_CONTAINER_WIDTH;

	public static boolean AnimationEditing = false;
	public static ModelAnimation lastAnimation;
	public static List<ModelComponent> layers = new ArrayList<ModelComponent>();
	public static int layerNum = 0;

	public CompositeLayers(Composite parent, int style) {
		super(parent, style);
		setBackground(CompositeFrames.COLOR_BACKGROUND);
		setBounds();

		// The ambient data set shares these listeners with the normal one.
		View.getActiveComponents().listeners.addPropertyChangeListener("UPDATE_LAYER", this);
		View.getActiveComponents().listeners.addPropertyChangeListener("ADD_COMPONENT", this);
		View.getActiveComponents().listeners.addPropertyChangeListener("REMOVE_COMPONENT", this);
		View.getActiveComponents().listeners.addPropertyChangeListener("IN_BASIC_LAYER", this);
		EventManager.addPropertyChangeListener("ANIMATION_LAYER_DOUBLE_CLICKED", this);
	}

	public void setBounds() {
		setBounds(X, Y, WIDTH, layerNum * CompositeFrames.FRAME_HEIGHT);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "ANIMATION_LAYER_DOUBLE_CLICKED") {
			AnimationEditing = true;
			lastAnimation = (ModelAnimation) evt.getOldValue();
			View.compPreview.showSmartComponent(lastAnimation);
			redrawLayers();
			EventManager.firePropertyChange("CONDITION_CHANGE_ANIMATION_MODE", null, null);
		} else if (evt.getPropertyName() == "IN_BASIC_LAYER") {
			AnimationEditing = false;
			View.compPreview.hideSmartComponent();
			redrawLayers();
			EventManager.firePropertyChange("CONDITION_CHANGE_NORMAL_MODE", null, null);
		} else {
			redrawLayers();
		}
	}

	/**
	 * Builds one row per component. Components of a closed folder get a hidden row and no frame row.
	 */
	void redrawLayers() {
		for (Control c : getChildren())
			c.dispose();
		layers.clear();

		List<ModelComponent> rows = new ArrayList<ModelComponent>();
		if (AnimationEditing) {
			rows.addAll(lastAnimation.getImageList());
		} else {
			List<ModelComponent> list = View.getActiveComponents().getList();
			for (int i = list.size() - 1; i >= 0; i--) {
				ModelComponent obj = list.get(i);
				if (obj instanceof ModelPivot || obj instanceof ModelGroups || obj instanceof ModelGroup)
					continue;
				// Each component gets a group of its own named after DEFAULT_GROUP_NAME; only
				// other groups are folders.
				if (obj.group != null && !obj.group.name.startsWith(ComponentData.DEFAULT_GROUP_NAME)
						&& !rows.contains(obj.group))
					rows.add(obj.group);
				if (!rows.contains(obj))
					rows.add(obj);
			}
		}

		for (ModelComponent obj : rows) {
			final CompositeLayersRow row;
			boolean inFolder = obj.group != null && rows.contains(obj.group);
			if (obj instanceof ModelGroup) {
				row = new CompositeLayersRowFolder(this, SWT.NONE, (ModelGroup) obj);
			} else {
				row = new CompositeLayersRowItem(this, SWT.NONE, obj);
				row.setDepth(inFolder ? 1 : 0);
			}
			row.setSelected(obj.isSelected());
			row.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					row.setFocus();
					selectRow(row);
				}

				public void mouseDoubleClick(MouseEvent e) {
					if (!AnimationEditing && row.obj instanceof ModelAnimation)
						EventManager.firePropertyChange("ANIMATION_LAYER_DOUBLE_CLICKED", row.obj, null);
				}
			});

			if (!inFolder || obj.group.folderOpen) {
				row.setBounds(0, layers.size() * CompositeFrames.FRAME_HEIGHT, WIDTH, CompositeFrames.FRAME_HEIGHT - 1);
				layers.add(obj);
			} else {
				row.setVisible(false);
			}
		}
		layerNum = layers.size();
		EventManager.firePropertyChange("LAYERS_REDRAWN", null, null);
	}

	/**
	 * Selects the row's component alone, or with Ctrl adds or removes it. The frames of an edited
	 * animation are not on the canvas, so only their rows are selected.
	 */
	void selectRow(CompositeLayersRow row) {
		if (AnimationEditing) {
			boolean s = !View.isCtrlKeyPressed || !row.isSelected();
			if (!View.isCtrlKeyPressed)
				for (ModelComponent obj : layers)
					obj.layersRow.setSelected(false);
			row.setSelected(s);
		} else if (View.isCtrlKeyPressed && row.obj.isSelected()) {
			View.getActiveComponents().deselect(row.obj);
		} else {
			if (!View.isCtrlKeyPressed)
				View.getActiveComponents().deselectAll();
			View.getActiveComponents().select(row.obj);
		}
	}
}
