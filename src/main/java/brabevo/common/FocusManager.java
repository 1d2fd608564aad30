package brabevo.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;

/**
 * 포커스를 가질 수 있는 컨트롤 클래스의 포커스 관리를 위한 클래스
 * 
 */
public class FocusManager implements PropertyChangeListener {

	Control control;

	/**
	 * Read once when the class initializes; later changes to View.container are not picked up.
	 */
	static Composite focusComposite = View.container;

	public FocusManager() {
		// Register event for getting control focusing events
		EventManager.addPropertyChangeListener(EventManager.MOUSE_CLICKED, this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == EventManager.MOUSE_CLICKED) {

			// MOUSE_CLICKED events carry the clicked control in oldValue.
			control = (Control) evt.getOldValue();

			//Bind composite depend on control
			if (isParentSubWindow(View.compPreview)) {
				focusComposite = View.compPreview;
			} else if (isParentSubWindow(CompositeConditionalLineBody.compLayers)) {
				focusComposite = CompositeConditionalLineBody.compLayers;
			} else if (isParentSubWindow(CompositeConditionalLineBody.compFrames)) {
				focusComposite = CompositeConditionalLineBody.compFrames;
			}

		}

	}

	/**
	 * 클릭된 컨트롤이 주어진 컴포짓 안에 있는지 확인하는 메소드
	 * 
	 * @param comp 컴포짓
	 * @return 컨트롤 또는 그 상위 컨트롤이 컴포짓이면 true
	 */
	private boolean isParentSubWindow(Composite comp) {

		Control sub = control;

		// Walks up the parent chain until it reaches comp or a null parent.
		while (true) {
			if (sub == null) {
				return false;
			} else if (sub == comp) {
				return true;
			}

			sub = sub.getParent();

		}
	}

	/**
	 * 포커스 컴포짓의 값을 반환하는 메소드
	 * 
	 * @return 포커스가 집중된 컴포짓
	 */
	public static Composite getFocusComposite() {
		return focusComposite;
	}

}
