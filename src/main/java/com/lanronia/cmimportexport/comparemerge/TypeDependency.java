package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.comparemerge.core.IDependency;

/**
 * This is a type-safe enumeration class. Each possible dependency is enumerated
 * as a static unique instance; the name returned by each type is mainly
 * useful for debugging, since the underlying interface is what really matters
 */
public class TypeDependency
{
	// properties of dependencies
    // Structure Dependencies
    private static String STR_STRUCTURAL_CHILD_GM   = "Structural Child GM";
    /**
     * getName on each dependency class returns one of these strings, so the names shown for
     * dependencies come only from here.
     */
    private static String STR_STRUCTURAL_CHILD      = "Structural Child";
    private static String STR_STRUCTURAL_PARENT     = "Structural Parent";
    
    private static String STR_ELEMENT               = "Element";
    
    private static String STR_RI                    = "RI";
    private static String STR_SOURCE                = "Source";
    private static String STR_TARGET                = "Target";
    
    // Containment Dependencies
    private static String STR_OWNERSHIP_PARENT      = "Ownership Parent";
    private static String STR_OWNERSHIP_CHILD       = "Ownership Child";
    
    private static String STR_RELOCATE_NODE         = "Relocate Node";
    
    /**
     * Static Unique Instances of all Dependency Types
     */    
    public static IDependency ELEMENT                       = new Element();
    /**
     * Every instance here is created once and compared with ==, as in MergeProject.initDependency,
     * so a new instance of one of these classes would match no branch.
     */
    public static IDependency STRUCTUAL_CHILD_GM            = new StructuralChildGM();
    /**
     * In the V2 path this holds CM elements from every depth, plus any diagrams added through
     * STRUCTUAL_CHILD_GM.
     */
    public static IDependency STRUCTUAL_CHILD               = new StructuralChild();
    public static IDependency STRUCTUAL_PARENT              = new StructuralParent();
    public static IDependency RI                            = new RI();
    public static IDependency SOURCE                        = new Source();
    public static IDependency TARGET                        = new Target();
    /**
     * Set only for direct children of the project, so it can hold fewer elements than
     * STRUCTUAL_CHILD.
     */
    public static IDependency OWNERSHIP_CHILD               = new OwnershipChild();
    public static IDependency OWNERSHIP_PARENT              = new OwnershipParent();
    public static IDependency RELOCATE_NODE                 = new RelocateNode();
    
    /**
     * Dependency type for structural children that are also
     * IProxyDiagram objects, that is part of the Graphical Model
     */
    public static class StructuralChildGM implements IDependency
    {
        public String getName()
        {
            return STR_STRUCTURAL_CHILD_GM;
        }
    }
    
    /**
     * Dependency type for a structural child
     */
    public static class StructuralChild implements IDependency
    {
        public String getName()
        {
            return STR_STRUCTURAL_CHILD;
        }
    }
    
    /**
     * Dependency type for a structural parent
     */
    public static class StructuralParent implements IDependency
    {
        public String getName()
        {
            return STR_STRUCTURAL_PARENT;
        }
    }
    
    /**
     * Dependency type for an element
     */
    public static class Element implements IDependency
    {
        public String getName()
        {
            return STR_ELEMENT;
        }
    }
    
    /**
     * Dependency type for Reference Items
     */
    public static class RI implements IDependency
    {
        public String getName()
        {
            return STR_RI;
        }
    }
        
    /**
     * Dependency type for an ownership parent
     */
    public static class OwnershipParent implements IDependency
    {
        public String getName()
        {
            return STR_OWNERSHIP_PARENT;
        }
    }
    
    /**
     * Dependency type for an ownership child
     */
    public static class OwnershipChild implements IDependency
    {
        public String getName()
        {
            return STR_OWNERSHIP_CHILD;
        }
    }
    
    /**
     * Dependency type for the source end of an edge
     */
    public static class Source implements IDependency
    {
        public String getName()
        {
            return STR_SOURCE;
        }
    }
    
    /**
     * Dependency type for the target end of an edge
     */
    public static class Target implements IDependency
    {
        public String getName()
        {
            return STR_TARGET;
        }
    }
    
    /**
     * Dependency type for relocating a node
     */
    public static class RelocateNode implements IDependency
    {
        public String getName()
        {
            return STR_RELOCATE_NODE;
        }
    }
}
