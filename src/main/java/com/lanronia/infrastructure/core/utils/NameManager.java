package com.lanronia.infrastructure.core.utils;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NameResolver;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAttribute;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IClassifier;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.INavigableEnd;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

/**
 * 
 * This class provides methods for navigating a package+element hierarchy based on getName()
 * values. You can resolve a qualified name back into an element object. Given an element
 * reference you can produce its qualified name.
 *
 */
public class NameManager 
{
    /**
     * Only static helpers are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private NameManager()
    {
    }

    /**
     * Use this function to ensure that the role name of a navigable end is unique.
     * The end points back at its owning classifier (other defining classifier), so the method will run 
     * through that classifier's attributes and nav end collections (by name) and test the name of the current 
     * navigable end (vs. the name of all the other end navigable ends).
     * 
     * @param pEnd The end to test
     * @param origRoleName The base name to use (role names are formed by the origRoleName + a number (1..N) if the origRoleName is not unique)
     * @param roleName The current role name to use
     * @param count The number of times the role name has been updated due to the uniquness constraint
     * @return TRUE if the role name is unique, FALSE otherwise
     * 
     */
    public static boolean ensureUniqueRoleName(INavigableEnd pEnd,  String origRoleName, String roleName, int count)
    {	
        // Stays true when pEnd or its referencing classifier is null; in that case no name is set
        // on the end.
        boolean retval = true;
        
        if(pEnd != null)
        {
            // Fetch the referencing defining classifier from the current navigable end.
            IClassifier refClassifier = pEnd.getReferencingClassifier();
            if(refClassifier != null)
            {
            	// Fetch all the attributes and nav ends matching the passed in name.
                List <IAttribute> pAttrs = refClassifier.getAttributesAndNavEndsByName(roleName);
                if(pAttrs != null)
                {
                    // Walks the matches from the last one down to index zero; every entry is
                    // compared with pEnd.
                    for(int i = pAttrs.size() - 1; i >= 0; i--)
                    {
                        // Check to see if the role name is the same,
                    	// then eliminate as a role name candidate
                    	if(pEnd.isSame(pAttrs.get(i)))
                        {
                            // pEnd already carries this name among the matches, so the call
                            // reports false and does not rename it.
                            return false;
                        }
                    }

                    // Any match forces another try with the next numbered name. For example,
                    // origRoleName "owner" with count 0 tries "owner1", then "owner2", until a
                    // name has no attribute or nav end.
                    if(pAttrs.size() > 0)
                    {
                    	// Append the count to the original role name.
                        count++;
                        String attrName = origRoleName + count;
                        
                        // Re-run the function using the newly formed role name
                        // and appended count value.
                        retval = ensureUniqueRoleName(pEnd, origRoleName, attrName, count);
                    }
                    else
                    {
                    	// If there were no matching attributes or nav ends of the passed in name,
                    	// then use the passed in name.
                        pEnd.setName(roleName);
                    }
                }
                else
                {
                    // A null list is handled like an empty one, so the candidate name is applied.
                    pEnd.setName(roleName);
                }
            }
        }
        
        return retval;
    }
    
    
    /**
     * Given a possibly qualified name, this function will produce an INamed object.
     * The lookup is delegated to NameResolver.
     * 
     * @param pContextElement Starting point for name search.
     * @param strFQName String containing simple or qualified name.
     * @return INamed object or null.
     * 
     */
    public static INamed resolveFullyQualifiedName(IElement pContextElement, String strFQName)
    {
    	return NameResolver.resolveFullyQualifiedName(pContextElement, strFQName);
    }
    
    
    /**
     * Produces a fully qualified name from the passed in INamed object. For elements, the names of
     * the element and its owners are joined with "::", e.g. MyPackage::MyClassifierName.
     * Other named objects return their simple name.
     * You can choose to include the root project element in the name returned.
     * 
     * @param pNamed
     * @param bIncludeRoot
     * @return
     * 
     */
    public static String getFullyQualifiedName(INamed pNamed, boolean bIncludeRoot)
    {
    	// A null pNamed is not an IElement and falls through to the getName() call below.
    	if(pNamed instanceof IElement)
    	{
    		return getFullyQualifiedName((IElement)pNamed, bIncludeRoot);
    	}
    	else
    	{
    		return pNamed.getName();
    	}
    }
        
    
    /**
     * Produces a fully qualified name from the passed in IElement object. The names of the element
     * and its owners are joined with "::"; empty names are skipped. The owning project is only
     * included when bIncludeRoot is true.
     * 
     * @param pElement
     * @param bIncludeRoot
     * @return
     * 
     */
    public static String getFullyQualifiedName(IElement pElement, boolean bIncludeRoot)
    {
        // Concat the parents text
    	StringBuilder concat = new StringBuilder();
    	
    	// Walk back through the parents getting the name of each element (if it exists) and build the path string.
        while ((pElement != null) && (bIncludeRoot || (!(pElement instanceof IProject))))
        {
        	// Try to get the non-localized text of the current parent.
        	if(pElement instanceof INamed)
        	{
        		// The walk stops at the first IProject unless bIncludeRoot is set, so owners above
        		// a project are left out as well. For example, class C in package P in project
        		// Proj gives "P::C", or "Proj::P::C" with bIncludeRoot.
        		String elementDesc = ((INamed)pElement).getName();
        		// Empty names are skipped, so the result never starts with "::" or contains
        		// "::::".
        		if(elementDesc.length() > 0)
        		{
	                if(concat.length() > 0)
	                {
	        			// Names are prepended while walking outward from the element, so the
	        			// separator goes in front of what is already built.
	        			concat.insert(0, "::");
	                }
	                concat.insert(0, elementDesc);        			
        		}
        	}
            // Advance to the next parent.
            pElement = (IElement)pElement.getOwner();
        }
        
        // Returns an empty string when pElement is null or every name on the path is empty.
        return concat.toString();
    }
    
    
    /**
     * Produces a fully qualified DISPLAY name from the passed in INamed object. For elements and
     * proxy diagrams, the names of the element and its owners are joined with the given separator.
     * Other named objects return their simple name.
     * 
     * @param pNamed
     * @param bIncludeRoot
     * @param seperator
     * @return
     * 
     */
    public static String getFullyQualifiedDisplayName(INamed pNamed, boolean bIncludeRoot, String seperator)
    {
    	if(pNamed instanceof IElement)
    	{
    		return getFullyQualifiedDisplayName((IElement)pNamed, bIncludeRoot, seperator);
    	}
    	else if(pNamed instanceof IProxyDiagram)
    	{
    		// A proxy diagram is named through its diagram element, which is cast to IElement and
    		// walked like any other element.
    		return getFullyQualifiedDisplayName((IElement)((IProxyDiagram)pNamed).getDiagramElement(), bIncludeRoot, seperator);
    	}
    	else
    	{
    		return pNamed.getName();
    	}
    }
    
    /**
     * Produces a fully qualified DISPLAY name from the passed in IElement object. The names of the
     * element and its owners are converted with CrLfConverter.fromCrLf and joined with the given
     * separator; empty names are skipped.
     * 
     * @param pElement
     * @param bIncludeRoot
     * @param seperator
     * @return
     * 
     */
    public static String getFullyQualifiedDisplayName(IElement pElement, boolean bIncludeRoot, String seperator)
    {
        // Concat the parents text
    	StringBuilder concat = new StringBuilder();
    	
    	// Walk back through the parents getting the name of each element (if it exists) and build the path string.
        while ((pElement != null) && (bIncludeRoot || (!(pElement instanceof IProject))))
        {
        	// This is the same walk as getFullyQualifiedName, but it uses the caller's separator.
        	if(pElement instanceof INamed)
        	{
        		String elementDesc = ((INamed)pElement).getName();
        		if(elementDesc.length() > 0)
        		{
	                if(concat.length() > 0)
	                {
	        			concat.insert(0, seperator);
	                }
	                // Only each name is converted with CrLfConverter.fromCrLf; the separator is
	                // inserted as given.
	                concat.insert(0, CrLfConverter.fromCrLf(elementDesc));        			
        		}
        	}
            // Advance to the next parent.
            pElement = (IElement)pElement.getOwner();
        }
        
        return concat.toString();
    }  
    
    
}
