/*
 * Opens a copy of the sample Classic in a temporary folder before each test and closes it after.
 * In between, it drives the conditional line through synthetic mouse events and the edit handlers.
 * Frames are selected by dragging across one row of the select canvas, and ConditionTest.ranges
 * turns a row's condition into text so ranges can be compared before and after cut, insert,
 * delete, copy, paste and undo. A question raised by a call is answered by a timer armed before
 * that call. The footer's scale and current value are static, so tests that change them set them
 * back.
 */
package brabevo.composites.conditionalline.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.ProjectConfig;
import brabevo.SaveXml;
import brabevo.View;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLineFooter;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.composites.conditionalline.tabs.CompositeConditionalLineTabs;
import brabevo.composites.conditionalline.tabs.CompositeTabBattery;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.edit.CopyHandler;
import brabevo.handlers.edit.CutHandler;
import brabevo.handlers.edit.DeleteFrameHandler;
import brabevo.handlers.edit.InsertFrameHandler;
import brabevo.handlers.edit.PasteHandler;
import brabevo.handlers.file.CloseProjectHandler;
import brabevo.handlers.file.ImportProjectHandler;

/** The frames of the sample project Classic, opened as the New Project popup opens a sample. */
public class CompositeFramesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens a copy of the sample Classic: background, digital clock and minute hand. */
	public static void openSample(File root) throws Exception {
		// Copies every file of the installed sample into root/Classic/res, replacing any already
		// there, and imports that folder; CompositeRunTest uses it too.
		File res = new File(root, "Classic" + File.separator + "res");
		res.mkdirs();
		File sample = new File(ProjectConfig.getInstance().getBasePath(), "sample/Classic/res");
		for (File file : sample.listFiles())
			Files.copy(file.toPath(), new File(res, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		new ImportProjectHandler(root.getPath() + File.separator + "Classic").execute(null);
	}

	public static void closeProject() throws Exception {
		// The dirty flag is cleared first so closing does not raise the save question, which
		// nothing here would answer.
		ProjectConfig.getInstance().clearDirty();
		new CloseProjectHandler().execute(null);
	}

	/** Clicks on control as the display filter reports it, then presses and releases at x, y. */
	static void click(Control control, int x, int y) {
		// The MOUSE_CLICKED change comes first, so the clicked control counts as the focused one
		// before its press and release arrive.
		EventManager.firePropertyChange(EventManager.MOUSE_CLICKED, control, null);
		Event event = new Event();
		event.button = 1;
		event.x = x;
		event.y = y;
		control.notifyListeners(SWT.MouseDown, event);
		control.notifyListeners(SWT.MouseUp, event);
	}

	/** Drags from x1 to x2 along row. */
	static void select(CompositeFrames frames, int x1, int x2, int row) {
		EventManager.firePropertyChange(EventManager.MOUSE_CLICKED, frames.selectCanvas, null);
		Event event = new Event();
		event.button = 1;
		event.x = x1;
		// The press lands 5 pixels below the top of the given row, so row 1 is hit at FRAME_HEIGHT
		// + 5.
		event.y = row * CompositeFrames.FRAME_HEIGHT + 5;
		frames.selectCanvas.notifyListeners(SWT.MouseDown, event);
		event.x = x2;
		// The move and the release reuse the event, now at x2, so the drag ends there.
		frames.selectCanvas.notifyListeners(SWT.MouseMove, event);
		frames.selectCanvas.notifyListeners(SWT.MouseUp, event);
	}

	Condition row(int i) {
		return CompositeLayers.layers.get(i).condition;
	}

	@Before
	public void open() throws Exception {
		openSample(folder.getRoot());
	}

	@After
	public void close() throws Exception {
		closeProject();
	}

	@Test
	public void copyCutPasteShowAndHideFramesThroughTheFocusedPanel() throws Exception {
		CompositeFrames frames = CompositeConditionalLineBody.compFrames;
		assertEquals(3, CompositeLayers.layerNum);
		String whole = ConditionTest.ranges(row(0));

		select(frames, 100, 140, 0);
		assertEquals(1, frames.getSelectedFrames().size());
		CompositeFrames.SelectItem item = frames.getSelectedFrames().get(0);
		new CutHandler().execute(null);
		// Cutting turns the selected span off, leaving row 0 on from 0 to startX and from endX to
		// 1296000, which is 24 hours of 54000 frames.
		assertEquals("0-" + item.startX + " " + item.endX + "-1296000", ConditionTest.ranges(row(0)));
		assertTrue(ProjectConfig.getInstance().isDirty());

		// Each edit clears the selection, so each step selects again.
		select(frames, 100, 140, 0);
		new InsertFrameHandler().execute(null);
		// Inserting over the same span restores row 0's uncut ranges.
		assertEquals(whole, ConditionTest.ranges(row(0)));
		select(frames, 100, 140, 0);
		new DeleteFrameHandler().execute(null);
		select(frames, 100, 140, 0);
		new CopyHandler().execute(null);

		select(frames, 100, 140, 1);
		new PasteHandler().execute(null);
		// Pasting the copy onto row 1 makes its ranges equal to row 0's, and one undo gives row 1
		// its whole range again.
		assertEquals(ConditionTest.ranges(row(0)), ConditionTest.ranges(row(1)));
		View.commandStack.undo();
		assertEquals(whole, ConditionTest.ranges(row(1)));
	}

	/** Answers Yes to the next message box once it is open. */
	static void answerYes() {
		// Waits 300 ms, then checks every 100 ms until the popup shell is visible, and releases
		// button 1 at a point inside the first PopupButton found.
		Display.getCurrent().timerExec(300, new Runnable() {
			public void run() {
				Shell shell = PopupShell.getShell();
				if (shell == null || shell.isDisposed() || !shell.isVisible()) {
					Display.getCurrent().timerExec(100, this);
					return;
				}
				PopupButton yes = first(shell);
				Event event = new Event();
				event.button = 1;
				event.x = event.y = 1;
				yes.notifyListeners(SWT.MouseUp, event);
			}
		});
	}

	/**
	 * Searches depth-first in child order and returns the first PopupButton found, directly or
	 * inside nested composites, or null when there is none.
	 */
	static PopupButton first(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof PopupButton)
				return (PopupButton) child;
			if (child instanceof Composite && first((Composite) child) != null)
				return first((Composite) child);
		}
		return null;
	}

	@Test
	public void batteryTabFromThePaletteActivatesTheClickedRow() throws Exception {
		CompositeConditionalLineTabs tabs = CompositeConditionalLine.compConditionalLineTabs;
		CompositeFrames frames = CompositeConditionalLineBody.compFrames;
		// The same property change a palette selection fires opens the battery tab beside Timeline
		// and makes it active, switching the mode to a BATTERY one, while row 1 stays inactive.
		EventManager.firePropertyChange("CONDITION_PALETTE_ITEM_SELECTED", null, CompositeTabBattery.NAME);
		assertEquals(2, tabs.tabs.size());
		assertEquals(CompositeTabBattery.NAME, CompositeConditionalLineTabs.activeTab.getName());
		assertTrue(CompositeConditionalLine.MODE.toString().startsWith("BATTERY"));
		assertFalse(row(1).isActive());

		answerYes();
		// activate takes a display y; 5 pixels into row 1 picks that row. The question this raises
		// is answered by the timer armed just before, so only row 1 turns to BATTERY.
		frames.activate(frames.toDisplay(0, CompositeFrames.FRAME_HEIGHT + 5).y);
		assertEquals(Condition.ConditionSource.BATTERY, row(1).getSource());
		assertEquals(Condition.ConditionSource.TIMELINE, row(0).getSource());
		assertEquals(Condition.ConditionSource.TIMELINE, row(2).getSource());

		// Saved and opened again, the tab and the row's source come back.
		new SaveXml(View.getNormalComponents(), View.getAmbientComponents(),
				ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML, "watchface.xml");
		closeProject();
		// Closing drops the battery tab; reopening the saved XML brings it back with Timeline
		// active again and row 1 still on BATTERY.
		assertEquals(1, tabs.tabs.size());
		new ImportProjectHandler(folder.getRoot().getPath() + File.separator + "Classic").execute(null);
		assertEquals(2, tabs.tabs.size());
		assertEquals("Timeline", CompositeConditionalLineTabs.activeTab.getName());
		assertEquals(Condition.ConditionSource.BATTERY, row(1).getSource());
		assertEquals(Condition.ConditionSource.TIMELINE, row(0).getSource());
	}

	@Test
	public void pastingFramesWithNothingCopiedChangesNothing() throws Exception {
		CompositeFrames frames = CompositeConditionalLineBody.compFrames;
		// An empty Clipboard replaces anything copied before, so there is nothing to paste.
		frames.clipboard = frames.new Clipboard();
		String before = ConditionTest.ranges(row(1));
		select(frames, 100, 140, 1);
		new PasteHandler().execute(null);
		assertFalse(ProjectConfig.getInstance().isDirty());
		// The frames that are on stay on, though their range may be split where the paste landed.
		Condition after = new Condition(row(1).getSource());
		// Each item is added again to an emptied condition of the same source, so the comparison
		// is of the frames that are on rather than how they are split.
		after.deleteAll();
		for (ConditionItem item : row(1).items)
			after.addItem(item.start, item.end);
		assertEquals(before, ConditionTest.ranges(after));
	}

	@Test
	public void pastingAfterAScaleChangeChangesNothing() throws Exception {
		CompositeFrames frames = CompositeConditionalLineBody.compFrames;
		CompositeFramesFooter footer = CompositeConditionalLineFooter.compFramesFooter;
		select(frames, 100, 140, 0);
		new CopyHandler().execute(null);
		// The frames are copied at the Hour scale and pasted at Minute; the paste must change
		// neither row 1 nor the current value.
		footer.comboScale.selectItem("Minute", true);
		try {
			String before = ConditionTest.ranges(row(1));
			select(frames, 100, 140, 1);
			int current = CompositeFramesFooter.getCurrentValue();
			new PasteHandler().execute(null);
			assertEquals(before, ConditionTest.ranges(row(1)));
			assertEquals(current, CompositeFramesFooter.getCurrentValue());
		} finally {
			// The scale is static state, and other tests expect the timeline to start on Hour.
			footer.comboScale.selectItem("Hour", true);
		}
	}

	@Test
	public void playbackMovesTheCurrentValueUntilStopped() throws Exception {
		CompositeFramesFooter footer = CompositeConditionalLineFooter.compFramesFooter;
		// Playback starts one hour in, at 54000 frames.
		CompositeFramesFooter.setCurrentValue(54000);
		click(footer.lblPlay, 5, 5);
		assertTrue(CompositeFramesFooter.play);
		long end = System.currentTimeMillis() + 700;
		// Events are dispatched for 700 ms, sleeping 10 ms when idle, so playback can advance the
		// current value.
		while (System.currentTimeMillis() < end)
			if (!footer.getDisplay().readAndDispatch())
				Thread.sleep(10);
		click(footer.lblPlay, 5, 5);
		assertFalse(CompositeFramesFooter.play);
		int played = CompositeFramesFooter.getCurrentValue();
		assertTrue(played > 54000);
		// The current-value text must show the played value as convertToTime formats it.
		assertEquals(CompositeFramesFooter.convertToTime(played), CompositeFramesFooter.textCurrentVal.getText());
		// The current value is static and shared with other tests, so it is set back to 0.
		CompositeFramesFooter.setCurrentValue(0);
	}
}
