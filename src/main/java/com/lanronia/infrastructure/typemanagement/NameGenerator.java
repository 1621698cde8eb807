package com.lanronia.infrastructure.typemanagement;

import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is a base implementation of creating unique names for named objects.
 */
public class NameGenerator {
	// instance member to hold the data - used by both a strategy pattern
	// and subclassing
	private NamingStrategy namingStrategy = new DefaultNamingStrategy();

	/**
	 * When null, loadExistingNames(String) searches all cached names of the type.
	 */
	private IElement parent = null;

	public NameGenerator() {
		super();
	}

	public NameGenerator( final NamingStrategy namingStrategy ) {
		super();
		setNamingStrategy( namingStrategy );
	}

	/**
	 * @param namingStrategy the naming strategy to use
	 */
	protected void setNamingStrategy( final NamingStrategy namingStrategy ) {
		this.namingStrategy = namingStrategy;
	}

	/**
	 * @return the naming strategy in use
	 */
	protected NamingStrategy getNamingStrategy() {
		return namingStrategy;
	}

	/**
	 * Makes the given name unique using the naming strategy.
	 *
	 * @param currentName the proposed name
	 */
	public String ensureUniqueName( final String currentName ) {
		return getNamingStrategy().ensureUniqueName( currentName );
	}

	/**
	 * @param value string to use as separator
	 */
	public void setSeparator(String value) {
		// Changes the separator on the strategy object itself, so anything else using the same
		// strategy sees it too.
		getNamingStrategy().setSeparator(value);
	}

	/**
	 * This is the main method call for the Name Generater object. It calls the naming strategy
	 * with all the known name data.
	 *
	 * @param names existing names
	 * @param proposedName proposed name for method
	 * @param elementType element type
	 */
	public String getNextUniqueName( final List<String> names, final String proposedName,
			final String elementType, final boolean ignoreCase ) {
		return getNamingStrategy().getNextUniqueName( names, proposedName, elementType, ignoreCase );
	}

	public String ensureUniqueNameInParent( final IElement parentToSearch, final String proposedName,
			final String elementType, final List<String> additionalNames, final boolean ignoreCase, final boolean projectScope ) {
		// Without a type or name there is nothing to compare, so the proposal is returned as it
		// is.
		if( elementType == null || proposedName == null )
			return proposedName;

		// A fresh list is returned, so the additional names can be appended to it here.
		List<String> names = loadExistingNames( parentToSearch, elementType, projectScope );

		if( additionalNames != null )
		{
			for( String str : additionalNames )
			{
				// Duplicates are checked by exact match, so entries that differ only in case are
				// both kept; with ignoreCase they still compare equal.
				if( ! names.contains( str ) )
				{
					names.add( str );
				}

			}
		}

		return getNextUniqueName( names, proposedName, elementType, ignoreCase );
	}

    /**
     * Load names of all objects of like types under parentToSearch.
     *
     * @param parentToSearch the element to search in
     * @param elementType The element type of the object to search.
     * @param projectScope If true and parentToSearch is a project, search the whole project
     * @return list of the names found
     */
	@SuppressWarnings("unchecked")
    protected List<String> loadExistingNames( final IElement parentToSearch, final String elementType, final boolean projectScope ) {
		List<String> existingNames = new ArrayList<String>();
        // Names of like types share one namespace; with no like types, the type alone is searched.
        List<String> eletypes = CommonElementTypeGatherer.gatherLikeTypesAsStrings(elementType);


        if (eletypes.size() == 0)
        {
            eletypes.add(elementType);
        }

        for (String eletype : eletypes )
        {
            List<String> names;

            // The IProject cast selects the project-wide cache overload; with projectScope false a
            // project is searched like any other element.
            if (parentToSearch instanceof IProject && projectScope)
            {
                names = ProductElementCache.INSTANCE.getNamesForType((IProject) parentToSearch, eletype, Collections.EMPTY_LIST);
            }
            else
            {
                names = ProductElementCache.INSTANCE.getNamesForType(parentToSearch, eletype, Collections.EMPTY_LIST);
            }

            existingNames.addAll(names);
        }

        return existingNames;
	}

    /**
     * Load names of all objects of like types under the current parent, or everywhere
     * if no parent is set.
     *
     * @param elementType The element type of the object to search.
     * @return list of names of objects with like types
     */
	@SuppressWarnings("unchecked")
    protected List<String> loadExistingNames( final String elementType ) {
        List<String> existingNames = new ArrayList<String>();
        List<String> eletypes = CommonElementTypeGatherer.gatherLikeTypesAsStrings(elementType);

        if (eletypes.size() == 0)
        {
            eletypes.add(elementType);
        }

        for (String eletype : eletypes)
        {
            List<String> names = null;

            if (getParent() != null && !(getParent() instanceof IProject))
            {
                names = ProductElementCache.INSTANCE.getNamesForType(getParent(), eletype, Collections.EMPTY_LIST);
            }
            else if (getParent() instanceof IProject)
            {
                names = ProductElementCache.INSTANCE.getNamesForType((IProject) getParent(), eletype, Collections.EMPTY_LIST);
            }
            else
            {
                names = ProductElementCache.INSTANCE.getNamesForType(eletype);
            }

            existingNames.addAll(names);
        }

        return existingNames;
	}

	/**
	 * Sets the Parent; relationships, business entities and subject areas use their project
	 */
	public void setParent( final IElement parent ) {
		if( parent instanceof IDirectedRelationship )
			this.parent = parent.getProject();
		else {
			// parent must not be null. Relationships, CMBusinessEntity and CMSubjectArea are named
			// within their project.
			String type = parent.getElementType();
			if( type.equals( "CMBusinessEntity" ) || type.equals( "CMSubjectArea" ) )
				this.parent = parent.getProject();
			else
				this.parent = parent;
		}
	}

	/**
	 * Sets the Parent.  If the element provided is an attribute, the owner is derived from the object passed parent, rather than
	 * ele.getOwner since if we are checking the unique name of a attribute that is not assigned to a business entity, getOwner
	 * returns null which would force a project wide search for unique named attribute
	 */
	public void setParent( final IElement ele, final IElement parent ) {
		String type = ele.getElementType();
		// An attribute takes the given parent as it is, without the promotion to the project done
		// for other types.
		if( type.equals( "CMBusinessAttribute" ) ) {
			this.parent = parent;
		} else {
			setParent( parent );
		}
	}

	/**
	 * @return the Parent
	 */
	protected IElement getParent() {
		return parent;
	}
}
