package brabevo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * -application brabevo.uitests: starts the workbench with the program's advisor and, once the window
 * is open, runs every *Test class of this fragment with JUnit 4 on the UI thread.
 */
public class UiTestApplication implements IApplication {
	private Result result;

	@Override
	public Object start(IApplicationContext context) {
		try {
			Display display = PlatformUI.createDisplay();
			PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					display.asyncExec(() -> {
						try {
							while (display.readAndDispatch()) {
							} // let pending UI work finish first
							result = runTests();
						} catch (Throwable t) {
							t.printStackTrace();
						} finally {
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
			display.dispose();
		} catch (Throwable t) {
			t.printStackTrace(); // e.g. no DISPLAY; counted as a failure below
		}
		int run = result == null ? 1 : result.getRunCount();
		int failed = result == null ? 1 : result.getFailureCount();
		System.out.println((run - failed) + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	private static Result runTests() throws ClassNotFoundException {
		List<Class<?>> classes = new ArrayList<>();
		Enumeration<URL> e = Platform.getBundle("brabevo.tests").findEntries("/", "*Test.class", true);
		while (e != null && e.hasMoreElements()) {
			String p = e.nextElement().getPath(); // "/brabevo/ApplicationTest.class"
			classes.add(Class.forName(p.substring(1, p.length() - 6).replace('/', '.')));
		}
		JUnitCore junit = new JUnitCore();
		junit.addListener(new TextListener(System.out));
		return junit.run(classes.toArray(new Class<?>[0]));
	}

	@Override
	public void stop() {
	}
}
