package org.eclipse.ui.internal;

import java.lang.reflect.Method;

public class WorkbenchPageHelper {
	
	// Calls the page's non-public getActivePerspective reflectively; yields null if that fails.
	public static Perspective getActivePerspective(WorkbenchPage page) {
		Perspective result = null;
		try {
			// Only page's runtime class is searched, so a subclass that doesn't redeclare the
			// method yields null.
			Method m = page.getClass().getDeclaredMethod("getActivePerspective"); //$NON-NLS-1$
			// Without this, invoke throws IllegalAccessException.
			m.setAccessible(true);
			result = (Perspective) m.invoke(page);
		} catch (Exception e) { 
		}
		return result;
	}
}
