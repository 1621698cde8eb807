/*
 * Wraps one model element to supply its display name and a type description for the UI. The type
 * information is looked up lazily once and then cached, while projects instead get a type name
 * computed by ProjectRules.
 */
package com.lanronia.ui.infrastructure.tools;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

public class ElementDetails {

	private final IElement element;
	private MetamodelTypeInformation typeInformation;
	
	

	public ElementDetails(IElement element) {
		super();
		this.element = element;
	}
	
	public String getTypeDescription() {
		// The cached lookup runs even for projects, although a project's description comes from
		// ProjectRules instead.
		if (typeInformation == null) {
			typeInformation =  ModelElementTypeInformation.getInstance().getElementTypeInformation(getElement());
		}
		if (element instanceof IProject) {
			ProjectRules pr = new ProjectRules((IProject)element);
			return pr.calculateProjectTypeName();
		}else {
			return typeInformation.getDisplayName();
		}
	}
	
	public String getDisplayName() {
		// An element that is not INamed has no name, so the display name is an empty string.
		if (!(element instanceof INamed)) {
			return "";
		} else {
			return ((INamed)element).getName();
		}
	}

	public IElement getElement() {
		return element;
	}

	
}
