package com.lanronia.tests;

import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test class of the test fragment inside the running platform, in an open workbench window
 * with the studio's perspective (only the classes whose name matches the system property "tests", a
 * regular expression, when it is set), so that the tests go through the studio's own plug-ins, registry,
 * preferences and views; dialogs that tests open are closed as cancelled. Prints "N passed, N failed" last; the exit code is 1 when a test failed.
 */
public class PlatformTestApplication implements IApplication {

	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "com.lanronia.ui.infrastructure.studioPerspective";
				}

				public void postStartup() {
					dismissDialogs(Display.getCurrent());
					try {
						result = runTests();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					} finally {
						PlatformUI.getWorkbench().close();
					}
				}
			});
		} finally {
			display.dispose();
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	/**
	 * Closes, as cancelled, each innermost dialog a test opens and leaves open for a whole round (a
	 * modal dialog would wait for a user forever), and prints its title. A dialog that a test answers
	 * itself is gone by then, and one that shows a dialog of its own waits for that one.
	 */
	private void dismissDialogs(final Display display) {
		display.timerExec(500, new Runnable() {
			private List<Shell> open = new ArrayList<Shell>();

			public void run() {
				List<Shell> before = open;
				open = new ArrayList<Shell>(Arrays.asList(display.getShells()));
				for (Shell shell : open) {
					// progress dialogs ask nothing and close themselves when their work is done
					if (!shell.isDisposed() && before.contains(shell) && !showsDialog(shell)
							&& shell.getData() instanceof Dialog && !(shell.getData() instanceof ProgressMonitorDialog)) {
						System.out.println("Dialog dismissed: " + shell.getText());
						((Dialog) shell.getData()).close();
					}
				}
				display.timerExec(500, this);
			}
		});
	}

	private static boolean showsDialog(Shell shell) {
		for (Shell child : shell.getShells())
			if (child.isVisible())
				return true;
		return false;
	}

	private Result runTests() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<Class<?>> classes = new ArrayList<Class<?>>();
		String filter = System.getProperty("tests");
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			if (path.contains("$"))
				continue;
			String name = path.substring(1, path.length() - 6).replace('/', '.');
			if (filter != null && !name.matches(filter))
				continue;
			Class<?> c = bundle.loadClass(name);
			if (!Modifier.isAbstract(c.getModifiers()))
				classes.add(c);
		}
		return new JUnitCore().run(classes.toArray(new Class<?>[classes.size()]));
	}

	public void stop() {
	}
}
