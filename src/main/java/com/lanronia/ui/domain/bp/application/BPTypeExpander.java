/*
 * Names BP element kinds for display: artifacts become DataObject, graphics Group, comments
 * Annotation, and other elements get the base expander's name.
 */
package com.lanronia.ui.domain.bp.application;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IGraphic;
import com.lanronia.infrastructure.core.metamodel.structure.IArtifact;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.ui.infrastructure.application.UITypeExpander;

/**
 * Extends UITypeExpander with the BP names for artifacts, graphics and comments.
 *
 */
public class BPTypeExpander extends UITypeExpander {
		
		@Override
		public String getExpandedType(IElement element) {
			String retVal = "";
			// Checks run in this order, so an element that is both an IArtifact and an IComment is
			// named DataObject.
			if (element instanceof IArtifact) {
				retVal = "DataObject";
			}
			else if (element instanceof IGraphic) {
				retVal = "Group";
			}
			else if (element instanceof IComment) {
				retVal = "Annotation";
			}
			else {
				retVal = super.getExpandedType(element);
			}
			return retVal;
		}
		
}
