/*
 * Keeps a list of integer ranges (ConditionItem) over a value axis picked by the source (timeline,
 * battery or workout) and answers whether a given value falls inside one of them. setSource fixes
 * the minValue..maxValue bounds and resets the list to one range covering the whole axis, with an
 * empty clipboard, so it must run before any edit; the no-argument constructor leaves items null.
 * addItem, insertItem, delete and remove clip ranges to the bounds, sort by start and fire
 * CONDITION_CHANGED through EventManager, and the two add methods also merge overlaps through
 * removeRedundancy. copy gathers clipped ranges relative to an origin into the clipboard, and
 * paste replays them at CompositeFramesFooter.currentValue. Timeline ranges end exclusively and
 * the others inclusively, which is why many methods branch on source.
 */
package brabevo.composites.conditionalline.frames;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLine;

public class Condition {
	public static final boolean ON = true;
	public static final boolean OFF = false;
	public static final int TIMELINE_MIN_VALUE = 0;
	public static final int TIMELINE_MAX_VALUE = 1296000;
	public static final int BATTERY_MIN_VALUE = 0;
	public static final int BATTERY_MAX_VALUE = 100;
	public static final int WORKOUT_MIN_VALUE = 0;
	public static final int WORKOUT_MAX_VALUE = 100;
	
	ConditionSource source;
	public ArrayList<ConditionItem> items;
	/**
	 * Copied blocks, kept ordered by start by addClipboardItem and replayed by paste.
	 */
	ArrayList<ClipboardItem> clipboard;
	
	/**
	 * Set by setSource; a source matching no branch, such as null, leaves them unchanged, which is
	 * 0 on a fresh object.
	 */
	int minValue;
	int maxValue;

	public static enum ConditionSource {
		TIMELINE, BATTERY, WORKOUT
	}

	public Condition() {
		this.source = null;
	}
	
	public Condition(ConditionSource source) {
		setSource(source);
	}
	
	/**
	 * setSource builds new lists, the default full-range item is cleared, and each item of the
	 * other condition is passed through new ConditionItem(item); the clipboard starts empty.
	 */
	public Condition(Condition condition) {
		source = condition.source;
		setSource(condition.source);
		items.clear();
		for (ConditionItem item: condition.items) {
			items.add(new ConditionItem(item));
		}
	}
	
	public ConditionSource getSource() {
		return source;
	}

	/**
	 * Whatever the source, the list is reset to a single item spanning minValue..maxValue and the
	 * clipboard is emptied, so all earlier ranges are lost.
	 */
	public void setSource(ConditionSource source) {
		this.source = source;
		if (source == ConditionSource.TIMELINE) {
			minValue = TIMELINE_MIN_VALUE;
			maxValue = TIMELINE_MAX_VALUE;
		} else if (source == ConditionSource.BATTERY) {
			minValue = BATTERY_MIN_VALUE;
			maxValue = BATTERY_MAX_VALUE;
		} else if (source == ConditionSource.WORKOUT) {
			minValue = WORKOUT_MIN_VALUE;
			maxValue = WORKOUT_MAX_VALUE;
		}
		items = new ArrayList<ConditionItem>();
		items.add(new ConditionItem(minValue, maxValue));
		clipboard = new ArrayList<ClipboardItem>();
	}
	
	/**
	 * Drops items that start past maxValue or are reversed, and clamps the rest into bounds by
	 * changing the passed item. With battery bounds 0..100, adding -5..120 stores 0..100.
	 */
	public void addItem(ConditionItem item) {
		if (item.start > maxValue) return;
		if (item.start > item.end) return;
		if (item.start < minValue) item.setStart(minValue);
		if (item.end > maxValue) item.setEnd(maxValue);
		items.add(item);
		// Merging must come before sort, because removeRedundancy appends union items at the end
		// of the list.
		removeRedundancy(item);
		sort();
		EventManager.firePropertyChange("CONDITION_CHANGED", null, this);
	}
	
	public void addItem(int start, int end) {
		addItem(new ConditionItem(start, end));
	}

	/**
	 * Unlike addItem, makes room for the new item by pushing later content right instead of laying
	 * it over that content.
	 */
	public void insertItem(ConditionItem item) {
		if (item.start > maxValue) return;
		if (item.start > item.end) return;
		if (item.start < minValue) item.setStart(minValue);
		if (item.end > maxValue) item.setEnd(maxValue);
		
		ConditionItem temp = null;
		
		// Items starting after the insert point move right by the inserted width, capped at
		// maxValue; those pushed wholly past it drop out. An item straddling the start is cut
		// there and its tail moves past the insert, capped the same way.
		// For example, with item 10..50, inserting 20..30 gives 10..20, 30..60 and 20..30, which
		// then merge because their ends touch.
		for (ConditionItem i: items) {
			if (i.start > item.start ) {
				i.start += item.end - item.start;
				i.end += item.end - item.start;
				if (i.end > maxValue) i.end = maxValue;
			} else if (i.end > item.start) {
				temp = new ConditionItem(item.end, Math.min(item.end+i.end-item.start, maxValue)); 
				i.end = item.start;
			}
		}
		items.removeIf(i -> i.start > maxValue);
		if (temp != null) {
			items.add(temp);
		}

		items.add(item);
		removeRedundancy(item);
		sort();
		EventManager.firePropertyChange("CONDITION_CHANGED", null, this);
	}
	
	public void insertItem(int start, int end) {
		insertItem(new ConditionItem(start, end));
	}

	@SuppressWarnings("unchecked")
	private void removeRedundancy(ConditionItem item) {
		ArrayList<ConditionItem> clone = (ArrayList<ConditionItem>) items.clone();
		
		for (ConditionItem i: clone) {
			if (item != i && i.start >= item.start && i.end <= item.end) {
				items.remove(i);
			} else if (i.start < item.start && i.end > item.end) {
				items.remove(item);
			}
		}
		
		clone = (ArrayList<ConditionItem>) items.clone();
		
		for (ConditionItem i: clone) {
			if (item != i && 
				(((i.start >= item.start && i.start <= item.end) || (i.end >= item.start && i.end <= item.end)))) {
				ConditionItem unionItem = union(i, item);
				items.add(unionItem);
				removeRedundancy(unionItem);
				break;
			}
		}
	}
	
	/**
	 * Smallest range covering both; it is only called on items that overlap or touch, so no gap
	 * gets filled.
	 */
	private ConditionItem union(ConditionItem item1, ConditionItem item2) {
		return new ConditionItem(Math.min(item1.start, item2.start), Math.max(item1.end, item2.end));
	}

	@SuppressWarnings("unchecked")
	public void delete(int start, int end) {
		List<ConditionItem> clone = (ArrayList<ConditionItem>) items.clone();
		for (ConditionItem i : clone) {
			if (i.start >= start && i.end <= end) {
				items.remove(i);
			} else if ((i.start >= start) && (i.start <= end)) {
				if (source == ConditionSource.TIMELINE) {
					i.setStart(end);
				} else {
					i.setStart(end + 1);
				}
			} else if ((i.end >= start) && (i.end <= end)) {
				if (source == ConditionSource.TIMELINE) {
					i.setEnd(start);
				} else {
					i.setEnd(start - 1);
				}
			} else if ((i.start < start) && (i.end > end)) {
				if (source == ConditionSource.TIMELINE) {
					items.add(items.indexOf(i) + 1, new ConditionItem(end, i.end));
					i.setEnd(start);
				} else {
					items.add(items.indexOf(i) + 1, new ConditionItem(end + 1, i.end));
					i.setEnd(start - 1);
				}
				break;
			}
		}
		sort();
		EventManager.firePropertyChange("CONDITION_CHANGED", null, this);
	}

	/**
	 * Cuts start..end out and closes the gap. Edge cases match delete, but an item spanning the
	 * range shrinks by the width, and the second loop moves every item starting at or after end
	 * left by that width (end-start on the timeline, one more otherwise). Battery 0..100 minus
	 * 40..60 becomes 0..79.
	 */
	public void remove(int start, int end) {
		List<ConditionItem> clone = (ArrayList<ConditionItem>) items.clone();
		for (ConditionItem i : clone) {
			if (i.start >= start && i.end <= end) {
				items.remove(i);
			} else if ((i.start >= start) && (i.start <= end)) {
				if (source == ConditionSource.TIMELINE) {
					i.setStart(end);
				} else {
					i.setStart(end + 1);
				}
			} else if ((i.end >= start) && (i.end <= end)) {
				if (source == ConditionSource.TIMELINE) {
					i.setEnd(start);
				} else {
					i.setEnd(start - 1);
				}
			} else if ((i.start < start) && (i.end > end)) {

				if (source == ConditionSource.TIMELINE) {
					i.end -= end - start;
				} else {
					i.end -= end - start + 1;
				}
				break;
			}
		}
		
		for (ConditionItem i : items) {
			if (i.start >= end ) {
				if (source == ConditionSource.TIMELINE) {
					i.start -= end - start;
					i.end -= end - start;
				} else {
					i.start -= end - start + 1;
					i.end -= end - start + 1;

				}
			}
		}
		
		sort();
		EventManager.firePropertyChange("CONDITION_CHANGED", null, this);
	}

	/**
	 * Deletes across the full bounds, which removes every item lying within them.
	 */
	public void deleteAll() {
		delete(minValue, maxValue);
	}

	/**
	 * True when some item covers start, covers end or lies inside the range. Touching only at an
	 * edge does not count: item 0..10 against 10..20 gives false.
	 */
	public boolean containsOn(int start, int end) {
		for (ConditionItem i : items) {
			if ((i.start <= start && i.end > start) || (i.start < end && i.end >= end) || (i.start >= start && i.end <= end)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first item holding value. On the timeline the end is exclusive and
	 * TIMELINE_MAX_VALUE is looked up as TIMELINE_MIN_VALUE; for the other sources both ends
	 * count, so battery item 0..50 matches 50.
	 */
	public ConditionItem findByValue(int value) {
		for (ConditionItem i : items) {
			if (source == ConditionSource.TIMELINE) {
				if (value == TIMELINE_MAX_VALUE) value = TIMELINE_MIN_VALUE;
				
				if (i.start <= value && i.end > value) {
					return i;
				}
			} 
			else {
				if (i.start <= value && i.end >= value)
					return i;
			}
		}
		return null;
	}
	
	public void initClipboard() {
		clipboard.clear();
	}
	
	/**
	 * Inserts before the first block with a larger start, so equal starts go after existing ones
	 * and the clipboard stays ordered by start.
	 */
	private void addClipboardItem(ClipboardItem item) {
		int index = 0;
		for (ClipboardItem i: clipboard) {
			if (i.start > item.start) {
				clipboard.add(index, item);
				return;
			}
			index++;
		}
		clipboard.add(item);
	}
	
	/**
	 * Returns items clipped to start..end in absolute values, leaving the clipboard alone. With
	 * range 20..30, item 10..50 gives 20..30 and item 10..25 gives 20..25; items only touching an
	 * edge are skipped.
	 */
	public ArrayList<ConditionItem> copy(int start, int end) {
		ArrayList<ConditionItem> retItems = new ArrayList<ConditionItem>();
		for (ConditionItem item : items) {
			if ((item.start >= start) && (item.end <= end)) {
				retItems.add(new ConditionItem(item.start, item.end));
			} else if ((item.start < start) && (item.end > start) && (item.end <= end)) {
				retItems.add(new ConditionItem(start, item.end));
			} else if ((item.start >= start) && (item.start < end)
					&& (item.end > end)) {
				retItems.add(new ConditionItem(item.start, end));
			} else if ((item.start < start) && (item.end > end)) {
				retItems.add(new ConditionItem(start, end));
			}
		}
		return retItems;
	}

	/**
	 * Same clipping, but the pieces are stored relative to copyStart in one ClipboardItem whose
	 * span is start..end minus copyStart; negative bounds do nothing. With copyStart 100 and range
	 * 120..150, item 110..140 gives block 20..50 holding 20..40.
	 */
	public void copy(int copyStart, int start, int end) {
		if (start < 0 || end < 0) return;
		
		ClipboardItem clipboardItem = new ClipboardItem(start - copyStart, end- copyStart);

		for (ConditionItem i : items) {
			if ((i.start >= start) && (i.end <= end)) {
				clipboardItem.add(new ConditionItem(i.start - copyStart, i.end - copyStart));
			} else if ((i.start < start) && (i.end > start) && (i.end <= end)) {
				clipboardItem.add(new ConditionItem(start - copyStart, i.end - copyStart));
			} else if ((i.start >= start) && (i.start < end)
					&& (i.end > end)) {
				clipboardItem.add(new ConditionItem(i.start - copyStart, end - copyStart));
			} else if ((i.start < start) && (i.end > end)) {
				clipboardItem.add(new ConditionItem(start - copyStart, end - copyStart));
			}
			System.out.println(copyStart);
			System.out.println(start+" "+end);
			System.out.println(i.start+" "+i.end);
		}
		addClipboardItem(clipboardItem);
	}

	/**
	 * Each block first clears its span at CompositeFramesFooter.currentValue plus its offsets and
	 * then adds its pieces there, so pasted content replaces what was underneath. Each delete and
	 * addItem call fires its own CONDITION_CHANGED.
	 */
	public void paste() {
		if (clipboard.size() <= 0) return;

		for (ClipboardItem i : clipboard) {
			delete(CompositeFramesFooter.currentValue + i.start, CompositeFramesFooter.currentValue + i.end);
			for (ConditionItem j: i.items) {
				addItem(CompositeFramesFooter.currentValue + j.start, CompositeFramesFooter.currentValue + j.end);
			}
		}
	}

	/**
	 * Chooses the source from the prefix of MODE's text. Going through setSource replaces all
	 * items with one full-range item, while a mode with no matching prefix changes nothing.
	 */
	public void activate() {
		if (CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) {
			setSource(ConditionSource.TIMELINE);
		} else if (CompositeConditionalLine.MODE.toString().startsWith("BATTERY")) {
			setSource(ConditionSource.BATTERY);
		} else if (CompositeConditionalLine.MODE.toString().startsWith("WORKOUT")) {
			setSource(ConditionSource.WORKOUT);
		}
	}
	
	/**
	 * -1 means the clipboard is empty; otherwise this is the first block's start, the smallest
	 * one.
	 */
	public int getClipboardStart() {
		if (clipboard.size() > 0) return clipboard.get(0).start;
		return -1;
	}

	/**
	 * -1 when empty; otherwise the end of the block with the largest start.
	 */
	public int getClipboardEnd() {
		if (clipboard.size() > 0) return clipboard.get(clipboard.size() - 1).end;
		return -1;
	}

	/**
	 * Orders by start only; ArrayList sorting is stable, so items with equal starts keep their
	 * relative order.
	 */
	private void sort() {
		Comparator<ConditionItem> comparator = new Comparator<ConditionItem>() {
            @Override
            public int compare(ConditionItem arg0, ConditionItem arg1) {
            	if (arg0.start < arg1.start) {
            		return -1;
            	} else if (arg0.start > arg1.start) {
            		return 1;
            	} else {
            		return 0;
            	}
            }
		};
		items.sort(comparator);
	}
	
	/**
	 * Looks up the footer value that matches the source: currentValue, currentBatteryValue or
	 * currentWorkoutValue. Without a source it returns true.
	 */
	public boolean isVisable() {
		if (source == ConditionSource.TIMELINE) {
			if (findByValue(CompositeFramesFooter.currentValue) !=null)
				return true;
			return false;
		} else if (source == ConditionSource.BATTERY) {
			if (findByValue(CompositeFramesFooter.currentBatteryValue) != null)
				return true;
			return false;
		} else if (source == ConditionSource.WORKOUT) {
			if (findByValue(CompositeFramesFooter.currentWorkoutValue) != null)
				return true;
			return false;
		} 
		return true;
	}
	
	public boolean isVisable(int value) {
		if (findByValue(value) != null)
			return true;
		return false;
	}
	
	/**
	 * Matches currentValue modulo duration, so 250 with duration 100 is looked up as 50; a
	 * duration of 0 makes % throw ArithmeticException.
	 */
	public boolean isVisableByDuration(int duration) {
		if (findByValue(CompositeFramesFooter.currentValue % duration) != null)
			return true;
		return false;
	}
	
	/**
	 * True only when the source agrees with the prefix of MODE's text, so a null source always
	 * gives false.
	 */
	public boolean isActive() {
		if ((source == ConditionSource.TIMELINE)&& CompositeConditionalLine.MODE.toString().startsWith("TIMELINE"))
			return true;
		if ((source == ConditionSource.BATTERY)&& CompositeConditionalLine.MODE.toString().startsWith("BATTERY"))
			return true;
		if ((source == ConditionSource.WORKOUT)&& CompositeConditionalLine.MODE.toString().startsWith("WORKOUT"))
			return true;
		
		return false;
	}
	/**
	 * A copied block whose span start..end and pieces are both relative to the copy origin; as an
	 * inner class, each instance is tied to a Condition.
	 */
	public class ClipboardItem {
		ArrayList<ConditionItem> items = new ArrayList<ConditionItem>();
		int start;
		int end;
		public ClipboardItem(int start, int end) {
			this.start = start;
			this.end = end;
		}
		/**
		 * Keeps pieces ordered by start, with equal starts placed after existing ones, the same
		 * way addClipboardItem orders blocks.
		 */
		public void add(ConditionItem item) {
			int index = 0;
			for (ConditionItem i: items) {
				if (i.start > item.start) {
					items.add(index, item);
					return;
				}
				index++;
			}
			items.add(item);
		}
	}

	public boolean isConditionExist() {
		// An empty list counts as a condition. Reports false only for the single full-range
		// timeline item that setSource creates.
		if (items.isEmpty()) return true;
		ConditionItem item = items.get(0);
		if (items.size() == 1 && source == ConditionSource.TIMELINE && item.start == TIMELINE_MIN_VALUE && item.end == TIMELINE_MAX_VALUE)
			return false;
		return true;
	}
}
