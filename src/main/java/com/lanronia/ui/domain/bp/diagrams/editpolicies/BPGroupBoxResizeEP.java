/*
 * Restricts the group-box selection inherited from GroupBoxResizeEP: isSelectablePart rejects pool
 * parts, lane parts and the viewer's root part, and accepts every other edit part.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.GroupBoxResizeEP;

import org.eclipse.gef.EditPart;

public class BPGroupBoxResizeEP extends GroupBoxResizeEP {

	/**
	 * Pools, lanes and the root part cannot be selected.
	 */
	protected boolean isSelectablePart(EditPart nextPart) {		
		// The root test compares by identity with the host's root, so only that exact root part is
		// excluded.
		if( (nextPart instanceof BPPoolPart) || (nextPart instanceof BPLanePart) || (nextPart == getHost().getRoot()) ) {
			return false;
		}
		
		return true;
	}

}
