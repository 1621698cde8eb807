/*
 * Decides whether the Impact Analysis property sections apply to a selection by adapting it to
 * IElement and refusing it at the first failed check. The checks run in order: product level,
 * adaptability and adapter result, then either project rules or element-type and folder rules.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * This class will filter the input for all the Impact Analysis property sections.
 */
public class ImpactAnalysisSectionFilter implements IFilter {

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object toTest) {
		// At community product level these sections are hidden for every selection, before the
		// object is examined.
		if (UIProductLevelValidator.isCommunity()) {
			return false;
		}

		if (!(toTest instanceof IAdaptable)) {
			return false;
		}

		Object adapted = ((IAdaptable) toTest).getAdapter(IElement.class);
		if (adapted == null) {
			return false;
		}

		// Reference-object and external-data-object projects are refused; any other project is
		// accepted without the type or folder checks.
		if (adapted instanceof IProject) {
			if (ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject) adapted)) {
				return false;
			}

			if (ReferenceObjectTypeHelper.isExternalDataObjectsProject((IProject) adapted)) {
				return false;
			}	
		} else {
			if (isInvalidType(adapted)) {
				return false;
			}

			if (adapted instanceof INamespace) {
				if (ReferenceObjectTypeHelper.isReferenceObjectFolder((INamespace) adapted)) {
					return false;
				}
			}				
		}

		return true;	
	}

	private boolean isInvalidType(Object object) {
		if (object instanceof IElement) {
			String elementType = ((IElement) object).getElementType();
			// Only the exact, case-sensitive element type "BPOffPageConnector" is rejected.
			if (elementType.equals("BPOffPageConnector")) { 
				return true;
			}
		}
		return false;
	}
}
