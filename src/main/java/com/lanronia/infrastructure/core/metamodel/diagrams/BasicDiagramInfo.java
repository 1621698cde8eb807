package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

/**
 * Data bag used to house information about a diagram
 */
public class BasicDiagramInfo
{
    /** basic diagram data ****************************************************/

    // diagram kind
    private DiagramKind kind = DiagramKind.UNKNOWN;
    
    // diagram name
    private String name = "";
    
    // namespace containing the diagram
    private INamespace namespace = null;

    // namespace containing any new presentation elements
    private INamespace childPENamespace = null;

    // used by wizards
    private String description = "";
    
    // Used to indicate what type of namespace is being created
    // if a new namespace is being created instead of using an existing one. 
    private String namespaceType = "";
    
    
    /**
     * Starts with kind UNKNOWN, an empty name and description, and no namespaces.
     */
    public BasicDiagramInfo() {
    }

    /**
     * The constructor...
     *
     * @param diagName
     * @param aspace
     * @param kind
     */
    public BasicDiagramInfo(String diagName, INamespace aspace, String kind)
    {
        name = diagName;
        namespace = aspace;
        // valueOf needs an exact constant name. An unknown name throws IllegalArgumentException
        // and null throws NullPointerException, so no object is built.
        this.kind = DiagramKind.valueOf(kind);
    }

    public DiagramKind getKind()
    {
        return kind;
    }

    public void setKind(DiagramKind value)
    {
        kind = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public INamespace getNamespace()
    {
        return namespace;
    }

    public void setNamespace(INamespace value)
    {
        namespace = value;
    }

    public INamespace getChildPENamespace()
    {
        return childPENamespace;
    }
    
    /**
     * Namespace for new presentation elements, held apart from the namespace that contains the
     * diagram.
     */
    public void setChildPENamespace(INamespace value)
    {
        childPENamespace = value;
    }
    
    
    /**
     * Only CRLF pairs become spaces, and a lone \r or \n stays; "A\r\nB" becomes "A B". name must
     * not be null here.
     */
    public void prepForCreate()
    {
        // scrub the name for \r\ns, replacing each with a space
        if (this.name.contains("\r\n"))
        {
            String newName = name.replace("\r\n", " ");  //$NON-NLS-1$
            name = newName;
        }
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        description = value;
    }

    public String getNamespaceType()
    {
        return this.namespaceType;
    }

    public void setNamespaceType(String namespaceType)
    {
        this.namespaceType = namespaceType;
    }
    
    

}
