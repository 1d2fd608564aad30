package brabevo.composites.conditionalline.frames;

/**
 * One ON range of a layer's condition, from start to end.
 */
public class ConditionItem {
	public int start;
	public int end;

	public ConditionItem(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public ConditionItem(ConditionItem item) {
		this(item.start, item.end);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
