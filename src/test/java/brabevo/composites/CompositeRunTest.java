/*
 * Opens the sample Classic in a temporary folder, starts a run through RunHandler and drives the
 * run popup's injector fields and always-on label with synthetic key and mouse events. enter types
 * a value, sends Enter and waits until the run's frame offset has moved on by two, so the input
 * has been applied before the components are checked. After each test, any open run is stopped,
 * its shell disposed and the project closed through CompositeFramesTest.
 */
package brabevo.composites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.View;
import brabevo.composites.conditionalline.frames.Condition.ConditionSource;
import brabevo.composites.conditionalline.frames.CompositeFramesTest;
import brabevo.composites.properites.CompositeRotateMovementTest;
import brabevo.customwidgets.WStyledText;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.project.RunHandler;

/** The run popup's battery, steps and always-on controls on the sample project Classic. */
public class CompositeRunTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void open() throws Exception {
		CompositeFramesTest.openSample(folder.getRoot());
	}

	@After
	public void close() throws Exception {
		if (RunHandler.compRun != null && !RunHandler.compRun.isDisposed()) {
			org.eclipse.swt.widgets.Shell shell = RunHandler.compRun.getShell();
			RunHandler.compRun.stopRun();
			shell.dispose();
		}
		CompositeFramesTest.closeProject();
	}

	/** Types value into the field and presses Enter, then lets the run tick twice. */
	static void enter(WStyledText field, String value) {
		field.setText(value);
		Event enter = new Event();
		enter.character = SWT.CR;
		field.notifyListeners(SWT.KeyDown, enter);
		// The wait counts frames from the offset at the moment Enter was sent, sleeping whenever
		// no events are pending.
		int frame = RunHandler.compRun.getFrameOffset();
		while (RunHandler.compRun.getFrameOffset() < frame + 2) {
			if (!Display.getCurrent().readAndDispatch()) Display.getCurrent().sleep();
		}
	}

	@Test
	public void batteryAndStepsInputsShowAndHideTheImagesTheyDrive() throws Exception {
		java.util.List<ModelComponent> list = View.getNormalComponents().getList();
		// The first normal component is driven by the battery level and the last by the step
		// count.
		ModelComponent battery = list.get(0), steps = list.get(list.size() - 1);
		battery.condition.setSource(ConditionSource.BATTERY);
		battery.condition.deleteAll();
		// Battery shows its component over 0 to 50; steps shows its component over 60 to 100.
		battery.condition.addItem(0, 50);
		steps.condition.setSource(ConditionSource.WORKOUT);
		steps.condition.deleteAll();
		steps.condition.addItem(60, 100);

		new RunHandler().execute(null);
		CompositeRunInjector injector = RunHandler.compRun.componentInjector;
		// 30 lies within 0-50 and 70 within 60-100, so both components are expected visible.
		enter(injector.styledBattery, "30");
		enter(injector.styledPedometer, "70");
		assertTrue(View.getActiveComponents().getList().contains(battery));
		assertTrue(battery.condition.isVisable());
		assertTrue(steps.condition.isVisable());

		// 80 lies outside 0-50 and 10 outside 60-100, so both are expected hidden; the battery
		// value carries a trailing percent sign.
		enter(injector.styledBattery, "80%");
		enter(injector.styledPedometer, "10");
		assertFalse(battery.condition.isVisable());
		assertFalse(steps.condition.isVisable());
	}

	@Test
	public void yearWithoutTheShownFebruary29KeepsTheDate() throws Exception {
		new RunHandler().execute(null);
		CompositeRunInjector injector = RunHandler.compRun.componentInjector;
		// Day 1 is set first so that it exists in every month entered next. Then 29 February 2024,
		// a leap year, is set before switching to 2023, which has no such day.
		enter(injector.styledDay, "1");
		enter(injector.styledYear, "2024");
		enter(injector.styledMonth, "2");
		enter(injector.styledDay, "29");
		enter(injector.styledYear, "2023");
		// Year 124 is 2024 counted from 1900, and month 1 is February counted from 0, so the date
		// is expected to stay 29 February 2024.
		assertEquals(124, injector.getDate().getYear());
		assertEquals(1, injector.getDate().getMonth());
		assertEquals(29, injector.getDate().getDate());
	}

	@Test
	public void alwaysOnToggleSwitchesThePreviewToTheAmbientWatch() throws Exception {
		CompositeRotateMovementTest.alwaysOnModeAnsweringYes();
		new RunHandler().execute(null);
		Event click = new Event();
		click.button = 1;
		// Each button-1 release on the ambient label toggles the preview: first to the ambient run
		// components, then back to the run components. Both the active components and the viewer's
		// model follow.
		RunHandler.compRun.lblAmbientBg.notifyListeners(SWT.MouseUp, click);
		assertSame(View.getAmbientRunComponents(), View.getActiveComponents());
		assertSame(View.getAmbientRunComponents(), View.graphicalViewer.getContents().getModel());

		RunHandler.compRun.lblAmbientBg.notifyListeners(SWT.MouseUp, click);
		assertSame(View.getRunComponents(), View.getActiveComponents());
		assertSame(View.getRunComponents(), View.graphicalViewer.getContents().getModel());
	}
}
