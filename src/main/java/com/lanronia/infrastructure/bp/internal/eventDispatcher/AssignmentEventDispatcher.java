package com.lanronia.infrastructure.bp.internal.eventDispatcher;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * Announces the changes of an assignment. No typed listener exists for these events, so they
 * reach only the global listener and any listener object declaring the named methods.
 */
public class AssignmentEventDispatcher extends EventDispatcher<Object> {

	public static AssignmentEventDispatcher INSTANCE = new AssignmentEventDispatcher();

	public void fireAssignTimeChanged(IBPAssignment assignment) {
		dispatchEvent("onAssignTimeChanged", assignment);
	}

	public void fireExpressionSet(IBPAssignment assignment) {
		dispatchEvent("onExpressionSet", assignment);
	}

	public void fireExpressionRemoved(IBPAssignment assignment) {
		dispatchEvent("onExpressionRemoved", assignment);
	}

	public void firePropertySet(IBPAssignment assignment) {
		dispatchEvent("onPropertySet", assignment);
	}

	public void firePropertyRemoved(IBPAssignment assignment) {
		dispatchEvent("onPropertyRemoved", assignment);
	}
}
