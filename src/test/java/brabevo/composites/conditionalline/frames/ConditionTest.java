/*
 * Checks how a Condition keeps its list of on-ranges (items with start and end) sorted, merged and
 * clamped as frames are turned on and off, inserted and removed. A new TIMELINE condition starts
 * as one range over the whole day of 1296000 units (24 h at 54000 per hour) with an exclusive end.
 * A new BATTERY or WORKOUT condition covers 0 to 100 with both ends inclusive. The ranges helper
 * flattens the items to text, so each test compares the whole list in one string.
 */
package brabevo.composites.conditionalline.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brabevo.composites.conditionalline.frames.Condition.ConditionSource;

public class ConditionTest {

	/** The ranges of condition as "start-end" pairs. */
	static String ranges(Condition condition) {
		// Each item becomes "start-end" followed by a space, and trim drops the last space, so a
		// condition with no items gives "".
		StringBuilder text = new StringBuilder();
		for (ConditionItem item : condition.items)
			text.append(item.start).append('-').append(item.end).append(' ');
		return text.toString().trim();
	}

	@Test
	public void turningFramesOnMergesTouchingAndOverlappingRanges() {
		Condition condition = new Condition(ConditionSource.TIMELINE);
		condition.deleteAll();
		assertEquals("", ranges(condition));

		condition.addItem(40, 50);
		condition.addItem(10, 20);
		condition.addItem(20, 30);
		// Items come out sorted whatever order they were added in; 10-20 and 20-30 touch at 20 and
		// join, while 40-50 stays apart.
		assertEquals("10-30 40-50", ranges(condition));

		// 25-45 overlaps both ranges, so all three become the single range 10-50.
		condition.addItem(25, 45);
		assertEquals("10-50", ranges(condition));
	}

	@Test
	public void turningFramesOffSplitsRanges() {
		// The timeline end is exclusive, so the cut lands on the bounds themselves.
		Condition timeline = new Condition(ConditionSource.TIMELINE);
		timeline.delete(100, 200);
		// With an exclusive end, removing 100-200 leaves 0-100 and 200-1296000, both sharing a
		// bound with the cut.
		assertEquals("0-100 200-1296000", ranges(timeline));

		// Battery ends are inclusive, so the cut leaves out both bounds.
		Condition battery = new Condition(ConditionSource.BATTERY);
		battery.delete(20, 30);
		// With inclusive ends, removing 20-30 from 0-100 gives 0-19 and 31-100.
		assertEquals("0-19 31-100", ranges(battery));
	}

	@Test
	public void insertShiftsLaterFramesAndRemoveClosesTheGap() {
		Condition condition = new Condition(ConditionSource.TIMELINE);
		condition.deleteAll();
		condition.addItem(30, 40);
		// Inserting 10-20 turns that span on and pushes every later item right by its width of 10,
		// so 30-40 becomes 40-50.
		condition.insertItem(10, 20);
		assertEquals("10-20 40-50", ranges(condition));

		condition.remove(10, 20);
		// Removing 10-20 drops that span and pulls later items left by 10, so 40-50 returns to
		// 30-40.
		assertEquals("30-40", ranges(condition));
	}

	@Test
	public void removeMovesAnItemStartingAtTheRemovedEnd() {
		// 0-10, 14-17 and 19-24 h; removing 10-14 h moves both later items left by 4 h.
		Condition condition = new Condition(ConditionSource.TIMELINE);
		condition.delete(10 * 54000, 14 * 54000);
		condition.delete(17 * 54000, 19 * 54000);
		condition.remove(10 * 54000, 14 * 54000);
		// Before the removal the items are 0-540000, 756000-918000 and 1026000-1296000; shifting
		// the last two left by 216000 gives 540000-702000 and 810000-1080000, and the first moved
		// item stays separate even though it now touches 0-540000.
		assertEquals("0-540000 540000-702000 810000-1080000", ranges(condition));
	}

	@Test
	public void insertKeepsEveryItemWithinTheRow() {
		// The tail of a cut item stops at 24 h.
		Condition timeline = new Condition(ConditionSource.TIMELINE);
		timeline.delete(0, 4 * 54000);
		timeline.insertItem(20 * 54000, 22 * 54000);
		// The item 216000-1296000 is cut at 1080000; the inserted span 1080000-1188000 is on, and
		// the shifted tail is clamped at 1296000, so everything joins back into one range.
		assertEquals("216000-1296000", ranges(timeline));

		// An item pushed wholly past 100 % drops out.
		Condition battery = new Condition(ConditionSource.BATTERY);
		battery.delete(51, 94);
		battery.insertItem(60, 74);
		// After the delete, 95-100 is left; the insert pushes it past 100, so it vanishes, while
		// the inserted 60-74 is on.
		assertEquals("0-50 60-74", ranges(battery));
	}

	@Test
	public void timelineEndsAtTwentyFourHoursAndWrapsToMidnight() {
		assertEquals(24 * 54000, Condition.TIMELINE_MAX_VALUE);
		Condition condition = new Condition(ConditionSource.TIMELINE);
		condition.deleteAll();

		condition.addItem(Condition.TIMELINE_MAX_VALUE + 1, Condition.TIMELINE_MAX_VALUE + 10);
		// A range that starts beyond TIMELINE_MAX_VALUE is not added at all.
		assertEquals("", ranges(condition));

		condition.addItem(1295000, 1400000);
		condition.addItem(0, 100);
		// 1295000-1400000 is clamped to end at 1296000.
		assertEquals("0-100 1295000-1296000", ranges(condition));
		// TIMELINE_MAX_VALUE is looked up as midnight, so it finds the range starting at 0; 100
		// finds nothing because the timeline end is exclusive.
		assertEquals(0, condition.findByValue(Condition.TIMELINE_MAX_VALUE).start);
		assertNull(condition.findByValue(100));
	}

	@Test
	public void aRowWithEveryFrameOffStillHasItsCondition() {
		// Saving asks every row whether it has a condition; a row turned off throughout has one.
		Condition condition = new Condition(ConditionSource.TIMELINE);
		condition.delete(Condition.TIMELINE_MIN_VALUE, Condition.TIMELINE_MAX_VALUE);
		assertEquals("", ranges(condition));
		// Deleting the whole day leaves no items, yet isConditionExist still reports a condition.
		assertTrue(condition.isConditionExist());
	}

	@Test
	public void batteryAndStepsRunFromZeroToHundredInclusive() {
		for (ConditionSource source : new ConditionSource[] { ConditionSource.BATTERY, ConditionSource.WORKOUT }) {
			Condition condition = new Condition(source);
			// Both sources start as the one range 0-100.
			assertEquals("0-100", ranges(condition));
			condition.delete(50, 100);
			// Deleting 50-100 inclusive leaves 0-49, so 50 is no longer found but 49 is.
			assertEquals("0-49", ranges(condition));
			assertNull(condition.findByValue(50));
			assertEquals(0, condition.findByValue(49).start);
		}
	}
}
