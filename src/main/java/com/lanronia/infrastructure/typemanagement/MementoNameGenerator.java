/*
 * Walks a tree of element mementos and rewrites clashing names in place, for the element types
 * listed at construction. Each name is checked, ignoring case, against names already in the
 * project or a set local parent, plus names assigned earlier in the walk. Those assigned names are
 * recorded in maps keyed by type, so later siblings and descendants avoid them. Types marked
 * local-scope are recorded per parent, others across every call on this generator.
 * setParentForLocalCheck and addTypesNeedLocalParentCheck must be called before a walk for
 * local-parent checking to take effect.
 */
package com.lanronia.infrastructure.typemanagement;

import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MementoNameGenerator extends NameGenerator 
{
    /**
     * Types whose names are checked; any other type is skipped.
     */
    private List<String> uniqueNameTypes = new ArrayList<String>();
    /**
     * Types whose assigned names are tracked only among siblings, in a map supplied per parent.
     */
    private HashSet<String> localScopeNameTypes = new HashSet<String>();
    /**
     * Names assigned so far for non-local types; it lives as long as the generator, so later walks
     * also avoid earlier names.
     */
    private Map<String, List> typeNameMap = new HashMap<String, List>();
    /**
     * Types checked against parentForLocalCheck instead of the whole project, during the
     * parent-scope pass only.
     */
    private List<String> needLocalParentCheck = new ArrayList<String>();
    private IElement parentForLocalCheck = null;
    
	/**
	 * Registers the project as the inherited parent; the local-scope set stays empty here, so
	 * every name goes to the instance-wide map.
	 */
	public MementoNameGenerator(IProject project, List<String> uniqueNametypesList) 
	{
		super();
        this.setParent(project);
        this.uniqueNameTypes.addAll(uniqueNametypesList);
	}
    
    
	public MementoNameGenerator(IProject project, List<String> nametypesList, List<String> localScopeNametypesList) 
	{
		super();
        this.setParent(project);
        this.uniqueNameTypes.addAll(nametypesList);
        this.localScopeNameTypes.addAll(localScopeNametypesList);
	}

	public MementoNameGenerator(IElement parentElement, List<String> nametypesList, List<String> localScopeNametypesList) 
	{
		super();
	    this.setParent(parentElement);
        this.uniqueNameTypes.addAll(nametypesList);
        this.localScopeNameTypes.addAll(localScopeNametypesList);
	}


    @SuppressWarnings("unchecked")
    public void enforceUniquesNamesProjectScope(IElementMemento elementMemento, IProject proj) 
    {
        if (elementMemento != null)
        {
            String elementType = (String)elementMemento.getObjectType();
        
            // Only listed types with a non-empty name are checked, but children are visited either
            // way.
            if (this.enforceUniqueNameOnType(elementType))
            {
                String allUniqueNameTypes = elementType;
                String name = elementMemento.getString("name");
                if (name != null && name.length() > 0)
                {
                    List<String> nameList = getNameList(elementType, null);
                    // Project-wide names of like types plus names assigned earlier in this walk
                    // are compared ignoring case. For example, take two sibling mementos named
                    // "Customer" in a project without one: the first keeps its name and is
                    // recorded, and the second becomes "Customer1" under the default strategy.
                    String newname = ensureUniqueNameInParent(proj, name, allUniqueNameTypes, nameList, true, true);
                    if (!newname.equals(name))
                    {
                        // The rewritten name is stored back in the memento; unlike the
                        // parent-scope pass, postNameUpdate is not called here.
                        elementMemento.putString("name", newname);
                        name = newname;
                    }
                    // Recording the final name, changed or not, is what makes later mementos avoid
                    // it.
                    addNameToMap(elementType, name, null);
                }
            }
            
            // Depth-first and pre-order: the parent is named before its children, in owner order
            // and then child order.
            for (int i = 0; i < elementMemento.getChildOwnerCount(); ++i)
            {
                String ownerName = (String)elementMemento.getChildOwnerAt(i);
                for (int j = 0; j < elementMemento.getChildrenCount(ownerName); ++j)
                {
                    IElementMemento childMemento =  elementMemento.getChildMementoAt(j, ownerName);
    
                    if (childMemento != null) 
                        this.enforceUniquesNamesProjectScope(childMemento, proj);
                }
                
           }
        }
    }

    
    public void enforceUniquesNamesParentScope(IElementMemento elementMemento, IProject proj) 
    {
        // Creates a fresh map for the root, which has no siblings in this walk.
        Map<String, List> localTypeNameMap = new HashMap<String, List>();
        this.enforceUniquesNamesParentScope(elementMemento, proj, localTypeNameMap);
    }
        
    @SuppressWarnings("unchecked")
    public void enforceUniquesNamesParentScope(IElementMemento elementMemento, IProject proj, Map<String, List> localTypeNameMap) 
    {
        if (elementMemento != null)
        {
            // The memento is named first, against the names its siblings have already taken in
            // localTypeNameMap.
            this.enforceUniquesNamesParentOnly(elementMemento, proj, localTypeNameMap);
            
            // One map per memento, shared by all its children across every owner, so local-scope
            // names must differ among siblings but may repeat under other parents.
            Map<String, List> childLocalTypeNameMap = new HashMap<String, List>();
            
            for (int i = 0; i < elementMemento.getChildOwnerCount(); ++i)
            {
                String ownerName = (String)elementMemento.getChildOwnerAt(i);
                for (int j = 0; j < elementMemento.getChildrenCount(ownerName); ++j)
                {
                    IElementMemento childMemento =  elementMemento.getChildMementoAt(j, ownerName);
    
                    if (childMemento != null) 
                        this.enforceUniquesNamesParentScope(childMemento, proj, childLocalTypeNameMap);
                }
                
           }
        }
    }

    @SuppressWarnings("unchecked")
    public void enforceUniquesNamesParentOnly(IElementMemento elementMemento, IProject proj, Map<String, List> localTypeNameMap) 
    {
        if (elementMemento != null)
        {
            String elementType = (String)elementMemento.getObjectType();
        
            if (this.enforceUniqueNameOnType(elementType))
            {
                String allUniqueNameTypes = elementType;
                String name = elementMemento.getString("name");
                if (name != null && name.length() > 0)
                {
                    List<String> nameList = getNameList(elementType, localTypeNameMap);
                    String newname;
                    
                    // Types registered for a local check compare against the fixed parent with
                    // project scope off; all others compare against the whole project.
                    if (this.needLocalParentCheck.contains(elementType) && this.parentForLocalCheck != null)
                    {
                        newname = ensureUniqueNameInParent(this.parentForLocalCheck, name, allUniqueNameTypes, nameList, true, false);
                    }
                    else
                    {
                        newname = ensureUniqueNameInParent(proj, name, allUniqueNameTypes, nameList, true, true);
                    }
                    if (!newname.equals(name))
                    {
                        elementMemento.putString("name", newname);
                        name = newname;
                        // Called only when the name actually changed.
                        postNameUpdate(elementMemento, elementType, newname);
                    }
                    addNameToMap(elementType, name, localTypeNameMap);
                }
            }
            
        }
    }

    /**
     * Can be overridden so that we can do special handling if required on newly
     * set names.
     */
    protected void postNameUpdate(IElementMemento elementMemento, String elementType, String newName)
    {
    }
    
    private List<String> getUniqueNameTypeList()
    {
        return this.uniqueNameTypes;
    }
    
    
    /**
     * Returns true if names of the type need to be checked for uniqueness. 
     */
    private boolean enforceUniqueNameOnType(String elementType)
    {
        return getUniqueNameTypeList().contains(elementType);
    }
    
    /**
     * Local-scope types read the caller's map and all others the instance-wide one. An empty list
     * is created and stored on first use, so the returned list is the same live list that
     * addNameToMap later appends to.
     */
    private List getNameList(String elementType, Map<String, List> localTypeNameMap)
    {
        Map<String, List> map = this.typeNameMap;
        
        if (this.localScopeNameTypes.contains(elementType))
        {
            map = localTypeNameMap;
        }
        List nameList = map.get(elementType);
        if (nameList == null)
        {
            nameList = new ArrayList();
            map.put(elementType, nameList);
        }
        return nameList;
    }

    @SuppressWarnings("unchecked")
    private void addNameToMap(String elementType, String name, Map<String, List> localTypeNameMap)
    {
        Map<String, List> map = this.typeNameMap;
      
        // The name is recorded under every like type too, so a name taken by one type also blocks
        // its like types; with no like types found, the type itself is used.
        List<String> eletypes = CommonElementTypeGatherer.gatherLikeTypesAsStrings(elementType);
        
        if (eletypes.size() == 0)
        {
            eletypes.add(elementType);
        }
         
        for (String eletype : eletypes)
        {
           
            // map is chosen per type: local-scope types use the local map, all others the
            // instance-wide map.
            if (this.localScopeNameTypes.contains(eletype))
            {
                map = localTypeNameMap;
            }
            else
            {
                map = this.typeNameMap;
            }
            
        List nameList = map.get(eletype);
        if (nameList == null)
        {
            nameList = new ArrayList();
            map.put(eletype, nameList);
        }

        // Duplicates are not filtered; the list is only read as names to avoid.
        nameList.add(name);
    }

    }
    
    /**
     * Has effect only for types added through addTypesNeedLocalParentCheck, and only in the
     * parent-scope pass.
     */
    public void setParentForLocalCheck(IElement parent) 
    {
        this.parentForLocalCheck = parent;
    }

    /**
     * Types are appended, and nothing here removes them later.
     */
    public void addTypesNeedLocalParentCheck(List<String> typesNeedLocalCheck) 
    { 
        this.needLocalParentCheck.addAll(typesNeedLocalCheck);
    }
    
}
