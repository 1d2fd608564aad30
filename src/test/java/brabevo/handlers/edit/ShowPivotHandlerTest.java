package brabevo.handlers.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.GefFigureMenuItemTest;
import brabevo.View;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelPivot;

public class ShowPivotHandlerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Edit > Image > Show Pivot gives the selected hand a pivot on the canvas; again hides it, leaving no new layer. */
	@Test
	public void showPivotAddsPivotModel() throws Exception {
		ModelHands hand = GefFigureMenuItemTest.openSampleAndSelectHand(folder.getRoot());
		try {
			int components = View.getActiveComponents().getList().size();
			new ShowPivotHandler().execute(null);
			ModelPivot pivot = hand.getPivotModel();
			assertTrue(View.getActiveComponents().getList().contains(pivot));
			assertTrue(View.getActiveComponents().getSelectList().contains(hand));
			new ShowPivotHandler().execute(null);
			assertNull(hand.getPivotModel());
			assertFalse(View.getActiveComponents().getList().contains(pivot));
			assertEquals(components, View.getActiveComponents().getList().size());
		} finally {
			GefFigureMenuItemTest.closeProject();
		}
	}
}
