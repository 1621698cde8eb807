/*
 * Decides whether the link property sections apply to a selection by adapting it to IElement and
 * refusing it at the first failed check. It uses the same project and reference-folder rules as
 * the impact-analysis filter. It also refuses elements that are themselves links, and for
 * non-project elements it asks ConnectionValidator whether the element's runtime class can host a
 * ConceptualLinkGM.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.gef.model.ConceptualLinkGM;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * This class will filter the input for all the link property sections.
 */
public class LinkSectionFilter implements IFilter {

	/*
	 * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object toTest) {
		if(UIProductLevelValidator.isCommunity())
			return false;

		if (!(toTest instanceof IAdaptable))
			return false;
		
		Object adapted = ((IAdaptable)toTest).getAdapter(IElement.class);
		
		// A null adapter result fails instanceof, so the null check that follows still catches a
		// missing adapter.
		if (adapted instanceof ILink )
			return false;	
		
		if ( adapted == null )
			return false;
		
		// Projects skip the host check; only reference-object and external-data-object projects
		// are refused.
		if ( adapted instanceof IProject ) {
			if ( ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject) adapted) ) {
				return false;
			}
			
			if ( ReferenceObjectTypeHelper.isExternalDataObjectsProject((IProject) adapted) ) {
				return false;
			}	
		} else {
			if ( isInvalidType(adapted) ) {
				return false;
			}

			if ( adapted instanceof INamespace ) {
				if ( ReferenceObjectTypeHelper.isReferenceObjectFolder((INamespace) adapted) ) {
					return false;
				}
			}				
		}

		return true;
	}
	
	// An element is invalid if it cannot host a conceptual link.
	private boolean isInvalidType(Object object) {
		if (object instanceof IElement) {
			// The adapted object's concrete runtime class, not its declared type, is what
			// ConnectionValidator judges as a host.
			Class invalidType = ((IElement)object).getClass();
			boolean isValidType =
				ConnectionValidator.isValidHost(ConceptualLinkGM.class, invalidType);
			return !isValidType;
		}
		return false;
	}
}
