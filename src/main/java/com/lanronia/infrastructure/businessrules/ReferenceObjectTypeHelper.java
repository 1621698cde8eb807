package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;

/**
 * Contains utility methods used for working with Reference Object elements.
 */
public class ReferenceObjectTypeHelper {
	
	/**
	 * Determines if the passed project is a Reference Objects project. This method
	 * returns true for any Reference Objects project, even if it is empty or read-only.
	 * 
	 * @return boolean true if the passed project is a Reference Objects project.
	 */
	public static boolean isReferenceObjectsProject(IProject proj)
	{
		boolean result = false;
		
		// A null project is never a Reference Objects project, so callers may pass element
		// projects unchecked.
		if (proj != null)
		{
			if (proj.getType() == ProjectType.DesignCenter)
			{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Determines if the passed project is an "External Data Objects" project.
	 * 
	 * @return boolean true this is a "External Data Objects" project
	 */
	public static boolean isExternalDataObjectsProject(IProject proj)
	{
		boolean result = false;
		
		if (proj != null)
		{
			// Both the type and the EDO nature are required. ProjectRules.isEdoProject checks only
			// the type.
			if (proj.getType() == ProjectType.ExternalDataObjects)
			{
				if (proj.getNature() == Nature.EDO)
				{
					result = true;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Determines if the passed project is a Data Source project. Data Source 
	 * projects are children of the External Data Objects Project.
	 * 
	 * @return boolean true this is a "Data Source" project
	 */
	public static boolean isDataSource(IProject proj)
	{
		boolean result = false;
		
		if (proj != null)
		{
			// Same test as ProjectRules.isEdoDataSource: plain Project type with EDO nature.
			if (proj.getType() == ProjectType.Project)
			{
				if (proj.getNature() == Nature.EDO)
				{
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Determines if the passed INamespace is a package owned by a Reference Objects 
	 * project.
	 * 
	 * @return boolean true if the passed namespace is a Reference Objects package
	 */
	public static boolean isReferenceObjectFolder(INamespace ns)
	{
		boolean result = false;
		
		// Any package inside a Reference Objects project qualifies; the package name is not
		// checked here.
		if (ns instanceof IPackage)
		{
			IProject proj = ns.getProject();
			if (proj != null)
			{
				result = ReferenceObjectTypeHelper.isReferenceObjectsProject(proj);
			}
		}
		
		return result;
	}
	
	/**
	 * This returns true if the passed in element is from a Design Center
	 * project.
	 * 
	 * @return boolean true if the passed element is from a Design Center project.
	 */
    public static boolean isReferenceObject(IElement elem)
    {
        if (elem != null)
        {
            IProject proj = elem.getProject();
            return ReferenceObjectTypeHelper.isReferenceObjectsProject(proj);
        }
        return false;  
    }

    public static boolean isInReferenceObjectHierarchy(Object elem)
    {
    	// Covers Reference Objects, External Data Objects and Data Source projects. Among
    	// namespaces, only packages of Reference Objects projects count.
    	if (elem instanceof IProject)
    	{
    		boolean proj = ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject)elem);
    		if (proj)
    		{
    			return true;
    		}
    		proj = ReferenceObjectTypeHelper.isExternalDataObjectsProject((IProject)elem);
    		if (proj)
    		{
    			return true;
    		}
    		proj = ReferenceObjectTypeHelper.isDataSource((IProject)elem);
    		return proj;
    	}
    	else if (elem instanceof INamespace)
    	{
    		return isReferenceObjectFolder((INamespace)elem);
    	}

    	return false;
    	
    }
    
	/**
	 * This returns true if the passed in element is from an "External Data Objects"
	 * project.
	 * 
	 * @return boolean true if the passed element is from an "External Data Objects" project.
	 */
    public static boolean isEdoObject(IElement elem)
    {
        if (elem != null)
        {
            IProject proj = elem.getProject();
            return isExternalDataObjectsProject(proj);
        }
        return false;  
    }
    

	/**
	 * This returns true if the passed in element is from an External Data Objects
	 * project and is not a supporting object of another element.
	 * 
	 * @return boolean true if the passed element is a Top-Level External Data Objects Element
	 */
    public static boolean isTopLevelEdoObject(IElement elem)
    {
    	boolean result = false;
    	
        if (isEdoObject(elem))
        {
        	if (!isSupportingEdoObject(elem))
        	{
        		result = true;
        	}
        }
        
        return result;    	
    }

	/**
	 * This returns true if the passed in element is a supporting element of another
	 * element, such as a "EDO_Column" or "EDO_DataElement".
	 * 
	 * @return boolean true if the passed element is a Supporting Element.
	 */
    public static boolean isSupportingEdoObject(IElement elem)
    {
    	boolean result = false;
    	
        // Only elements of an External Data Objects project are tested, and the type names must
        // match exactly, case included.
        if (isEdoObject(elem))
        {
        	String type = elem.getElementType();
        	if (type.equals("EDO_Column"))
        	{
        		result = true;
        	} 
        	else if (type.equals("EDO_DataElement"))
        	{
        		result = true;
        	} 
        	else if (type.equals("EDO_Attribute"))
        	{
        		result = true;
        	}
        }
        
        return result;    	
    }
	/**
	 * Returns the element type associated to the passed Reference Object IPackage, or a 
	 * blank string if it is not a reference object package.
	 * 
	 * @return String element type associated to the folder.
	 */
	public static String getElementTypeFromReferenceObjectFolder(INamespace ns)
	{
		String elementType = "";
		
		if (ns instanceof IPackage)
		{
			IProject proj = ns.getProject();
			if (proj != null)
			{
				boolean result = ReferenceObjectTypeHelper.isReferenceObjectsProject(proj);
				if (result)
				{
					String name = ns.getName();
					// Only these four folder names map to a type. Any other name, or a difference
					// in case, leaves the empty string.
					if (name.equals("Business Elements"))
					{
						elementType = "BusinessElement";
					}
					else if (name.equals("Business Rules"))
					{
						elementType = "BusinessRule";
					}
					else if (name.equals("Business Units"))
					{
						elementType = "BusinessUnit";
					}
					else if (name.equals("Stewards"))
					{
						elementType = "Steward";
					}
				}
			}
		}
		
		return elementType;
	}
	
	
}
