/*
 * Registers the core model's own element types (workspace, project, expression, tagged value and
 * diagram) into a ModelTypeInformation list, each with Category.None and a display name.
 */
package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Expression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TaggedValue;
import com.lanronia.infrastructure.core.metamodel.structure.Project;
import com.lanronia.infrastructure.resources.WorkspaceImpl;

public class CoreElementTypeProvider implements ElementTypeProvider {
	
	/**
	 * Adds the entries in a fixed order, without looking at what the list already holds.
	 */
	public void update(ModelTypeInformation infoList) {
		// Workspace and Project pass an extra false argument, while the other three use the
		// three-argument constructor.
		infoList.add(new ElementTypeInformation(WorkspaceImpl.class, ElementTypeInformation.Category.None, "Workspace", false));
		infoList.add(new ElementTypeInformation(Project.class, ElementTypeInformation.Category.None, "Project", false));
		infoList.add(new ElementTypeInformation(Expression.class, ElementTypeInformation.Category.None, "Expression"));
		infoList.add(new ElementTypeInformation(TaggedValue.class, ElementTypeInformation.Category.None, "Tagged Value"));
		infoList.add(new ElementTypeInformation(DiagramElement.class, ElementTypeInformation.Category.None, "Diagram"));
	}

}
