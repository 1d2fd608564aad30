/*
 * Drives the Hide and Show menu handlers on frames selected in the timeline of a fresh project
 * holding a Digital Clock, and checks them through the top layer's Condition. The selection list
 * on CompositeConditionalLineBody.compFrames is static and outlives each test, so it is cleared
 * before the test and again before the project closes.
 */
package brabevo.composites.conditionalline.frames;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.handlers.edit.DeleteFrameHandler;
import brabevo.handlers.edit.EditHandlersTest;
import brabevo.handlers.edit.InsertFrameHandler;
import brabevo.handlers.edit.UndoHandler;

/** Conditional line > Hide and Show (F6) on the frames selected in the timeline. */
public class FramesMenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void newProject() throws Exception {
		// Opens a fresh project in the temporary folder, then adds a Digital Clock tile from the
		// palette, so layer 0 has a condition to edit.
		EditHandlersTest.open(folder);
		EditHandlersTest.tile("Digital Clock");
	}

	@After
	public void closeProject() throws Exception {
		// compFrames is static, so a selection left here would carry over into the next test.
		CompositeConditionalLineBody.compFrames.selectList.clear();
		EditHandlersTest.close();
	}

	@Test
	public void hideThenShowTheSelectedFrames() throws Exception {
		CompositeFrames frames = CompositeConditionalLineBody.compFrames;
		Condition condition = CompositeLayers.layers.get(0).condition;
		frames.selectList.clear();
		// Picks frames 100-200, which a new clock has turned on.
		frames.selectList.add(frames.new SelectItem(100, 200, 0, 0));
		assertTrue(condition.containsOn(100, 200));
		// The delete handler turns the selected frames off.
		new DeleteFrameHandler().execute(null);
		assertFalse(condition.containsOn(100, 200));
		// an edit clears the selection, so the frames are picked again
		assertTrue(frames.selectList.isEmpty());
		frames.selectList.add(frames.new SelectItem(100, 200, 0, 0));
		// The insert handler turns the reselected frames back on.
		new InsertFrameHandler().execute(null);
		assertTrue(condition.containsOn(100, 200));
		// Undo reverts only the last edit, so the frames are off again.
		new UndoHandler().execute(null);
		assertFalse(condition.containsOn(100, 200));
	}
}
