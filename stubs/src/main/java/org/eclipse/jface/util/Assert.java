/*
 * Stand-in for org.eclipse.jface.util.Assert of the Eclipse 3.2 JFace, which GEF/Draw2d 3.2 still call
 * (GraphicalViewerImpl, ZoomManager, ActionRegistry, ToolEntry, ...) and the present JFace no longer has.
 * Each check hands on to org.eclipse.core.runtime.Assert. Ships as a fragment of org.eclipse.jface.
 */
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}
}
