/*
 * Holds the state of a create-element wizard apart from any widgets: the chosen display type, the
 * element name, the selected namespace and a map of candidate namespaces. NewGenericPage calls
 * initialize with a selected object to fill the map and choose a namespace. It then sets the type,
 * name and namespace as the user edits, and asks warning or isComplete to validate them. Display
 * type names are turned into internal type names through the factory. finish runs a create-element
 * command through the shared command manager with the current namespace, internal type and name.
 */
package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.widgets.NamespaceMap;

import java.util.Arrays;
import java.util.Collections;

/**
 * Backing code for a wizard.
 * Does not depend on being run in an Eclipse environment.
 */
public class NewGenericABR
{
    private String genericType;
    private String elementName;
    private INamespace namespace;
    private String elementType;
    private ApplicationBusinessRuleFactory factory;
    private String[] newClassNames;
    protected NamespaceMap namespaces = new NamespaceMap(INamespace.class);

    /**
     * gt is the page type word used in titles and warning texts; for example, "Element" gives the
     * warning "Element name is required."
     */
    public NewGenericABR(String gt,ApplicationBusinessRuleFactory fact)
    {
        genericType = gt;
        factory = fact;
    }

    public void initialize(Object object)
    {
        namespace = namespaces.init(object);
    }

    /**
     * Re-runs namespace initialization with the currently selected namespace as the seed object,
     * which rebuilds the map around it.
     */
    public void initialize()
    {
        initialize(namespace);
    }


    /**
     * Resets the name, the type and the candidate namespace map; the selected namespace field
     * itself is kept.
     */
    public void clear()
    {
        elementName = null;
        elementType = null;
        namespaces = new NamespaceMap(INamespace.class);
    }


    public String getUniqueName()
    {
        // Requires elementType to be set. Without a namespace there is no project to search, so
        // no existing names are avoided.
        elementName = getDefaultName();
        String typeClass = getTypeClass();
        ElementNameGenerator generator = new ElementNameGenerator();
        // the default name derived from the element type is used as the prefix for the unique name
        elementName = generator.ensureUniqueNameInParent(namespace != null ? namespace.getProject() : null, elementName, typeClass, null, false,
                                                         true);
        return elementName;
    }

    public String getElementName()
    {
        return elementName;
    }

    public void setElementName(String name)
    {
        elementName = name;
    }

    /**
     * This call dereferences the namespace, so NewGenericPage checks getNamespace for null before
     * calling it.
     */
    public String getFullyQualifiedNamespace()
    {
        return namespace.getFullyQualifiedName(true);
    }

    /**
     * Called from the page's combo listener, so the selected namespace follows the combo text by
     * lookup in the map.
     */
    public void setNamespace(String name)
    {
        namespace = namespaces.getNamespace(name);
    }

    public INamespace getNamespace()
    {
        return namespace;
    }

    public int getNamespaceSize()
    {
        return namespaces.size();
    }

    public String[] getNamespaceNames()
    {
        return namespaces.getNamespaceNames();
    }

    public boolean isNamespaceValid()
    {
         if ( null != namespace )
                 return true;
         return false;
    }

    public String getElementType()
    {
        return elementType;
    }

    public void setElementType(String t)
    {
        elementType = t;
    }

    public String getGenericType()
    {
        return genericType;
    }


    public int typeCount()
    {
        return getNewClassNames().length;
    }


    /**
     * Creates the element from the current fields; the command gets the internal type from
     * getTypeClass rather than the displayed type name.
     */
    public void finish()
    {
        String type = getTypeClass();
        CreateElementCommand command = new CreateElementCommand(namespace, type, elementName);
        ETCommandManager.getInstance().execute(command);
    }

    public boolean typeIsValid()
    {
        return Arrays.asList(getNewClassNames()).contains(elementType);
    }

    /**
     * The checks run in a fixed order and the first failure is returned: type, then name, then
     * namespace, then uniqueness in the project. Because of this order, the uniqueness lookup only
     * runs once a namespace exists. Returns null when every check passes.
     */
    public String warning()
    {
        String typeClass = getTypeClass();

        if (typeClass == null || typeClass.length() == 0)
        {
            return "Type must be selected.";
        }

        if (elementName == null || elementName.length() == 0)
        {
            return genericType + " name is required.";
        }

	   if (null == namespace) {
		   return "Namespace must be valid.";
	   }

        ElementNameGenerator generator = new ElementNameGenerator();
        if (!generator.isUniqueNameInProject(namespace.getProject(), Collections.EMPTY_LIST,
                                            elementName, typeClass))
        {
            return genericType + " name must be unique within the project.";
        }

        return null;
    }

    public boolean isComplete()
    {
        if (warning() == null)
        {
            return true;
        }
        return false;
    }

    // ***************
    // Protected area
    // ***************
    protected ApplicationBusinessRuleFactory getFactory()
    {
        return factory;
    }

    /**
     * Fetches the factory's names once and caches them, so later calls reuse the first array.
     */
    protected String[] getNewClassNames()
    {
        if (newClassNames == null)
        {
            newClassNames = getFactory().getNewClassNames();
        }
        return newClassNames;
    }

    // This just translates type names we display to user as shown in getNewClassNames()
    // and translates them to actual internal type names.
    protected String getTypeClass()
    {
        return getFactory().getElementType(elementType);
    }

    /**
     * Strips spaces and hyphens from the displayed type, so "Use Case" becomes "UseCase";
     * getUniqueName uses this as the base for the generated name.
     */
    protected String getDefaultName()
    {
        String defaultName = StringUtilities.replaceAllSubstrings(elementType, " ", "");

        defaultName = StringUtilities.replaceAllSubstrings(defaultName, "-", "");

        return defaultName;
    }
}
