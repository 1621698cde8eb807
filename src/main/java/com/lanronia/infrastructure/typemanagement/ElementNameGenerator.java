/*
 * Names model elements uniquely. A private holder computes a default name from the element's type
 * information and gathers existing names of like types through the inherited loader, which is
 * scoped by the parent set on the generator. It then asks the naming strategy for the next free
 * name. The class also checks whether a name clashes within a project or among a parent's direct
 * children, relying on the strategy's isUnique, which reports true when two names clash. It maps
 * an element to the owner its names are scoped by.
 */
package com.lanronia.infrastructure.typemanagement;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.ITypeExpander;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.List;

public class ElementNameGenerator extends NameGenerator {
	public ElementNameGenerator() {
		super();
	}

	public ElementNameGenerator( final NamingStrategy namingStrategy ) {
		super( namingStrategy );

	}

	/**
	 * Pairs the element with a working name, which first holds the type's default name and is
	 * replaced by the unique name once computed.
	 */
	private class NameHolder {
		private final INamed namedObject;
		private String name;

		NameHolder(final INamed namedObject) {
			this.namedObject = namedObject;
			// The default comes from the registered type information's display name; without such
			// information, the element's application expands its type instead.
			MetamodelTypeInformation info = ModelElementTypeInformation.getInstance().getElementTypeInformation(namedObject);
			
			if (info != null){
				name = info.getDisplayName();
			}else{
				IApplicationPlugin app = ProductHelper.getApplicationFor(namedObject);
				ITypeExpander expander = app.getElementTypeExpander();
				name = expander.getExpandedType(namedObject);
			}
		}

		@SuppressWarnings("unchecked")
		public String getUniqueName(final String proposedName) {

			// With no element there is nothing to compare against, so the proposal is returned
			// unchanged.
			if (namedObject == null)
				return proposedName;

			String strName = proposedName;
			// An empty or missing proposal falls back to the type's default name.
			if (proposedName == null || proposedName.length() <= 0)
				strName = name;

			String elementType;

			// Elements use their metamodel type so like types can be gathered; other named objects
			// fall back to their Java class name.
			if (namedObject instanceof IElement) {
				elementType = ((IElement) namedObject).getElementType();
			} else {
				elementType = namedObject.getClass().getSimpleName();
			}

			// Existing names come from the parent set on this generator through setParent; with no
			// parent, every cached name of the like types is used. Case is respected. With the
			// default strategy, proposal "Entity" against "Entity", "Entity1" and "Entity3" yields
			// "Entity2", the first gap in the numbering.
			List names = loadExistingNames(elementType);			
			name = getNextUniqueName(names, strName, elementType, false);
			return name;
		}
	}

	/**
	 * Sets a unique name for the {@link INamed} object, derived from its type name.
	 * 
	 * @param namedObject
	 *            the {@link INamed}object that we are getting the name for
	 */
	public void setUniqueName( final INamed namedObject ) {
		setUniqueName( null, namedObject );
	}

	/**
	 * Sets a unique name for the {@link INamed}object
	 * 
	 * @param strName
	 *            the proposed name
	 * @param namedObject
	 *            the object that we are getting the name for
	 */
	public void setUniqueName( final String strName, final INamed namedObject ) {
		// A null element is ignored and nothing is renamed.
		if( namedObject == null )
			return;

		// A fresh holder is built per call, so no name state carries over between calls.
		NameHolder myName = new NameHolder(namedObject);
		String uniqueName = myName.getUniqueName(strName);
		namedObject.setName(uniqueName);
	}

	/**
	 * Calculates a unique name
	 * 
	 * @param strName the proposed name
	 * @param namedObject the object that we are getting the name for
	 */
	public String getUniqueName(final String strName, final INamed namedObject) {
		NameHolder myName = new NameHolder(namedObject);
		return myName.getUniqueName(strName);
	}
	
	/**
	 * Gets the owner of the provided element
	 * 
	 * @param element element to find the owner of
	 * @return owner of the provided element
	 */
	public IElement getOwner(IVersionableElement element) {
		// Relationships, business entities and subject areas are scoped by their project, projects
		// by themselves, and other elements by their direct owner; anything that is not an element
		// yields null. This mirrors the parent rules in setParent.
		if( element instanceof IDirectedRelationship )
			return element.getProject();
		else if( element instanceof IProject )
			return (IElement) element;
		else if( element instanceof IElement ) {
			String type = ((IElement) element).getElementType();

			if( type.equals( "CMBusinessEntity" ) || type.equals( "CMSubjectArea" ) ) {
				return element.getProject();
			} else
				return (IElement) ( (IElement) element ).getOwner();
		}

		return null;
	}

    public boolean isUniqueNameInProject(final IProject proj, final List<INamed> excludes,
			final String currentName, final String elementType) {
		// Without a type or a name there is nothing to compare, so the name counts as unique.
		if (elementType != null && currentName != null) {
            // Names come from every element of the type in the project, minus the excluded
            // objects; the first clash reported by the strategy ends the scan.
            List<String> names = ProductElementCache.INSTANCE.getNamesForType(proj, elementType, excludes);

            for ( String name : names ) {
                if ( getNamingStrategy().isUnique(name, currentName)) {
					return false;
				}
			}

		}
		return true;
	}

	public boolean isUniqueNameInParent(final IElement parent, final String currentName, final String elementType) {
        
		// Passes null as the child, so no owned element is skipped.
		return isUnique(parent, null, currentName, elementType);
	}

	public boolean isUniqueNameInParentForNamespaceChange(final IElement parent, final IElement childElement,
			final String currentName, final String elementType) {
        
		// Same check as the four-argument isUniqueNameInParent; the given child is skipped.
		return isUnique(parent, childElement, currentName, elementType);
	}

	public boolean isUniqueNameInParent(final IElement parent, final IElement childElement, final String currentName, final String elementType) {
        
		return isUnique(parent, childElement, currentName, elementType);
	}


    /**
     * Unlike loadExistingNames, scans only the parent's direct elements and only those of exactly
     * the same type, not like types. With the default strategy, a proposal "order" against a
     * same-type child named "Order" clashes, so the result is false.
     */
    private boolean isUnique(final IElement parent, final IElement childElement, final String currentName, final String elementType) {
        // A null parent or name is treated as unique.
        if (parent != null && currentName != null) 
        {
            List<IElement> owned = parent.getElements();
            for (IElement ele : owned) 
            {
                // Skip check of self
                if (ele.isSame(childElement)) 
                {
                    continue;// self
                }

                String curType = ele.getElementType();

                if (curType.equals(elementType)) 
                {
                    if (ele instanceof INamed) 
                    {
                        String name = ((INamed) ele).getName();

                        if (getNamingStrategy().isUnique(name, currentName)) 
                        {
                            return false;
                        }
                    }
                }
            }
        }
        
		return true;
	}
}
