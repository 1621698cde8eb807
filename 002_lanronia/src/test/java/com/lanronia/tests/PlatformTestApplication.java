package com.lanronia.tests;

import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test class of the test fragment inside the running platform, so that the tests go through
 * the studio's own plug-ins, registry and preferences. Prints "N passed, N failed" last; the exit code
 * is 1 when a test failed.
 */
public class PlatformTestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<Class<?>> classes = new ArrayList<Class<?>>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			if (path.contains("$"))
				continue;
			Class<?> c = bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.'));
			if (!Modifier.isAbstract(c.getModifiers()))
				classes.add(c);
		}
		Result result = new JUnitCore().run(classes.toArray(new Class<?>[classes.size()]));
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
