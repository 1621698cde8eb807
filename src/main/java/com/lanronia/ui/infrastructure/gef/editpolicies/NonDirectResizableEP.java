package com.lanronia.ui.infrastructure.gef.editpolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.handles.NonResizableHandleKit;
import org.eclipse.gef.tools.SelectEditPartTracker;

/**
 * Extends the NonResizableEditPolicy but has a SelectEditPartTracker instead of
 * a DragDropTracker so that the Direct Edit will be invoked instead of being
 * eaten up in the tracker on selection of an already selected edit part.
 */
public class NonDirectResizableEP extends NonResizableEditPolicy
{
	// Create handles that will use the SelectEditPartTracker so that the direct edit will be called
	@Override
	protected List createSelectionHandles()
	{
		List list = new ArrayList();
		// Every handle uses a SelectEditPartTracker, so a click on an already selected part
		// reaches direct edit. The cursor is the plain arrow.
		NonResizableHandleKit.addHandles((GraphicalEditPart) getHost(), list, new SelectEditPartTracker(getHost()),SharedCursors.ARROW);
		return list;
	}
}
