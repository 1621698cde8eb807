package com.lanronia.ui.infrastructure.gef.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;

/**
 * 
 * Generate a description indicating where the model element was defined.  If the
 * namespace owner of the element is the same as the parent, then
 * an empty string is returned.
 * 
 */
public class ImportedDescriptionGenerator {

	private INamedElement parent;
	private IElement child;
	
	/**
	 * @param parent
	 */
	public void setParent(INamedElement parent) {
		this.parent = parent;
	}

	/**
	 * @param child
	 */
	public void setChild(IElement child) {
		this.child = child;
	}	
	
	/**
	 * @return the appropriate description
	 */
	public String getDescription(){
		//	Search for the owning namespace
		final INamespace owner = OwnerRetriever.getOwnerByType(child, INamespace.class);
		
		if(owner == null){
			//	The owner wasn't found, so there really isn't a definition
			return "";
		}	else if(parent != null && parent.isSame(owner))	{
			//	In this case, the owner is the same
			return "";
		}
		
		//	Otherwise return the identifier for the owner
		final String ownerName = owner.getName();
        // An owner named Util gives "{ From Util }"; a null name gives "{ From null }".
        return new StringBuilder("{ From ").append(ownerName).append(" }").toString();
	}
}
