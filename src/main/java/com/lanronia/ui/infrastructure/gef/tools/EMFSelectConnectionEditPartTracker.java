package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gmf.runtime.gef.ui.internal.tools.SelectConnectionEditPartTracker;

/**
 * Adjusts the bendpoint index used by the SelectConnectionEditPartTracker.
 */
public class EMFSelectConnectionEditPartTracker 
extends SelectConnectionEditPartTracker {

	 public EMFSelectConnectionEditPartTracker(ConnectionEditPart owner) {
	    super(owner);
	 }
	
	protected boolean handleButtonDown(int button)
	{
		boolean returnValue = super.handleButtonDown(button);
		
		// shift the bendpoint index down by one when moving a bendpoint
		if (this.getType() == RequestConstants.REQ_MOVE_BENDPOINT)
		{
			// This runs after the superclass has set the index on button down, so the decrement
			// applies once per press. Other request types keep their index.
			setIndex(getIndex() - 1);
		}
		return returnValue;
	}
	
}
